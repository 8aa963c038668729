/*
 * Builds a FilterItemSimpleTree from one root filter item and shows its understood leaves as a
 * flat list of test nodes. The constructor throws IllegalArgumentException when any condition in
 * the tree is not understood. After that, set, add and remove by index go to the tree's leaf
 * methods, and commitChanges commits the whole tree.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.FilterItem;

import java.util.List;

public class FilterItemRootToSimpleList
	extends AbstractFilterItemSimpleListBase
{
	FilterItemSimpleTree _filterItemSimpleTree = null;
	List _filterItemsList = null;

	FilterObjectFactoryInterface _filterObjectFactory = null;


	public FilterItemRootToSimpleList(FilterItem rootFilterItem,
					FilterItemListInterface filterItemList,
					boolean enforcedAsAllSameType,
					FilterObjectFactoryInterface filterObjectFactory)
	{
		super(filterItemList);
		_filterObjectFactory = filterObjectFactory;
		_filterItemSimpleTree
			= new FilterItemSimpleTree(rootFilterItem, filterItemList, 
							enforcedAsAllSameType, _filterObjectFactory);

		if ( _filterItemSimpleTree == null )
		{
			return;
		}

		_filterItemSimpleTree.refreshNodeList();

		if ( ! _filterItemSimpleTree.areAllNodesUnderstood() )
		{
			throw new IllegalArgumentException("Cannot load filter from Data Selection because not all conditions in filter understood");
		}

		// The list field takes the tree's understood test nodes, which getTestNodeAt reads through
		// the base class.
		_filterTestNodeList = _filterItemSimpleTree.getUnderstoodTestNodeList();
	}


	public boolean commitChanges()
	{
		// Without a tree, commit reports false and getRootFilterObject returns null.
		if ( _filterItemSimpleTree == null )
		{
			return false;
		}

		return _filterItemSimpleTree.commitTree();
	}


	public Object getRootFilterObject()
	{
		if ( _filterItemSimpleTree == null )
		{
			return null;
		}

		return _filterItemSimpleTree.getRootFilterItem();
	}


	Object setTestNodeAt(int index, FilterLogicTestNodeInterface testNode)
	{
		// With no tree, set and remove return null and add does nothing.
		if ( _filterItemSimpleTree != null )
		{
			return _filterItemSimpleTree.setLeafAt(index, testNode);
		}

		return null;
	}


	Object removeTestNodeAt(int index)
	{
		if ( _filterItemSimpleTree != null )
		{
			return _filterItemSimpleTree.removeLeafAt(index);
		}

		return null;
	}


	void addTestNodeAt(int index, FilterLogicTestNodeInterface testNode)
	{
		if ( _filterItemSimpleTree != null )
		{
			_filterItemSimpleTree.addLeafAt(index, testNode);
		}
	}


	Object getTestNodeAt(int index)
	{
		return super.getTestNodeAt(index);
	}

}
