/*
 * Shows a loan dashboard as a ViewPager of tabs backed by a fragment-scoped SharedViewModel, and
 * picks one of two setups in onViewCreated based on isCollab(). When isCollab() is true, the pager
 * is built at once from the loan already held, and its tab strip is hidden. Otherwise the pager is
 * built only after loanExists emits. Stage changes, loan finalisation and a finished loan also
 * adjust the pager, the tabs or the navigation. onActivityResult refetches and shows a delete
 * confirmation when a returning screen reports a deletion.
 */
package ro.pellavio.casamea.views.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.adapters.DashboardPagerAdapter
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.viewmodel.SharedViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity as BaseActivity
import ro.pellavio.casamea.views.base.BaseDrawerActivity
import ro.pellavio.casamea.views.base.BaseFragment

class DashboardFragment : BaseFragment<SharedViewModel>() {

    companion object {
        private val TAG = DashboardFragment::class.java.simpleName

        fun getTag() = TAG
    }

    override fun getCount() = R.layout.fragment_dashboard

    /**
     * Restores the default app bar elevation and hides the whole dashboardContent container. The
     * cast requires the host to be a BaseDrawerActivity and throws ClassCastException otherwise.
     */
    override fun hideLoading() {
        (activity as BaseDrawerActivity<*>).setAppBarElevation(R.dimen.default_elevation)
        val tab = requireView().findViewById<ConstraintLayout>(ViewIds.dashboardContent)
        tab.visibility = View.GONE
    }

    /**
     * The ViewModel is scoped to this fragment, so every call returns the same SharedViewModel
     * instance while the fragment lives.
     */
    override fun getData(): SharedViewModel = ViewModelProvider(this).get(SharedViewModel::class.java)

    /**
     * Has an empty body, so a retry request does nothing on this screen.
     */
    override fun retryLoading() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The ?. leaves a menu that lacks either item untouched.
        menu.findItem(R.id.search)?.isVisible = false
        menu.findItem(R.id.info)?.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.graph.inject(this)
        // context!! throws if the fragment is detached.
        if (context!!.isCollab()) {
            // The adapter below reads fetchLoan() right after this call, so its isFinished() flag
            // comes from whatever loan data is already held.
            getData().requestFetch()
            requireView().findViewById<ViewPager>(ViewIds.viewPager)
                .adapter =
                DashboardPagerAdapter(context!!,
                                      childFragmentManager,
                                      arguments,
                                      getData().fetchLoan().isFinished()
                )
            // The tabs are linked to the pager and then hidden, so pages can still be swiped while
            // no tab strip shows.
            requireView().findViewById<TabLayout>(ViewIds.tabs)
                .setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.viewPager))
            requireView().findViewById<TabLayout>(ViewIds.tabs).visibility = View.GONE
            activity?.title = context?.getString(R.string.loan_details)
        } else {
            // Each emission rebuilds the adapter. A cancelled or rejected loan instead posts a
            // cancellation and leaves the pager's adapter unchanged.
            getData().loanExists.observe(viewLifecycleOwner) {
                if (getData().fetchLoan().isCancelledOrRejected()) {
                    getData().postLoanCancelled()
                } else {
                    requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter =
                        DashboardPagerAdapter(context!!,
                                                          childFragmentManager,
                                                          arguments,
                                                          getData().fetchLoan().isFinished()
                        )
                    requireView().findViewById<TabLayout>(ViewIds.tabs).setupWithViewPager(
                        requireView().findViewById<ViewPager>(ViewIds.viewPager)
                    )
                }
            }
            // Starts the check whose result the loanExists observer above handles.
            getData().checkLoanExists()

            // Any stage change scrolls back to the first page with animation.
            getData().currentStage.observe(viewLifecycleOwner) {
                requireView().findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(0, true)
            }

            getData().getLoanFinalisedLiveData().observe(viewLifecycleOwner) {
                (activity as BaseDrawerActivity<*>).navigateToLogin()
            }

            activity?.title = context?.getString(R.string.product_type_casa_mea)

            // Checked once, at view creation, against the loan held then; a loan that finishes
            // later does not hide the tabs here.
            if (getData().fetchLoan().isFinished()) {
                requireView().findViewById<TabLayout>(ViewIds.tabs).visibility = View.GONE
                (activity as BaseDrawerActivity<*>).setAppBarElevation(R.dimen.default_elevation)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first branch matches the unknown-file-deleted request code and takes precedence. The
        // second matches any OK result whose intent carries the deleted flag. Only the second
        // passes a document name to the dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == MainActivity.getUnknownFileDeletedCode()) {
            getData().requestFetch()
            (activity as BaseActivity<*>).showConfirmationDialog(BaseActivity.DialogType.SUCCESS,
                             ActionType.DELETE)
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra(
                MainActivity.getIsDeletedKey(),
                false
            )
        ) {
            (activity as BaseActivity<*>).showConfirmationDialog(BaseActivity.DialogType.SUCCESS,
                             ActionType.DELETE,
                             data.getStringExtra(MainActivity.getDocumentNameKey())
            )
            getData().requestFetch()
        }
    }
}
