/*
 * Stand-in for the client data set of the OLAP (MDX) server, a product not available here.
 * Running MDX on the in-memory server is not written yet.
 */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

import java.util.Locale;

/**
 * The result of an MDX query run on an OLAP server.
 */
public class OLAPDataSet implements OLAPDataSetInterface
{
	private Object				connection;
	private String				queryStatement;
	private Locale				locale = Locale.getDefault();
	private boolean				readOnly = true;
	private int					contextType;
	private PerformanceTuning	performanceTuning;

	/**
	 * Runs a query on a server.
	 *
	 * @param server the server the query runs on
	 * @param queryStatement the MDX query
	 */
	public OLAPDataSet(IMDXServer server, String queryStatement) throws OLAPException
	{
		this.connection = server;
		executeQuery(queryStatement);
	}

	public String getCubeName() throws OLAPException
	{
		throw notYet("The cube name of a query");
	}

	public int getContextType() throws OLAPException
	{
		return contextType;
	}

	public void setContextType(int contextType) throws OLAPException
	{
		this.contextType = contextType;
	}

	public Object getConnection() throws OLAPException
	{
		return connection;
	}

	public void setConnection(Object connection) throws OLAPException
	{
		this.connection = connection;
	}

	public void executeQuery() throws OLAPException
	{
		throw notYet("Running MDX queries");
	}

	public void executeQuery(String queryStatement) throws OLAPException
	{
		setQueryStatement(queryStatement);
		executeQuery();
	}

	public String getQueryStatement() throws OLAPException
	{
		return queryStatement;
	}

	public void setQueryStatement(String queryStatement) throws OLAPException
	{
		this.queryStatement = queryStatement;
	}

	public Locale getLocale() throws OLAPException
	{
		return locale;
	}

	public void setLocale(Locale locale) throws OLAPException
	{
		this.locale = locale;
	}

	public boolean isReadOnly() throws OLAPException
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) throws OLAPException
	{
		this.readOnly = readOnly;
	}

	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException
	{
		throw notYet("The axes of a query result");
	}

	public Object[] getCells(long startCell, long endCell) throws OLAPException
	{
		throw notYet("Reading cells");
	}

	public String[] getFormattedCells(long startCell, long endCell) throws OLAPException
	{
		throw notYet("Reading formatted cells");
	}

	public void setCells(long startCell, long endCell, Object[] cellValues) throws OLAPException
	{
		throw notYet("Writing cells");
	}

	public void setFormattedCells(long startCell, long endCell, String[] cellValues) throws OLAPException
	{
		throw notYet("Writing formatted cells");
	}

	public long getCellCount() throws OLAPException
	{
		throw notYet("Counting cells");
	}

	public void close() throws OLAPException
	{
		throw notYet("Closing a query result");
	}

	public PerformanceTuning getPerformanceTuning() throws OLAPException
	{
		return performanceTuning;
	}

	public void setPerformanceTuning(PerformanceTuning performanceTuning) throws OLAPException
	{
		this.performanceTuning = performanceTuning;
	}

	public MetadataInterface getDatabaseMetadata() throws OLAPException
	{
		if (connection instanceof IMDXServer)
			return new Metadata((IMDXServer)connection);
		return null;
	}

	private static UnsupportedOperationException notYet(String what)
	{
		return new UnsupportedOperationException(what + " is not available in this stand-in yet");
	}
}
