package CaldeLor;

/**
 * The keyword table of a script element class: the one keyword that makes that element.
 */
class KeywordTable {

    private final String keyword;

    KeywordTable(String keyword) {
        this.keyword = keyword;
    }

    /** True when the keyword is this table's. */
    boolean matches(String keyword) {
        // Exact, case-sensitive match; a null argument never matches.
        return this.keyword.equals(keyword);
    }
}
