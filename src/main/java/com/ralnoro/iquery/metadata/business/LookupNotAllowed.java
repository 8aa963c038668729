package com.ralnoro.iquery.metadata.business;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Marker lookup with no state; its presence alone is what gets written.
 */
public class LookupNotAllowed extends Lookup
{

	/**
	 * The element belonging to the Lookup object that specifies
	 * that a component type, or component option, is not allowed on a
	 * particular item.
	 */
	public static final String ELEMENT_LOOKUP_NOT_ALLOWED = "LookupNotAllowed";

	
	/**
	 * get the name of the root xml element that this
	 * object writes into
	 */
	protected String getWriteElementName()
	{
		return ELEMENT_LOOKUP_NOT_ALLOWED;
	}

	/**
	 * Needs no parsing because the element carries no data beyond its name.
	 */
	public void readFromElement(Element base, Map references)
	{
		// nothing to read for this object.
	}
}
