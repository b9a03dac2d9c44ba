package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link k.m0.a} instance is needed.
 */
public final class ProvideLoggingInterceptorFactory implements f.a.b<k.m0.a> {
  private final ApiConfig module;

  public ProvideLoggingInterceptorFactory(ApiConfig module) {
    this.module = module;
  }

  public static ProvideLoggingInterceptorFactory create(ApiConfig module) {
    return new ProvideLoggingInterceptorFactory(module);
  }

  public static k.m0.a provideLoggingInterceptor(ApiConfig module) {
    return proxyProvideLoggingInterceptor(module);
  }

  public static k.m0.a proxyProvideLoggingInterceptor(ApiConfig instance) {
    // Unlike most provide methods here, the result is returned without the f.a.d_2.c call.
    return instance.createLoggingInterceptor();
  }

  @Override
  public k.m0.a get() {
    return provideLoggingInterceptor(module);
  }
}
