/*
 * Assigns a LoanHelper into ChatMessageAdapter's loanHelper field through a static method, so no
 * injector object is needed. Direct field access works because a public lateinit property exposes
 * its backing field to Java.
 */
package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.utils.LoanHelper;

public final class ChatMessageAdapter_MembersInjector {

    private javax.inject.Provider<LoanHelper> loanHelperProvider;

    public static void injectLoanHelper(ChatMessageAdapter instance,
                                        LoanHelper loanHelper) {
        // Writes the field directly, with no null check, replacing any earlier value.
        instance.loanHelper = loanHelper;
    }

}
