package ro.pellavio.casamea.views.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import butterknife.ButterKnife
import com.google.firebase.analytics.FirebaseAnalytics
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.core.CountProvider
import ro.pellavio.casamea.core.DataHolder
import ro.pellavio.casamea.core.Navigator
import ro.pellavio.casamea.utils.ResultMessage
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.displayGenericEmptyState
import ro.pellavio.casamea.utils.displayGenericError
import ro.pellavio.casamea.utils.openSendEmailIntent
import ro.pellavio.casamea.utils.replaceFragment
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.views.dashboard.NoLoanFragment

@Suppress("UNCHECKED_CAST")
abstract class BaseFragment<T : BaseViewModel> : Fragment(), CountProvider, DataHolder<T>, Navigator {

    open lateinit var analytics: FirebaseAnalytics

    override fun onAttach(context: Context) {
        super.onAttach(context)
        analytics = FirebaseAnalytics.getInstance(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // getCount() supplies the layout resource to inflate.
        val v = inflater.inflate(getCount(), container, false)
        ButterKnife.bind(this, v)

        // Observers are bound to the view lifecycle. They are removed in onDestroyView and not
        // stacked when the view is recreated.
        getData().getErrorLiveData().observe(viewLifecycleOwner, Observer { state -> handleState(state) })
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        getData().getLoanClosedLiveData().observe(viewLifecycleOwner, Observer { (activity as BaseActivity<*>).dismissLoadingDialog(); (activity as BaseActivity<*>).handleAuthEvent(it) })
        return v
    }

    override fun onDestroyView() {
        // Either the activity or the view can be null during teardown. The resulting
        // NullPointerException is logged, so hiding the keyboard never stops the view from being
        // destroyed.
        try {
            val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
        } catch (e: NullPointerException) {
            Log.e("activityCreated", e.message, e)
        }

        super.onDestroyView()
    }

    abstract fun hideLoading()
    abstract fun retryLoading()

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    open fun trackScreen() {
        // -1 means no screen is tracked, and it is the default.
        if (getScreenId() != -1)
            analytics.setScreen(activity, getScreenId())
    }

    override fun getTitleRes() = -1

    private fun getScreenId() = getTitleRes()

    /**
     * The view model under the names subclasses read it by.
     */
    val data: T @JvmName("dataAlias") get() = getData()
    val viewModel: T @JvmName("viewModelAlias") get() = getData()

    open fun handleState(state: UiState?) {
        // Only content errors are drawn here. Every other state goes to the host activity.
        if (state is UiState.ContentError) {
            // If the layout has no error frame, the content error is dropped without any UI.
            val errorFrame = this@BaseFragment.view?.findViewById<FrameLayout>(ViewIds.errorFrame)
            errorFrame?.let {

                hideLoading()
                errorFrame.visibility = View.VISIBLE

                when {
                    state.message == ResultMessage.ERROR_MESSAGE_NO_LOAN.name -> {
                        childFragmentManager.replaceFragment(NoLoanFragment())
                    }
                    state.message == ResultMessage.NO_NOTIFICATIONS.name -> {
                        childFragmentManager.displayGenericEmptyState(state.message)
                    }
                    state.message == ResultMessage.ERROR_LOAN_CANCELLED.name -> {
                        val loanNumber = getData().fetchLoan().id.toString()

                        // the loan status text is shown only when the loan has a known status
                        var status: String? = null
                        if ((getData().fetchLoan().status?.stringResId ?: -1) != -1) {
                            status = getString(getData().fetchLoan().status?.stringResId!!)
                        }

                        // For a cancelled loan, retry opens an email to send instead of reloading.
                        childFragmentManager.displayGenericEmptyState(state.message, loanNumber, status)
                                .setOnRetryListener { activity?.openSendEmailIntent() }
                    }
                    state.message == ResultMessage.ERROR_MESSAGE_NO_COLLAB.name || state.message == ResultMessage.ERROR_LOAN_CANCELLED_COLLAB.name -> {
                        // These collaborator states offer no retry.
                        childFragmentManager.displayGenericEmptyState(state.message)
                                .setOnRetryListener(null)
                    }
                    else -> {
                        // Any unrecognised message shows the generic error, whose retry reloads
                        // the content.
                        childFragmentManager.displayGenericError().setOnRetryListener { retryLoading() }
                    }
                }
            }

        } else
            (activity as BaseActivity<*>).handleAuthEvent(state)
    }

}
