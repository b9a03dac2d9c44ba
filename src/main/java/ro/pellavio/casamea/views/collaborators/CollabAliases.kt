package ro.pellavio.casamea.views.collaborators

import android.content.Intent
import ro.pellavio.casamea.adapters.CollaboratorsAdapter
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.collaborator.viewmodel.CollaboratorsViewModel
import ro.pellavio.casamea.collaborator.viewmodel.DeleteCollaboratorViewModel
import ro.pellavio.casamea.collaborator.viewmodel.EditCollabViewModel
import ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel
import ro.pellavio.casamea.collaborator.viewmodel.RespondInviteViewModel
import ro.pellavio.casamea.collaborator.viewmodel.ViewCollabViewModel
import ro.pellavio.casamea.di.AppComponent
import ro.pellavio.casamea.di.DashboardListInjector
import ro.pellavio.casamea.models.Collaborator
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.viewmodel.LoansViewModel
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.views.base.BaseFragment
import ro.pellavio.casamea.views.dashboard.DashboardFragment

/*
 * Names the collaborator screens call. Each one only forwards to the member that does the work
 * under another name.
 */

internal fun AppComponent.bind(intentExtras: IntentExtrasProvider) = createDashboardListInjector(intentExtras)

internal fun DashboardListInjector.into(view: EditCollabDataActivity) = inject(view)

internal fun DashboardListInjector.into(view: ViewInviteActivity) = inject(view)

internal val DashboardFragment.Companion.tag get() = getTag()

internal fun BaseFragment<*>.getAnalytics() = analytics

internal val BaseViewModel.refreshDataLiveData get() = getRefreshDataLiveData()

internal val LoansViewModel.loansLiveData get() = loans

internal val CollaboratorsViewModel.showTutorialLiveData get() = getShowTutorialLiveData()

internal val CollaboratorsViewModel.collaboratorsLiveData get() = getCollaboratorsLiveData()

/**
 * Loading the collaborators screen first offers the tutorial, once.
 */
internal fun CollaboratorsViewModel.loadData() = showTutorialIfNeeded()

internal val OnboardingViewModel.onBoardingLiveData get() = getOnBoardingLiveData()

internal val DeleteCollaboratorViewModel.inviteDetailsLiveData get() = getInviteDetailsLiveData()

internal val DeleteCollaboratorViewModel.deleteSentLiveData get() = getDeleteSentLiveData()

internal fun DeleteCollaboratorViewModel.getInvitationStatus() = invitationStatus

internal val DeleteCollaboratorViewModel.categoryRes get() = getCategoryRes()

internal val DeleteCollaboratorViewModel.actionLabelRes get() = getActionLabelRes()

internal val DeleteCollaboratorViewModel.roleLabel get() = getRoleLabel()

/**
 * Removes the invitation, or quits the loan when the screen was opened without one.
 */
internal fun DeleteCollaboratorViewModel.deleteInvitation() = deleteCollaborator()

internal fun EditCollabViewModel.getInvitation() = invitation

internal val ViewCollabViewModel.data get() = invitation

internal fun ViewCollabViewModel.handleInvitationResult(intent: Intent?) = loadInvitation(intent)

internal fun RespondInviteViewModel.setInvitation(invitation: Invitation) = updateInvitation(invitation)

internal fun RespondInviteViewModel.getInvitation() = invitation

internal fun CollaboratorsAdapter.setListener(listener: CollaboratorsAdapter.CollaboratorListener) {
    this.listener = listener
}

internal val Collaborator.displayName get() = getDisplayName()

/**
 * Empty when a name part is missing, so the initials drawable still gets a text.
 */
internal val Collaborator.firstLetters get() = getFirstLetters().orEmpty()
