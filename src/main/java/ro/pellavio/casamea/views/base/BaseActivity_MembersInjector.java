/*
 * Writes a PermissionHelper into the permissionManager field of a PermissionFragment through one
 * static setter. The setter is generic over the fragment's view model type and returns nothing.
 */
package ro.pellavio.casamea.views.base;

import javax.inject.Provider;
import ro.pellavio.casamea.permission.PermissionHelper;
import ro.pellavio.casamea.viewmodel2.BaseViewModel;

public final class BaseActivity_MembersInjector {
    private Provider<PermissionHelper> permissionManagerProvider;

    /**
     * Works for any view model type of PermissionFragment and replaces the manager it already
     * held.
     */
    public static <T extends BaseViewModel> void injectPermissionManager(PermissionFragment<T> instance, PermissionHelper permissionManager) {
        instance.permissionManager = permissionManager;
    }
}
