/*
 * Reaches the tutorial screen's skip button and view pager through findViewById on every read, so
 * use them only after the layout is set.
 */
package kotlinx.android.synthetic.main.activity_collab_tutorial

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R

val Activity.btnOnBoardingSkip: QButton get() = findViewById<QButton>(R.id.btnOnBoardingSkip)
val Activity.onBoardingViewPager: ViewPager get() = findViewById<ViewPager>(R.id.onBoardingViewPager)
