package CaldeLor;

/**
 * The element of the "end" keyword.
 */
class dwc extends euc {

    static final kwc a = new kwc("end");

    dwc(qrc node) {
        super(node);
    }
}
