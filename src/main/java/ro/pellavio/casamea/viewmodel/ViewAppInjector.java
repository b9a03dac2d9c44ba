package ro.pellavio.casamea.viewmodel;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewAppInjector {
  private h.a.a<Application> appProvider;

  private h.a.a<LoanHelper> loanHelperProvider;

  private h.a.a<ApiRepository> repositoryProvider;

  // Sets instance.app directly; the field must stay non-private, and null is accepted.
  public static void injectApp(LoansViewModel instance, Application app) {
    instance.app = app;
  }
}
