/*
 * Produces an OkHttpClient through SocketModule.createOkHttpClient, whose only input is a
 * CertificatePinner taken from the provider on each get call. This path is separate from
 * ApiConfig's client builder, which also takes interceptors; the two factories produce the same
 * type but call different modules with different inputs.
 */
package ro.pellavio.casamea.bootstrap;

/**
 * Factory used whenever a {@link okhttp3.OkHttpClient} is needed. The client is built by
 * {@link SocketModule} from a {@link okhttp3.CertificatePinner}.
 */
public final class ProvideSecureOkHttpClientFactory implements dagger.internal.Factory<okhttp3.OkHttpClient> {
  private final SocketModule module;
  private final javax.inject.Provider<okhttp3.CertificatePinner> certPinnerProvider;

  public ProvideSecureOkHttpClientFactory(SocketModule module, javax.inject.Provider<okhttp3.CertificatePinner> certPinnerProvider) {
    this.module = module;
    this.certPinnerProvider = certPinnerProvider;
  }

  public static ProvideSecureOkHttpClientFactory create(SocketModule module, javax.inject.Provider<okhttp3.CertificatePinner> certPinnerProvider) {
    return new ProvideSecureOkHttpClientFactory(module, certPinnerProvider);
  }

  public static okhttp3.OkHttpClient provideSecureOkHttpClient(SocketModule module, javax.inject.Provider<okhttp3.CertificatePinner> certPinnerProvider) {
    // The pinner is fetched here, not at construction, and is passed on without a null check.
    return proxyProvideSecureOkHttpClient(module, certPinnerProvider.get());
  }

  public static okhttp3.OkHttpClient proxyProvideSecureOkHttpClient(SocketModule instance, okhttp3.CertificatePinner certPinner) {
    okhttp3.OkHttpClient client = instance.createOkHttpClient(certPinner);
    // Fails with NullPointerException and this message if createOkHttpClient returns null.
    dagger.internal.Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    return provideSecureOkHttpClient(module, certPinnerProvider);
  }
}
