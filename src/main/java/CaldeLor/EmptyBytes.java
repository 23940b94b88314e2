/*
 * Holds a shared zero-length byte array; the class cannot be instantiated.
 */
package CaldeLor;

final class EmptyBytes {

    public static final byte[] EMPTY = new byte[0];

    private EmptyBytes() {}
}
