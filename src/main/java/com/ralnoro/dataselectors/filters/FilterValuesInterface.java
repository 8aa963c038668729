package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * Values offered for a filter item, read in blocks.
 */
public interface FilterValuesInterface
{
	/**
	 * Restarts from the first value; the implementations here read all values when the threshold
	 * is not positive.
	 */
	public List getFirstValues(long threshold) throws DataRetrievalError;
}
