/*
 * Supplies the onboarding screens and keeps an incoming notification so it can be passed on later.
 * The Application is injected in init, and getClientId needs it. loadOnboardingScreens builds a
 * fixed list of four title, text and image resource triples and posts it to LiveData, which
 * observers read through getOnBoardingLiveData. handleNotification only stores the notification,
 * and getNotificationParcel later wraps it for passing on.
 */
package ro.pellavio.casamea.viewmodel3

import android.app.Application
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.models.OnboardingScreen
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.getStringPreference
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class OnboardingViewModel : BaseViewModel() {

    @Inject
    lateinit var app: Application

    private var notification: NotificationBody? = null
    private val onBoardingLiveData = MutableLiveData<ArrayList<OnboardingScreen>>()

    init {
        // Injection runs at construction, before any method that reads app.
        App.graph.inject(this)
    }

    override fun onLoanChanged() {
    }

    /**
     * When no clientId preference is stored, the fixed default string is returned.
     */
    fun getClientId(): String = app.getStringPreference("clientId", "YOUR_MOBILE_CLIENT_ID")

    /**
     * Keeps the notification instead of acting on it here.
     */
    override fun handleNotification(notification: NotificationBody?) {
        this.notification = notification
    }

    fun getNotificationParcel(): Parcelable? = BundleWrapper(null).toParcelable(notification)

    fun loadOnboardingScreens() {
        val screens = ArrayList<OnboardingScreen>()
        screens.add(OnboardingScreen(R.string.onboarding_title_1, R.string.onboarding_text_1, R.drawable.onboarding_1))
        screens.add(OnboardingScreen(R.string.onboarding_title_2, R.string.onboarding_text_2, R.drawable.onboarding_2))
        screens.add(OnboardingScreen(R.string.onboarding_title_3, R.string.onboarding_text_3, R.drawable.onboarding_3))
        screens.add(OnboardingScreen(R.string.onboarding_title_4, R.string.onboarding_text_4, R.drawable.onboarding_4))
        // postValue delivers the list from any thread; observers get all four screens in display
        // order.
        onBoardingLiveData.postValue(screens)
    }

    fun getOnBoardingLiveData() : LiveData<ArrayList<OnboardingScreen>> = onBoardingLiveData

}
