package com.ralnoro.table;

/**
 * Thrown when a table model cannot sort as asked.
 */
public class SortException extends Exception
{
    public SortException()
    {
        // No message; the exception tells only by its type.
        super();
    }
}
