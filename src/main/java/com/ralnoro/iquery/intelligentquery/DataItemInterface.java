package com.ralnoro.iquery.intelligentquery;

public interface DataItemInterface
{
	// We need a set method to set a persistent sort clause ( "order-by" )
	// and a get method to return one.
	public void setSortOrder(String sortOrder);

	/**
	 * The separator argument is passed in by the caller, so the same stored sort order can be
	 * returned in different joined forms.
	 */
	public String getSortOrder(String separator);

	// return true if method setSorderOrder can be called...
	public boolean isSetSorderOrderAllowed();

}
