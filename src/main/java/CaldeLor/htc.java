package CaldeLor;

/**
 * The element of the "log" keyword.
 */
class htc extends euc {

    static final kwc b = new kwc("log");

    htc(qrc node) {
        super(node);
    }
}
