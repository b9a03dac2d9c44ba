/*
 * Shows a bottom sheet titled with a file name and four buttons, and reports the tapped button to
 * a registered ChooserListener as an index from 0 to 3. The title comes from the fragment
 * arguments read in onCreate, so it is set before onCreateView fills the layout. A tap only
 * notifies the listener and leaves the sheet open. Once the sheet is cancelled the listener is
 * cleared, and later taps reach nobody.
 */
package ro.pellavio.casamea.views.chooser

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds

class ChooserDialog : BottomSheetDialogFragment() {

    interface ChooserListener {
        /**
         * The option index follows the button ids in onCreateView: 0 scanBtn, 1 uploadFileBtn, 2
         * uploadBtn, 3 askBtn.
         */
        fun onOptionSelected(option: Int)
    }

    companion object {
        private const val FILENAME = "filename"

        fun getFileNameKey() = FILENAME

        fun newInstance() = ChooserDialog()
    }

    private var listener: ChooserListener? = null
    lateinit var fileName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // If the arguments hold no value under this key, the title becomes an empty string
            // rather than leaving fileName unset.
            fileName = it.getString(FILENAME) ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_chooser, container, false).apply {
            findViewById<TextView>(ViewIds.title).text = fileName
            findViewById<TextView>(ViewIds.scanBtn).setOnClickListener {
                listener?.onOptionSelected(0)
            }
            findViewById<TextView>(ViewIds.uploadFileBtn).setOnClickListener {
                listener?.onOptionSelected(1)
            }
            findViewById<TextView>(ViewIds.uploadBtn).setOnClickListener {
                listener?.onOptionSelected(2)
            }
            findViewById<TextView>(ViewIds.askBtn).setOnClickListener {
                listener?.onOptionSelected(3)
            }
        }
        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener = null
    }

    /**
     * @return a reference to the registered {@link ChooserListener}. It can be null.
     *
     * @see #setListener(ChooserListener)
     */
    fun getListener(): ChooserListener? {
        return listener
    }

    /**
     * Registers the object that will receive user option preference.
     *
     * @param listener The callback
     */
    fun setListener(listener: ChooserDialog.ChooserListener?) {
        this.listener = listener
    }
}
