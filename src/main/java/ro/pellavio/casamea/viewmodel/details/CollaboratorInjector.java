package ro.pellavio.casamea.viewmodel.details;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CollaboratorInjector {
  private h.a.a<Application> appProvider;

  private h.a.a<ApiRepository> repositoryProvider;

  private h.a.a<LoanHelper> loanHelperProvider;

  // Writes instance.app directly, so the field must stay accessible here; null passes unchecked.
  public static void injectApp(CollaboratorViewModel instance, Application app) {
    instance.app = app;
  }
}
