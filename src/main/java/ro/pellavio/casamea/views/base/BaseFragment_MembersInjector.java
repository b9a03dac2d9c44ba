/*
 * Fills two members of a BaseUploadFragment, permissionManager and proxyParcel, through static
 * setters that are generic over the upload view model type. The setters share no state and check
 * nothing, so a fragment can receive one member, both, or the same member twice, with the later
 * value winning.
 */
package ro.pellavio.casamea.views.base;

import javax.inject.Provider;
import ro.pellavio.casamea.permission.PermissionHelper;
import ro.pellavio.casamea.bootstrap.BundleWrapper;
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel;

public final class BaseFragment_MembersInjector {
    private Provider<PermissionHelper> permissionManagerProvider;
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Each setter writes only its own field, so the two can be called in either order.
     */
    public static <T extends BaseUploadViewModel> void injectPermissionManager(BaseUploadFragment<T> instance, PermissionHelper permissionManager) {
        instance.permissionManager = permissionManager;
    }

    /**
     * Replaces any earlier parcel held by the fragment.
     */
    public static <T extends BaseUploadViewModel> void injectProxyParcel(BaseUploadFragment<T> instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
