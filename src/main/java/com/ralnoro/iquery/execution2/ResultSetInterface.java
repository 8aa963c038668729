package com.ralnoro.iquery.execution2;

import com.ralnoro.iquery.intelligentquery.QueryResultInterface;

/**
 * The result of running one query: a result set that stays open until it is closed.
 */
public interface ResultSetInterface extends QueryResultInterface
{
	/**
	 * Returns the result set (a java.sql.ResultSet for relational queries).
	 */
	Object getResultSet() throws ExecutionException;

	/**
	 * Closes the result set and frees what the query holds on the server.
	 */
	void close() throws ExecutionException;
}
