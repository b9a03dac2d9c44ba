/*
 * Opens "All stages" for a buyer and taps a finished stage, then builds the StageActivity that tap
 * started. It checks the action bar title, the stage header texts and the document names. It then
 * rebuilds the list fragment's view while keeping the fragment, and waits for the documents to
 * appear again. The class runs on a 360 by 1280 dp screen.
 */
package ro.pellavio.casamea.views.dashboard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.buyerAllStages
import ro.pellavio.casamea.testing.hasText
import ro.pellavio.casamea.testing.recreateView
import ro.pellavio.casamea.testing.tapAndStart
import ro.pellavio.casamea.testing.waitForText

/** A finished stage opened from "All stages" lists its documents. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
class StageActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun stageTappedInAllStagesShowsItsDocuments() {
        val (main, stages) = buyerAllStages()
        // tapAndStart both taps the row with this text and builds the StageActivity it starts, so
        // the title must equal the tapped stage's name.
        val stage = tapAndStart(main, stages, "Analiza dosarului", StageActivity::class.java)
        assertEquals("Analiza dosarului", stage.supportActionBar!!.title)
        waitForText(stage, "Carte de identitate")
        // Each assertion passes the expected text as its message, so a failure names the text that
        // was missing.
        listOf("Stage 1 of", "Finished on 10.02.2024", "Adeverinta de venit").forEach { assertTrue(it, hasText(stage, it)) }
        ScreenReport.print(stage, name = "stage")

        // the list's view made again (the fragment kept) shows the documents again
        recreateView(stage.supportFragmentManager.fragments.first { it is RefreshListFragment })
        // Waiting rather than asserting right away gives the rebuilt view time to fill its list
        // before it is checked.
        waitForText(stage, "Carte de identitate")
    }
}
