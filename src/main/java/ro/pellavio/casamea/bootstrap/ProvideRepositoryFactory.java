/*
 * Supplies an ApiRepository by taking a Retrofit from its provider and passing it to
 * RetrofitModule.createApiService. get resolves the provider anew on every call through
 * provideRepository, so whether repositories share a Retrofit depends only on that provider.
 */
package ro.pellavio.casamea.bootstrap;

import ro.pellavio.casamea.repository.ApiRepository;

/**
 * Factory used whenever an {@link ApiRepository} instance is being requested by the app
 */
public final class ProvideRepositoryFactory implements dagger.internal.Factory<ApiRepository> {
  private final RetrofitModule module;
  private final javax.inject.Provider<retrofit2.Retrofit> retrofitProvider;

  public ProvideRepositoryFactory(RetrofitModule module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ProvideRepositoryFactory create(RetrofitModule module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    return new ProvideRepositoryFactory(module, retrofitProvider);
  }

  public static ApiRepository provideRepository(RetrofitModule module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    // The provider is called only here, after the factory exists, which keeps Retrofit
    // construction out of factory setup.
    return proxyProvideRepository(module, retrofitProvider.get());
  }

  public static ApiRepository proxyProvideRepository(RetrofitModule instance, retrofit2.Retrofit retrofit) {
    // The repository is built from whichever Retrofit instance the provider just returned.
    ApiRepository repository = instance.createApiService(retrofit);
    // A null repository triggers a NullPointerException with this message; the Retrofit argument
    // itself is not checked here.
    dagger.internal.Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  @Override
  public ApiRepository get() {
    return provideRepository(module, retrofitProvider);
  }
}
