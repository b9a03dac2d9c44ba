/*
 * Loads the notification list for its screen and turns each page from the repository into adapter
 * rows. fetchNotifications formats the optional date bound in UTC, subscribes to the repository
 * call, and posts either the rows to the one-shot list event or a content error to the base error
 * LiveData. Each subscription is added to the base disposables.
 */
package ro.pellavio.casamea.viewmodel.notifications

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import ro.pellavio.casamea.adapters.NotificationsListAdapter
import ro.pellavio.casamea.bootstrap.ApiConfig
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.utils.DateFormatter
import ro.pellavio.casamea.utils.ResultMessage
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.viewmodel2.BaseViewModel

/**
 * Loads the in-app notifications page by page: the first page without a date, each later one up
 * to the date of the last notification shown. Marking one opened is the base
 * acknowledgeNotification.
 */
class NotificationsViewModel : BaseViewModel() {

    // An event: each page reaches the list once, so a view made again, which loads the first page
    // again, does not get the last page a second time.
    private val notificationsLiveData = SingleLiveEvent<List<TypedValue>>()

    /**
     * Exposed as LiveData so observers can read pages while only this class can post them.
     */
    fun getNotificationsLiveData(): LiveData<List<TypedValue>> = notificationsLiveData

    /**
     * Each result posts only the rows of its own page. An empty first page posts the
     * NO_NOTIFICATIONS content error instead; an empty later page posts nothing.
     */
    @SuppressLint("CheckResult")
    fun fetchNotifications(dateUntil: Date? = null) {
        // A null dateUntil sends no date at all, which is how the first page is requested; a given
        // date is first turned into API text.
        disposables.add(repository.fetchNotifications(dateUntil?.let { formatDateUntil(it) })
                .applySchedulers()
                .subscribe({ messages ->
                    if (messages.isNotEmpty())
                        // Every message is wrapped with TYPE_NOTIFICATION, so a page of 3 messages
                        // becomes 3 notification rows for NotificationsListAdapter.
                        notificationsLiveData.value =
                                messages.map { TypedValue(NotificationsListAdapter.TYPE_NOTIFICATION, it) }
                    else if (dateUntil == null)
                        getMutableErrorLiveData().value =
                                UiState.ContentError(ResultMessage.NO_NOTIFICATIONS.name)
                }, { error ->
                    handleError(error) {
                        // Falls back to an empty message when the throwable carries none.
                        getMutableErrorLiveData().value = UiState.ContentError(error.message ?: "")
                    }
                }))
    }

    /**
     * The API reads dateUntil in the notification date format, in UTC.
     */
    private fun formatDateUntil(date: Date): String =
            SimpleDateFormat(ApiConfig.getNotificationApiDateFormat(), DateFormatter.getLocale())
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .format(date)

    /**
     * Left empty, so a loan switch neither clears the list nor fetches it again.
     */
    override fun onLoanChanged() {
        // notifications do not depend on the selected loan
    }
}
