/*
 * Fills MainViewModel's lateinit app and chatRepository by direct assignment from two independent
 * static methods. Kotlin exposes a lateinit property's backing field with the property's
 * visibility, which is what lets Java write instance.app here.
 */
package ro.pellavio.casamea.viewmodel;

import android.app.Application;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.chat.ChatRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainViewModel_MembersInjector {
  private javax.inject.Provider<Application> appProvider;

  private javax.inject.Provider<LoanHelper> loanHelperProvider;

  private javax.inject.Provider<ApiRepository> repositoryProvider;

  // Typed for the ChatRepository that injectChatRepository assigns.
  private javax.inject.Provider<ChatRepository> chatRepositoryProvider;

  // Direct field write; app must stay non-private, and null is stored as is.
  public static void injectApp(MainViewModel instance, Application app) {
    instance.app = app;
  }

  // Independent of injectApp; either may run first, and null is stored as is.
  public static void injectChatRepository(MainViewModel instance, ChatRepository chatRepository) {
    instance.chatRepository = chatRepository;
  }
}
