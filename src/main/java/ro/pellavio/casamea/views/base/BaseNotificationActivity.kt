/*
 * Serves as the shared base for screens bound to a view model of type T, turning that view model's
 * LiveData streams into navigation, result sheets, a loading overlay and in-app notification
 * sheets. onCreate subscribes four observers: loan-closed and error states go to handleAuthEvent,
 * action responses go to showResultDialog, and notifications go to handleNotification, which
 * updates counts and shows a tappable sheet. Notification, result and info sheets all share the
 * single bottomSheetDialog field, so a new sheet is skipped while another is showing. A lazily
 * created handler auto-hides notification and info sheets after 3000 ms. Most navigation helpers
 * start a screen and then call finishAffinity to clear this activity and those below it with the
 * same affinity.
 */
package ro.pellavio.casamea.views.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import butterknife.ButterKnife
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.Disposable
import ro.pellavio.casamea.R
import ro.pellavio.casamea.core.CountProvider
import ro.pellavio.casamea.core.DataHolder
import ro.pellavio.casamea.core.Navigator
import ro.pellavio.casamea.helper.views.configureInfoSnackbar
import ro.pellavio.casamea.helper.views.configureResult
import ro.pellavio.casamea.helper.views.configureSnackbar
import ro.pellavio.casamea.models.inbox.NotificationAction
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.isSafeToDismiss
import ro.pellavio.casamea.lifecycle.AppLifecycleCallbacks
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.utils.trackEvent
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.views.GrantPermActivity
import ro.pellavio.casamea.views.LoanDetailsActivity
import ro.pellavio.casamea.views.LoginActivity
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.collaborators.CollabDashboardActivity
import ro.pellavio.casamea.views.collaborators.CollaboratorArchivedLoansActivity
import ro.pellavio.casamea.views.collaborators.DeleteCollaboratorActivity
import ro.pellavio.casamea.views.document.DocumentActivity

/**
 * Base activity that handles global UI state changes and notification display.
 */
abstract class BaseNotificationActivity<T : BaseViewModel> : AppCompatActivity(), CountProvider, DataHolder<T>, Navigator {

    /**
     * Holds the last sheet created by showNotificationSheet, showConfirmationDialog or
     * showInfoSnackbar; each of them checks isShowing here first, so at most one of these sheets
     * is visible at a time.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Assigned in onCreate before any observer is registered, so the click handlers built in
     * handleNotification can use it.
     */
    open lateinit var analytics: FirebaseAnalytics

    /**
     * Each activity instance registers its own callbacks object on the application in onCreate and
     * removes that same object in onDestroy; creating a new instance for the unregister call would
     * leave the first one registered.
     */
    private val mCallbacks = AppLifecycleCallbacks()

    /**
     * Opens the chat flow through MainActivity with the open-chat flag set, then finishes this
     * activity and those below it with the same affinity; subclasses may override it.
     */
    open fun openChatScreen() {
        val mainIntent = Intent(this, MainActivity::class.java)
                .putExtra(MainActivity.getOpenChatKey(), true)
        startActivity(mainIntent)
        finishAffinity()
    }

    /**
     * Sets two groups of flags: allPermissions gives the requested ones and permissions gives the
     * denied ones. For example, allPermissions [CAMERA, WRITE_EXTERNAL_STORAGE] with permissions
     * [CAMERA] gives request-camera true, request-storage true, camera-denied true and
     * storage-denied false; fromScratch goes into the permanently-denied flag as it is.
     */
    protected fun openExplanationActivity(allPermissions: Array<String>, permissions: List<String>, fromScratch: Boolean = false) {
        val intent = Intent(this, GrantPermActivity::class.java).apply {
            putExtra(GrantPermActivity.shouldRequestCameraKey, allPermissions.contains(Manifest.permission.CAMERA))
            putExtra(GrantPermActivity.shouldRequestStorageKey, allPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            putExtra(GrantPermActivity.cameraDeniedKey, permissions.contains(Manifest.permission.CAMERA))
            putExtra(GrantPermActivity.storageDeniedKey, permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            putExtra(GrantPermActivity.isAnyPermanentlyDeniedKey, fromScratch)
        }
        startActivity(intent)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before ButterKnife.bind, because binding looks up views in the
        // inflated layout.
        setContentView(getCount())
        ButterKnife.bind(this)
        analytics = FirebaseAnalytics.getInstance(this)

        // Paired with the unregister call in onDestroy.
        application.registerActivityLifecycleCallbacks(mCallbacks)
        // All observers use this activity as lifecycle owner, so they only deliver while it is at
        // least started and are removed on destroy. Each of the first three closes the loading
        // overlay before acting on the new state.
        data.getLoanClosedLiveData().observe(this, Observer {
            dismissLoadingDialog()
            handleAuthEvent(it)
        })

        data.getResponseLiveData().observe(this, Observer {
            dismissLoadingDialog()
            showResultDialog(it)
        })

        data.getErrorLiveData().observe(this, Observer {
            dismissLoadingDialog()
            handleAuthEvent(it)
        })

        // Notifications do not touch the loading overlay; they go straight to handleNotification.
        data.getNotificationLiveData().observe(this, Observer {
            handleNotification(it)
        })
    }

    /**
     * Method called when the session has expired, or user has completed a loan.
     *  Performs cleanup and redirection
     */
    open fun handleAuthEvent(uiState: UiState?) {
        // A Loading state sends the user to login and an Idle state leads to the closed-loan
        // redirect; every other state, including null, is ignored.
        when (uiState) {
            is UiState.Loading -> {
                navigateToLogin()
            }
            is UiState.Idle -> {
                navigateAfterClosedLoan()
            }
            else -> return
        }
    }

    /**
     * Method called each time an action's response is available.
     * Decides what UI changes shall be applied.
     */
    fun showResultDialog(uiState: UiState?) {
        // Only Success and ActionError produce a sheet, shown as SUCCESS or ERROR with the state's
        // action type and message; null and all other states do nothing.
        when {
            uiState is UiState.Success -> showConfirmationDialog(DialogType.SUCCESS, uiState.actionType, uiState.message)
            uiState is UiState.ActionError -> showConfirmationDialog(DialogType.ERROR, uiState.actionType, uiState.message)
            else -> return
        }
    }

    override fun onDestroy() {
        // Unregistering before super keeps the registration tied to this instance's lifetime.
        application.unregisterActivityLifecycleCallbacks(mCallbacks)
        super.onDestroy()
    }

    fun setMenuItemVisible(menu: Menu?, itemId: Int, isVisible: Boolean) {
        // A null menu leaves everything untouched. Otherwise the item's visibility is changed and
        // invalidateOptionsMenu asks the activity to prepare the options menu again.
        menu?.run {
            val menuItem: MenuItem = findItem(itemId)
            menuItem.setVisible(isVisible)
            invalidateOptionsMenu()
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the loading overlay (which also clears its field) and any current sheet that
        // passes isSafeToDismiss before the screen leaves the foreground, including result sheets
        // that have no auto-hide.
        dismissLoadingDialog()
        bottomSheetDialog?.let {
            if (it.isSafeToDismiss()) {
                it.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground; the base version only reports the
        // screen name.
        handlePendingNotifications()
    }

    /**
     * Shows a notification sheet that navigates to a specified screen depending on the type of notification received
     */
    open fun handleNotification(notificationBody: NotificationBody?) {
        // Does nothing if the body or its notificationType is null. Inside the nested run, this is
        // the NotificationAction, so the click lambdas below pass the action itself to the open
        // helpers. Count updates and refreshes run before showNotificationSheet, so they still
        // happen when that call is skipped because a sheet is already showing.
        notificationBody?.run {
            notificationType?.run {
                when (this) {
                    is NotificationAction.DocumentCollabNotification -> {
                        // In this branch the notification is acknowledged only when the user taps
                        // the sheet.
                        data.updateNotificationCount(inAppCount)
                        showNotificationSheet(notificationBody, View.OnClickListener {
                            data.acknowledgeNotification(inAppId)
                            logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_cat_open_notification_collab, R.string.tracker_action_notification_document,
                                    getString(R.string.tracker_label_foreground))
                            // The sheet was assigned just before it was shown, so it is non-null
                            // when its own click handler runs.
                            requireBottomSheetDialogOf().dismiss()
                            openDocumentWithId(this)
                        })
                    }
                    is NotificationAction.ProcessNotification -> {
                        // A process update is acknowledged, refreshed and shown straight away as a
                        // result sheet, with no tap needed. The sheet's type comes from the stage
                        // status's indicator type.
                        logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                R.string.tracker_cat_open_notification_collab, R.string.tracker_action_notification_process,
                                getString(R.string.tracker_label_foreground))
                        data.acknowledgeNotification(inAppId)
                        data.requestDataRefresh()
                        data.observeLoanChanges()
                        showConfirmationDialog(stageStatus.indicatorType,
                                ActionType.STAGE,
                                notificationBody.title,
                                notificationBody.body)
                    }
                    is NotificationAction.DocumentNotification -> {
                        // Unlike the collaborator variant, this path passes only the document id
                        // on to openDocumentWithType.
                        data.requestDataRefresh()
                        data.updateNotificationCount(notificationBody.inAppCount)
                        showNotificationSheet(notificationBody, View.OnClickListener {
                            data.acknowledgeNotification(notificationBody.inAppId)
                            logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_cat_open_notification_collab, R.string.tracker_action_notification_document,
                                    getString(R.string.tracker_label_foreground))
                            requireBottomSheetDialogOf().dismiss()
                            openDocumentWithType(this)
                        })
                    }

                    is NotificationAction.DocumentBulkNotification -> {
                        data.requestDataRefresh()
                        data.updateNotificationCount(notificationBody.inAppCount)
                        data.observeLoanChanges()
                        showNotificationSheet(notificationBody, View.OnClickListener {
                            data.acknowledgeNotification(notificationBody.inAppId)
                            logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_cat_open_notification_collab, R.string.tracker_action_open_bulk_notification,
                                    getString(R.string.tracker_label_foreground))
                            requireBottomSheetDialogOf().dismiss()
                            startMainActivity()
                        })
                    }

                    is NotificationAction.InvitationNotification -> {
                        data.requestDataRefresh()
                        data.updateNotificationCount(notificationBody.inAppCount)
                        showNotificationSheet(notificationBody, View.OnClickListener() {
                            data.acknowledgeNotification(notificationBody.inAppId)
                            logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_cat_open_notification_collab, R.string.tracker_action_open_invitation_notification,
                                    getString(R.string.tracker_label_foreground))
                            requireBottomSheetDialogOf().dismiss()
                            startMainActivity()
                        })
                    }

                    is NotificationAction.InvitationStatusNotification -> {
                        data.requestDataRefresh()
                        data.updateNotificationCount(notificationBody.inAppCount)
                        showNotificationSheet(notificationBody, View.OnClickListener() {
                            data.acknowledgeNotification(notificationBody.inAppId)
                            logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_cat_open_notification_collab, R.string.tracker_action_open_invitation_notification,
                                    getString(R.string.tracker_label_foreground))
                            requireBottomSheetDialogOf().dismiss()
                            openMainWithExtra()
                        })
                    }

                    is NotificationAction.DocumentCancellationCollabNotification -> {
                        // The tracker action comes from the action's own pushActionResId. The tap
                        // then stores the loan on loanHelper and opens the collaborator dashboard.
                        data.requestDataRefresh()
                        data.updateNotificationCount(notificationBody.inAppCount)
                        data.observeLoanChanges()
                        showNotificationSheet(notificationBody, View.OnClickListener {
                            data.acknowledgeNotification(notificationBody.inAppId)
                            logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_cat_open_notification_collab, this.pushActionResId,
                                    getString(R.string.tracker_label_foreground))
                            requireBottomSheetDialogOf().dismiss()
                            openCollabDashboard(this)
                        })
                    }

                    is NotificationAction.DocumentCancellationNotification,
                    is NotificationAction.ApprovalReminderNotification -> {
                        data.requestDataRefresh()
                        data.updateNotificationCount(notificationBody.inAppCount)
                        data.observeLoanChanges()
                        showNotificationSheet(notificationBody, View.OnClickListener {
                            data.acknowledgeNotification(notificationBody.inAppId)
                            logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_cat_open_notification_collab,
                                    when (this) {
                                        is NotificationAction.DocumentCancellationNotification -> R.string.tracker_action_notification_document
                                        else -> R.string.tracker_action_notification_offer_reminder
                                    },
                                    getString(R.string.tracker_label_foreground))
                            requireBottomSheetDialogOf().dismiss()
                            startMainActivity()
                        })
                    }

                    is NotificationAction.OfferReminderNotification -> {
                        data.requestDataRefresh()
                        data.updateNotificationCount(notificationBody.inAppCount)
                        data.observeLoanChanges()
                        showNotificationSheet(notificationBody, View.OnClickListener {
                            data.acknowledgeNotification(notificationBody.inAppId)
                            logCollabEvent(analytics, this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_cat_open_notification_collab, R.string.tracker_action_notification_offer_reminder,
                                    getString(R.string.tracker_label_foreground))
                            requireBottomSheetDialogOf().dismiss()
                            openLoanDetails()
                        })
                    }

                    is NotificationAction.ChatNotification -> {
                        data.updateChatCount(this.count)
                        data.updateNotificationCount(notificationBody.inAppCount)
                        showNotificationSheet(notificationBody, View.OnClickListener {
                            analytics.trackEvent(this@BaseNotificationActivity, R.string.tracker_cat_open_notification,
                                    R.string.tracker_action_chat_notification, getString(R.string.tracker_label_foreground))
                            requireBottomSheetDialogOf().dismiss()
                            openChatScreen()
                        })
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * A title resource of -1 is treated as no screen name, so nothing is reported; subclasses may
     * override this to do more work on resume.
     */
    open fun handlePendingNotifications() {
        if (getTitleRes() != -1) {
            analytics.setScreen(this@BaseNotificationActivity, getTitleRes())
        }
    }

    /**
     * Throws UninitializedPropertyAccessException when no sheet has been created yet; it is only
     * called from sheet click handlers, after the sheet has been assigned.
     */
    private fun requireBottomSheetDialogOf(): BottomSheetDialog {
        return bottomSheetDialog ?: throw UninitializedPropertyAccessException("bottomSheetDialog")
    }

    /**
     * Here finishAffinity runs before startActivity, while the other helpers start the next screen
     * first; in both cases the current task's matching activities are closed.
     */
    fun navigateToLogin() {
        val intent = Intent(this@BaseNotificationActivity, LoginActivity::class.java)
        finishAffinity()
        startActivity(intent)
    }

    /**
     * Collaborators land on their archived-loans list and everyone else on MainActivity, with the
     * closed-loan redirect flag set in either case.
     */
    private fun navigateAfterClosedLoan() {
        val intent = when {
            isCollab(this@BaseNotificationActivity) -> Intent(this, CollaboratorArchivedLoansActivity::class.java)
            else -> Intent(this, MainActivity::class.java)
        }.apply {
            putExtra(REDIRECT_CLOSED_LOAN, true)
        }

        startActivity(intent)
        finishAffinity()
    }

    private fun showNotificationSheet(notificationBody: NotificationBody, clickListener: View.OnClickListener) {
        // If any sheet is already visible, the new notification is dropped and no sheet replaces
        // the current one.
        if (bottomSheetDialog?.isShowing == true) return
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog?.apply {
            setOwnerActivity(this@BaseNotificationActivity)
            configureSnackbar(this, notificationBody, clickListener)
            // Removing the pending runnable on dismiss stops an old timer from closing a later
            // sheet; a user who closes a sheet at 1 s would otherwise see the next sheet closed at
            // the 3 s mark.
            setOnDismissListener { handler.removeCallbacks(runnable) }
            show()
        }
        // The auto-hide timer starts only after show(), and it is measured in milliseconds.
        handler.postDelayed(runnable, 3000)
    }

    /**
     * Created on first use; the no-argument Handler constructor binds to the looper of the calling
     * thread, which here is the thread that first shows a sheet.
     */
    private val handler: Handler by lazy {
        Handler()
    }

    // Dismisses the bottom sheet once the auto-hide delay has passed
    private val runnable: Runnable by lazy {
        // Acts on whatever sheet the field holds when the delay ends, and closes it only if it is
        // still showing and passes isSafeToDismiss.
        Runnable {
            bottomSheetDialog?.run {
                if (isShowing && isSafeToDismiss()) {
                    dismiss()
                }
            }
        }
    }

    private val subscriptions = ArrayList<Disposable>()

    /**
     * The loading overlay; it is non-null only between showLoadingDialog and the next
     * dismissLoadingDialog.
     */
    private var dialog: Dialog? = null

    @SuppressLint("InflateParams")
    fun showConfirmationDialog(dialogType: DialogType, actionType: ActionType, title: String? = null, message: String? = null) {
        // Result sheets cannot be cancelled and get no auto-hide timer, so they stay until their
        // own content, onPause, or an auto-hide timer still pending from an earlier sheet closes
        // them.
        if (bottomSheetDialog?.isShowing == true) return
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog?.apply {
            setOwnerActivity(this@BaseNotificationActivity)
            setCancelable(false)
            configureResult(this, dialogType, actionType, title, message)
        }?.show()
    }

    /**
     * Same one-sheet rule and 3000 ms auto-hide as notification sheets, with content built by
     * configureInfoSnackbar.
     */
    fun showInfoSnackbar(actionType: ActionType, toastState: Boolean? = null, message: String? = null) {
        if (bottomSheetDialog?.isShowing == true) return
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog?.apply {
            setOwnerActivity(this@BaseNotificationActivity)
            configureInfoSnackbar(this, actionType, toastState, message)
            setOnDismissListener { handler.removeCallbacks(runnable) }
            show()
        }
        handler.postDelayed(runnable, 3000)
    }

    fun showLoadingDialog() {
        // Repeated calls while an overlay exists do nothing, so nested loads show only one
        // spinner.
        if (dialog == null) {
            dialog = Dialog(this).apply {
                setOwnerActivity(this@BaseNotificationActivity)
                // The transparent window background leaves only the loader layout visible;
                // setCancelable(false) stops the back button from closing it.
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setContentView(R.layout.dialog_loader)
                setCancelable(false)
                show()
            }
        }
    }

    fun dismissLoadingDialog() {
        // The field is cleared whether or not the dialog was dismissed, so the next
        // showLoadingDialog always builds a new overlay.
        dialog?.run {
            if (isSafeToDismiss()) {
                dismiss()
            }
        }
        dialog = null
    }

    fun openLoanDetails() {
        val intent = Intent(this, LoanDetailsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Passes both loan id and document id to DocumentActivity, then finishes this activity and
     * those below it with the same affinity.
     */
    fun openDocumentWithId(notificationAction: NotificationAction.DocumentCollabNotification) {
        val documentIntent = Intent(this, DocumentActivity::class.java)
        with(documentIntent) {
            putExtra(BaseDocumentViewModel.KEY_LOAN_ID, notificationAction.loanId)
            putExtra(BaseDocumentViewModel.KEY_DOCUMENT_ID, notificationAction.docId)
        }
        startActivity(documentIntent)
        finishAffinity()
    }

    fun openDocumentWithType(notificationAction: NotificationAction.DocumentNotification) {
        val documentIntent = Intent(this, DocumentActivity::class.java)
        with(documentIntent) {
            putExtra(BaseDocumentViewModel.KEY_DOCUMENT_ID, notificationAction.docId)
        }
        startActivity(documentIntent)
        finishAffinity()
    }

    /**
     * Returns RESULT_OK, with the optional intent as result data, to whichever activity started
     * this one for a result.
     */
    fun finishActivity(intent: Intent? = null) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Passes an incoming body to the view model; any resulting notification comes back through the
     * notification LiveData observed in onCreate.
     */
    fun processNotificationBody(notificationBody: NotificationBody?) {
        data.handleNotification(notificationBody)
    }

    fun startMainActivity() {
        val intent = Intent(this@BaseNotificationActivity, MainActivity::class.java)
        startActivity(intent)
        finishAffinity()
    }

    /**
     * Records the opened-from-notification flag and the chosen loan id on data.loanHelper before
     * launching, using the delete-collaborator request code.
     */
    fun openCollabDashboard(notificationAction: NotificationAction.DocumentCancellationCollabNotification) {
        data.loanHelper.setOpenedFromNotification(true)
        data.loanHelper.setSelectedLoanId(notificationAction.loanId)
        val collabDashboardIntent = Intent(this, CollabDashboardActivity::class.java)
        startActivityForResult(collabDashboardIntent, DeleteCollaboratorActivity.getDeleteRequestCode())
        finishAffinity()
    }

    /**
     * Opens MainActivity with the open-collab flag, the target of an invitation-status tap.
     */
    fun openMainWithExtra() {
        val main = Intent(this, MainActivity::class.java).apply {
            putExtra(MainActivity.getOpenCollabKey(), true)
        }
        startActivity(main)
        finishAffinity()
    }

    /**
     * The view model under the names this class and its screens read it by.
     */
    val data: T @JvmName("dataAlias") get() = getData()
    /**
     * Like data, this calls getData() on every access and keeps no copy; the JvmName avoids a
     * clash with the JVM getter names already used by getData().
     */
    val viewModel: T @JvmName("viewModelAlias") get() = getData()

    /**
     * The analytics property already produces a JVM method named getAnalytics, so this explicit
     * function needs another JVM name to compile.
     */
    @JvmName("analyticsAlias")
    fun getAnalytics(): FirebaseAnalytics = analytics

    /**
     * showDialog and the overload below both forward to showConfirmationDialog with the same three
     * positional arguments.
     */
    fun showDialog(dialogType: DialogType, actionType: ActionType, message: String? = null) =
            showConfirmationDialog(dialogType, actionType, message)

    fun showResultDialog(dialogType: DialogType, actionType: ActionType, message: String? = null) =
            showConfirmationDialog(dialogType, actionType, message)

    /**
     * Selects the success or error styling that showConfirmationDialog passes to configureResult.
     */
    enum class DialogType {
        SUCCESS,
        ERROR
    }

    companion object {
        /**
         * The raw extra keys stay private; other classes read them only through the getters below.
         * REDIRECT_CLOSED_LOAN is the extra set by navigateAfterClosedLoan.
         */
        private const val FROM_PUSH = "from_push"
        private const val REDIRECT_CLOSED_LOAN = "redirect_closed_loan"

        val fromPushKey: String get() = FROM_PUSH
        val redirectClosedLoanKey: String get() = REDIRECT_CLOSED_LOAN
    }
}
