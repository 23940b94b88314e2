package CaldeLor;

import org.json.JSONObject;

/**
 * Finds an OData error in a JSON response body: "error" (or "odata.error") with its code and
 * message.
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
        // Trimmed so that whitespace before the opening brace still lets the body count as JSON.
        String text = body.toString().trim();
        try {
            if (text.startsWith("{")) {
                JSONObject root = new JSONObject(text);
                // An "error" key wins even when its value is not an object. In that case error is
                // null and "odata.error" is not tried.
                JSONObject error = root.has("error") ? root.optJSONObject("error") : root.optJSONObject("odata.error");
                if (error != null) {
                    // The message may be a plain string, or an object whose "value" holds the
                    // text. A missing message gives the text "null".
                    Object message = error.opt("message");
                    return serviceError(error.optString("code"),
                        message instanceof JSONObject ? ((JSONObject) message).optString("value") : String.valueOf(message));
                }
            }
        } catch (Exception e) {
            // not a whole document: no error found in it
        }
        return null;
    }

    private static ServiceException serviceError(String code, String message) {
        // For example, code "BadRequest" with message "x" gives "BadRequest: x". A blank code
        // gives just "x".
        return new ServiceException(StringUtil.isBlank(code) ? message : code + ": " + message);
    }
}
