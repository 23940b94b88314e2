package CaldeLor;

/**
 * The element of the "call" keyword; its flag marks a call made through an "op" attribute.
 */
class wrc extends asc {

    static final kwc a = new kwc("call");

    boolean operation;

    wrc(qrc node) {
        super(node);
    }

    void a(boolean operation) {
        this.operation = operation;
    }
}
