/*
 * Creates a Retrofit by gathering a Gson, an OkHttpClient and a URL string from three providers
 * and handing them to ApiConfig.createRetrofit. Nothing is resolved when the factory is built;
 * each get call runs provideRetrofit, which fetches all three values and passes them to
 * proxyProvideRetrofit for building and the null check.
 */
package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link retrofit2.Retrofit} instance is needed to perform
 * HTTP requests.
 */
public final class ProvideRetrofitFactory implements dagger.internal.Factory<retrofit2.Retrofit> {
  private final ApiConfig module;
  private final javax.inject.Provider<com.google.gson.Gson> gsonProvider;
  private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;
  /**
   * Supplies the base URL string, whose value reaches createRetrofit through the parameter also
   * named urlProvider.
   */
  private final javax.inject.Provider<String> urlProvider;

  public ProvideRetrofitFactory(
      ApiConfig module,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<String> urlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.urlProvider = urlProvider;
  }

  public static ProvideRetrofitFactory create(
      ApiConfig module,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<String> urlProvider) {
    return new ProvideRetrofitFactory(module, gsonProvider, clientProvider, urlProvider);
  }

  public static retrofit2.Retrofit provideRetrofit(
      ApiConfig module,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<String> urlProvider) {
    // Resolution order is gson, then client, then url, following Java's left-to-right argument
    // evaluation.
    return proxyProvideRetrofit(module, gsonProvider.get(), clientProvider.get(), urlProvider.get());
  }

  public static retrofit2.Retrofit proxyProvideRetrofit(
      ApiConfig instance,
      com.google.gson.Gson gson,
      okhttp3.OkHttpClient client,
      String urlProvider) {
    retrofit2.Retrofit retrofit = instance.createRetrofit(gson, client, urlProvider);
    // Only the built Retrofit is checked; a null Gson, client or URL goes to createRetrofit
    // unchecked.
    dagger.internal.Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  @Override
  public retrofit2.Retrofit get() {
    return provideRetrofit(module, gsonProvider, clientProvider, urlProvider);
  }
}
