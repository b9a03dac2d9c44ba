package ro.pellavio.casamea.views

import ro.pellavio.casamea.App
import ro.pellavio.casamea.adapters.DocumentAdapter
import ro.pellavio.casamea.adapters.FileAdapter
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.models.StageInfo
import ro.pellavio.casamea.models.inbox.NotificationAction
import ro.pellavio.casamea.permission.PermissionHelper
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.viewmodel.InformativeDocsViewModel
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.viewmodel.PermissionViewModel
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity

/*
 * Names the screens of this package call. Each one only forwards to the member that does the work
 * under another name.
 */

internal fun App.inject(activity: ErrorActivity) = App.graph.inject(activity)

internal fun App.inject(activity: LoanDetailsActivity) = App.graph.inject(activity)

/**
 * The child injectors: the permission one for a permission factory, the dashboard list one for the
 * intent extras.
 */
internal fun App.plus(permissionHelperFactory: PermissionHelperFactory) =
    App.graph.createPermissionComponent(permissionHelperFactory)

internal fun App.plus(intentExtras: IntentExtrasProvider) = App.graph.createDashboardListInjector(intentExtras)

// Intent keys under the names these screens use.
internal val LoginViewModel.Companion.notificationKey: String
    get() = notificationBodyKey

internal val BaseDocumentViewModel.Companion.docIdKey: String
    get() = DOCUMENT_ID

internal val BaseDocumentViewModel.Companion.loanIdKey: String
    get() = LOAN_ID

/**
 * The key the preview screen reads the document from.
 */
internal fun BaseDocumentViewModel.Companion.getTag() = DOCUMENT

internal fun BaseDocumentViewModel.Companion.getDocumentKey() = DOCUMENT

/**
 * The key the preview screen reads an unknown-type file from.
 */
internal fun BaseDocumentViewModel.Companion.getFileKey() = UNKNOWN_FILE

internal val BaseNotificationActivity.Companion.fromPushKey: String
    get() = getFromPushKey()

internal val BaseNotificationActivity.Companion.redirectClosedLoanKey: String
    get() = getRedirectClosedLoanKey()

// Members read under their getter and setter names.
internal fun LoginViewModel.getClientId() = clientId

internal fun LoginViewModel.getNotificationLiveData2() = notificationLiveData2

internal fun NotificationBody.getNotificationType() = notificationType

internal fun NotificationAction.getPushActionResId() = pushActionResId

internal fun NotificationAction.DocumentCollabNotification.getDocId() = docId

internal fun NotificationAction.DocumentCollabNotification.getLoanId() = loanId

internal fun NotificationAction.DocumentNotification.getDocId() = docId

internal fun NotificationAction.DocumentCancellationCollabNotification.getLoanId() = loanId

internal fun StageInfo.getName() = name

internal fun StageInfo.getDescriptionHtml() = descriptionHtml


internal fun InformativeDocsViewModel.getDocuments() = documents

internal fun PermissionViewModel.setRequestStorage(requestStorage: Boolean) {
    this.requestStorage = requestStorage
}

internal fun PermissionViewModel.setRequestCamera(requestCamera: Boolean) {
    this.requestCamera = requestCamera
}

internal fun PermissionViewModel.setCameraIsDenied(cameraIsDenied: Boolean) {
    this.cameraIsDenied = cameraIsDenied
}

internal fun PermissionViewModel.setStorageDenied(storageDenied: Boolean) {
    this.storageDenied = storageDenied
}

internal fun PermissionViewModel.setDenied(isDenied: Boolean) {
    this.isDenied = isDenied
}

internal fun PermissionViewModel.getIconLiveData() = iconLiveData

/**
 * The granted and the permanently denied permissions, as read-only lists.
 */
internal fun PermissionViewModel.onPermissionsResult(grantedPermissions: List<String>, deniedPermissions: List<String>) =
    onPermissionsResult(grantedPermissions.toMutableList(), deniedPermissions.toMutableList())

internal fun DocumentAdapter.setListener(listener: DocumentAdapter.OnDocumentClickListener) {
    this.listener = listener
}

internal fun FileAdapter.setListener(listener: FileAdapter.FileListener) {
    this.listener = listener
}
