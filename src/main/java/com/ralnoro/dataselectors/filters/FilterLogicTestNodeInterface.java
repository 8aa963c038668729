package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * One test of a filter: an item, its qualifiers, a condition and the values tested.
 */
public interface FilterLogicTestNodeInterface
{
	public FilterItemInterface getFilterItem();
	public List getFilterItemQualifiers();
	public FilterConditionInterface getCondition();
	public List getTestValuesList();
	public String getFilterLabel();
	public String getFilterDescription();
	/**
	 * The logic node holding this test; DefaultFilterLogicTestNode takes it only from a copied
	 * test.
	 */
	public Object getParentLogicNode();
}
