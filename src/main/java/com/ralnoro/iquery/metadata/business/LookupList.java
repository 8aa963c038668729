package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A LookupList is a set of LookupValues.
 */
public class LookupList extends Lookup
{
	/**
	 * The element belonging to the Lookup that specifies
	 *  a List of LookupValue s.
	 */
	public static final String ELEMENT_LOOKUP_LIST = "LookupList"; //NOI18N
	private static final String ELEMENT_LOOKUP_VALUE_LIST = "LookupValueList"; // NOI18N

	/**
	 * Holds only LookupValue instances; setValuesList and readFromElement are the only writers,
	 * and write casts each element without checking.
	 */
	private ArrayList lookupValues;

	/**
	 * Construct an empty LookupList
	 */
	public LookupList()
	{
		super();
		lookupValues = new ArrayList();
	}

	/**
	 * Construct a LookupList with the specified values.
	 *
	 * @param values
	 *            a List of LookupValue to be associated with this object
	 */
	public LookupList(List values) throws MetadataException
	{
		this();
		setValuesList(values);
	}

	/**
	 * Set the value list
	 *
	 * @param values
	 *            a List of LookupValue defined for this column
	 *
	 */
	public void setValuesList(List values) throws MetadataException
	{
		if (values == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("LookupListNullValue.txt")); //NOI18N
		}

		// The old values are cleared before validation, so a rejected list still leaves this
		// object empty rather than unchanged.
		lookupValues.clear();
		if (values.isEmpty() == false)
		{
			boolean isOkay = true;

			Iterator it = values.iterator();
			// Stops at the first element that is not a LookupValue, including a null element;
			// nothing is added unless every element passes.
			while (it.hasNext() && isOkay)
			{
				Object oLookup = it.next();
				if (!(oLookup instanceof LookupValue))
				{
					isOkay = false;
				}
			}

			if (!isOkay)
			{
				throw new MetadataException(IQMetadataResourceBundle.getStringResource("LookupListNoLookupValue.txt")); //NOI18N
			}

			// The caller's list is copied element by element, so later changes to that list do not
			// reach this object, though the LookupValue objects are shared.
			lookupValues.addAll(values);
			lookupValues.trimToSize();
		}
	}

	/**
	 * Return the List of LookupValue that are associated with this LookupList
	 *
	 * @return copy of a list of LookupValue
	 */
	public List getValuesList()
	{
		ArrayList copyList = new ArrayList(lookupValues); // copy so callers cannot modify the internal list
		return copyList;
	}

	/**
	 * get the name of the root xml element that this
	 * object writes into
	 */
	protected String getWriteElementName()
	{
		return ELEMENT_LOOKUP_LIST;
	}

	public Element write(Element parent, BusinessModelResourceList resources)
			throws MetadataException
	{
		Element base = super.write(parent, resources);
		// The value list element is written even when there are no values, so readFromElement can
		// always find it.
		Element self = DOMUtil.newSubelement(base, ELEMENT_LOOKUP_VALUE_LIST);
		for (Iterator it = lookupValues.iterator(); it.hasNext();)
		{
			LookupValue theValue = (LookupValue) it.next();
			theValue.write(self, resources);
		}
		return base;
	}

	/**
	 * given an XML element that reperesents this object
	 * read in all properties of this object.
	 *
	 * This operation does not reset the collection of
	 * values; it can only extend it.
	 *
	 * @param base
	 *            element to read from
	 * @param references
	 *            map of relations to any mandatory references
	 */
	public void readFromElement(Element base, Map references)
			throws MetadataException
	{
		// Appends to the current values instead of replacing them, so reading twice into one
		// object duplicates entries.
		List kids = DOMUtil.getKidElements(DOMUtil.getSpecificKidElement(
				base, ELEMENT_LOOKUP_VALUE_LIST));
		Iterator iter = kids.iterator();
		while (iter.hasNext())
		{
			Element kidElement = (Element) iter.next();
			String kidElementName = kidElement.getTagName();
			if (kidElementName.equals(LookupValue.ELEMENT_LOOKUP_VALUE))
			{
				LookupValue newValue = new LookupValue();
				newValue.read(kidElement, references);
				lookupValues.add(newValue);
			}
			else
				Logger.info("Invalid xml tag -- " + kidElementName, this); //NOI18N
		}
		lookupValues.trimToSize();
	}
}
