/*
 * Sets the BundleWrapper that an InformativeDocumentsListActivity keeps as proxyParcel, through
 * one static setter that only assigns the field.
 */
package ro.pellavio.casamea.views;

import javax.inject.Provider;
import ro.pellavio.casamea.bootstrap.BundleWrapper;

public final class InformativeDocumentsListActivity_MembersInjector {
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Replaces any earlier parcel on the activity; the field must stay accessible here.
     */
    public static void injectProxyParcel(InformativeDocumentsListActivity instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
