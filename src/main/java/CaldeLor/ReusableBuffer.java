/*
 * Wraps a TextBuilder with a mark and an index; reset returns them to -1 and 0 and clears the
 * text.
 */
package CaldeLor;

public class ReusableBuffer implements Cloneable {

    private TextBuilder buffer = new TextBuilder();
    private int mark = 0;
    private int index = 0;

    public ReusableBuffer() {
        reset();
    }

    public void reset() {
        mark = -1;
        index = 0;
        buffer.clear();
    }

    public void append(String value) {
        buffer.append(value);
    }

    public void setIndex(int newIndex) {
        this.index = newIndex;
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares its TextBuilder with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
