/*
 * Three public strings; the value getter falls back to an empty string through
 * StringUtil.orDefault.
 */
package CaldeLor;

public class KeyValueTriple {

    public String name, type, rawValue;

    public String getValueOrEmpty() {
        return StringUtil.orDefault(rawValue, "");
    }
}
