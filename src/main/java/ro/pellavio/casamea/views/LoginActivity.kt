/*
 * Runs the sign-in screen: on creation it reads the client id and any notification payload from
 * the launch intent, shows a loading dialog and then reacts to the view model's live data. A true
 * shouldLogin value, or a failed login, loads the auth page in the WebView after clearing its
 * cache, history and session cookies. Otherwise, and after a successful login, openNextScreen
 * picks the next screen. A tapped notification is first mapped by routeNotification to a
 * destination intent kept on the view model, and openNextScreen reuses it, so routing has to
 * happen before the next screen opens.
 */
package ro.pellavio.casamea.views

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.models.inbox.NotificationAction.ApprovalReminderNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.ChatNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentBulkNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCancellationCollabNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCancellationNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentCollabNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.DocumentNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.InvitationNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.InvitationStatusNotification
import ro.pellavio.casamea.models.inbox.NotificationAction.OfferReminderNotification
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.EtokenJsBridge
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.LoginWebViewClient
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.hasNetwork
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.utils.openInternetBrowser
import ro.pellavio.casamea.utils.saveBooleanPreference
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import ro.pellavio.casamea.views.collaborators.CollabDashboardActivity
import ro.pellavio.casamea.views.document.DocumentActivity
import ro.pellavio.casamea.views.settings.CollabEditNameActivity
import ro.pellavio.casamea.views.settings.CollabProfileActivity
import ro.pellavio.casamea.views.start.ChooseAccountActivity
import ro.pellavio.casamea.views.start.TermsActivity

class LoginActivity : BaseNotificationActivity<LoginViewModel>() {

    override fun getTitleRes() = -1

    /**
     * Hands the base class the layout resource id for this screen.
     */
    override fun getCount() = R.layout.activity_login

    /**
     * Called after the foreground event and after a launch notification is routed, so the session
     * check reruns once the stored destination is in place.
     */
    private fun resetLoginState() {
        getData().checkSessionValidity()
    }

    /**
     * ViewModelProvider returns the same LoginViewModel instance for this activity on every call
     * and across configuration changes, so all getData() calls here share state such as intent and
     * clientId.
     */
    override fun getData() = ViewModelProvider(this)[LoginViewModel::class.java]

    /**
     * Sends the uri to the external browser helper instead of loading it in the WebView.
     */
    fun handleDeepLink(uri: Uri) {
        openInternetBrowser(uri)
    }

    /**
     * The loading dialog shown here is dismissed by the loginLiveData observer, which then either
     * opens the next screen or reloads the login page.
     */
    fun onJsonReceived(loginResult: JSONObject) {
        showLoadingDialog()
        getData().startLogin(loginResult)
    }

    /**
     * Posting onto the WebView's queue runs the script on the UI thread, which WebView calls
     * require, even when the caller is on another thread.
     */
    fun showEtokenButton() {
        webView.post {
            // The call is wrapped in the page's zone.run so the page's change detection sees the
            // update; the script's result callback is ignored.
            webView.evaluateJavascript("window.angularComponentReference.zone.run(() => {window.angularComponentReference.showEtokenButton(true);}); ") { }
        }
    }

    override fun handleNotification(notificationBody: NotificationBody?) {
        // Not handled on this screen
    }

    /**
     * Uses the same posting pattern as showEtokenButton and tells the page the etoken step is
     * done; both deep-link checks, in onCreate and onNewIntent, trigger it.
     */
    private fun runEtokenFinished() {
        webView.post {
            webView.evaluateJavascript("window.angularComponentReference.zone.run(() => {window.angularComponentReference.etokenFinished();});") { }
        }
    }

    /**
     * Back leads to the account chooser instead of the previous entry, and finish removes this
     * screen from the stack.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, ChooseAccountActivity::class.java))
        finish()
    }

    /**
     * Used for ContentError auth events and when there is no network; finishing keeps the login
     * screen from staying beneath the error screen.
     */
    private fun openErrorScreen() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    /**
     * Only ContentError leads to the error screen; every other state, null included, shows the
     * generic error dialog.
     */
    override fun handleAuthEvent(state: UiState?) {
        if (state is UiState.ContentError) {
            openErrorScreen()
        } else {
            showDialog(DialogType.ERROR, ActionType.GENERIC_ERROR)
        }
    }

    private fun openNextScreen() {
        // A destination stored earlier by routeNotification takes precedence, and without one
        // MainActivity is opened. The parcelled notification body is attached in both cases; for
        // example, a DocumentNotification leads to DocumentActivity carrying the document id plus
        // that body.
        val mainIntent = getData().intent ?: Intent(this, MainActivity::class.java)
        mainIntent.putExtra(LoginViewModel.notificationBodyKey, getData().toParcelable())

        // Terms come first: the destination's extras are copied onto TermsActivity along with the
        // destination class name, and this activity is not finished on this path.
        if (getData().isTermsNotAccepted()) {
            val intent = Intent(this, TermsActivity::class.java)
            intent.putExtras(mainIntent)
            intent.putExtra(TermsActivity.getActivityNameKey(), mainIntent.component?.className)
            startActivity(intent)
            return
        }

        // A collaborator account with an incomplete name goes to the name editor before anything
        // else; FROM_SETTINGS is set to false for that screen.
        if (isCollab(applicationContext) && getData().hasIncompleteName()) {
            val intent = Intent(this, CollabEditNameActivity::class.java)
            intent.putExtras(mainIntent)
            intent.putExtra(CollabProfileActivity.FROM_SETTINGS, false)
            finishAffinity()
            startActivity(intent)
            return
        }
        // finishAffinity closes this activity and those below it in the task, so back from the
        // destination does not return to login.
        finishAffinity()
        startActivity(mainIntent)
    }

    /**
     * Handles the etoken deep link when it reaches an already running activity; the prefix check
     * matches the one in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.data?.apply {
            if (isHierarchical && intent?.dataString?.startsWith("docheaven://etokenbcr/ro") == true) {
                runEtokenFinished()
            }
        }
    }

    /**
     * Without network the error screen opens instead. Cache, history and session cookies are
     * cleared before every load so no earlier session carries into the auth page. JavaScript is
     * enabled because the page is reached through the interface registered as Android and through
     * evaluateJavascript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadLoginPage() {
        dismissLoadingDialog()
        if (hasNetwork()) {
            webView.visibility = View.VISIBLE
            webView.clearCache(true)
            webView.clearHistory()
            CookieManager.getInstance().removeSessionCookies(null)
            webView.settings.javaScriptEnabled = true
            webView.addJavascriptInterface(EtokenJsBridge(this), "Android")
            webView.webViewClient = LoginWebViewClient()
            webView.loadUrl(getData().buildAuthUrl())
        } else {
            openErrorScreen()
        }
    }

    /**
     * Builds a destination intent for the notification type and stores it on the view model, where
     * openNextScreen picks it up; an unlisted type leaves the stored intent unchanged. Cases
     * opening MainActivity with fromPushKey make its routeIntent skip processing the notification
     * body again.
     */
    private fun routeNotification(body: NotificationBody) {
        when (val type = body.notificationType) {
            is DocumentCollabNotification -> {
                // Unlike the plain DocumentNotification case below, the collaborator variant also
                // passes the loan id.
                Intent(this, DocumentActivity::class.java).apply {
                    putExtra(BaseDocumentViewModel.DOCUMENT_ID, type.docId)
                    putExtra(BaseDocumentViewModel.LOAN_ID, type.loanId)
                    putExtra(fromPushKey, true)
                    this@LoginActivity.getData().intent = this
                }
            }
            is DocumentNotification -> {
                Intent(this, DocumentActivity::class.java).apply {
                    putExtra(BaseDocumentViewModel.DOCUMENT_ID, type.docId)
                    putExtra(fromPushKey, true)
                    this@LoginActivity.getData().intent = this
                }
            }
            is DocumentCancellationNotification,
            is DocumentBulkNotification,
            is ApprovalReminderNotification,
            is InvitationNotification -> {
                Intent(this, MainActivity::class.java).apply {
                    putExtra(fromPushKey, true)
                    this@LoginActivity.getData().intent = this
                }
            }
            is OfferReminderNotification -> {
                Intent(this, LoanDetailsActivity::class.java).apply {
                    putExtra(fromPushKey, true)
                    this@LoginActivity.getData().intent = this
                }
            }
            is ChatNotification -> {
                // The chat and invitation-status cases reuse MainActivity but set flags that its
                // routeIntent checks before it opens the home section.
                Intent(this, MainActivity::class.java).apply {
                    putExtra(MainActivity.getOpenChatKey(), true)
                    this@LoginActivity.getData().intent = this
                }
            }
            is DocumentCancellationCollabNotification -> {
                // The collaborator dashboard gets the loan id under its own key and no
                // fromPushKey.
                Intent(this, CollabDashboardActivity::class.java).apply {
                    putExtra(CollabDashboardActivity.getLoanIdKey(), type.loanId)
                    this@LoginActivity.getData().intent = this
                }
            }
            is InvitationStatusNotification -> {
                Intent(this, MainActivity::class.java).apply {
                    putExtra(MainActivity.getOpenCollabKey(), true)
                    this@LoginActivity.getData().intent = this
                }
            }
            else -> Unit
        }
    }


    /**
     * The clientId read from the launch intent picks the tracked screen name: exactly "exampleCOL"
     * selects the collaborator variant, and any other value selects the regular one.
     */
    private fun trackLoginStart() {
        analytics.setScreen(this, if (getData().clientId == "exampleCOL") R.string.tracker_login_collab else R.string.tracker_login)
    }

    /**
     * A null body logs nothing; otherwise the event uses the notification type's action resource
     * and the background label.
     */
    private fun trackNotificationOpen(body: NotificationBody?) {
        body?.let {
            analytics.logCollabEvent(
                this,
                R.string.tracker_cat_open_notification,
                R.string.tracker_cat_open_notification_collab,
                body.notificationType.pushActionResId,
                getString(R.string.tracker_label_background),
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The server certificate is checked on every resume, not only at creation.
        getData().checkServerCertificate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        // clientId has to be set before trackLoginStart reads it below.
        getData().initClientId(intent)

        // A cold start through the same deep link that onNewIntent handles.
        intent?.apply {
            data?.apply {
                if (isHierarchical && dataString?.startsWith("docheaven://etokenbcr/ro") == true) {
                    runEtokenFinished()
                }
            }
        }

        trackLoginStart()
        // The loading dialog stays up until shouldLoginLiveData or loginLiveData emits.
        showLoadingDialog()
        getData().parseNotificationIntent(intent)

        // True means the login page loads; false or null skips login and opens the next screen.
        getData().shouldLoginLiveData.observe(this) {
            dismissLoadingDialog()
            if (it == true) {
                loadLoginPage()
            } else {
                openNextScreen()
            }
        }

        getData().foregroundLiveData.observe(this) {
            resetLoginState()
        }

        // Order matters: tracking first, then routing stores the destination intent, then the
        // session recheck, which can lead to openNextScreen using that intent.
        getData().launchNotificationLiveData.observe(this) {
            trackNotificationOpen(it)
            routeNotification(it)
            resetLoginState()
        }

        back.setOnClickListener { onBackPressed() }

        // A successful login logs the event, saves the loggedSuccessfully preference and moves on;
        // a failure reloads a fresh login page.
        getData().loginLiveData.observe(this) {
            dismissLoadingDialog()
            if (it) {
                analytics.logCollabEvent(
                    this,
                    R.string.tracker_cat_login,
                    R.string.tracker_cat_login_collab,
                    R.string.tracker_action_login
                )
                applicationContext.saveBooleanPreference("loggedSuccessfully", true)
                openNextScreen()
            } else {
                loadLoginPage()
            }
        }
    }
}
