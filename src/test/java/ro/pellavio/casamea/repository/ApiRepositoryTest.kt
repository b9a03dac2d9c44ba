/*
 * Drives ApiRepository, as the app injects it into a LoginViewModel, against one stub backend
 * shared by the whole class. The tests cover an unauthenticated call, token parsing from a
 * redirect fragment, and a sign-in followed by loan reads and a PDF upload and download.
 * signInToken runs the buyer login flow, and the later tests rebuild the graph with its token
 * before calling repository().
 */
package ro.pellavio.casamea.repository

import android.content.Intent
import android.net.Uri
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import ro.pellavio.casamea.App
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.authorize
import ro.pellavio.casamea.utils.FileRequestBody
import ro.pellavio.casamea.utils.parseFragmentToJson
import ro.pellavio.casamea.viewmodel.LoginViewModel

/** ApiRepository, as the app's graph builds it, against the stubs backend. */
@RunWith(AppTestRunner::class)
class ApiRepositoryTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /** The graph App built from the URL setting; the view model is injected as the app does it. */
    private fun repository(): ApiRepository = LoginViewModel().repository

    /**
     * Builds the auth URL for the buyer client id and lets authorize follow it to its redirect. It
     * then parses that URL's fragment to JSON, logs in with it, and returns the session token.
     */
    private fun signInToken(): String {
        val login = LoginViewModel()
        login.initClientId(Intent().putExtra("client_id", BUYER_CLIENT_ID))
        val json = Uri.parse(authorize(login.buildAuthUrl())).parseFragmentToJson()
        return repository().login(json).blockingGet().token
    }

    @Test
    fun injectedRepositoryReachesTheBackendOfTheSetting() {
        // Without a token the stubs backend refuses the session check: the call reached it.
        assertEquals(401, repository().validateSession().execute().code())
    }

    @Test
    fun redirectTokenKeepsItsSlashesEqualsCommasAndColons() {
        // The token holds slashes, a colon, a comma and trailing equals signs, and all must come
        // through the fragment parse unchanged; access_token and token_type arrive as accessToken
        // and tokenType.
        val json = Uri.parse("https://portal.example/home/#/login?a=b&access_token=ab/c:d,e==&token_type=bearer").parseFragmentToJson()
        assertEquals("ab/c:d,e==", json.getString("accessToken"))
        assertEquals("bearer", json.getString("tokenType"))
    }

    @Test
    fun loginThenAuthorizedCallsParseTheLoan() {
        // The graph is rebuilt with the token before repository() is called, so the new view model
        // gets a repository that sends it.
        App.instance.initGraph(signInToken())
        val repository = repository()
        assertTrue(repository.validateSession().execute().isSuccessful)
        // In the stub data, loan 101 sits in stage PROPERTY_DOCS with three documents and three
        // stages.
        val loan = repository.fetchLoanDetails(101, true).blockingGet()
        assertEquals("PROPERTY_DOCS", loan.currentStage.code)
        assertEquals(3, loan.documents!!.size)
        assertEquals(3, repository.getStages(101).blockingGet().size)
    }

    @Test
    fun uploadedPdfAppearsInHistoryAndDownloadsBack() {
        App.instance.initGraph(signInToken())
        val repository = repository()
        val pdf = File.createTempFile("act", ".pdf").apply { writeBytes("%PDF-1.4\n% casa mea\n%%EOF\n".toByteArray()) }
        repository.uploadDocument(204, pdf, FileRequestBody(pdf)).blockingGet()
        val history = repository.fetchDocumentHistory(204).blockingGet()
        assertEquals(DocumentStatus.UPLOADED, history.first().documentStatus)
        val fileId = repository.fetchDocument(204).blockingGet().currentFile!!.id
        // The downloaded bytes must equal the uploaded file exactly.
        assertArrayEquals(pdf.readBytes(), repository.downloadDocumentFile(204, fileId).execute().body()!!.bytes())
    }
}
