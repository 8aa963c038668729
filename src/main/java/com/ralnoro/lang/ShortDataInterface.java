package com.ralnoro.lang;

/**
 * Get and set Short data values.
 */

public interface ShortDataInterface {

    /**
     * Get a short data value.
     * 
     */

    short getShortData();

    /**
     * Set a short data value.
     * 
     * @param data
     *            The data.
     */

    void setShortData(short data);
}
