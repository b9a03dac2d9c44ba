/*
 * Loads the terms text, sends the user's acceptance and tracks where the terms screen was opened
 * from. initFromIntent must run first, because intent is lateinit and ensureNotificationIntent,
 * fromSettings and activityName all read it. Loading goes through an Rx stream into termsLiveData;
 * acceptance goes through a Retrofit callback that updates loanHelper and then posts to
 * acceptTermsLiveData. Both paths report errors through the base class's error LiveData. A
 * notification that arrives before the loan is ready is kept so it can be forwarded in the intent
 * this view model builds.
 */
package ro.pellavio.casamea.viewmodel3

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.LiveData
import io.reactivex.functions.Consumer
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ro.pellavio.casamea.App
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.models.AgreementType
import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.start.TermsActivity

class TermsViewModel : BaseViewModel() {

    @Inject
    lateinit var app: Application

    /**
     * Set by initFromIntent and possibly replaced by ensureNotificationIntent; reading it before
     * initFromIntent throws.
     */
    lateinit var intent: Intent
    private var notification: NotificationBody? = null
    private val acceptTermsLiveData = SingleLiveEvent<Boolean>()
    private val termsLiveData = SingleLiveEvent<String>()

    init {
        App.graph.inject(this)
    }

    override fun onLoanChanged() {
        // A loan change reloads the terms text.
        loadTerms()
    }

    fun acceptTerms() {
        // Runs asynchronously; the outcome arrives in TermsCallback.
        repository.acceptTerms().enqueue(TermsCallback())
    }

    fun getAcceptTerms(): LiveData<Boolean> = acceptTermsLiveData


    // Reuses the intent when it already carries the notification, otherwise builds one that does.
    fun ensureNotificationIntent(): Intent {
        // The replacement Intent carries only the notification extra. fromSettings and
        // activityName read intent lazily, so once they are first read after this swap they see
        // the new intent and fall back to their defaults.
        if (intent.extras?.get(LoginViewModel.notificationBodyKey) == null) {
            intent = Intent()
            intent.putExtra(LoginViewModel.notificationBodyKey, buildNotificationParcel())
        }
        return intent
    }

    @SuppressLint("CheckResult")
    fun loadTerms() {
        // The subscription is kept in disposables so it can be cleared along with the others;
        // failures go to ErrorConsumer.
        disposables.add(repository.fetchPrivacyInformation(AgreementType.TERMS_CONDITIONS.name)
            .applySchedulers()
            .subscribe({ text ->
                termsLiveData.postValue(text)
            }, ErrorConsumer()))
    }

    fun initFromIntent(intent: Intent) {
        this.intent = intent
        // The notification is taken from the same extras key that ensureNotificationIntent writes.
        notification = BundleWrapper(intent.extras).getExtra<NotificationBody>(LoginViewModel.notificationBodyKey)
    }

    fun getTerms(): LiveData<String> = termsLiveData


    private inner class TermsCallback : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                // loanHelper is updated before true is posted, so observers that react to the
                // acceptance already see the new loan state.
                loanHelper.onTermsAccepted()
                acceptTermsLiveData.postValue(true)
            } else {
                // The code and error body go to the base handler, together with a fallback that
                // posts a generic action error.
                handleHttpException(response.code(), response.errorBody()) {
                    getMutableErrorLiveData().postValue(UiState.ActionError("error", ActionType.GENERIC_ERROR))
                }
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // Covers transport failures where no HTTP response arrived.
            handleError(t) {
                getMutableErrorLiveData().postValue(UiState.ActionError("error", ActionType.GENERIC_ERROR))
            }
        }
    }

    override fun handleNotification(notification: NotificationBody?) {
         // The base class handles the notification only when a loan exists and is ready; otherwise
         // it is kept for ensureNotificationIntent.
         if (loanHelper.hasLoan() && loanHelper.isLoanReady()) {
             super.handleNotification(notification)
         } else {
             this.notification = notification
         }
    }


    private inner class ErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            handleError(error) {
                // A throwable without a message is reported with an empty string.
                getMutableErrorLiveData().postValue(UiState.ContentError(error.message ?: ""))
            }
        }
    }

    /**
     * Computed once, on first access, from whichever intent is current then; a missing extra gives
     * false.
     */
    val fromSettings by lazy { intent.getBooleanExtra(TermsActivity.getFromSettingsKey(), false) }

    /**
     * A missing extra falls back to MainActivity's class name.
     */
    val activityName by lazy { intent.getStringExtra(TermsActivity.getActivityNameKey()) ?: MainActivity::class.java.name }

    fun isFromSettings() = fromSettings

    fun getActivityName2() = activityName

    private fun buildNotificationParcel(): Parcelable? = BundleWrapper(null).toParcelable(notification)

}
