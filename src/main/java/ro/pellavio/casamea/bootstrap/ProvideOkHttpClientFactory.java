/*
 * Assembles an OkHttpClient by pulling one value from each of three providers and handing them,
 * with nothing else, to ApiConfig.createOkHttpClient. Providers are resolved lazily: nothing is
 * requested at construction, and each get call asks all three again, so any reuse depends on the
 * providers supplied. Only the final client is null-checked here.
 */
package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link okhttp3.OkHttpClient} is needed. It is built from the certificate
 * pinner, the JWT interceptor and the logging interceptor.
 */
public final class ProvideOkHttpClientFactory implements dagger.internal.Factory<okhttp3.OkHttpClient> {
  private final ApiConfig module;
  private final javax.inject.Provider<okhttp3.CertificatePinner> certPinnerProvider;
  private final javax.inject.Provider<okhttp3.Interceptor> jwtInterceptorProvider;
  private final javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider;

  public ProvideOkHttpClientFactory(
      ApiConfig module,
      javax.inject.Provider<okhttp3.CertificatePinner> certPinnerProvider,
      javax.inject.Provider<okhttp3.Interceptor> jwtInterceptorProvider,
      javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.certPinnerProvider = certPinnerProvider;
    this.jwtInterceptorProvider = jwtInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  public static ProvideOkHttpClientFactory create(
      ApiConfig module,
      javax.inject.Provider<okhttp3.CertificatePinner> certPinnerProvider,
      javax.inject.Provider<okhttp3.Interceptor> jwtInterceptorProvider,
      javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new ProvideOkHttpClientFactory(module, certPinnerProvider, jwtInterceptorProvider, loggingInterceptorProvider);
  }

  public static okhttp3.OkHttpClient provideOkHttpClient(
      ApiConfig module,
      javax.inject.Provider<okhttp3.CertificatePinner> certPinnerProvider,
      javax.inject.Provider<okhttp3.Interceptor> jwtInterceptorProvider,
      javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider) {
    // Arguments are evaluated left to right, so the pinner is requested first, then the auth
    // interceptor, then the logging interceptor; a provider that throws stops the later ones from
    // being called.
    return proxyProvideOkHttpClient(
        module,
        certPinnerProvider.get(),
        jwtInterceptorProvider.get(),
        loggingInterceptorProvider.get());
  }

  public static okhttp3.OkHttpClient proxyProvideOkHttpClient(
      ApiConfig instance,
      okhttp3.CertificatePinner certPinner,
      okhttp3.Interceptor authInterceptor,
      okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
    // The authInterceptor parameter receives the jwtInterceptorProvider value. That factory
    // returns it without the checkNotNull step.
    okhttp3.OkHttpClient client = instance.createOkHttpClient(certPinner, authInterceptor, loggingInterceptor);
    // A null client fails here with NullPointerException; null inputs are not checked in this
    // method and go straight to createOkHttpClient.
    dagger.internal.Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // Passes the providers themselves, not their values, so resolution happens inside
    // provideOkHttpClient on every call.
    return provideOkHttpClient(
        module,
        certPinnerProvider,
        jwtInterceptorProvider,
        loggingInterceptorProvider);
  }
}
