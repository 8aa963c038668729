/*
 * Joins a business query to a simple filter definition model. The main constructor builds a list
 * editor model over the same query and hands it to the base class, which supplies the inherited
 * getRootFilterObject and commitChanges. Each other constructor first gets the query from an
 * adapter or provider. The query is kept here so that getFilterItemCommitted can fall back on the
 * stored first filter and commitChanges can refuse when there is no query.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;

import java.util.List;

/**
 * <p>Adapter to combine the SimpleFilterListEditorModel with the BusinessQuery 'filters()' list 
 *    of definition(s), implement the SimpleFilterDefinitionModelInterface.
 */
public class BusinessQueryToSimpleFilterDefinitionModelAdapter extends SimpleFilterDefinitionModelBase
							implements	SimpleFilterDefinitionModelInterface {
	
	protected BusinessQuery	_businessQuery = null;
	SimpleFilterListEditorModelInterface _delegatedListEditorModel = null;
	
	/**-------------------------------------------------------------------------------------------
	 * Full constructor
	 *--------------------------------------------------------------------------------------------*/
	public BusinessQueryToSimpleFilterDefinitionModelAdapter(BusinessQuery businessQuery) {
		super( new BusinessQueryToSimpleFilterListEditorModelAdapter(businessQuery) );
		this._businessQuery = businessQuery;
	}
	
	/**-------------------------------------------------------------------------------------------
	 * Full constructor
	 *--------------------------------------------------------------------------------------------*/
	public BusinessQueryToSimpleFilterDefinitionModelAdapter(BusinessQueryAdapter businessQueryAdapter) {
		this(businessQueryAdapter.getModel());
	}
	
	/**----------------------------------------------------------------------------*
	 * Full constructor
	 *----------------------------------------------------------------------------*/
	public BusinessQueryToSimpleFilterDefinitionModelAdapter(BusinessQueryProviderInterface bqProvider) {
		this(bqProvider.getBusinessQuery());
	}
	
	/**-------------------------------------------------------------------------------------------
	 * @return the root FilterItem, else the query's first filter if it is a FilterItem, else null
	 *--------------------------------------------------------------------------------------------*/
	public FilterItem getFilterItemCommitted() {
		Object obj = getRootFilterObject();
		
		// If the root object is missing or of another type, the query's first stored filter is
		// tried instead.
		if (obj == null || !(obj instanceof FilterItem)) {
			// attempt to use existing value if present
			List filters = _businessQuery.getFilters();
			if (filters != null && filters.size() > 0)
				obj = filters.get(0);
		}
		
		// final validation
		if (obj != null && obj instanceof FilterItem)
			return (FilterItem) obj;
		else
			return null;
	}
	
	public boolean commitChanges() {
		// Without a query there is nothing to write the filters into, so the commit reports
		// failure before the base class runs.
		if (_businessQuery == null)
			return false;
		
		return super.commitChanges();
	}
}
