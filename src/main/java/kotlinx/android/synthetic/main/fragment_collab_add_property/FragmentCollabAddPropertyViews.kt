/*
 * Reaches the add-property form's address, city and residence fields, two input wrappers and save
 * button through the fragment's root view on each read. requireView throws IllegalStateException
 * when no view exists, so reads belong between onCreateView and onDestroyView. An id missing from
 * the layout fails the non-null type instead.
 */
package kotlinx.android.synthetic.main.fragment_collab_add_property

import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R

val Fragment.address: TextInputEditText get() = requireView().findViewById<TextInputEditText>(R.id.address)
val Fragment.city: TextInputEditText get() = requireView().findViewById<TextInputEditText>(R.id.city)
val Fragment.residence: TextInputEditText get() = requireView().findViewById<TextInputEditText>(R.id.residence)
val Fragment.addressWrapper: TextInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.addressWrapper)
val Fragment.cityWrapper: TextInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.cityWrapper)
val Fragment.saveAddress: QButton get() = requireView().findViewById<QButton>(R.id.saveAddress)
