/*
 * Runs the GetAccessToken flow against a LocalOAuthServer with client "app" and secret "s3cret".
 * It covers client credentials, password then refresh, authorization code, OAuth 1.0 signing,
 * setting checks, and OAuthConfig, which reads its settings from a Connection attached to the
 * request. Each test builds a settings Event with the grant type, token URL and client
 * credentials. It passes that Event and a request to DefaultAuthRequest through executeForResults
 * and reads the single output Event. Nested tests use the server of their enclosing instance, and
 * each server is closed after its test.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class OAuthTest {

    private final LocalOAuthServer server;

    /**
     * Starts one server per test, since JUnit creates a new instance for each test method.
     */
    OAuthTest() throws Exception {
        server = new LocalOAuthServer("app", "s3cret");
    }

    @AfterEach
    void stop() {
        // Closing after each test frees the server whether the test passed or not.
        server.close();
    }

    /**
     * A null clientId or clientSecret is passed to set as it is; serverErrors relies on this for
     * its second case.
     */
    private Event settings(String grantType, String clientId, String clientSecret) {
        Event settings = new Event();
        settings.set("GrantType", grantType);
        settings.set("OAuthAccessTokenUrl", server.url("/token"));
        settings.set("client_id", clientId);
        settings.set("client_secret", clientSecret);
        return settings;
    }

    /** Runs GetAccessToken for the settings, with the request's inputs, and gives its one output. */
    private static Event getAccessToken(Event settings, request r) throws ServiceException {
        // The request carries inputs such as code or authtoken, while the settings carry
        // configuration. Exactly one output Event is expected.
        Event[] outputs = r.executeForResults(new DefaultAuthRequest(), settings);
        assertEquals(1, outputs.length);
        return outputs[0];
    }

    /**
     * Uses an empty request, for grants that need no request parameters.
     */
    private static Event getAccessToken(Event settings) throws ServiceException {
        return getAccessToken(settings, new request());
    }

    @Test
    void clientCredentialsGiveAToken() throws Exception {
        // Client credentials give a token that expires in "3600", with token_type reported under
        // the "oauthparam:" prefix. A second request returns a different token.
        Event out = getAccessToken(settings("CLIENT", "app", "s3cret"));
        assertFalse(StringUtil.isEmpty(out.get("OAuthAccessToken")));
        assertEquals("3600", out.get("ExpiresIn"));
        assertEquals("Bearer", out.get("oauthparam:token_type"));
        assertNotEquals(out.get("OAuthAccessToken"), getAccessToken(settings("CLIENT", "app", "s3cret")).get("OAuthAccessToken"));
    }

    @Test
    void serverErrors() {
        // A wrong secret surfaces as a ServiceException carrying the server's HTTP status 400,
        // with the error code in its message.
        ServiceException wrong = assertThrows(ServiceException.class, () -> getAccessToken(settings("CLIENT", "app", "nope")));
        assertEquals(400, wrong.getCode());
        assertTrue(wrong.getMessage().contains("invalid_client"));
        // With no client id or secret, the message names "client_secret_basic".
        ServiceException basic = assertThrows(ServiceException.class, () -> getAccessToken(settings("CLIENT", null, null)));
        assertTrue(basic.getMessage().contains("client_secret_basic"));
    }

    @Test
    void passwordThenRefresh() throws Exception {
        Event password = settings("PASSWORD", "app", "s3cret");
        password.set("user", "ann");
        password.set("password", "pw");
        // The password grant returns a refresh token, which is used below.
        String refreshToken = getAccessToken(password).get("OAuthRefreshToken");

        Event refresh = settings("refresh", "app", "s3cret");
        // The access-token URL points at "/elsewhere", so success shows that the refresh grant
        // posts to OAuthRefreshTokenURL. The grant name here is lower-case "refresh", and the new
        // refresh token must differ from the old one.
        refresh.set("OAuthAccessTokenUrl", server.url("/elsewhere"));
        refresh.set("OAuthRefreshTokenURL", server.url("/token"));
        refresh.set("OAuthRefreshToken", refreshToken);
        Event out = getAccessToken(refresh);
        assertFalse(StringUtil.isEmpty(out.get("OAuthAccessToken")));
        assertNotEquals(refreshToken, out.get("OAuthRefreshToken"));
    }

    @Test
    void authorizationCodeIsAcceptedOnce() throws Exception {
        // Calls /authorize directly without following redirects, then takes the code from the
        // Location header after "code=".
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
            server.url("/authorize?redirect_uri=http://127.0.0.1/cb")).openConnection();
        http.setInstanceFollowRedirects(false);
        String code = http.getHeaderField("Location").replaceFirst(".*code=", "");
        request r = new request();
        r.setParameter("code", code);
        Event code1 = settings("CODE", "app", "s3cret");
        assertFalse(StringUtil.isEmpty(getAccessToken(code1, r).get("OAuthAccessToken")));
        // Reusing the same code with the same request is refused with a ServiceException.
        assertThrows(ServiceException.class, () -> getAccessToken(settings("CODE", "app", "s3cret"), r));
    }

    @Test
    void versionOneSigning() throws Exception {
        // For each sign method the server issues a new triple, passed as the request parameters
        // authtoken, authkey and oauthverifier in that order. The output must hold both a token
        // and a token secret.
        for (String method : new String[] { "HMAC-SHA1", "PLAINTEXT" }) {
            String[] issued = server.issueRequestToken();
            Event settings = settings(null, "app", "s3cret");
            settings.set("OAuthVersion", "1.0");
            settings.set("SignMethod", method);
            settings.set("OAuthAccessTokenUrl", server.url("/access_token"));
            request r = new request();
            r.setParameter("authtoken", issued[0]);
            r.setParameter("authkey", issued[1]);
            r.setParameter("oauthverifier", issued[2]);
            Event out = getAccessToken(settings, r);
            assertFalse(StringUtil.isEmpty(out.get("OAuthAccessToken")));
            assertFalse(StringUtil.isEmpty(out.get("OAuthAccessTokenSecret")));
        }
        Event rsa = settings(null, "app", "s3cret");
        rsa.set("OAuthVersion", "1.0");
        rsa.set("SignMethod", "RSA-SHA1");
        // RSA-SHA1 is refused with a SettingException, while the two methods above succeed.
        assertThrows(SettingException.class, () -> getAccessToken(rsa));
    }

    @Nested
    class SettingChecks {

        /**
         * Starts from a valid client-credentials setup and changes one setting, so the message
         * checked belongs to that setting alone.
         */
        private void assertRefused(String name, String value, String message) {
            Event settings = settings("CLIENT", "app", "s3cret");
            settings.set(name, value);
            SettingException e = assertThrows(SettingException.class, () -> getAccessToken(settings));
            assertEquals(message, e.getMessage());
        }

        @Test
        void refusedValues() {
            assertRefused("SignMethod", "XYZ", "SignMethod should be set to one of these values: HMAC-SHA1,PLAINTEXT");
            assertRefused("GrantType", "XYZ", "GrantType should be set to one of these values: CODE,PASSWORD,CLIENT,REFRESH, SAML_1");
            assertRefused("OAuthVersion", "3.0", "OAuthVersion should be set to one of these values: 1.0,2.0");
            assertRefused("proxy_auto", "MAYBE", "proxy_auto should be set to one of these values: TRUE,FALSE");
            // An empty OAuthAccessTokenUrl counts as missing.
            assertRefused("OAuthAccessTokenUrl", "", "The attribute OAuthAccessTokenUrl is required by GetAccessToken.");
        }

        @Test
        void pkceInWebModeNeedsAVerifier() {
            // UsePKCE with AuthMode "web" on the request and no PKCEVerifier is refused.
            Event settings = settings("CLIENT", "app", "s3cret");
            settings.set("UsePKCE", "true");
            request r = new request();
            r.setParameter("AuthMode", "web");
            SettingException e = assertThrows(SettingException.class, () -> getAccessToken(settings, r));
            assertEquals("PKCEVerifier is required when getting access tokens with UsePKCE=true", e.getMessage());
        }
    }

    @Nested
    class Config {

        /**
         * OAuthConfig takes its settings from this Connection, set as the request attribute
         * "connection". Its names carry the "OAuth" prefix, unlike the names in the settings
         * Event.
         */
        private final Connection connection = new Connection();
        private final request r = new request();

        Config() {
            connection.set("OAuthAccessTokenUrl", server.url("/token"));
            connection.set("OAuthClientId", "app");
            connection.set("OAuthClientSecret", "s3cret");
            connection.set("OAuthGrantType", "CLIENT");
            r.setAttribute("connection", connection);
        }

        @Test
        void authorizeGivesTheTokenAsOutput() throws Exception {
            // authorize adds the token output to the request's outputs, while
            // authorizeAndGetResults returns the outputs instead.
            new OAuthConfig().authorize(r, new Event());
            assertFalse(StringUtil.isEmpty(r.getOutputs().get(0).get("OAuthAccessToken")));
            Event[] results = new OAuthConfig().authorizeAndGetResults(r, new Event());
            assertFalse(StringUtil.isEmpty(results[0].get("OAuthAccessToken")));
        }

        @Test
        void authorizeDirect() throws Exception {
            new OAuthConfig().authorizeDirect(r, new Event());
            assertFalse(StringUtil.isEmpty(r.getOutputs().get(0).get("OAuthAccessToken")));
        }

        @Test
        void refreshGrantUsesTheRefreshUrlWhateverItsCase() throws Exception {
            String refreshToken = new OAuthConfig().authorizeAndGetResults(r, new Event())[0].get("OAuthRefreshToken");
            // The grant name "Refresh" in mixed case still sends the refresh token, given as a
            // request parameter, to OAuthRefreshTokenURL instead of the "/elsewhere" access-token
            // URL.
            connection.set("OAuthGrantType", "Refresh");
            connection.set("OAuthAccessTokenUrl", server.url("/elsewhere"));
            connection.set("OAuthRefreshTokenURL", server.url("/token"));
            r.setParameter("OAuthRefreshToken", refreshToken);
            new OAuthConfig().authorize(r, new Event());
            assertFalse(StringUtil.isEmpty(r.getOutputs().get(0).get("OAuthAccessToken")));
        }

        @Test
        void requiredSettings() {
            // Version 1.0 without OAuthRequestTokenURL is refused with a SettingException. Version
            // 2.0 with an empty secret is refused with a ServiceException instead.
            connection.set("OAuthVersion", "1.0");
            SettingException e = assertThrows(SettingException.class, () -> new OAuthConfig().authorize(r, new Event()));
            assertEquals("The OAuthRequestTokenURL must be specified when using OAuth version 1.0.", e.getMessage());
            connection.set("OAuthVersion", "2.0");
            connection.set("OAuthClientSecret", "");
            ServiceException c = assertThrows(ServiceException.class, () -> new OAuthConfig().authorize(r, new Event()));
            assertEquals("The OAuthClientId and OAuthClientSecret values must be specified.", c.getMessage());
        }
    }
}
