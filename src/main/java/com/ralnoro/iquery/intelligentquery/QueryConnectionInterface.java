package com.ralnoro.iquery.intelligentquery;

import java.util.List;
import java.util.Map;

/**
 * A connection that runs business queries and hands back their results.
 */
public interface QueryConnectionInterface 
{
	/**
	 * Runs each query of the list and returns its result.
	 * 
	 * @param listOfIQueryObjs		A <code>List</code> of business queries.
	 * 
	 * @return 		A <code>Map</code> whose keys are the IDs of the queries (getID())
	 *				and whose values are the matching result objects.
	 *			
	 * @exception IntelligentQueryException, if a query can not be run.
	 */
	Map retrieveQueryResultMap(List listOfIQueryObjs) 
	throws IntelligentQueryException;
}
