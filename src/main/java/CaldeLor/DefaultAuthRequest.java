/*
 * Obtains an OAuth access token for a request. The request's settings are merged with its inputs,
 * checked against allowed values and given defaults, then used to build and configure an
 * OAuthClient. That client fetches the token by either a desktop or a regular path. Results are
 * written back as request outputs, and finish is called last. A setting outside its allowed
 * values, a missing token URL, or a missing PKCE verifier in WEB mode raises SettingException
 * before any fetch.
 */
package CaldeLor;

import java.util.Enumeration;

public class DefaultAuthRequest implements RequestHandler {

    public DefaultAuthRequest() {}

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public void handle(ActionRequest req)
        throws ServiceException
    {
        // The settings object is changed in place: inputs are copied into it and defaults are set
        // on it before it is passed to the later calls.
        Event def = req.getSettings();
        StringUtil.copyValues(req.getInputs(), def, false);
        OAuthSupport.applySettings(req, def);
        // An empty OAuthVersion is accepted; any other value must be 1.0 or 2.0, compared ignoring
        // case.
        if(!(StringUtil.isEmpty(def.get("OAuthVersion")) || StringUtil.equalsIgnoreCase(def.get("OAuthVersion"), "1.0") || StringUtil.equalsIgnoreCase(def.get("OAuthVersion"), "2.0")))
            throw new SettingException("OAuthVersion should be set to one of these values: 1.0,2.0");
        // An empty SignMethod becomes HMAC-SHA1; otherwise the value must match one of the four
        // accepted names, ignoring case.
        if(StringUtil.isEmpty(def.get("SignMethod")))
            def.set("SignMethod", "HMAC-SHA1");
        else
        if(!StringUtil.isEmpty(def.get("SignMethod")) && !StringUtil.equalsIgnoreCase(def.get("SignMethod"), "HMAC-SHA1") && !StringUtil.equalsIgnoreCase(def.get("SignMethod"), "HMAC-SHA256") && !StringUtil.equalsIgnoreCase(def.get("SignMethod"), "RSA-SHA1") && !StringUtil.equalsIgnoreCase(def.get("SignMethod"), "PLAINTEXT"))
            throw new SettingException("SignMethod should be set to one of these values: HMAC-SHA1,PLAINTEXT");
        if(!(StringUtil.isEmpty(def.get("GrantType")) || StringUtil.equalsIgnoreCase(def.get("GrantType"), "CODE") || StringUtil.equalsIgnoreCase(def.get("GrantType"), "PASSWORD") || StringUtil.equalsIgnoreCase(def.get("GrantType"), "CLIENT") || StringUtil.equalsIgnoreCase(def.get("GrantType"), "REFRESH") || StringUtil.equalsIgnoreCase(def.get("GrantType"), "SAML_1")))
            throw new SettingException("GrantType should be set to one of these values: CODE,PASSWORD,CLIENT,REFRESH, SAML_1");
        // timeout only receives a default of "60" when it is empty; its value is not validated.
        if(StringUtil.isEmpty(def.get("timeout")))
            def.set("timeout", "60");
        if(StringUtil.isEmpty(def.get("proxy_auto")))
            def.set("proxy_auto", "FALSE");
        else
        if(!StringUtil.isEmpty(def.get("proxy_auto")) && !StringUtil.equalsIgnoreCase(def.get("proxy_auto"), "TRUE") && !StringUtil.equalsIgnoreCase(def.get("proxy_auto"), "FALSE"))
            throw new SettingException("proxy_auto should be set to one of these values: TRUE,FALSE");
        if(StringUtil.isEmpty(def.get("proxy_authscheme")))
            def.set("proxy_authscheme", "BASIC");
        else
        if(!StringUtil.isEmpty(def.get("proxy_authscheme")) && !StringUtil.equalsIgnoreCase(def.get("proxy_authscheme"), "BASIC") && !StringUtil.equalsIgnoreCase(def.get("proxy_authscheme"), "DIGEST") && !StringUtil.equalsIgnoreCase(def.get("proxy_authscheme"), "NONE") && !StringUtil.equalsIgnoreCase(def.get("proxy_authscheme"), "NTLM") && !StringUtil.equalsIgnoreCase(def.get("proxy_authscheme"), "NEGOTIATE"))
            throw new SettingException("proxy_authscheme should be set to one of these values: BASIC,DIGEST,NONE,NTLM,NEGOTIATE");
        if(StringUtil.isEmpty(def.get("proxy_ssltype")))
            def.set("proxy_ssltype", "AUTO");
        else
        if(!StringUtil.isEmpty(def.get("proxy_ssltype")) && !StringUtil.equalsIgnoreCase(def.get("proxy_ssltype"), "AUTO") && !StringUtil.equalsIgnoreCase(def.get("proxy_ssltype"), "ALWAYS") && !StringUtil.equalsIgnoreCase(def.get("proxy_ssltype"), "NEVER") && !StringUtil.equalsIgnoreCase(def.get("proxy_ssltype"), "TUNNEL"))
            throw new SettingException("proxy_ssltype should be set to one of these values: AUTO, ALWAYS, NEVER, TUNNEL");
        if(StringUtil.isEmpty(def.get("firewall_type")))
            def.set("firewall_type", "NONE");
        else
        if(!StringUtil.isEmpty(def.get("firewall_type")) && !StringUtil.equalsIgnoreCase(def.get("firewall_type"), "NONE") && !StringUtil.equalsIgnoreCase(def.get("firewall_type"), "TUNNEL") && !StringUtil.equalsIgnoreCase(def.get("firewall_type"), "SOCKS4") && !StringUtil.equalsIgnoreCase(def.get("firewall_type"), "SOCKS5"))
            throw new SettingException("firewall_type should be set to one of these values: NONE,TUNNEL,SOCKS4,SOCKS5");
        if(StringUtil.isEmpty(def.get("granttype")))
            def.set("granttype", "CODE");
        // Called only after every default above is in place, so it and isDesktop read the
        // completed settings.
        TokenFetcher.prepare(def);
        boolean isDesk = TokenFetcher.isDesktop(def);
        // This check runs before any client is created.
        if(StringUtil.isEmpty(def.get("OAuthAccessTokenUrl")))
            throw new SettingException("The attribute OAuthAccessTokenUrl is required by GetAccessToken.");
        OAuthClient qryAuth = OAuthSupport.createClient(req, def);
        // The authtoken, authkey and oauthverifier inputs only fill values the client does not
        // already have; loadFrom and configureClient run afterwards.
        if(StringUtil.isEmpty(qryAuth.getAccessToken()) && !StringUtil.isEmpty(req.getInput("authtoken")))
            qryAuth.setAccessToken(req.getInput("authtoken"));
        if(StringUtil.isEmpty(qryAuth.getAccessTokenSecret()) && !StringUtil.isEmpty(req.getInput("authkey")))
            qryAuth.setAccessTokenSecret(req.getInput("authkey"));
        if(StringUtil.isEmpty(qryAuth.getVerifier()) && !StringUtil.isEmpty(req.getInput("oauthverifier")))
            qryAuth.setVerifier(req.getInput("oauthverifier"));
        qryAuth.loadFrom(req);
        OAuthSupport.configureClient(qryAuth, def);
        String grantType = qryAuth.getGrantType();
        // A client grant with neither a client id nor a secret adds the useBasicAuthToGetToken
        // option.
        if(grantType.equalsIgnoreCase("client") && StringUtil.isEmpty(qryAuth.getClientId()) && StringUtil.isEmpty(qryAuth.getClientSecret()))
            qryAuth.addOption("useBasicAuthToGetToken");
        // For a refresh grant the token URL becomes OAuthRefreshTokenURL when that is set, and
        // otherwise keeps its current value.
        if(StringUtil.equalsIgnoreCase(grantType, "refresh"))
            qryAuth.setTokenUrl(StringUtil.ifEmpty(def.get("OAuthRefreshTokenURL"), qryAuth.getTokenUrl()));
        // Defaults to APP and is upper-cased, so an input of "web" matches WEB below.
        String AuthMode = StringUtil.ifEmpty(req.getInput("AuthMode"), "APP").toUpperCase();
        // PKCE applies only when UsePKCE parses true and the grant is not refresh.
        boolean isPKCE = StringUtil.parseBoolean(def.get("UsePKCE"), false) && !StringUtil.equalsIgnoreCase(grantType, "refresh");
        if(isPKCE)
        {
            qryAuth.setUsePkce(true);
            String VerifyCode = def.get("PKCEVerifier");
            // WEB mode requires a verifier; in other modes the verifier is set only when one is
            // given.
            boolean needVerifier = AuthMode.equals("WEB");
            if(needVerifier)
            {
                if(StringUtil.isEmpty(VerifyCode))
                    throw new SettingException("PKCEVerifier is required when getting access tokens with UsePKCE=true");
                qryAuth.setPkceVerifier(VerifyCode);
            } else
            if(!StringUtil.isEmpty(VerifyCode))
                qryAuth.setPkceVerifier(VerifyCode);
        }
        if(isDesk)
        {
            TokenFetcher.fetchDesktopToken(qryAuth, req, true);
        } else
        {
            // Example: AuthMode APP with grant CODE passes 1; APP with grant client passes 0; WEB
            // passes 0.
            boolean isApp = AuthMode.equals("APP") && !grantType.equalsIgnoreCase("client");
            TokenFetcher.fetchToken(qryAuth, req, true, isApp ? 1 : 0);
        }
        // Only non-empty token values become outputs.
        if(!StringUtil.isEmpty(qryAuth.getAccessToken()))
            req.setOutput("OAuthAccessToken", qryAuth.getAccessToken());
        if(!StringUtil.isEmpty(qryAuth.getAccessTokenSecret()))
            req.setOutput("OAuthAccessTokenSecret", qryAuth.getAccessTokenSecret());
        // expires_in and refresh_token, matched ignoring case, map to fixed output names; other
        // response keys are copied only when keepsExtraParams allows it.
        Enumeration<String> enumKeys = qryAuth.getResponseParams().keys();
        while(enumKeys.hasMoreElements())
        {
            String objKey = enumKeys.nextElement();
            if(objKey.equalsIgnoreCase("expires_in"))
                req.setOutput("ExpiresIn", qryAuth.getResponseParams().get(objKey));
            else
            if(objKey.equalsIgnoreCase("refresh_token"))
                req.setOutput("OAuthRefreshToken", qryAuth.getResponseParams().get(objKey));
            else
            if(OAuthSupport.keepsExtraParams(req))
                OAuthSupport.setExtraParam(req, objKey, qryAuth.getResponseParams().get(objKey));
        }
        req.finish();
    }
}
