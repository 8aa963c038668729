package com.ralnoro.dataselectors.filters;

/**
 * A qualifier of a filter item (for OLAP data-based filters, a member or measure).
 */
public interface FilterQualifierInterface
{
	/**
	 * The object the qualifier stands for; getQualifierLabel gives its display text.
	 */
	public Object getQualifier();
	public String getQualifierLabel();
}
