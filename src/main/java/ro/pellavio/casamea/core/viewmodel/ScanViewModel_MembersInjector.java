/*
 * Writes the Application into a ScanViewModel from the static injectApp, and no instance of this
 * class is needed for that call. It declares Provider fields typed for Application, ApiRepository
 * and LoanHelper.
 */
package ro.pellavio.casamea.core.viewmodel;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScanViewModel_MembersInjector {
  private javax.inject.Provider<Application> appProvider;

  private javax.inject.Provider<ApiRepository> repositoryProvider;

  private javax.inject.Provider<LoanHelper> loanHelperProvider;

  // Writes instance.app directly, so the field must stay accessible here; null passes unchecked.
  public static void injectApp(ScanViewModel instance, Application app) {
    instance.app = app;
  }
}
