/*
 * Child injector returned by AppComponent.createScanSubcomponent. It fills the main activity,
 * stage screens and document screens and carries the PermissionHelperFactory and
 * IntentExtrasProvider it was built with.
 */
package ro.pellavio.casamea.di

import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.dashboard.CurrentStageFragment
import ro.pellavio.casamea.views.dashboard.RefreshListFragment
import ro.pellavio.casamea.views.dashboard.StageActivity
import ro.pellavio.casamea.views.document.DocumentActivity
import ro.pellavio.casamea.views.document.PreviewDocumentActivity

interface MainInjector {
    fun inject(view: RefreshListFragment)
    fun inject(view: CurrentStageFragment)
    fun inject(view: StageActivity)
    fun inject(view: MainActivity)
    fun inject(view: PreviewDocumentActivity)
    fun inject(view: DocumentActivity)
}
