package metadata;

import java.nio.ByteBuffer;

// A table of the little-endian metadata payload of a font. The table starts with a signed 32-bit
// offset back to its field list, whose first 16-bit value is the list's size in bytes.
public class MetadataTable {
    public ByteBuffer buffer;
    public int position;
    public int fieldListStart;
    public int fieldListSize;

    public void init(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        this.position = position;
        fieldListStart = position - buffer.getInt(position);
        fieldListSize = buffer.getShort(fieldListStart);
    }
}
