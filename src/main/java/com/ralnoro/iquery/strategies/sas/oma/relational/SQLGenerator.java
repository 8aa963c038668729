package com.ralnoro.iquery.strategies.sas.oma.relational;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution.ConnectionRecycler;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Join;
import com.ralnoro.iquery.metadata.business.JoinType;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.DateValueExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.TimeValueExpression;
import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.iquery.metadata.physical.SASLibrary;
import com.ralnoro.iquery.metadata.serverprop.Category;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.ServerAttribute;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.platform.WorkspaceConnection;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns the expressions of a business model into SQL for the model's workspace server, and runs
 * the SQL. Table data sources become tables of the schema named by their library's libref, each
 * with an alias (T1, T2, ...); the data sources used are joined by the model's Join rules.
 * Constant and prompt values become JDBC parameters: every toSQL call appends the values of the
 * "?" it writes to the list it is given, in text order. Identifiers are quoted with the server's
 * quote characters unless they consist of its unquoted name characters only.
 */
public class SQLGenerator
{
	private BusinessModel model;
	private ServerProperties serverProperties;
	private String quoteStart;
	private String quoteEnd;
	private String unquotedCharacters;
	/**
	 * Insertion order makes the first data source used come first in FROM and keeps T1, T2, ... in
	 * order of first use.
	 */
	private Map aliases = new LinkedHashMap();
	private boolean aggregated;

	/**
	 * Constructor.
	 * @param model the business model (or query) whose expressions are turned into SQL
	 */
	public SQLGenerator(BusinessModel model) throws ExecutionException
	{
		this.model = model;
		try
		{
			serverProperties = model.getServerProperties();
		}
		catch (MetadataException e)
		{
			throw new ExecutionException(e, e.getMessage());
		}
		// Without server properties every attribute takes its default, and the end quote falls
		// back to the start quote.
		quoteStart = attribute(ServerAttribute.IDENTIFIER_QUOTE_START, "\"");
		quoteEnd = attribute(ServerAttribute.IDENTIFIER_QUOTE_END, quoteStart);
		// With the empty default no character counts as unquoted, so name() quotes every
		// identifier.
		unquotedCharacters = attribute(ServerAttribute.UNQUOTE_NAME_CHARACTERS, "");
	}

	private String attribute(ServerAttribute attribute, String defaultValue)
	{
		String value = serverProperties == null ? null : serverProperties.getServerAttributeValue(attribute);
		return value == null ? defaultValue : value;
	}

	/**
	 * Returns whether the last toSQL call wrote an aggregate (an aggregated data item or an
	 * aggregate function).
	 */
	public boolean isAggregated()
	{
		return aggregated;
	}

	/**
	 * Returns the name as an identifier: as it is when it consists of unquoted name characters and
	 * does not start with a digit, else quoted.
	 */
	public String name(String name)
	{
		// An empty name or one starting with a digit is always quoted, so an empty name becomes
		// just the two quote characters.
		boolean plain = name.length() > 0 && !Character.isDigit(name.charAt(0));
		for (int i = 0; plain && i < name.length(); i++)
		{
			plain = unquotedCharacters.indexOf(name.charAt(i)) >= 0;
		}
		return plain ? name : quoted(name);
	}

	/**
	 * Returns the name quoted.
	 */
	public String quoted(String name)
	{
		StringBuffer buffer = new StringBuffer(quoteStart);
		int start = 0;
		// Each end-quote inside the name is doubled, so with " quotes the name a"b becomes "a""b".
		for (int i = name.indexOf(quoteEnd); i >= 0; i = name.indexOf(quoteEnd, start))
		{
			buffer.append(name.substring(start, i)).append(quoteEnd).append(quoteEnd);
			start = i + quoteEnd.length();
		}
		return buffer.append(name.substring(start)).append(quoteEnd).toString();
	}

	/**
	 * Returns the SQL of a data item: its expression, aggregated by its aggregation type when its
	 * usage is aggregate and the expression does not aggregate already.
	 * @param item the data item
	 * @param params receives the parameter values
	 */
	public String toSQL(DataItem item, List params) throws ExecutionException
	{
		String sql = toSQL(item.getExpression(), params);
		Function aggregation = item.getAggregationType();
		// The flag holds whether the expression just written aggregates already, so an aggregate
		// function is never wrapped in the item's aggregation a second time.
		if (!aggregated && item.getUsage() == DataItemActionType.USAGE_AGGREGATE && aggregation != null)
		{
			sql = MessageFormat.format(aggregation.getSyntaxTemplateFor(1), new Object[] {sql});
			aggregated = true;
		}
		return sql;
	}

	/**
	 * Returns the SQL condition of a filter; a compound filter joins the conditions of its two
	 * filters, which must both aggregate or both not. isAggregated() then says whether the
	 * condition aggregates (and belongs in HAVING). A compound filter with one filter only (a
	 * negated group) gives that filter's condition.
	 * @param filter the filter
	 * @param params receives the parameter values
	 */
	public String toSQL(FilterItem filter, List params) throws ExecutionException
	{
		if (filter instanceof CompoundFilter
			&& (((CompoundFilter)filter).getLeftFilter() == null || ((CompoundFilter)filter).getRightFilter() == null))
		{
			CompoundFilter compound = (CompoundFilter)filter;
			// A negated group holding one filter gives only that filter's condition, so NOT
			// applies to it alone and no relation keyword is written.
			String sql = toSQL(compound.getLeftFilter() != null ? compound.getLeftFilter() : compound.getRightFilter(), params);
			return compound.isNegated() ? "NOT (" + sql + ")" : sql;
		}
		if (filter instanceof CompoundFilter)
		{
			CompoundFilter compound = (CompoundFilter)filter;
			String left = toSQL(compound.getLeftFilter(), params);
			// The flag must be read here because toSQL on the right filter resets it; after the
			// check both sides agree, so isAggregated() holds for the whole condition.
			boolean leftAggregated = aggregated;
			String sql = "(" + left + ") " + compound.getRelationType() + " (" + toSQL(compound.getRightFilter(), params) + ")";
			if (leftAggregated != aggregated)
			{
				throw new ExecutionException(IQMetadataResourceBundle.getStringResource("SQLGenerator.MixedFilter.txt"));
			}
			return compound.isNegated() ? "NOT (" + sql + ")" : sql;
		}
		return toSQL(filter.getExpression(), params);
	}

	/**
	 * Returns the SQL of an expression.
	 * @param expression the expression
	 * @param params receives the parameter values
	 */
	public String toSQL(ExpressionInterface expression, List params) throws ExecutionException
	{
		// Each top-level call starts afresh; nested renders go through render() and only OR into
		// the flag.
		aggregated = false;
		try
		{
			return render(expression, params);
		}
		catch (MetadataException e)
		{
			throw new ExecutionException(e, e.getMessage());
		}
	}

	private String render(ExpressionInterface e, List params) throws ExecutionException, MetadataException
	{
		if (e instanceof DataItem)
		{
			// toSQL on the nested item resets the flag, so the outer value is kept here and ORed
			// back; otherwise an aggregate written before this item would be lost.
			boolean outer = aggregated;
			String sql = "(" + toSQL((DataItem)e, params) + ")";
			aggregated = aggregated || outer;
			return sql;
		}
		if (e instanceof QualifiedColumn)
		{
			QualifiedColumn column = (QualifiedColumn)e;
			return alias(column.getDataSource()) + "." + name(column.getSasName());
		}
		if (e instanceof ResourceAwareStringExpression)
		{
			return render((ResourceAwareStringExpression)e, params);
		}
		if (e instanceof StringExpression)
		{
			// The text is written as it stands and adds no parameters; only the aggregate check
			// looks into it.
			aggregated = aggregated || ((StringExpression)e).containsAggregateFunction(serverProperties);
			return ((StringExpression)e).getText();
		}
		if (e instanceof Prompt)
		{
			// Without a query (a plain model) the prompt's default is used.
			params.add(promptValue(model instanceof BusinessQuery ? (BusinessQuery)model : null, (Prompt)e));
			return "?";
		}
		if (e instanceof ConstantExpressionInterface)
		{
			params.add(value((ConstantExpressionInterface)e));
			return "?";
		}
		if (e instanceof AbstractTimeValueExpression)
		{
			// The same milliseconds become a JDBC date, time or timestamp by the expression's
			// class.
			long time = ((AbstractTimeValueExpression)e).getValue().getTime();
			params.add(e instanceof DateValueExpression ? new java.sql.Date(time)
				: e instanceof TimeValueExpression ? new java.sql.Time(time) : new java.sql.Timestamp(time));
			return "?";
		}
		if (e instanceof FunctionCall)
		{
			FunctionCall call = (FunctionCall)e;
			List arguments = call.getArguments();
			Object[] texts = new Object[arguments.size()];
			for (int i = 0; i < texts.length; i++)
			{
				// Arguments are rendered in order, so their parameter values go into the list in
				// argument order.
				texts[i] = render((ExpressionInterface)arguments.get(i), params);
			}
			aggregated = aggregated || call.getFunction().isInCategory(Category.CAT_AGGREGATE);
			String template = call.getFunctionSignature() == null ? call.getFunction().getSyntaxTemplateFor(texts.length)
				: call.getFunctionSignature().getSyntaxTemplateFor(arguments);
			return MessageFormat.format(template, texts);
		}
		if (e instanceof ConditionalExpression)
		{
			String sql = render((ConditionalExpression)e, params);
			return ((ConditionalExpression)e).isNegated() ? "NOT (" + sql + ")" : sql;
		}
		throw new ExecutionException(IQMetadataResourceBundle.getMessageString("SQLGenerator.UnsupportedExpression.fmt.txt",
			new Object[] {e == null ? "null" : e.getClass().getName()}));
	}

	private String render(ResourceAwareStringExpression e, List params) throws ExecutionException, MetadataException
	{
		// The aggregate check runs on the whole expression before its parts are rendered, and
		// nested data items OR into the flag as well.
		aggregated = aggregated || e.containsAggregateFunction(serverProperties);
		StringBuffer sql = new StringBuffer();
		for (Iterator i = e.getExpressionIdentifiers().iterator(); i.hasNext();)
		{
			ExpressionIdentifier identifier = (ExpressionIdentifier)i.next();
			Object resource = identifier.getBusinessModelResource();
			if (identifier.isResource() && resource instanceof ExpressionInterface)
			{
				sql.append(render((ExpressionInterface)resource, params));
			}
			else if (identifier.isResource() || identifier.isOlapMember())
			{
				throw new ExecutionException(IQMetadataResourceBundle.getMessageString("SQLGenerator.UnresolvedResource.fmt.txt",
					new Object[] {identifier.getStringValue()}));
			}
			else
			{
				sql.append(identifier.getStringValue());
			}
		}
		return sql.toString();
	}

	private String render(ConditionalExpression e, List params) throws ExecutionException, MetadataException
	{
		if (e instanceof SimpleConditionalExpression_Comparison)
		{
			SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison)e;
			// Operands are rendered left to right so the parameter values follow the order of the
			// "?" in the text.
			String left = render(c.getLeftExpression(), params);
			return left + " " + c.getComparisonOperator() + " " + render(c.getRightExpression(), params);
		}
		if (e instanceof SimpleConditionalExpression_Between)
		{
			SimpleConditionalExpression_Between b = (SimpleConditionalExpression_Between)e;
			String what = render(b.getWhatToCompare(), params);
			String low = render(b.getLeftExpression(), params);
			return what + " BETWEEN " + low + " AND " + render(b.getRightExpression(), params);
		}
		if (e instanceof SimpleConditionalExpression_In)
		{
			SimpleConditionalExpression_In in = (SimpleConditionalExpression_In)e;
			StringBuffer sql = new StringBuffer(render(in.getWhatToCompare(), params)).append(" IN (");
			List values = in.getComparisonList();
			for (int i = 0; i < values.size(); i++)
			{
				sql.append(i == 0 ? "" : ", ").append(render((ExpressionInterface)values.get(i), params));
			}
			return sql.append(")").toString();
		}
		if (e instanceof SimpleConditionalExpression_TestForNull)
		{
			return render(((SimpleConditionalExpression_TestForNull)e).getWhatToCompare(), params) + " IS NULL";
		}
		if (e instanceof CompoundConditionalExpression)
		{
			CompoundConditionalExpression c = (CompoundConditionalExpression)e;
			String left = render(c.getLeftExpression(), params);
			return "(" + left + ") " + c.getRelationType() + " (" + render(c.getRightExpression(), params) + ")";
		}
		throw new ExecutionException(IQMetadataResourceBundle.getMessageString("SQLGenerator.UnsupportedExpression.fmt.txt",
			new Object[] {e.getClass().getName()}));
	}

	/**
	 * Returns the parameter value of a constant: null when missing, a number, a date (in the
	 * server's date format) or the text.
	 */
	private Object value(ConstantExpressionInterface constant) throws ExecutionException
	{
		String text = constant.getValue();
		// A missing constant gives SQL NULL whatever its text.
		if (constant.isMissing())
		{
			return null;
		}
		try
		{
			switch (constant.getExpressionType())
			{
				case ExpressionTypes.NUMERIC:
					// Numeric, date and boolean text is trimmed; other text is passed on
					// untrimmed.
					return new BigDecimal(text.trim());
				case ExpressionTypes.DATE:
					// SimpleDateFormat is lenient by default, so out-of-range fields roll over
					// instead of failing.
					return new java.sql.Date(new SimpleDateFormat(attribute(ServerAttribute.DATE_FORMAT, "yyyy-MM-dd"))
						.parse(text.trim()).getTime());
				case ExpressionTypes.BOOLEAN:
					// Boolean.valueOf never fails: any text but "true" (ignoring case) gives
					// false.
					return Boolean.valueOf(text.trim());
				default:
					return text;
			}
		}
		catch (NumberFormatException e)
		{
			throw new ExecutionException(e, IQMetadataResourceBundle.getMessageString("SQLGenerator.BadConstant.fmt.txt", new Object[] {text}));
		}
		catch (ParseException e)
		{
			throw new ExecutionException(e, IQMetadataResourceBundle.getMessageString("SQLGenerator.BadConstant.fmt.txt", new Object[] {text}));
		}
	}

	/**
	 * Returns the value of a prompt: the value set on the query's entity under the name of the
	 * prompt's attribute descriptor, else the prompt's default.
	 * @param query the query that runs the prompt; may be null (the default is returned)
	 * @param prompt the prompt
	 */
	public static Object promptValue(BusinessQuery query, Prompt prompt) throws MetadataException
	{
		AttributeDescriptorInterface descriptor = prompt.getAttributeDescriptor();
		try
		{
			EntityInterface entity = query == null ? null : query.getEntity();
			// When the entity has the descriptor's name, its attribute value is returned even when
			// that value is null; the default is used only when the name is absent.
			return entity != null && entity.getAttributeGroup().containsAttributeDescriptorNamed(descriptor.getName(), false)
				? entity.getAttribute(descriptor.getName()) : descriptor.getDefault();
		}
		catch (RemoteException e)
		{
			throw new MetadataException(e, e.getMessage());
		}
	}

	/**
	 * Returns the alias of a data source, giving it the next one on first use.
	 */
	private String alias(DataSourceTable source)
	{
		String alias = (String)aliases.get(source);
		if (alias == null)
		{
			// The alias numbers count the sources seen so far: the third new source gets T3.
			alias = "T" + (aliases.size() + 1);
			aliases.put(source, alias);
		}
		return alias;
	}

	/**
	 * Returns whether the SQL written so far uses a data source.
	 */
	public boolean hasDataSources()
	{
		return !aliases.isEmpty();
	}

	/**
	 * Returns the FROM clause (without the keyword) over the data sources the SQL written so far
	 * uses: the first one, then each further one joined by the model's Join rules along the
	 * shortest chain of rules (data sources on the chain join too).
	 * @param params receives the parameter values of the join conditions
	 */
	public String from(List params) throws ExecutionException
	{
		if (aliases.isEmpty())
		{
			throw new ExecutionException(IQMetadataResourceBundle.getStringResource("SQLGenerator.NoDataSource.txt"));
		}
		try
		{
			// A copy, since table() and the join conditions add aliases for sources on a chain
			// while this loop runs.
			List needed = new ArrayList(aliases.keySet());
			List joins = model instanceof BusinessQuery ? ((BusinessQuery)model).getEffectiveRules(Join.class)
				: model.getObjects(BusinessModel.GETOBJECTS_INCLUDE_BASE_MODELS | BusinessModel.GETOBJECTS_INCLUDE_HIDDEN, Join.class);
			Set joined = new HashSet();
			DataSourceTable first = (DataSourceTable)needed.get(0);
			StringBuffer sql = new StringBuffer(table(first));
			joined.add(first);
			for (Iterator n = needed.iterator(); n.hasNext();)
			{
				DataSourceTable target = (DataSourceTable)n.next();
				// A source already added on an earlier chain is not joined again.
				if (joined.contains(target))
				{
					continue;
				}
				// The chain's joins go from the joined sources outward, so each join adds exactly
				// one new source.
				List chain = chain(joins, joined, target);
				for (Iterator c = chain.iterator(); c.hasNext();)
				{
					Join join = (Join)c.next();
					// When the join's right source is already in FROM, the new table is its left
					// side, which is written after the joined ones.
					boolean newIsLeft = joined.contains(join.getRightDataSource());
					DataSourceTable added = newIsLeft ? join.getLeftDataSource() : join.getRightDataSource();
					JoinType type = join.getType();
					// The side swaps with the position: for "A LEFT JOIN B" with B already joined,
					// "B RIGHT JOIN A" still keeps every row of A.
					String keyword = type == JoinType.LEFT ? (newIsLeft ? "RIGHT" : "LEFT")
						: type == JoinType.RIGHT ? (newIsLeft ? "LEFT" : "RIGHT")
						: type == JoinType.FULL ? "FULL" : type == JoinType.CROSS ? "CROSS" : "INNER";
					sql.append(" ").append(keyword).append(" JOIN ").append(table(added));
					if (type != JoinType.CROSS)
					{
						// The join condition's values are appended in this clause's text order;
						// the caller must place them where FROM sits among the statement's "?".
						sql.append(" ON ").append(toSQL(join.getJoinCondition(), params));
					}
					joined.add(added);
				}
			}
			return sql.toString();
		}
		catch (MetadataException e)
		{
			throw new ExecutionException(e, e.getMessage());
		}
	}

	/**
	 * Returns the shortest chain of joins leading from the joined data sources to the target.
	 */
	private List chain(List joins, Set joined, DataSourceTable target) throws ExecutionException
	{
		// Breadth-first search from all joined sources at once, so the first join that reaches a
		// source lies on a shortest chain to it; reachedBy maps each reached source to that join.
		Map reachedBy = new HashMap();
		LinkedList queue = new LinkedList(joined);
		while (!queue.isEmpty() && !reachedBy.containsKey(target))
		{
			Object source = queue.removeFirst();
			for (Iterator j = joins.iterator(); j.hasNext();)
			{
				Join join = (Join)j.next();
				Object other = join.getLeftDataSource() == source ? join.getRightDataSource()
					: join.getRightDataSource() == source ? join.getLeftDataSource() : null;
				// Joined sources are never re-entered, so every chain starts at the edge of what
				// is joined.
				if (other != null && !joined.contains(other) && !reachedBy.containsKey(other))
				{
					reachedBy.put(other, join);
					queue.add(other);
				}
			}
		}
		if (!reachedBy.containsKey(target))
		{
			throw new ExecutionException(IQMetadataResourceBundle.getMessageString("SQLGenerator.NoJoin.fmt.txt",
				new Object[] {target.getLabel()}));
		}
		LinkedList chain = new LinkedList();
		// The walk goes back from the target to a joined source; addFirst keeps the joins in the
		// order they must be written.
		for (Object source = target; !joined.contains(source);)
		{
			Join join = (Join)reachedBy.get(source);
			chain.addFirst(join);
			source = join.getLeftDataSource() == source ? join.getRightDataSource() : join.getLeftDataSource();
		}
		return chain;
	}

	/**
	 * Returns "library.table alias" for a data source.
	 */
	private String table(DataSourceTable source) throws MetadataException, ExecutionException
	{
		if (!(source.getAccessingDatabase() instanceof SASLibrary))
		{
			throw new ExecutionException(IQMetadataResourceBundle.getMessageString("SQLGenerator.NoLibrary.fmt.txt",
				new Object[] {source.getLabel()}));
		}
		String library = ((SASLibrary)source.getAccessingDatabase()).getLibref();
		return name(library) + "." + name(source.getSasName()) + " " + alias(source);
	}

	/**
	 * Prepares the SQL on the connection of the workspace server of the data sources used (or of
	 * the model's first data source when none is used), and sets its parameters.
	 * @param sql the statement
	 * @param params the parameter values
	 * @param policy the retrieval policy; may be null
	 */
	public PreparedStatement prepare(String sql, List params, RetrievalPolicy policy) throws ExecutionException
	{
		try
		{
			LogicalServer server = null;
			for (Iterator i = aliases.keySet().iterator(); i.hasNext();)
			{
				LogicalServer next = ((DataSourceTable)i.next()).getServer().getLogicalServer();
				// Logical servers are compared by identity; all data sources used must share one.
				if (server != null && next != server)
				{
					throw new ExecutionException(IQMetadataResourceBundle.getStringResource("SQLGenerator.ManyServers.txt"));
				}
				server = next;
			}
			List sources = model.getObjects(BusinessModel.GETOBJECTS_INCLUDE_BASE_MODELS | BusinessModel.GETOBJECTS_INCLUDE_HIDDEN, DataSource.class);
			if (server == null && sources.isEmpty())
			{
				throw new ExecutionException(IQMetadataResourceBundle.getStringResource("SQLGenerator.NoDataSource.txt"));
			}
			// With no data source used (for example, SQL of constants only), the model's first
			// data source chooses the server.
			if (server == null)
			{
				server = ((DataSource)sources.get(0)).getServer().getLogicalServer();
			}
			ConnectionInterface connection = ConnectionRecycler.getInstance(model.getSession()).getConnection(
				model instanceof DataSelection ? (DataSelection)model : null, server, policy);
			if (!(connection instanceof WorkspaceConnection))
			{
				throw new ExecutionException(IQMetadataResourceBundle.getStringResource("SQLGenerator.NotWorkspace.txt"));
			}
			Connection sqlConnection = ((WorkspaceConnection)connection).getSQLConnection();
			// A scrollable, read-only statement.
			PreparedStatement statement = sqlConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.size(); i++)
			{
				// JDBC parameters count from 1, so list index i sets parameter i + 1.
				statement.setObject(i + 1, params.get(i));
			}
			return statement;
		}
		catch (ExecutionException e)
		{
			// Rethrown as is so it is not wrapped in the "cannot run" message.
			throw e;
		}
		catch (Exception e)
		{
			throw new ExecutionException(e, IQMetadataResourceBundle.getMessageString("SQLGenerator.CannotRun.fmt.txt",
				new Object[] {sql, e.getMessage()}));
		}
	}
}
