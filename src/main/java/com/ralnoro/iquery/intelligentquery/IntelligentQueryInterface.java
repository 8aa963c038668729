package com.ralnoro.iquery.intelligentquery;

import com.ralnoro.iquery.metadata.IQueryException;

public interface IntelligentQueryInterface
{
	/** 
	 *  Call this getter method when you don't need to actually instantiate
	 *  the strategy class, but you need to know its name.
	 */
	public String retrieveStrategyClassName();

	/**
	 * Operations available via the null-arg constructor...
	 */
	public void setID(String ID) throws IQueryException;

	/**
	 * Returns the value set by setID. setID may throw IQueryException, but reading the ID declares
	 * no exception.
	 */
	public String getID();

}
