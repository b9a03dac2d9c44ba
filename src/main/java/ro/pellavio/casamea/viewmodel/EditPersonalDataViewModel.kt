/*
 * Keeps the signed-in user's personal data and saves changes to the name or the phone through the
 * inherited repository. Success is reported by posting true to a per-field LiveData flag, and
 * failure by an ActionError on the base error LiveData. It also holds a pending notification:
 * handleIntent reads it from an incoming intent, handleNotification stores it when the user is not
 * logged in with a loan, and intentWithNotification packs it into an intent. app and intent are
 * injected in init through App.graph, so they are set before any member uses them.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.models.User
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.utils.UiState.ActionError
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class EditPersonalDataViewModel : BaseViewModel() {

    private val personalDataLiveData = MutableLiveData<User>()

    private val nameSavedLiveData = MutableLiveData<Boolean>()
    private val phoneSavedLiveData = MutableLiveData<Boolean>()

    /**
     * The notification waiting to be passed on; set by handleIntent, or by handleNotification when
     * it cannot be handled yet.
     */
    private var notification: NotificationBody? = null

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var intent: Intent

    init {
        App.graph.inject(this)
    }

    private val notificationAsExtra: Parcelable?
        get() {
            // Wraps the pending notification through a BundleWrapper that starts from no bundle.
            return BundleWrapper(null).toParcelable(notification)
        }

    // Returns the current intent if it already carries a notification, otherwise a new one holding the pending notification
    val intentWithNotification: Intent
        get() {
            return if (intent.extras?.get(LoginViewModel.notificationBodyKey) != null) {
                intent
            } else {
                // The new intent replaces the stored one, so later calls check and return this
                // intent.
                intent = Intent()
                intent.putExtra(LoginViewModel.notificationBodyKey, notificationAsExtra)
                intent
            }
        }

    override fun onLoanChanged() {
        // ignore loan changes
    }

    @SuppressLint("CheckResult")
    fun refreshPersonalData() {
        // Posts the user held by loanHelper as it is; no request is made.
        personalDataLiveData.postValue(loanHelper.user)
    }

    fun getNameSavedLiveData(): LiveData<Boolean> {
        return nameSavedLiveData
    }

    fun getPersonalData(): LiveData<User> {
        return personalDataLiveData
    }

    val user: User
        get() = fetchUser()

    val nameSaved: LiveData<Boolean>
        get() = nameSavedLiveData

    val phoneSaved: LiveData<Boolean>
        get() {
            return phoneSavedLiveData
        }

    fun handleIntent(intent: Intent) {
        this.intent = intent
        // A missing extra yields null through the nullable cast; an extra of another type would
        // throw ClassCastException.
        notification = BundleWrapper(intent.extras).getExtra(LoginViewModel.notificationBodyKey) as NotificationBody?
    }

    @SuppressLint("CheckResult")
    fun saveName(firstName: String, lastName: String) {
        // The request is built from the current user with the new names. On success the names
        // returned by the server, not the arguments, are copied onto the user.
        disposables.add(repository.updatePersonalData(user.toContactRequestWithName(firstName, lastName))
                .applySchedulers()
                .subscribe({ contactRequest ->
                    nameSavedLiveData.postValue(true)
                    user.firstName = contactRequest.firstName
                    user.lastName = contactRequest.lastName
                }, SaveNameErrorHandler()))
    }

    @SuppressLint("CheckResult")
    fun savePhone(phoneNo: String) {
        disposables.add(repository.updatePersonalData(user.toContactRequest(phoneNo))
                .applySchedulers()
                .subscribe({ contactRequest ->
                    phoneSavedLiveData.postValue(true)
                    // The phone is taken from the response's phoneNumber field.
                    user.phone = contactRequest.phoneNumber
                }, SavePhoneErrorHandler()))
    }

    override fun handleNotification(notification: NotificationBody?) {
        // Forwarded only when logged in and holding a loan; otherwise it is kept, replacing any
        // notification already waiting.
        if (loanHelper.isLoggedIn && loanHelper.hasLoan) {
            super.handleNotification(notification)
        } else {
            this.notification = notification
        }
    }

    private inner class SavePhoneErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            handleError(e, ShowSavePhoneError())
        }

        private inner class ShowSavePhoneError : () -> Unit {
            override fun invoke() {
                showSavePhoneError()
            }

            private fun showSavePhoneError() {
                // Both save handlers post the same fixed string resource instead of the exception
                // message, tagged with EDIT_PERSONAL_DATA.
                getMutableErrorLiveData().postValue(ActionError(app.getString(R.string.details_not_saved), ActionType.EDIT_PERSONAL_DATA))
            }
        }
    }

    private inner class SaveNameErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            handleError(e, ShowSaveNameError())
        }

        private inner class ShowSaveNameError : () -> Unit {
            override fun invoke() {
                showSaveNameError()
            }

            private fun showSaveNameError() {
                getMutableErrorLiveData().postValue(ActionError(app.getString(R.string.details_not_saved), ActionType.EDIT_PERSONAL_DATA))
            }
        }
    }

    companion object {

        private val TAG = EditPersonalDataViewModel::class.java.simpleName
    }
}
