/*
 * Shows a filter logic tree as a flat list of test nodes. Set, add and remove by index go straight
 * to the tree's leaf methods, and commitChanges commits the tree. Each tree given to
 * setFilterLogicTree is refreshed and checked before its understood test nodes become the list,
 * and a tree with any condition not understood is rejected with IllegalArgumentException.
 */
package com.ralnoro.dataselectors.filters;

public class FilterItemRootToAdvancedList
	extends AbstractFilterItemSimpleListBase
{
	SimpleFilterLogicTreeInterface _filterItemTree = null;


	public FilterItemRootToAdvancedList(
			FilterItemListInterface filterItemList,
			Object rootFilterItem,
			boolean enforcedAsAllSameType,
			FilterObjectFactoryInterface filterObjectFactory,
			boolean useStepModel)
		{
		super(filterItemList);
		// Builds a FilterItemAdvancedTree from the root object, with useStepModel passed through,
		// so the understood check in setFilterLogicTree can throw from this constructor.
		setFilterLogicTree(
						new FilterItemAdvancedTree(rootFilterItem, filterItemList, enforcedAsAllSameType, 
								filterObjectFactory, useStepModel));
	}


	public FilterItemRootToAdvancedList(
			FilterItemListInterface filterItemList,
			SimpleFilterLogicTreeInterface filterTree)
	{
		super(filterItemList);
		setFilterLogicTree(filterTree);
	}


	public boolean commitChanges()
	{
		if ( _filterItemTree != null )
		{
			return _filterItemTree.commitTree();
		}

		// With no tree there is nothing to commit, so false is reported.
		return false;
	}


	public Object getRootFilterObject()
	{
		if ( _filterItemTree != null )
		{
			return _filterItemTree.getRootFilterItem();
		}

		return null;
	}


	Object setTestNodeAt(int index, FilterLogicTestNodeInterface testNode)
	{
		// With no tree, set and remove return null and add does nothing.
		if ( _filterItemTree != null )
		{
			return _filterItemTree.setLeafAt(index, testNode);
		}

		return null;
	}


	Object removeTestNodeAt(int index)
	{
		if ( _filterItemTree != null )
		{
			return _filterItemTree.removeLeafAt(index);
		}

		return null;
	}


	void addTestNodeAt(int index, FilterLogicTestNodeInterface testNode)
	{
		if ( _filterItemTree != null )
		{
			_filterItemTree.addLeafAt(index, testNode);
		}
	}


	Object getTestNodeAt(int index)
	{
		return super.getTestNodeAt(index);
	}


	public SimpleFilterLogicTreeInterface getFilterLogicTree()
	{
		return _filterItemTree;
	}


	public SimpleFilterLogicTreeInterface setFilterLogicTree(SimpleFilterLogicTreeInterface newTree)
	{
		// The previous tree is handed back to the caller, and when newTree is null the test node
		// list is left as it was.
		SimpleFilterLogicTreeInterface oldTree = _filterItemTree;
		_filterItemTree = newTree;

		if ( _filterItemTree != null )
		{
			_filterItemTree.refreshNodeList();

			if ( ! _filterItemTree.areAllNodesUnderstood() )
			{
				throw new IllegalArgumentException("Cannot load filter from Data Selection because not all conditions in filter understood");
			}

			_filterTestNodeList = _filterItemTree.getUnderstoodTestNodeList();
		}

		return oldTree;
	}
}
