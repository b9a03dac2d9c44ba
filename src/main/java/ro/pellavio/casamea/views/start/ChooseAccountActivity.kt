package ro.pellavio.casamea.views.start

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.viewmodel.start.ChooseLoginViewModel
import ro.pellavio.casamea.views.LoginActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class ChooseAccountActivity : BaseNotificationActivity<ChooseLoginViewModel>()
{
    private fun goToLogin(role: String)
    {
        // The tag must hold the role name and is mapped to a client id here, so the button layout
        // and the view model have to agree on the role strings.
        val targetCid = getData().resolveClientId(role)
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra(LoginViewModel.getClientIdKey(), targetCid)
        intent.putExtra(LoginViewModel.getNotificationKey(), getData().getNotificationParcel())
        // Finishing removes the role choice from the back stack, so Back from login does not
        // return here.
        startActivity(intent)
        finish()
    }

    override fun getCount() = R.layout.activity_login_choose

    override fun getTitleRes() = R.string.tracker_role_select

    override fun getData() = ViewModelProvider(this).get(ChooseLoginViewModel::class.java)

    override fun handleNotification(body: NotificationBody?)
    {

    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        // Each role button carries its role in the view tag
        findViewById<QButton>(ViewIds.loginCollab).setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // The tag must be a non-null String, or this cast throws on click.
                goToLogin(v.tag as String)
            }
        })

        findViewById<QButton>(ViewIds.loginBuyer).setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View)
            {
                goToLogin(v.tag as String)
            }
        })

        findViewById<ImageView>(ViewIds.back).setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View)
            {
                onBackPressed()
            }
        })
    }
}
