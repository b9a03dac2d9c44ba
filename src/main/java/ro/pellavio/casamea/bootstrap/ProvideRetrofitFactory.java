package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link n.s} instance is needed to perform
 * HTTP requests.
 */
public final class ProvideRetrofitFactory implements f.a.b<n.s> {
  private final ApiConfig module;
  private final h.a.a<e.b.c.f_2> gsonProvider;
  private final h.a.a<k.a0> clientProvider;
  private final h.a.a<String> urlProvider;

  public ProvideRetrofitFactory(
      ApiConfig module,
      h.a.a<e.b.c.f_2> gsonProvider,
      h.a.a<k.a0> clientProvider,
      h.a.a<String> urlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.urlProvider = urlProvider;
  }

  public static ProvideRetrofitFactory create(
      ApiConfig module,
      h.a.a<e.b.c.f_2> gsonProvider,
      h.a.a<k.a0> clientProvider,
      h.a.a<String> urlProvider) {
    return new ProvideRetrofitFactory(module, gsonProvider, clientProvider, urlProvider);
  }

  public static n.s provideRetrofit(
      ApiConfig module,
      h.a.a<e.b.c.f_2> gsonProvider,
      h.a.a<k.a0> clientProvider,
      h.a.a<String> urlProvider) {
    // Arguments resolve in order: Gson first, then the client, then the URL string.
    return proxyProvideRetrofit(module, gsonProvider.get(), clientProvider.get(), urlProvider.get());
  }

  /**
   * Despite its name, urlProvider here is the resolved String, not a provider.
   */
  public static n.s proxyProvideRetrofit(
      ApiConfig instance,
      e.b.c.f_2 gson,
      k.a0 client,
      String urlProvider) {
    n.s retrofit = instance.createRetrofit(gson, client, urlProvider);
    f.a.d_2.c(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  @Override
  public n.s get() {
    // Each get() resolves all three providers and builds through the module again.
    return provideRetrofit(module, gsonProvider, clientProvider, urlProvider);
  }
}
