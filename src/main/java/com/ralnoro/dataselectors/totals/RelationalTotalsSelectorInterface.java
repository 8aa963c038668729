package com.ralnoro.dataselectors.totals;

/**
 * Selector model for the totals of a relational report, which has column
 * totals only.
 */
public interface RelationalTotalsSelectorInterface extends TotalsSelectorInterface
{
}
