package com.ralnoro.lang;

/**
 * Get and set String text values.
 */

public interface StringDataInterface {

    /**
     * Get a String text value.
     * 
     */

    String getText();

    /**
     * Set a String text value.
     * 
     * @param text
     *            The text.
     */

    void setText(String text);
}
