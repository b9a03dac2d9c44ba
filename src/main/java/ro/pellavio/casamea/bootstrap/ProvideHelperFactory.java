/*
 * Supplies a PermissionHelper by calling createPermissionHelper on the stored
 * PermissionHelperFactory module. get delegates to provideHelper, which delegates to
 * proxyProvideHelper, so every path runs the same null check and throws NullPointerException on a
 * null result.
 */
package ro.pellavio.casamea.bootstrap;

import ro.pellavio.casamea.permission.PermissionHelper;

/**
 * Factory used whenever a {@link PermissionHelper} instance is needed.
 */
public final class ProvideHelperFactory implements dagger.internal.Factory<PermissionHelper> {
  /**
   * The module consulted on every get; nothing it returns is cached here.
   */
  private final PermissionHelperFactory module;

  public ProvideHelperFactory(PermissionHelperFactory module) {
    this.module = module;
  }

  public static ProvideHelperFactory create(PermissionHelperFactory module) {
    return new ProvideHelperFactory(module);
  }

  public static PermissionHelper provideHelper(PermissionHelperFactory module) {
    return proxyProvideHelper(module);
  }

  public static PermissionHelper proxyProvideHelper(PermissionHelperFactory instance) {
    PermissionHelper permissionHelper = instance.createPermissionHelper();
    dagger.internal.Preconditions.checkNotNull(permissionHelper, "Cannot return null from a non-@Nullable @Provides method");
    return permissionHelper;
  }

  @Override
  public PermissionHelper get() {
    return provideHelper(module);
  }
}
