/*
 * Builds the typed rows for the loans list and sends each built list once through a
 * SingleLiveEvent. reload zips pending invitations and the loans summary, both fetched on io
 * threads, into buildItems, which adds section headers, invitation rows and loan rows. loadPage
 * fetches one paged slice and builds loan rows, adding header-like rows only for page 0. Both
 * paths share the firstPage flag, which each entry point sets before its fetch and which decides
 * whether header rows are built. Fetch errors end in handleError, with a ContentError as the
 * fallback.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.LoansListAdapter
import ro.pellavio.casamea.models.Applicant
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class LoansViewModel : BaseViewModel() {

    @Inject
    lateinit var app: Application

    init {
        App.graph.inject(this)
    }

    /**
     * True while the next build starts the list; only then are header, archive or empty rows
     * added.
     */
    private var firstPage = true

    // An event: each load's rows reach the screen once, so a recreated screen that loads again
    // does not get the last rows a second time.
    private val loansLiveData = SingleLiveEvent<List<TypedValue>>()

    override fun onLoanChanged() {

    }

    /**
     * Build the data list to display in the Loans list.
     * @param collaborations - the collaborations list
     * @param loans - the loans list
     * @param loadPage - if this is a paging load (infinite scroll) or reload (initial load or swipe refresh)
     */
    private fun buildItems(
        collaborations: List<Invitation>? = null,
        loans: List<Applicant>,
        loadPage: Boolean = false
    ) {
        // Trace: reload with 2 invitations and 3 loans gives invite header, one invite row, loans
        // header and 3 loan rows, 6 in all; loadPage(0) with 3 loans gives an archive row and 3
        // loan rows; loadPage(2) gives only 3 loan rows.
        val items = ArrayList<TypedValue>()

        if (firstPage) {
            if (!loadPage) {
                // Only reload passes collaborations; the paging call leaves them null and skips
                // the invite section.
                if (collaborations != null) {
                    items.add(
                        TypedValue(
                            LoansListAdapter.TYPE_SECTION_INVITE,
                            app.getString(
                                R.string.label_new_invitations,
                                collaborations.size
                            )
                        )
                    )

                    // The invite row holds its own copy of the whole list; an empty list shows a
                    // placeholder row, while the header still shows the count 0.
                    if (collaborations.isNotEmpty()) {
                        items.add(
                            TypedValue(
                                LoansListAdapter.TYPE_INVITE,
                                ArrayList(collaborations)
                            )
                        )
                    } else {
                        items.add(TypedValue(LoansListAdapter.TYPE_INVITE_EMPTY, Any()))
                    }
                }

                items.add(
                    TypedValue(
                        LoansListAdapter.TYPE_SECTION_LOANS,
                        app.getString(R.string.label_active_loans, loans.size)
                    )
                )
            } else {
                // On page 0 the archive row is added only when there are loans to follow it.
                if (loans.isNotEmpty()) {
                    items.add(TypedValue(LoansListAdapter.TYPE_LOANS_ARCHIVE, Any()))
                }
            }

            if (loans.isEmpty()) {
                items.add(
                    TypedValue(
                        LoansListAdapter.TYPE_LOAN_EMPTY,
                        app.getString(
                            if (loadPage) R.string.collab_empty_loans_text //there is no "collaborations" section available in this case
                            else R.string.collab_no_active_loans_text //there may be "collaborations" section available in this case
                        )
                    )
                )
            } else {
                for (loan in loans) {
                    items.add(TypedValue(LoansListAdapter.TYPE_LOAN, loan))
                }
            }
        } else {
            // Later pages append only loan rows, with no headers or empty row.
            for (loan in loans) {
                items.add(TypedValue(LoansListAdapter.TYPE_LOAN, loan))
            }
        }

        loansLiveData.postValue(items) // reload() builds the rows inside Single.zip, on an io thread
    }

    private fun fetchPendingInvitations(): Single<List<Invitation>> {
        // Each Single subscribes on io, so inside Single.zip the two fetches run concurrently.
        return repository.getPendingInvitations().subscribeOn(Schedulers.io())
    }

    private fun fetchLoansSummary(): Single<List<Applicant>> {
        return repository.getLoansSummary(false).subscribeOn(Schedulers.io())
    }

    /**
     * This is used to load the data on paging (infinite scroll)
     */
    @SuppressLint("CheckResult")
    fun loadPage(page: Int = 0) {
        // Page 0 starts the list again, so its rows get the header-like rows.
        firstPage = page == 0

        disposables.add(
            repository.fetchLoansPaged(true, false, page)
                .applySchedulers()
                .subscribe(
                    {
                        // An empty page builds nothing and sends no event, and firstPage keeps its
                        // value.
                        if (!it.isEmpty()) {
                            buildItems(loans = it, loadPage = true)
                            firstPage = false
                        }
                    },
                    LoansErrorConsumer(this)
                )
        )
    }

    /**
     * This is used to load/reload the data (on initial load list or swipe refresh)
     */
    fun reload() {
        firstPage = true

        disposables.add(
            Single.zip(
                fetchPendingInvitations(),
                fetchLoansSummary(),
                BiFunction<List<Invitation>, List<Applicant>, Any> { invitations, loans ->
                    buildItems(invitations, loans)
                }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(LoansErrorHandler(this))
                .subscribe()
        )
    }

    val loans: LiveData<List<TypedValue>>
        get() {
            return loansLiveData
        }

    /**
     * Error path for loadPage: logs the message, then defers to handleError with a ContentError
     * fallback.
     */
    private class LoansErrorConsumer(
        private val viewModel: LoansViewModel
    ) : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(e: Throwable) {
            Log.i(TAG, e.localizedMessage ?: "")
            viewModel.handleError(e) {
                viewModel.getMutableErrorLiveData().setValue(
                    UiState.ContentError(e.localizedMessage ?: "")
                )
            }
        }

    }

    /**
     * Used as the onErrorReturn mapper in reload, so its Unit result becomes the stream's value.
     */
    private class LoansErrorHandler(
        private val viewModel: LoansViewModel
    ) : Function<Throwable, Unit> {

        override fun apply(t: Throwable) {
            //Default to content error
            viewModel.handleError(t) {
                viewModel.getMutableErrorLiveData().setValue(
                    UiState.ContentError(t.localizedMessage ?: "")
                )
            }
        }
    }

    companion object {

        /**
         * Log tag used by LoansErrorConsumer.
         */
        val TAG: String = LoansViewModel::class.java.simpleName
    }
}
