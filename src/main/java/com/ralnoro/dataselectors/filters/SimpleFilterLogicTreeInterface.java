/*
 * Works on a boolean tree of filter tests through leaf positions, so callers can edit, negate,
 * group, split and reorder tests by where they stand among the leaves without walking the nodes
 * themselves. commitTree writes the edited tree back, and cancel takes an initial filter.
 */
package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * The AND/OR/NOT tree over a list of filter tests (the leaves, in order).
 */
public interface SimpleFilterLogicTreeInterface
{
	public SimpleFilterLogicTreeNodeInterface getRoot();
	public SimpleFilterLogicTreeNodeInterface setRoot(SimpleFilterLogicTreeNodeInterface root);
	public SimpleFilterLogicTreeInterface copy(boolean copyTestNodes);
	public void clear();
	public boolean commitTree();
	public void cancel(Object initialFilter);
	public Object getRootFilterItem();
	public void refreshNodeList();
	public List getUnderstoodTestNodeList();
	public boolean areAllNodesUnderstood();
	public Object setLeafAt(int index, FilterLogicTestNodeInterface testNode);
	public void addLeafAt(int index, FilterLogicTestNodeInterface testNode);
	public Object removeLeafAt(int index);
	public boolean isLeafNegated(int index);
	public void setLeafNegated(int index, boolean value);
	public void setLeafConditionalRelationType(int index, String value);
	public void groupLeaves(int startIndex, int endIndex);
	public void splitGroup(int indexOfMember);
	public void moveLeafUp(int index);
	public void moveLeafDown(int index);
}
