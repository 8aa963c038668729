/*
 * Holds filter conditions in one list; the list passed in or set is kept and returned as is, so
 * callers share and can change it.
 */
package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of filter conditions.
 */
public class DefaultFilterConditionList implements FilterConditionListInterface
{
	protected List _conditionList;

	public DefaultFilterConditionList()
	{
		// Starts empty, so conditions can be added through the list getConditionList returns.
		this(new ArrayList());
	}

	public DefaultFilterConditionList(List conditions)
	{
		_conditionList = conditions;
	}

	public List getConditionList()
	{
		return _conditionList;
	}

	public void setConditionList(List conditions)
	{
		_conditionList = conditions;
	}
}
