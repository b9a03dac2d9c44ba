/*
 * Shows the tutorial text for one stage: the stage code from the intent goes to the view model,
 * and each stageInfoLiveData value sets the toolbar title and the HTML-rendered description. Any
 * auth event sends the user to the error screen and closes this one.
 */
package ro.pellavio.casamea.views

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_stage_info.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.getHtml
import ro.pellavio.casamea.viewmodel.StageViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class StageInfoActivity : BaseNotificationActivity<StageViewModel>() {

    /**
     * After the base handling, every auth event state, null included, opens the error screen.
     */
    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    override fun getTitleRes() = R.string.tracker_stage_tutorial

    override fun getCount() = R.layout.activity_stage_info

    override fun getData() = ViewModelProvider(this)[StageViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // A missing code extra is loaded as an empty string rather than skipped.
        getData().loadStageInfo(intent.getStringExtra(CODE) ?: "")
        getData().stageInfoLiveData.observe(this, Observer {
            toolbar.title = it.name
            description.text = it.descriptionHtml.getHtml()
        })
        // LinkMovementMethod makes links in the rendered HTML respond to taps.
        description.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        private const val CODE = "code"

        fun getCodeKey() = CODE
    }
}
