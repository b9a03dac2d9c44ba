/*
 * Supplies the API base URL string to the dependency graph by asking the UrlProvider each time get
 * runs. get, provideApiUrl and proxyProvideApiUrl form one chain, and nothing is cached along it.
 * A null URL makes checkNotNull throw NullPointerException.
 */
package ro.pellavio.casamea.bootstrap;

public final class ProvideApiUrlFactory implements dagger.internal.Factory<String> {
  private final UrlProvider module;

  public ProvideApiUrlFactory(UrlProvider module) {
    this.module = module;
  }

  public static ProvideApiUrlFactory create(UrlProvider module) {
    return new ProvideApiUrlFactory(module);
  }

  public static String provideApiUrl(UrlProvider module) {
    return proxyProvideApiUrl(module);
  }

  public static String proxyProvideApiUrl(UrlProvider instance) {
    // Reads getApiUrl; ProvideWebUrlFactory reads getWebUrl from the same UrlProvider
    // type.
    String url = instance.getApiUrl();
    dagger.internal.Preconditions.checkNotNull(url, "Cannot return null from a non-@Nullable @Provides method");
    return url;
  }

  @Override
  public String get() {
    return provideApiUrl(module);
  }
}
