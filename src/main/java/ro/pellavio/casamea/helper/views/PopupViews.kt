/*
 * Fills a BottomSheetDialog with one of two inflated layouts to show the outcome of a user action
 * or an incoming notification. configureResult maps an ActionType and a success or error
 * DialogType to a message, icon and ResultColor, then passes them to configureAlert, which builds
 * the alert layout with a dismissing OK button. configureInfoSnackbar and configureSnackbar fill
 * the snackbar layout instead, from an ActionType or from a NotificationBody. Each function sets
 * the dialog's content and turns off background dimming but never calls show, so showing it is
 * left to the caller.
 */
package ro.pellavio.casamea.helper.views

import android.annotation.SuppressLint
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R
import ro.pellavio.casamea.models.ResultColor
import ro.pellavio.casamea.models.inbox.NotificationAction as NotificationType
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.views.base.BaseNotificationActivity

/**
 * Inflates with no parent, which is why the InflateParams lint is suppressed, so the layout root's
 * own layout params are not applied. Background colour comes from alertState, and a null title
 * hides the title view rather than leaving it blank.
 */
@SuppressLint("InflateParams")
fun configureAlert(dialog: BottomSheetDialog, title: String?, message: String, iconRes: Int, alertState: ResultColor) {
    val inflater = dialog.layoutInflater
    val dialogView = inflater.inflate(R.layout.alert_generic, null)

    dialogView.findViewById<View>(R.id.rootView).setBackgroundResource(alertState.colorResId)

    if (title != null) {
        dialogView.findViewById<View>(R.id.title).visibility = View.VISIBLE
        dialogView.findViewById<TextView>(R.id.title).text = title
    } else {
        dialogView.findViewById<TextView>(R.id.title).visibility = View.GONE
    }
    dialogView.findViewById<TextView>(R.id.message).text = message
    // -1 means no icon
    if (iconRes != -1) dialogView.findViewById<ImageView>(R.id.icon).setImageResource(iconRes)
    // The OK button's only action is dismissing the dialog.
    dialogView.findViewById<QButton>(R.id.okBtn).setOnClickListener { dialog.dismiss() }
    // setContentView replaces earlier content, so calling this again on the same dialog swaps the
    // alert rather than stacking views.
    dialog.setContentView(dialogView)
    // The safe call skips this if the dialog has no window; clearing FLAG_DIM_BEHIND leaves the
    // screen behind the sheet undimmed.
    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
}

/**
 * Branches are tested top to bottom and the first match wins; a pair with no branch, such as SHARE
 * with SUCCESS or UPLOAD with any type besides SUCCESS and ERROR, leaves the dialog untouched. The
 * caller's title passes through except where a branch drops it or supplies its own, and body is
 * read only for STAGE.
 */
fun configureResult(dialog: BottomSheetDialog, type: BaseNotificationActivity.DialogType, actionType: ActionType, title: String?, body: String?) {
    when {
        actionType === ActionType.UPLOAD && type === BaseNotificationActivity.DialogType.SUCCESS -> {
            val message = dialog.context.getString(R.string.popup_doc_upload_success)
            configureAlert(dialog, title, message, R.drawable.ic_upload_success, ResultColor.SUCCESS)
        }
        actionType === ActionType.UPLOAD && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_doc_upload_error)
            configureAlert(dialog, title, message, R.drawable.ic_upload_error, ResultColor.ERROR)
        }
        // SIZE_EXCEEDED and INVALID_FILE ignore type, so they show the error icon and colour even
        // when called with SUCCESS.
        actionType === ActionType.SIZE_EXCEEDED -> {
            val message = dialog.context.getString(R.string.popup_size_exceeded)
            configureAlert(dialog, title, message, R.drawable.ic_upload_error, ResultColor.ERROR)
        }
        actionType === ActionType.INVALID_FILE -> {
            val message = dialog.context.getString(R.string.popup_doc_invalid)
            configureAlert(dialog, title, message, R.drawable.ic_upload_error, ResultColor.ERROR)
        }
        // Download results reuse the upload icons.
        actionType === ActionType.DOWNLOAD && type === BaseNotificationActivity.DialogType.SUCCESS -> {
            val message = dialog.context.getString(R.string.popup_doc_download_success)
            configureAlert(dialog, title, message, R.drawable.ic_upload_success, ResultColor.SUCCESS)
        }
        actionType === ActionType.DOWNLOAD && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_doc_download_error)
            configureAlert(dialog, title, message, R.drawable.ic_upload_error, ResultColor.ERROR)
        }
        actionType === ActionType.DELETE && type === BaseNotificationActivity.DialogType.SUCCESS -> {
            val message = dialog.context.getString(R.string.popup_doc_delete_success)
            // Delete success uses SUCCESS_DESTRUCTIVE instead of the SUCCESS colour used by the
            // other successes.
            configureAlert(dialog, title, message, R.drawable.ic_delete_success, ResultColor.SUCCESS_DESTRUCTIVE)
        }
        actionType === ActionType.DELETE && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_doc_delete_error)
            configureAlert(dialog, title, message, R.drawable.ic_delete_error, ResultColor.ERROR)
        }
        actionType === ActionType.SHARE && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_doc_share_error)
            configureAlert(dialog, title, message, R.drawable.ic_upload_error, ResultColor.ERROR)
        }
        // STAGE shows the caller's body as the message; a null body becomes an empty message
        // rather than a fallback string.
        actionType === ActionType.STAGE && type === BaseNotificationActivity.DialogType.SUCCESS -> {
            configureAlert(dialog, title, body ?: "", R.drawable.ic_stage_success, ResultColor.SUCCESS)
        }
        actionType === ActionType.STAGE && type === BaseNotificationActivity.DialogType.ERROR -> {
            // A failed STAGE is shown in the NEUTRAL colour, not ERROR.
            configureAlert(dialog, title, body ?: "", R.drawable.ic_stage_fail, ResultColor.NEUTRAL)
        }
        actionType === ActionType.CONSENT && type === BaseNotificationActivity.DialogType.SUCCESS -> {
            val message = dialog.context.getString(R.string.popup_accept_consent)
            // Passing null hides the title view, whatever title the caller gave.
            configureAlert(dialog, null, message, R.drawable.accepted_terms, ResultColor.SUCCESS)
        }
        actionType === ActionType.GENERIC_ERROR && type === BaseNotificationActivity.DialogType.ERROR -> {
            // These local vals shadow the title parameter, so the caller's title is ignored for
            // generic errors.
            val title = dialog.context.getString(R.string.popup_generic_error_title)
            val message = dialog.context.getString(R.string.popup_generic_error)
            configureAlert(dialog, title, message, R.drawable.ic_err_generic_small, ResultColor.ERROR)
        }
        // From here on PROPERTY, COLLABORATOR, DELETE_COLLABORATOR, EDIT_PERSONAL_DATA and INVITE
        // errors share the same retry message and differ only in icon.
        actionType === ActionType.PROPERTY && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_error_please_retry)
            configureAlert(dialog, title, message, R.drawable.ic_property_error, ResultColor.ERROR)
        }
        actionType === ActionType.COLLABORATOR && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_error_please_retry)
            configureAlert(dialog, title, message, R.drawable.doc_upload_fail, ResultColor.ERROR)
        }
        actionType === ActionType.DELETE_COLLABORATOR && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_error_please_retry)
            configureAlert(dialog, title, message, R.drawable.doc_upload_fail, ResultColor.ERROR)
        }
        actionType === ActionType.EDIT_PERSONAL_DATA && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_error_please_retry)
            configureAlert(dialog, title, message, R.drawable.ic_profile_update, ResultColor.ERROR)
        }
        actionType === ActionType.INVITE && type === BaseNotificationActivity.DialogType.ERROR -> {
            val message = dialog.context.getString(R.string.popup_error_please_retry)
            configureAlert(dialog, title, message, R.drawable.ic_upload_error, ResultColor.ERROR)
        }
        actionType === ActionType.CLOSED_LOAN && type === BaseNotificationActivity.DialogType.ERROR -> {
            // As with the generic error, the shadowing title replaces the caller's title, and the
            // closed loan case uses the NEUTRAL colour.
            val title = dialog.context.getString(R.string.popup_loan_closed_title)
            val message = dialog.context.getString(R.string.popup_loan_closed_body)
            configureAlert(dialog, title, message, R.drawable.ic_loan_closed, ResultColor.NEUTRAL)
        }
    }
}

/**
 * Sets a fixed title, message and icon per ActionType in the snackbar layout. The title argument
 * is used only by the three collaborator branches, where null falls back to a string resource, and
 * declined is read only for INVITE. Any other ActionType leaves the layout's default texts and
 * image but still sets the content and clears the dim.
 */
@SuppressLint("InflateParams")
fun configureInfoSnackbar(dialog: BottomSheetDialog, actionType: ActionType, declined: Boolean?, title: String?) {
    val inflater = dialog.layoutInflater
    val dialogView = inflater.inflate(R.layout.snackbar_generic, null)

    val logo = dialogView.findViewById<ImageView>(R.id.profileImage)
    when (actionType) {
        ActionType.PROPERTY -> {
            dialogView.findViewById<TextView>(R.id.message).text = dialog.context.getString(R.string.saved_property_popup_body)
            dialogView.findViewById<TextView>(R.id.title).text = dialog.context.getString(R.string.saved_property_title)
            logo.setImageResource(R.drawable.ic_snackbar_home)
        }
        ActionType.COLLABORATOR -> {
            dialogView.findViewById<TextView>(R.id.message).text = dialog.context.getString(R.string.invitation_sent_popup_body)
            if (title != null) {
                dialogView.findViewById<TextView>(R.id.title).text = title
            } else {
                dialogView.findViewById<TextView>(R.id.title).text = dialog.context.getString(R.string.invitation_sent_popup_title)
            }
            logo.setImageResource(R.drawable.ic_snackbar_collab)
        }
        ActionType.CANCEL_COLLABORATOR -> {
            dialogView.findViewById<TextView>(R.id.message).text = dialog.context.getString(R.string.invitation_cancelled_popup_body)
            if (title != null) {
                dialogView.findViewById<TextView>(R.id.title).text = title
            } else {
                dialogView.findViewById<TextView>(R.id.title).text = dialog.context.getString(R.string.invitation_cancelled_popup_title)
            }
            logo.setImageResource(R.drawable.ic_snackbar_collab)
        }
        ActionType.DELETE_COLLABORATOR -> {
            dialogView.findViewById<TextView>(R.id.message).text = dialog.context.getString(R.string.invitation_removed_popup_body)
            if (title != null) {
                dialogView.findViewById<TextView>(R.id.title).text = title
            } else {
                dialogView.findViewById<TextView>(R.id.title).text = dialog.context.getString(R.string.invitation_removed_popup_title)
            }
            logo.setImageResource(R.drawable.ic_snackbar_collab)
        }
        ActionType.DELETE_LOAN -> {
            dialogView.findViewById<TextView>(R.id.message).text = dialog.context.getString(R.string.loan_deleted_popup_body)
            dialogView.findViewById<TextView>(R.id.title).text = dialog.context.getString(R.string.loan_deleted_popup_title)
            logo.setImageResource(R.drawable.ic_folder)
        }
        ActionType.EDIT_PERSONAL_DATA -> {
            dialogView.findViewById<TextView>(R.id.message).text = dialog.context.getString(R.string.saved_personal_data_popup_body)
            dialogView.findViewById<TextView>(R.id.title).text = dialog.context.getString(R.string.saved_details_popup_title)
            logo.setImageResource(R.drawable.ic_snackbar_profile)
        }
        ActionType.INVITE -> {
            // Only an explicit true counts as declined; null and false both show the accept texts.
            if (declined == true) {
                dialogView.findViewById<TextView>(R.id.message).text = dialog.context.getString(R.string.invite_decline_success_text)
                dialogView.findViewById<TextView>(R.id.title).text = dialog.context.getString(R.string.invite_decline_success_title)
            } else {
                dialogView.findViewById<TextView>(R.id.message).text = dialog.context.getString(R.string.invite_accept_success_text)
                dialogView.findViewById<TextView>(R.id.title).text = dialog.context.getString(R.string.invite_accept_success_title)
            }
            logo.setImageResource(R.drawable.ic_folder)
        }
        else -> {}
    }
    dialog.setContentView(dialogView)
    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
}

/**
 * Unlike the other builders, this copies title and body straight from the notification, and the
 * whole root view takes the caller's click listener, so a tap anywhere on the sheet triggers it.
 */
@SuppressLint("InflateParams")
fun configureSnackbar(dialog: BottomSheetDialog, notification: NotificationBody, onClickListener: View.OnClickListener) {
    val inflater = dialog.layoutInflater
    val dialogView = inflater.inflate(R.layout.snackbar_generic, null)
    dialogView.findViewById<View>(R.id.rootView).setOnClickListener(onClickListener)
    dialogView.findViewById<TextView>(R.id.message).text = notification.body
    dialogView.findViewById<TextView>(R.id.title).text = notification.title

    val logo = dialogView.findViewById<ImageView>(R.id.profileImage)
    // The icon is chosen by notification subtype: document notifications take the icon tied to
    // their documentStatus, while the cancellation, collaboration and bulk kinds share one icon.
    when (notification.notificationType) {
        is NotificationType.DocumentNotification -> logo.setImageResource((notification.notificationType as NotificationType.DocumentNotification).documentStatus.iconResId)
        is NotificationType.DocumentCancellationNotification, is NotificationType.DocumentCollabNotification, is NotificationType.DocumentBulkNotification, is NotificationType.DocumentCancellationCollabNotification -> logo.setImageResource(R.drawable.ic_doc_cancelled)
        is NotificationType.ApprovalReminderNotification, is NotificationType.OfferReminderNotification -> logo.setImageResource(R.drawable.ic_reminder)
        is NotificationType.InvitationNotification, is NotificationType.InvitationStatusNotification -> logo.setImageResource(R.drawable.ic_snackbar_collab)
        else -> {
            // Any subtype not listed falls back to the ic_bcr_logo drawable over a circle_view_red
            // background, padded so the image sits inside the circle.
            logo.setImageResource(R.drawable.ic_bcr_logo)
            // 8dp padding converted to pixels
            val density = dialog.context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel: density 1.33 gives 10.64 +
            // 0.5 = 11.14, so 11 px, where plain truncation would give 10.
            val px = (8 * density + 0.5f).toInt()
            logo.setPadding(px, px, px, px)
            logo.background = dialog.context.getDrawable(R.drawable.circle_view_red)
        }
    }
    dialog.setContentView(dialogView)
    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
}
