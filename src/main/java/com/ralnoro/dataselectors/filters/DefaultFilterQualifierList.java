/*
 * Wraps a qualifier list given by the caller without copying it; the getter returns that same
 * list, or null.
 */
package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * A plain list of filter qualifiers.
 */
public class DefaultFilterQualifierList implements FilterQualifierListInterface
{
	protected List _qualifiers;

	public DefaultFilterQualifierList(List qualifiers)
	{
		_qualifiers = qualifiers;
	}

	public List getFilterQualifierList()
	{
		return _qualifiers;
	}
}
