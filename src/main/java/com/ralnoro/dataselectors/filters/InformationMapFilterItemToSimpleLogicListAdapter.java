/*
 * Adapts an InformationMap's filter items to a simple filter logic list. The constructor builds an
 * item-list adapter and a FilterItemListToSimpleList over every FilterItem object the map returns,
 * and commitChanges forwards to that simple list.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.InformationMap;

import java.util.List;

/**
* Presents InformationMap's FilterItems as a SimpleFilterLogicList.
*/
public class InformationMapFilterItemToSimpleLogicListAdapter   extends AbstractSimpleLogicListAdapterBase
												                implements List, SimpleLogicListAdapterInterface
{

	InformationMap _informationMap = null;
	FilterObjectFactoryInterface _filterObjectFactory = null;

    /**
     * Uses a new InformationMapFilterObjectFactory over the same map as the factory.
     */
    public InformationMapFilterItemToSimpleLogicListAdapter(InformationMap aInformationMap) 
	{
		this(new InformationMapFilterObjectFactory(aInformationMap), aInformationMap);
	}

	/**
	 * Public constructor
	 */
	public InformationMapFilterItemToSimpleLogicListAdapter(FilterObjectFactoryInterface aFilterObjectFactory, InformationMap aInformationMap) 
	{
		_filterObjectFactory = aFilterObjectFactory;
		_informationMap = aInformationMap;
		readFilterList();
	}

	/**
	 * A null map sets only an empty DefaultFilterItemList and leaves the simple list unset.
	 * Otherwise the FilterItem class is loaded once and cached in filterItemClass before being
	 * passed to getObjects.
	 */
	void readFilterList() {
		if (_informationMap == null) {
			_filterItemList = new DefaultFilterItemList();
		} else {
			_filterItemList = new InformationMapToFilterItemListAdapter(this._filterObjectFactory, _informationMap);
			List allFilters = _informationMap.getObjects(0, (filterItemClass == null ? (filterItemClass=loadClass("com.ralnoro.iquery.metadata.business.FilterItem")): filterItemClass) ); 
			if (allFilters != null && allFilters.isEmpty()) {
			}
			_filterItemSimpleList = new FilterItemListToSimpleList(allFilters, _filterItemList, true, _filterObjectFactory);
		}
	}

	static Class filterItemClass;
   	   
	/* (non-Javadoc)
	 * @see com.ralnoro.dataselectors.filters.SimpleLogicListAdapterInterface#commitChanges()
	 */
	public boolean commitChanges() 
	{
		// A null map fails. A null simple list counts as success, and otherwise the result is that
		// list's commit.
		if (_informationMap == null) {
			return false;
		} else if (_filterItemSimpleList != null) {
			if (!_filterItemSimpleList.commitChanges()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error, so callers need no checked
	 * handler.
	 */
	static Class loadClass(String className) 
	{ 	
		try {      
			return Class.forName(className); 
	    } catch (java.lang.ClassNotFoundException e) {
	 		throw new java.lang.NoClassDefFoundError (e.getMessage()); 
		}
	}	
}
