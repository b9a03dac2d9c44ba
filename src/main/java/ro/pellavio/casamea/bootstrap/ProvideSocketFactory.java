/*
 * Creates a socket.io Socket by taking a host string and IO.Options from their providers and
 * passing both to SocketModule.createSocket. Each get call resolves the two providers anew and
 * calls createSocket again, so the factory keeps no socket of its own. Its result must be
 * non-null, or a NullPointerException is thrown.
 */
package ro.pellavio.casamea.bootstrap;

public final class ProvideSocketFactory implements dagger.internal.Factory<io.socket.client.Socket> {
  private final SocketModule module;
  private final javax.inject.Provider<String> hostProvider;
  /**
   * Options come from a separate provider, so socket settings are decided outside this factory.
   */
  private final javax.inject.Provider<io.socket.client.IO.Options> optionsProvider;

  public ProvideSocketFactory(SocketModule module, javax.inject.Provider<String> hostProvider, javax.inject.Provider<io.socket.client.IO.Options> optionsProvider) {
    this.module = module;
    this.hostProvider = hostProvider;
    this.optionsProvider = optionsProvider;
  }

  public static ProvideSocketFactory create(SocketModule module, javax.inject.Provider<String> hostProvider, javax.inject.Provider<io.socket.client.IO.Options> optionsProvider) {
    return new ProvideSocketFactory(module, hostProvider, optionsProvider);
  }

  public static io.socket.client.Socket provideSocket(SocketModule module, javax.inject.Provider<String> hostProvider, javax.inject.Provider<io.socket.client.IO.Options> optionsProvider) {
    // The host is requested before the options, and neither is null-checked before createSocket
    // receives it.
    return proxyProvideSocket(module, hostProvider.get(), optionsProvider.get());
  }

  public static io.socket.client.Socket proxyProvideSocket(SocketModule instance, String host, io.socket.client.IO.Options options) {
    io.socket.client.Socket socket = instance.createSocket(host, options);
    dagger.internal.Preconditions.checkNotNull(socket, "Cannot return null from a non-@Nullable @Provides method");
    return socket;
  }

  @Override
  public io.socket.client.Socket get() {
    return provideSocket(module, hostProvider, optionsProvider);
  }
}
