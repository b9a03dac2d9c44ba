/*
 * Stand-in bank backend (replacement for the real bank backend, which cannot be had here),
 * used by the tests and by the start command. This file: the HTTP server on 127.0.0.1 and the
 * router for the REST endpoints the app's Retrofit interfaces (api/*.kt) call under
 * /api/dh/api/; the sign-in stand-in shares the server (SignInStandIn).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ApiServer {
    static final String PREFIX = "/api/dh/api/";

    /** One incoming call, as the handlers see it. */
    static final class Req {
        final String method;
        final Map<String, String> query;
        final HttpExchange ex;
        final byte[] body;
        String[] params;
        Store.User user;

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        long id(int i) {
            try {
                return Long.parseLong(params[i]);
            } catch (NumberFormatException e) {
                throw new Store.ApiException(404, Store.ERR_NOT_FOUND, "Not found");
            }
        }

        String p(int i) { return params[i]; }

        String q(String name) { return query.get(name); }

        boolean qBool(String name, boolean dflt) {
            String v = query.get(name);
            return v == null ? dflt : Boolean.parseBoolean(v);
        }

        Integer qInt(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return null;
            try {
                return Integer.valueOf(v);
            } catch (NumberFormatException e) {
                throw new Store.ApiException(400, Store.ERR_GENERIC, "Bad number for " + name);
            }
        }

        Date qDate(String name) {
            Date d = Dates.parse(query.get(name));
            if (d == null) throw new Store.ApiException(400, Store.ERR_GENERIC, "Bad or missing date " + name);
            return d;
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // fall through
            }
            throw new Store.ApiException(400, Store.ERR_GENERIC, "A JSON object body is expected");
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
    }

    /** What a handler answers. */
    static final class Res {
        final int status;
        final String contentType;
        final byte[] body;

        Res(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    interface Handler {
        Res handle(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService pool;

    ApiServer(Store store, int port) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext(PREFIX, this::dispatch);
        server.createContext(SignInStandIn.PATH, new SignInStandIn(store));
        registerRoutes();
    }

    void start() { server.start(); }

    void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    int port() { return server.getAddress().getPort(); }

    private void route(String method, String path, Handler h) { routes.add(new Route(method, path, false, h)); }

    private Res json(Object o) {
        return new Res(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Res ok() { return new Res(200, null, new byte[0]); }

    private void registerRoutes() {
        // ---- AuthApi
        routes.add(new Route("POST", "login", true, r -> json(store.login(r.json()))));
        routes.add(new Route("GET", "loggedIn", true, r -> {
            if (store.userForSession(r.header("Authorization")) == null) {
                throw new Store.ApiException(401, 401, "Not logged in");
            }
            return ok();
        }));
        route("POST", "dh-users/accept-tc", r -> {
            store.acceptTerms(r.user);
            return ok();
        });
        route("PUT", "dh-users", r -> json(store.updateUser(r.user, r.json())));
        route("GET", "privacy-information/{}", r -> new Res(200, "text/html; charset=utf-8",
                store.privacyInformation(r.p(0)).getBytes(StandardCharsets.UTF_8)));
        route("PUT", "fcm-tokens", r -> {
            store.setFcmToken(r.user, r.json());
            return ok();
        });

        // ---- LoanApi (fixed paths before the {id} ones)
        route("GET", "loans/summary", r -> json(store.loansSummary(r.user, r.qBool("finalised", false),
                r.qBool("loadUser", true), r.qBool("loadProperty", true), r.qBool("loadDocsNo", false),
                r.qInt("page"), r.qInt("size"))));
        route("GET", "loans/invitations", r -> json(store.myInvitations(r.user)));
        route("GET", "loans/{}", r -> json(store.getLoan(r.user, r.id(0), r.qBool("loadProperty", false))));
        route("POST", "loans/{}/properties", r -> json(store.updateProperty(r.user, r.id(0), r.json())));
        route("GET", "loans/{}/stages", r -> json(store.stages(r.user, r.id(0))));
        route("GET", "loans/{}/stages/{}/documents", r -> json(store.stageDocuments(r.user, r.id(0), r.id(1))));
        route("GET", "stageTypes/code/{}", r -> json(store.stageInfo(r.p(0))));
        route("GET", "loans/{}/stageTypeCode/{}/documentTypeCode/{}",
                r -> json(store.documentTypeInfo(r.user, r.id(0), r.p(1), r.p(2))));
        route("PATCH", "loans/{}/quit", r -> {
            store.quitLoan(r.user, r.id(0));
            return ok();
        });

        // ---- DocumentApi
        route("GET", "documents/{}", r -> json(store.getDocument(r.user, r.id(0))));
        route("DELETE", "documents/{}", r -> {
            store.deleteDocument(r.user, r.id(0));
            return ok();
        });
        route("GET", "documents/{}/history", r -> json(store.history(r.user, r.id(0))));
        route("DELETE", "documents/{}/files/{}", r -> {
            store.deleteFile(r.user, r.id(0), r.id(1));
            return ok();
        });
        route("POST", "documents/{}/upload", r -> {
            Multipart.Part part = Multipart.find(r.header("Content-Type"), r.body, "file");
            if (part == null) throw new Store.ApiException(400, Store.ERR_GENERIC, "Multipart part 'file' is missing");
            return json(store.upload(r.user, r.id(0), part.fileName, part.data));
        });
        route("GET", "documents/{}/files/{}/download", r -> {
            Store.FileRec f = store.download(r.user, r.id(0), r.id(1));
            return new Res(200, "application/pdf", f.bytes);
        });

        // ---- InvitationApi
        route("POST", "loans/{}/invitations/{}", r -> {
            store.respond(r.user, r.id(0), r.id(1), r.json());
            return ok();
        });
        route("GET", "loans/{}/collaborators", r -> json(store.collaborators(r.user, r.id(0))));
        route("POST", "loans/{}/invitations", r -> json(store.invite(r.user, r.id(0), r.json())));
        route("GET", "loans/{}/invitations/doc-types/role/{}", r -> json(store.roleDocuments(r.user, r.id(0), r.p(1))));
        route("DELETE", "loans/{}/invitations/{}", r -> {
            store.deleteInvitation(r.user, r.id(0), r.id(1));
            return ok();
        });
        route("GET", "loans/{}/collaborators/documentTypeCode/{}",
                r -> json(store.documentCollaborators(r.user, r.id(0), r.p(1))));

        // ---- NotificationApi
        route("PATCH", "dh-notifications/{}/mark-opened", r -> {
            store.markOpened(r.user, r.id(0));
            return ok();
        });
        route("GET", "dh-notifications", r -> {
            Date until = r.q("dateUntil") == null ? new Date() : r.qDate("dateUntil");
            Integer size = r.qInt("size");
            return json(store.notifications(r.user, until, size == null ? 10 : size));
        });
        route("GET", "dh-notifications/count-unread", r -> json(store.unreadNotifications(r.user)));

        // ---- ChatApi
        route("GET", "chat/message/new/room/{}", r -> json(store.chatNew(r.user, r.p(0), r.qDate("startingFrom"))));
        route("GET", "chat/message/countunread/{}", r -> json(store.chatUnread(r.user, r.p(0))));
        route("GET", "chat/message/context/room/{}", r -> {
            String id = r.q("messageId");
            if (id == null || !id.matches("-?\\d+")) throw new Store.ApiException(400, Store.ERR_GENERIC, "messageId is required");
            return json(store.chatContext(r.user, r.p(0), Long.parseLong(id)));
        });
        route("GET", "chat/message/search/room/{}", r -> json(store.chatSearch(r.user, r.p(0), r.q("keyWord"))));
        route("GET", "chat/message/history/room/{}", r -> {
            Integer n = r.qInt("numberOfMessages");
            return json(store.chatHistory(r.user, r.p(0), r.qDate("endingAt"), n == null ? 20 : n));
        });
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Res res;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Req req = new Req(ex, body);
            String rel = ex.getRequestURI().getRawPath().substring(PREFIX.length());
            while (rel.endsWith("/")) rel = rel.substring(0, rel.length() - 1);
            res = route(req, rel);
        } catch (Store.ApiException e) {
            res = error(e.status, e.errorCode, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = error(500, Store.ERR_GENERIC, "Internal error: " + e);
        }
        send(ex, res);
    }

    private Res route(Req req, String rel) throws IOException {
        boolean pathKnown = false;
        for (Route rt : routes) {
            Matcher m = rt.pattern.matcher(rel);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equals(req.method)) continue;
            String[] params = new String[m.groupCount()];
            for (int i = 0; i < params.length; i++) params[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
            req.params = params;
            if (!rt.open) {
                req.user = store.userForSession(req.header("Authorization"));
                if (req.user == null) throw new Store.ApiException(401, 401, "Missing or invalid Authorization");
            }
            return rt.handler.handle(req);
        }
        if (pathKnown) throw new Store.ApiException(405, Store.ERR_GENERIC, "Method not allowed");
        throw new Store.ApiException(404, Store.ERR_NOT_FOUND, "No such endpoint: " + rel);
    }

    private Res error(int status, int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("errorMessage", message);
        return new Res(status, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, Res res) throws IOException {
        if (res.contentType != null) ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
