package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link k.a0} is needed. The client is built by
 * {@link SocketModule} from a {@link k.h_2} certificate pinner.
 */
public final class ProvideSecureOkHttpClientFactory implements f.a.b<k.a0> {
  private final SocketModule module;
  private final h.a.a<k.h_2> certPinnerProvider;

  public ProvideSecureOkHttpClientFactory(SocketModule module, h.a.a<k.h_2> certPinnerProvider) {
    this.module = module;
    this.certPinnerProvider = certPinnerProvider;
  }

  public static ProvideSecureOkHttpClientFactory create(SocketModule module, h.a.a<k.h_2> certPinnerProvider) {
    return new ProvideSecureOkHttpClientFactory(module, certPinnerProvider);
  }

  public static k.a0 provideSecureOkHttpClient(SocketModule module, h.a.a<k.h_2> certPinnerProvider) {
    // The pinner is resolved on each call, then passed to the single-argument createOkHttpClient.
    return proxyProvideSecureOkHttpClient(module, certPinnerProvider.get());
  }

  public static k.a0 proxyProvideSecureOkHttpClient(SocketModule instance, k.h_2 certPinner) {
    // Only the pinner goes in here, unlike ProvideOkHttpClientFactory, which also takes two
    // interceptors.
    k.a0 client = instance.createOkHttpClient(certPinner);
    f.a.d_2.c(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public k.a0 get() {
    return provideSecureOkHttpClient(module, certPinnerProvider);
  }
}
