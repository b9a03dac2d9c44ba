/*
 * Sends a collaborator invitation, made of a free-text message and an email address, through the
 * activity-scoped EditCollabViewModel. On view creation it injects dependencies, logs a screen
 * name built from the invitation's loan role, and sets up a blur view over the activity's content.
 * The send button validates the email, shows a loading dialog, tracks an event and calls
 * sendInvite with the trimmed texts. Action errors come back through handleState as an error
 * dialog. Typing in either field clears that field's error.
 */
package ro.pellavio.casamea.views.collaborators

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import eightbitlab.com.blurview.RenderScriptBlur
import kotlinx.android.synthetic.main.fragment_collab_add_collab.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.utils.trackEvent
import ro.pellavio.casamea.collaborator.viewmodel.EditCollabViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity as BaseActivity
import ro.pellavio.casamea.views.base.BaseFragment
import java.util.Locale

class AddCollaboratorFragment : BaseFragment<EditCollabViewModel>() {
    /**
     * Returns true when the email is empty or fails the Patterns.EMAIL_ADDRESS match, and sets the
     * field error in that case. The click listener treats true as a reason to stop. The invite
     * text is not checked here.
     */
    private fun validateEmail(): Boolean {
        if (email.text.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email.text.toString()).matches()) {
            emailWrapper.error = getString(R.string.form_label_email_error)
            return true
        }

        return false
    }

    override fun handleState(state: UiState?) {
        when(state) {
            is UiState.ActionError -> (activity as BaseActivity<*>).showDialog(BaseActivity.DialogType.ERROR, ActionType.COLLABORATOR, state.message)
            else -> super.handleState(state)
        }
    }

    /**
     * Silences the lint warning for the toLowerCase call without a locale in the click listener.
     * The screen-name line passes Locale.getDefault() explicitly.
     */
    @SuppressLint("DefaultLocale")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        App
            .graph
            .inject(this)

        // If the invitation, loanRole or role is null, the format argument is null. Otherwise a
        // role such as "BUYER" becomes "Buyer" before it is formatted into the screen name.
        analytics.setScreen(activity, getString(R.string.tracker_buyer_invite_collab, getData().invitation?.loanRole?.role?.toLowerCase(Locale.getDefault())?.capitalize()))

        val decorView = activity!!.window.decorView
        val viewGroup = decorView.findViewById<View>(android.R.id.content) as ViewGroup
        val windowBackground = decorView.background

        // The blur reads from the activity's content root and clears each frame with the window
        // background. Auto update redraws it as the content underneath changes.
        blurView
            .setupWith(viewGroup)
            .setFrameClearDrawable(windowBackground)
            .setBlurAlgorithm(RenderScriptBlur(activity))
            .setBlurRadius(0.1f).setBlurAutoUpdate(true)

        saveInvite.setOnClickListener {
            if (validateEmail()) return@setOnClickListener

            (activity as BaseActivity<*>).showLoadingDialog()

            analytics.trackEvent(context, R.string.tracker_cat_collab, R.string.tracker_action_collab_add, getData().invitation?.loanRole?.role?.toLowerCase()?.capitalize())
            getData().sendInvite(invite.text.toString().trim(), email.text.toString().trim())
        }

        email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                emailWrapper.error = null
            }
        })

        invite.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inviteWrapper.error = null
            }
        })
    }

    override fun getData() = ViewModelProvider(activity!!).get(EditCollabViewModel::class.java)

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun hideLoading() {}

    override fun retryLoading() {}

    override fun getCount() = R.layout.fragment_collab_add_collab
}
