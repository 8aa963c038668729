package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * The items of a query that each carry their own filter.
 */
public interface FilterableListModelInterface
{
	/**
	 * Returns items that each carry their own filter model.
	 */
	public List getFilterableItems();
	public boolean commitChanges();
	public void clearAll();
}
