/*
 * Shows the onboarding pages in a ViewPager and hands off to account selection. On view creation
 * it asks the activity-scoped OnboardingViewModel to load the screens, then builds a new adapter
 * each time the LiveData emits. The page listener logs a 1-based screen name for each selected
 * page and switches the skip button to the final wording once the last page is settled on. Tapping
 * that button calls back into the host StartActivity.
 */
package ro.pellavio.casamea.views.start

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.adapters.OnBoardingPagerAdapter
import ro.pellavio.casamea.models.OnboardingScreen
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel3.OnboardingViewModel
import ro.pellavio.casamea.views.base.BaseFragment

class OnBoardingFragment : BaseFragment<OnboardingViewModel>()
{
    private lateinit var onBoardingPagerAdapter: OnBoardingPagerAdapter

    /**
     * Kept in a field so setupPager can attach the same listener object to the pager.
     */
    private var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener
    {
        // Holds the last page index reached with zero scroll offset. It stays -1 until the first
        // settled scroll.
        private var currentPage = -1

        override fun onPageSelected(position: Int)
        {
            // position is 0-based, so the tracker name gets position + 1, which matches the 1 that
            // setupPager sends for the first page.
            analytics.setScreen(
                activity,
                getString(R.string.tracker_onboarding, position + 1)
            )
        }


        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        {
            // The page counts as reached only once scrolling has settled on it
            if (positionOffset == 0f && positionOffsetPixels == 0)
            {
                currentPage = position
            }

            // Both checks must hold. With 3 pages, resting on page 2 gives currentPage 2 and
            // position 2, so the finish label shows. Dragging back toward page 1 reports position
            // 1, and the label reverts at once, before currentPage changes.
            val lastPageActive = onBoardingPagerAdapter.count - 1 == currentPage && onBoardingPagerAdapter.count - 1 == position
            requireView().findViewById<QButton>(ViewIds.btnOnBoardingSkip).text = getString(
                if (lastPageActive)
                {
                    R.string.onboarding_final_finish
                }
                else
                {
                    R.string.onboarding_finish
                }
            )
        }

        override fun onPageScrollStateChanged(state: Int)
        {
        }
    }

    override fun getCount() = R.layout.fragment_onboarding

    /**
     * Scoped to the activity, so this fragment shares the OnboardingViewModel that StartActivity uses,
     * and it throws if detached.
     */
    override fun getData(): OnboardingViewModel = ViewModelProvider(activity!!).get(OnboardingViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
    }

    private fun setupPager(onBoardingScreenArrayList: ArrayList<OnboardingScreen>)
    {
        // The adapter is replaced on every emission, so the pager shows the latest list.
        onBoardingPagerAdapter = OnBoardingPagerAdapter(onBoardingScreenArrayList, activity!!)
        requireView().findViewById<ViewPager>(ViewIds.onBoardingViewPager).adapter = onBoardingPagerAdapter
        requireView().findViewById<ViewPager>(ViewIds.onBoardingViewPager).addOnPageChangeListener(viewPagerPageChangeListener)
        requireView().findViewById<ViewPager>(ViewIds.onBoardingViewPager).currentItem = 0

        analytics.setScreen(
            activity,
            getString(R.string.tracker_onboarding, 1)
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    )
    {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts before the observer is attached. The observer gets the value whenever the
        // LiveData holds one or receives one later.
        getData().loadOnboardingScreens()
        
        getData().getOnBoardingLiveData().observe(viewLifecycleOwner, object : Observer<ArrayList<OnboardingScreen>>
                                             {
                                                 // A null list becomes an empty one, so the adapter
                                                 // gets zero pages instead of null.
                                                 override fun onChanged(onBoardingScreenArrayList: ArrayList<OnboardingScreen>?) = setupPager(onBoardingScreenArrayList ?: arrayListOf())
                                             })
        requireView().findViewById<QButton>(ViewIds.btnOnBoardingSkip).setOnClickListener(object : View.OnClickListener
                                                                                             {
                                                                                                 // The host must be StartActivity, or the cast
                                                                                                 // throws.
                                                                                                 override fun onClick(v: View?)
                                                                                                 {
                                                                                                     (activity as StartActivity).openChooseAccount()
                                                                                                 }
                                                                                             })
    }

    override fun retryLoading()
    {
    }

    override fun hideLoading()
    {
    }
}
