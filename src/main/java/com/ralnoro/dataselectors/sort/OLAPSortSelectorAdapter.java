/*
 * Stores, without checks or change events, the models of two sort kinds, one by labels and one by
 * cell values, each with an available tree, a sorted tree, an int array of directions and a
 * hierarchical flag; each getter returns exactly what its setter last stored.
 */
package com.ralnoro.dataselectors.sort;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Holds the models of the OLAP sort selector, as filled by OLAPSortSelectorModelFactory
 * and changed by the selector view.
 */
public class OLAPSortSelectorAdapter implements OLAPSortSelectorInterface
{
	/**
	 * The four tree models are null until their setters run, so code reading them before that gets
	 * null.
	 */
	protected DefaultTreeModel _availableLevelLabelItems;
	protected DefaultTreeModel _sortedLevelLabelItems;
	/**
	 * Starts as an empty array rather than null, so a caller can take its length before any
	 * directions are set.
	 */
	protected int[] _sortedLevelLabelDirections = new int[0];
	protected boolean _levelLabelHierarchicalSort;
	protected DefaultTreeModel _availableCellValueItems;
	protected DefaultTreeModel _sortedCellValueItems;
	/**
	 * Also starts empty, as the level label directions do.
	 */
	protected int[] _sortedCellValueDirections = new int[0];
	protected boolean _cellValueHierarchicalSort;

	public TreeModel getAvailableLevelLabelItems()
	{
		return _availableLevelLabelItems;
	}

	public void setAvailableLevelLabelItems(DefaultTreeModel model)
	{
		_availableLevelLabelItems = model;
	}

	public TreeModel getSortedLevelLabelItems()
	{
		return _sortedLevelLabelItems;
	}

	public void setSortedLevelLabelItems(DefaultTreeModel model)
	{
		_sortedLevelLabelItems = model;
	}

	public int[] getSortedLevelLabelDirections()
	{
		return _sortedLevelLabelDirections;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later changes to that array show through the
	 * getter.
	 */
	public void setSortedLevelLabelDirections(int[] directions)
	{
		_sortedLevelLabelDirections = directions;
	}

	public boolean isLevelLabelHierarchicalSort()
	{
		return _levelLabelHierarchicalSort;
	}

	public void setLevelLabelHierarchicalSort(boolean value)
	{
		_levelLabelHierarchicalSort = value;
	}

	public TreeModel getAvailableCellValueItems()
	{
		return _availableCellValueItems;
	}

	public void setAvailableCellValueItems(DefaultTreeModel model)
	{
		_availableCellValueItems = model;
	}

	public TreeModel getSortedCellValueItems()
	{
		return _sortedCellValueItems;
	}

	public void setSortedCellValueItems(DefaultTreeModel model)
	{
		_sortedCellValueItems = model;
	}

	public int[] getSortedCellValueDirections()
	{
		return _sortedCellValueDirections;
	}

	public void setSortedCellValueDirections(int[] directions)
	{
		_sortedCellValueDirections = directions;
	}

	public boolean isCellValueHierarchicalSort()
	{
		return _cellValueHierarchicalSort;
	}

	public void setCellValueHierarchicalSort(boolean value)
	{
		_cellValueHierarchicalSort = value;
	}
}
