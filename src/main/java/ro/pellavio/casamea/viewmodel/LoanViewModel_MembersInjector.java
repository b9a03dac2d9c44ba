package ro.pellavio.casamea.viewmodel;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReceiverAppInjector {
  private h.a.a<Application> appProvider;

  private h.a.a<LoanHelper> loanHelperProvider;

  private h.a.a<ApiRepository> repositoryProvider;

  // Writes instance.app directly, so the field must stay accessible here; null passes unchecked.
  public static void injectApp(LoanViewModel instance, Application app) {
    instance.app = app;
  }
}
