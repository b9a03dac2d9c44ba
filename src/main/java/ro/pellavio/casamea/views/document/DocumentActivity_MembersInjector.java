/*
 * A single static setter writes the BundleWrapper into a DocumentActivity's proxyParcel field and
 * checks nothing.
 */
package ro.pellavio.casamea.views.document;

import javax.inject.Provider;
import ro.pellavio.casamea.bootstrap.BundleWrapper;

public final class DocumentActivity_MembersInjector {
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Replaces any earlier parcel; the field must stay accessible from this class.
     */
    public static void injectProxyParcel(DocumentActivity instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
