/*
 * Holds one StringBuilder that append adds to and clear empties for reuse.
 */
package CaldeLor;

/**
 * A reusable text buffer.
 */
class TextBuilder {

    private final StringBuilder text = new StringBuilder();

    public void append(String value) {
        text.append(value);
    }

    public void clear() {
        text.setLength(0);
    }
}
