/*
 * Shows the collaborator onboarding screens in a ViewPager and reports each page viewed to
 * analytics. onCreate asks OnboardingViewModel to populate the screens and observes its LiveData.
 * Each emission builds a new adapter through setupPager. Pages are tracked with 1-based numbers,
 * the first in setupPager and later ones in the page-change listener. Skip and the up button both
 * act as back.
 */
package ro.pellavio.casamea.views.collaborators

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.activity_collab_tutorial.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.OnBoardingPagerAdapter
import ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel
import ro.pellavio.casamea.models.OnboardingScreen
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class CollabTutorialActivity : BaseNotificationActivity<OnboardingViewModel>() {

    override fun getTitleRes(): Int {
        return -1
    }

    override fun getCount(): Int {
        return R.layout.activity_collab_tutorial
    }

    override fun getData(): OnboardingViewModel
            = ViewModelProvider(this).get(OnboardingViewModel::class.java)

    /**
     * Assigned on the first LiveData emission and replaced on each later one.
     */
    private lateinit var onBoardingPagerAdapter: OnBoardingPagerAdapter

    private val viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // do nothing
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // do nothing
        }

        // position is 0-based, so the page at position 2 is tracked as page 3. This matches the 1
        // used in setupPager.
        override fun onPageSelected(position: Int) {
            analytics.setScreen(this@CollabTutorialActivity, getString(R.string.tracker_collab_onboarding, position + 1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A value already held by the LiveData when observation starts is delivered once the
        // activity is started.
        viewModel.populateOnboarding()
        viewModel.getOnBoardingLiveData().observe(this, Observer<java.util.ArrayList<OnboardingScreen>> {
            // A null emission yields an empty pager rather than a crash.
            setupPager(it ?: arrayListOf())
        })

        // Skipping just leaves the tutorial through the normal back handling.
        btnOnBoardingSkip.setOnClickListener({
            onBackPressed()
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupPager(screens: ArrayList<OnboardingScreen>) {
        onBoardingPagerAdapter = OnBoardingPagerAdapter(screens, this)
        onBoardingViewPager.adapter = onBoardingPagerAdapter
        onBoardingViewPager.addOnPageChangeListener(viewPagerPageChangeListener)
        onBoardingViewPager.currentItem = 0
        // The first page is tracked here. The listener covers the pages selected after it.
        analytics.setScreen(this, getString(R.string.tracker_collab_onboarding, 1))
    }
}
