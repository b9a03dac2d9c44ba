package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Instance of [HistoryEntry] This class holds all the fields that make up an entry in your file's
 * history
 * @property action [DocumentAction] The action that was performed
 * @property actor [HistoryActor] The user that performed the action
 * @property date [Date] Indicates date of document upload or status change
 * @property documentStatus [DocumentStatus] Indicate status of the document after any action
 * @property reason [String] The reason of the action
 * @property comment [String] The description of the change
 * @property isExpanded [Boolean] Whether the entry is expanded
 * @property originalLineCount [Int] The largest line count recorded for the reason
 */
class HistoryEntry {
    /**
     * The lateinit fields throw if read before they are set; comment and reason may be null.
     */
    @SerializedName("documentAction")
    lateinit var action: DocumentAction

    @SerializedName("actor")
    lateinit var actor: HistoryActor

    @SerializedName("description")
    var comment: String? = null

    @SerializedName("creationDate")
    lateinit var date: Date

    @SerializedName("documentStatus")
    lateinit var documentStatus: DocumentStatus

    /**
     * Unlike the annotated fields, these start at false and 0 and are only changed by code.
     */
    var isExpanded = false
    var originalLineCount = 0

    @SerializedName("notes")
    var reason: String? = null

    /**
     * Raises [originalLineCount] to [newValue] when [newValue] is larger
     */
    fun raiseOriginalLineCount(newValue: Int) {
        // The count only ever increases: calling with 2 after 5 keeps 5.
        if (originalLineCount < newValue)
            originalLineCount = newValue
    }
}
