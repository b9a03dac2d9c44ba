package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link okhttp3.Interceptor} instance is needed.
 */
public final class ProvideJwtInterceptorFactory implements dagger.internal.Factory<okhttp3.Interceptor> {
  private final ApiConfig module;

  public ProvideJwtInterceptorFactory(ApiConfig module) {
    this.module = module;
  }

  public static ProvideJwtInterceptorFactory create(ApiConfig module) {
    return new ProvideJwtInterceptorFactory(module);
  }

  public static okhttp3.Interceptor provideJwtInterceptor(ApiConfig module) {
    return proxyProvideJwtInterceptor(module);
  }

  public static okhttp3.Interceptor proxyProvideJwtInterceptor(ApiConfig instance) {
    // Unlike most provide methods here, the result is returned without the checkNotNull call.
    return instance.createAuthInterceptor();
  }

  @Override
  public okhttp3.Interceptor get() {
    return provideJwtInterceptor(module);
  }
}
