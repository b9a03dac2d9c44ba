/*
 * Base activity for document screens that links the download, delete and share menu actions to a
 * BaseDocumentViewModel. Whether each menu item is shown follows the view model. That rule is
 * applied when the menu is first built, and again each time fetchedDocument emits, through the
 * stored menu reference. Download asks for the storage permission, and only onGranted goes on to
 * the subclass's loadDocument. Share shows a loading dialog and calls startShare; the later
 * shareFile emission closes the dialog and opens a PDF share chooser. Delete asks for confirmation
 * and logs analytics, and the deleteFileData emission then finishes the screen with the view
 * model's result intent.
 */
package ro.pellavio.casamea.views.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import java.io.File
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.views.document.PreviewDocumentActivity

abstract class BaseDocumentActivity<T : BaseDocumentViewModel> : PermissionFragment<T>() {

    /**
     * Never assigned in this class; reading it before a subclass sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var proxyParcel: BundleWrapper
    /**
     * Kept so the fetchedDocument observer can change item visibility later; it stays null until
     * onCreateOptionsMenu receives a non-null menu.
     */
    private var optionsMenu: Menu? = null

    /**
     * Only called from onGranted, so a document is loaded only once the storage permission asked
     * for by the download action is granted.
     */
    abstract fun loadDocument()

    private fun shareFile(file: File) {
        // The package name is used as the FileProvider authority, so the provider in the manifest
        // must be declared with that same authority.
        val uri = FileProvider.getUriForFile(this, this.packageName, file)
        if (file.exists()) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "application/pdf"
            // Lets the app chosen to receive the file open the content URI without needing its own
            // storage access.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
            try {
                startActivity(Intent.createChooser(sendIntent, getString(R.string.labelShareDoc)))
            } catch (ex: ActivityNotFoundException) {
                // Do nothing
            }

        }
    }

    private fun trackDeleteEvent() {
        // Unknown files are logged in their own category with no document name; other files also
        // send the name, with an action that depends on the screen.
        if (data.isUnknownFile) {
            getAnalytics().logCollabEvent(
                    this,
                    R.string.tracker_cat_delete_unknown,
                    R.string.tracker_cat_delete_unknown_collab,
                    R.string.tracker_action_delete_unknown
            )

        } else {
            // The same delete is reported differently for the preview screen and for the history
            // screen.
            val action = if (this is PreviewDocumentActivity) R.string.tracker_action_delete_preview else R.string.tracker_action_delete_history
            getAnalytics().logCollabEvent(
                    this,
                    R.string.tracker_cat_delete_file,
                    R.string.tracker_cat_delete_file_collab,
                    action,
                    data.getDocumentName()
            )
        }
    }

    override fun handleAuthEvent(state: UiState?) {
        if (state is UiState.ActionError) {
            showDialog(DialogType.ERROR, state.actionType, state.message)
        } else super.handleAuthEvent(state)
    }

    override fun onGranted() {
        loadDocument()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Updates the items whenever the document changes; if the menu does not exist yet,
        // onCreateOptionsMenu applies the same three rules itself.
        data.fetchedDocument.observe(this, Observer {
            val menu = optionsMenu
            if (menu != null) {
                setMenuItemVisible(menu, R.id.action_download, data.hasDownloadableFile())
                setMenuItemVisible(menu, R.id.action_delete, data.isFileReady)
                setMenuItemVisible(menu, R.id.action_share, data.hasCurrentFile())
            }
        })
        data.shareFile.observe(this, Observer {
            // Closes the loading dialog that the share menu action opened before it called
            // startShare.
            dismissLoadingDialog()
            shareFile(it)
        })
        data.deleteFileData.observe(this, Observer {
            // The view model builds the result intent, so the screen that opened this one gets the
            // outcome of the delete.
            val resultIntent = data.buildResultIntent()
            finishActivity(resultIntent)
        })
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_preview_document, menu)
        if (menu != null) {
            optionsMenu = menu
        }
        // MenuBuilder is a restricted API, hence the SuppressLint; this makes item icons show in
        // the overflow menu.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        setMenuItemVisible(menu, R.id.action_download, data.hasDownloadableFile())
        setMenuItemVisible(menu, R.id.action_delete, data.isFileReady)
        setMenuItemVisible(menu, R.id.action_share, data.hasCurrentFile())
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow enabled in onCreate acts like Back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_delete -> {
                val builder = AlertDialog.Builder(this, R.style.DialogTheme)
                builder.setTitle(R.string.dialogDeleteDoc_title)
                builder.setMessage(R.string.dialogDeleteDoc_message)
                builder.setPositiveButton(R.string.ok) { dialog, which ->
                    trackDeleteEvent()
                    data.startDownload()
                }
                builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                val dialog: Dialog = builder.create()
                dialog.show()
                return true
            }
            R.id.action_download -> {
                // Loading continues in onGranted only after permission is granted.
                requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                return true
            }
            R.id.action_share -> {
                // The loading dialog stays up until the shareFile LiveData emits.
                showLoadingDialog()
                data.startShare()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    companion object {
        private val TAG: String = BaseDocumentActivity::class.java.simpleName
    }

}
