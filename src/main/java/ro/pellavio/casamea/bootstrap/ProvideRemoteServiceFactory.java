/*
 * Builds a ChatRepository from a Socket, a Retrofit and a Gson, each fetched from its provider at
 * get time and passed to SocketModule.createChatService. The factory holds only the module and the
 * three providers, so each get call fetches fresh values from them and calls createChatService
 * again. The chain runs from get to provideRemoteService, which resolves the providers, to
 * proxyProvideRemoteService, which builds and null-checks the repository.
 */
package ro.pellavio.casamea.bootstrap;

import ro.pellavio.casamea.chat.ChatRepository;

/**
 * Factory used for providing a new {@link ChatRepository} whenever needed.
 */
public final class ProvideRemoteServiceFactory implements dagger.internal.Factory<ChatRepository> {
  private final SocketModule module;
  private final javax.inject.Provider<io.socket.client.Socket> socketProvider;
  private final javax.inject.Provider<retrofit2.Retrofit> retrofitProvider;
  private final javax.inject.Provider<com.google.gson.Gson> gsonProvider;

  public ProvideRemoteServiceFactory(SocketModule module, javax.inject.Provider<io.socket.client.Socket> socketProvider, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider, javax.inject.Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.socketProvider = socketProvider;
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
  }

  public static ProvideRemoteServiceFactory create(SocketModule module, javax.inject.Provider<io.socket.client.Socket> socketProvider, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider, javax.inject.Provider<com.google.gson.Gson> gsonProvider) {
    return new ProvideRemoteServiceFactory(module, socketProvider, retrofitProvider, gsonProvider);
  }

  public static ChatRepository provideRemoteService(SocketModule module, javax.inject.Provider<io.socket.client.Socket> socketProvider, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider, javax.inject.Provider<com.google.gson.Gson> gsonProvider) {
    // Providers are resolved left to right: socket, then retrofit, then gson; their values are not
    // null-checked before createChatService receives them.
    return proxyProvideRemoteService(module, socketProvider.get(), retrofitProvider.get(), gsonProvider.get());
  }

  public static ChatRepository proxyProvideRemoteService(SocketModule instance, io.socket.client.Socket socket, retrofit2.Retrofit retrofit, com.google.gson.Gson gson) {
    ChatRepository chatRepository = instance.createChatService(socket, retrofit, gson);
    // Throws NullPointerException with this message when createChatService returns null.
    dagger.internal.Preconditions.checkNotNull(chatRepository, "Cannot return null from a non-@Nullable @Provides method");
    return chatRepository;
  }

  @Override
  public ChatRepository get() {
    return provideRemoteService(module, socketProvider, retrofitProvider, gsonProvider);
  }
}
