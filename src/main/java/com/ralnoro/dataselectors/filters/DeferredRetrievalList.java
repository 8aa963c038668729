/*
 * Presents a data item's possible filter values as a read-only List, whose get and size start one
 * fetch from the data service on first use. retrieve turns each fetched entry into a
 * DefaultFilterValue through newFilterDataValue, caches the results in _retrievedValues and then
 * marks the list retrieved. If the fetch fails it raises DataRetrievalError and leaves the flag
 * false, so the next access tries again.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.PossibleFilterValue;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.LookupValue;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of the distinct values of a data item, read through the data service
 * only when the list is first used.
 */
public class DeferredRetrievalList extends AbstractList
{
	protected IQDataServices _dataService;
	protected DataItem _dataItem;
	/**
	 * This becomes true only after every value has been converted, so a failure part way through
	 * leaves it false.
	 */
	protected boolean _isRetrieved = false;
	protected List _retrievedValues = null;

	public DeferredRetrievalList(IQDataServices dataService, DataItem dataItem)
	{
		_dataService = dataService;
		_dataItem = dataItem;
	}

	public boolean isRetrieved()
	{
		return _isRetrieved;
	}

	/**
	 * Reads the values once, each as a filter value.
	 */
	public void retrieve() throws DataRetrievalError
	{
		if (!isRetrieved()) {
			try {
				List values = _dataService.getPossibleFilterValues(_dataItem);
				// A new list is built on each attempt, so a retry after a failure starts over
				// instead of appending to partial results.
				_retrievedValues = new ArrayList(values.size());
				for (Iterator i = values.iterator(); i.hasNext();) {
					_retrievedValues.add(newFilterDataValue(i.next(), _dataItem));
				}
				_isRetrieved = true;
			}
			catch (DataServicesException e) {
				// get and size do not declare DataRetrievalError, so it is unchecked and reaches
				// their callers unannounced.
				throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
			}
		}
	}

	/**
	 * A filter value for a value read (a PossibleFilterValue or LookupValue) of the item.
	 */
	protected Object newFilterDataValue(Object value, DataItem dataItem)
	{
		// The value's data type comes from the item's expression type, or 0 when the item or its
		// expression is null.
		int type = dataItem != null && dataItem.getExpression() != null ? dataItem.getExpression().getExpressionType() : 0;
		Object unformatted = value;
		// Any other object serves as its own unformatted value, with its toString as the formatted
		// text; for example an Integer 5 gives unformatted 5 and formatted "5".
		String formatted = value == null ? null : value.toString();
		try {
			if (value instanceof PossibleFilterValue) {
				unformatted = ((PossibleFilterValue) value).getUnformatted();
				formatted = ((PossibleFilterValue) value).getFormatted();
			}
			else if (value instanceof LookupValue) {
				unformatted = ((LookupValue) value).getUnformattedValue();
				formatted = ((LookupValue) value).getFormattedValue();
			}
		}
		catch (DataServicesException e) {
			throw new DataRetrievalError(e.getMessage(), e);
		}
		// The data is rebuilt from the text of the unformatted value and the type, and a null
		// unformatted value is passed as null.
		Object data = BaseFilterObjectFactory.createExpressionFromNative(unformatted == null ? null : unformatted.toString(), type);
		return new DefaultFilterValue(data, formatted, type, null, unformatted);
	}

	public Object get(int index)
	{
		// Each access goes through retrieve, which fetches only the first time.
		retrieve();
		return _retrievedValues.get(index);
	}

	public int size()
	{
		retrieve();
		return _retrievedValues.size();
	}
}
