package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * An item that can be filtered, with the conditions and values offered for it.
 */
public interface FilterItemInterface
{
	public String getLabel();
	public Object getItem();
	public long getItemType();
	public FilterConditionListInterface getConditionList();
	public FilterValuesInterface getPossibleValues();
	public FilterValuesInterface getActualValues();
	public FilterQualifierListInterface getQualifierList();
	/**
	 * Returns an item for the given list of qualifiers.
	 */
	public FilterItemInterface getQualifiedItem(List qualifiers);
}
