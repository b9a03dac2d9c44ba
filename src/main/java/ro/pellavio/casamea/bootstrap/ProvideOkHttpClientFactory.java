package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link k.a0} instance is needed. It is built from the certificate
 * pinner, the JWT interceptor and the logging interceptor.
 */
public final class ProvideOkHttpClientFactory implements f.a.b<k.a0> {
  private final ApiConfig module;
  private final h.a.a<k.h_2> certPinnerProvider;
  private final h.a.a<k.x> jwtInterceptorProvider;
  private final h.a.a<k.m0.a> loggingInterceptorProvider;

  public ProvideOkHttpClientFactory(
      ApiConfig module,
      h.a.a<k.h_2> certPinnerProvider,
      h.a.a<k.x> jwtInterceptorProvider,
      h.a.a<k.m0.a> loggingInterceptorProvider) {
    this.module = module;
    this.certPinnerProvider = certPinnerProvider;
    this.jwtInterceptorProvider = jwtInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  public static ProvideOkHttpClientFactory create(
      ApiConfig module,
      h.a.a<k.h_2> certPinnerProvider,
      h.a.a<k.x> jwtInterceptorProvider,
      h.a.a<k.m0.a> loggingInterceptorProvider) {
    return new ProvideOkHttpClientFactory(module, certPinnerProvider, jwtInterceptorProvider, loggingInterceptorProvider);
  }

  public static k.a0 provideOkHttpClient(
      ApiConfig module,
      h.a.a<k.h_2> certPinnerProvider,
      h.a.a<k.x> jwtInterceptorProvider,
      h.a.a<k.m0.a> loggingInterceptorProvider) {
    // Arguments resolve left to right: the certificate pinner, then the JWT interceptor, then the
    // logging interceptor.
    return proxyProvideOkHttpClient(
        module,
        certPinnerProvider.get(),
        jwtInterceptorProvider.get(),
        loggingInterceptorProvider.get());
  }

  public static k.a0 proxyProvideOkHttpClient(
      ApiConfig instance,
      k.h_2 certPinner,
      k.x authInterceptor,
      k.m0.a loggingInterceptor) {
    // The authInterceptor parameter receives the jwtInterceptorProvider value. That factory
    // returns it without the f.a.d_2.c step.
    k.a0 client = instance.createOkHttpClient(certPinner, authInterceptor, loggingInterceptor);
    f.a.d_2.c(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public k.a0 get() {
    // Providers are passed rather than values, so each get() resolves all three inputs again.
    return provideOkHttpClient(
        module,
        certPinnerProvider,
        jwtInterceptorProvider,
        loggingInterceptorProvider);
  }
}
