/*
 * Entry screen that checks the device for root with RootBeer before anything else runs. On a
 * rooted device it shows a non-cancelable dialog whose phone numbers are linked as tel: URIs, and
 * OK closes the activity. Otherwise it forwards the launch intent's extras to StartActivity.
 */
package ro.pellavio.casamea.views.start

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.scottyab.rootbeer.RootBeer
import ro.pellavio.casamea.R

class SplashActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        val rootBeer = RootBeer(applicationContext)
        // Rooted devices only get a dialog that closes the app
        if (rootBeer.isRooted())
        {
            val textView = TextView(this)

            val linkifiedText = SpannableString(getText(R.string.popup_rooted_device))
            // Phone numbers matched by Patterns.PHONE become tap-to-dial links, and the filters
            // normalize each match into a dialable number.
            Linkify.addLinks(
                linkifiedText,
                Patterns.PHONE,
                "tel:",
                Linkify.sPhoneNumberMatchFilter,
                Linkify.sPhoneNumberTransformFilter
            )

            textView.text = linkifiedText

            // A custom TextView holds the linked text as the dialog's view and is padded evenly by
            // big_margin.
            val padding: Int = resources.getDimensionPixelSize(
                R.dimen.big_margin
            )
            textView.setPadding(padding, padding, padding, padding)
            // Without LinkMovementMethod the linked spans render but ignore taps.
            textView.movementMethod = LinkMovementMethod.getInstance()

            val builder =
                AlertDialog.Builder(this)
            builder.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener
            {
                override fun onClick(dialog: DialogInterface, which: Int)
                {
                    finish()
                }
            })
            // Back and outside taps can't dismiss the dialog, so OK is the only way out.
            builder.setCancelable(false)
            builder.setView(textView)

            builder.create().show()
        }
        else
        {
            // Finishing the splash keeps Back from returning to it. A tapped push's data extras
            // (the launcher gets them) go on to login, whose parseNotificationIntent reads them.
            startActivity(Intent(this, StartActivity::class.java).putExtras(intent))
            finish()
        }
    }
}
