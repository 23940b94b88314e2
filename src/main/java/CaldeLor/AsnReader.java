package CaldeLor;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Reads DER elements one after another, entering and leaving constructed ones.
 */
class AsnReader {

    private final byte[] data;
    private int pos;
    /**
     * The content ends of the entered elements, innermost on top. hasMore stops at the top one.
     */
    private final Deque<Integer> ends = new ArrayDeque<>();

    public AsnReader(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the start and the end of the content of the element at offset (definite lengths,
     * short or long form).
     */
    static int[] header(byte[] data, int offset) {
        int index = offset + 1;
        // In short form, a byte below 128 is the length itself.
        int length = data[index++] & 0xFF;
        if (length > 127) {
            int count = length & 0x7F;
            length = 0;
            while (count-- > 0) {
                // In long form, the low seven bits give the count of length bytes that follow. For
                // example, 0x82 0x01 0x00 gives a length of 256.
                length = (length << 8) | (data[index++] & 0xFF);
            }
        }
        return new int[] { index, index + length };
    }

    /** The tag of the next element, without reading it. */
    public int peekTag() {
        return data[pos] & 0xFF;
    }

    public void skip() {
        pos = header(data, pos)[1];
    }

    public void enterSequence() {
        int[] bounds = header(data, pos);
        ends.push(bounds[1]);
        pos = bounds[0];
    }

    public void exitSequence() {
        // Jumps to the end of the entered element and passes over any content not yet read.
        pos = ends.pop();
    }

    public boolean hasMore() {
        // Outside any entered element, the limit is the whole array.
        return pos < (ends.isEmpty() ? data.length : ends.peek());
    }

    /** Enters the next element, which must carry the given tag. */
    public void expectTag(int tag) {
        if (peekTag() != tag) {
            // Thrown before entering, so pos stays on the element that did not match.
            throw new ComponentException(0, "Expected tag " + tag + " but found " + peekTag());
        }
        enterSequence();
    }

    public void exitTagged() {
        exitSequence();
    }

    /** The content of the next element. */
    public byte[] readBytes() {
        int[] bounds = header(data, pos);
        pos = bounds[1];
        return Arrays.copyOfRange(data, bounds[0], bounds[1]);
    }

    /** The whole next element, tag and length included. */
    public byte[] readContent() {
        int start = pos;
        skip();
        return Arrays.copyOfRange(data, start, pos);
    }
}
