package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * The conditions offered for a filter item.
 */
public interface FilterConditionListInterface
{
	/**
	 * Returned by FilterItemInterface.getConditionList for one item.
	 */
	public List getConditionList();
}
