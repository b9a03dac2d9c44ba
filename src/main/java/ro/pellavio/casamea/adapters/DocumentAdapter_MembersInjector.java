package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.utils.LoanHelper;

public final class DocumentAdapterMembersInjector {

    private h.a.a<LoanHelper> loanHelperProvider;

    public static void injectLoanHelper(DocumentAdapter instance,
                                        LoanHelper loanHelper) {
        // Writes the field directly, with no null check, replacing any earlier value.
        instance.loanHelper = loanHelper;
    }

}
