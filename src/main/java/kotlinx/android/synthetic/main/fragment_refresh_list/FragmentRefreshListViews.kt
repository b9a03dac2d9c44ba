/*
 * The list, error frame and swipe-to-refresh container are offered to both activities and
 * fragments under identical names. Code that reads them looks the same whichever host it runs in.
 */
package kotlinx.android.synthetic.main.fragment_refresh_list

import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ro.pellavio.casamea.R

val Activity.listView: RecyclerView get() = findViewById<RecyclerView>(R.id.listView)
val Activity.errorFrame: FrameLayout get() = findViewById<FrameLayout>(R.id.errorFrame)
val Activity.swipeContainer: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipeContainer)

/**
 * The fragment versions search only the fragment's own view tree and throw while no view exists,
 * whereas the activity versions search the whole window.
 */
val Fragment.listView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.listView)
val Fragment.errorFrame: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.errorFrame)
val Fragment.swipeContainer: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
