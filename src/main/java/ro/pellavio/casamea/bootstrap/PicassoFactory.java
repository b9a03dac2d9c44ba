package ro.pellavio.casamea.bootstrap;

import k.h_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PicassoFactory implements f.a.b<com.squareup.picasso.t> {
  private final PicassoProvider module;

  private final h.a.a<h_2> certPinnerProvider;

  public PicassoFactory(PicassoProvider module, h.a.a<h_2> certPinnerProvider) {
    this.module = module;
    this.certPinnerProvider = certPinnerProvider;
  }

  @Override
  public com.squareup.picasso.t get() {
    return provideInstance(module, certPinnerProvider);
  }

  public static PicassoFactory create(PicassoProvider module,
      h.a.a<h_2> certPinnerProvider) {
    return new PicassoFactory(module, certPinnerProvider);
  }

  public static com.squareup.picasso.t provideInstance(PicassoProvider module,
      h.a.a<h_2> certPinnerProvider) {
    // Each call takes a fresh value from certPinnerProvider, so the pinner is looked up once per
    // get().
    return providePicasso(module, certPinnerProvider.get());
  }

  public static com.squareup.picasso.t providePicasso(PicassoProvider instance,
      h_2 certPinner) {
    // The module builds the instance from the pinner; a null result is rejected below rather than
    // returned.
    com.squareup.picasso.t picasso = instance.createPicasso(certPinner);
    f.a.d_2.c(picasso, "Cannot return null from a non-@Nullable @Provides method");
    return picasso;
  }
}
