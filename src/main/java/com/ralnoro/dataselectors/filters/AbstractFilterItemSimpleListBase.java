/*
 * Holds the tests of a filter as a flat, ordered list of test nodes, alongside the filter item
 * list their items come from. Subclasses read the list from the native filter objects and write it
 * back in commitChanges. The package-private index accessors give get, set, insert and remove by
 * position, and AbstractSimpleLogicListAdapterBase forwards its List operations to them.
 */
package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests of a filter as a flat list, read from and written back to the filter's native objects.
 */
public abstract class AbstractFilterItemSimpleListBase
{
	protected FilterItemListInterface _filterItemList;
	/**
	 * Starts empty. The accessors below follow java.util.List rules, so an index outside the list
	 * throws IndexOutOfBoundsException.
	 */
	protected List _filterTestNodeList = new ArrayList();

	public AbstractFilterItemSimpleListBase(FilterItemListInterface filterItemList)
	{
		_filterItemList = filterItemList;
	}

	public abstract boolean commitChanges();

	public abstract Object getRootFilterObject();

	public FilterItemListInterface getFilterItemList()
	{
		return _filterItemList;
	}

	int size()
	{
		return _filterTestNodeList.size();
	}

	Object getTestNodeAt(int index)
	{
		return _filterTestNodeList.get(index);
	}

	Object setTestNodeAt(int index, FilterLogicTestNodeInterface testNode)
	{
		return _filterTestNodeList.set(index, testNode);
	}

	Object removeTestNodeAt(int index)
	{
		return _filterTestNodeList.remove(index);
	}

	void addTestNodeAt(int index, FilterLogicTestNodeInterface testNode)
	{
		_filterTestNodeList.add(index, testNode);
	}
}
