package ro.pellavio.casamea.bootstrap;

public final class ProvideSecondStringFactory implements f.a.b<String> {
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
    // Reads getApiUrl; ProvideFirstStringFactory reads getGeorgeUrl from the same UrlProvider
    // type.
    String url = instance.getApiUrl();
    f.a.d_2.c(url, "Cannot return null from a non-@Nullable @Provides method");
    return url;
  }

  @Override
  public String get() {
    return provideSecondString(module);
  }
}
