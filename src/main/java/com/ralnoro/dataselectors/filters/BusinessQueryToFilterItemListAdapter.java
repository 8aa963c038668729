package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import java.util.List;

/**
 * The items a filter of a query can be built on, made by the filter object factory.
 */
public class BusinessQueryToFilterItemListAdapter implements FilterItemListInterface
{
	protected FilterObjectFactoryInterface _filterObjectFactory;
	protected List _filterItemList = null;

	public BusinessQueryToFilterItemListAdapter(FilterObjectFactoryInterface filterObjectFactory, BusinessQuery businessQuery)
	{
		_filterObjectFactory = filterObjectFactory;
	}

	public List getFilterItemList()
	{
		// The list is fetched from the factory on the first call only, and the same list is
		// returned afterwards; a null result is fetched again next time.
		if (_filterItemList == null) {
			_filterItemList = _filterObjectFactory.getFilterableItems(true, null);
		}
		return _filterItemList;
	}
}
