/*
 * Supplies a ViewCollabViewModel's Application from outside that class through the static
 * injectApp, so no injector instance is needed for the call. The Provider fields are typed for
 * Application, ApiRepository and LoanHelper respectively.
 */
package ro.pellavio.casamea.collaborator.viewmodel;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewCollabViewModel_MembersInjector {
  private javax.inject.Provider<Application> appProvider;

  private javax.inject.Provider<ApiRepository> repositoryProvider;

  private javax.inject.Provider<LoanHelper> loanHelperProvider;

  // Assigns the field directly; app must stay non-private, and null is stored unchecked.
  public static void injectApp(ViewCollabViewModel instance, Application app) {
    instance.app = app;
  }
}
