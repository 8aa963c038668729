/*
 * Builds one filterable item for each object a subclass reads from its data source, and clears
 * every item's filter on request. Subclasses supply the objects and wrap each one. The built list
 * is cached on first use, so later changes to the data source are not seen by this model.
 */
package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The items of a data source that each carry their own filter, made when first asked for.
 */
public abstract class AbstractFilterableListModel implements FilterableListModelInterface
{
	protected Object _dataSource = null;
	protected Object _initialFilter = null;
	/**
	 * Null until getFilterableItems first runs. After that the cached list is returned as it is,
	 * even when it is empty.
	 */
	protected List _filterableItems = null;

	public AbstractFilterableListModel()
	{
	}

	public AbstractFilterableListModel(Object dataSource)
	{
		_dataSource = dataSource;
	}

	public AbstractFilterableListModel(Object dataSource, Object initialFilter)
	{
		_dataSource = dataSource;
		_initialFilter = initialFilter;
	}

	/**
	 * The objects of the data source that can be filtered.
	 */
	protected abstract List getFilterableObjects();

	protected abstract FilterableItemInterface createFilterableItem(Object filterable);

	public abstract void cancel();

	public List getFilterableItems()
	{
		if (_filterableItems == null) {
			_filterableItems = new ArrayList();
			List objects = getFilterableObjects();
			if (objects != null) {
				for (Iterator i = objects.iterator(); i.hasNext();) {
					FilterableItemInterface item = createFilterableItem(i.next());
					// createFilterableItem may return null to skip an object, so the list can be
					// shorter than the source.
					if (item != null) {
						_filterableItems.add(item);
					}
				}
			}
		}
		return _filterableItems;
	}

	public void clearAll()
	{
		// Goes through getFilterableItems, so calling this first builds the items and then clears
		// them.
		for (Iterator i = getFilterableItems().iterator(); i.hasNext();) {
			((FilterableItemInterface) i.next()).clearFilter();
		}
	}
}
