/*
 * Three loopback endpoints share single-use stores: /token accepts each code from /authorize and
 * each refresh token it issued once, and /access_token spends a request token from
 * issueRequestToken whether or not the request passes.
 */
package CaldeLor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

/**
 * Stand-in for an OAuth authorization server, on a loopback port, for the client id and secret
 * it is started with. /token checks the form it gets (grant_type and the client's credentials, in
 * the body or as HTTP basic authentication) and answers a fresh access token, or an OAuth error
 * with status 400. /authorize redirects to the redirect_uri with a fresh code, which /token then
 * accepts once. /access_token exchanges an OAuth 1.0 request token and verifier, checking the
 * request's signature (HMAC-SHA1, HMAC-SHA256 or PLAINTEXT).
 */
class LocalOAuthServer implements AutoCloseable {

    private final HttpServer server;
    private final String clientId;
    private final String clientSecret;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    /** OAuth 1.0 request tokens: token to its secret and verifier. */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();

    public LocalOAuthServer(String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/token", this::token);
        server.createContext("/authorize", this::authorize);
        server.createContext("/access_token", this::accessToken);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Issues an OAuth 1.0 request token as the user's authorization leaves it: token, secret, verifier. */
    public String[] issueRequestToken() {
        String[] issued = { fresh(), fresh(), fresh() };
        requestTokens.put(issued[0], new String[] { issued[1], issued[2] });
        return issued;
    }

    private String fresh() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String id = form.get("client_id");
        String secret = form.get("client_secret");
        String method = secret == null ? "none" : "client_secret_post";
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        if (basic != null && basic.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            id = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
            secret = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            method = "client_secret_basic";
        }
        String grant = String.valueOf(form.get("grant_type"));
        String error = null;
        if (!clientId.equals(id) || (secret != null && !clientSecret.equals(secret))) {
            error = "invalid_client: the client credentials (" + method + ") do not match";
        } else if (grant.equals("authorization_code") && !codes.remove(String.valueOf(form.get("code")))) {
            error = "invalid_grant: unknown or used code";
        } else if (grant.equals("password") && (isBlank(form.get("username")) || isBlank(form.get("password")))) {
            error = "invalid_request: username and password are required";
        } else if (grant.equals("refresh_token") && !refreshTokens.remove(String.valueOf(form.get("refresh_token")))) {
            error = "invalid_grant: unknown refresh token";
        } else if (grant.equals("urn:ietf:params:oauth:grant-type:saml2-bearer") && isBlank(form.get("assertion"))) {
            error = "invalid_grant: no assertion";
        } else if (!Set.of("authorization_code", "password", "client_credentials", "refresh_token",
                "urn:ietf:params:oauth:grant-type:saml2-bearer").contains(grant)) {
            error = "unsupported_grant_type: " + grant;
        }
        JSONObject answer = new JSONObject();
        if (error != null) {
            String[] parts = error.split(": ", 2);
            answer.put("error", parts[0]).put("error_description", parts[1]);
        } else {
            String refresh = fresh();
            refreshTokens.add(refresh);
            answer.put("access_token", fresh()).put("token_type", "Bearer").put("expires_in", 3600).put("refresh_token", refresh);
        }
        send(exchange, error == null ? 200 : 400, "application/json", answer.toString());
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        // A code is issued without signing in a user or checking client_id or redirect_uri, unlike
        // a real authorization endpoint.
        String code = fresh();
        codes.add(code);
        String state = query.get("state");
        exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code
            + (state == null ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8)));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        for (String part : header.replaceFirst("^OAuth ", "").split(",\\s*")) {
            String[] nameValue = part.split("=", 2);
            if (nameValue.length == 2) {
                params.put(nameValue[0].trim(), URLDecoder.decode(nameValue[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        }
        String[] issued = requestTokens.remove(String.valueOf(params.get("oauth_token")));
        String method = String.valueOf(params.get("oauth_signature_method"));
        String key = encode(clientSecret) + "&" + encode(issued == null ? "" : issued[0]);
        String expected = method.equals("PLAINTEXT") ? key : hmac(method, key, baseString(url("/access_token"), params));
        if (issued == null || !clientId.equals(params.get("oauth_consumer_key")) || !issued[1].equals(params.get("oauth_verifier"))
                || !expected.equals(params.get("oauth_signature"))) {
            send(exchange, 401, "text/plain", "oauth_problem=" + (issued == null ? "token_rejected" : "signature_invalid"));
            return;
        }
        send(exchange, 200, "application/x-www-form-urlencoded", "oauth_token=" + fresh() + "&oauth_token_secret=" + fresh());
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /**
     * The base string always uses POST and only the Authorization header's parameters, leaving out
     * query and body ones, and no timestamp or nonce is checked, unlike OAuth 1.0.
     */
    private static String baseString(String url, Map<String, String> params) {
        StringBuilder normalized = new StringBuilder();
        params.entrySet().stream().filter(e -> !e.getKey().equals("oauth_signature"))
            .map(e -> encode(e.getKey()) + "=" + encode(e.getValue())).sorted()
            .forEach(pair -> normalized.append(normalized.length() > 0 ? "&" : "").append(pair));
        return "POST&" + encode(url) + "&" + encode(normalized.toString());
    }

    private static String hmac(String method, String key, String text) {
        try {
            String algorithm = method.equals("HMAC-SHA256") ? "HmacSHA256" : "HmacSHA1";
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
