package ro.pellavio.casamea.viewmodel;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FragmentAppInjector {
  private h.a.a<Application> appProvider;

  private h.a.a<LoanHelper> loanHelperProvider;

  private h.a.a<ApiRepository> repositoryProvider;

  // Writes instance.app directly, so the field must stay accessible here; null passes unchecked.
  public static void injectApp(FetchStagesViewModel instance, Application app) {
    instance.app = app;
  }
}
