/*
 * Writes the BundleWrapper into an UnknownDocumentsListActivity's proxyParcel field through one
 * static setter that checks nothing.
 */
package ro.pellavio.casamea.views;

import javax.inject.Provider;
import ro.pellavio.casamea.bootstrap.BundleWrapper;

public final class UnknownDocumentsListActivity_MembersInjector {
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Replaces any earlier parcel; the field must stay accessible from this class.
     */
    public static void injectProxyParcel(UnknownDocumentsListActivity instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
