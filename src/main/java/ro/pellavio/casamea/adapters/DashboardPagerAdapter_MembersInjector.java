package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.utils.LoanHelper;

public final class DashboardPagerAdapterMembersInjector {

    private h.a.a<LoanHelper> loanHelperProvider;

    public static void injectLoanHelper(DashboardPagerAdapter instance,
                                        LoanHelper loanHelper) {
        // Writes the field directly, with no null check, replacing any earlier value.
        instance.loanHelper = loanHelper;
    }

}
