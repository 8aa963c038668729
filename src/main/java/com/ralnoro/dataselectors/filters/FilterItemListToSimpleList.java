/*
 * Turns a flat list of filter objects into an editable list of test nodes, kept as two parallel
 * lists in which index i of the kept filter items matches index i of the test node list. The
 * constructor fills both lists together. The add and remove methods change both at the same index,
 * and set changes only the test node. commitChanges then writes each test node back into its
 * filter item through the factory.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.FilterItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterItemListToSimpleList
	extends AbstractFilterItemSimpleListBase
{
	FilterObjectFactoryInterface _filterObjectFactory = null;
	List _filterItemsList = null;

	public FilterItemListToSimpleList(List listOfFilterItems,
					FilterItemListInterface filterItemList,
					boolean enforcedAsAllSameType,
					FilterObjectFactoryInterface filterObjectFactory)
	{
		super(filterItemList);
		_filterObjectFactory = filterObjectFactory;


		_filterItemsList = new ArrayList();
		// Elements that are not FilterItem, or that get no test node from the factory, are dropped
		// from both lists; for example, three items where the second has no test node give two
		// entries, at indices 0 and 1.
		for ( Iterator iter = listOfFilterItems.iterator(); iter.hasNext(); )
		{
			Object obj = iter.next();
			if ( obj instanceof FilterItem )
			{
				FilterItem filter = (FilterItem) obj;
				FilterLogicTestNodeInterface testNode
					= _filterObjectFactory.newTestNode(filter, filterItemList);
				if ( testNode != null )
				{
					_filterItemsList.add(filter);
					_filterTestNodeList.add(testNode);
				}
			}
		}
	}


	public FilterLogicListInterface getFilterLogicList()
	{
		return null;
	}


	public boolean commitChanges()
	{
		FilterItem filterItem;
		FilterLogicTestNodeInterface testNode;

		for (int index = 0; index < _filterItemsList.size(); index++ )
		{
			testNode = (FilterLogicTestNodeInterface) getTestNodeAt(index);
			filterItem = (FilterItem) _filterItemsList.get(index);

			// Returns at the first item the factory fails to update, and items before it stay
			// updated.
			boolean ok = _filterObjectFactory.updateSimpleFilterFromTestNode(filterItem, testNode);

			if ( ! ok )
			{
				return false;
			}
		}

		return true;
	}


	public Object getRootFilterObject()
	{
		return _filterItemsList;
	}


	Object setTestNodeAt(int index, FilterLogicTestNodeInterface testNode)
	{
		// keep _filterItemsList same size by
		// keeping the original filter item
		return super.setTestNodeAt(index, testNode);
	}


	Object removeTestNodeAt(int index)
	{
		FilterItem filterItem = (FilterItem) _filterItemsList.get(index);
		// The item is removed from the list and passed to the factory before the matching test
		// node is removed, so both lists shrink at the same index.
		_filterItemsList.remove(index);
		_filterObjectFactory.removeFilterItem(filterItem);
		return super.removeTestNodeAt(index);
	}


	void addTestNodeAt(int index, FilterLogicTestNodeInterface testNode)
	{
		FilterItem filterItem = _filterObjectFactory.newFilterItem();
		
		// With no new filter item the test node is not added either, so the two lists keep the
		// same length.
		if ( filterItem == null )
		{
			return;
		}

		_filterItemsList.add(index, filterItem);
		super.addTestNodeAt(index, testNode);
	}


	Object getTestNodeAt(int index)
	{
		return super.getTestNodeAt(index);
	}
}
