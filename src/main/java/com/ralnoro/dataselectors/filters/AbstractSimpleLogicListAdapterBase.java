package com.ralnoro.dataselectors.filters;

import java.util.AbstractList;
import java.util.List;

/**
 * The tests of a filter of a query or model, as a List of test nodes; changes to the list
 * go to the underlying filter on commitChanges.
 */
public abstract class AbstractSimpleLogicListAdapterBase extends AbstractList
	implements List, SimpleLogicListAdapterInterface
{
	protected FilterItemListInterface _filterItemList = null;
	protected AbstractFilterItemSimpleListBase _filterItemSimpleList = null;
	protected String _filterListLabel = null;
	protected String _filterListDescription = null;

	/**
	 * Reads the items and the filter from the query or model.
	 */
	abstract void readFilterList();

	public abstract boolean commitChanges();

	public Object getRootFilterObject()
	{
		return _filterItemSimpleList == null ? null : _filterItemSimpleList.getRootFilterObject();
	}

	public List getFilterList()
	{
		return this;
	}

	public FilterItemListInterface getFilterItemList()
	{
		return _filterItemList;
	}

	public void setFilterListLabel(String label)
	{
		_filterListLabel = label;
	}

	public void setFilterListDescription(String description)
	{
		_filterListDescription = description;
	}

	public Object get(int index)
	{
		// Before readFilterList has created the simple list, the adapter acts as empty: size is 0
		// and every get is out of range.
		if (_filterItemSimpleList == null) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
		return _filterItemSimpleList.getTestNodeAt(index);
	}

	public int size()
	{
		return _filterItemSimpleList == null ? 0 : _filterItemSimpleList.size();
	}

	public Object set(int index, Object element)
	{
		// set, add and remove need the simple list to exist. Elements must be
		// FilterLogicTestNodeInterface, or the cast throws ClassCastException.
		return _filterItemSimpleList.setTestNodeAt(index, (FilterLogicTestNodeInterface) element);
	}

	public void add(int index, Object element)
	{
		_filterItemSimpleList.addTestNodeAt(index, (FilterLogicTestNodeInterface) element);
		// modCount is raised on add and remove so AbstractList iterators fail fast. set is a
		// replacement and leaves modCount unchanged.
		modCount++;
	}

	public Object remove(int index)
	{
		modCount++;
		return _filterItemSimpleList.removeTestNodeAt(index);
	}
}
