/*
 * These Fragment extension properties call requireView before findViewById, so a read works only
 * while the fragment has a view. Before onCreateView returns, or after onDestroyView, requireView
 * throws IllegalStateException. Every access repeats the lookup for the invite form's blur view,
 * save button, and its email and invite fields with their wrappers.
 */
package kotlinx.android.synthetic.main.fragment_collab_add_collab

import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.welmeren.qbutton.QButton
import eightbitlab.com.blurview.BlurView
import ro.pellavio.casamea.R

val Fragment.blurView: BlurView get() = requireView().findViewById<BlurView>(R.id.blurView)
val Fragment.saveInvite: QButton get() = requireView().findViewById<QButton>(R.id.saveInvite)
val Fragment.email: TextInputEditText get() = requireView().findViewById<TextInputEditText>(R.id.email)
val Fragment.emailWrapper: TextInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.emailWrapper)
val Fragment.invite: TextInputEditText get() = requireView().findViewById<TextInputEditText>(R.id.invite)
val Fragment.inviteWrapper: TextInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.inviteWrapper)
