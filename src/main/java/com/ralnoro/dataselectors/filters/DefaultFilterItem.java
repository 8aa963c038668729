package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.List;

/**
 * A filter item: the item filtered (an expression or data item), its label,
 * the conditions and values offered for it, and its qualifiers.
 */
public class DefaultFilterItem implements FilterItemInterface
{
	protected String _label;
	protected Object _item;
	/**
	 * 0 marks that no type was set, letting getItemType fall back to the item's expression type.
	 */
	protected long _itemType = 0L;
	protected FilterConditionListInterface _conditionList;
	protected boolean _userValueAllowed;
	protected FilterValuesInterface _possibleValues;
	protected FilterValuesInterface _actualValues;
	protected FilterQualifierListInterface _qualifierList;
	protected FilterItemInterface _qualifiedItem;

	public DefaultFilterItem(String label, FilterConditionListInterface conditions, boolean userValueAllowed,
		List possibleValues, List actualValues)
	{
		_label = label;
		_conditionList = conditions;
		_userValueAllowed = userValueAllowed;
		// A null list leaves the values unset, so the getter returns null; an empty list still
		// gives an empty value list.
		if (possibleValues != null) {
			_possibleValues = new DefaultFilterValueList(possibleValues);
		}
		if (actualValues != null) {
			_actualValues = new DefaultFilterValueList(actualValues);
		}
	}

	public String getLabel()
	{
		return _label;
	}

	public void setLabel(String label)
	{
		_label = label;
	}

	public Object getItem()
	{
		return _item;
	}

	public void setItem(Object item)
	{
		_item = item;
	}

	/**
	 * The type set with setItemType, else the expression type of the item.
	 */
	public long getItemType()
	{
		// With no type set, an expression item reports its own type, and any other item reports 0.
		if (_itemType == 0L && _item instanceof ExpressionInterface) {
			return ((ExpressionInterface) _item).getExpressionType();
		}
		return _itemType;
	}

	public void setItemType(long type)
	{
		_itemType = type;
	}

	public FilterConditionListInterface getConditionList()
	{
		return _conditionList;
	}

	public void setUserValueAllowed(boolean value)
	{
		_userValueAllowed = value;
	}

	public FilterValuesInterface getPossibleValues()
	{
		return _possibleValues;
	}

	public void setPossibleValues(FilterValuesInterface values)
	{
		_possibleValues = values;
	}

	public FilterValuesInterface getActualValues()
	{
		return _actualValues;
	}

	public void setActualValues(FilterValuesInterface values)
	{
		_actualValues = values;
	}

	public FilterQualifierListInterface getQualifierList()
	{
		return _qualifierList;
	}

	public void setQualifierList(FilterQualifierListInterface qualifiers)
	{
		_qualifierList = qualifiers;
	}

	/**
	 * The item that a test with the given qualifiers compares (the measure item
	 * of a data-based filter); this item itself when there are no qualifiers.
	 */
	public FilterItemInterface getQualifiedItem(List qualifiers)
	{
		// With no qualifiers, or no qualified item set, the test compares this item itself.
		if (qualifiers != null && qualifiers.size() > 0 && _qualifiedItem != null) {
			return _qualifiedItem;
		}
		return this;
	}

	public void setQualifiedItem(FilterItemInterface item)
	{
		_qualifiedItem = item;
	}

	public String toString()
	{
		return _label;
	}
}
