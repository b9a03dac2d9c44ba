/*
 * Shows the details of one Stage. onCreate injects dependencies, reads the Stage from the launch
 * intent into StageViewModel, sets the action bar title to its name and places a
 * RefreshListFragment in the content container. A result from a child screen that reports a
 * deletion shows a success dialog and reloads file types, and auth action errors show an error
 * dialog.
 */
package ro.pellavio.casamea.views.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.replaceFragment
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.models.Stage
import ro.pellavio.casamea.viewmodel.StageViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class StageActivity : BaseNotificationActivity<StageViewModel>() {

    companion object {
        private val TAG = StageActivity::class.java.simpleName
        /**
         * Exposes the intent extra key through a getter so callers can build the launch intent
         * with the same key that onCreate reads.
         */
        val stageKey: String get() = STAGE
        private var STAGE = "stage"
    }

    override fun getData(): StageViewModel = ViewModelProvider(this).get(StageViewModel::class.java)
    override fun getTitleRes(): Int = R.string.tracker_stage_details
    override fun getCount(): Int = R.layout.activity_stage

    /**
     * Filled by the injection in onCreate; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var proxyParcel: BundleWrapper

    override fun handleAuthEvent(uiState: UiState?) {
        super.handleAuthEvent(uiState)
        (uiState as? UiState.ActionError)?.let {
            showResultDialog(DialogType.ERROR, it.actionType, it.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Log.d(TAG, "$requestCode $resultCode")
        if (resultCode == Activity.RESULT_OK) {
            intent?.let {
                // A missing deletion flag defaults to false, so other OK results do nothing; if
                // the name extra is absent, the dialog receives null.
                if (it.getBooleanExtra(MainActivity.getIsDeletedKey(), false)) {
                    showResultDialog(DialogType.SUCCESS, ActionType.DELETE, it.getStringExtra(MainActivity.getDocumentNameKey()))
                    // Reloads file types so the deleted document no longer appears.
                    data.loadFileTypes()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before proxyParcel is read on the next line, because the injection is what sets
        // it.
        App.graph.createScanSubcomponent(PermissionHelperFactory(this), IntentExtrasProvider(intent)).inject(this)

        // The cast throws if the extra is missing or is not a Stage.
        data.stage = proxyParcel.getExtra(STAGE) as Stage

        supportActionBar?.title = data.stage.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        replaceFragment(R.id.content, RefreshListFragment())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action bar Up arrow behaves the same as the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
