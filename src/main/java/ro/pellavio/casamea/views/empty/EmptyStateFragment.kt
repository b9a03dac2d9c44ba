/*
 * Shows a message, an icon and an optional action button from fields that subclasses fill in
 * before calling super.onViewCreated, which reads them once to set up the view. These fields
 * therefore only take effect if they are set before the view is created; changing them later
 * leaves the shown view as it is. When emptyState is true, the button is restyled as a full-width
 * accent button with larger text. A null callback hides the button.
 */
package ro.pellavio.casamea.views.empty

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R
import ro.pellavio.casamea.core.CountProvider

/**
 * Fragment for presenting an action state.
 *
 * This generic fragment will handle the basis for the display of an action state.
 */
open class EmptyStateFragment : Fragment(), CountProvider {
    private val layoutRes: Int
        get() = R.layout.fragment_action

    /**
     * Returns the same layout that onCreateView inflates.
     */
    override fun getCount() = layoutRes

    internal var messageLabel = ""
    internal var actionLabel = ""
    @DrawableRes
    internal var iconRes: Int = 0
    internal var callback: (() -> Unit)? = null
    /**
     * True makes onViewCreated switch the button to the emphasised style.
     */
    internal var emptyState = false

    /**
     * Sets the button's callback; set before the view is created, since onViewCreated reads it.
     * Null hides the button.
     */
    fun setOnRetryListener(listener: (() -> Unit)?) {
        callback = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.message).text = messageLabel
        requireView().findViewById<QButton>(R.id.actionBtn).text = actionLabel

        if (emptyState) {
            requireView().findViewById<QButton>(R.id.actionBtn).setTextColor(
                    ContextCompat.getColor(context!!, R.color.white)
            )
            requireView().findViewById<QButton>(R.id.actionBtn).setBackgroundColor(
                    ContextCompat.getColor(context!!, R.color.colorAccent)
            )
            val params = requireView().findViewById<QButton>(R.id.actionBtn).layoutParams as ConstraintLayout.LayoutParams
            // A width of 0 in a ConstraintLayout means match constraints, so the button stretches
            // between its horizontal constraints.
            params.width = 0
            requireView().findViewById<QButton>(R.id.actionBtn).layoutParams = params

            // The same default_padding dimension is applied to all four sides.
            val margins = resources.getDimensionPixelSize(R.dimen.default_padding)
            requireView().findViewById<QButton>(R.id.actionBtn).setPadding(margins, margins, margins, margins)
            requireView().findViewById<QButton>(R.id.actionBtn).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }

        requireView().findViewById<ImageView>(R.id.icon).setImageResource(iconRes)

        // The callback becomes the receiver, so invoke() in the click listener calls the function
        // captured here; assigning callback again later does not change what a click does.
        callback?.run {
            requireView().findViewById<QButton>(R.id.actionBtn).setOnClickListener {
                invoke()
            }
        }

        // Checked apart from the run block, so a null callback leaves the button without a
        // listener and also removes it from the layout.
        if (callback == null)
            requireView().findViewById<QButton>(R.id.actionBtn).visibility = View.GONE
    }
}
