/*
 * Holds the parts of one filter test in plain fields that the setters change in place. The copy
 * constructor turns any test into an editable one, and toString gives the one-line text that
 * appears when the test is printed, as in the debugging expression text of a logic tree.
 */
package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * One filter test: an item, its qualifiers, a condition and the values tested.
 */
public class DefaultFilterLogicTestNode implements FilterLogicEditableTestNodeInterface
{
	protected FilterItemInterface _filterItem;
	protected List _qualifiers;
	protected FilterConditionInterface _condition;
	protected List _testValues;
	protected String _filterLabel;
	protected String _filterDescription;
	/**
	 * Only the copy constructor sets this, since there is no setter, so a node built any other way
	 * keeps null here.
	 */
	protected Object _parentLogicNode;

	public DefaultFilterLogicTestNode()
	{
	}

	/**
	 * A copy of the given test (its lists are copied, their elements shared).
	 */
	public DefaultFilterLogicTestNode(FilterLogicTestNodeInterface node)
	{
		// A null node leaves every field null, which is the same empty test the no-argument
		// constructor gives.
		if (node != null) {
			_filterItem = node.getFilterItem();
			_qualifiers = node.getFilterItemQualifiers() == null ? null : new ArrayList(node.getFilterItemQualifiers());
			_condition = node.getCondition();
			_testValues = node.getTestValuesList() == null ? null : new ArrayList(node.getTestValuesList());
			_filterLabel = node.getFilterLabel();
			_filterDescription = node.getFilterDescription();
			_parentLogicNode = node.getParentLogicNode();
		}
	}

	public DefaultFilterLogicTestNode(FilterItemInterface item, List qualifiers,
		FilterConditionInterface condition, List values)
	{
		_filterItem = item;
		// The lists are kept as given and not copied, so later changes the caller makes to them
		// show in this test.
		_qualifiers = qualifiers;
		_condition = condition;
		_testValues = values;
	}

	public FilterItemInterface getFilterItem()
	{
		return _filterItem;
	}

	public void setFilterItem(FilterItemInterface item)
	{
		_filterItem = item;
	}

	public List getFilterItemQualifiers()
	{
		return _qualifiers;
	}

	public void setFilterItemQualifiers(List qualifiers)
	{
		_qualifiers = qualifiers;
	}

	public FilterConditionInterface getCondition()
	{
		return _condition;
	}

	public void setCondition(FilterConditionInterface condition)
	{
		_condition = condition;
	}

	public List getTestValuesList()
	{
		return _testValues;
	}

	public void setTestValuesList(List values)
	{
		_testValues = values;
	}

	public String getFilterLabel()
	{
		return _filterLabel;
	}

	public void setFilterLabel(String label)
	{
		_filterLabel = label;
	}

	public String getFilterDescription()
	{
		return _filterDescription;
	}

	public void setFilterDescription(String description)
	{
		_filterDescription = description;
	}

	public Object getParentLogicNode()
	{
		return _parentLogicNode;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// A missing item or condition prints as empty text but keeps its separating space; for
		// example item Sales, condition Equals and values [10] give "Sales Equals [10]".
		buffer.append(_filterItem == null ? "" : _filterItem.getLabel());
		buffer.append(' ').append(_condition == null ? "" : _condition.getLabel());
		// The values print through the list's own toString, and a null list adds nothing, not even
		// the space.
		if (_testValues != null) {
			buffer.append(' ').append(_testValues);
		}
		return buffer.toString();
	}
}
