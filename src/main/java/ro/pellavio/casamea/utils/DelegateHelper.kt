/*
 * Builds a new no-op TextWatcher on each call, so every caller that delegates to it gets its own
 * instance and no watcher is shared between fields.
 */
package ro.pellavio.casamea.utils

import android.text.Editable
import android.text.TextWatcher

object DelegateHelper {

    /**
     * A TextWatcher that does nothing, for delegation by listeners that override only some of
     * its methods.
     */
    fun createTextWatcher(): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }
}
