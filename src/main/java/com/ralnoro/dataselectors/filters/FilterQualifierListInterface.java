package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * The qualifiers offered for filter items.
 */
public interface FilterQualifierListInterface
{
	/**
	 * DefaultFilterQualifierList returns the list it was given, without copying it.
	 */
	public List getFilterQualifierList();
}
