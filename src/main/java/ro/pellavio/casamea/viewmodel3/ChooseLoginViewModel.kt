/*
 * Backs the choose-login screen. It maps the tapped login tag to a client id and holds the
 * notification handed to it, so that notification can be passed on as a Parcelable. The app
 * context comes from App.graph during construction.
 */
package ro.pellavio.casamea.viewmodel3

import android.app.Application
import android.os.Parcelable
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class ChooseLoginViewModel : BaseViewModel() {

    @Inject
    lateinit var app: Application

    private var notification: NotificationBody? = null

    init {
        App.graph.inject(this)
    }

    override fun onLoanChanged() {
    }

    // The collaborator login tag uses its own client id.
    fun resolveClientId(tag: String): String {
        val clientId: String
        // The tag must equal the login_collab string exactly; any other tag, the empty one
        // included, gets the mobile client id.
        if (tag == app.getString(R.string.login_collab)) {
            clientId = "YOUR_COLLAB_CLIENT_ID"
        } else {
            clientId = "YOUR_MOBILE_CLIENT_ID"
        }

        return clientId
    }


    fun getNotificationParcel(): Parcelable? =
        BundleWrapper(null).toParcelable(notification)


    /**
     * Only stores the value: the last call wins, and null clears it.
     */
    override fun handleNotification(notification: NotificationBody?) {
        this.notification = notification
    }
}
