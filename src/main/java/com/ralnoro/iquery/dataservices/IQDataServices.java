package com.ralnoro.iquery.dataservices;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Governing;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.strategies.sas.oma.olap.OLAPStrategy;
import com.ralnoro.iquery.strategies.sas.oma.relational.SQLGenerator;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * Data-driven services for the editors of filters and calculated items: the values a data item
 * takes, and checking expressions and filters by running them on the workspace server.
 */
public class IQDataServices
{
	/**
	 * Constructor.
	 */
	public IQDataServices()
	{
	}

	/**
	 * Returns the distinct values of a data item, in ascending order.
	 * @param item the data item
	 * @return PossibleFilterValue objects
	 */
	public List getPossibleFilterValues(DataItem item) throws DataServicesException
	{
		// A null governing rule means no row limit.
		return getPossibleFilterValues(item, null);
	}

	/**
	 * Returns the distinct values of a data item (of its expression, not aggregated), in
	 * ascending order, at most as many as the governing rule's output observations.
	 * @param item the data item
	 * @param governing limits the number of values; may be null
	 * @return PossibleFilterValue objects
	 */
	public List getPossibleFilterValues(final DataItem item, Governing governing) throws DataServicesException
	{
		// The rule's output observations become the row limit. A value of 0 or below sets no
		// limit, because run applies only values above 0.
		return (List)run(item.getBusinessModel(), governing == null ? 0 : governing.getOutputObservations(), new Query()
		{
			String sql(SQLGenerator generator, List params) throws ExecutionException
			{
				// The alias V lets ORDER BY name the expression column. Both calls add to the same
				// params list, in the order the two parts appear in the statement.
				String sql = "SELECT DISTINCT " + generator.toSQL(item.getExpression(), params) + " AS V";
				return sql + " FROM " + generator.from(params) + " ORDER BY V";
			}

			Object read(PreparedStatement statement, ResultSet rows) throws SQLException
			{
				List values = new ArrayList();
				while (rows.next())
				{
					Object value = rows.getObject(1);
					// A null value is listed with the label "".
					values.add(new PossibleFilterValue(value, value == null ? "" : value.toString()));
				}
				return values;
			}
		});
	}

	/**
	 * Checks an expression of a model by running it on the server. It fails (FAILED) when it does
	 * not run; it runs but is reported with TYPE_CHANGE when its values are of another type than
	 * the expression declares, or with VALID_WITH_NOTE when the server returns a warning. Over a
	 * cube it runs as a calculated member on the cube's OLAP server (OLAPStrategy.verify).
	 * @param model the model whose data sources the expression reads
	 * @param expression the expression
	 */
	public void verify(BusinessModel model, final ExpressionInterface expression) throws DataServicesException
	{
		// Any cube in the model sends the check to the OLAP server, even when relational sources
		// are present too.
		if (!model.getObjects(true, DataSourceCube.class).isEmpty())
		{
			try
			{
				new OLAPStrategy().verify(model, expression);
			}
			catch (Exception e)
			{
				// On the OLAP path every failure is FAILED, so neither a note nor a type change is
				// reported from there.
				throw new DataServicesException(e, e.getMessage(), DataServicesException.FAILED);
			}
			return;
		}
		// At most one row is asked for, because read looks only at the column's metadata and the
		// warnings, not at row values.
		run(model, 1, new Query()
		{
			String sql(SQLGenerator generator, List params) throws ExecutionException
			{
				String sql = "SELECT " + generator.toSQL(expression, params);
				// An expression that reads no data source, such as a constant, runs without a FROM
				// clause.
				if (generator.hasDataSources())
				{
					sql = sql + " FROM " + generator.from(params);
				}
				return sql;
			}

			Object read(PreparedStatement statement, ResultSet rows) throws SQLException, DataServicesException
			{
				int type = rows.getMetaData().getColumnType(1);
				check(statement.getWarnings(), rows.getWarnings(), expression.getExpressionType(), type);
				return null;
			}
		});
	}

	/**
	 * Checks a filter by counting the rows it keeps on the server; it fails (FAILED) when its
	 * condition does not run.
	 * @param filter the filter
	 */
	public void verify(final FilterItem filter) throws DataServicesException
	{
		run(filter.getBusinessModel(), 0, new Query()
		{
			String sql(SQLGenerator generator, List params) throws ExecutionException
			{
				String condition = generator.toSQL(filter, params);
				// An aggregated condition goes into HAVING and any other condition into WHERE. For
				// example, this gives "SELECT COUNT(*) FROM t WHERE x > ?". The count itself is
				// never read.
				return (generator.isAggregated() ? "SELECT 1 FROM " : "SELECT COUNT(*) FROM ") + generator.from(params)
					+ (generator.isAggregated() ? " HAVING " : " WHERE ") + condition;
			}

			Object read(PreparedStatement statement, ResultSet rows) throws SQLException, DataServicesException
			{
				// Passing 0 as the declared type turns off the type comparison, so only warnings
				// are reported.
				check(statement.getWarnings(), rows.getWarnings(), 0, 0);
				return null;
			}
		});
	}

	/**
	 * Returns the members of an OLAP data item after its steps up to a step, as the cube's
	 * OLAP server lists them.
	 * @param item a dimension, hierarchy or level item of a map over a cube
	 * @param step index of the last step applied: -1 for none, StepInterface.CURRENT_STEP for all
	 * @return PossibleFilterValue objects: each member's unique name, labelled with its label
	 */
	public List getMembers(DataItem item, int step) throws DataServicesException
	{
		try
		{
			List members = new OLAPStrategy().getMembers(item, step);
			List values = new ArrayList();
			for (int i = 0; i < members.size(); i++)
			{
				TupleElementInterface member = (TupleElementInterface)members.get(i);
				values.add(new PossibleFilterValue(member.getName(), member.getLabel()));
			}
			return values;
		}
		catch (Exception e)
		{
			throw new DataServicesException(e, IQMetadataResourceBundle.getMessageString("IQDataServices.NoMembers.fmt.txt",
				new Object[] {e.getMessage()}), DataServicesException.FAILED);
		}
	}

	/**
	 * One statement on the workspace server: the SQL it runs and what it reads from the rows.
	 */
	private abstract static class Query
	{
		abstract String sql(SQLGenerator generator, List params) throws ExecutionException;

		abstract Object read(PreparedStatement statement, ResultSet rows) throws SQLException, DataServicesException;
	}

	/**
	 * Runs the query on the server of the model's data sources, at most maxRows rows when
	 * maxRows is above 0; a statement that does not run fails (FAILED).
	 */
	private static Object run(BusinessModel model, int maxRows, Query query) throws DataServicesException
	{
		List params = new ArrayList();
		PreparedStatement statement = null;
		try
		{
			SQLGenerator generator = new SQLGenerator(model);
			statement = generator.prepare(query.sql(generator, params), params, null);
			if (maxRows > 0)
			{
				statement.setMaxRows(maxRows);
			}
			// read runs before the finally block closes the statement. Whatever read returns must
			// therefore not depend on the open result set.
			return query.read(statement, statement.executeQuery());
		}
		catch (ExecutionException e)
		{
			// Only ExecutionException and SQLException become FAILED here. A DataServicesException
			// thrown by read, such as TYPE_CHANGE or VALID_WITH_NOTE, passes through unchanged.
			throw new DataServicesException(e, e.getMessage(), DataServicesException.FAILED);
		}
		catch (SQLException e)
		{
			throw new DataServicesException(e, e.getMessage(), DataServicesException.FAILED);
		}
		finally
		{
			// This runs on every path. Closing a JDBC statement also closes its result set.
			close(statement);
		}
	}

	/**
	 * The type check comes before the warning check, so a type change is reported in place of a
	 * note.
	 */
	private static void check(SQLWarning statementWarning, SQLWarning rowsWarning, int declaredType, int jdbcType)
	throws DataServicesException
	{
		int actualType = declaredType;
		try
		{
			// A JDBC type of 0, or one without an expression type, keeps the declared type, so no
			// mismatch is found.
			actualType = jdbcType == 0 ? declaredType : ExpressionUtil.getExprType(jdbcType);
		}
		catch (RuntimeException e)
		{
			// a database type without an expression type is not compared
		}
		// A declared type of 0 or below is never compared.
		if (declaredType > 0 && actualType != declaredType)
		{
			throw new DataServicesException(null, IQMetadataResourceBundle.getMessageString("IQDataServices.TypeChange.fmt.txt",
				new Object[] {Integer.valueOf(declaredType), Integer.valueOf(actualType)}), DataServicesException.TYPE_CHANGE);
		}
		// Only one warning source is reported, and the statement's warning takes precedence over
		// the result set's.
		SQLWarning warning = statementWarning != null ? statementWarning : rowsWarning;
		if (warning != null)
		{
			throw new DataServicesException(warning, warning.getMessage(), DataServicesException.VALID_WITH_NOTE);
		}
	}

	private static void close(PreparedStatement statement)
	{
		try
		{
			// The statement is null when building or preparing the SQL failed.
			if (statement != null)
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			// the statement is discarded either way
		}
	}
}
