/*
 * Builds a filter object factory from a business query, giving the query's business model to the
 * base factory and keeping the query itself in _businessQuery.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;

public class BusinessQueryFilterObjectFactory extends BaseFilterObjectFactory {
	protected BusinessQuery _businessQuery = null;

	/**----------------------------------------------------------------------------*
	 * @param businessQuery the query whose business model backs this factory, may be null
	 *----------------------------------------------------------------------------*/
	public BusinessQueryFilterObjectFactory(BusinessQuery businessQuery) {
		// A null query gives the base factory a null model instead of failing on getBusinessModel.
		super((businessQuery==null) ? (BusinessModel)null : businessQuery.getBusinessModel());
		
		this._businessQuery = businessQuery;
	}
}
