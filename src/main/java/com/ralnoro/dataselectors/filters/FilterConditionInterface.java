package com.ralnoro.dataselectors.filters;

import java.util.Locale;

/**
 * A condition (operator) offered for a filter item.
 */
public interface FilterConditionInterface
{
	public String getLabel();
	/**
	 * The condition object itself, apart from its display label.
	 */
	public Object getCondition();
	public boolean isConditionObjectNegated();
	public int getConditionArgumentCount();
	public boolean isValueListAllowed();
	public void setLocale(Locale locale);
}
