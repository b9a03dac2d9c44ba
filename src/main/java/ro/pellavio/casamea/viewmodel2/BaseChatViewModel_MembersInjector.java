/*
 * Sets chatRepository on a BaseChatViewModel through one static setter. The view model reads it
 * through a lateinit property, so reading it before this or another write throws rather than
 * returning null.
 */
package ro.pellavio.casamea.viewmodel2;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.chat.ChatRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseChatViewModel_MembersInjector {
  private javax.inject.Provider<LoanHelper> loanHelperProvider;

  private javax.inject.Provider<ApiRepository> repositoryProvider;

  private javax.inject.Provider<ChatRepository> chatRepositoryProvider;

  // Overwrites instance.chatRepository directly; the field must stay non-private, and null is
  // stored unchecked.
  public static void injectChatRepository(BaseChatViewModel instance, ChatRepository chatRepository) {
    instance.chatRepository = chatRepository;
  }
}
