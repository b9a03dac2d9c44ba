package ro.pellavio.casamea.models

import ro.pellavio.casamea.R

/**
 * An enum class for the possible [Document] statuses
 * @property stringResId [Int] The string resource ID based on which the string that is displayed is constructed
 * @property iconResId [Int] The icon resource ID corresponding to the status
 * @property colorResId [Int] The color resource ID corresponding to the status
 */



enum class DocumentStatus(val stringResId: Int, val iconResId : Int, val colorResId : Int) {
    /**
     * REQUESTED is the fallback in fromString, so removing or renaming it changes that default.
     */
    REQUESTED(R.string.document_status_requested, R.drawable.ic_requested, R.color.status_requested),
    UPLOADED(R.string.document_status_uploaded, R.drawable.ic_uploaded, R.color.status_uploaded),
    CORRECTION_REQUESTED(R.string.document_status_correction_requested, R.drawable.ic_correction_requested, R.color.status_correction_requested),
    TO_BE_ANALYZED(R.string.document_status_to_be_analyzed, R.drawable.ic_to_be_analyzed, R.color.status_to_be_analyzed),
    ACCEPTED(R.string.document_status_accepted, R.drawable.ic_accepted, R.color.status_accepted),
    CANCELED(R.string.document_status_canceled, R.drawable.ic_canceled, R.color.status_canceled);

    companion object {

        /**
         * A helper function to easily convert [String] to [DocumentStatus]
         * @return [DocumentStatus] corresponding to the string, DocumentStatus.REQUESTED otherwise
         * */
        fun fromString(s : String?): DocumentStatus {
             // Matching uses the exact constant name and is case-sensitive, so "accepted" or null
             // falls back to REQUESTED.
             for (status in values()){
                 if(status.toString() == s)
                     return status
             }
             // An unknown status shows as requested instead of throwing.
             return REQUESTED
        }
    }
}
