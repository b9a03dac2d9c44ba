/*
 * Assigns a LoanHelper directly into SearchResultsAdapter's public lateinit field, whose backing
 * field Java can reach. The method is static and needs no injector object.
 */
package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.utils.LoanHelper;

public final class SearchResultsAdapter_MembersInjector {

    private javax.inject.Provider<LoanHelper> loanHelperProvider;

    public static void injectLoanHelper(SearchResultsAdapter instance,
                                        LoanHelper loanHelper) {
        // Writes the field directly, with no null check, replacing any earlier value.
        instance.loanHelper = loanHelper;
    }

}
