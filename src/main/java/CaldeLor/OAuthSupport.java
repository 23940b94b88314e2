package CaldeLor;

/**
 * Builds the OAuth client of a GetAccessToken request from its settings.
 */
final class OAuthSupport {

    private OAuthSupport() {}

    /** The short name "version" stands for OAuthVersion when that is not set. */
    public static void applySettings(ActionRequest req, Event def) {
        // "version" is copied even when it is empty too.
        if (StringUtil.isEmpty(def.get("OAuthVersion"))) {
            def.set("OAuthVersion", def.get("version"));
        }
    }

    public static OAuthClient createClient(ActionRequest req, Event def) {
        OAuthClient client = new OAuthClient();
        // An empty version means 2.0.
        client.setVersion(StringUtil.ifEmpty(def.get("OAuthVersion"), "2.0"));
        client.setSignMethod(def.get("SignMethod"));
        client.setGrantType(def.get("GrantType"));
        client.setTokenUrl(def.get("OAuthAccessTokenUrl"));
        client.setClientId(def.get("client_id"));
        client.setClientSecret(def.get("client_secret"));
        // "callbackurl" wins over "callback_url" when both are set.
        client.setCallbackUrl(StringUtil.ifEmpty(def.get("callbackurl"), def.get("callback_url")));
        client.setScope(def.get("scope"));
        client.setUser(def.get("user"));
        client.setPassword(def.get("password"));
        client.setRefreshToken(def.get("OAuthRefreshToken"));
        client.setAccessToken(def.get("AuthToken"));
        client.setAccessTokenSecret(def.get("AuthSecret"));
        client.setVerifier(def.get("verifier"));
        return client;
    }

    /** The timeout, in seconds, of the token request. */
    public static void configureClient(OAuthClient client, Event def) {
        // A missing or non-numeric timeout throws NumberFormatException.
        client.setTimeout(Integer.parseInt(def.get("timeout")));
    }

    /** Extra response values are kept unless PushExtraOAuthParams is false. */
    public static boolean keepsExtraParams(ActionRequest req) {
        return StringUtil.toBoolean(req.getSettings().get("PushExtraOAuthParams"), true);
    }

    public static void setExtraParam(ActionRequest req, String name, String value) {
        // Names are prefixed: "expires_in" becomes the output "oauthparam:expires_in".
        req.setOutput("oauthparam:" + name, value);
    }
}
