package ro.pellavio.casamea.viewmodel3;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PersonalBaseInjector {
  private h.a.a<Application> appProvider;

  private h.a.a<ApiRepository> repositoryProvider;

  private h.a.a<LoanHelper> loanHelperProvider;

  // Assigns the field directly; app must stay non-private, and null is stored unchecked.
  public static void injectApp(LoginViewModel instance, Application app) {
    instance.app = app;
  }
}
