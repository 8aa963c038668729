package com.ralnoro.iquery.strategies.sas.oma.olap;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

/**
 * The result of an OLAP query: the OLAP server's data set.
 */
public class OLAPResultSet implements ResultSetInterface
{
	/**
	 * Typed Object so setQueryResult can replace it; close casts it back, so it must still be an
	 * OLAPDataSetInterface then.
	 */
	private Object dataSet;

	/**
	 * Constructor.
	 * @param dataSet the data set of the query
	 */
	public OLAPResultSet(OLAPDataSetInterface dataSet)
	{
		this.dataSet = dataSet;
	}

	/**
	 * Returns the OLAPDataSetInterface of the query.
	 */
	public Object getResultSet() throws ExecutionException
	{
		return dataSet;
	}

	/**
	 * Closes the data set.
	 */
	public void close() throws ExecutionException
	{
		try
		{
			((OLAPDataSetInterface)dataSet).close();
		}
		catch (OLAPException e)
		{
			// Callers see only ExecutionException; the OLAPException stays available as its cause.
			throw new ExecutionException(e, IQMetadataResourceBundle.getStringResource("OLAPResultSet.CloseFailed.txt"));
		}
	}

	/**
	 * Returns the OLAPDataSetInterface of the query.
	 */
	public Object getQueryResult()
	{
		return dataSet;
	}

	/**
	 * Replaces the result.
	 */
	public void setQueryResult(Object queryResult)
	{
		dataSet = queryResult;
	}

	/**
	 * Returns "OLAPDataSet".
	 */
	public String getQueryResultObjectType()
	{
		return "OLAPDataSet";
	}
}
