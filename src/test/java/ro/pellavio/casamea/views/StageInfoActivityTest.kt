/*
 * Checks that tapping the current stage's header on the buyer's dashboard opens the stage info
 * screen. That screen loads the stage's tutorial text and shows the stage name in the toolbar.
 */
package ro.pellavio.casamea.views

import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.buyerCurrentStage
import ro.pellavio.casamea.testing.tapAndStart
import ro.pellavio.casamea.testing.waitForText

/** The current stage's header opens the stage's tutorial, loaded by its code. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StageInfoActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun stageHeaderOpensItsDescription() {
        val (main, current) = buyerCurrentStage()
        // Returns the activity the tapped header launched, typed as StageInfoActivity.
        val info = tapAndStart(main, current, "Stage 2 of", StageInfoActivity::class.java)
        // The tutorial arrives after the screen is up, so the test waits for its text before
        // checking the title.
        waitForText(info, "Notarul si evaluatorul te pot ajuta")
        assertEquals("Documentele imobilului", info.findViewById<Toolbar>(R.id.toolbar)!!.title)
        ScreenReport.print(info, name = "stage-info")
    }
}
