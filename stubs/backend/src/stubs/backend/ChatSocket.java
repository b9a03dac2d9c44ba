/*
 * Stand-in bank backend (replacement for the real bank backend, which cannot be had here),
 * used by the tests and by the start command. This file: the chat socket.io server (path
 * /ws/dh/chat, Engine.IO v3 / socket.io v2 as spoken by io.socket:socket.io-client:1.0.0), served
 * by netty-socketio on its own port on 127.0.0.1. It checks the Authorization header and the
 * "query" room parameter on connect (apiError {code:1} = no/invalid session, {code:2} = no such
 * room for this user), stores "sendMessage" {roomID, text} and broadcasts "messageReceived" with
 * the ChatMessage JSON to the room.
 */
package stubs.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class ChatSocket {
    static final String PATH = "/ws/dh/chat";
    private static final String USER = "user";
    private static final String ROOM = "room";

    private final Store store;
    private final SocketIOServer server;
    private final int port;
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-chat-reject");
        t.setDaemon(true);
        return t;
    });

    ChatSocket(Store store, int port) throws IOException {
        this.store = store;
        this.port = port == 0 ? freePort() : port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(this.port);
        config.setContext(PATH);
        SocketConfig sc = new SocketConfig();
        sc.setReuseAddress(true);
        config.setSocketConfig(sc);
        server = new SocketIOServer(config);
        server.addConnectListener(this::onConnect);
        server.addEventListener("sendMessage", Map.class, (client, data, ack) -> onSend(client, data));
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    void start() { server.start(); }

    /**
     * SocketIOServer.stop() shuts its netty groups down with netty's default 2 s quiet period each;
     * shutting them down first without a quiet period makes stop() take well under a second.
     */
    void stop() {
        later.shutdownNow();
        for (String field : new String[] {"bossGroup", "workerGroup"}) {
            try {
                java.lang.reflect.Field f = SocketIOServer.class.getDeclaredField(field);
                f.setAccessible(true);
                Object group = f.get(server);
                if (group instanceof io.netty.channel.EventLoopGroup) {
                    ((io.netty.channel.EventLoopGroup) group).shutdownGracefully(0, 500, TimeUnit.MILLISECONDS);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // fall back to the plain, slower stop below
            }
        }
        server.stop();
    }

    int port() { return port; }

    private static Map<String, Object> code(int c) { return Map.of("code", c); }

    /**
     * The app registers its apiError handling only once "connect" has been handled (and drops it
     * on "disconnect"), so the error follows the connect after a short pause, and the disconnect
     * follows the error.
     */
    private void reject(SocketIOClient client, int c) {
        later.schedule(() -> client.sendEvent("apiError", code(c)), 300, TimeUnit.MILLISECONDS);
        later.schedule(client::disconnect, 600, TimeUnit.MILLISECONDS);
    }

    private void onConnect(SocketIOClient client) {
        String token = client.getHandshakeData().getHttpHeaders().get("Authorization");
        Store.User user = store.userForSession(token);
        if (user == null) {
            reject(client, 1);
            return;
        }
        String roomParam = client.getHandshakeData().getSingleUrlParam("query");
        long loanId;
        try {
            loanId = store.chatRoom(user, roomParam);
        } catch (Store.ApiException e) {
            reject(client, 2);
            return;
        }
        client.set(USER, user);
        client.set(ROOM, loanId);
        client.joinRoom(roomName(loanId));
    }

    private static String roomName(long loanId) { return "loan-" + loanId; }

    @SuppressWarnings("rawtypes")
    private void onSend(SocketIOClient client, Map data) {
        Store.User user = client.get(USER);
        Long joined = client.get(ROOM);
        if (user == null || joined == null || store.userForSession(
                client.getHandshakeData().getHttpHeaders().get("Authorization")) == null) {
            reject(client, 1);
            return;
        }
        Object text = data == null ? null : data.get("text");
        Object roomId = data == null ? null : data.get("roomID");
        if (text == null || text.toString().trim().isEmpty()) return;
        long loanId = joined;
        if (roomId != null) {
            try {
                loanId = store.chatRoom(user, roomId.toString());
            } catch (Store.ApiException e) {
                client.sendEvent("apiError", code(2));
                return;
            }
        }
        Map<String, Object> msg = store.postChat(user, loanId, text.toString());
        server.getRoomOperations(roomName(loanId)).sendEvent("messageReceived", msg);
    }
}
