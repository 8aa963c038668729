package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;

public class BusinessQueryToAdvancedFilterModelAdapter  extends  DefaultAdvancedFilterModelAdapter {
	/* ******************************************************************************
	 * 
	 * DEBUG/TEST  DEBUG/TEST DEBUG/TEST DEBUG/TEST DEBUG/TEST  DEBUG/TEST DEBUG/TEST
	 * 
	 * *****************************************************************************/
	
	/* (used for debugging ==>) */
	private static final boolean DEBUG = false;
	
	/* *****************************************************************************
	 * 
	 * CONSTRUCTORS  CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS
	 * 
	 * ****************************************************************************/
	public BusinessQueryToAdvancedFilterModelAdapter() {
		// The cast selects the BusinessQuery overload; a bare null would be ambiguous between the
		// single-argument constructors.
		this((BusinessQuery)null);
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryToAdvancedFilterModelAdapter(BusinessQuery businessQuery) {
		this(businessQuery, null);
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryToAdvancedFilterModelAdapter(BusinessQuery businessQuery, DataItem olapDataItem) {
		super(businessQuery, olapDataItem);
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryToAdvancedFilterModelAdapter(BusinessQueryAdapter adapter) {
		// A null adapter throws here, because getModel is called before any check.
		this(adapter.getModel());
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryToAdvancedFilterModelAdapter(BusinessQueryProviderInterface bqProvider) {
		this(bqProvider.getBusinessQuery());
	}
	
	/**----------------------------------------------------------------------------*
	 * Gets the filter qualifier for comparisons, for SimpleFilterTest,
	 *  i.e. the ID of the DataItem.
	 *  
	 * @param nativeItem the underlying data object the qualifier comes from
	 * @return the DataItem's ID, or null if nativeItem isn't a DataItem
	 * @throws FilterException if the ID can't be read
	 *----------------------------------------------------------------------------*/
	protected String getFilterQualifierSkipID(Object nativeItem) throws FilterException {
		// Returns null for anything that is not a DataItem, so callers must accept a missing
		// qualifier.
		String itemID = null;
		if (nativeItem instanceof DataItem) {
			DataItem dataItem = (DataItem) nativeItem;
			try {
				itemID = dataItem.getID();
			} catch (Exception e) {
				// Any failure reading the ID is wrapped, so callers only have to handle
				// FilterException.
				throw new FilterException(e);
			}
		}
		
		return itemID;
	}
}
