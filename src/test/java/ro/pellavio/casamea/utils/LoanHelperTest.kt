/*
 * Unit tests of LoanHelper's handling of a login response and of notifications. They parse JSON
 * with the app's own Gson from ApiConfig, so the test data is read the way the app reads it.
 * signedIn feeds a minimal LoginResponse with the given loanRolesMap. notification builds a
 * NotificationBody whose type is a nested JSON object.
 */
package ro.pellavio.casamea.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import ro.pellavio.casamea.bootstrap.ApiConfig
import ro.pellavio.casamea.models.UserRole
import ro.pellavio.casamea.services.response.LoginResponse
import ro.pellavio.casamea.services.response.NotificationBody

@RunWith(AppTestRunner::class)
class LoanHelperTest {
    private val gson = ApiConfig().createGson()

    /**
     * The user's mappedCode, u-1, is the identifier that the notifications in the second test are
     * matched against.
     */
    private fun signedIn(roles: String) = LoanHelper().apply {
        applyLoginResponse(gson.fromJson("""{"token":"t","user":{"mappedCode":"u-1","firstName":"Ana",
            "lastName":"Pop","tcStatus":"TC_ACCEPTED"},"loanRolesMap":$roles}""", LoginResponse::class.java))
    }

    private fun notification(user: String, type: String) = gson.fromJson(
        """{"userIdentifier":"$user","title":"t","body":"b","type":$type}""", NotificationBody::class.java)

    @Test
    fun loginSelectsTheFirstLoanOfTheRoleMapOrNone() {
        val buyer = signedIn("""[{"loanId":101,"loanRole":"BUYER","loanStatus":"IPR"},{"loanId":102,"loanRole":"BUYER","loanStatus":"FINISH"}]""")
        // Loan 101 is chosen because it comes first in the map, even though 102 is also a buyer
        // loan.
        assertEquals(101L, buyer.loan.id)
        assertEquals(UserRole.BUYER, buyer.roleOnLoan)
        val noLoan = signedIn("[]")
        // With an empty map there is still a loan object, with id 0, and the role is null.
        assertEquals(0L, noLoan.loan.id)
        assertNull(noLoan.roleOnLoan)
    }

    @Test
    fun notificationsMatchTheUserAndTheLoanTheyName() {
        val helper = signedIn("""[{"loanId":101,"loanRole":"BUYER","loanStatus":"IPR"}]""")
        // Same user and same loan, 101, so it matches.
        assertTrue(helper.matchesNotification(notification("u-1", """{"type":"DOCUMENT","loanId":101,"documentId":1,"docStatus":"ACCEPTED"}""")))
        // Same user but another loan, 102, so it does not match.
        assertFalse(helper.matchesNotification(notification("u-1", """{"type":"DOCUMENT","loanId":102,"documentId":1,"docStatus":"ACCEPTED"}""")))
        // A different user never matches, even for a type that names no loan.
        assertFalse(helper.matchesNotification(notification("u-2", """{"type":"INVITATION"}""")))
        // An INVITATION names no loan, so for this user it matches on the user alone.
        assertTrue(helper.matchesNotification(notification("u-1", """{"type":"INVITATION"}""")))
    }
}
