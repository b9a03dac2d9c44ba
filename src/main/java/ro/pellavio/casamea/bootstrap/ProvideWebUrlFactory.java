/*
 * Supplies the web URL string by calling the UrlProvider on every get, through provideWebUrl and
 * then proxyProvideWebUrl. No value is cached. A null URL makes checkNotNull throw
 * NullPointerException rather than injecting null.
 */
package ro.pellavio.casamea.bootstrap;

public final class ProvideWebUrlFactory implements dagger.internal.Factory<String> {
  private final UrlProvider module;

  public ProvideWebUrlFactory(UrlProvider module) {
    this.module = module;
  }

  public static ProvideWebUrlFactory create(UrlProvider module) {
    return new ProvideWebUrlFactory(module);
  }

  public static String provideWebUrl(UrlProvider module) {
    return proxyProvideWebUrl(module);
  }

  public static String proxyProvideWebUrl(UrlProvider instance) {
    // Reads getWebUrl; ProvideApiUrlFactory reads getApiUrl from the same UrlProvider
    // type.
    String url = instance.getWebUrl();
    dagger.internal.Preconditions.checkNotNull(url, "Cannot return null from a non-@Nullable @Provides method");
    return url;
  }

  @Override
  public String get() {
    return provideWebUrl(module);
  }
}
