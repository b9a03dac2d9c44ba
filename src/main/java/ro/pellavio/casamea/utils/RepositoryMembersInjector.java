package ro.pellavio.casamea.utils;

import ro.pellavio.casamea.repository.ApiRepository;

public final class RepositoryMembersInjector {

    private h.a.a<ApiRepository> repositoryProvider;

    public static void injectRepository(LoanHelper instance,
                                        ApiRepository repository) {
        // Sets LoanHelper's repository directly, with no null check, overwriting any earlier one.
        instance.repository = repository;
    }

}
