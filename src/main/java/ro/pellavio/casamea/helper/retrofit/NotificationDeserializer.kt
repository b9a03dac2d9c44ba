/*
 * Builds a NotificationAction from a notification JSON object by choosing the subtype from its
 * "type" string. Each branch reads only the keys its subtype needs. Document notifications need
 * loanId, documentId and docStatus. Cancellation, bulk and reminder notifications need only
 * loanId. Process notifications need loanId and stageStatus. Invitation and closed-loan
 * notifications read no keys and return shared objects. Any other type value, including an
 * unexpected one, becomes ChatNotification(-1).
 */
package ro.pellavio.casamea.helper.retrofit

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.models.StageState
import ro.pellavio.casamea.models.inbox.NotificationAction
import ro.pellavio.casamea.models.inbox.NotificationAction.ApprovalReminderNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.ChatNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.CollaboratorClosedLoanNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentBulkNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCancellationCollabNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCancellationNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCollabNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.InvitationNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.InvitationStatusNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.InvitationStatusRemoveNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.OfferReminderNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.ProcessNotification
import java.lang.reflect.Type

class NotificationDeserializer : JsonDeserializer<NotificationAction?> {
    companion object {
        private val TAG = NotificationDeserializer::class.java.simpleName
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NotificationAction? {
        val jsonObject = json.asJsonObject
        // If the "type" key is missing, get returns null and reading asString on it throws, which
        // fails deserialization of this element.
        val type = jsonObject["type"].asString

        // Each comparison is an exact, case-sensitive string equality against a constant on
        // NotificationAction.
        return if (type == NotificationAction.document) {
            // loanId and documentId are read with asLong, so a missing key or a value that is not
            // numeric throws rather than producing a default.
            val loanId = jsonObject["loanId"].asLong
            val documentId = jsonObject["documentId"].asLong
            val docStatus = DocumentStatus.fromString(jsonObject["docStatus"].asString)
            DocumentNotification(loanId, documentId, docStatus)
        } else if (type == NotificationAction.documentCollaborator) {
            val loanId = jsonObject["loanId"].asLong
            val documentId = jsonObject["documentId"].asLong
            val docStatus = DocumentStatus.fromString(jsonObject["docStatus"].asString)
            DocumentCollabNotification(loanId, documentId, docStatus)
        } else if (type == NotificationAction.documentCancellation) {
            val loanId = jsonObject["loanId"].asLong
            DocumentCancellationNotification(loanId)
        } else if (type == NotificationAction.documentBulk) {
            // For example, an object with the documentBulk type and "loanId": 7 yields
            // DocumentBulkNotification(7), and any other keys are ignored.
            val loanId = jsonObject["loanId"].asLong
            DocumentBulkNotification(loanId)
        } else if (type == NotificationAction.documentCancellationColl) {
            val loanId = jsonObject["loanId"].asLong
            DocumentCancellationCollabNotification(loanId)
        } else if (type == NotificationAction.offerReminder) {
            val loanId = jsonObject["loanId"].asLong
            OfferReminderNotification(loanId)
        } else if (type == NotificationAction.approvalReminder) {
            val loanId = jsonObject["loanId"].asLong
            ApprovalReminderNotification(loanId)
        } else if (type == NotificationAction.process) {
            val loanId = jsonObject["loanId"].asLong
            // The stage comes from the "stageStatus" key, not from a key named "stage".
            val stage = StageState.findByName(jsonObject["stageStatus"].asString)
            ProcessNotification(loanId, stage)
        } else if (type == NotificationAction.invitation) {
            // These four types are referenced without constructor calls, so every notification of
            // one of these types gets the same instance and reads no further keys.
            InvitationNotification
        } else if (type == NotificationAction.invitationStatus) {
            InvitationStatusNotification
        } else if (type == NotificationAction.collaboratorClosedLoan) {
            CollaboratorClosedLoanNotification
        } else if (type == NotificationAction.invitationStatusRemove) {
            InvitationStatusRemoveNotification
        } else {
            // No key other than "type" is read for this fallback, so the -1 argument is fixed.
            ChatNotification(-1)
        }
    }


}
