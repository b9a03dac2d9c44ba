package ro.pellavio.casamea.bootstrap;

import ro.pellavio.casamea.repository.ApiRepository;

/**
 * Factory used whenever an {@link ApiRepository} instance is being requested by the app
 */
public final class ProvideRepositoryFactory implements f.a.b<ApiRepository> {
  private final RetrofitModule module;
  private final h.a.a<n.s> retrofitProvider;

  public ProvideRepositoryFactory(RetrofitModule module, h.a.a<n.s> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ProvideRepositoryFactory create(RetrofitModule module, h.a.a<n.s> retrofitProvider) {
    return new ProvideRepositoryFactory(module, retrofitProvider);
  }

  public static ApiRepository provideRepository(RetrofitModule module, h.a.a<n.s> retrofitProvider) {
    // The retrofit provider is resolved on every call, before the module method runs.
    return proxyProvideRepository(module, retrofitProvider.get());
  }

  public static ApiRepository proxyProvideRepository(RetrofitModule instance, n.s retrofit) {
    // The repository is built from whichever n.s instance the provider just returned.
    ApiRepository repository = instance.createApiService(retrofit);
    f.a.d_2.c(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  @Override
  public ApiRepository get() {
    // Nothing is cached here; each get() resolves retrofit and builds through the module again.
    return provideRepository(module, retrofitProvider);
  }
}
