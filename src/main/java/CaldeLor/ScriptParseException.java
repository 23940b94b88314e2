package CaldeLor;

/**
 * A script parse error: its code, its message and the node it is about.
 */
class ScriptParseException extends Exception {

    final String code;
    final ScriptNode node;

    ScriptParseException(String code, String message, ScriptNode node) {
        super(message);
        this.code = code;
        this.node = node;
    }
}
