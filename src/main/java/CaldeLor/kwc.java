package CaldeLor;

/**
 * The keyword table of a script element class: the one keyword that makes that element.
 */
class kwc {

    private final String keyword;

    kwc(String keyword) {
        this.keyword = keyword;
    }

    /** True when the keyword is this table's. */
    boolean b(String keyword) {
        return this.keyword.equals(keyword);
    }
}
