package ro.pellavio.casamea.views.start

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.utils.getBooleanPreference
import ro.pellavio.casamea.utils.replaceFragment
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.viewmodel.start.StartViewModel
import ro.pellavio.casamea.views.LoginActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class StartActivity : BaseNotificationActivity<StartViewModel>()
{
    override fun getCount() = R.layout.activity_start

    override fun getTitleRes(): Int
    {
        // -1 is returned in place of a string resource for this screen.
        return -1
    }

    override fun getData() = ViewModelProvider(this).get(StartViewModel::class.java)

    override fun handleNotification(body: NotificationBody?)
    {
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        // Runs on every creation, so a saved successful login always skips straight to login.
        checkSavedLogin()
    }

    private fun checkSavedLogin()
    {
        // A previous successful login skips the onboarding
        if (applicationContext.getBooleanPreference("loggedSuccessfully"))
        {
            goToLogin()
        }
        else
        {
            replaceFragment(
                this, R.id.content, OnBoardingFragment()
            )
        }
    }

    private fun goToLogin()
    {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtras(this.intent)
        intent.putExtra(LoginViewModel.getClientIdKey(), getData().getClientId())
        intent.putExtra(LoginViewModel.getNotificationKey(), getData().getNotificationParcel())
        startActivity(intent)
        // Finishing here means Back from login leaves the app instead of showing an empty start
        // screen.
        finish()
    }

    fun openChooseAccount()
    {
        val intent = Intent(this, ChooseAccountActivity::class.java)
        intent.putExtra(LoginViewModel.getNotificationKey(), getData().getNotificationParcel())
        // This screen is not finished, so Back from the role choice returns to the onboarding.
        startActivity(intent)
    }
}
