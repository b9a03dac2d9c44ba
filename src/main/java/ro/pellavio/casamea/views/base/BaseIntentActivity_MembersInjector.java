/*
 * Sets proxyParcel on a BaseDocumentActivity of any document view model type through its one
 * static setter. The setter writes only that field and returns nothing.
 */
package ro.pellavio.casamea.views.base;

import javax.inject.Provider;
import ro.pellavio.casamea.permission.PermissionHelper;
import ro.pellavio.casamea.bootstrap.BundleWrapper;
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel;

public final class BaseIntentActivity_MembersInjector {
    private Provider<PermissionHelper> permissionManagerProvider;
    private Provider<BundleWrapper> proxyParcelProvider;

    /**
     * Generic over the view model type, so one method serves every BaseDocumentActivity subclass;
     * any earlier parcel is replaced.
     */
    public static <T extends BaseDocumentViewModel> void injectProxyParcel(BaseDocumentActivity<T> instance, BundleWrapper proxyParcel) {
        instance.proxyParcel = proxyParcel;
    }
}
