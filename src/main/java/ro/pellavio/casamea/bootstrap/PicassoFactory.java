/*
 * Supplies a Picasso instance through a Dagger factory: get passes the stored module and pinner
 * provider to provideInstance, which pulls a CertificatePinner and hands it to the module's
 * createPicasso. Nothing is cached, so each get call asks the provider and module again.
 */
package ro.pellavio.casamea.bootstrap;

import okhttp3.CertificatePinner;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PicassoFactory implements dagger.internal.Factory<com.squareup.picasso.Picasso> {
  private final PicassoProvider module;

  private final javax.inject.Provider<CertificatePinner> certPinnerProvider;

  public PicassoFactory(PicassoProvider module, javax.inject.Provider<CertificatePinner> certPinnerProvider) {
    this.module = module;
    this.certPinnerProvider = certPinnerProvider;
  }

  @Override
  public com.squareup.picasso.Picasso get() {
    return provideInstance(module, certPinnerProvider);
  }

  public static PicassoFactory create(PicassoProvider module,
      javax.inject.Provider<CertificatePinner> certPinnerProvider) {
    return new PicassoFactory(module, certPinnerProvider);
  }

  public static com.squareup.picasso.Picasso provideInstance(PicassoProvider module,
      javax.inject.Provider<CertificatePinner> certPinnerProvider) {
    return providePicasso(module, certPinnerProvider.get());
  }

  public static com.squareup.picasso.Picasso providePicasso(PicassoProvider instance,
      CertificatePinner certPinner) {
    com.squareup.picasso.Picasso picasso = instance.createPicasso(certPinner);
    // Throws with this message if createPicasso returns null, because the binding is not declared
    // nullable.
    dagger.internal.Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable @Provides method");
    return picasso;
  }
}
