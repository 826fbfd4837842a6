/*
 * Wraps the given array without copying it, so later writes to that array show through size and
 * byteAt.
 */
package support;

// A sequence of bytes, read one byte at a time.
public class ByteSequence {
    public final byte[] bytes;

    public ByteSequence(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }

    // The byte keeps its sign, so 0xff reads as -1.
    public byte byteAt(int index) {
        return bytes[index];
    }
}
