/*
 * Tests how NoOpViewModel.handleHttpException maps HTTP codes and error bodies onto its LiveData.
 * The calls run in sequence on one model, and each assertion reads the value right after its call.
 * The callback counts only the codes left to the caller.
 */
package ro.pellavio.casamea.viewmodel2

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.ResultMessage
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel.NoOpViewModel

/** The global error paths every view model takes for an HTTP failure. */
@RunWith(AppTestRunner::class)
class BaseViewModelTest {
    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    /**
     * For example, code 10002 gives errorMessage "m10002", which is the message the ActionError
     * assertion expects.
     */
    private fun body(code: Int) = ResponseBody.create(MediaType.get("application/json"),
        """{"errorCode":$code,"errorMessage":"m$code"}""")

    @Test
    fun httpErrorsBecomeSessionClosedLoanCollaboratorAndNoLoanStates() {
        val model = NoOpViewModel()
        var other = 0
        // A 401 with no body posts Loading to the error LiveData.
        model.handleHttpException(401) { other++ }
        assertEquals(UiState.Loading, model.getErrorLiveData().value)
        // A 403 with error code 10003 goes to the loan-closed LiveData as Idle.
        model.handleHttpException(403, body(10003)) { other++ }
        assertEquals(UiState.Idle, model.getLoanClosedLiveData().value)
        // A 400 with code 10002 becomes an ActionError that carries the body's message and the
        // COLLABORATOR action.
        model.handleHttpException(400, body(10002)) { other++ }
        assertEquals(UiState.ActionError("m10002", ActionType.COLLABORATOR), model.getErrorLiveData().value)
        // A 404 with no body becomes a ContentError that carries the name of
        // ERROR_MESSAGE_NO_LOAN.
        model.handleHttpException(404) { other++ }
        assertEquals(UiState.ContentError(ResultMessage.ERROR_MESSAGE_NO_LOAN.name), model.getErrorLiveData().value)
        model.handleHttpException(400, body(10000)) { other++ }
        model.handleHttpException(500) { other++ }
        // Only the last two calls, 400 with 10000 and 500, reach the callback; the four cases
        // above do not call it.
        assertTrue(other == 2)
    }
}
