package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Acts as an Adapter for the BusinessQuery (i.e. the Model) to emulate the FilterItemSimpleList (i.e. the View)
 *  ("decorates" the FilterItemSimpleList) which consists of FilterItemList decorating
 *    $BusinessQueryToFilterItemListAdapter (decorating the BusinessQuery).
 * 
 * <p>Note: the subclass BusinessQueryFilterItemToAdvancedLogicListAdapter handles the advanced filter cases,
 *          either when the filter starts at the "Query" level i.e. doesn't have a _dataItem
 *          or when the filter starts at the "Step" level i.e. a _dataItem to operate upon.
 */
public class BusinessQueryFilterItemToSimpleLogicListAdapter  extends  AbstractSimpleLogicListAdapterBase {
	/**
	 * <p>Decorates the BusinessQuery, e.g. the filters() node.
	 */
	protected BusinessQuery _businessQuery = null;
	
	// filter object factory - shared so can be overridden from here to there
	protected FilterObjectFactoryInterface _filterObjectFactory = null;
	
	/* *****************************************************************************
	 * 
	 * CONSTRUCTORS  CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS
	 * 
	 * ****************************************************************************/
	public BusinessQueryFilterItemToSimpleLogicListAdapter(BusinessQuery businessQuery) {
		this(new BusinessQueryFilterObjectFactory(businessQuery), businessQuery);
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryFilterItemToSimpleLogicListAdapter(FilterObjectFactoryInterface filterObjectFactory, BusinessQuery businessQuery) {
		_filterObjectFactory = filterObjectFactory;
		
		_businessQuery = businessQuery;
		
		readFilterList();
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryFilterItemToSimpleLogicListAdapter() {
	}
	
	/* *****************************************************************************
	 * 
	 * ABSTRACT IMPLEMENTATION  ABSTRACT IMPLEMENTATION   ABSTRACT IMPLEMENTATION
	 * 
	 * ****************************************************************************/
	/**
	 * Called by the constructor to build the needed Filter hierarchy.
	 */
	@Override
	void readFilterList() {
		// With no query, an empty default list is used and no simple list model is built, so
		// _filterItemSimpleList keeps whatever value it had.
		if(_businessQuery == null) {
			_filterItemList = new DefaultFilterItemList();
			return;
		}
		
		// get the filter item list
		_filterItemList = new BusinessQueryToFilterItemListAdapter(_filterObjectFactory, _businessQuery);
		
		// get the root filter object
		List filters = _businessQuery.getFilters();
		FilterItem rootFilterItem = null;
		// Only a FilterItem in slot 0 counts as the root; anything else is treated as having no
		// filter.
		if(filters != null && filters.size() > 0 && filters.get(0) instanceof FilterItem) {
			rootFilterItem = (FilterItem) filters.get(0);
		}
		
		if(rootFilterItem != null) {
			super.setFilterListLabel(rootFilterItem.getLabel());
			super.setFilterListDescription(rootFilterItem.getDescription());
		}
		
		// create the logic tree list model decorator thing
		_filterItemSimpleList = new FilterItemRootToSimpleList(rootFilterItem, _filterItemList, true, _filterObjectFactory);		
	}
	
	/**----------------------------------------------------------------------------*
	 * Force the commit the underlying filterItemSimpleList, and put result into the BusinessQuery.filters().
	 * 
	 * @return TRUE if the commit was Ok.
	 *----------------------------------------------------------------------------*/
	public boolean commitChanges() {
		if(_businessQuery == null)
			return false;
		
		/* :NOTE: The following should operate /similarly/ to
		 * 		  BusinessQueryFilterItemToAdvancedLogicListAdapter#commitChanges()
		 */		
		List filters = _businessQuery.getFilters();
		if(filters == null)
			filters = new ArrayList();
		
		// do we even have a valid filter list to apply??
		FilterItem newRootFilter = null;
		// A null list model has nothing to apply, and the stored filters are left as they are.
		if (_filterItemSimpleList != null) {
			// force commit to underlying list model
			if( !_filterItemSimpleList.commitChanges() )
				return false;
			
			/**-----
			 * Store the selection i.e. add/replace/remove the root filter,
			 *  only if the BusinessQuery supports filters.
			 */
			StructureOfData inputStructure = _businessQuery.getInputStructure();
			// For input that is not relational, the stored filters are left as they are.
			if(inputStructure != null && inputStructure.isRelational()) {
				Object obj = _filterItemSimpleList.getRootFilterObject();
				if(obj != null) {
					// try to cast to FilterItem or use current value
					if(obj instanceof FilterItem)
						newRootFilter = (FilterItem)obj;
					else if(filters.size() > 0 && filters.get(0) instanceof FilterItem) {
						newRootFilter = (FilterItem) filters.get(0);
					}
				}
			}
			else
				return true;
		}
		else
			return true;
		
		/**-----
		 * Store the selection i.e. add/replace/remove the root logic'l node
		 */
		if(newRootFilter == null) {
			if(filters.size() > 0)
				filters.remove(0);
		}
		else if(filters.size() == 0)
			filters.add(newRootFilter);
		else
			filters.set(0, newRootFilter);
		
		// A MetadataException is reported as a failed commit; other exceptions propagate to the
		// caller.
		try {
			_businessQuery.setFilters(filters);
		} catch (MetadataException me) {
			return false;
		}
		
		return true;
	}

	/**----------------------------------------------------------------------------*
	 * @return $_businessQuery
	 *----------------------------------------------------------------------------*/
	public BusinessQuery getBusinessQuery() {
		return _businessQuery;
	}

	/**----------------------------------------------------------------------------*
	 * @return $_filterObjectFactory
	 *----------------------------------------------------------------------------*/
	public FilterObjectFactoryInterface getFilterObjectFactory() {
		return _filterObjectFactory;
	}

	/**----------------------------------------------------------------------------*
	 * @param businessQuery to $_businessQuery
	 *----------------------------------------------------------------------------*/
	public void setBusinessQuery(BusinessQuery businessQuery) {
		this._businessQuery = businessQuery;
	}

	/**----------------------------------------------------------------------------*
	 * @param filterObjectFactory to $_filterObjectFactory
	 *----------------------------------------------------------------------------*/
	public void setFilterObjectFactory(FilterObjectFactoryInterface filterObjectFactory) {
		this._filterObjectFactory = filterObjectFactory;
	}
	
}
