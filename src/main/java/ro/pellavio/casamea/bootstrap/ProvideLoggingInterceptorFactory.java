package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link okhttp3.logging.HttpLoggingInterceptor} instance is needed.
 */
public final class ProvideLoggingInterceptorFactory implements dagger.internal.Factory<okhttp3.logging.HttpLoggingInterceptor> {
  private final ApiConfig module;

  public ProvideLoggingInterceptorFactory(ApiConfig module) {
    this.module = module;
  }

  public static ProvideLoggingInterceptorFactory create(ApiConfig module) {
    return new ProvideLoggingInterceptorFactory(module);
  }

  public static okhttp3.logging.HttpLoggingInterceptor provideLoggingInterceptor(ApiConfig module) {
    return proxyProvideLoggingInterceptor(module);
  }

  public static okhttp3.logging.HttpLoggingInterceptor proxyProvideLoggingInterceptor(ApiConfig instance) {
    // Unlike most provide methods here, the result is returned without the checkNotNull call.
    return instance.createLoggingInterceptor();
  }

  @Override
  public okhttp3.logging.HttpLoggingInterceptor get() {
    return provideLoggingInterceptor(module);
  }
}
