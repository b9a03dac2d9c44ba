package ro.pellavio.casamea.collaborator.viewmodel;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoanReceiverInjector {
  private h.a.a<Application> appProvider;

  private h.a.a<ApiRepository> repositoryProvider;

  private h.a.a<LoanHelper> loanHelperProvider;

  // Sets instance.app directly; the field must stay non-private, and null is accepted.
  public static void injectApp(DeleteCollaboratorViewModel instance, Application app) {
    instance.app = app;
  }
}
