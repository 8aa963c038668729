package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * The items a filter can be built on.
 */
public interface FilterItemListInterface
{
	/**
	 * InformationMapToFilterItemListAdapter builds this list once and returns it afterward.
	 */
	public List getFilterItemList();
}
