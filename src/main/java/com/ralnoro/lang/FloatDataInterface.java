package com.ralnoro.lang;

/**
 * Get and set Float data values.
 */

public interface FloatDataInterface {

    /**
     * Get a float data value.
     * 
     */

    float getFloatData();

    /**
     * Set a float data value.
     * 
     * @param data
     *            The data.
     */

    void setFloatData(float data);
}
