/*
 * Shows the terms and conditions in a WebView and records the user's acceptance. TermsViewModel
 * reads its state from the launch intent and loads the HTML. On acceptance it emits an event,
 * which this activity turns into navigation to either the collaborator name editor or a screen the
 * view model names by class. The agreement line under the page links into the terms, and the login
 * button is enabled only while the checkbox is ticked. When the screen is opened from settings,
 * the accept area is hidden and the terms are read-only.
 */
package ro.pellavio.casamea.views.start

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel3.TermsViewModel
import ro.pellavio.casamea.views.ErrorActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import ro.pellavio.casamea.views.settings.CollabEditNameActivity
import ro.pellavio.casamea.views.settings.CollabProfileActivity

class TermsActivity: BaseNotificationActivity<TermsViewModel>()
{
    companion object
    {
        private const val ACTIVITY_NAME = "activity_name"
        private const val FROM_SETTINGS = "from_settings"

        fun getActivityNameKey(): String
        {
            return ACTIVITY_NAME
        }

        fun getFromSettingsKey(): String
        {
            return FROM_SETTINGS
        }
    }

    override fun getCount(): Int
    {
        return R.layout.activity_terms
    }

    override fun getTitleRes(): Int
    {
        return -1
    }

    override fun handleAuthEvent(authEvent: UiState?)
    {
        super.handleAuthEvent(authEvent)

        // After the base handling, every auth event ends on ErrorActivity and closes this screen.
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    override fun getData() = ViewModelProvider(this).get(TermsViewModel::class.java)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)


        // Reads the intent directly, so it doesn't depend on initFromIntent having run.
        trackScreenView()

        // Must run before hideLoginLayout and the navigation observer, which read the state it
        // sets.
        getData().initFromIntent(intent)
        findViewById<ImageView>(ViewIds.back).setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                onBackPressed()
            }
        })
        // Needed for the evaluateJavascript call in the agreement link below.
        findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true

        val firstTextPart = SpannableString(getString(R.string.login_agree_tc1))
        val underlinedText = SpannableString(getString(R.string.login_agree_tc2))
        val lastTextPart = SpannableString(getString(R.string.login_agree_tc3))

        // The middle part is drawn bold in the accent color and without an underline.
        val cs: ClickableSpan = object: ClickableSpan()
        {
            // Scrolls the loaded terms to their fourth section
            override fun onClick(widget: View)
            {
                findViewById<WebView>(ViewIds.webView).evaluateJavascript("document.getElementById(\"section4\").scrollIntoView()", null)
            }

            override fun updateDrawState(ds: TextPaint)
            {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.isFakeBoldText = true
                ds.color = this@TermsActivity.applicationContext.resources.getColor(R.color.colorAccent)
            }
        }

        // The span covers the whole middle string. EXCLUSIVE_EXCLUSIVE keeps text inserted at its
        // edges out of the link.
        underlinedText.setSpan(cs, 0, underlinedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val builder = SpannableStringBuilder()
        builder.append(firstTextPart)
        builder.append(underlinedText)
        builder.append(lastTextPart)

        findViewById<TextView>(ViewIds.acceptTCtxt).text = builder

        // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight hides
        // the tap flash.
        findViewById<TextView>(ViewIds.acceptTCtxt).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(ViewIds.acceptTCtxt).highlightColor = Color.TRANSPARENT

        // loadTerms starts the fetch, and each emitted HTML string replaces the page.
        getData().loadTerms()
        getData().getTerms().observe(this, object: Observer<String?>
        {
            override fun onChanged(content: String?)
            {
                findViewById<WebView>(ViewIds.webView).setBackgroundColor(Color.TRANSPARENT)
                // A null base URL loads the string as standalone HTML in utf-8.
                findViewById<WebView>(ViewIds.webView).loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
                // The checkbox is made clickable only once terms content has arrived.
                findViewById<AppCompatCheckBox>(ViewIds.acceptTCcb).isClickable = true
            }
        })
        findViewById<AppCompatCheckBox>(ViewIds.acceptTCcb).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener
        {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
            {
                // The button's enabled state and background both follow the checkbox: accent when
                // ticked, disabledColor otherwise.
                findViewById<QButton>(ViewIds.btnLogin).isEnabled = isChecked
                findViewById<QButton>(ViewIds.btnLogin).setBackgroundColor(
                    if (isChecked)
                        ContextCompat.getColor(this@TermsActivity, R.color.colorAccent)
                    else
                        ContextCompat.getColor(
                            this@TermsActivity,
                            R.color.disabledColor
                        )
                )
            }
        })

        hideLoginLayout()

        findViewById<QButton>(ViewIds.btnLogin).setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Only starts acceptance. Navigation waits for the getAcceptTerms emission handled
                // below.
                getData().acceptTerms()
            }
        })

        getData().getAcceptTerms().observe(this, object: Observer<Boolean?>
        {
            override fun onChanged(checked: Boolean?)
            {
                // Opens the profile editor or the screen named by the view model
                val targetIntent: Intent
                // Every emission navigates, whatever its Boolean value. Collaborators with an
                // incomplete name go to the name editor, marked as not from settings. Everyone
                // else goes to the class named by getActivityName2.
                if (isCollab(applicationContext) && getData().hasIncompleteName())
                {
                    targetIntent = Intent(this@TermsActivity, CollabEditNameActivity::class.java)
                    targetIntent.putExtra(CollabProfileActivity.FROM_SETTINGS, false)
                    targetIntent.putExtras(getData().ensureNotificationIntent())
                    startActivity(targetIntent)
                }
                else
                {
                    // getActivityName2 must return a fully qualified class name, or Class.forName
                    // throws ClassNotFoundException.
                    val clazz = Class.forName(getData().getActivityName2())
                    targetIntent = Intent(this@TermsActivity, clazz)
                    targetIntent.putExtras(getData().ensureNotificationIntent())
                    startActivity(targetIntent)
                }
                // Finishes this activity and the ones below it in the task that share its
                // affinity, so Back can't return to any of them.
                finishAffinity()
            }
        })
    }

    private fun trackScreenView()
    {
        // Defaults to false, so a missing extra labels the screen as reached from login.
        val name = if (intent.getBooleanExtra(FROM_SETTINGS, false))
        {
            "settings"
        }
        else
        {
            "login"
        }

        analytics.setScreen(
            this,
            getString(if (isCollab(this)) R.string.tracker_terms_conditions_collab else R.string.tracker_terms_conditions, name)
        )
    }

    private fun hideLoginLayout()
    {
        // Relies on the state stored by initFromIntent.
        if (getData().isFromSettings())
        {
            findViewById<ConstraintLayout>(ViewIds.loginLayout).visibility = View.GONE
        }
    }
}
