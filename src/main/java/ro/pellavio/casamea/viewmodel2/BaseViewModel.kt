/*
 * Serves as the base for view models that share an injected repository and loanHelper, an Rx
 * subscription container cleared in onCleared, and LiveData streams for errors, responses, loan
 * closure, notifications, unread counts and menu changes. handleError and handleHttpException turn
 * failures into posts on those streams. HttpExceptions are handled by status code, and only cases
 * with no mapping run the caller's fallback block. Unread message and notification counts live in
 * the companion object, so every instance shares them.
 */
package ro.pellavio.casamea.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import ro.pellavio.casamea.App
import ro.pellavio.casamea.core.Creator
import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.models.User
import ro.pellavio.casamea.models.error.ErrorResponse
import ro.pellavio.casamea.repository.ApiRepository
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.LoanHelper
import ro.pellavio.casamea.utils.ResultMessage
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.fromJson
import ro.pellavio.casamea.result.SingleLiveEvent

abstract class BaseViewModel : ViewModel(), Creator {

    lateinit var loanHelper: LoanHelper
    lateinit var repository: ApiRepository

    /**
     * Holds this view model's Rx subscriptions; cleared in onCleared.
     */
    val disposables = Creator.CreatorHelper.create(this)

    private val _errorLiveData = MutableLiveData<UiState>()
    private val _responseLiveData = SingleLiveEvent<UiState>()
    private val _loanClosedLiveData = SingleLiveEvent<UiState>()
    private val _notificationLiveData = MutableLiveData<NotificationBody>()
    private val _refreshDataLiveData = MutableLiveData<Boolean>()
    private val _refreshChatCountLiveData = MutableLiveData<Int>()
    private val _refreshNotificationCountLiveData = MutableLiveData<Int>()
    private val _refreshMenuLiveData = MutableLiveData<Boolean>()
    private val _checkMenuItemsLiveData = MutableLiveData<Int>()

    init {
        App.graph.inject(this)
    }

    fun getChatCountLiveData(): LiveData<Int> = _refreshChatCountLiveData

    fun getRefreshDataLiveData(): LiveData<Boolean> = _refreshDataLiveData

    fun getRefreshMenuLiveData(): LiveData<Boolean> = _refreshMenuLiveData

    fun getNotificationCountLiveData(): LiveData<Int> = _refreshNotificationCountLiveData

    fun getResponseLiveData(): LiveData<UiState> = _responseLiveData

    fun getNotificationLiveData(): LiveData<NotificationBody> = _notificationLiveData

    fun getCheckMenuItemsLiveData(): LiveData<Int> = _checkMenuItemsLiveData

    fun getErrorLiveData(): LiveData<UiState> = _errorLiveData

    fun getMutableErrorLiveData(): MutableLiveData<UiState> = _errorLiveData

    fun getResponseEvents(): SingleLiveEvent<UiState> = _responseLiveData

    fun getLoanClosedLiveData(): LiveData<UiState> = _loanClosedLiveData

    /*
     * The error stream under the name the subclasses write it by.
     */
    val mutableErrorLiveData: MutableLiveData<UiState> @JvmName("mutableErrorLiveDataAlias") get() = _errorLiveData

    @JvmName("handleErrorAlias")
    fun Throwable.handleError(otherError: () -> Unit) = handleError(this, otherError)

    /**
     * Sums the two companion counters, so the total reflects the latest counts set by any
     * instance.
     */
    fun getTotalUnreadCount(): Int {
        return numberOfUnreadNotifications + numberOfUnreadMessages
    }


    /**
     * A RuntimeException, which also covers an uninitialized loanHelper, posts Loading to the
     * error stream and returns a default User().
     */
    fun fetchUser(): User {
        return try {
            loanHelper.getUser()
        } catch (e: RuntimeException) {
            _errorLiveData.value = UiState.Loading
            User()
        }
    }

    /**
     * Neither callback acts on the result.
     */
    fun acknowledgeNotification(notificationId: Long) {
        repository.markNotificationOpened(notificationId).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) = Unit
            override fun onResponse(call: Call<Void>, response: Response<Void>) = Unit
        })
    }

    /**
     * Negative counts are ignored, so -1 leaves the previous count in place, while 0 is stored and
     * posted.
     */
    fun updateChatCount(count: Int) {
        if (count > -1) {
            numberOfUnreadMessages = count
            _refreshChatCountLiveData.value = count
        }
    }

    fun requestMenuCheck(menuItem: Int) {
        _checkMenuItemsLiveData.value = menuItem
    }

    fun updateNotificationCount(count: Int) {
        if (count > -1) {
            numberOfUnreadNotifications = count
            _refreshNotificationCountLiveData.value = count
        }
    }

    fun requestDataRefresh() {
        _refreshDataLiveData.value = true
    }

    fun requestMenuRefresh() {
        _refreshMenuLiveData.value = true
    }

    /**
     * The loan is loaded only when loanHelper has been injected and reports ready. Load errors go
     * to IgnoreErrorConsumer.
     */
    open fun observeLoanChanges() {
        if (this::loanHelper.isInitialized && loanHelper.isLoanReady())
            loanHelper.loadLoan({ onLoanChanged() }, IgnoreErrorConsumer)
    }

    abstract fun onLoanChanged()

    fun postLoanCancelled() {
        _errorLiveData.value = UiState.ContentError(ResultMessage.ERROR_LOAN_CANCELLED.name)
    }

    /**
     * True when the user's first or last name is missing.
     */
    fun hasIncompleteName(): Boolean = try {
        fetchUser().firstName.isEmpty() || fetchUser().lastName.isEmpty()
    } catch (e: UninitializedPropertyAccessException) {
        true
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Drops every error passed to it, so loan load failures post nothing to any stream.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    /**
     * A null body, or one that loanHelper does not match, is dropped, and only a matching body is
     * posted.
     */
    open fun handleNotification(body: NotificationBody?) {
        body?.takeIf { loanHelper.matchesNotification(it) }
            ?.run {
                _notificationLiveData.value = this
            }
    }

    /**
     * Any exception while reading the loan posts Loading and returns a default Loan(). The 404
     * branch below relies on that loan's id being 0 to detect that there is no loan.
     */
    fun fetchLoan(): Loan {
        return try {
            loanHelper.getLoan()
        } catch (e: Exception) {
            _errorLiveData.value = UiState.Loading
            Loan()
        }
    }

    /**
     * For example, a 403 whose body parses to errorCode 10003 posts Idle to the loan-closed
     * stream, while 10002 posts its message as a COLLABORATOR action error. Any other code, or a
     * missing body, runs otherError.
     */
    fun handleHttpException(code: Int, errorBody: ResponseBody? = null, otherError: () -> Unit) {
        when (code) {
            // The error body carries an app specific error code
            400, 403 -> {
                // ResponseBody.string() consumes the body, so it is read only once, here.
                val errorResponse = errorBody
                    ?.string()
                    ?.let { fromJson(it, Gson(), ErrorResponse::class.java) }
                if (errorResponse != null) {
                    when (errorResponse.errorCode) {
                        10002 -> _errorLiveData.value =
                            UiState.ActionError(errorResponse.errorMessage, ActionType.COLLABORATOR)
                        10003 -> _loanClosedLiveData.value = UiState.Idle
                        else -> otherError()
                    }
                } else otherError()
            }
            401 -> _errorLiveData.value = UiState.Loading
            404 -> {
                if (fetchLoan().id == 0L) {
                    _errorLiveData.value =
                        UiState.ContentError(ResultMessage.ERROR_MESSAGE_NO_LOAN.name)
                } else otherError()
            }
            else -> otherError()
        }
    }

    /**
     * Non-HTTP failures go straight to otherError. For HTTP failures without a response, a null
     * body is passed, and the 400 and 403 branch then falls back to otherError.
     */
    fun handleError(exception: Throwable, otherError: () -> Unit) {
        if (exception is HttpException) {
            exception.code().apply {
                exception.response()?.errorBody().let {
                    handleHttpException(this, it, otherError)
                }
            }
        } else otherError()
    }

    companion object {
        /**
         * These counters are shared by the whole process. numberOfUnreadNotifications changes only
         * through updateNotificationCount.
         */
        var numberOfUnreadMessages: Int = 0
        private var numberOfUnreadNotifications = 0

        /**
         * Number of chat messages asked for per history page.
         */
        fun pageSize(): Int = 20

        fun getUnreadCount(): Int = numberOfUnreadMessages

        fun setUnreadCount(count: Int) {
            numberOfUnreadMessages = count
        }
    }
}

/*
 * LoanHelper keeps the user and the loan as properties; these read them under getter names.
 */
private fun LoanHelper.getUser(): User = user

/**
 * fetchLoan wraps this read, so any exception it throws becomes a Loading error and a default
 * Loan().
 */
private fun LoanHelper.getLoan(): Loan = loan
