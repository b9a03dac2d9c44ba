/*
 * Shows an error screen using the error_content layout and titles the action bar with the network
 * error string. The view model is a NoOpViewModel taken from ViewModelProvider.
 */
package ro.pellavio.casamea.views

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.utils.displayGenericError
import ro.pellavio.casamea.viewmodel.NoOpViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class ErrorActivity : BaseNotificationActivity<NoOpViewModel>() {

    override fun getCount(): Int {
        return R.layout.error_content
    }

    override fun getData(): NoOpViewModel {
        return ViewModelProvider(this).get(NoOpViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)

        supportActionBar?.setTitle(R.string.networkErrorTitle)

        // The safe call means that a layout without an errorFrame view leaves the frame hidden and
        // shows no generic error. When the frame exists, it is made visible before
        // displayGenericError fills it through the fragment manager.
        findViewById<FrameLayout>(ViewIds.errorFrame)?.let { frame ->
            frame.visibility = View.VISIBLE
            this.supportFragmentManager.displayGenericError()
        }
    }

    override fun getTitleRes(): Int {
        return -1
    }
}
