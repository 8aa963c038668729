/*
 * Keeps filter items in a mutable list; getFilterItemList returns that same list, so caller
 * changes land here.
 */
package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of filter items.
 */
public class DefaultFilterItemList implements FilterItemListInterface
{
	protected List _filterItemList = new ArrayList();

	public DefaultFilterItemList()
	{
	}

	public List getFilterItemList()
	{
		return _filterItemList;
	}
}
