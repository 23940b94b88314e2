package CaldeLor;

/**
 * Asks the authorization server for a token.
 */
final class TokenFetcher {

    private TokenFetcher() {}

    /** Upper-cases the grant type; a refresh grant takes the refresh URL when no token URL is set. */
    public static void prepare(Event def) {
        // GrantType must be set, because a null throws here. Upper-casing lets the check below
        // compare with "REFRESH" alone.
        def.set("GrantType", def.get("GrantType").toUpperCase());
        if (def.get("GrantType").equals("REFRESH") && StringUtil.isEmpty(def.get("OAuthAccessTokenUrl"))) {
            // This only fills an empty token URL; one that is already set is kept.
            def.set("OAuthAccessTokenUrl", def.get("OAuthRefreshTokenURL"));
        }
    }

    /** A desktop (installed) client is a public client: it has an id and no secret. */
    public static boolean isDesktop(Event def) {
        // Null and empty count alike: there must be an id and no secret.
        return !StringUtil.isEmpty(def.get("client_id")) && StringUtil.isEmpty(def.get("client_secret"));
    }

    /**
     * Sends the token request with the client's credentials. With required set, an answer without
     * an access token is an error; the mode (1 for an app) does not change the request.
     */
    public static void fetchToken(OAuthClient client, ActionRequest req, boolean required, int mode) throws ServiceException {
        // true sends the client secret with the request; fetchDesktopToken passes false.
        client.requestToken(true);
        check(client, required);
    }

    /** Sends the token request of a public client, which carries no secret. */
    public static void fetchDesktopToken(OAuthClient client, ActionRequest req, boolean required) throws ServiceException {
        client.requestToken(false);
        check(client, required);
    }

    private static void check(OAuthClient client, boolean required) throws ServiceException {
        // Without required, an empty access token is accepted silently.
        if (required && StringUtil.isEmpty(client.getAccessToken())) {
            throw new ServiceException("The authorization server answered without an access token.");
        }
    }
}
