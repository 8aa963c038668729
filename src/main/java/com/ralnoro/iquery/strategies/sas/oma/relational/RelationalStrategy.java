package com.ralnoro.iquery.strategies.sas.oma.relational;

import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.StrategyInterface;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Governing;
import com.ralnoro.iquery.metadata.business.Role;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs relational business queries as SQL on their workspace server. The statement is
 * <pre>
 *   SELECT [DISTINCT] item AS "resultSetID", ... FROM tables joined by the Join rules
 *   WHERE detail filters GROUP BY non-aggregate items HAVING aggregate filters ORDER BY sort items
 * </pre>
 * with one column per result item that is not hidden (the columns DataSelectionImpl.getResultSetIndex
 * counts), named by the item's result set ID and labelled with its label. GROUP BY is written when
 * an item aggregates; the Governing rule's output observations limit the rows.
 */
public class RelationalStrategy implements StrategyInterface
{
	private RetrievalPolicy policy;

	/**
	 * Constructor for the default (online) retrieval.
	 */
	public RelationalStrategy()
	{
	}

	/**
	 * Constructor.
	 * @param policy how the results are retrieved
	 */
	public RelationalStrategy(RetrievalPolicy policy)
	{
		this.policy = policy;
	}

	/**
	 * Runs each query.
	 * @param listOfIQueryObjs the queries (BusinessQuery objects)
	 * @return the results (ResultSetInterface objects) keyed by query
	 */
	public Map retrieveQueryResultMap(List listOfIQueryObjs)
	throws IntelligentQueryException
	{
		Map results = new HashMap();
		for (Iterator i = listOfIQueryObjs.iterator(); i.hasNext();)
		{
			BusinessQuery query = (BusinessQuery)i.next();
			try
			{
				results.put(query, execute(query));
			}
			catch (ExecutionException e)
			{
				throw new IntelligentQueryException(e, IQMetadataResourceBundle.getMessageString(
					"RelationalStrategy.QueryFailed.fmt.txt", new Object[] {query.getID(), e.getMessage()}));
			}
			catch (MetadataException e)
			{
				throw new IntelligentQueryException(e, IQMetadataResourceBundle.getMessageString(
					"RelationalStrategy.QueryFailed.fmt.txt", new Object[] {query.getID(), e.getMessage()}));
			}
		}
		return results;
	}

	private RelationalResultSet execute(BusinessQuery query) throws ExecutionException, MetadataException
	{
		SQLGenerator generator = new SQLGenerator((DataSelection)query);
		List columns = new ArrayList();
		for (Iterator i = query.getResultItems().iterator(); i.hasNext();)
		{
			DataItem item = (DataItem)i.next();
			if (query.getResultItemRole(item) != Role.HIDDEN)
			{
				columns.add(item);
			}
		}
		if (columns.isEmpty())
		{
			throw new ExecutionException(IQMetadataResourceBundle.getStringResource("RelationalStrategy.NoColumns.txt"));
		}

		List selectParams = new ArrayList();
		StringBuffer select = new StringBuffer("SELECT ");
		if (query.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES))
		{
			select.append("DISTINCT ");
		}
		List groupParams = new ArrayList();
		StringBuffer groupBy = new StringBuffer();
		boolean anyAggregate = false;
		String[] names = new String[columns.size()];
		String[] labels = new String[columns.size()];
		for (int i = 0; i < columns.size(); i++)
		{
			DataItem item = (DataItem)columns.get(i);
			names[i] = item.getResultSetID();
			labels[i] = item.getLabel();
			List itemParams = new ArrayList();
			String sql = generator.toSQL(item, itemParams);
			selectParams.addAll(itemParams);
			select.append(i == 0 ? "" : ", ").append(sql).append(" AS ").append(generator.quoted(names[i]));
			if (generator.isAggregated())
			{
				anyAggregate = true;
			}
			else
			{
				groupBy.append(groupBy.length() == 0 ? "" : ", ").append(sql);
				groupParams.addAll(itemParams);
			}
		}

		List whereParams = new ArrayList();
		List havingParams = new ArrayList();
		StringBuffer where = new StringBuffer();
		StringBuffer having = new StringBuffer();
		for (Iterator i = query.getEffectiveFilters().iterator(); i.hasNext();)
		{
			List filterParams = new ArrayList();
			String sql = generator.toSQL((FilterItem)i.next(), filterParams);
			boolean aggregate = generator.isAggregated();
			StringBuffer clause = aggregate ? having : where;
			clause.append(clause.length() == 0 ? "" : " AND ").append("(").append(sql).append(")");
			(aggregate ? havingParams : whereParams).addAll(filterParams);
		}

		List orderParams = new ArrayList();
		StringBuffer orderBy = new StringBuffer();
		for (Iterator i = query.getSortItems().iterator(); i.hasNext();)
		{
			DataItem item = (DataItem)i.next();
			DataItemActionType direction = item.getSortDirection();
			int column = columns.indexOf(item);
			String sql = column >= 0 ? generator.quoted(names[column]) : generator.toSQL(item, orderParams);
			orderBy.append(orderBy.length() == 0 ? "" : ", ").append(sql);
			if (direction == DataItemActionType.SORT_DESCENDING || direction == DataItemActionType.SORT_HIERARCHICAL_DESCENDING)
			{
				orderBy.append(" DESC");
			}
		}

		List fromParams = new ArrayList();
		String from = generator.from(fromParams);
		StringBuffer sql = select.append(" FROM ").append(from);
		List params = new ArrayList(selectParams);
		params.addAll(fromParams);
		append(sql, " WHERE ", where, params, whereParams);
		if (anyAggregate)
		{
			append(sql, " GROUP BY ", groupBy, params, groupParams);
		}
		append(sql, " HAVING ", having, params, havingParams);
		append(sql, " ORDER BY ", orderBy, params, orderParams);

		PreparedStatement statement = generator.prepare(sql.toString(), params, policy);
		try
		{
			List rules = query.getEffectiveRules(Governing.class);
			if (!rules.isEmpty() && ((Governing)rules.get(0)).getOutputObservations() > 0)
			{
				statement.setMaxRows(((Governing)rules.get(0)).getOutputObservations());
			}
			boolean offline = policy != null && policy.getOfflineResultSetConfiguration().isOfflineResultSetsEnabled();
			return new RelationalResultSet(statement, statement.executeQuery(), names, labels, offline);
		}
		catch (SQLException e)
		{
			try
			{
				statement.close();
			}
			catch (SQLException ignored)
			{
				// the failure reported is the first one
			}
			throw new ExecutionException(e, IQMetadataResourceBundle.getMessageString("SQLGenerator.CannotRun.fmt.txt",
				new Object[] {sql.toString(), e.getMessage()}));
		}
	}

	private static void append(StringBuffer sql, String keyword, StringBuffer clause, List params, List clauseParams)
	{
		if (clause.length() > 0)
		{
			sql.append(keyword).append(clause);
			params.addAll(clauseParams);
		}
	}
}
