/*
 * Finds the archived loans list, its swipe-to-refresh container and the error frame by id on each
 * read. The same three names, with the same ids, are also declared for activities in the refresh
 * list package.
 */
package kotlinx.android.synthetic.main.activity_view_archived_loans

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ro.pellavio.casamea.R

val Activity.listView: RecyclerView get() = findViewById<RecyclerView>(R.id.listView)
val Activity.swipeContainer: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
val Activity.errorFrame: FrameLayout get() = findViewById<FrameLayout>(R.id.errorFrame)
