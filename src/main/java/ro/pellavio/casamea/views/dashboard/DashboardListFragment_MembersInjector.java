/*
 * Its one static setter writes the BundleWrapper into an AllStagesFragment's proxyParcel field,
 * with no check on the value.
 */
package ro.pellavio.casamea.views.dashboard;

import javax.inject.Provider;
import ro.pellavio.casamea.bootstrap.BundleWrapper;

public final class DashboardListFragment_MembersInjector {
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Sets the parcel on an AllStagesFragment, replacing any earlier value.
     */
    public static void injectProxyParcel(AllStagesFragment instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
