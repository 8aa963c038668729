package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * Values offered for a filter item, handed out in blocks from a list
 * (which may read its values only when first used).
 */
public class DefaultFilterValueList implements FilterValuesInterface
{
	public static final String RB_KEY = "DefaultFilterValueList.";

	protected List _values;
	protected int _position = 0;
	protected String _listLabel;

	public DefaultFilterValueList(List values)
	{
		_values = values;
	}

	public List getFirstValues(long threshold) throws DataRetrievalError
	{
		// Rewinds to the start, so the values can be read again from the first.
		_position = 0;
		return getNextValues(threshold);
	}

	/**
	 * The next values, at most threshold of them (all that are left when threshold is not positive).
	 */
	public List getNextValues(long threshold) throws DataRetrievalError
	{
		// size() on a deferred list reads its values here and may throw DataRetrievalError. A null
		// list acts as an empty one.
		int size = _values == null ? 0 : _values.size();
		// For example, with 5 values and a threshold of 2 the blocks are [0,1], [2,3], [4], then
		// empty.
		int end = threshold <= 0 || _position + threshold > size ? size : _position + (int) threshold;
		List result = new ArrayList(end - _position);
		for (int i = _position; i < end; i++) {
			result.add(_values.get(i));
		}
		_position = end;
		return result;
	}

	public void setListLabel(String label)
	{
		_listLabel = label;
	}
}
