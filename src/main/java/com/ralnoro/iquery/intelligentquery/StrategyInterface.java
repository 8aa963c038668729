package com.ralnoro.iquery.intelligentquery;

import java.util.List;
import java.util.Map;

/**
 * Implementations map each element of the input list to its result. The elements themselves are
 * used as keys, so they need usable equals and hashCode.
 */
public interface StrategyInterface 
{
	 /**
     * Retrieves a Map of QueryResultInterface intelligent query result objects
     * from an underlying data source based on meta data.
     * 
     * @param listOfIQueryObjs		A <code>List</code> of 
     * 									Intelligent Query objects (or other objects
     * 									consisting of query parameters).
     * 
     * @return 		A <code>Map</code> Map (K,V) = (List_Obj_0, intelligent Query ResultSet object that corresponds to
     *				the user request indicated with intelligent query Object_0, ...).
     *			
     * @exception IntelligentQueryException, if an application error occurs.
     * 									
     */
	Map retrieveQueryResultMap(List listOfIQueryObjs) 
	throws IntelligentQueryException;

}
