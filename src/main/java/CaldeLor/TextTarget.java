package CaldeLor;

/**
 * Takes a value from another stage as text.
 */
interface TextTarget {

    /**
     * The value arrives as text, whatever its form in the other stage.
     */
    void writeText(String value);
}
