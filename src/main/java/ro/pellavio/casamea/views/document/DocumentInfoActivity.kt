/*
 * Displays a document type's help screen: its name, its HTML description, an optional preview
 * image and, when a template exists, a button that downloads it. onCreate reads the stage code,
 * document code and final flag from the intent and asks the view model to load the info. The
 * documentTypeDescription observer binds each part and then reveals the actions bar if an action
 * button is shown. Saving the template waits for the storage write permission, after which
 * onGranted enqueues a DownloadManager request built by the view model. Auth errors replace this
 * screen with ErrorActivity.
 */
package ro.pellavio.casamea.views.document

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.squareup.picasso.Picasso
import eightbitlab.com.blurview.RenderScriptBlur
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_document_info.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.bootstrap.UrlProvider
import ro.pellavio.casamea.models.DocumentTypeInfo
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.getHtml
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.viewmodel.DocumentViewModel
import ro.pellavio.casamea.views.ErrorActivity
import ro.pellavio.casamea.views.base.PermissionFragment

class DocumentInfoActivity : PermissionFragment<DocumentViewModel>() {

    /**
     * This runs once the storage permission requested by the save button is granted.
     */
    override fun onGranted() = enqueueDownload()

    override fun getCount() = R.layout.activity_document_info

    companion object {
        private val ID = "id"
        private val DOC_CODE = "code"
        private val STAGE_CODE = "stageCode"
        private val IS_FINAL = "isFinal"
        fun getIdKey() = ID
        fun getDocCodeKey() = DOC_CODE
        fun getStageCodeKey() = STAGE_CODE
        fun getIsFinalKey() = IS_FINAL
    }

    private fun updateActionsVisibility() {
        // This only makes the actions bar visible; when neither button shows, the bar keeps
        // whatever visibility the layout gave it.
        if (uploadDoc.visibility == View.VISIBLE || saveForm.visibility == View.VISIBLE) {
            actions.visibility = View.VISIBLE
        }
    }

    @field:Inject
    lateinit var picasso: Picasso

    override fun getData(): DocumentViewModel {
        return ViewModelProvider(this).get(DocumentViewModel::class.java)
    }

    private fun enqueueDownload() {
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The view model builds the request; bindTemplate has already stored the template in it as
        // docUrl.
        downloadManager.enqueue(getData().buildDownloadRequest())
    }

    private fun loadFileImage(documentTypeInfo: DocumentTypeInfo) {
        if (!documentTypeInfo.images.isNullOrEmpty()) {
            // The first image path loses its first character before being appended to the API
            // base, so "/files/a.png" becomes base + "files/a.png". If there are no images or the
            // joined string is not a valid URL, the image view is hidden instead.
            val path = UrlProvider().getApiUrl() + documentTypeInfo.images?.get(0)?.drop(1)
            if (URLUtil.isValidUrl(path)) {
                picasso.load(path)
                        .into(fileImage)
                return
            }
        }
        fileImage.visibility = View.GONE
    }

    private fun bindTitleAndDescription(documentTypeInfo: DocumentTypeInfo) {
        toolbar.title = documentTypeInfo.name
        // The name is kept in the view model for the upload analytics event logged in onCreate.
        getData().docName = documentTypeInfo.name
        if (documentTypeInfo.descriptionHtml != null) {
            description.text = documentTypeInfo.descriptionHtml?.getHtml()
        }
    }

    private fun bindTemplate(documentTypeInfo: DocumentTypeInfo) {
        if (documentTypeInfo.template != null) {
            saveForm.visibility = View.VISIBLE
            // The template is stored in the view model ahead of the permission request, because
            // the download is only built in the grant callback.
            getData().docUrl = documentTypeInfo.template!!
            saveForm.setOnClickListener {
                requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    override fun handleAuthEvent(uiState: UiState?) {
        super.handleAuthEvent(uiState)
        // After the base handling, this screen is always replaced by ErrorActivity.
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    override fun getTitleRes(): Int {
        return if (isCollab(this)) R.string.tracker_document_tutorial_collab else R.string.tracker_document_tutorial
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.createPermissionComponent(PermissionHelperFactory(this)).inject(this)
        toolbar.setNavigationOnClickListener { finish() }

        val windowBackground = window.decorView.background
        val rootView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        // The blur draws over the window content, repaints the window background behind it, and
        // refreshes itself as that content changes.
        blurView.setupWith(rootView)
        blurView.setFrameClearDrawable(windowBackground)
        blurView.setBlurAlgorithm(RenderScriptBlur(this))
        blurView.setBlurRadius(0.1f)
        blurView.setBlurAutoUpdate(true)

        val docCode = intent.getStringExtra(getDocCodeKey()) ?: ""
        val stageCode = intent.getStringExtra(getStageCodeKey()) ?: ""
        // isFinal is set before loadDocumentTypeInfo runs. Missing extras become an empty code or
        // false.
        getData().isFinal = intent.getBooleanExtra(getIsFinalKey(), false)
        getData().loadDocumentTypeInfo(stageCode, docCode)

        getData().documentTypeDescription.observe(this, Observer {
            if (it != null) {
                bindTitleAndDescription(it)
                loadFileImage(it)
                bindTemplate(it)
                updateActionsVisibility()
            }
        })
        description.movementMethod = LinkMovementMethod.getInstance()

        // canUpload is read once here, so the button does not follow later changes in the view
        // model.
        uploadDoc.visibility = if (getData().canUpload) View.VISIBLE else View.GONE
        uploadDoc.setOnClickListener {
            // A collaborator just goes back. Otherwise the tap is logged with the document name,
            // and RESULT_OK is returned to the caller.
            if (isCollab(this)) {
                onBackPressed()
            } else {
                analytics.logCollabEvent(this, R.string.tracker_cat_upload, R.string.tracker_cat_upload_collab, R.string.tracker_action_upload_tutorial, getData().docName)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
