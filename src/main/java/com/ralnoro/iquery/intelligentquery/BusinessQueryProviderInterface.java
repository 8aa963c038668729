package com.ralnoro.iquery.intelligentquery;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

/**
 * A model that shows the results of a business query, and can be given
 * a changed query to show instead.
 */
public interface BusinessQueryProviderInterface 
{
	/**
	 * Returns the business query the model shows.
	 */
	BusinessQuery getBusinessQuery();

	/**
	 * Sets the business query to show and runs it again.
	 * 
	 * @exception IntelligentQueryException, if the query can not be run.
	 */
	void refreshBusinessQuery(BusinessQuery businessQuery)
	throws IntelligentQueryException;
}
