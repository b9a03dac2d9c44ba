/*
 * Receives Firebase data messages, turns their string key-value payload into a NotificationBody
 * with a typed NotificationAction, and passes it to the current activity on its UI thread through
 * NotificationRunnable. Firebase calls onMessageReceived off the main thread, so the parsed body
 * is posted with runOnUiThread rather than handled directly. Dependencies are injected from
 * App.graph when the service object is constructed.
 */
package ro.pellavio.casamea.services.notification

import android.annotation.SuppressLint
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.models.StageState
import ro.pellavio.casamea.models.inbox.NotificationAction
import ro.pellavio.casamea.models.inbox.NotificationAction.ApprovalReminderNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.ChatNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentBulkNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCancellationCollabNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCancellationNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCollabNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.InvitationNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.InvitationStatusNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.OfferReminderNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.ProcessNotification
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.LoanHelper

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class NotificationService : FirebaseMessagingService() {

  companion object {
    private val TAG = NotificationService::class.java.simpleName
  }

  @Inject
  lateinit var loanHelper: LoanHelper

  /**
   * Injection runs in the initializer, so App.graph must already be built when Android creates
   * this service.
   */
  init {
    App.graph.inject(this)
  }

  /**
   * If no activity is current at posting time the body is dropped, and the runnable checks again
   * when it runs.
   */
  private fun showNotification(body: NotificationBody) {
    App.instance.currentActivity?.runOnUiThread(NotificationRunnable(body))
  }

  override fun onMessageReceived(message: RemoteMessage) {
    super.onMessageReceived(message)

    // A message with no data payload produces no in-app notification.
    if (message.data.isEmpty()) return

    val body = NotificationBody()

    body.body = message.data["body"] ?: ""
    body.title = message.data["title"] ?: ""
    body.userIdentifier = message.data["userIdentifier"] ?: ""
    // A missing count becomes -1. A value that is not a number makes toInt throw
    // NumberFormatException out of this method, and the same holds for every toInt and toLong call
    // here.
    body.inAppCount = message.data["inappCount"]?.toInt() ?: -1
    body.inAppId = message.data["inappId"]?.toLong() ?: 0

    // The type string picks the action, and each loan-related branch sets a missing loanId to 0.
    val type = message.data["type"]
    val notificationType: NotificationAction = when {
      type == NotificationAction.document -> {
        val loanId = message.data["loanId"]?.toLong() ?: 0L
        val documentId = message.data["documentId"]?.toLong() ?: 0L
        val docStatus = DocumentStatus.fromString(message.data["docStatus"])
        DocumentNotification(loanId, documentId, docStatus)
      }
      type == NotificationAction.documentCollaborator -> {
        val loanId = message.data["loanId"]?.toLong() ?: 0L
        val documentId = message.data["documentId"]?.toLong() ?: 0L
        val docStatus = DocumentStatus.fromString(message.data["docStatus"])
        DocumentCollabNotification(loanId, documentId, docStatus)
      }
      type == NotificationAction.documentCancellation -> {
        val loanId = message.data["loanId"]?.toLong() ?: 0L
        DocumentCancellationNotification(loanId)
      }
      type == NotificationAction.documentCancellationColl -> {
        val loanId = message.data["loanId"]?.toLong() ?: 0L
        DocumentCancellationCollabNotification(loanId)
      }
      type == NotificationAction.documentBulk -> {
        val loanId = message.data["loanId"]?.toLong() ?: 0L
        DocumentBulkNotification(loanId)
      }
      type == NotificationAction.offerReminder -> {
        val loanId = message.data["loanId"]?.toLong() ?: 0L
        OfferReminderNotification(loanId)
      }
      type == NotificationAction.approvalReminder -> {
        val loanId = message.data["loanId"]?.toLong() ?: 0L
        ApprovalReminderNotification(loanId)
      }
      type == NotificationAction.process -> {
        val loanId = message.data["loanId"]?.toLong() ?: 0L
        val stageStatus = StageState.findByName(message.data["stageStatus"])
        ProcessNotification(loanId, stageStatus)
      }
      // The invitation actions take no payload fields and are used without arguments.
      type == NotificationAction.invitation -> InvitationNotification
      type == NotificationAction.invitationStatus -> InvitationStatusNotification
      else -> {
        val count = message.data["count"]?.toInt() ?: -1
        ChatNotification(count)
      }
    }

    // notificationType is lateinit, so it must be assigned here before the body is passed on.
    body.notificationType = notificationType

    showNotification(body)
  }
}
