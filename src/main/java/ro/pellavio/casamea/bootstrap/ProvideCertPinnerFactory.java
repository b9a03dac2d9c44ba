package ro.pellavio.casamea.bootstrap;

/**
 * A factory for creating the {@link okhttp3.CertificatePinner} instance provided by
 * {@link ApiConfig}.
 */
public final class ProvideCertPinnerFactory implements dagger.internal.Factory<okhttp3.CertificatePinner> {
  private final ApiConfig module;

  public ProvideCertPinnerFactory(ApiConfig module) {
    this.module = module;
  }

  public static ProvideCertPinnerFactory create(ApiConfig module) {
    return new ProvideCertPinnerFactory(module);
  }

  public static okhttp3.CertificatePinner provideCertPinner(ApiConfig module) {
    return proxyProvideCertPinner(module);
  }

  public static okhttp3.CertificatePinner proxyProvideCertPinner(ApiConfig instance) {
    // The module is asked again on every get(); this factory caches no pinner.
    okhttp3.CertificatePinner certPinner = instance.createCertPinner();
    // The result passes through checkNotNull with the non-null message before it is returned.
    dagger.internal.Preconditions.checkNotNull(certPinner, "Cannot return null from a non-@Nullable @Provides method");
    return certPinner;
  }

  @Override
  public okhttp3.CertificatePinner get() {
    return provideCertPinner(module);
  }
}
