package ro.pellavio.casamea.bootstrap;

import ro.pellavio.casamea.chat.ChatRepository;

/**
 * Factory used for providing a new {@link ChatRepository} whenever needed.
 */
public final class ProvideRemoteServiceFactory implements f.a.b<ChatRepository> {
  private final SocketModule module;
  private final h.a.a<g.b.b.e_2> socketProvider;
  private final h.a.a<n.s> retrofitProvider;
  private final h.a.a<e.b.c.f_2> gsonProvider;

  public ProvideRemoteServiceFactory(SocketModule module, h.a.a<g.b.b.e_2> socketProvider, h.a.a<n.s> retrofitProvider, h.a.a<e.b.c.f_2> gsonProvider) {
    this.module = module;
    this.socketProvider = socketProvider;
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
  }

  public static ProvideRemoteServiceFactory create(SocketModule module, h.a.a<g.b.b.e_2> socketProvider, h.a.a<n.s> retrofitProvider, h.a.a<e.b.c.f_2> gsonProvider) {
    return new ProvideRemoteServiceFactory(module, socketProvider, retrofitProvider, gsonProvider);
  }

  public static ChatRepository provideRemoteService(SocketModule module, h.a.a<g.b.b.e_2> socketProvider, h.a.a<n.s> retrofitProvider, h.a.a<e.b.c.f_2> gsonProvider) {
    // Resolves the socket, then retrofit, then Gson, left to right, before the module builds the
    // repository.
    return proxyProvideRemoteService(module, socketProvider.get(), retrofitProvider.get(), gsonProvider.get());
  }

  public static ChatRepository proxyProvideRemoteService(SocketModule instance, g.b.b.e_2 socket, n.s retrofit, e.b.c.f_2 gson) {
    // Each call passes freshly resolved socket, retrofit and Gson values to createChatService.
    ChatRepository chatRepository = instance.createChatService(socket, retrofit, gson);
    f.a.d_2.c(chatRepository, "Cannot return null from a non-@Nullable @Provides method");
    return chatRepository;
  }

  @Override
  public ChatRepository get() {
    // Every get() resolves new inputs and calls createChatService again; the factory keeps no
    // repository.
    return provideRemoteService(module, socketProvider, retrofitProvider, gsonProvider);
  }
}
