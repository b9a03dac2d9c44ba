/*
 * Gives a LoansViewModel its Application through the static injectApp, which assigns the field in
 * place. The Provider fields are typed for Application, LoanHelper and ApiRepository.
 */
package ro.pellavio.casamea.viewmodel;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoansViewModel_MembersInjector {
  private javax.inject.Provider<Application> appProvider;

  private javax.inject.Provider<LoanHelper> loanHelperProvider;

  private javax.inject.Provider<ApiRepository> repositoryProvider;

  // Sets instance.app directly; the field must stay non-private, and null is accepted.
  public static void injectApp(LoansViewModel instance, Application app) {
    instance.app = app;
  }
}
