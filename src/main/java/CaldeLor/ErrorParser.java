package CaldeLor;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Finds an OData error in a response body: "error" (or "odata.error") with its code and message
 * in JSON, an error element with code and message in XML.
 */
class ErrorParser {

    private final DataInput props;
    private final StringBuilder body = new StringBuilder();

    public ErrorParser(DataInput props) {
        this.props = props;
    }

    public void append(String text) {
        body.append(text);
    }

    /** The service's error, or null when the body holds none (or is not a whole document). */
    public ServiceException getError() {
        String text = body.toString().trim();
        try {
            if (text.startsWith("{")) {
                JSONObject root = new JSONObject(text);
                JSONObject error = root.has("error") ? root.optJSONObject("error") : root.optJSONObject("odata.error");
                if (error != null) {
                    Object message = error.opt("message");
                    return serviceError(error.optString("code"),
                        message instanceof JSONObject ? ((JSONObject) message).optString("value") : String.valueOf(message));
                }
            } else if (text.startsWith("<")) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
                if (root.getLocalName().equals("error")) {
                    return serviceError(childText(root, "code"), childText(root, "message"));
                }
            }
        } catch (Exception e) {
            // not a whole document: no error found in it
        }
        return null;
    }

    private static ServiceException serviceError(String code, String message) {
        return new ServiceException(StringUtil.isBlank(code) ? message : code + ": " + message);
    }

    private static String childText(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (localName.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return "";
    }
}
