package ro.pellavio.casamea.bootstrap;

public final class ProvideFirstStringFactory implements dagger.internal.Factory<String> {
  private final UrlProvider module;

  public ProvideFirstStringFactory(UrlProvider module) {
    this.module = module;
  }

  public static ProvideFirstStringFactory create(UrlProvider module) {
    return new ProvideFirstStringFactory(module);
  }

  public static String provideFirstString(UrlProvider module) {
    return proxyProvideFirstString(module);
  }

  public static String proxyProvideFirstString(UrlProvider instance) {
    // Reads getWebUrl; ProvideSecondStringFactory reads getApiUrl from the same UrlProvider
    // type.
    String url = instance.getWebUrl();
    dagger.internal.Preconditions.checkNotNull(url, "Cannot return null from a non-@Nullable @Provides method");
    return url;
  }

  @Override
  public String get() {
    return provideFirstString(module);
  }
}
