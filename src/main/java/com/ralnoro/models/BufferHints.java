/*
 * Final-field hint records, each giving a kind (what), a bit set of flags (how), a count and an
 * optional payload, chained through moreHints into a singly linked list. The direction and
 * access-pattern flags use higher bits than the read, write and unknown flags, so they can be
 * OR-ed together. CacheBase.useBufferHints walks the chain, reading what, how and count to resize
 * or set the direction of its cache.
 */
package com.ralnoro.models;

/**
 * Buffer hints.
 */

public class BufferHints {
    
    static public final int SEQUENTIAL_ACCESS           = 0x1000;
    static public final int RANDOM_ACCESS               = 0x2000;
    static public final int READ_DIRECTION              = 0x4000;
    static public final int READ_FORWARD                = 0x0100;
    static public final int READ_BACKWARD               = 0x0200;
    
    static public final int READ_ACCESS                 = 0x0001;
    static public final int WRITE_ACCESS                = 0x0002;
    static public final int UNKNOWN_ACCESS              = 0x0004;
    
    /**
     * For example, SEQUENTIAL_ACCESS 0x1000 OR READ_ACCESS 0x0001 gives 0x1001.
     */
    static public final int SEQUENTIAL_READ_ACCESS      = (SEQUENTIAL_ACCESS | READ_ACCESS);
    static public final int RANDOM_READ_ACCESS          = (RANDOM_ACCESS | READ_ACCESS);
    static public final int SEQUENTIAL_WRITE_ACCESS     = (SEQUENTIAL_ACCESS | WRITE_ACCESS);
    static public final int RANDOM_WRITE_ACCESS         = (RANDOM_ACCESS | WRITE_ACCESS);

    public final int what;
    public final int how;
    public final int count;
    public final Object data;
    
    /**
     * Next hint in the chain; null ends it.
     */
    public final BufferHints moreHints;
    
    /**
     * The shorter constructors leave data and moreHints null.
     */
    public BufferHints(int what, int how, int count) {
        this.what = what;
        this.how = how;
        this.count = count;
        this.data = null;
        this.moreHints = null;
    }
    
    public BufferHints(int what, int how, int count, Object data) {
        this.what = what;
        this.how = how;
        this.count = count;
        this.data = data;
        this.moreHints = null;
    }
    
    public BufferHints(int what, int how, int count, Object data, BufferHints moreHints) {
        this.what = what;
        this.how = how;
        this.count = count;
        this.data = data;
        this.moreHints = moreHints;
    }
    
    /**
     * A chained hint is printed inside the outer brackets with no separator, e.g. "<BufferHints
     * what: 0x1000, how: 0x1, count: 8, data: null<BufferHints ...>>".
     */
    public String toString() {
        return "<BufferHints what: " +
            "0x" + Integer.toHexString(what) +
            ", how: 0x" + Integer.toHexString(how) +
            ", count: " + count +
            ", data: " + data +
            ((moreHints == null) ? "" : moreHints.toString()) +
            ">";
    }
}
