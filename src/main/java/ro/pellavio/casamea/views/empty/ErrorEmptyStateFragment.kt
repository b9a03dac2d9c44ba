package ro.pellavio.casamea.views.empty

import android.os.Bundle
import android.view.View
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.ResultMessage

/**
 * Fragment for presenting an error state within a list of other different objects.
 *
 * This fragment will handle the various error states that can occur when loading certain specific items
 * not just from a list but from the list of all items of same type, example: search results list.
 */
class ErrorEmptyStateFragment : EmptyStateFragment() {

    /**
     * Arguments are mapped to labels first because the base onViewCreated applies them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment needs arguments; it throws when created without a Bundle.
        val type = arguments!!.getString(EMPTY_STATE_TYPE)
        val resolutionDate = arguments!!.getString(EMPTY_STATE_RESOLUTION_DATE)
        val label = arguments!!.getString(LABEL)

        // An unmatched or missing type keeps the base defaults and assigns no message or icon.
        when (type) {
            ResultMessage.ERROR_MESSAGE_NO_COLLAB.name -> {
                messageLabel = getString(R.string.msgNoCollabError)
                iconRes = R.drawable.collab_onboarding_1
                emptyState = true
            }
            ResultMessage.ERROR_LOAN_CANCELLED_COLLAB.name -> {
                messageLabel = getString(R.string.msgNoCollabForRejectedLoanError)
                iconRes = R.drawable.collab_onboarding_1
                emptyState = true
            }
            ResultMessage.ERROR_LOAN_CANCELLED.name -> {
                // The label and the resolution date fill the string's format arguments in that
                // order.
                messageLabel = getString(R.string.msgCancelledLoanError,
                        label,
                        resolutionDate)
                // The button shows only if a callback was assigned elsewhere.
                actionLabel = getString(R.string.sendEmail)
                iconRes = R.drawable.ic_file_cancel
                emptyState = true
            }
            ResultMessage.NO_RESULTS.name -> {
                messageLabel = getString(R.string.msgNoSearchResults)
                iconRes = R.drawable.ic_empty_search
                emptyState = false
            }
            ResultMessage.NO_NOTIFICATIONS.name -> {
                messageLabel = getString(R.string.notifications_empty_state)
                iconRes = R.drawable.ic_empty_notification
                emptyState = false
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val EMPTY_STATE_TYPE = "type"
        private const val EMPTY_STATE_RESOLUTION_DATE = "resolutionDate"
        private const val LABEL = "label"

        /**
         * These return the argument keys, so callers can build the Bundle this fragment reads.
         */
        fun getType(): String {
            return EMPTY_STATE_TYPE
        }

        fun getLabel(): String {
            return LABEL
        }

        fun getResolutionDate(): String {
            return EMPTY_STATE_RESOLUTION_DATE
        }
    }

}
