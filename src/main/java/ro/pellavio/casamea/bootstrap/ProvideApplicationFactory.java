package ro.pellavio.casamea.bootstrap;

import android.app.Application;

/**
 * Factory used whenever an {@link Application} instance is needed.
 */
public final class ProvideApplicationFactory implements dagger.internal.Factory<Application> {
  private final AppModule module;

  public ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideApplicationFactory create(AppModule module) {
    return new ProvideApplicationFactory(module);
  }

  public static Application provideApplication(AppModule module) {
    return proxyProvideApplication(module);
  }

  public static Application proxyProvideApplication(AppModule instance) {
    // The module hands back its Application, which then goes through checkNotNull with the non-null
    // message.
    Application application = instance.getApplication();
    dagger.internal.Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
    return application;
  }

  @Override
  public Application get() {
    // This factory stores no Application; each get() asks the module again.
    return provideApplication(module);
  }
}
