package com.ralnoro.lang;

/**
 * Get and set Double data values.
 */

public interface DoubleDataInterface {

    /**
     * Get a double data value.
     * 
     */

    double getDoubleData();

    /**
     * Set a double data value.
     * 
     * @param data
     *            The data.
     */

    void setDoubleData(double data);
}
