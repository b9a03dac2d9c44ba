package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a g.b.b.b.a socket options instance is required.
 */
public final class ProvideSocketOptionsFactory implements f.a.b<g.b.b.b.a> {
  private final SocketModule module;
  private final h.a.a<k.a0> okHttpClientProvider;

  public ProvideSocketOptionsFactory(SocketModule module, h.a.a<k.a0> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static ProvideSocketOptionsFactory create(SocketModule module, h.a.a<k.a0> okHttpClientProvider) {
    return new ProvideSocketOptionsFactory(module, okHttpClientProvider);
  }

  public static g.b.b.b.a provideSocketOptions(SocketModule module, h.a.a<k.a0> okHttpClientProvider) {
    // The client is resolved from okHttpClientProvider on every call, before the options are
    // built.
    return proxyProvideSocketOptions(module, okHttpClientProvider.get());
  }

  public static g.b.b.b.a proxyProvideSocketOptions(SocketModule instance, k.a0 okHttpClient) {
    // The options are built from that client, so the client must be resolved first.
    g.b.b.b.a options = instance.createSocketOptions(okHttpClient);
    f.a.d_2.c(options, "Cannot return null from a non-@Nullable @Provides method");
    return options;
  }

  @Override
  public g.b.b.b.a get() {
    return provideSocketOptions(module, okHttpClientProvider);
  }
}
