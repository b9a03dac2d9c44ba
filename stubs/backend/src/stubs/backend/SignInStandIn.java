/*
 * STAND-IN FOR A SIGN-IN SERVICE. This is not a rebuild of the bank's sign-in (OAuth) server; it
 * is a plain stand-in, part of the stand-in bank backend used by the tests and by the start
 * command. It answers the OAuth implicit-grant authorize request the app's login WebView opens
 * (GET /authserver/oauth/authorize/?client_id=...&response_type=token&redirect_uri=...) at once,
 * without a sign-in page: the client_id alone decides the user (seed.json "oauthClients":
 * YOUR_MOBILE_CLIENT_ID = the buyer, YOUR_COLLAB_CLIENT_ID = the collaborator), and the answer is a
 * 302 to the redirect_uri with &access_token=...&expires_in=...&token_type=bearer appended, in the
 * form the app's Uri.parseFragmentToJson (utils/Network.kt) reads. POST login accepts only tokens
 * issued here.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class SignInStandIn implements HttpHandler {
    static final String PATH = "/authserver/oauth/authorize";

    private final Store store;

    SignInStandIn(Store store) { this.store = store; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        String path = ex.getRequestURI().getRawPath();
        if (!path.equals(PATH) && !path.equals(PATH + "/")) {
            page(ex, 404, "Not found");
            return;
        }
        if (!"GET".equals(ex.getRequestMethod())) {
            page(ex, 405, "Method not allowed");
            return;
        }
        Map<String, String> q = ApiServer.parseQuery(ex.getRequestURI().getRawQuery());
        String redirect = q.get("redirect_uri");
        if (redirect == null || redirect.isEmpty()) {
            page(ex, 400, "redirect_uri is required");
            return;
        }
        // An unsupported response_type gets a 400 HTML page here. The OAuth 2.0 implicit grant
        // instead redirects with error=unsupported_response_type once the client and the redirect
        // URI are valid.
        if (!"token".equals(q.get("response_type"))) {
            page(ex, 400, "unsupported_response_type: only response_type=token");
            return;
        }
        Long userId = store.userForClient(q.get("client_id"));
        if (userId == null) {
            page(ex, 400, "unauthorized_client: unknown client_id " + q.get("client_id"));
            return;
        }
        String token = store.issueAccessToken(userId);
        // The request's state parameter is never echoed back, although the OAuth 2.0 implicit
        // grant puts it in the response whenever the request carried one.
        String params = "access_token=" + token + "&expires_in=" + Store.ACCESS_TOKEN_SECONDS
                + "&token_type=bearer&scope=read";
        // The app's redirect_uri already has a fragment (#/login?a=b) whose first &-segment its
        // parser skips, so the values are appended to it. Without a fragment: a plain #fragment.
        String location = redirect.contains("#") ? redirect + "&" + params : redirect + "#" + params;
        ex.getResponseHeaders().set("Location", location);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void page(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = ("<html><body><p>" + text.replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ApiServer.send(ex, new ApiServer.Res(status, "text/html; charset=utf-8", b));
    }
}
