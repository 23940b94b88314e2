/*
 * Gets an OAuth token over HTTP and keeps what the server answers. Callers fill the settings
 * through the setters and loadFrom, then call requestToken, which either runs the version 1.0
 * exchange or builds a version 2.0 form by grant type. Both paths send through post, store the
 * answer's values in responseParams and then update the token fields that the getters return.
 * signature and percentEncode are static and build the version 1.0 Authorization header.
 */
package CaldeLor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

/**
 * An OAuth client: its settings, the token it gets and the values of the server's answer.
 * Version 2.0 asks the token URL for the grant as RFC 6749 gives it (SAML_1 as RFC 7522 does);
 * version 1.0 exchanges the request token and verifier at the token URL, signed as RFC 5849 says.
 */
class OAuthClient {

    /**
     * Exactly "1.0" sends requestToken down the version 1.0 exchange; any other value, null
     * included, takes the version 2.0 form path.
     */
    private String version;
    /**
     * Read only on the version 1.0 path, where it must be set: it is compared with
     * equalsIgnoreCase and upper-cased into oauth_signature_method.
     */
    private String signMethod;
    /**
     * Upper-cased and matched against CODE, PASSWORD, CLIENT and REFRESH; any other value gets the
     * SAML bearer form, and a null one makes the version 2.0 path throw on toUpperCase.
     */
    private String grantType;
    private String tokenUrl;
    private String clientId;
    private String clientSecret;
    private String callbackUrl;
    private String scope;
    private String user;
    private String password;
    private String refreshToken;
    private String accessToken;
    private String accessTokenSecret;
    private String verifier;
    private String code;
    private String assertion;
    /**
     * When true, pkceVerifier goes into the form as code_verifier, whatever the grant type.
     */
    private boolean usePkce;
    private String pkceVerifier;
    /**
     * In seconds; post multiplies it by 1000 for both the connect and the read timeout, so 30
     * gives 30000 ms and 0 means no limit.
     */
    private int timeout;
    /**
     * Only useBasicAuthToGetToken is looked at here; it moves the client credentials from the form
     * into a Basic Authorization header.
     */
    private final Set<String> options = new HashSet<>();
    /**
     * Collects the values of every answer; nothing in this class clears it, so a name from an
     * earlier answer stays until a later answer repeats it. Being a Hashtable, it takes no null
     * key or value.
     */
    private final Hashtable<String, String> responseParams = new Hashtable<>();

    /** The code and the assertion the request gives, and a refresh token it names. */
    public void loadFrom(ActionRequest req) {
        // Code and assertion are overwritten on each call with whatever the request gives, absent
        // inputs included; the refresh token instead goes through StringUtil.ifEmpty with the
        // current one as fallback.
        code = req.getInput("code");
        assertion = req.getInput("assertion");
        refreshToken = StringUtil.ifEmpty(req.getInput("OAuthRefreshToken"), refreshToken);
    }

    public void addOption(String option) {
        options.add(option);
    }

    /** Asks the server for a token; a public client (withSecret false) sends no secret. */
    public void requestToken(boolean withSecret) throws ServiceException {
        // Version 1.0 needs no grant type and no form, so it returns before grantType is read.
        if ("1.0".equals(version)) {
            exchangeRequestToken();
            return;
        }
        // A LinkedHashMap keeps the fields in insertion order, so grant_type leads the body and
        // the order is the same on every call.
        Map<String, String> form = new LinkedHashMap<>();
        switch (grantType.toUpperCase()) {
        case "CODE":
            form.put("grant_type", "authorization_code");
            form.put("code", code);
            form.put("redirect_uri", callbackUrl);
            break;
        case "PASSWORD":
            form.put("grant_type", "password");
            form.put("username", user);
            form.put("password", password);
            break;
        case "CLIENT":
            form.put("grant_type", "client_credentials");
            break;
        case "REFRESH":
            form.put("grant_type", "refresh_token");
            form.put("refresh_token", refreshToken);
            break;
        default:
            // Any grant type not named above lands here: the assertion, empty when null, is sent
            // as unpadded URL-safe Base64 of its UTF-8 bytes.
            form.put("grant_type", "urn:ietf:params:oauth:grant-type:saml2-bearer");
            form.put("assertion", Base64.getUrlEncoder().withoutPadding().encodeToString(
                StringUtil.ifEmpty(assertion, "").getBytes(StandardCharsets.UTF_8)));
        }
        // Put for every grant; a null or empty scope, like any empty field, is dropped when the
        // body is built below.
        form.put("scope", scope);
        if (usePkce) {
            form.put("code_verifier", pkceVerifier);
        }
        String authorization = null;
        // With this option the id and secret are each form-encoded, joined by a colon and
        // Base64-encoded, and neither goes in the form, so withSecret has no effect; id "a b" with
        // no secret gives "a+b:" before encoding.
        if (options.contains("useBasicAuthToGetToken")) {
            String pair = formEncode(StringUtil.ifEmpty(clientId, "")) + ":" + formEncode(StringUtil.ifEmpty(clientSecret, ""));
            authorization = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
        } else {
            // Without the option the id always goes in the form, but the secret only for a
            // confidential client.
            form.put("client_id", clientId);
            if (withSecret) {
                form.put("client_secret", clientSecret);
            }
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Null and empty values are left out entirely rather than sent as "name=", so unset
            // settings never reach the server.
            if (!StringUtil.isEmpty(field.getValue())) {
                // Fields are joined by & with no leading separator, each name and value
                // form-encoded, so user "a b" gives grant_type=password&username=a+b.
                body.append(body.length() > 0 ? "&" : "").append(formEncode(field.getKey())).append('=').append(formEncode(field.getValue()));
            }
        }
        String answer = post(tokenUrl, authorization, body.toString());
        // A success answer that is not JSON makes the JSONObject constructor throw, and nothing
        // here catches it.
        JSONObject json = new JSONObject(answer);
        for (String name : json.keySet()) {
            // Every top-level value is stored as text: nested objects as their JSON text, a JSON
            // null as the string null.
            responseParams.put(name, String.valueOf(json.get(name)));
        }
        // An answer without access_token or refresh_token keeps the value held before, so a
        // refresh that returns no new refresh token leaves the old one in place.
        accessToken = json.optString("access_token", accessToken);
        refreshToken = json.optString("refresh_token", refreshToken);
    }

    /** Version 1.0: the request token and verifier for an access token and its secret. */
    private void exchangeRequestToken() throws ServiceException {
        // Checked before anything is built or sent, so this setting fails at once without
        // contacting the server.
        if (signMethod.equalsIgnoreCase("RSA-SHA1")) {
            throw new SettingException("The RSA-SHA1 sign method needs a private key, and no setting gives one.");
        }
        // A TreeMap keeps the parameters sorted by name, which fixes the order of the
        // Authorization header.
        Map<String, String> oauth = new TreeMap<>();
        oauth.put("oauth_consumer_key", clientId);
        oauth.put("oauth_token", accessToken);
        oauth.put("oauth_verifier", verifier);
        oauth.put("oauth_signature_method", signMethod.toUpperCase());
        // Seconds since the epoch; the nonce is a random long in hex, so two calls in the same
        // second still differ.
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
        oauth.put("oauth_version", "1.0");
        // oauth_signature is not yet in the map while signature runs, and signature skips that
        // name anyway, so the signature never covers itself.
        oauth.put("oauth_signature", signature("POST", tokenUrl, oauth, clientSecret, accessTokenSecret, signMethod));
        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> param : oauth.entrySet()) {
            // "OAuth " is six characters long, so only the first parameter goes without a ", "
            // before it; each value is percent-encoded and quoted.
            header.append(header.length() > 6 ? ", " : "").append(param.getKey()).append("=\"")
                .append(percentEncode(param.getValue())).append('"');
        }
        // The body sent is empty, and the answer is read as a form: split on &, then each pair on
        // its first = only, with pairs lacking = dropped.
        for (String pair : post(tokenUrl, header.toString(), "").split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                responseParams.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        // Both come from responseParams, so an answer lacking them can leave a value from an
        // earlier answer, or null when none ever came.
        accessToken = responseParams.get("oauth_token");
        accessTokenSecret = responseParams.get("oauth_token_secret");
    }

    /**
     * The RFC 5849 signature of a request: HMAC-SHA1 or HMAC-SHA256 over the signature base string
     * (method, URL and sorted parameters), or the key itself for PLAINTEXT.
     */
    static String signature(String method, String url, Map<String, String> params, String consumerSecret, String tokenSecret, String signMethod)
            throws ServiceException {
        // The key is the two secrets, each percent-encoded and taken as empty when null, joined by
        // &: consumer secret "s" with no token secret gives "s&".
        String key = percentEncode(StringUtil.ifEmpty(consumerSecret, "")) + "&" + percentEncode(StringUtil.ifEmpty(tokenSecret, ""));
        // PLAINTEXT sends that key as the signature, with no base string and no MAC.
        if (signMethod.equalsIgnoreCase("PLAINTEXT")) {
            return key;
        }
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The signature's own parameter is left out of what it signs.
            if (!param.getKey().equals("oauth_signature")) {
                // Names and values are encoded before they go in, so the TreeMap sorts them by
                // their encoded form.
                sorted.put(percentEncode(param.getKey()), percentEncode(param.getValue()));
            }
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> param : sorted.entrySet()) {
            normalized.append(normalized.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        // The method is used as given; the URL and the whole joined parameter string are each
        // percent-encoded once more, so & and = inside them become %26 and %3D.
        String base = method + "&" + percentEncode(url) + "&" + percentEncode(normalized.toString());
        // HMAC-SHA256 picks HmacSHA256; every other method that reaches here, HMAC-SHA1 or an
        // unknown name, is signed with HmacSHA1.
        String algorithm = signMethod.equalsIgnoreCase("HMAC-SHA256") ? "HmacSHA256" : "HmacSHA1";
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure of the MAC setup, such as a missing algorithm, becomes a
            // ServiceException carrying its message.
            throw new ServiceException("Could not sign the request: " + e.getMessage());
        }
    }

    static String percentEncode(String value) {
        // Turns form encoding into percent encoding: URLEncoder writes a space as +, leaves * bare
        // and encodes ~, so "a b*~" becomes "a+b*%7E" and then "a%20b%2A~".
        return formEncode(value).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String formEncode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** POSTs a form; an answer of 400 or above is the server's error. */
    private String post(String url, String authorization, String body) throws ServiceException {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setConnectTimeout(timeout * 1000);
            http.setReadTimeout(timeout * 1000);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (authorization != null) {
                http.setRequestProperty("Authorization", authorization);
            }
            // The body is written and the stream closed before the status is read.
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = http.getResponseCode();
            // At 400 and above the body comes from the error stream, which can be null when the
            // server sent none; the answer is then empty.
            try (InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream()) {
                String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status >= 400) {
                    throw new ServiceException(status, "The authorization server refused the token request: " + errorOf(answer, status));
                }
                return answer;
            }
        } catch (ServiceException e) {
            // A ServiceException raised above keeps its status and message; only other failures,
            // such as a bad URL or an I/O error, are wrapped with the URL.
            throw e;
        } catch (Exception e) {
            throw new ServiceException("Could not reach the authorization server at " + url + ": " + e.getMessage());
        }
    }

    private static String errorOf(String answer, int status) {
        try {
            JSONObject json = new JSONObject(answer);
            // A JSON answer yields its error, plus error_description in brackets when present:
            // {"error":"invalid_grant"} gives invalid_grant.
            return json.optString("error") + (json.has("error_description") ? " (" + json.getString("error_description") + ")" : "");
        } catch (RuntimeException e) {
            // Anything that is not JSON, an empty answer included, falls back to the status and
            // raw text: a 400 with body Bad gives "400 Bad".
            return status + " " + answer;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    public String getVerifier() {
        return verifier;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public void setUsePkce(boolean usePkce) {
        this.usePkce = usePkce;
    }

    public void setPkceVerifier(String pkceVerifier) {
        this.pkceVerifier = pkceVerifier;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The live table, not a copy, so changes made by the caller show up here and the other way
     * round.
     */
    public Hashtable<String, String> getResponseParams() {
        return responseParams;
    }
}
