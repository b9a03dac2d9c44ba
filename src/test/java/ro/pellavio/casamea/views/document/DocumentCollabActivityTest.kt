/*
 * Opens a document's history by id and waits until the title shows the loaded document. It then
 * picks the collaborators item from the options menu and builds the activity that the menu
 * started. Finally it waits for a collaborator's name, showing the list holds the people whose
 * role covers this document's type.
 */
package ro.pellavio.casamea.views.document

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.testing.waitForText

/** The buyer asks who can see a document: the collaborators whose role covers its type. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentCollabActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    @Test
    fun collaboratorsMenuListsWhoSeesTheDocument() {
        signIn()
        val history = Robolectric.buildActivity(DocumentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DocumentActivity::class.java).putExtra("doc_id", 204L))
            .setup().get()
        // Waiting on the title makes sure the document has loaded before its menu is clicked.
        idleUntil { history.title == "Raport de evaluare" }
        // clickMenuItem runs the activity's menu handler as a real tap would; the intent it starts
        // is only recorded, not launched.
        shadowOf(history).clickMenuItem(R.id.action_collab)

        val collab = Robolectric.buildActivity(DocumentCollabActivity::class.java,
            shadowOf(history).nextStartedActivity).setup().get()
        waitForText(collab, "Ion Vasile")
        ScreenReport.print(collab, name = "document-collaborators")
    }
}
