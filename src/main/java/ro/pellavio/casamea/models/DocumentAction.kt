package ro.pellavio.casamea.models

import ro.pellavio.casamea.R

/**
 * Represents an action that can be displayed in a history entry
 * @property stringResId [Int] The string resource ID based on which the string that is displayed is constructed
 */

enum class DocumentAction(val stringResId: Int) {
    /**
     * Declaration order fixes each ordinal, so reordering changes anything that relies on
     * ordinal() or the order of values().
     */
    DOCUMENT_UPLOADED(R.string.history_upload_file),
    DOCUMENT_DELETED(R.string.history_delete_file),
    DOCUMENT_TO_BE_ANALYZED(R.string.history_state_to_be_analyzed),
    DOCUMENT_ACCEPTED(R.string.history_state_accepted),
    DOCUMENT_CANCELED(R.string.history_state_canceled),
    DOCUMENT_REQUESTED_ADDITIONAL(R.string.history_request_additional),
    DOCUMENT_CORRECTION_REQUESTED(R.string.history_request_correction)
}
