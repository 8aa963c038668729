package com.ralnoro.lang;

/**
 * Get and set Object data values.
 */

public interface ObjectDataInterface {

    /**
     * Get an Object data value.
     * 
     */

    Object getObjectData();

    /**
     * Set an Object data value.
     * 
     * @param data
     *            The data.
     */

    void setObjectData(Object data);
}
