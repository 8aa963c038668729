package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * LookupValue This class represents a value that is an acceptable value for an
 * item (column or function). This class contains specific label, formatting,
 * and display requirements for the lookup value it represents.
 *
 */
public class LookupValue
{
	public static final String ELEMENT_LOOKUP_VALUE = "LookupValue"; //NOI18N
	
	private static final String ATTR_FORMATTED_VALUE   = "formattedValue";    //NOI18N
	private static final String ATTR_UNFORMATTED_VALUE = "unformattedValue";  //NOI18N
	private static final String ATTR_IS_QUOTED         = "isQuoted";          //NOI18N
	
	private String      formattedValue;
	private String      unformattedValue;
	/**
	 * Defaults to true both in the no-argument constructor and when the attribute is missing on
	 * read.
	 */
	private boolean     isQuoted;
	
	/**
	 * Create a LookupValue with null formatted and unformatted values that is quoted
	 */
	public LookupValue()
	{
		this(null,null, true);
	}
	
	
	/**
	 * Create a LookupValue specifying both the formatted and unformatted values.
	 * 
	 * @param formattedValue  the value to be displayed to the user
	 * @param unformattedValue the value that corresponds to this lookup and should be sent to the server.
	 * @param isQuoted true if the value should be quoted; otherwise false.
	 *  
	 */
	public LookupValue(String formattedValue, String unformattedValue, boolean isQuoted)
	{
		this.formattedValue = formattedValue;
		this.unformattedValue = unformattedValue;
		this.isQuoted = isQuoted;
	}
	
	
	/**
	 * Set the formatted representation of the LookupValue.
	 * 
	 * @param formatted the formatted value this lookup represents. 
	 */
	public void setFormattedValue(String formatted)
	{
		formattedValue = formatted;
	}
	
	/**
	 * Set the unformatted representation of the value.
	 * 
	 * @param unformatted the unformatted value this lookup represents.
	 */
	public void setUnformattedValue(String unformatted)
	{
		unformattedValue = unformatted;
	}
	
	/**
	 * Set whether the value should be quoted.  Defaults to true.
	 * 
	 * @param isQuoted true if the value should be quoted; otherwise false.
	 */
	public void setIsQuoted(boolean isQuoted)
	{
		this.isQuoted = isQuoted;
	}
	
	
	/**
	 * Get the formmatted value this lookup represents
	 * 
	 * @return the formatted value
	 */
	public String getFormattedValue()
	{
		return formattedValue;
	}
	
	/**
	 * Get the value as sent to the server for an individual query.
	 * 
	 * @return the unformatted value string as sent to the DB server for an individual query
	 */
	public String getUnformattedValue()
	{
		return unformattedValue;
	}
	
	/**
	 * Return whether or not this is a string based value
	 * 
	 * @return <code>true</code> if the value needs to be double quoted by the producer;
	 * otherwise false.
	 */
	public boolean isQuoted()
	{
		return isQuoted;
	}

	
	/**
	 * Write the LookupValue into the specified Element
	 */
	public void write(Element base, BusinessModelResourceList xxxIgnoredResources)
			throws MetadataException
	{
		Element      self = DOMUtil.newSubelement(base,ELEMENT_LOOKUP_VALUE);
		
		// Either string may be null here; what gets written for a null depends on DOMUtil.setAttr.
		DOMUtil.setAttr(self,ATTR_FORMATTED_VALUE,formattedValue);
		DOMUtil.setAttr(self,ATTR_UNFORMATTED_VALUE,unformattedValue);
		DOMUtil.setBooleanAttr(self,ATTR_IS_QUOTED, isQuoted);
	}

	/**
	 * read from an XML tree the properties of a LookupValue
	 */
	public void read(Element base, Map xxxIgnoredReferences)
			throws MetadataException
	{
	    formattedValue   = DOMUtil.getAttr(base,ATTR_FORMATTED_VALUE);
	    unformattedValue = DOMUtil.getAttr(base,ATTR_UNFORMATTED_VALUE);
	    // A missing isQuoted attribute reads as true, matching the constructor default.
	    isQuoted         = DOMUtil.getBooleanAttr(base,ATTR_IS_QUOTED, true);
	}

	/**
	 * use equals to determine if this is equal to another LookupValue
	 */
	public boolean equals(Object test)
	{
		boolean sameFormatValue = false;
		boolean sameUnformatValue = false;
		boolean sameQuoteSettings = false;

		// A null or non-LookupValue argument leaves all three flags false, so the result is false.
		if ( test instanceof LookupValue)
		{
			LookupValue testValue =  (LookupValue)test;
			String format = testValue.getFormattedValue();
			String unformat = testValue.getUnformattedValue();
			
			// check formatted values
			if ( formattedValue != null && format != null)
			  {
			  sameFormatValue = formattedValue.equals( format);
			  }
			else 
			  if ( formattedValue == null && format == null)
			    {
			    sameFormatValue = true;
			    }

			// check unformatted values
			if ( unformattedValue != null && unformat != null)
			  {
			  sameUnformatValue = unformattedValue.equals( unformat);
			  }
			else 
			  if ( unformattedValue == null && unformat == null)
			    {
			    sameUnformatValue = true;
			    }
			
			if ( isQuoted == testValue.isQuoted() )
			    {
			    sameQuoteSettings = true;
			    }
		}

		// hashCode is not overridden, so equal values may still hash differently in hash-based
		// collections.
		return sameFormatValue && sameUnformatValue && sameQuoteSettings;
	}
	
	public String toString()
	{
		// Only the formatted value is shown; the unformatted value and quoting are left out.
		return Utils.toString(formattedValue);
	}
	
}
