package ro.pellavio.casamea.views.dashboard

import ro.pellavio.casamea.adapters.FilesAdapter
import ro.pellavio.casamea.adapters.LoansListAdapter
import ro.pellavio.casamea.adapters.StageAdapter
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.di.AppComponent
import ro.pellavio.casamea.models.Stage
import ro.pellavio.casamea.viewmodel.FetchStagesViewModel
import ro.pellavio.casamea.viewmodel.SharedViewModel
import ro.pellavio.casamea.viewmodel.LoansViewModel
import ro.pellavio.casamea.viewmodel.StageViewModel
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.views.base.BaseFragment

/*
 * Names the dashboard screens call. Each one only forwards to the member that does the work under
 * another name.
 */

/**
 * The argument names the screens pass; the component names them permBind and paramsModule.
 */
internal fun AppComponent.createScanSubcomponent(permissionHelperFactory: PermissionHelperFactory,
                                                 intentExtras: IntentExtrasProvider) =
    createScanSubcomponent(permBind = permissionHelperFactory, paramsModule = intentExtras)

internal fun AppComponent.createLoanComponent(intentExtras: IntentExtrasProvider) =
    createDashboardListInjector(intentExtras)

internal fun AppComponent.plus(intentExtras: IntentExtrasProvider) = createDashboardListInjector(intentExtras)

internal fun BaseFragment<*>.getAnalytics() = analytics

internal val BaseViewModel.refreshDataLiveData get() = getRefreshDataLiveData()

internal val BaseViewModel.responseLiveData get() = getResponseLiveData()

internal val BaseUploadViewModel.progress get() = getProgress2()

internal val BaseUploadViewModel.progress2 get() = getProgress2()

internal val BaseUploadViewModel.uploadingLiveData get() = getUploadingLiveData()

internal val BaseUploadViewModel.documentLiveData get() = getDocumentLiveData()

internal fun BaseUploadViewModel.document() = document

internal val SharedViewModel.loanExistsLiveData get() = loanExists

/**
 * Each current-stage signal sends the pager back to its first page.
 */
internal val SharedViewModel.scrollToFirstPageLiveData get() = currentStage

internal val SharedViewModel.loanFinalisedLiveData get() = getLoanFinalisedLiveData()

internal val SharedViewModel.loanFetchedLiveData get() = loanFetched

internal val SharedViewModel.shouldFetchLiveData get() = shouldFetch

internal fun FetchStagesViewModel.getProductText() = productText

/**
 * The current stage is the one whose tap switches to the current-stage tab.
 */
internal fun FetchStagesViewModel.isCurrentStage(stage: Stage) = isStageClickable(stage)

internal val LoansViewModel.loansLiveData get() = loans

internal val StageViewModel.fileTypesLiveData get() = fileTypes

internal fun StageAdapter.setListener(listener: StageAdapter.StageListener) {
    this.listener = listener
}

internal fun FilesAdapter.setListener(listener: FilesAdapter.FilesAdapterListener) {
    this.listener = listener
}

internal fun LoansListAdapter.setListener(listener: LoansListAdapter.LoansListener) {
    this.listener = listener
}
