package com.ralnoro.lang;

/**
 * Get and set Character data values.
 */

public interface CharacterDataInterface {

    /**
     * Get a char data value.
     * 
     */

    char getCharacterData();

    /**
     * Set a char data value.
     * 
     * @param data
     *            The data.
     */

    void setCharacterData(char data);
}
