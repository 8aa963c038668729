/*
 * Keeps the settings shared by data sets in plain fields that are set and read back without
 * checks; subclasses supply the cells and the query itself. executeQuery(String) stores the
 * statement and then calls the subclass's no-argument executeQuery, which can read it through
 * getQueryStatement. The locale set here is the one OLAPDataSet uses to format numeric cells.
 */
package com.ralnoro.storage.olap.embedded;

import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;

import java.util.Locale;

/**
 * The settings a data set keeps whatever holds its cells: the connection, the
 * query statement, the locale, the context type and the performance tuning.
 */
public abstract class BaseOLAPDataSet implements OLAPDataSetInterface
{
	private Object				connection;
	private String				queryStatement;
	/**
	 * Defaults to the JVM's default locale as it is when the object is created, so a data set
	 * formats numbers for that locale until setLocale is called.
	 */
	private Locale				locale = Locale.getDefault();
	private int					contextType;
	private PerformanceTuning	performanceTuning;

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

	/**
	 * The statement is stored before the run, so it stays set even when executeQuery() throws, as
	 * OLAPDataSet's does.
	 */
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

	public PerformanceTuning getPerformanceTuning() throws OLAPException
	{
		return performanceTuning;
	}

	public void setPerformanceTuning(PerformanceTuning performanceTuning) throws OLAPException
	{
		this.performanceTuning = performanceTuning;
	}
}
