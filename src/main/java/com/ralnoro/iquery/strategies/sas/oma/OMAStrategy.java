package com.ralnoro.iquery.strategies.sas.oma;

import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.StrategyInterface;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.business.BusinessQuery;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the strategies that run the business queries of information maps: holds the retrieval
 * policy and runs each query of a list, a query that fails giving an IntelligentQueryException
 * with the strategy's message.
 */
public abstract class OMAStrategy implements StrategyInterface
{
	/**
	 * Protected so subclasses can pass it on when opening connections; null means the default
	 * retrieval.
	 */
	protected RetrievalPolicy policy;
	private String failedKey;

	/**
	 * Constructor.
	 * @param policy how the results are retrieved; null for the default (online) retrieval
	 * @param failedKey key of the message of a query that fails, with the query ID and the reason
	 */
	protected OMAStrategy(RetrievalPolicy policy, String failedKey)
	{
		this.policy = policy;
		this.failedKey = failedKey;
	}

	/**
	 * Runs each query.
	 * @param listOfIQueryObjs the queries (BusinessQuery objects)
	 * @return the results keyed by query
	 */
	public Map retrieveQueryResultMap(List listOfIQueryObjs)
	throws IntelligentQueryException
	{
		// Results are keyed by the BusinessQuery object itself, so lookups go by its equals and
		// hashCode.
		Map results = new HashMap();
		for (Iterator i = listOfIQueryObjs.iterator(); i.hasNext();)
		{
			BusinessQuery query = (BusinessQuery)i.next();
			try
			{
				results.put(query, execute(query));
			}
			catch (Exception e)
			{
				// The first failure ends the loop and drops the results already obtained. The
				// message gets the query ID and the cause's message text.
				throw new IntelligentQueryException(e, IQMetadataResourceBundle.getMessageString(
					failedKey, new Object[] {query.getID(), e.getMessage()}));
			}
		}
		return results;
	}

	/**
	 * Runs one query.
	 * @param query the query
	 * @return its result (a ResultSetInterface)
	 */
	protected abstract Object execute(BusinessQuery query) throws Exception;
}
