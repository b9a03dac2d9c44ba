/*
 * Gives a NotificationService its LoanHelper from outside that class through the static
 * injectLoanHelper; the Provider field is typed for the same LoanHelper.
 */
package ro.pellavio.casamea.services.notification;

import javax.inject.Provider;
import ro.pellavio.casamea.utils.LoanHelper;

public final class NotificationService_MembersInjector {
    private Provider<LoanHelper> loanHelperProvider;

    public static void injectLoanHelper(NotificationService instance, LoanHelper loanHelper) {
        // Replaces any earlier helper; the field must stay accessible from this class.
        instance.loanHelper = loanHelper;
    }
}
