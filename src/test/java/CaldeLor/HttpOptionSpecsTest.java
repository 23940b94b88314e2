/*
 * Checks the static helpers of HttpOptionSpecs against one OperationContext: input validation with
 * its exact refusal messages, cookie and header outputs written into the context's output Event,
 * charset parsing, Base64 encoding, the one-shot NOTHROW redirect switch, repeated request inputs,
 * and building a ConnectionContext from a Connection stored on the context. JUnit creates a new
 * instance for each test method, so the context starts empty in every test. Within a test, every
 * input set earlier stays in force, and inputChecks depends on that.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class HttpOptionSpecsTest {

    /**
     * Holds the inputs across all the steps of one test; inputChecks builds a valid baseline here
     * and then breaks one input at a time.
     */
    private final OperationContext context = new OperationContext();

    /**
     * Sets one input to a bad value and expects validateInputs to refuse it with exactly that
     * message. It then resets the input to the empty string, so the next check sees only its own
     * bad value. Later checks rely on an empty value being accepted for each option already
     * tested.
     */
    private void assertRefused(String input, String value, String message) {
        context.getInputs().set(input, value);
        InvalidInputException e = assertThrows(InvalidInputException.class, () -> HttpOptionSpecs.validateInputs(context));
        assertEquals(message, e.getMessage());
        context.getInputs().set(input, "");
    }

    @Test
    void inputChecks() throws Exception {
        // With nothing else set, an empty url yields the URL message.
        assertRefused("url", "", "URL is requireed");
        context.getInputs().set("url", "http://127.0.0.1/");
        // These values are given in mixed or lower case ("NoThrow", "pfxfile", "tunnel") and still
        // pass, so at least these inputs are compared without regard to case.
        context.getInputs().set("followredirects", "NoThrow");
        context.getInputs().set("sslclientcerttype", "pfxfile");
        context.getInputs().set("proxy_ssltype", "tunnel");
        // The baseline must pass with no exception; every refusal below changes a single input
        // from this state.
        HttpOptionSpecs.validateInputs(context);

        assertRefused("proxy_ssltype", "SOMETIMES", "ProxySSLType should be set to one of these values: AUTO, ALWAYS, NEVER, TUNNEL");
        assertRefused("proxy_authscheme", "KERBEROS", "ProxAuthScheme should be set to one of these values: BASIC, DIGEST, NONE, NTLM, NEGOTIATE");
        assertRefused("proxy_auto", "MAYBE", "ProxyAuto should be set to one of these values: TRUE,FALSE");
        assertRefused("firewall_type", "SOCKS6", "FirewallType should be set to one of these values: NONE, TUNNEL, SOCKS4, SOCKS5");
        assertRefused("httpversion", "2.0", "HttpVersion should be set to one of these values: 1.0, 1.1");
        assertRefused("followredirects", "SOMETIMES", "FollowRedirects should be set to one of these values: TRUE,FALSE,NOTHROW");
        // sslclientcerttype is refused with a general message rather than a list of allowed
        // values.
        assertRefused("sslclientcerttype", "PEMFILE", "Invalid SSLClientCertType value, refer to the documentation for a list of supported values");
        // The "version" input is checked separately from httpversion and has its own allowed list.
        assertRefused("version", "3.0", "HttpVersion should be set to one of these values: Disabled,1.0, 2.0");
    }

    @Test
    void cookieAndHeaderOutputs() throws Exception {
        // Each value is either a String or a Vector of Strings; the Vector form becomes repeated
        // outputs.
        Hashtable<String, Object> cookies = new Hashtable<>();
        cookies.put("session-id", "s1");
        cookies.put("pref", new Vector<>(List.of("a", "b")));
        HttpOptionSpecs.setCookieOutputs(context, cookies);
        Event out = context.getOutputs();
        // The output name drops the hyphen, so "session-id" becomes "cookie:sessionid", while
        // allcookies keeps the raw name as "session-id=s1;".
        assertEquals("s1", out.get("cookie:sessionid"));
        // "pref" with two values gives two entries under "cookie:pref#", read by index from 0.
        // allcookies repeats the name once per value as "pref=a;pref=b;". The contains checks
        // avoid depending on Hashtable order.
        assertEquals(2, out.count("cookie:pref#"));
        assertEquals("b", out.getAt("cookie:pref#", 1));
        assertTrue(out.get("allcookies").contains("session-id=s1;"));
        assertTrue(out.get("allcookies").contains("pref=a;pref=b;"));

        Hashtable<String, Object> headers = new Hashtable<>();
        headers.put("Content-Type", "text/plain");
        headers.put("Via", new Vector<>(List.of("p1", "p2")));
        HttpOptionSpecs.setHeaderOutputs(context, headers);
        // Headers follow the same naming rule: "Content-Type" becomes "header:ContentType", and
        // the two Via values are read by index, where 1 is the second.
        assertEquals("text/plain", out.get("header:ContentType"));
        assertEquals("p2", out.getAt("header:Via#", 1));
    }

    @Test
    void charsetAndEncoding() throws Exception {
        // The charset is the text after "charset=" up to the next semicolon; without a charset
        // parameter the result is "utf-8".
        assertEquals("ISO-8859-1", HttpOptionSpecs.parseCharset("text/html; charset=ISO-8859-1; x"));
        assertEquals("utf-8", HttpOptionSpecs.parseCharset("text/html"));
        // Decoding with the JDK Base64 decoder gives back the input, so encodeString produces
        // standard Base64 of the string.
        assertEquals("user:pass", new String(Base64.getDecoder().decode(HttpOptionSpecs.encodeString("user:pass"))));
    }

    @Test
    void redirects() throws Exception {
        Event event = new Event();
        event.set("followredirects", "NOTHROW");
        // The first call sees NOTHROW, returns true and rewrites followredirects to "false", so
        // the second call returns false.
        assertTrue(HttpOptionSpecs.handleNoThrowRedirect(event));
        assertEquals("false", event.get("followredirects"));
        assertFalse(HttpOptionSpecs.handleNoThrowRedirect(event));
        // 302 counts as a redirect; 200 and 400 do not.
        assertTrue(HttpOptionSpecs.isRedirectStatus(new HttpResponse(302)));
        assertFalse(HttpOptionSpecs.isRedirectStatus(new HttpResponse(200)));
        assertFalse(HttpOptionSpecs.isRedirectStatus(new HttpResponse(400)));
    }

    @Test
    void requestSettingsKeepRepeatedInputs() throws Exception {
        // add, unlike set, appends another value under the same "#" name, so each name ends up
        // holding two values.
        context.getInputs().add("paramname#", "q");
        context.getInputs().add("paramname#", "top");
        context.getInputs().add("paramvalue#", "atlas");
        context.getInputs().add("paramvalue#", "5");
        // Both values reach the settings Event in the order they were added.
        Event settings = HttpOptionSpecs.getRequestSettings(context);
        assertEquals("top", settings.getAt("paramname#", 1));
        assertEquals("5", settings.getAt("paramvalue#", 1));
    }

    @Test
    void connectionContext() throws Exception {
        Connection connection = new Connection();
        connection.set("Verbosity", "3");
        context.setObject("Connection", connection);
        // With a Connection stored under "Connection" and the context's own Event, the created
        // context gets connectionpoolkey "HttpOps", the connection's Verbosity copied as lowercase
        // "verbosity", and the very same Connection object.
        ConnectionContext created = HttpOptionSpecs.createConnectionContext(context, context.getEvent());
        assertEquals("HttpOps", created.settings.get("connectionpoolkey"));
        assertEquals("3", created.settings.get("verbosity"));
        assertSame(connection, created.connection);

        // When the Event already carries both values, they are kept rather than overwritten.
        Event own = new Event();
        own.set("connectionpoolkey", "mine");
        own.set("verbosity", "1");
        HttpOptionSpecs.createConnectionContext(context, own);
        assertEquals("mine", own.get("connectionpoolkey"));
        assertEquals("1", own.get("verbosity"));
    }
}
