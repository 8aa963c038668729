package com.ralnoro.lang;

/**
 * Get and set Long data values.
 */

public interface LongDataInterface {

    /**
     * Get a long data value.
     * 
     */

    long getLongData();

    /**
     * Set a long data value.
     * 
     * @param data
     *            The data.
     */

    void setLongData(long data);
}
