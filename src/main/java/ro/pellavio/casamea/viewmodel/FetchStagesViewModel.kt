/*
 * Loads the current loan's stages from the repository, sorts them by index and publishes a header
 * row followed by one row per stage through stageLiveData. Construction injects the Application
 * used for strings, and every loan change reruns loadStages. The header switches to the approved
 * title, text and product icon once the loan is finished.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.StageAdapter
import ro.pellavio.casamea.models.ScreenHeader
import ro.pellavio.casamea.models.Stage
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.viewmodel2.BaseViewModel

/**
 * Used for publishing the header and stage items, reloaded whenever the loan changes.
 */
class FetchStagesViewModel : BaseViewModel() {

    companion object {
        val TAG: String = FetchStagesViewModel::class.java.simpleName
    }

    @Inject
    lateinit var app: Application

    private val stageData = MutableLiveData<List<TypedValue>>()

    init {
        App.graph.inject(this)
    }

    val stageLiveData: LiveData<List<TypedValue>>
        get() = stageData

    /**
     * Falls back to an empty string when the product has no process description.
     */
    val productText: String
        get() {
            return if (fetchLoan().product.hasProcessDescription())
                fetchLoan().product.processDescription
            else
                ""
        }

    private fun buildStageItems(stageList: List<Stage>) {
        val counter = stageList.size

        // Every stage gets the total count as its counter, e.g. five stages each get counter 5.
        stageList.forEach { it.counter = counter }

        val allStages = ArrayList<TypedValue>()

        val headerTitle = if (fetchLoan().isFinished())
            app.getString(R.string.loan_approved_title)
        else
            app.getString(R.string.header_all_stages_title)

        // A finished loan wins over a loaded one; before the loan is loaded the subtitle stays
        // empty.
        val headerSubtitle = when {
            fetchLoan().isFinished() -> app.getString(R.string.loan_approved_text)
            loanHelper.isLoanLoaded() -> productText
            else -> ""
        }

        val headerIcon = if (fetchLoan().isFinished())
            R.drawable.section_produs
        else
            R.drawable.bg_header_all_stages

        allStages.add(TypedValue(StageAdapter.typeHeader, ScreenHeader(headerTitle, null,
                headerSubtitle, backgroundResource = headerIcon)))

        allStages.addAll(stageList.map { TypedValue(StageAdapter.typeStage, it) })

        this.stageData.value = allStages
    }

    override fun onLoanChanged() = loadStages()

    /**
     * A stage opens only while the loan is unfinished and loanHelper reports that stage id as
     * available.
     */
    fun isStageClickable(stage: Stage) = !fetchLoan().isFinished()
            && loanHelper.isStageAvailable(stage.id)

    @SuppressLint("CheckResult")
    fun loadStages() {
        // The subscription is kept in disposables; results are sorted by index first, so stages
        // with indexes 3, 1, 2 are listed 1, 2, 3.
        disposables.add(applySchedulers(repository.getStages(fetchLoan().id))
                .subscribe({
                    buildStageItems(it.sortedBy { it.index })
                }, { error ->
                    handleError(error) {
                        Log.e(TAG, error.message.orEmpty())
                        mutableErrorLiveData.value = UiState.ContentError(error.message.orEmpty())
                    }
                }))
    }
}
