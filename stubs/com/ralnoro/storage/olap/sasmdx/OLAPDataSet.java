/*
 * Stand-in for the client data set of the OLAP (MDX) server, a product not available here. The
 * in-memory OLAP server (com.ralnoro.iom.SASMDX.MDXServer) runs the query; the result is held as
 * a com.ralnoro.storage.olap.embedded data set.
 */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.embedded.BaseOLAPDataSet;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result of an MDX query run on an OLAP server. The result is read-only.
 */
public class OLAPDataSet extends BaseOLAPDataSet
{
	private static final Pattern	FROM = Pattern.compile("(?i)\\bFROM\\s+(\\[(?:[^\\]]|\\]\\])*\\]|\\w+)");

	private com.ralnoro.storage.olap.embedded.OLAPDataSet result;

	/**
	 * Runs a query on a server.
	 *
	 * @param server the server the query runs on
	 * @param queryStatement the MDX query
	 */
	public OLAPDataSet(IMDXServer server, String queryStatement) throws OLAPException
	{
		setConnection(server);
		executeQuery(queryStatement);
	}

	/**
	 * Returns the cube named in the FROM clause of the query.
	 */
	public String getCubeName() throws OLAPException
	{
		Matcher matcher = FROM.matcher((getQueryStatement() == null) ? "" : getQueryStatement());
		if (!matcher.find())
			return null;
		String name = matcher.group(1);
		return name.startsWith("[") ? name.substring(1, name.length() - 1).replaceAll("\\]\\]", "]") : name;
	}

	public void executeQuery() throws OLAPException
	{
		if (!(getConnection() instanceof IMDXServer))
			throw new OLAPException("The connection of the data set is not an OLAP server");
		result = new com.ralnoro.storage.olap.embedded.OLAPDataSet(((IMDXServer)getConnection()).executeMDX(getQueryStatement()));
		result.setLocale(getLocale());
		result.setReadOnly(true);
	}

	public void setLocale(Locale locale) throws OLAPException
	{
		super.setLocale(locale);
		if (result != null)
			result.setLocale(locale);
	}

	public boolean isReadOnly() throws OLAPException
	{
		return true;
	}

	public void setReadOnly(boolean readOnly) throws OLAPException
	{
		if (!readOnly)
			throw new OLAPException("The results of the OLAP server cannot be written");
	}

	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException
	{
		return result().getResultSetMetadata();
	}

	public Object[] getCells(long startCell, long endCell) throws OLAPException
	{
		return result().getCells(startCell, endCell);
	}

	public String[] getFormattedCells(long startCell, long endCell) throws OLAPException
	{
		return result().getFormattedCells(startCell, endCell);
	}

	public void setCells(long startCell, long endCell, Object[] cellValues) throws OLAPException
	{
		result().setCells(startCell, endCell, cellValues);
	}

	public void setFormattedCells(long startCell, long endCell, String[] cellValues) throws OLAPException
	{
		result().setFormattedCells(startCell, endCell, cellValues);
	}

	public long getCellCount() throws OLAPException
	{
		return result().getCellCount();
	}

	/**
	 * Drops the result; the query can be run again.
	 */
	public void close() throws OLAPException
	{
		result = null;
	}

	public MetadataInterface getDatabaseMetadata() throws OLAPException
	{
		if (getConnection() instanceof IMDXServer)
			return new Metadata((IMDXServer)getConnection());
		return null;
	}

	private com.ralnoro.storage.olap.embedded.OLAPDataSet result() throws OLAPException
	{
		if (result == null)
			throw new OLAPException("The data set holds no result: no query has been run, or it was closed");
		return result;
	}
}
