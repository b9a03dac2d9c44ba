/*
 * Collects a property's address, city and residence, prefills them from the activity-scoped
 * EditCollabViewModel and sends them back through saveProperty. On view creation it asks the view
 * model to load details, injects dependencies, logs the screen and observes the property LiveData
 * to fill the fields. A click on the save button runs validateAddress, shows a loading dialog,
 * tracks an event and passes the trimmed texts on. Action errors come back through handleState as
 * an error dialog. Typing in a field clears that field's error.
 */
package ro.pellavio.casamea.views.collaborators

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.fragment_collab_add_property.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.utils.trackEvent
import ro.pellavio.casamea.collaborator.viewmodel.EditCollabViewModel
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.views.base.BaseNotificationActivity as BaseActivity
import ro.pellavio.casamea.views.base.BaseFragment

class AddAddressFragment : BaseFragment<EditCollabViewModel>() {
    /**
     * Returns true when the form is invalid, and the click listener uses true as its signal to
     * stop. Both fields are checked without an early return, so both errors can show at once.
     * Residence is not checked, so it may be saved empty.
     */
    private fun validateAddress(): Boolean {
        var invalid = false

        if (address.text.isNullOrEmpty()) {
            addressWrapper.error = getString(R.string.form_label_address_error)
            invalid = true
        }

        if (city.text.isNullOrEmpty()) {
            cityWrapper.error = getString(R.string.form_label_city_error)
            invalid = true
        }

        return invalid
    }

    /**
     * Only ActionError is handled here, as an error dialog tagged with ActionType.PROPERTY. Every
     * other state, including null, goes to the base class.
     */
    override fun handleState(state: UiState?) {
        when(state) {
            is UiState.ActionError -> (activity as BaseActivity<*>).showDialog(BaseActivity.DialogType.ERROR, ActionType.PROPERTY, state.message)
            else -> super.handleState(state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData().loadPropertyDetails()

        App
            .graph
            .inject(this)

        analytics.setScreen(activity, R.string.tracker_buyer_add_address)

        // A null value leaves the fields as they are. Each non-null emission replaces whatever the
        // user has typed, because setText overwrites the field's text.
        getData().getPropertyLiveData().observe(viewLifecycleOwner, Observer<PropertyDetails?> {
            if (it != null) {
                address.setText(it.address)
                city.setText(it.city)
                residence.setText(it.residence)
            }
        })

        saveAddress.apply {
            text = getData().getContinueLabel()

            setOnClickListener {
                if (validateAddress()) return@setOnClickListener

                (activity as BaseActivity<*>).showLoadingDialog()

                analytics.trackEvent(this@AddAddressFragment.context, R.string.tracker_cat_address, R.string.tracker_action_buyer_add_address)
                getData().saveProperty(address.text.toString().trim(), city.text.toString().trim(), residence.text.toString().trim())
            }
        }

        address.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                addressWrapper.error = null
            }
        })

        city.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                cityWrapper.error = null
            }
        })
    }

    /**
     * Each call builds a provider on the activity, so the same EditCollabViewModel instance is
     * shared with other fragments of that activity rather than owned by this one. It throws if the
     * fragment is not attached to an activity.
     */
    override fun getData() = ViewModelProvider(activity!!).get(EditCollabViewModel::class.java)

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun hideLoading() {}

    override fun retryLoading() {}

    override fun getCount() = R.layout.fragment_collab_add_property
}
