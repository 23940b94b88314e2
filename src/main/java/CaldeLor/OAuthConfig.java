/*
 * Gathers OAuth settings into fields and an Event, checks them, then hands the Event to a
 * RequestHandler through the request. Settings come first from the connection settings or an
 * override set by setConfigOverride, then from values the OAuthUtil helpers store in the event and
 * from request parameters, which can replace the grant type. authorizeDirect runs
 * executeAuthorization with a BasicAuthRequest. authorize and authorizeAndGetResults run
 * prepareFullParams with a DefaultAuthRequest, then execute or executeForResults. The fields
 * persist between calls, so a setting left empty keeps whatever an earlier call stored.
 */
package CaldeLor;

public class OAuthConfig {

    public String callbackUrl = null;
    public String clientId = null;
    public String clientSecret = null;
    public String grantType = null;
    public String oauthVersion = null;
    public String authorizationUrl = null;
    public String accessTokenUrl = null;
    public String requestTokenUrl = null;
    public String refreshTokenUrl = null;
    public String password = null;
    public String userName = null;
    /**
     * Passed to OAuthUtil's apply methods in writeOAuthParams.
     */
    public String scopeDefault = OAuthUtil.defaultScope;
    public String jwtCert = null;
    public boolean useCDataCallback = false;
    /**
     * When non-null, replaces the ConnectionSettings built from the request's "connection"
     * attribute, in both readConnectionSettings and writeOAuthParams.
     */
    protected SettingsSource configOverride = null;

    public void authorize(request r, Event event) throws ServiceException {
        // authorize, authorizeAndGetResults and authorizeDirect each set PushExtraOAuthParams to
        // "false" before any settings are read.
        event.set("PushExtraOAuthParams", "false");
        executeRequestAuthorization(r, event, new DefaultAuthRequest());
    }

    public Event[] authorizeAndGetResults(request r, Event event) throws ServiceException {
        event.set("PushExtraOAuthParams", "false");
        return authorizeAndFetch(r, event, new DefaultAuthRequest());
    }

    public void authorizeDirect(request r, Event event) throws ServiceException {
        event.set("PushExtraOAuthParams", "false");
        executeAuthorization(r, event, new BasicAuthRequest());
    }

    /**
     * Each key overwrites its field only when the source returns a non-empty value.
     */
    protected void readConnectionSettings(request r, Event event) throws ServiceException {
        Connection conn = (Connection) r.getAttribute("connection");
        SettingsSource configProvider = (configOverride != null) ? configOverride : new ConnectionSettings(conn);
        if (!StringUtil.isNullOrEmpty(configProvider.get("OAuthVersion"))) {
            oauthVersion = configProvider.get("OAuthVersion");
        }
        if (!StringUtil.isNullOrEmpty(configProvider.get("OAuthAuthorizationUrl"))) {
            authorizationUrl = configProvider.get("OAuthAuthorizationUrl");
        }
        if (!StringUtil.isNullOrEmpty(configProvider.get("OAuthAccessTokenUrl"))) {
            accessTokenUrl = configProvider.get("OAuthAccessTokenUrl");
        }
        if (!StringUtil.isNullOrEmpty(configProvider.get("OAuthRequestTokenUrl"))) {
            requestTokenUrl = configProvider.get("OAuthRequestTokenUrl");
        }
        if (!StringUtil.isNullOrEmpty(configProvider.get("OAuthRefreshTokenURL"))) {
            refreshTokenUrl = configProvider.get("OAuthRefreshTokenURL");
        }
        // The authscheme values are checked in this order, ignoring case; OAuthGrantType is used
        // only when authscheme is empty or matches none of them. E.g. authscheme "oauthclient"
        // with OAuthGrantType "CODE" gives "Client", while authscheme "Basic" gives "CODE".
        if (!StringUtil.isNullOrEmpty(configProvider.get("authscheme"))
                && (StringUtil.equalsIgnoreCase("AzurePassword", configProvider.get("authscheme"))
                    || StringUtil.equalsIgnoreCase("OAuthPassword", configProvider.get("authscheme")))) {
            grantType = "Password";
        } else if (!StringUtil.isNullOrEmpty(configProvider.get("authscheme"))
                && StringUtil.equalsIgnoreCase("OAuthClient", configProvider.get("authscheme"))) {
            grantType = "Client";
        } else if (!StringUtil.isNullOrEmpty(configProvider.get("authscheme"))
                && StringUtil.equalsIgnoreCase("OAuthImplicit", configProvider.get("authscheme"))) {
            grantType = "Implicit";
        } else if (!StringUtil.isNullOrEmpty(configProvider.get("authscheme"))
                && StringUtil.equalsIgnoreCase("OAuthSAML1", configProvider.get("authscheme"))) {
            grantType = "SAML_1";
        } else if (!StringUtil.isNullOrEmpty(configProvider.get("authscheme"))
                && StringUtil.equalsIgnoreCase("OAuthSAML2", configProvider.get("authscheme"))) {
            grantType = "SAML_2";
        } else if (!StringUtil.isNullOrEmpty(configProvider.get("OAuthGrantType"))) {
            grantType = configProvider.get("OAuthGrantType");
        }
        // A non-empty jwtCert later lets validateCredentials skip the client id and secret check.
        if (!StringUtil.isNullOrEmpty(configProvider.get("oauthjwtcert"))) {
            jwtCert = configProvider.get("oauthjwtcert");
        }
    }

    protected void writeOAuthParams(request r, Event event) throws ServiceException {
        // The version is written under both "version" and "oauthversion".
        event.set("version", oauthVersion);
        event.set("OAuthAuthorizationUrl", authorizationUrl);
        event.set("OAuthAccessTokenUrl", accessTokenUrl);
        event.set("oauthversion", oauthVersion);
        // String concatenation turns the flag into "true" or "false".
        event.set("useCDataCallback", "" + useCDataCallback);
        Connection conn = (Connection) r.getAttribute("connection");
        SettingsSource configProvider = (configOverride != null) ? configOverride : new ConnectionSettings(conn);
        // If StringUtil.isTrue accepts the source's getOption value, applyConnectionSettings fills
        // the event; otherwise applyUserSettings does, and it also receives userName and password.
        if (StringUtil.isTrue(configProvider.getOption())) {
            OAuthUtil.applyConnectionSettings(configProvider, event, scopeDefault);
        } else {
            OAuthUtil.applyUserSettings(configProvider, event, userName, password, scopeDefault);
        }
        // These are read back after the helper runs, so they hold whatever it stored; callback_url
        // is also copied to callbackurl.
        clientId = event.get("client_id");
        clientSecret = event.get("client_secret");
        callbackUrl = event.get("callback_url");
        event.set("callbackurl", callbackUrl);
        // Grant type precedence: the request's granttype parameter, then the event's granttype,
        // then the value from readConnectionSettings.
        if (!StringUtil.isNullOrEmpty(r.getParameter("granttype"))) {
            grantType = r.getParameter("granttype");
        } else if (!StringUtil.isNullOrEmpty(event.get("granttype"))) {
            grantType = event.get("granttype");
        }
    }

    /**
     * Reads settings, writes event parameters, checks the required URLs, copies selected request
     * parameters and validates credentials, and only then runs the handler; any failed check
     * throws before execute.
     */
    protected void executeAuthorization(request r, Event event, RequestHandler defaultAuth) throws ServiceException {
        readConnectionSettings(r, event);
        writeOAuthParams(r, event);
        // Overwrites the event's granttype with the resolved field value.
        event.set("granttype", grantType);
        // The request token URL is required only when the version string equals "1.0" exactly.
        if (!StringUtil.isNullOrEmpty(oauthVersion) && oauthVersion.equals("1.0")
                && StringUtil.isNullOrEmpty(requestTokenUrl)) {
            throw ErrorFactory.settingError("The OAuthRequestTokenURL must be specified when using OAuth version 1.0.");
        }
        if (StringUtil.isNullOrEmpty(accessTokenUrl)) {
            throw ErrorFactory.settingError("The OAuthAccessTokenURL must be specified.");
        }
        // The grant type is compared without case, as in prepareFullParams.
        if (StringUtil.equalsIgnoreCase("REFRESH", grantType)
                && !StringUtil.isNullOrEmpty(refreshTokenUrl)) {
            // With a REFRESH grant and a refresh URL, the token URL sent in the event changes
            // while accessTokenUrl itself is kept.
            event.set("OAuthAccessTokenUrl", refreshTokenUrl);
        }
        // Request parameters are copied only when non-empty; this path copies AuthToken,
        // AuthSecret and OAuthVersion, but not authmode, Verifier or State.
        if (!StringUtil.isNullOrEmpty(r.getParameter("AuthToken"))) {
            event.set("AuthToken", r.getParameter("AuthToken"));
        }
        if (!StringUtil.isNullOrEmpty(r.getParameter("AuthSecret"))) {
            event.set("AuthSecret", r.getParameter("AuthSecret"));
        }
        if (!StringUtil.isNullOrEmpty(r.getParameter("OAuthVersion"))) {
            event.set("OAuthVersion", r.getParameter("OAuthVersion"));
        }
        validateCredentials();
        r.execute(defaultAuth, event);
    }

    protected void executeRequestAuthorization(request r, Event event, RequestHandler defaultAuth) throws ServiceException {
        prepareFullParams(r, event);
        r.execute(defaultAuth, event);
    }

    /**
     * Applies the same settings, URL checks and refresh substitution as executeAuthorization, and
     * also copies authmode, Verifier and State; it runs no handler, and its callers then call
     * execute or executeForResults.
     */
    protected void prepareFullParams(request r, Event event) throws ServiceException {
        readConnectionSettings(r, event);
        writeOAuthParams(r, event);
        event.set("granttype", grantType);
        if (!StringUtil.isNullOrEmpty(oauthVersion) && oauthVersion.equals("1.0")
                && StringUtil.isNullOrEmpty(requestTokenUrl)) {
            throw ErrorFactory.settingError("The OAuthRequestTokenURL must be specified when using OAuth version 1.0.");
        }
        if (StringUtil.isNullOrEmpty(accessTokenUrl)) {
            throw ErrorFactory.settingError("The OAuthAccessTokenURL must be specified.");
        }
        if (StringUtil.equalsIgnoreCase("REFRESH", grantType) && !StringUtil.isNullOrEmpty(refreshTokenUrl)) {
            event.set("OAuthAccessTokenUrl", refreshTokenUrl);
        }
        if (!StringUtil.isNullOrEmpty(r.getParameter("authmode"))) {
            // Matched ignoring case: "WEB" yields "Web", and any other non-empty value, such as
            // "desktop", yields "App".
            if (r.getParameter("authmode").toLowerCase().equals("web")) {
                event.set("authmode", "Web");
            } else {
                event.set("authmode", "App");
            }
        }
        if (!StringUtil.isNullOrEmpty(r.getParameter("Verifier"))) {
            // The "Verifier" parameter is stored under the lowercase key "verifier".
            event.set("verifier", r.getParameter("Verifier"));
        }
        if (!StringUtil.isNullOrEmpty(r.getParameter("AuthToken"))) {
            event.set("AuthToken", r.getParameter("AuthToken"));
        }
        if (!StringUtil.isNullOrEmpty(r.getParameter("AuthSecret"))) {
            event.set("AuthSecret", r.getParameter("AuthSecret"));
        }
        if (!StringUtil.isNullOrEmpty(r.getParameter("State"))) {
            event.set("State", r.getParameter("State"));
        }
        if (!StringUtil.isNullOrEmpty(r.getParameter("OAuthVersion"))) {
            event.set("OAuthVersion", r.getParameter("OAuthVersion"));
        }
        validateCredentials();
    }

    /**
     * Unlike authorizeAndGetResults, this does not set PushExtraOAuthParams and takes the handler
     * from the caller.
     */
    public Event[] authorizeAndFetch(request r, Event event, RequestHandler defaultAuth) throws ServiceException {
        prepareFullParams(r, event);
        return r.executeForResults(defaultAuth, event);
    }

    // Client credentials are required unless a JWT certificate or a password/SAML 1 grant is used.
    protected void validateCredentials() throws ServiceException {
        // Grant types are compared ignoring case: "password" with no client id passes, while
        // "Client" with an empty secret and no jwtCert throws the credential error.
        if (StringUtil.isNullOrEmpty(jwtCert)
                && !StringUtil.equalsIgnoreCase(grantType, "PASSWORD")
                && !StringUtil.equalsIgnoreCase(grantType, "SAML_1")
                && (StringUtil.isNullOrEmpty(clientId) || StringUtil.isNullOrEmpty(clientSecret))) {
            throw ErrorFactory.credentialError("The OAuthClientId and OAuthClientSecret values must be specified.");
        }
    }

    /**
     * Passing null makes later calls build ConnectionSettings from the request again.
     */
    public void setConfigOverride(SettingsSource settings) {
        configOverride = settings;
    }
}
