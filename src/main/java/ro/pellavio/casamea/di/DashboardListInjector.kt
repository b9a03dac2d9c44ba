/*
 * Child injector returned by AppComponent.createDashboardListInjector. It fills the loans, stages,
 * unknown and informative document list, invite and collaborator edit screens, all from the same
 * IntentExtrasProvider it was built with.
 */
package ro.pellavio.casamea.di

import ro.pellavio.casamea.views.InformativeDocumentsListActivity
import ro.pellavio.casamea.views.UnknownDocumentsListActivity
import ro.pellavio.casamea.views.collaborators.EditCollabDataActivity
import ro.pellavio.casamea.views.collaborators.ViewInviteActivity
import ro.pellavio.casamea.views.dashboard.AllStagesFragment
import ro.pellavio.casamea.views.dashboard.LoansFragment

interface DashboardListInjector {
    fun inject(view: ViewInviteActivity)
    fun inject(view: AllStagesFragment)
    fun inject(view: UnknownDocumentsListActivity)
    fun inject(view: LoansFragment)
    fun inject(view: EditCollabDataActivity)
    fun inject(view: InformativeDocumentsListActivity)
}
