/*
 * Builds the ordered list of typed rows for the files section of the current loan and publishes it
 * through fileTypesLiveData. A loan change from loanHelper's subscription reaches onLoanChanged.
 * Once the loan is loaded and no upload is running, that calls publishItems with the loan's
 * documents and unknown-type document, then notifyConditionsPending. publishItems appends a
 * header, then progress and empty-state rows for non-collaborators, then to-do and status sections
 * split by shouldBeUploaded, and always ends with an upload row.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.FilesAdapter
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.LoanStatus
import ro.pellavio.casamea.models.ProgressInfo
import ro.pellavio.casamea.models.ScreenHeader
import ro.pellavio.casamea.models.TextImageResources
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.models.UserRole
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel

/**
 * Used for modifying Files section whenever the loan changes.
 */
class FetchFilesViewModel : BaseUploadViewModel() {

    companion object {
        private val TAG: String = FetchFilesViewModel::class.java.simpleName
        private var CONDITIONS_PENDING = "CONDITIONS_PENDING"
    }

    private val fileTypesData = MutableLiveData<List<TypedValue>>()
    val fileTypesLiveData: LiveData<List<TypedValue>>
        get() = fileTypesData

    private val loanConditionsLiveData = MutableLiveData<String>()

    /**
     * Adds one existing-unknown-documents row only when the unknown-type document has at least one
     * file; a null document or file list adds nothing.
     */
    private fun addFilesSection(allDocs: ArrayList<TypedValue>, unknownType: Document?) {
        unknownType?.files?.let {
            if (it.isNotEmpty())
                allDocs.add(TypedValue(FilesAdapter.getTypeUnknownDocsExisting(), null))
        }
    }

    /**
     * Non-collaborators get the current stage name and code with a line built from stage index and
     * counter, e.g. 2 and 5 via header_stage_counter; collaborators get the buyer's full name and
     * the property residence or address.
     */
    private fun addHeader(items: ArrayList<TypedValue>) {
        if (!isCollab(app.applicationContext)) {
            val stage = fetchLoan().currentStage

            items.add(
                TypedValue(FilesAdapter.getTypeHeader(), ScreenHeader(stage.name, stage.code,
                        app.getString(R.string.header_stage_counter,
                                stage.index, stage.counter))))
        } else {
            items.add(TypedValue(FilesAdapter.getTypeHeader(), ScreenHeader(fetchLoan().buyer.getFullName(), null,
                    loanHelper.getPropertyDetails().getResidenceOrAddress(), false,
                    R.drawable.bg_header_all_stages)))
        }
    }

    private fun notifyConditionsPending() {
        // Publishes the marker only for a buyer on a loan in CONDITIONS_PENDING status; otherwise
        // the LiveData keeps its previous value.
        if (fetchLoan().status == LoanStatus.CONDITIONS_PENDING && loanHelper.getUserRole() == UserRole.BUYER)
            loanConditionsLiveData.value = CONDITIONS_PENDING
    }

    private fun publishItems(infoDocs: List<Document>?, unknownType: Document?) {
        val allDocs = ArrayList<TypedValue>()
        addHeader(allDocs)

        if (!isCollab(app.applicationContext)) {
            allDocs.add(TypedValue(FilesAdapter.getTypeStageProgress(), ProgressInfo(fetchLoan().currentStage.progress)))

            if (isFirstStage()) {
                val firstStageEmptyState = TextImageResources(R.string.dashboard_empty_state_first_stage,
                        R.drawable.img_gdpr)

                allDocs.add(TypedValue(FilesAdapter.getTypeEmptyToDo(), firstStageEmptyState))
            }
        }

        // The to-do section needs at least one document whose shouldBeUploaded is true;
        // collaborators see the count in its title, e.g. 2 of 5 documents gives 2.
        if (infoDocs?.any { it.shouldBeUploaded() } == true) {
            val count = infoDocs!!.asSequence().count { it.shouldBeUploaded() }
            val title: String = if (!isCollab(app.applicationContext))
                app.getString(R.string.dashboard_todo_section)
            else {
                app.getString(R.string.dashboard_todo_section_collab, count)
            }
            allDocs.add(TypedValue(FilesAdapter.getTypeSection(), title))
            allDocs.addAll(infoDocs.asSequence().filter { it.shouldBeUploaded() }.map { TypedValue(FilesAdapter.getTypeDocument(), it) }.toList())

        } else if (!isFirstStage()) {
            if (!isCollab(app.applicationContext)) {
                allDocs.add(TypedValue(FilesAdapter.getTypeEmptyToDo(), TextImageResources(
                        R.string.dashboard_empty_state,
                        R.drawable.empty_to_do)))
            }
        }

        // With an empty document list all() is true, so the status section then appears only when
        // unknown files exist. Example: stage 2, non-collaborator, three documents with one to
        // upload, no unknown files gives header, progress, to-do title, one document, status
        // title, two documents, upload row.
        if (!infoDocs!!.all { it.shouldBeUploaded() } || unknownType?.files?.isNotEmpty() == true) {
            allDocs.add(TypedValue(FilesAdapter.getTypeSection(),
                    app.getString(R.string.dashboard_status_section)))

            addFilesSection(allDocs, unknownType)

            allDocs.addAll(infoDocs.asSequence().filterNot { it.shouldBeUploaded() }.map { TypedValue(FilesAdapter.getTypeDocument(), it) }.toList())
        }

        // The upload row is appended last in every case.
        allDocs.add(TypedValue(FilesAdapter.getTypeUnknownDocsUpload(), Any()))

        this.fileTypesData.value = allDocs
    }

    private fun isFirstStage() = fetchLoan().currentStage.index == 1

    @SuppressLint("CheckResult")
    override fun observeLoanChanges() {
        loanHelper.subscribe({
            onLoanChanged()
        }, { error ->
            handleError(error) {
                mutableErrorLiveData.value = UiState.ContentError(error.message.orEmpty())
            }
        })
    }

    override fun onLoanChanged() {
        // Skipped while an upload is in progress, so the list is not rebuilt mid-upload.
        if (loanHelper.isLoanLoaded() && !isUploadingFile()) {
            publishItems(fetchLoan().documents, fetchLoan().unknownTypeDocument)
            notifyConditionsPending()
        }
    }
}
