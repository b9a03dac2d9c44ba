package ro.pellavio.casamea.bootstrap;

public final class ProvideSecondStringFactory implements dagger.internal.Factory<String> {
  private final UrlProvider module;

  public ProvideSecondStringFactory(UrlProvider module) {
    this.module = module;
  }

  public static ProvideSecondStringFactory create(UrlProvider module) {
    return new ProvideSecondStringFactory(module);
  }

  public static String provideSecondString(UrlProvider module) {
    return proxyProvideSecondString(module);
  }

  public static String proxyProvideSecondString(UrlProvider instance) {
    // Reads getApiUrl; ProvideFirstStringFactory reads getWebUrl from the same UrlProvider
    // type.
    String url = instance.getApiUrl();
    dagger.internal.Preconditions.checkNotNull(url, "Cannot return null from a non-@Nullable @Provides method");
    return url;
  }

  @Override
  public String get() {
    return provideSecondString(module);
  }
}
