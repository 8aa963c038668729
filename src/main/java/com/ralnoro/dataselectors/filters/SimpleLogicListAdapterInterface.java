package com.ralnoro.dataselectors.filters;

/**
 * A list of filter tests read from and written back to a query or model.
 */
public interface SimpleLogicListAdapterInterface extends FilterLogicListInterface
{
	/**
	 * Writes the edited tests back to the query or model.
	 */
	public boolean commitChanges();
	public Object getRootFilterObject();
	public FilterItemListInterface getFilterItemList();
}
