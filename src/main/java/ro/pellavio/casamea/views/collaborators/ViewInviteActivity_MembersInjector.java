/*
 * Gives a ViewInviteActivity its proxyParcel BundleWrapper through a single static setter that
 * only assigns the field.
 */
package ro.pellavio.casamea.views.collaborators;

import javax.inject.Provider;
import ro.pellavio.casamea.bootstrap.BundleWrapper;

public final class ViewInviteActivity_MembersInjector {
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Replaces any earlier parcel; the field must stay accessible from this class.
     */
    public static void injectProxyParcel(ViewInviteActivity instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
