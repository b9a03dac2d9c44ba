package ro.pellavio.casamea.bootstrap;

/**
 * A factory for creating the {@link k.h_2} certificate pinner instance provided by
 * {@link ApiConfig}.
 */
public final class ProvideCertPinnerFactory implements f.a.b<k.h_2> {
  private final ApiConfig module;

  public ProvideCertPinnerFactory(ApiConfig module) {
    this.module = module;
  }

  public static ProvideCertPinnerFactory create(ApiConfig module) {
    return new ProvideCertPinnerFactory(module);
  }

  public static k.h_2 provideCertPinner(ApiConfig module) {
    return proxyProvideCertPinner(module);
  }

  public static k.h_2 proxyProvideCertPinner(ApiConfig instance) {
    // The module is asked again on every get(); this factory caches no pinner.
    k.h_2 certPinner = instance.createCertPinner();
    // The result passes through f.a.d_2.c with the non-null message before it is returned.
    f.a.d_2.c(certPinner, "Cannot return null from a non-@Nullable @Provides method");
    return certPinner;
  }

  @Override
  public k.h_2 get() {
    return provideCertPinner(module);
  }
}
