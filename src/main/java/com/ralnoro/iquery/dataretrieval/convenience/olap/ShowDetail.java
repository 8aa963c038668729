package com.ralnoro.iquery.dataretrieval.convenience.olap;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.sql.ResultSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drill-through: the detail rows of the cube behind one cell of an OLAP result.
 */
public class ShowDetail
{
	/**
	 * With flags i and s, this matches case-insensitively across lines. It takes everything after
	 * the first whole word WHERE to the end of the statement.
	 */
	private static final Pattern WHERE = Pattern.compile("(?is)\\bWHERE\\s+(.*)$");

	/**
	 * Returns the detail rows behind the cell of a data set that the members name. The cell
	 * also lies in the slicer (WHERE clause) of the data set's query; of several members of one
	 * hierarchy the last counts. The rows come from the OLAP server the data set is connected to.
	 * @param dataSet the OLAP result
	 * @param tupleElementNames the unique names of the cell's members
	 * @return the detail rows
	 * @throws OLAPException if the data set has no OLAP server or the server gives no detail rows
	 */
	public static ResultSet getDetailData(OLAPDataSetInterface dataSet, String[] tupleElementNames)
	throws OLAPException
	{
		Object connection = dataSet.getConnection();
		if (!(connection instanceof IMDXServer))
		{
			throw new OLAPException(IQMetadataResourceBundle.getStringResource("ShowDetail.NoOLAPServer.txt"));
		}
		Map byHierarchy = new LinkedHashMap();
		for (int i = 0; i < tupleElementNames.length; i++)
		{
			String name = tupleElementNames[i];
			// The hierarchy key is the text up to the first ']', lowercased. A name without ']' is
			// its own key.
			int end = name.indexOf(']');
			// A repeated key keeps its first position but takes the new value. For example,
			// "[Time].[2004]", "[Geo].[US]", "[time].[2005]" give the tuple "[time].[2005],
			// [Geo].[US]".
			byHierarchy.put(end < 0 ? name : name.substring(0, end + 1).toLowerCase(), name);
		}
		StringBuffer tuple = new StringBuffer();
		for (Iterator names = byHierarchy.values().iterator(); names.hasNext();)
		{
			tuple.append(tuple.length() == 0 ? "" : ", ").append(names.next());
		}
		StringBuffer mdx = new StringBuffer("DRILLTHROUGH SELECT ");
		// With no members, no axis is written and only the slicer limits the rows.
		if (tuple.length() > 0)
		{
			mdx.append("{(").append(tuple).append(")} ON COLUMNS ");
		}
		// A ']' in the cube name is doubled. For example, "Sales]X" becomes "[Sales]]X]".
		mdx.append("FROM ").append(bracket(dataSet.getCubeName()));
		// A null statement is treated as empty, so no WHERE clause is added.
		Matcher where = WHERE.matcher(dataSet.getQueryStatement() == null ? "" : dataSet.getQueryStatement());
		if (where.find())
		{
			mdx.append(" WHERE ").append(where.group(1));
		}
		return ((IMDXServer)connection).executeDrillThrough(mdx.toString());
	}

	private static String bracket(String name)
	{
		return "[" + name.replaceAll("\\]", "]]") + "]";
	}
}
