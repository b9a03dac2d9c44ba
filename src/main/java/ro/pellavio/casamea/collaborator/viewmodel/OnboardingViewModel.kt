/*
 * Supplies the collaborator onboarding pages and marks the collaborator tutorial as completed. It
 * writes that preference as soon as the view model is created, which is what stops
 * CollaboratorsViewModel from requesting the tutorial again. populateOnboarding posts a fixed list
 * of three screens for the view to observe.
 */
package ro.pellavio.casamea.collaborator.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.models.OnboardingScreen
import ro.pellavio.casamea.utils.saveBooleanPreference
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class OnboardingViewModel: BaseViewModel() {

    @Inject
    lateinit var app: Application

    private val onBoardingLiveData = MutableLiveData<ArrayList<OnboardingScreen>>()

    init {
        App.graph.inject(this)
        // Written in init, so merely creating this view model counts as finishing the tutorial,
        // even if no page is shown.
        app.saveBooleanPreference("collabTutorialCompleted", true)
    }

    override fun onLoanChanged() {
        //do nothing
    }

    /**
     * Each page pairs a text and a drawable in the same order, and its first field is null on all
     * three pages.
     */
    fun populateOnboarding(){
        val onboardingScreens = ArrayList<OnboardingScreen>()
        onboardingScreens.add(OnboardingScreen(null, R.string.collab_onboarding_1, R.drawable.collab_onboarding_1))
        onboardingScreens.add(OnboardingScreen(null, R.string.collab_onboarding_2, R.drawable.collab_onboarding_2))
        onboardingScreens.add(OnboardingScreen(null, R.string.collab_onboarding_3, R.drawable.collab_onboarding_3))
        onBoardingLiveData.postValue(onboardingScreens)
    }

    fun getOnBoardingLiveData(): LiveData<ArrayList<OnboardingScreen>>{
        return onBoardingLiveData
    }
}
