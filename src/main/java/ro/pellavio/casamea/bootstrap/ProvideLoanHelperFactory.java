/*
 * Supplies a LoanHelper from HelperModule.createHelper and passes every result through a non-null
 * check before returning it. get, provideLoanHelper and proxyProvideLoanHelper form one chain with
 * no caching.
 */
package ro.pellavio.casamea.bootstrap;

import ro.pellavio.casamea.utils.LoanHelper;

/**
 * Factory used whenever a {@link ro.pellavio.casamea.utils.LoanHelper} instance is needed.
 */
public final class ProvideLoanHelperFactory implements dagger.internal.Factory<LoanHelper> {
  private final HelperModule module;

  public ProvideLoanHelperFactory(HelperModule module) {
    this.module = module;
  }

  public static ProvideLoanHelperFactory create(HelperModule module) {
    return new ProvideLoanHelperFactory(module);
  }

  public static LoanHelper provideLoanHelper(HelperModule module) {
    return proxyProvideLoanHelper(module);
  }

  public static LoanHelper proxyProvideLoanHelper(HelperModule instance) {
    LoanHelper loanHelper = instance.createHelper();
    // Throws NullPointerException with this message if createHelper returns null, so callers of
    // get never receive null.
    dagger.internal.Preconditions.checkNotNull(loanHelper, "Cannot return null from a non-@Nullable @Provides method");
    return loanHelper;
  }

  @Override
  public LoanHelper get() {
    return provideLoanHelper(module);
  }
}
