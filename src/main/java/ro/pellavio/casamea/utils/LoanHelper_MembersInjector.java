/*
 * Hands a LoanHelper its ApiRepository from outside that class through the static
 * injectRepository, and declares a Provider field typed for that repository.
 */
package ro.pellavio.casamea.utils;

import ro.pellavio.casamea.repository.ApiRepository;

public final class LoanHelper_MembersInjector {

    private javax.inject.Provider<ApiRepository> repositoryProvider;

    public static void injectRepository(LoanHelper instance,
                                        ApiRepository repository) {
        // Sets LoanHelper's repository directly, with no null check, overwriting any earlier one.
        instance.repository = repository;
    }

}
