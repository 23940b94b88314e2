package CaldeLor;

/**
 * A script parse error: its code, its message and the node it is about.
 */
class qvc extends Exception {

    final String code;
    final qrc node;

    qvc(String code, String message, qrc node) {
        super(message);
        this.code = code;
        this.node = node;
    }
}
