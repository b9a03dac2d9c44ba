/*
 * Writes the injected members of a BaseViewModel straight into its fields, one static setter per
 * member. Each setter takes the instance and the value, checks nothing and returns nothing, so the
 * two can run in either order and a second call replaces the first value.
 */
package ro.pellavio.casamea.viewmodel.base;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.viewmodel2.BaseViewModel;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseViewModel_MembersInjector {
  private javax.inject.Provider<LoanHelper> loanHelperProvider;

  private javax.inject.Provider<ApiRepository> repositoryProvider;

  // Direct field write; loanHelper must stay non-private, and null is kept.
  public static void injectLoanHelper(BaseViewModel instance, LoanHelper loanHelper) {
    instance.loanHelper = loanHelper;
  }

  // Direct field write; repository must stay non-private, and null is kept.
  public static void injectRepository(BaseViewModel instance, ApiRepository repository) {
    instance.repository = repository;
  }
}
