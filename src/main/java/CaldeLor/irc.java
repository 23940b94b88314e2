package CaldeLor;

/**
 * The element for an operation name registered in ptc.f().
 */
class irc extends euc {

    irc(qrc node) {
        super(node);
    }
}
