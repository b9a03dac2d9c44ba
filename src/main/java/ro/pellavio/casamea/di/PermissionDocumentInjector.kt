/*
 * Child injector from createPermissionComponent, filling GrantPermActivity and
 * DocumentInfoActivity.
 */
package ro.pellavio.casamea.di

import ro.pellavio.casamea.views.GrantPermActivity
import ro.pellavio.casamea.views.document.DocumentInfoActivity

interface PermissionDocumentInjector {
    fun inject(view: GrantPermActivity)
    fun inject(view: DocumentInfoActivity)
}
