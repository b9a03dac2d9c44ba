/*
 * Supplies the dashboard pages: a current-stage tab and an all-stages tab for a non-collaborator
 * whose loan is not approved, otherwise a single page. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets
 * only the visible page reach the resumed state.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.LoanHelper
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.views.dashboard.AllStagesFragment
import ro.pellavio.casamea.views.dashboard.CurrentStageFragment

class DashboardPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val bundle: Bundle?,
    private val isApproved: Boolean
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    companion object {
        private const val TAB_CURRENT_STAGE = 0
        private const val TAB_ALL_STAGES = 1
    }

    @Inject lateinit var loanHelper: LoanHelper

    init {
        // Injection runs in the constructor, so loanHelper is set before any page is requested.
        App.graph.inject(this)
    }

    /**
     * Two pages appear only when the context is not a collaborator and isApproved is false.
     */
    override fun getCount(): Int = if (!context.isCollab() && !isApproved) 2 else 1

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        TAB_CURRENT_STAGE -> context.getString(R.string.dashboard_tab_current_stage)
        TAB_ALL_STAGES -> context.getString(R.string.dashboard_tab_all_stages)
        else -> ""
    }

    override fun getItem(position: Int): Fragment = when {
        // isApproved is checked first, so an approved loan's single page is AllStagesFragment; a
        // collaborator whose loan is not approved gets CurrentStageFragment at position 0.
        isApproved -> AllStagesFragment()
        position == TAB_CURRENT_STAGE -> CurrentStageFragment().apply {
            // Only the current-stage page receives the bundle; it may be null.
            setArguments(bundle)
        }
        position == TAB_ALL_STAGES -> AllStagesFragment()
        else -> Fragment()
    }
}
