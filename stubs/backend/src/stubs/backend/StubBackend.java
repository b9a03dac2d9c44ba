/*
 * Stand-in bank backend (replacement for the real bank backend, which cannot be had here),
 * used by the tests and by the start command. This file: starts and stops the REST server (with
 * the sign-in stand-in) and the chat socket server on 127.0.0.1, and tells their URLs.
 *
 *   java -cp <classes>:<gson, netty-socketio and its deps> stubs.backend.StubBackend [apiPort [socketPort [seed.json]]]
 */
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StubBackend {
    private final Store store;
    private final ApiServer api;
    private final ChatSocket chat;

    private StubBackend(String seedJson, int apiPort, int socketPort) throws IOException {
        store = new Store(seedJson);
        api = new ApiServer(store, apiPort);
        chat = new ChatSocket(store, socketPort);
        api.start();
        try {
            chat.start();
        } catch (RuntimeException e) {
            api.stop();
            throw e;
        }
    }

    /** Both servers on free loopback ports, seeded from seed.json. */
    public static StubBackend start() {
        return start(0, 0);
    }

    public static StubBackend start(int apiPort, int socketPort) {
        return start(apiPort, socketPort, defaultSeed());
    }

    /** seedJson is the text of a seed file (same shape as seed.json). */
    public static StubBackend start(int apiPort, int socketPort, String seedJson) {
        try {
            return new StubBackend(seedJson, apiPort, socketPort);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** REST base, like UrlProvider.getApiUrl(): http://127.0.0.1:PORT/api/dh/api/ */
    public String apiUrl() { return "http://127.0.0.1:" + api.port() + ApiServer.PREFIX; }

    /** socket.io host, like UrlProvider.getWebUrl() (the app adds the path /ws/dh/chat). */
    public String webUrl() { return "http://127.0.0.1:" + chat.port(); }

    /** OAuth authorize base the login WebView opens (add ?client_id=...&response_type=token&redirect_uri=...). */
    public String loginUrl() { return "http://127.0.0.1:" + api.port() + SignInStandIn.PATH + "/"; }

    public void stop() {
        chat.stop();
        api.stop();
    }

    /**
     * seed.json from: the system property stubs.backend.seed (a file path); the classpath
     * (/seed.json or /stubs/backend/seed.json); stubs/backend/seed.json or seed.json under the
     * working directory.
     */
    static String defaultSeed() {
        try {
            String prop = System.getProperty("stubs.backend.seed");
            if (prop != null) return Files.readString(Path.of(prop));
            for (String res : new String[] {"/stubs/backend/seed.json", "/seed.json"}) {
                try (InputStream in = StubBackend.class.getResourceAsStream(res)) {
                    if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            for (String p : new String[] {"stubs/backend/seed.json", "seed.json"}) {
                if (Files.isRegularFile(Path.of(p))) return Files.readString(Path.of(p));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalStateException("seed.json not found (set -Dstubs.backend.seed=PATH)");
    }

    public static void main(String[] args) throws IOException {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        String seed = args.length > 2 ? Files.readString(Path.of(args[2])) : defaultSeed();
        StubBackend b = start(apiPort, socketPort, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("apiUrl   " + b.apiUrl());
        System.out.println("webUrl   " + b.webUrl() + "  (socket.io path " + ChatSocket.PATH + ")");
        System.out.println("loginUrl " + b.loginUrl());
        System.out.flush();
    }
}
