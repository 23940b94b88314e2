/*
 * Collects bytes in an array that starts at 64 and grows as needed. Only the first length bytes
 * count, so clear just resets the count and keeps the array.
 */
package CaldeLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growing byte buffer.
 */
class ByteBuilder {

    private byte[] data = new byte[64];
    private int length;

    public void append(byte b) {
        ensure(length + 1);
        data[length++] = b;
    }

    /**
     * Appends the bytes of buf from start up to, not including, end.
     */
    public void appendRange(byte[] buf, int start, int end) {
        // An empty or reversed range appends nothing, where arraycopy would throw on a negative
        // count.
        if (end <= start) {
            return;
        }
        ensure(length + end - start);
        System.arraycopy(buf, start, data, length, end - start);
        length += end - start;
    }

    public boolean startsWith(byte[] prefix) {
        // Compares only the used bytes, so content shorter than the prefix never matches.
        return length >= prefix.length && Arrays.equals(data, 0, prefix.length, prefix, 0, prefix.length);
    }

    public int length() {
        return length;
    }

    public void clear() {
        length = 0;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }

    public String toText() {
        return new String(data, 0, length, StandardCharsets.UTF_8);
    }

    private void ensure(int capacity) {
        if (capacity > data.length) {
            // Grows to at least double. A full 64-byte array gets 128 for one more byte, but a
            // 200-byte range makes it exactly 264.
            data = Arrays.copyOf(data, Math.max(capacity, data.length * 2));
        }
    }
}
