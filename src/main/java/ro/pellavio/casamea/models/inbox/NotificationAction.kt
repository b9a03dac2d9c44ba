/*
 * Models the action attached to a notification as a sealed family: each subtype passes a fixed
 * type string and a string resource id to the base class and carries only the ids its case needs.
 * Every subtype implements Parcelable by hand. The data classes write their fields in a fixed
 * order that their CREATOR reads back in the same order. The singleton objects write a single
 * marker int and hand back the same instance when it is read. The type strings come from private
 * constants in the companion and are exposed through read-only getters.
 */
package ro.pellavio.casamea.models.inbox

import android.os.Parcel
import android.os.Parcelable
import ro.pellavio.casamea.R
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.models.StageState

/**
 * Several subtypes share a resource id: four document cases use
 * tracker_action_notification_document and three invitation cases use
 * tracker_action_open_invitation_notification. So pushActionResId alone does not tell which
 * subtype an instance is.
 */
sealed class NotificationAction(private val value: String, val pushActionResId: Int) : Parcelable {
    /**
     * Its parcel holds just loanId as one long.
     */
    data class ApprovalReminderNotification(val loanId: Long) : NotificationAction(approvalReminder, R.string.tracker_action_notification_approval_reminder) {
        override fun describeContents(): Int = 0

        /**
         * The write order here must stay in step with the read order in createFromParcel, because
         * a parcel carries no field names.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(loanId)
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on the class,
         * which is where Android's parcel machinery looks for the creator.
         */
        companion object CREATOR : Parcelable.Creator<ApprovalReminderNotification> {
            override fun createFromParcel(parcel: Parcel): ApprovalReminderNotification = ApprovalReminderNotification(parcel.readLong())

            override fun newArray(size: Int): Array<ApprovalReminderNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * Parcel layout is loanId (long), docId (long), then the status constant's name as a string.
     */
    data class DocumentNotification(val loanId: Long, val docId: Long, val documentStatus: DocumentStatus) : NotificationAction(document, R.string.tracker_action_notification_document) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(loanId)
            parcel.writeLong(docId)
            // Storing the enum by name means reordering DocumentStatus constants leaves parcels
            // readable, but renaming a constant makes valueOf throw when an older parcel is read.
            parcel.writeString(documentStatus.name)
        }

        companion object CREATOR : Parcelable.Creator<DocumentNotification> {
            /**
             * The two readLong calls run left to right, so the first long becomes loanId and the
             * second docId. A null string fails at !! and an unknown name fails in valueOf.
             */
            override fun createFromParcel(parcel: Parcel): DocumentNotification = DocumentNotification(parcel.readLong(), parcel.readLong(), DocumentStatus.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<DocumentNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * Same single-long layout as the approval reminder; only the type string and resource id
     * differ.
     */
    data class OfferReminderNotification(val loanId: Long) : NotificationAction(offerReminder, R.string.tracker_action_notification_offer_reminder) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(loanId)
        }

        companion object CREATOR : Parcelable.Creator<OfferReminderNotification> {
            override fun createFromParcel(parcel: Parcel): OfferReminderNotification = OfferReminderNotification(parcel.readLong())

            override fun newArray(size: Int): Array<OfferReminderNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * Parcel layout is loanId as a long followed by the StageState constant's name. Reading goes
     * through StageState.valueOf, so the name must match an existing constant exactly.
     */
    data class ProcessNotification(val loanId: Long, val stageStatus: StageState) : NotificationAction(process, R.string.tracker_action_notification_process) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(loanId)
            parcel.writeString(stageStatus.name)
        }

        companion object CREATOR : Parcelable.Creator<ProcessNotification> {
            override fun createFromParcel(parcel: Parcel): ProcessNotification = ProcessNotification(parcel.readLong(), StageState.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<ProcessNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * Byte-for-byte the same parcel layout as DocumentNotification; nothing in the parcel marks
     * which of the two wrote it. The reader must therefore pick the matching CREATOR.
     */
    data class DocumentCollabNotification(val loanId: Long, val docId: Long, val documentStatus: DocumentStatus) : NotificationAction(documentCollaborator, R.string.tracker_action_notification_document) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(loanId)
            parcel.writeLong(docId)
            parcel.writeString(documentStatus.name)
        }

        companion object CREATOR : Parcelable.Creator<DocumentCollabNotification> {
            override fun createFromParcel(parcel: Parcel): DocumentCollabNotification = DocumentCollabNotification(parcel.readLong(), parcel.readLong(), DocumentStatus.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<DocumentCollabNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * Parcels count as a single int.
     */
    data class ChatNotification(val count: Int) : NotificationAction(chat, R.string.tracker_action_chat_notification) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(count)
        }

        companion object CREATOR : Parcelable.Creator<ChatNotification> {
            /**
             * Declared as returning a nullable type, yet it builds a ChatNotification from
             * whatever int is read.
             */
            override fun createFromParcel(parcel: Parcel): ChatNotification? = ChatNotification(parcel.readInt())

            override fun newArray(size: Int): Array<ChatNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * A stateless singleton, so only a marker int is parcelled, and reading returns this same
     * instance rather than a copy. That keeps identity comparisons and when branches on the object
     * working after a round trip.
     */
    object CollaboratorClosedLoanNotification : NotificationAction(collaboratorClosedLoan, R.string.tracker_action_collab_closed_loan) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Singleton: only a presence marker is written
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CollaboratorClosedLoanNotification> = object : Parcelable.Creator<CollaboratorClosedLoanNotification> {
            override fun createFromParcel(parcel: Parcel): CollaboratorClosedLoanNotification? {
                // The marker written is 1, so a normal round trip reads 1 and yields the
                // singleton; a 0 read from the parcel yields null.
                return if (parcel.readInt() != 0) CollaboratorClosedLoanNotification else null
            }

            override fun newArray(size: Int): Array<CollaboratorClosedLoanNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcel layout is the single loanId long; the creator's return type is inferred as
     * DocumentBulkNotification.
     */
    data class DocumentBulkNotification(val loanId: Long) : NotificationAction(documentBulk, R.string.tracker_action_open_bulk_notification) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(loanId)
        }

        companion object CREATOR : Parcelable.Creator<DocumentBulkNotification> {
            override fun createFromParcel(parcel: Parcel) = DocumentBulkNotification(parcel.readLong())

            override fun newArray(size: Int): Array<DocumentBulkNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * Uses the same marker scheme as the other singletons: write 1, read it back, and any nonzero
     * value returns this instance.
     */
    object InvitationNotification : NotificationAction(invitation, R.string.tracker_action_open_invitation_notification) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Singleton: only a presence marker is written
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<InvitationNotification> = object : Parcelable.Creator<InvitationNotification> {
            override fun createFromParcel(parcel: Parcel): InvitationNotification? {
                // A 0 here yields null instead of the object.
                return if (parcel.readInt() != 0) InvitationNotification else null
            }

            override fun newArray(size: Int): Array<InvitationNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Shares its resource id with the other two invitation objects and differs from them only in
     * its type string.
     */
    object InvitationStatusNotification : NotificationAction(invitationStatus, R.string.tracker_action_open_invitation_notification) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Singleton: only a presence marker is written
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<InvitationStatusNotification> = object : Parcelable.Creator<InvitationStatusNotification> {
            override fun createFromParcel(parcel: Parcel): InvitationStatusNotification? {
                // Nonzero marker returns this singleton; 0 returns null.
                return if (parcel.readInt() != 0) InvitationStatusNotification else null
            }

            override fun newArray(size: Int): Array<InvitationStatusNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Third invitation singleton, with the same resource id and marker scheme and its own type
     * string.
     */
    object InvitationStatusRemoveNotification : NotificationAction(invitationStatusRemove, R.string.tracker_action_open_invitation_notification) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Singleton: only a presence marker is written
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<InvitationStatusRemoveNotification> = object : Parcelable.Creator<InvitationStatusRemoveNotification> {
            override fun createFromParcel(parcel: Parcel): InvitationStatusRemoveNotification? {
                // Nonzero marker returns this singleton; 0 returns null.
                return if (parcel.readInt() != 0) InvitationStatusRemoveNotification else null
            }

            override fun newArray(size: Int): Array<InvitationStatusRemoveNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only loanId is parcelled, with no document id or status, even though it shares the document
     * resource id with DocumentNotification.
     */
    data class DocumentCancellationNotification(val loanId: Long) : NotificationAction(documentCancellation, R.string.tracker_action_notification_document) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(loanId)
        }

        companion object CREATOR : Parcelable.Creator<DocumentCancellationNotification> {
            override fun createFromParcel(parcel: Parcel): DocumentCancellationNotification = DocumentCancellationNotification(parcel.readLong())
            override fun newArray(size: Int): Array<DocumentCancellationNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * Identical single-long layout to DocumentCancellationNotification; the two differ only in
     * their type string.
     */
    data class DocumentCancellationCollabNotification(val loanId: Long) : NotificationAction(documentCancellationColl, R.string.tracker_action_notification_document) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(loanId)
        }

        companion object CREATOR : Parcelable.Creator<DocumentCancellationCollabNotification> {
            override fun createFromParcel(parcel: Parcel): DocumentCancellationCollabNotification = DocumentCancellationCollabNotification(parcel.readLong())
            override fun newArray(size: Int): Array<DocumentCancellationCollabNotification?> = arrayOfNulls(size)
        }
    }

    /**
     * These getters feed the base-class constructor arguments of every subtype, including the
     * singleton objects. Because each backing value is a const, the getter returns the inlined
     * literal without depending on when the companion is initialized.
     */
    companion object {
        val process: String
            get() = PROCESS

        val document: String
            get() = DOCUMENT

        val approvalReminder: String
            get() = APPROVAL_REMINDER

        val offerReminder: String
            get() = OFFER_REMINDER

        val documentCollaborator: String
            get() = DOCUMENT_COLLABORATOR

        val collaboratorClosedLoan: String
            get() = COLLABORATOR_CLOSED_LOAN

        val documentBulk: String
            get() = DOCUMENT_BULK

        val chat: String
            get() = CHAT

        val invitation: String
            get() = INVITATION

        val invitationStatus: String
            get() = INVITATION_STATUS

        val invitationStatusRemove: String
            get() = INVITATION_STATUS_REMOVE

        val documentCancellation: String
            get() = DOCUMENT_CANCELLATION

        val documentCancellationColl: String
            get() = DOCUMENT_CANCELLATION_COLL

        /**
         * Each literal spells its own constant's name. Editing one changes the type string passed
         * to the single subtype that uses the matching getter.
         */
        private const val PROCESS = "PROCESS"
        private const val DOCUMENT = "DOCUMENT"
        private const val APPROVAL_REMINDER = "APPROVAL_REMINDER"
        private const val OFFER_REMINDER = "OFFER_REMINDER"
        private const val DOCUMENT_COLLABORATOR = "DOCUMENT_COLLABORATOR"
        private const val COLLABORATOR_CLOSED_LOAN = "COLLABORATOR_CLOSED_LOAN"
        private const val DOCUMENT_BULK = "DOCUMENT_BULK"
        private const val CHAT = "CHAT"
        private const val INVITATION = "INVITATION"
        private const val INVITATION_STATUS = "INVITATION_STATUS"
        private const val INVITATION_STATUS_REMOVE = "INVITATION_STATUS_REMOVE"
        private const val DOCUMENT_CANCELLATION = "DOCUMENT_CANCELLATION"
        private const val DOCUMENT_CANCELLATION_COLL = "DOCUMENT_CANCELLATION_COLL"
    }
}
