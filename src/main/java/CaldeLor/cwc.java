package CaldeLor;

/**
 * The element of the "finally" keyword.
 */
class cwc extends asc {

    static final kwc a = new kwc("finally");

    cwc(qrc node) {
        super(node);
    }
}
