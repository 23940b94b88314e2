/*
 * Holds the option descriptors for HTTP operations and the helpers around one request. The
 * descriptor strings are concatenated input, output and ns fragments, and connectionInputs embeds
 * responseOutputs. validateInputs checks the raw inputs, getRequestSettings copies them into the
 * context's Event, and createConnectionContext fills pool-key and verbosity defaults before
 * wrapping that event. After a response, setCookieOutputs and setHeaderOutputs turn cookie and
 * header tables into named outputs.
 */
package CaldeLor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Only static members; the class holds no per-request state.
 */
class HttpOptionSpecs {
	/**
	 * The cookie:* and header:* entries are the name forms that setCookieOutputs and
	 * setHeaderOutputs write.
	 */
	public static String responseOutputs = "<output name=statuscode     desc='The HTTP status code returned from the request.' />"
			+ "<output name=content        desc='The content of the HTTP response.' />"
			+ "<output name=cookie:*       desc='The cookies returned with the response.' />"
			+ "<output name=allcookies     desc='All of the cookies from the response, returned as a single string.' />"
			+ "<output name=header:*       desc='The headers returned with the response.' />";

	/**
	 * By their descriptions, user and password apply only when authscheme is not None, and BASIC
	 * is the default scheme.
	 */
	public static String authInputs = "<input name=user            desc='The username to authenticate with if the authscheme parameter is set to something other than None.' />"
			+ "<input name=password        desc='The password to authenticate with if the authscheme parameter is set to something other than None.' />"
			+ "<input name=authscheme      desc='The authorization mechanism to use. Only relevant if user and password are provided. Valid values are BASIC, DIGEST, and NTLM. Default is BASIC.' />";

	/**
	 * validateInputs accepts Disabled, 1.0 and 2.0 for version, compared without regard to case.
	 */
	public static String oauthInputs = "<input name='version' desc='The OAuth version. Use OAuth to authorize the request. Default is Disabled. Valid values are Disabled,1.0,and 2.0. Default is Disabled' />"
			+ "<input name='token' desc='The request token for OAuth.'/>"
			+ "<input name='token_secret' desc='The request token secret. OAuth 1.0 only.'/>"
			+ "<input name='sign_method' desc='The signature method used to calculate the signature for OAuth 1.0. Valid values are MAC-SHA1 and PLAINTEXT. Default is HMAC-SHA1' />"
			+ "<input name='client_id' desc='The client Id. OAuth 1.0 only.'/>"
			+ "<input name='client_secret' desc='The client secret. OAuth 1.0 only.'/>";

	/**
	 * Names ending in # use the same indexed form as the multi-valued cookie and header outputs.
	 */
	public static String paramInputs = "<input name=paramname#  desc='The name for each parameter to pass with the request.'/>"
			+ "<input name=paramvalue# desc='The value for each parameter to pass with the request.'/>";

	/**
	 * responseOutputs is declared above because static initialisers run in textual order and a
	 * forward reference to it here would not compile. The values listed for the proxy, firewall,
	 * httpversion and followredirects inputs are the sets validateInputs enforces, and NOTHROW is
	 * also accepted for followredirects.
	 */
	public static String connectionInputs = Namespaces.declare("http")
			+ Namespaces.declare("http", "header")
			+ Namespaces.declare("http", "cookie")
			+ "<ns prefix='ssl' name='http://www.vendor.example/ns?ssl/' />"
			+

			"<input name='timeout'           desc='The timeout, in seconds, for the operation to complete. Zero (0) means no timeout. Default is 60' />"
			+ "<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request. Source is proxy_server' />"
			+ "<input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java. Source is proxy_auto. Valid values are TRUE and FALSE. Default is FALSE' />"
			+ "<input name='proxy_port'        desc='The port number of the proxy server. Source is proxy_port' />"
			+ "<input name='proxy_user'        desc='The user Id used to authenticate with the proxy server. Source is proxy_user' />"
			+ "<input name='proxy_password'    desc='The password used to authenticate with the proxy server. Source is proxy_password' />"
			+ "<input name='proxy_authscheme'  desc='The authentication scheme of the proxy server. Valid values are BASIC,DIGEST,NONE,NTLM, and NEGOTIATE. Default is BASIC' />"
			+ "<input name='proxy_authtoken'   desc='The proxy authentication token.' />"
			+ "<input name='proxy_ssltype'     desc='The SSL type of the proxy server. Valid value are AUTO, ALWAYS, NEVER, and TUNNEL. Default is AUTO' />"
			+ "<input name='firewall_server'   desc='The IP address or host name of the firewall. Source is firewall_host' />"
			+ "<input name='firewall_port'     desc='The port number of the firewall. Source is firewall_port' />"
			+ "<input name='firewall_user'     desc='The user Id used to authenticate with the firewall. Source is firewall_user' />"
			+ "<input name='firewall_password' desc='The password used to authenticate with the firewall. Source is firewall_password' />"
			+ "<input name='firewall_type'     desc='The type of the firewall. Source is firewall_type. Valid values are NONE,TUNNEL,SOCKS4,and SOCKS5. Default is NONE' />"
			+

			"<input name='kerberoskdc'       desc='The KDC setting of Kerberos, available when authscheme is Negotiate. '/>"
			+ "<input name='kerberosrealm'     desc='The Realm setting of Kerberos, available when authscheme is Negotiate. '/>"
			+

			"<input name=internalconfig#     desc='Sets an internal configuration setting.'/>"
			+ "<input name='charset'           desc='The charset of the exchanged/transferred data. Default is UTF-8' />"
			+ "<input name=httpversion      desc='Version of the HTTP protocol to use. Valid values are 1.0 and 1.1. Default is 1.1' />"
			+ "<input name=cookie:*         desc='Any cookies to add to the request.' />"
			+ "<input name=followredirects  desc='Whether or not to follow HTTP redirects. Valid values are TRUE and FALSE. Default is TRUE.' />"
			+ "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted. Default is TRUSTED' />"
			+

			"<input name='sslclientcert'     desc='The name of the certificate store for the client certificate.' />"
			+ "<input name='sslclientcerttype' desc='The store type of the client certificate. Valid values are USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB,P7BFILE,P7BBLOB,SSHPUBLIC_KEY_FILE,PPKFILE,PPKBLOB,XMLFILE,and XMLBLOB' />"
			+ "<input name='sslclientcertpassword' desc='The password of the client certificate.' />"
			+ "<input name='sslclientcertsubject' desc='The subject of the client certificate. Using an asterisk will find the first certificate in the store.' />"
			+ "<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>"
			+ "<input name='verbosity'         desc='The detail level to use when logging the exchanged/transferred data to the file specified by the logfile input.'/>"
			+ "<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />"
			+ "<output name=ssl:subject         desc='The subject of the SSL certificate.' />"
			+ responseOutputs;

	/**
	 * Throws InvalidInputException at the first failing check. url must be non-empty, and each
	 * enumerated input is checked only when present, without regard to case. Inputs not listed
	 * here, such as timeout or the ports, pass unchecked.
	 */
	public static void validateInputs(OperationContext context) throws ServiceException {
		if (StringUtil.isNullOrEmpty(context.getInput("url"))) {
			throw new InvalidInputException("URL is requireed");
		}
		if ((!StringUtil.isNullOrEmpty(context.getInput("proxy_ssltype")))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_ssltype"), "AUTO"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_ssltype"), "ALWAYS"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_ssltype"), "NEVER"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_ssltype"), "TUNNEL"))) {
			throw new InvalidInputException("ProxySSLType should be set to one of these values: AUTO, ALWAYS, NEVER, TUNNEL");
		}
		if ((!StringUtil.isNullOrEmpty(context.getInput("proxy_authscheme")))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_authscheme"), "BASIC"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_authscheme"), "DIGEST"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_authscheme"), "NONE"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_authscheme"), "NTLM"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_authscheme"), "NEGOTIATE"))) {
			throw new InvalidInputException("ProxAuthScheme should be set to one of these values: BASIC, DIGEST, NONE, NTLM, NEGOTIATE");
		}
		if ((!StringUtil.isNullOrEmpty(context.getInput("proxy_auto")))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_auto"), "TRUE"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("proxy_auto"), "FALSE"))) {
			throw new InvalidInputException("ProxyAuto should be set to one of these values: TRUE,FALSE");
		}
		if ((!StringUtil.isNullOrEmpty(context.getInput("firewall_type")))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("firewall_type"), "NONE"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("firewall_type"), "TUNNEL"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("firewall_type"), "SOCKS4"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("firewall_type"), "SOCKS5"))) {
			throw new InvalidInputException("FirewallType should be set to one of these values: NONE, TUNNEL, SOCKS4, SOCKS5");
		}
		if ((!StringUtil.isNullOrEmpty(context.getInput("httpversion")))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("httpversion"), "1.0"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("httpversion"), "1.1"))) {
			throw new InvalidInputException("HttpVersion should be set to one of these values: 1.0, 1.1");
		}
		// Besides TRUE and FALSE this accepts NOTHROW, which handleNoThrowRedirect rewrites to
		// false on the event.
		if ((!StringUtil.isNullOrEmpty(context.getInput("followredirects")))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("followredirects"), "TRUE"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("followredirects"), "FALSE"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("followredirects"), "NOTHROW"))) {
			throw new InvalidInputException("FollowRedirects should be set to one of these values: TRUE,FALSE,NOTHROW");
		}
		String certType = context.getInput("sslclientcerttype");
		// The client cert type is checked through certStoreTypeOf, which returns -1 for a name it
		// does not know, rather than against a fixed list.
		if ((!StringUtil.isNullOrEmpty(certType)) && (StringUtil.certStoreTypeOf(certType) == -1)) {
			throw new InvalidInputException("Invalid SSLClientCertType value, refer to the documentation for a list of supported values");
		}
		if ((!StringUtil.isNullOrEmpty(context.getInput("version")))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("version"), "Disabled"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("version"), "1.0"))
				&& (!StringUtil.equalsIgnoreCase(context.getInput("version"), "2.0"))) {
			throw new InvalidInputException("HttpVersion should be set to one of these values: Disabled,1.0, 2.0");
		}
	}

	/**
	 * True for status codes 300 through 399; 299 and 400 both fall outside.
	 */
	public static boolean isRedirectStatus(HttpResponse response) {
		return (response.getStatusCode() >= 300) && (response.getStatusCode() < 400);
	}

	/**
	 * If followredirects is nothrow in any case, sets it to false on the event and returns true;
	 * otherwise leaves the event unchanged and returns false.
	 */
	public static boolean handleNoThrowRedirect(Event event) throws ServiceException {
		boolean noThrow = false;
		if (StringUtil.equalsIgnoreCase(event.get("followredirects"), "nothrow")) {
			event.set("followredirects", "false");
			noThrow = true;
		}
		return noThrow;
	}

	/**
	 * Keeps only '@', ASCII digits and ASCII letters, so "Set-Cookie_1" becomes "SetCookie1"; this
	 * turns cookie and header names into output names.
	 */
	private static String stripNonAlphanumeric(String value) throws ServiceException {
		String result = "";
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c == '@') || ((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z'))
					|| ((c >= 'a') && (c <= 'z'))) {
				result = result + c;
			}
		}
		return result;
	}

	/**
	 * Each cookie value is either a Vector of Strings or a single String. A Vector gives one
	 * cookie:Name# output per element, and a String gives one cookie:Name output. allcookies joins
	 * name=value; pairs with the unstripped name in the Hashtable's enumeration order, so a=1 and
	 * b=2 give "a=1;b=2;", and an empty table gives an empty string.
	 */
	public static void setCookieOutputs(OperationContext context, Hashtable cookies) throws ServiceException {
		String allCookies = "";
		Enumeration names = cookies.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if ((cookies.get(name) instanceof Vector)) {
				Vector values = (Vector) cookies.get(name);
				for (int i = 0; i < values.size(); i++) {
					String value = (String) values.get(i);
					context.setOutput("cookie:" + stripNonAlphanumeric(name) + "#", value);

					allCookies = allCookies + name + "=" + value + ";";
				}
			} else {
				String value = (String) cookies.get(name);
				context.setOutput("cookie:" + stripNonAlphanumeric(name), value);
				allCookies = allCookies + name + "=" + value + ";";
			}
		}
		context.setOutput("allcookies", allCookies);
	}

	/**
	 * Works like setCookieOutputs without the combined output: a Vector gives repeated
	 * header:Name# outputs and a String gives header:Name.
	 */
	public static void setHeaderOutputs(OperationContext context, Hashtable headers) throws ServiceException {
		Enumeration names = headers.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if ((headers.get(name) instanceof Vector)) {
				Vector values = (Vector) headers.get(name);
				for (int i = 0; i < values.size(); i++) {
					String value = (String) values.get(i);
					context.setOutput("header:" + stripNonAlphanumeric(name) + "#", value);
				}
			} else {
				String value = (String) headers.get(name);
				context.setOutput("header:" + stripNonAlphanumeric(name), value);
			}
		}
	}

	/**
	 * Returns "utf-8" when the content type is empty, has no charset or has an empty charset
	 * value.
	 */
	public static String parseCharset(String contentType) {
		if ((!StringUtil.isNullOrEmpty(contentType)) && (contentType.toLowerCase().contains("charset"))) {
			// The index comes from the lower-cased copy but is applied to the original, which
			// keeps the value's case; +8 skips the seven letters of charset and the next
			// character. Example: "text/html; charset=ISO-8859-1; q=1" gives "ISO-8859-1".
			String charset = contentType.substring(contentType.toLowerCase().indexOf("charset") + 8);
			if (charset.contains(";")) {
				charset = charset.substring(0, charset.indexOf(";"));
			}
			if (!StringUtil.isNullOrEmpty(charset)) {
				return charset;
			}
		}
		return "utf-8";
	}

	/**
	 * getBytes without an argument uses the platform default charset, so the encoded output
	 * depends on that setting.
	 */
	public static String encodeString(String value) throws ServiceException {
		return StringUtil.toText(ByteCodec.encode(value.getBytes()));
	}

	/**
	 * Copies the context's inputs into the Event taken from the context and returns that Event.
	 */
	public static Event getRequestSettings(OperationContext context) throws ServiceException {
		Event event = context.getEvent();
		StringUtil.copyInputs(context.getInputs(), event, false);
		return event;
	}

	public static ConnectionContext createConnectionContext(OperationContext context, Event event) throws ServiceException {
		// The pool key defaults to HttpOps only when the event holds no entry for it; an existing
		// key is kept.
		if (event.count("connectionpoolkey") <= 0) {
			event.set("connectionpoolkey", "HttpOps");
		}
		// Empty verbosity falls back to the Verbosity property of the Connection object stored in
		// the context; without that object it stays empty.
		if (StringUtil.isNullOrEmpty(event.get("verbosity"))) {
			Connection connection = (Connection) context.getObject("Connection");
			if (connection != null) {
				event.set("verbosity", connection.getProperty("Verbosity"));
			}
		}
		return new ConnectionContext(event, MetadataUtil.resolve(context));
	}
}
