package com.ralnoro.lang;

/**
 * Get and set Integer data values.
 */

public interface IntegerDataInterface {

    /**
     * Get a int data value.
     * 
     */

    int getIntegerData();

    /**
     * Set an int data value.
     * 
     * @param data
     *            The data.
     */

    void setIntegerData(int data);
}
