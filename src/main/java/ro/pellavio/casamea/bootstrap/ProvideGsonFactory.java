package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link e.b.c.f_2} instance is needed.
 */
public final class ProvideGsonFactory implements f.a.b<e.b.c.f_2> {
  private final ApiConfig module;

  public ProvideGsonFactory(ApiConfig module) {
    this.module = module;
  }

  /**
   * create only wraps the module; no Gson is built until get() runs.
   */
  public static ProvideGsonFactory create(ApiConfig module) {
    return new ProvideGsonFactory(module);
  }

  public static e.b.c.f_2 provideGson(ApiConfig module) {
    return proxyProvideGson(module);
  }

  public static e.b.c.f_2 proxyProvideGson(ApiConfig instance) {
    // Built by the module on every get(); this factory keeps no instance.
    e.b.c.f_2 gson = instance.createGson();
    f.a.d_2.c(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }

  @Override
  public e.b.c.f_2 get() {
    return provideGson(module);
  }
}
