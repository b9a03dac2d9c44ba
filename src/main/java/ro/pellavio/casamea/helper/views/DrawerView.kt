/*
 * Extends DrawerLayout with closeDrawerThen, which starts closing the drawer and calls the
 * callback right away, without waiting for the drawer to finish closing.
 */
package ro.pellavio.casamea.helper.views

import android.content.Context
import android.util.AttributeSet
import androidx.drawerlayout.widget.DrawerLayout

class DrawerView(context: Context, attrs: AttributeSet?) : DrawerLayout(context, attrs) {

    fun closeDrawerThen(gravity: Int, onDrawerClosed: () -> Unit) {
        super.closeDrawer(gravity)

        onDrawerClosed()
    }
}
