package com.ralnoro.iquery.strategies.sas.oma.relational;

import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.dataretrieval.convenience.DataRetrievalUtil;
import com.ralnoro.iquery.execution2.ExecutionException;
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
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.strategies.sas.oma.OMAStrategy;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs relational business queries as SQL on their workspace server. The statement is
 * <pre>
 *   SELECT [DISTINCT] item AS "resultSetID", ... FROM tables joined by the Join rules
 *   WHERE detail filters GROUP BY non-aggregate items HAVING aggregate filters ORDER BY sort items
 * </pre>
 * with one column per result item that is not hidden (the columns DataSelectionImpl.getResultSetIndex
 * counts), named by the item's result set ID and labelled with its label. GROUP BY is written when
 * an item aggregates; the Governing rule's output observations limit the rows.
 * <p>
 * The relational rank steps (DataItemRankFilter) of the result items keep the rows whose value of
 * the ranked item is among the step's count of largest (TOP) or smallest (BOTTOM) values; nulls
 * rank last. With ties included a row ranks by RANK() (rows tied at the last place all stay),
 * else by ROW_NUMBER() (exactly the count). The statement above, without ORDER BY, then becomes
 * the inner query of
 * <pre>
 *   SELECT columns FROM (SELECT Q.*, RANK() OVER (ORDER BY Q."item" DESC NULLS LAST) AS "rank 1", ...
 *   FROM (statement) Q) R WHERE "rank 1" &lt;= ? AND ... ORDER BY sort items
 * </pre>
 * whose inner query also selects the ranked and sorted items that are hidden. Several rank steps
 * each rank all rows, and a row must pass them all.
 * <p>
 * A column total type of GRANDTOTAL or ALLTOTAL, on a query with summarizable items
 * (DataRetrievalUtil.hasSummarizeableItems), adds a total row after the other rows: each
 * aggregated item's aggregate over the rows the detail (WHERE) filters keep that belong to a
 * shown row, that is, whose non-aggregate items equal those of a row that passes the aggregate
 * (HAVING) filters and the rank steps and is among the first rows, in sort order, that the
 * Governing limit keeps (the limit counts the rows before the total row); the grand total label
 * in the first column when that is a character item that does not aggregate, else nulls.
 * Subtotals are not written.
 */
public class RelationalStrategy extends OMAStrategy
{
	/**
	 * Constructor for the default (online) retrieval.
	 */
	public RelationalStrategy()
	{
		this(null);
	}

	/**
	 * Constructor.
	 * @param policy how the results are retrieved
	 */
	public RelationalStrategy(RetrievalPolicy policy)
	{
		super(policy, "RelationalStrategy.QueryFailed.fmt.txt");
	}

	protected Object execute(BusinessQuery query) throws ExecutionException, MetadataException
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

		List rankItems = new ArrayList();
		List rankSteps = new ArrayList();
		for (Iterator i = query.getResultItems().iterator(); i.hasNext();)
		{
			DataItem item = (DataItem)i.next();
			for (Iterator s = item.getSteps(true).iterator(); s.hasNext();)
			{
				Object step = s.next();
				if (step instanceof DataItemRankFilter)
				{
					rankItems.add(item);
					rankSteps.add(step);
				}
			}
		}
		String totalType = query.getTotalType(Role.COLUMN);
		boolean total = (BusinessQuery.GRANDTOTAL.equals(totalType) || BusinessQuery.ALLTOTAL.equals(totalType))
			&& DataRetrievalUtil.hasSummarizeableItems(query);
		boolean wrapped = total || !rankSteps.isEmpty();
		List selected = new ArrayList(columns);
		if (wrapped)
		{
			List needed = new ArrayList(rankItems);
			needed.addAll(query.getSortItems());
			for (Iterator i = needed.iterator(); i.hasNext();)
			{
				Object item = i.next();
				if (!selected.contains(item))
				{
					selected.add(item);
				}
			}
		}

		List selectParams = new ArrayList();
		StringBuffer select = new StringBuffer("SELECT ");
		if (query.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES))
		{
			select.append("DISTINCT ");
		}
		List groupParams = new ArrayList();
		StringBuffer groupBy = new StringBuffer();
		StringBuffer shownGroup = new StringBuffer();
		boolean anyAggregate = false;
		List totalParams = new ArrayList();
		StringBuffer totals = new StringBuffer();
		String[] selectedNames = new String[selected.size()];
		String[] names = new String[columns.size()];
		String[] labels = new String[columns.size()];
		for (int i = 0; i < selected.size(); i++)
		{
			DataItem item = (DataItem)selected.get(i);
			selectedNames[i] = item.getResultSetID();
			if (i < names.length)
			{
				names[i] = selectedNames[i];
				labels[i] = item.getLabel();
			}
			List itemParams = new ArrayList();
			String sql = generator.toSQL(item, itemParams);
			selectParams.addAll(itemParams);
			select.append(i == 0 ? "" : ", ").append(sql).append(" AS ").append(generator.quoted(selectedNames[i]));
			totals.append(i == 0 ? "" : ", ");
			if (generator.isAggregated())
			{
				anyAggregate = true;
				totals.append(sql);
				totalParams.addAll(itemParams);
			}
			else
			{
				groupBy.append(groupBy.length() == 0 ? "" : ", ").append(sql);
				groupParams.addAll(itemParams);
				shownGroup.append(shownGroup.length() == 0 ? "" : " AND ").append("S.").append(generator.quoted(selectedNames[i]))
					.append(" IS NOT DISTINCT FROM ").append(sql);
				boolean label = i == 0 && item.getExpressionType() == ExpressionTypes.CHARACTER;
				totals.append(label ? "?" : "NULL");
				if (label)
				{
					totalParams.add(query.getTotalLabel(Role.COLUMN, BusinessQuery.GRANDTOTAL));
				}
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
			String sql = selected.contains(item) ? generator.quoted(item.getResultSetID()) : generator.toSQL(item, orderParams);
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
		if (!rankSteps.isEmpty())
		{
			sql = rank(generator, sql, selectedNames, rankItems, rankSteps, params);
		}
		List rules = query.getEffectiveRules(Governing.class);
		int limit = rules.isEmpty() ? 0 : ((Governing)rules.get(0)).getOutputObservations();
		if (total)
		{
			String marker = generator.quoted("total row");
			if (limit > 0)
			{
				append(sql, " ORDER BY ", orderBy, params, orderParams);
				sql.append(" FETCH FIRST ? ROWS ONLY");
				params.add(new Integer(limit));
			}
			String shown = sql.toString();
			List shownParams = new ArrayList(params);
			sql = new StringBuffer("SELECT D.*, 0 AS ").append(marker).append(" FROM (").append(shown)
				.append(") D UNION ALL SELECT ").append(totals).append(", 1 FROM ").append(from).append(" INNER JOIN (")
				.append(shown).append(") S ON ").append(shownGroup.length() == 0 ? "1 = 1" : shownGroup.toString());
			params.addAll(totalParams);
			params.addAll(fromParams);
			params.addAll(shownParams);
			params.addAll(groupParams);
			append(sql, " WHERE ", where, params, whereParams);
			orderBy.insert(0, orderBy.length() == 0 ? marker : marker + ", ");
		}
		if (wrapped)
		{
			StringBuffer outer = new StringBuffer("SELECT ");
			for (int i = 0; i < names.length; i++)
			{
				outer.append(i == 0 ? "" : ", ").append(generator.quoted(names[i]));
			}
			sql = outer.append(" FROM (").append(sql).append(") U");
		}
		append(sql, " ORDER BY ", orderBy, params, orderParams);

		PreparedStatement statement = generator.prepare(sql.toString(), params, policy);
		try
		{
			if (limit > 0)
			{
				statement.setMaxRows(total ? limit + 1 : limit);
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

	/**
	 * Returns the query that keeps the rows of the statement that pass the rank steps, with the
	 * named columns of the statement, adding the rank counts to the parameters.
	 */
	private static StringBuffer rank(SQLGenerator generator, StringBuffer statement, String[] names, List rankItems,
		List rankSteps, List params)
	{
		StringBuffer ranks = new StringBuffer("SELECT Q.*");
		StringBuffer where = new StringBuffer();
		for (int i = 0; i < rankSteps.size(); i++)
		{
			DataItemRankFilter step = (DataItemRankFilter)rankSteps.get(i);
			String rank = generator.quoted("rank " + (i + 1));
			ranks.append(", ").append(step.isIncludeTies() ? "RANK()" : "ROW_NUMBER()").append(" OVER (ORDER BY Q.")
				.append(generator.quoted(((DataItem)rankItems.get(i)).getResultSetID()))
				.append(step.getRankOrder() == DataItemRankFilter.TOP ? " DESC" : " ASC").append(" NULLS LAST) AS ").append(rank);
			where.append(i == 0 ? " WHERE " : " AND ").append(rank).append(" <= ?");
			params.add(new Integer(step.getValue()));
		}
		StringBuffer sql = new StringBuffer("SELECT ");
		for (int i = 0; i < names.length; i++)
		{
			sql.append(i == 0 ? "" : ", ").append(generator.quoted(names[i]));
		}
		return sql.append(" FROM (").append(ranks).append(" FROM (").append(statement).append(") Q) R").append(where);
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
