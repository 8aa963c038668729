package com.ralnoro.lang;

/**
 * Get and set Boolean data values.
 */

public interface BooleanDataInterface {
    /**
     * Get a boolean data value.
     * 
     */

    boolean getBooleanData();

    /**
     * Set a boolean data value.
     * 
     * @param data
     *            The data.
     */

    void setBooleanData(boolean data);
}
