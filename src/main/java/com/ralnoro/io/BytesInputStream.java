package com.ralnoro.io;

import java.io.ByteArrayInputStream;

/**
 * An InputStream which performs operations on an existing (byte[]).
 * This is "cleaner" version of ByteArrayInputStream which has a method to set
 * the byte array
 */
public class BytesInputStream extends ByteArrayInputStream {
    /**
     * A null buffer is replaced by this shared zero-length array, so reads on a stream built from
     * null return end of stream at once.
     */
    private static byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private static byte[] bytes(byte[] buf) {
        return (buf==null)?EMPTY_BYTE_ARRAY:buf;
    }
    
    private static int length(byte[] buf) {
        return (buf==null)?0:buf.length;
    }
    
    public BytesInputStream(byte[] buffer) {
        this(bytes(buffer), 0, length(buffer));
    }

    public BytesInputStream(byte[] buffer, int offset, int length) {
        super(bytes(buffer), offset, length);
    }

    public final void setBytes(byte[] inBuf) {
        setBytes(bytes(inBuf), 0, length(inBuf));
    }

    /**
     * Unlike the constructor, no range check is done here; count becomes offset + length, so
     * offset 4 and length 10 let reads run from index 4 up to index 14.
     */
    public void setBytes(byte[] buf, int offset, int length) {
        this.buf = bytes(buf);
        this.count = offset + length;
        this.pos = offset;
        this.mark = 0;
    }
}
