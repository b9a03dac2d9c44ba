/*
 * Loads the documents of one loan stage and turns them into typed rows for FilesAdapter, and
 * separately fetches descriptive info for a stage code. stage must be assigned before
 * loadFileTypes or onLoanChanged run, since both read it. Results arrive through RxJava
 * subscriptions kept in disposables and are posted to private LiveData. The screen observes them
 * through the read-only fileTypes and stageInfoLiveData properties. Failures are passed to
 * handleError along with a block that posts a content error to the shared error LiveData.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.FilesAdapter
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.DocumentStyle
import ro.pellavio.casamea.models.ScreenHeader
import ro.pellavio.casamea.models.Stage
import ro.pellavio.casamea.models.StageInfo
import ro.pellavio.casamea.models.StageState
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.formatDate
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel

class StageViewModel : BaseUploadViewModel() {


    companion object {
        private val TAG = StageViewModel::class.java.simpleName
    }

    /**
     * Holds the rows built by buildStageItems, exposed read-only through fileTypes.
     */
    private val fileTypesLiveData: MutableLiveData<List<TypedValue>> = MutableLiveData()
    private val stageDescriptionLiveData: MutableLiveData<StageInfo> = MutableLiveData()
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, so it must be
     * set before any load.
     */
    lateinit var stage: Stage

    /**
     * Builds rows in a fixed order: header, optional stage label, then a section title followed by
     * one row per document. A FINISH stage with two documents gives five rows: header, final label
     * with its resolution date, section, document, document. A stage that is neither NEW nor
     * FINISH and has no documents gives only the header.
     */
    private fun buildStageItems(list: List<Document>) {
        val elements = arrayListOf<TypedValue>()
        // The header background depends on whether the current loan is closed.
        val backgroundRes = if (fetchLoan().isClosed()) R.drawable.rectangle_2_copy else R.drawable.bg_header_stage
        elements.add(TypedValue(FilesAdapter.getTypeHeader(), ScreenHeader(app.getString(R.string.header_stage_counter, stage.index, stage.counter), stage.code, backgroundResource = backgroundRes)))

        if (stage.resolution == StageState.NEW) {
            elements.add(TypedValue(FilesAdapter.getTypeStageLabel(), DocumentStyle(R.string.stage_label_future, R.drawable.ic_time, R.color.progressColor)))
        }
        if (stage.resolution == StageState.FINISH) {
            elements.add(TypedValue(FilesAdapter.getTypeStageLabel(), DocumentStyle(R.string.stage_label_final, R.drawable.ic_final, stage.resolution.colorResId,
                stage.resolutionDate.formatDate())))
        }
        // The section title is skipped for an empty list, so no empty section appears.
        if (list.isNotEmpty()) {
            elements.add(TypedValue(FilesAdapter.getTypeSection(), app.getString(R.string.stage_status_section)))
            elements.addAll(list.map { TypedValue(FilesAdapter.getTypeDocument(), it) })
        }
        // postValue lets this run off the main thread; if several lists are posted before the main
        // thread handles them, observers see only the latest.
        fileTypesLiveData.postValue(elements)
    }

    val stageInfoLiveData: LiveData<StageInfo>
        get() {
            return stageDescriptionLiveData
        }

    /**
     * Reloads because the document request is keyed by fetchLoan().id, which now refers to the new
     * loan.
     */
    override fun onLoanChanged() {
        loadFileTypes()
    }

    val fileTypes: LiveData<List<TypedValue>>
        get() {
            return fileTypesLiveData
        }


    @SuppressLint("CheckResult")
    fun loadFileTypes() {
        // The subscription goes into disposables so it is tied to the view model's lifetime.
        // Success builds rows, and errors go to StageLoadErrorHandler.
        disposables.add(
            applySchedulers(repository.fetchLoanDocuments(fetchLoan().id, stage.id))
                .subscribe({ buildStageItems(it) }, StageLoadErrorHandler()))
    }


    @SuppressLint("CheckResult")
    fun loadStageInfo(code: String) {
        disposables.add(
            applySchedulers(repository.fetchStageInfo(code))
                .subscribe({ stageDescriptionLiveData.postValue(it) }, StageInfoErrorHandler()))
    }

    /**
     * Fetch stage list exception handler.
     */
    private inner class StageLoadErrorHandler : Consumer<Throwable> {
        /**
         * Uses the throwable's message, or an empty string when it has none.
         */
        override fun accept(t: Throwable) {
            t.handleError {
                getMutableErrorLiveData().postValue(UiState.ContentError(t.message ?: ""))
            }
        }
    }

    /**
     * Mirrors StageLoadErrorHandler, kept as its own class for the stage info request.
     */
    private inner class StageInfoErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.handleError {
                getMutableErrorLiveData().postValue(UiState.ContentError(t.message ?: ""))
            }
        }
    }

}
