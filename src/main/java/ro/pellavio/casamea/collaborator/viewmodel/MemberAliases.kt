package ro.pellavio.casamea.collaborator.viewmodel

import ro.pellavio.casamea.adapters.CollaboratorsAdapter
import ro.pellavio.casamea.adapters.CollaboratorsListAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.views.collaborators.DeleteCollaboratorActivity
import ro.pellavio.casamea.views.collaborators.EditCollabDataActivity
import ro.pellavio.casamea.views.collaborators.ViewCollaboratorActivity

/*
 * The names the collaborator view models use for existing members. Each one only forwards to the
 * member it names; where the name differs from what the call does, the comment says so.
 */

// region screen keys and adapter view types

val DeleteCollaboratorActivity.Companion.invitationStatusExtra: String
    get() = getInvitationStatusKey()

val DeleteCollaboratorActivity.Companion.invitationIdExtra: String
    get() = getCollaboratorIdKey()

val EditCollabDataActivity.Companion.roleExtra: String
    get() = getCollaboratorTypeKey()

val ViewCollaboratorActivity.Companion.EXTRA_INVITATION: String
    get() = getInvitationKey()

val ViewCollaboratorActivity.Companion.EXTRA_PROPERTY: String
    get() = getPropertyDetailsKey()

// endregion
