/*
 * Builds socket.io IO.Options from an OkHttpClient, which is fetched from its provider on every
 * get call and handed to SocketModule.createSocketOptions. The chain get, provideSocketOptions,
 * proxyProvideSocketOptions resolves the client first and then builds and null-checks the options.
 */
package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever an {@link io.socket.client.IO.Options} instance is required.
 */
public final class ProvideSocketOptionsFactory implements dagger.internal.Factory<io.socket.client.IO.Options> {
  private final SocketModule module;
  private final javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider;

  public ProvideSocketOptionsFactory(SocketModule module, javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static ProvideSocketOptionsFactory create(SocketModule module, javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider) {
    return new ProvideSocketOptionsFactory(module, okHttpClientProvider);
  }

  public static io.socket.client.IO.Options provideSocketOptions(SocketModule module, javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider) {
    // The client is resolved only when options are requested, so constructing the factory does not
    // build an OkHttpClient.
    return proxyProvideSocketOptions(module, okHttpClientProvider.get());
  }

  public static io.socket.client.IO.Options proxyProvideSocketOptions(SocketModule instance, okhttp3.OkHttpClient okHttpClient) {
    io.socket.client.IO.Options options = instance.createSocketOptions(okHttpClient);
    // Throws NullPointerException with this message when createSocketOptions returns null; the
    // client argument is not checked.
    dagger.internal.Preconditions.checkNotNull(options, "Cannot return null from a non-@Nullable @Provides method");
    return options;
  }

  @Override
  public io.socket.client.IO.Options get() {
    return provideSocketOptions(module, okHttpClientProvider);
  }
}
