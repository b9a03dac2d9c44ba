/*
 * Hosts the drawer-based main screen and chooses the section to show from the launching intent's
 * extras. The notification body parcelled by LoginActivity is read through an injected
 * BundleWrapper, which exists only after the subcomponent injection in onCreate, so routeIntent
 * must run after that injection. Each resume reloads the chat and notification counts, and action
 * errors from auth events become error dialogs. The companion object exposes the extra keys other
 * screens use to build intents for this one.
 */
package ro.pellavio.casamea.views

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.views.base.BaseDrawerActivity

class MainActivity : BaseDrawerActivity<MainViewModel>() {

    /**
     * Set by injection in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var proxyParcel: BundleWrapper

    /**
     * Chat takes precedence over collab, and either one returns before the home section opens;
     * otherwise home opens with all the extras. The notification body is processed only when
     * fromPushKey is absent. For example, a ChatNotification routed by LoginActivity sets
     * OPEN_CHAT and lands on chat.
     */
    private fun routeIntent() {
        if (intent.getBooleanExtra(OPEN_CHAT, false)) {
            openChatScreen()
            // The drawer item is checked through the view model to match the section just opened.
            getData().requestMenuCheck(R.id.nav_chat)
            return
        }

        if (intent.getBooleanExtra(OPEN_COLLAB, false)) {
            onCollabSelected()
            getData().requestMenuCheck(R.id.nav_collab)
            return
        }

        onHomeSelected(intent.extras)

        if (intent.getBooleanExtra(fromPushKey, false)) return

        processNotificationBody(proxyParcel.getExtra<NotificationBody>(LoginViewModel.notificationBodyKey))
    }

    override fun getTitleRes() = -1

    override fun getCount() = R.layout.activity_main

    override fun getData() = ViewModelProvider(this)[MainViewModel::class.java]

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Base handling runs first; an ActionError also shows its action type and message in a dialog.
     */
    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)
        if (state is UiState.ActionError) {
            showDialog(DialogType.ERROR, state.actionType, state.message)
        }
    }

    override fun onResume() {
        super.onResume()
        getData().loadChatCount()
        getData().loadNotificationCount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subcomponent is built from this activity's permission helper and the current intent,
        // and this injection must finish before routeIntent reads proxyParcel.
        App.graph.createScanSubcomponent(PermissionHelperFactory(this), IntentExtrasProvider(intent)).inject(this)
        intent.apply {
            routeIntent()

            // These flags are checked independently, so one launch can request several snackbars
            // and dialogs.
            if (getBooleanExtra(DELETED_LOAN, false)) {
                showInfoSnackbar(ActionType.DELETE_LOAN)
            }

            if (getBooleanExtra(redirectClosedLoanKey, false)) {
                showDialog(
                    DialogType.ERROR, ActionType.CLOSED_LOAN
                )
            }

            if (getBooleanExtra(NAME_UPDATED, false)) {
                showInfoSnackbar(ActionType.EDIT_PERSONAL_DATA)
            }
        }
    }

    companion object {
        private const val OPEN_CHAT = "open_chat"
        private const val DELETED_LOAN = "deleted_loan"
        private const val UNKNOWN_FILE_DELETED_CODE = 131

        private const val IS_DELETED = "is_deleted"
        private const val DOCUMENT_NAME = "document_name"
        private const val NAME_UPDATED = "name_updated"
        private const val OPEN_COLLAB = "open_collab"
        private const val UPLOADING_DOCUMENT = "uploading_document"

        private val TAG = MainActivity::class.java.simpleName

        /**
         * The getters expose the private keys so that screens building intents for this one use
         * the same key strings.
         */
        fun getOpenChatKey() = OPEN_CHAT
        fun getDeletedLoanKey() = DELETED_LOAN
        fun getUnknownFileDeletedCode() = UNKNOWN_FILE_DELETED_CODE
        fun getIsDeletedKey() = IS_DELETED
        fun getDocumentNameKey() = DOCUMENT_NAME
        fun getNameUpdatedKey() = NAME_UPDATED
        fun getOpenCollabKey() = OPEN_COLLAB
        fun getUploadingDocumentKey() = UPLOADING_DOCUMENT
    }
}
