package com.ralnoro.dataselectors.filters;

/**
 * A node of a filter logic tree: a leaf holding a test, or an AND/OR node.
 */
public interface SimpleFilterLogicTreeNodeInterface
{
	public SimpleFilterLogicTreeNodeInterface getParent();
	public SimpleFilterLogicTreeNodeInterface getLeftChild();
	public SimpleFilterLogicTreeNodeInterface getRightChild();
	public FilterLogicTestNodeInterface getTestNode();
	/**
	 * The AND or OR joining the two children; Util prints it between them.
	 */
	public String getLogicalCondition();
	public boolean isLeaf();
	public boolean isNegated();
}
