/*
 * Lets a model receive a chain of BufferHints.
 */
package com.ralnoro.models;

public interface BufferHintsInterface {

    public static final int BY_OBJECT = 0;
    public static final int BY_CELL = 1;        
    public static final int BY_ROW = 2;
    public static final int BY_COLUMN = 3;
    public static final int BY_BYTE = 4;
    
    /**
     * Used as BufferHints.what values.
     */
    public static final int LOOKAHEAD_SIZE = 0x1000;
    public static final int CACHE_SIZE = 0x2000;
    
    /**
     * CacheBase treats -1 as leave this setting unchanged.
     */
    public static final int DO_ALL = -1;

    public void useBufferHints(BufferHints hints);
    
}
