/*
 * Stores a LoanHelper on a FileAdapter via a static method. The target field has to stay visible
 * to this package for direct assignment.
 */
package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.utils.LoanHelper;

public final class FileAdapter_MembersInjector {

    private javax.inject.Provider<LoanHelper> loanHelperProvider;

    public static void injectLoanHelper(FileAdapter instance,
                                        LoanHelper loanHelper) {
        // Writes the field directly, with no null check, replacing any earlier value.
        instance.loanHelper = loanHelper;
    }

}
