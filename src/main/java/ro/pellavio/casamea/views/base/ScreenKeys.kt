package ro.pellavio.casamea.views.base

import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.models.LoanStatus
import ro.pellavio.casamea.models.User
import ro.pellavio.casamea.views.GrantPermActivity
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.chat.ChatFragment
import ro.pellavio.casamea.views.chooser.ChooserDialog
import ro.pellavio.casamea.views.collaborators.CollaboratorsFragment
import ro.pellavio.casamea.views.collaborators.DeleteCollaboratorActivity
import ro.pellavio.casamea.views.dashboard.DashboardFragment
import ro.pellavio.casamea.views.dashboard.LoansFragment
import ro.pellavio.casamea.views.notifications.NotificationsFragment
import ro.pellavio.casamea.views.settings.SettingsFragment

/*
 * Intent keys and request codes under the names the base screens use; each one reads the owning
 * screen's own getter.
 */

val MainActivity.Companion.KEY_OPEN_CHAT: String get() = getOpenChatKey()

/**
 * Invitation status changes open the collaborators screen.
 */
val MainActivity.Companion.KEY_OPEN_INVITATIONS: String get() = getOpenCollabKey()

val GrantPermActivity.Companion.KEY_CAMERA_REQUIRED: String get() = shouldRequestCameraKey
val GrantPermActivity.Companion.KEY_STORAGE_REQUIRED: String get() = shouldRequestStorageKey
val GrantPermActivity.Companion.KEY_CAMERA_MISSING: String get() = cameraDeniedKey
val GrantPermActivity.Companion.KEY_STORAGE_MISSING: String get() = storageDeniedKey
val GrantPermActivity.Companion.KEY_FROM_SCRATCH: String get() = isAnyPermanentlyDeniedKey

val DeleteCollaboratorActivity.Companion.REQUEST_CODE: Int get() = getDeleteRequestCode()

val ChooserDialog.Companion.fileNameKey: String get() = getFileNameKey()

/*
 * Back stack names of the drawer's screens.
 */
fun LoansFragment.Companion.tag(): String = getTag()
fun DashboardFragment.Companion.tag(): String = getTag()
fun CollaboratorsFragment.Companion.tag(): String = TAG
fun SettingsFragment.Companion.tag(): String = TAG
fun NotificationsFragment.Companion.tag(): String = TAG
fun ChatFragment.Companion.tag(): String = tag
val ChatFragment.Companion.logTag: String get() = tag
val SettingsFragment.Companion.logTag: String get() = TAG

/**
 * A loan is shown by its id.
 */
val Loan.loanNumber: String get() = id.toString()
val Loan.loanStatus: LoanStatus? get() = status

val User.name: String get() = getFullName()
val User.initials: String get() = getInitials()
