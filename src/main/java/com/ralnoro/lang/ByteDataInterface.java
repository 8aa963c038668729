package com.ralnoro.lang;

/**
 * Get and set Byte data values.
 */

public interface ByteDataInterface {

    /**
     * Get a byte data value.
     * 
     */

    byte getByteData();

    /**
     * Set a byte data value.
     * 
     * @param data
     *            The data.
     */

    void setByteData(byte data);
}
