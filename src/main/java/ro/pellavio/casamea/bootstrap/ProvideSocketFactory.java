package ro.pellavio.casamea.bootstrap;

public final class ProvideSocketFactory implements f.a.b<g.b.b.e_2> {
  private final SocketModule module;
  private final h.a.a<String> hostProvider;
  private final h.a.a<g.b.b.b.a> optionsProvider;

  public ProvideSocketFactory(SocketModule module, h.a.a<String> hostProvider, h.a.a<g.b.b.b.a> optionsProvider) {
    this.module = module;
    this.hostProvider = hostProvider;
    this.optionsProvider = optionsProvider;
  }

  public static ProvideSocketFactory create(SocketModule module, h.a.a<String> hostProvider, h.a.a<g.b.b.b.a> optionsProvider) {
    return new ProvideSocketFactory(module, hostProvider, optionsProvider);
  }

  public static g.b.b.e_2 provideSocket(SocketModule module, h.a.a<String> hostProvider, h.a.a<g.b.b.b.a> optionsProvider) {
    // The host is resolved before the options, and both are fetched again on each call.
    return proxyProvideSocket(module, hostProvider.get(), optionsProvider.get());
  }

  public static g.b.b.e_2 proxyProvideSocket(SocketModule instance, String host, g.b.b.b.a options) {
    // The socket is built from the host string and the options, in that argument order.
    g.b.b.e_2 socket = instance.createSocket(host, options);
    f.a.d_2.c(socket, "Cannot return null from a non-@Nullable @Provides method");
    return socket;
  }

  @Override
  public g.b.b.e_2 get() {
    // Nothing is cached; each get() asks the module for a socket again.
    return provideSocket(module, hostProvider, optionsProvider);
  }
}
