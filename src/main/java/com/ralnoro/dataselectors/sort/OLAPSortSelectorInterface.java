package com.ralnoro.dataselectors.sort;

import javax.swing.tree.TreeModel;

/**
 * The sort selector's models: the items that can be sorted by their labels or by the
 * cells of a member, the items sorted with their directions, and whether the sorts keep the hierarchy.
 */
public interface OLAPSortSelectorInterface
{
	/**
	 * Read-only: the setters are on OLAPSortSelectorAdapter, which OLAPSortSelectorModelFactory
	 * fills.
	 */
	public TreeModel getAvailableLevelLabelItems();
	public TreeModel getSortedLevelLabelItems();
	/**
	 * OLAPSortSelectorAdapter returns an empty array, not null, until one is set.
	 */
	public int[] getSortedLevelLabelDirections();
	public boolean isLevelLabelHierarchicalSort();
	public TreeModel getAvailableCellValueItems();
	public TreeModel getSortedCellValueItems();
	public int[] getSortedCellValueDirections();
	public boolean isCellValueHierarchicalSort();
}
