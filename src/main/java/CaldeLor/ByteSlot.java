/*
 * Holds a byte array, initially empty, with a last index starting at -1.
 */
package CaldeLor;

class ByteSlot {
    public int lastIndex = -1;
    public byte[] data = EmptyBytes.EMPTY;
}
