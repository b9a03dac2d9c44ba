/*
 * Supplies a Gson by calling ApiConfig.createGson on each get call, keeping no instance here. The
 * static create, provideGson and proxyProvideGson methods reach the same path without an instance.
 */
package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link com.google.gson.Gson} instance is needed.
 */
public final class ProvideGsonFactory implements dagger.internal.Factory<com.google.gson.Gson> {
  private final ApiConfig module;

  public ProvideGsonFactory(ApiConfig module) {
    this.module = module;
  }

  public static ProvideGsonFactory create(ApiConfig module) {
    return new ProvideGsonFactory(module);
  }

  public static com.google.gson.Gson provideGson(ApiConfig module) {
    return proxyProvideGson(module);
  }

  public static com.google.gson.Gson proxyProvideGson(ApiConfig instance) {
    com.google.gson.Gson gson = instance.createGson();
    // A null from createGson fails here with a NullPointerException carrying this message, instead
    // of reaching consumers.
    dagger.internal.Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }

  @Override
  public com.google.gson.Gson get() {
    return provideGson(module);
  }
}
