package com.ralnoro.table;

/**
 * Extends the SortableInterface to enable the sorting and removal of duplicate entries in a table model.
 * @see SortableInterface
 */
public interface SortDistinctValuesInterface extends SortableInterface
{
	/**
	 * Returns whether or not the model is configured to return distinct values to the sort.
	 * 
	 * @return <b>true</b> if the model is configured to return distinct values to the sort; 
	 * <b>false</b> otherwise 
	 */
	public abstract boolean isDistinctValues();
	
	/**
	 * Configures the model to return distinct values to the sort.
	 * 
	 * @param b Whether this model will return only a set of distinct entries to the sort
	 */
	public abstract void setDistinctValues(boolean b);
 }
