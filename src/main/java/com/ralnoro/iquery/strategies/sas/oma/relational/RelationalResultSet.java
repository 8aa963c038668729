package com.ralnoro.iquery.strategies.sas.oma.relational;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * The result of a relational query: the statement's result set, whose metadata names each
 * column by its data item's result set ID and labels it with the item's label. Offline results
 * are copied into a disconnected row set and the statement is closed at once.
 */
public class RelationalResultSet implements ResultSetInterface, InvocationHandler
{
	private Statement statement;
	private ResultSet target;
	private ResultSetMetaData targetMetaData;
	private String[] names;
	private String[] labels;
	private Object resultSet;

	/**
	 * Constructor.
	 * @param statement the statement that produced the result set
	 * @param resultSet the result set
	 * @param names the column names (result set IDs)
	 * @param labels the column labels
	 * @param offline whether the rows are copied off the server
	 */
	public RelationalResultSet(Statement statement, ResultSet resultSet, String[] names, String[] labels, boolean offline)
	throws SQLException
	{
		// Online, the statement stays open until close(), because the result set reads its rows
		// through it.
		this.statement = statement;
		this.names = names;
		this.labels = labels;
		target = resultSet;
		// Offline, the rows are copied and the copy's metadata gets the names and labels, so the
		// statement can be closed here.
		if (offline)
		{
			CachedRowSet copy = RowSetProvider.newFactory().createCachedRowSet();
			copy.populate(resultSet);
			RowSetMetaDataImpl copyMetaData = (RowSetMetaDataImpl)copy.getMetaData();
			// Column indexes are 1-based: names[0] and labels[0] describe column 1. Labels must be
			// at least as long as names.
			for (int i = 0; i < names.length; i++)
			{
				copyMetaData.setColumnName(i + 1, names[i]);
				copyMetaData.setColumnLabel(i + 1, labels[i]);
			}
			statement.close();
			// Set to null so close() does not close the statement a second time.
			this.statement = null;
			target = copy;
		}
		// Read after target is replaced, so offline metadata calls go to the copy.
		targetMetaData = target.getMetaData();
		this.resultSet = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ResultSet.class}, this);
	}

	/**
	 * Passes calls to the result set, answering its metadata's column names and labels.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		String name = method.getName();
		// One handler serves both proxies, and the proxy's interface tells a metadata call from a
		// result set call.
		if (proxy instanceof ResultSetMetaData && name.equals("getColumnName"))
		{
			// An index outside 1 to names.length throws ArrayIndexOutOfBoundsException, not
			// SQLException.
			return names[((Integer)args[0]).intValue() - 1];
		}
		if (proxy instanceof ResultSetMetaData && name.equals("getColumnLabel"))
		{
			return labels[((Integer)args[0]).intValue() - 1];
		}
		if (proxy instanceof ResultSet && name.equals("getMetaData"))
		{
			// Each call returns a new metadata proxy.
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ResultSetMetaData.class}, this);
		}
		try
		{
			return method.invoke(proxy instanceof ResultSet ? (Object)target : targetMetaData, args);
		}
		catch (InvocationTargetException e)
		{
			// Unwrapped so callers see the target's own exception.
			throw e.getTargetException();
		}
	}

	/**
	 * Returns the java.sql.ResultSet of the query.
	 */
	public Object getResultSet() throws ExecutionException
	{
		return resultSet;
	}

	/**
	 * Closes the result set and its statement.
	 */
	public void close() throws ExecutionException
	{
		try
		{
			target.close();
			if (statement != null)
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			throw new ExecutionException(e, IQMetadataResourceBundle.getStringResource("RelationalResultSet.CloseFailed.txt"));
		}
	}

	/**
	 * Returns the java.sql.ResultSet of the query.
	 */
	public Object getQueryResult()
	{
		return resultSet;
	}

	/**
	 * Replaces the result.
	 */
	public void setQueryResult(Object queryResult)
	{
		// close() still closes the original result set and statement, not the replacement.
		resultSet = queryResult;
	}

	/**
	 * Returns "ResultSet".
	 */
	public String getQueryResultObjectType()
	{
		return "ResultSet";
	}
}
