package ro.pellavio.casamea.views.empty

import android.os.Bundle
import android.view.View
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.hasNetwork

/**
 * Fragment for presenting a generic error state.
 *
 * This fragment will handle all the errors that can occur generically not just to a specific list.
 * Its display will take into account network connectivity.
 */
class GenericErrorFragment : EmptyStateFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a context, the network counts as available and the generic message is shown.
        val noNetwork = context?.let {
            !it.hasNetwork()
        } ?: false

        if (noNetwork) {
            messageLabel = getString(R.string.msgGenericNetwork)
            actionLabel = getString(R.string.btnGenericError)
            iconRes = R.drawable.ic_err_network
        } else {
            messageLabel = getString(R.string.msgGenericError)
            actionLabel = getString(R.string.btnGenericError)
            iconRes = R.drawable.ic_err_generic
        }
        // The labels are set before super because the base applies them there.
        super.onViewCreated(view, savedInstanceState)
    }

}
