/*
 * Drives the login screen: it resolves the client id, builds the OAuth authorize URL, checks
 * whether the stored session is still valid, and sends the login request with the device's
 * Firebase messaging token attached. Notification data from the launch intent or from the
 * foreground is parsed into a NotificationBody, kept in one field and published through LiveData.
 * After a successful login the dependency graph is rebuilt with the returned token and this
 * instance is re-injected. app must be assigned and initClientId called before buildAuthUrl or
 * startLogin, because both read clientId.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import java.net.HttpURLConnection
import java.net.URLEncoder
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ro.pellavio.casamea.App
import ro.pellavio.casamea.api.request.FcmTokenRequest
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.models.StageState
import ro.pellavio.casamea.models.TermsConsentStatus
import ro.pellavio.casamea.models.inbox.NotificationAction
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.utils.getStringPreference
import ro.pellavio.casamea.utils.saveStringPreference
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class LoginViewModel : BaseViewModel() {

    fun checkServerCertificate() {
        // Only a failure of type SSLPeerUnverifiedException is reported, as a ContentError with
        // the exception message or an empty string; responses and all other failures are ignored.
        repository.validateSession().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            }

            override fun onFailure(call: Call<ResponseBody>, error: Throwable) {
                if (error is SSLPeerUnverifiedException) {
                    getMutableErrorLiveData().postValue(UiState.ContentError(error.localizedMessage ?: ""))
                }
            }
        })
    }

    // whether the user has to log in
    val shouldLoginLiveData: LiveData<Boolean>
        get() = _shouldLoginLiveData
    private val _shouldLoginLiveData = MutableLiveData<Boolean>()

    // notifications parsed from the launch intent
    val launchNotificationLiveData: LiveData<NotificationBody>
        get() = _launchNotificationLiveData
    private val _launchNotificationLiveData = MutableLiveData<NotificationBody>()

    // result of the login request
    val loginLiveData: LiveData<Boolean>
        get() = _loginLiveData

    private val _loginLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val foregroundLiveData: LiveData<NotificationBody>
        get() = _foregroundLiveData
    private val _foregroundLiveData: MutableLiveData<NotificationBody> = MutableLiveData()

    /**
     * The last notification stored by setNotification; login compares its user with the logged-in
     * user, and toParcelable converts it.
     */
    private var notification: NotificationBody? = null

    /**
     * Must be set before initClientId falls back to preferences and before a successful login
     * saves the client id.
     */
    lateinit var app: Application

    lateinit var clientId: String

    /**
     * A pending intent that login clears when the stored notification belongs to a different user.
     */
    var intent: Intent? = null

    /**
     * Set when fetching the messaging token fails before login, so the token is registered
     * separately once login succeeds.
     */
    private var shouldSendFCMToken: Boolean = false

    init {
        // Injects dependencies at construction, before any method touches repository or
        // loanHelper.
        App.graph.inject(this)
    }

    fun startLogin(jsonObject: JSONObject) {
        // Reset on every attempt so that a failure from an earlier attempt does not trigger an
        // extra registration.
        shouldSendFCMToken = false
        appendFcmToken(jsonObject)
    }

    fun buildAuthUrl(): String {
        // The system property casamea.loginUrl, when set, replaces the default authorize endpoint.
        // client_id is appended as is, while redirect_uri is URL-encoded because it holds its own
        // query and fragment.
        val url = System.getProperty("casamea.loginUrl", "https://login.bank.example/authserver/oauth/authorize/") +
                "?client_id=" +
                clientId +
                "&response_type=token&redirect_uri=" +
                URLEncoder.encode("https://portal.bank.example/home/#/login?a=b", "UTF-8")

        return url
    }

    private fun appendFcmToken(json: JSONObject) {
        FirebaseInstanceId.getInstance()
            .getInstanceId()
            .addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful) {
                    // With org.json, putting a null token removes the fcmToken key, so the request
                    // is still sent, just without a token.
                    json.put("fcmToken", task.result?.token)
                } else {
                    shouldSendFCMToken = true
                }
                // Runs in both branches, so login never waits on a successful token fetch.
                login(json)
            })
    }

    @SuppressLint("CheckResult")
    private fun login(json: JSONObject) {
        // The subscription is kept in disposables so the view model can dispose it along with its
        // other subscriptions.
        disposables.add(
            repository.login(json).applySchedulers()
                .subscribe({ response ->
                    app.saveStringPreference("clientId", clientId)
                    // The graph is rebuilt with the response token and this instance is injected
                    // again, so loanHelper and repository are taken from the new graph before
                    // loanHelper applies the response.
                    App.instance.initGraph(response.token)
                    App.graph.inject(this)
                    loanHelper.applyLoginResponse(response)

                    // Drop the pending intent when the notification belongs to another user
                    if (intent != null) {
                        // With no stored notification the intent is kept. If the notification's
                        // userIdentifier is "A" and the logged-in user is "B", the intent is set
                        // to null.
                        notification?.let {
                            if (it.userIdentifier != loanHelper.user.identifier) {
                                this.intent = null
                            }
                        }
                    }

                    // Posted only after the intent check, so observers reading intent see the
                    // already-filtered value.
                    _loginLiveData.postValue(true)

                    if (shouldSendFCMToken) registerFcmToken()
                }, {
                    getMutableErrorLiveData().postValue(
                        UiState.ActionError(
                            "error",
                            ActionType.GENERIC_ERROR
                        )
                    )
                    // A failed login posts a generic ActionError first and then false, and the
                    // token is not registered.
                    _loginLiveData.postValue(false)
                })
        )
    }

    private fun registerFcmToken() {
        FirebaseInstanceId.getInstance()
            .getInstanceId()
            .addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful) {
                    val fcmToken = task.result?.token
                    val request = FcmTokenRequest(fcmToken!!)
                    // The token is sent only when the fetch succeeds; both the response and any
                    // failure of the update call are ignored.
                    repository.updateFcmToken(request).enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
                        override fun onFailure(call: Call<ResponseBody>, error: Throwable) {}
                    })
                }
            })
    }

    override fun onLoanChanged() {}

    /**
     * A null notification is ignored; otherwise it is stored and published on the foreground
     * stream.
     */
    override fun handleNotification(notification: NotificationBody?) {
        notification?.let {
            setNotification(it)
            _foregroundLiveData.postValue(notification)
        }
    }

    private fun setNotification(notification: NotificationBody) {
        // hasNotification is set here together with the stored body, and no code in this class
        // sets it back to false.
        this.hasNotification = true
        this.notification = notification
    }

    fun initClientId(intent: Intent?) {
        // An intent extra client_id wins. When the intent is null or lacks that extra, the value
        // saved under the preference "clientId" is used, with a built-in default on first launch.
        clientId = intent?.run {
            getStringExtra(CLIENT_ID) ?: return@run null
        } ?: app.getStringPreference("clientId", "YOUR_CLIENT_ID")
    }

    fun parseNotificationIntent(intent: Intent?) {
        when {
            // A plain "body" string extra means the intent carries notification fields as separate
            // string extras, which are read one by one below.
            intent?.getStringExtra("body") != null -> {
                val notif = NotificationBody().apply {
                    body = intent.getStringExtra("body") ?: ""
                    title = intent.getStringExtra("title") ?: ""
                    userIdentifier = intent.getStringExtra("userIdentifier") ?: ""
                    // Missing extras get defaults: inappCount becomes -1 and inappId becomes 0; a
                    // value such as "3" becomes 3, and a non-numeric value makes toInt throw.
                    inAppCount = intent.getStringExtra("inappCount")?.toInt() ?: -1
                    inAppId = intent.getStringExtra("inappId")?.toLong() ?: 0L
                    // The "type" extra selects the action. Document types also read loanId,
                    // documentId and docStatus, process reads stageStatus, and the invitation
                    // types carry no data. Any other or missing type, such as "chat", becomes a
                    // ChatNotification built from "count" (default 0).
                    notificationType = when (intent.getStringExtra("type")) {
                        NotificationAction.document -> {
                            NotificationAction.DocumentNotification(
                                intent.getStringExtra("loanId")?.toLong() ?: 0L,
                                intent.getStringExtra("documentId")?.toLong() ?: 0L,
                                DocumentStatus.fromString(intent.getStringExtra("docStatus"))
                            )
                        }
                        NotificationAction.documentCollaborator -> {
                            NotificationAction.DocumentCollabNotification(
                                intent.getStringExtra("loanId")?.toLong() ?: 0L,
                                intent.getStringExtra("documentId")?.toLong() ?: 0L,
                                DocumentStatus.fromString(intent.getStringExtra("docStatus"))
                            )
                        }
                        NotificationAction.documentBulk -> {
                            NotificationAction.DocumentBulkNotification(
                                intent.getStringExtra("loanId")?.toLong() ?: 0L
                            )
                        }
                        NotificationAction.documentCancellation -> {
                            NotificationAction.DocumentCancellationNotification(
                                intent.getStringExtra("loanId")?.toLong() ?: 0L
                            )
                        }
                        NotificationAction.documentCancellationColl -> {
                            NotificationAction.DocumentCancellationCollabNotification(
                                intent.getStringExtra("loanId")?.toLong() ?: 0L
                            )
                        }
                        NotificationAction.offerReminder -> {
                            NotificationAction.OfferReminderNotification(
                                intent.getStringExtra("loanId")?.toLong() ?: 0L
                            )
                        }
                        NotificationAction.approvalReminder -> {
                            NotificationAction.ApprovalReminderNotification(
                                intent.getStringExtra("loanId")?.toLong() ?: 0L
                            )
                        }
                        NotificationAction.process -> {
                            NotificationAction.ProcessNotification(
                                intent.getStringExtra("loanId")?.toLong() ?: 0L,
                                StageState.findByName(intent.getStringExtra("stageStatus"))
                            )
                        }
                        NotificationAction.invitation -> {
                            NotificationAction.InvitationNotification
                        }
                        NotificationAction.invitationStatus -> {
                            NotificationAction.InvitationStatusNotification
                        }
                        else -> {
                            NotificationAction.ChatNotification(
                                intent.getStringExtra("count")?.toInt() ?: 0
                            )
                        }
                    }
                }

                // Acknowledged with inAppId, which is 0 when the intent had no inappId.
                acknowledgeNotification(notif.inAppId)
                setNotification(notif)
                _launchNotificationLiveData.postValue(notif)
            }
            else -> {
                // Without a body extra, the intent may instead carry a whole NotificationBody in
                // its extras under NOTIFICATION_BODY, read through BundleWrapper.
                val notif = intent?.run {
                    BundleWrapper(extras).getExtra(NOTIFICATION_BODY) as NotificationBody?
                }

                if (notif != null) {
                    setNotification(notif)
                    _foregroundLiveData.postValue(notif)
                } else if (intent?.getStringExtra("body") == null) {
                    // An intent with no notification at all asks the screen to show the login.
                    _shouldLoginLiveData.postValue(true)
                }
            }
        }
    }

    fun toParcelable(): Parcelable? {
        // Converts the stored notification, which may be null, through a BundleWrapper created
        // without an extras bundle.
        return BundleWrapper(null).toParcelable(notification)
    }

    fun isTermsNotAccepted(): Boolean {
        // Any consent status other than TC_ACCEPTED counts as not accepted.
        val status = fetchUser().tcConsent
        return status != TermsConsentStatus.TC_ACCEPTED
    }

    @SuppressLint("CheckResult")
    fun checkSessionValidity() {
        repository.validateSession().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only HTTP 200 keeps the session; for example 401 posts true, and so does any
                // network failure below.
                _shouldLoginLiveData.postValue(response.code() != HttpURLConnection.HTTP_OK)
            }

            override fun onFailure(call: Call<ResponseBody>, error: Throwable) {
                _shouldLoginLiveData.postValue(true)
            }
        })
    }

    companion object {
        private const val CLIENT_ID = "client_id"
        private const val NOTIFICATION_BODY = "notification_body"

        val clientIdKey: String
            get() = CLIENT_ID

        val notificationBodyKey: String
            get() = NOTIFICATION_BODY

        /**
         * The property clientIdKey already compiles to a JVM getter named getClientIdKey, so this
         * function needs a different JVM name to avoid a signature clash.
         */
        @JvmName("clientIdKeyOf")
        fun getClientIdKey(): String = CLIENT_ID

        /**
         * Needs no renaming, because the property getter for notificationBodyKey is
         * getNotificationBodyKey.
         */
        fun getNotificationKey(): String = NOTIFICATION_BODY
    }

    private var hasNotification: Boolean = false
}
