/*
 * Its only setter assigns the BundleWrapper to a LoansFragment's proxyParcel field and returns
 * nothing.
 */
package ro.pellavio.casamea.views.dashboard;

import javax.inject.Provider;
import ro.pellavio.casamea.bootstrap.BundleWrapper;

public final class StagesFragment_MembersInjector {
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Sets the parcel on a LoansFragment, replacing any earlier value.
     */
    public static void injectProxyParcel(LoansFragment instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
