package com.ralnoro.dataselectors.filters;

/**
 * An item (such as an OLAP data item) that carries its own filter.
 */
public interface FilterableItemInterface
{
	public String getLabel();
	public String getDescription();
	public Object getItem();
	public AdvancedFilterModelInterface getFilterModel();
	/**
	 * Empties the item's filter, for example by clearing its selection tree.
	 */
	public void clearFilter();
}
