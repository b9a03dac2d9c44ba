/*
 * Lists informative documents from an InformativeDocsViewModel in a RecyclerView, with transparent
 * dividers the size of small_margin. Tapping a document logs an analytics event and opens
 * PreviewDocumentActivity. The document is passed as a parcelable produced by proxyParcel. Auth
 * events of type ActionError add a generic error dialog, and the home button closes the screen.
 */
package ro.pellavio.casamea.views

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.adapters.DocumentAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.viewmodel.InformativeDocsViewModel
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import ro.pellavio.casamea.views.document.PreviewDocumentActivity

class InformativeDocumentsListActivity : BaseNotificationActivity<InformativeDocsViewModel>(), DocumentAdapter.OnDocumentClickListener{
    companion object {
        private val TAG = InformativeDocumentsListActivity::class.java.simpleName
    }

    private var adapter: DocumentAdapter? = null

    /**
     * This is lateinit, so a document click before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var proxyParcel: BundleWrapper

    private fun updateAdapter(list : List<Document>) {
        // The first call creates the adapter from a new ArrayList copy of the list and attaches it
        // to docsList. Later calls only hand the new items to the existing adapter through
        // setItems.
        if (adapter == null) {
            adapter = DocumentAdapter(ArrayList(list), this)
            adapter?.listener = this
            findViewById<RecyclerView>(ViewIds.docsList).adapter = adapter
        } else {
            adapter?.setItems(list)
        }
    }

    override fun onDocumentClick(document: Document) {
        // The event is recorded before navigation, under the preview-file category with the
        // informative preview action, labelled with the document name.
        analytics.logCollabEvent(this,
                R.string.tracker_cat_preview_file,
                R.string.tracker_cat_preview_file_collab,
                R.string.tracker_action_preview_informative,
                document.name)
        openPreview(document)
    }

    private fun openPreview(document: Document) {
        startActivity(Intent(this, PreviewDocumentActivity::class.java).apply {
            // The document travels wrapped by proxyParcel, under the key returned by
            // BaseDocumentViewModel.DOCUMENT.
            putExtra(BaseDocumentViewModel.DOCUMENT, proxyParcel.toParcelable(document))
        })
    }

    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)

        // The base handling runs for every state, and only an ActionError adds the generic error
        // dialog on top of it.
        if (state is UiState.ActionError) {
            showDialog(BaseNotificationActivity.DialogType.ERROR, ActionType.GENERIC_ERROR)
        }
    }

    override fun getCount(): Int {
        return R.layout.activity_list_documents
    }

    override fun getTitleRes(): Int {
        return R.string.tracker_informative_documents
    }

    override fun getData(): InformativeDocsViewModel {
        return ViewModelProvider(this).get(InformativeDocsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The injector receives this activity's intent wrapped in IntentExtrasProvider, so any
        // values it supplies can come from the launch extras.
        App.graph.createDashboardListInjector(IntentExtrasProvider(intent)).inject(this)

        findViewById<RecyclerView>(ViewIds.docsList).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(ViewIds.docsList).addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.small_margin)
                .build())

        // The list is filled once, from the view model's current documents. Nothing in this class
        // observes later changes.
        updateAdapter(getData().documents)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = getString(R.string.informativeDocsTitle)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                // Home finishes this activity rather than building a new parent, returning to
                // whatever screen is beneath it in the task.
                finish()
                true
            }
            else ->
                 super.onOptionsItemSelected(item)
        }
    }
}
