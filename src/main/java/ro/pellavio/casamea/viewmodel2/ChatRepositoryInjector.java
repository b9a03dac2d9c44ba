package ro.pellavio.casamea.viewmodel2;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.chat.ChatRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatRepositoryInjector {
  private h.a.a<LoanHelper> loanHelperProvider;

  private h.a.a<ApiRepository> repositoryProvider;

  private h.a.a<ChatRepository> chatRepositoryProvider;

  // Overwrites instance.chatRepository directly; the field must stay non-private, and null is
  // stored unchecked.
  public static void injectChatRepository(ChatViewModel instance, ChatRepository chatRepository) {
    instance.chatRepository = chatRepository;
  }
}
