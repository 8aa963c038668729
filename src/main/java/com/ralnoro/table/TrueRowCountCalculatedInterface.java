package com.ralnoro.table;

/**
 * A table model that can either count its rows exactly or give an estimate
 * until all rows have been read.
 */
public interface TrueRowCountCalculatedInterface
{
    /**
     * Returns true when the row count is computed exactly.
     */
    public boolean isTrueRowCountCalculated();

    /**
     * Sets whether the row count is computed exactly.
     */
    public void setTrueRowCountCalculated(boolean trueRowCountCalculated);
}
