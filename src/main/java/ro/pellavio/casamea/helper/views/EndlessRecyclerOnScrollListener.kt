/*
 * Scroll listener that asks for the next page once the list is scrolled near its end. Each scroll
 * reads fresh counts from the layout manager, and after a request the listener stays in loading
 * state until the item count grows, so one request is never repeated. Subclasses supply
 * onLoadMore, and resetState returns every counter to its start so paging begins again from page
 * 1.
 */
package ro.pellavio.casamea.helper.views

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener(private val mLinearLayoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    private var previousTotal = 0
    private var loading = true
    private val visibleThreshold = 1
    private var firstVisibleItem: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var currentPage = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        visibleItemCount = recyclerView.childCount
        totalItemCount = mLinearLayoutManager.itemCount
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false
                previousTotal = totalItemCount
            }
        }
        // Fires when the last visible item is within visibleThreshold of the end, for example 20
        // items, 5 children and first visible position 14 gives 20 - 5 = 15 <= 14 + 1, so page 1
        // is requested; the last check needs at least one item to have loaded.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold && previousTotal >= visibleThreshold) {
            currentPage++
            onLoadMore(currentPage)
            loading = true
        }
    }

    abstract fun onLoadMore(page: Int)

    fun resetState() {
        previousTotal = 0
        currentPage = 0
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
        loading = true
    }

    companion object {

        private val TAG = EndlessRecyclerOnScrollListener::class.java.simpleName
    }

}
