package com.ralnoro.dataselectors.filters;

/**
 * Defines one simple filter on a query or model.
 */
public interface SimpleFilterDefinitionModelInterface
{
	/**
	 * Returns the list of tests being edited.
	 */
	public FilterLogicListInterface getFilterLogicList();
	public boolean commitChanges();
	public Object getRootFilterObject();
}
