package CaldeLor;

/**
 * An attribute of a parsed script node.
 */
class prc {

    private final String name;

    prc(String name) {
        this.name = name;
    }

    String a() {
        return name;
    }
}
