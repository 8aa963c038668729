package com.ralnoro.table;

/**
 * Marks a table model that can either count its rows exactly or give an estimate
 * until all rows have been read.
 */
public interface TrueRowCountCalculatedInterface
{
}
