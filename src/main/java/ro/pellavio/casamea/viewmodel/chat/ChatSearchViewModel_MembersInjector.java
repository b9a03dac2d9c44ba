package ro.pellavio.casamea.j.chat;

import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.chat.ChatRepository;
import ro.pellavio.casamea.utils.LoanHelper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatListInjector {
  private h.a.a<ApiRepository> repositoryProvider;

  private h.a.a<LoanHelper> loanHelperProvider;

  private h.a.a<ChatRepository> chatRepositoryProvider;

  // Overwrites instance.chatRepository directly; the field must stay non-private, and null is
  // stored unchecked.
  public static void injectChatRepository(ChatSearchViewModel instance,
      ChatRepository chatRepository) {
    instance.chatRepository = chatRepository;
  }
}
