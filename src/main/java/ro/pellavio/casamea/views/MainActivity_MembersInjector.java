/*
 * A single static setter hands MainActivity its proxyParcel BundleWrapper by plain field
 * assignment, with no check on the value.
 */
package ro.pellavio.casamea.views;

import javax.inject.Provider;
import ro.pellavio.casamea.bootstrap.BundleWrapper;

public final class MainActivity_MembersInjector {
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Replaces any earlier parcel; the field must stay accessible from this class.
     */
    public static void injectProxyParcel(MainActivity instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
