package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.InformationMap;
import java.util.List;

/**
 * The items a filter of an information map can be built on, made by the filter object factory.
 */
public class InformationMapToFilterItemListAdapter implements FilterItemListInterface
{
	protected FilterObjectFactoryInterface _filterObjectFactory;
	protected List _filterItemList = null;

	public InformationMapToFilterItemListAdapter(FilterObjectFactoryInterface filterObjectFactory, InformationMap informationMap)
	{
		_filterObjectFactory = filterObjectFactory;
	}

	public List getFilterItemList()
	{
		// The items are made once, on first request, and the same list is returned after that.
		if (_filterItemList == null) {
			_filterItemList = _filterObjectFactory.getFilterableItems(false, null);
		}
		return _filterItemList;
	}
}
