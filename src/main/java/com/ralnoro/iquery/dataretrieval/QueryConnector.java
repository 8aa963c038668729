package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryInterface;
import com.ralnoro.iquery.intelligentquery.StrategyInterface;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs queries through the strategy each query names and returns the results keyed by query ID.
 */
public class QueryConnector implements QueryConnectorInterface
{
	/**
	 * Constructor.
	 */
	public QueryConnector()
	{
	}

	/**
	 * Runs the queries with the default retrieval policy.
	 * @param listOfIQueryObjs the queries (IntelligentQueryInterface objects)
	 * @return the results (ResultSetInterface objects) keyed by query ID
	 */
	public Map retrieveQueryResultMap(List listOfIQueryObjs)
	throws IntelligentQueryException
	{
		// A null policy makes every strategy be built with its no-argument constructor.
		return retrieveQueryResultMap(listOfIQueryObjs, null);
	}

	/**
	 * Runs the queries: each query is handed to a new instance of the strategy class it names,
	 * which is built with the policy when it has a constructor taking one.
	 * @param listOfIQueryObjs the queries (IntelligentQueryInterface objects)
	 * @param policy how the results are retrieved; null for the default
	 * @return the results (ResultSetInterface objects) keyed by query ID
	 */
	public Map retrieveQueryResultMap(List listOfIQueryObjs, RetrievalPolicy policy)
	throws IntelligentQueryException
	{
		Map results = new HashMap();
		for (Iterator i = listOfIQueryObjs.iterator(); i.hasNext();)
		{
			IntelligentQueryInterface query = (IntelligentQueryInterface)i.next();
			// A new strategy instance is made for every query, so no state is shared between
			// queries.
			StrategyInterface strategy = newStrategy(query.retrieveStrategyClassName(), policy);
			List single = new ArrayList();
			single.add(query);
			// The strategy gets a one-element list, and its result map is keyed by the query
			// object itself.
			Map strategyResults = strategy.retrieveQueryResultMap(single);
			// The returned map is keyed by ID instead. When two queries share an ID, the later
			// result replaces the earlier one. A missing result is stored as null.
			results.put(query.getID(), strategyResults.get(query));
		}
		return results;
	}

	private StrategyInterface newStrategy(String className, RetrievalPolicy policy)
	throws IntelligentQueryException
	{
		try
		{
			Class strategyClass = Class.forName(className);
			if (policy != null)
			{
				try
				{
					// The policy constructor is preferred. NoSuchMethodException falls through to
					// the no-argument constructor below.
					return (StrategyInterface)strategyClass.getConstructor(new Class[] {RetrievalPolicy.class})
						.newInstance(new Object[] {policy});
				}
				catch (NoSuchMethodException e)
				{
					// the strategy takes no policy
				}
			}
			return (StrategyInterface)strategyClass.getConstructor(new Class[0]).newInstance(new Object[0]);
		}
		catch (Exception e)
		{
			// Every failure is reported as one exception naming the class: a missing class, a
			// constructor that throws, or a class that is not a StrategyInterface.
			throw new IntelligentQueryException(e, IQMetadataResourceBundle.getMessageString(
				"QueryConnector.NoStrategy.fmt.txt", new Object[] {className}));
		}
	}
}
