package com.ralnoro.iquery.intelligentquery;

/**
 *  All iQuery-core ResultSet objects implement this interface --
 * the methods are used to get and set to the query result,
 * and to retrieve the meta description of that.
 * <p>
 * The current set of iQuery-core reultset object names... <br>
 * <ul>
 * <li> ResultSet  
 * <li> ResultTable    
 * <li> Query results  
 * </ul>
 * 
 * 
 */
public interface QueryResultInterface
{
	/**
	 * Return an object that is the result of a query...
	 * e.g., for iQuery, this object would be a resultset of some kind.
	 * 
	 */
	public Object getQueryResult();

	/**
	 * Set an object that is the result of a query...
	 * e.g., for iQuery, this object would be a resultset of some kind.
	 * 
	 */
	public void setQueryResult(Object queryResult);

	/**
	 * Return a string representing the object type-name of the queryResult,
	 * e.g., "ResultSet", "ResultTable", "Query results", etc..
	 * 
	 */
	public String getQueryResultObjectType();

}
