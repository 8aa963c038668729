package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;

import java.util.List;
import java.util.Map;

/**
 * A query connection that also takes a retrieval policy.
 */
public interface QueryConnectorInterface extends QueryConnectionInterface
{
	/**
	 * Runs the queries and returns their results (ResultSetInterface objects) keyed by query ID,
	 * retrieved as the policy says.
	 * @param listOfIQueryObjs the queries (IntelligentQueryInterface objects)
	 * @param policy how the results are retrieved; null for the default
	 */
	Map retrieveQueryResultMap(List listOfIQueryObjs, RetrievalPolicy policy)
	throws IntelligentQueryException;
}
