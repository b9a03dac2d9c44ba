/*
 * Hands a StageActivity its proxyParcel BundleWrapper through one static setter that only assigns
 * the field.
 */
package ro.pellavio.casamea.views.dashboard;

import javax.inject.Provider;
import ro.pellavio.casamea.bootstrap.BundleWrapper;

public final class StageActivity_MembersInjector {
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Replaces any earlier parcel; the field must stay accessible from this class.
     */
    public static void injectProxyParcel(StageActivity instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
