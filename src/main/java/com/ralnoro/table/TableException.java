package com.ralnoro.table;

/**
 * Thrown when a table model cannot give the information asked for.
 */
public class TableException extends Exception
{
    public TableException(String message)
    {
        // The message is plain text, not looked up in a bundle.
        super(message);
    }
}
