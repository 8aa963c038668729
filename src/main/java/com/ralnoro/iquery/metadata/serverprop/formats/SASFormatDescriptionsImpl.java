package com.ralnoro.iquery.metadata.serverprop.formats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Immutable view over format descriptions grouped by category. There is also a lookup keyed by
 * base format name. All lists are fixed once the constructor returns.
 */
class SASFormatDescriptionsImpl implements SASFormatDescriptions
{
	//
	// Members
	//
	// Holds the Character format descriptions
	private List _charFormatDescriptions;

	// Holds the Numeric format descriptions
	private List _numericFormatDescriptions;

	// Holds the Date and Time format descriptions
	private List _dateTimeFormatDescriptions;

	// Holds the Currency conversion format descriptions
	private List _currencyFormatDescriptions;

	// Holds the User defined format descriptions
	private List _userDefinedFormatDescriptions;

	// Holds all format descriptions
	private List _allFormatDescriptions;

	// Cache that holds String formatName as the key and 
	// SASFormatDescription object as the value
	private Map _formatMap = new HashMap();

	// Builder object that holds format descriptions.
	private SASFormatDescriptionsBuilder builder;
	
	//
	// Constructors
	//
	SASFormatDescriptionsImpl(SASFormatDescriptionsBuilder builder,
							  HashMap formatDescMap)
	{
		// Each category setter adds its entries to _formatMap in this order. When two categories
		// share a base name, the later category wins the lookup. For example, a user defined
		// format named like a character format replaces it.
		setCharFormatDescriptions(formatDescMap);
		setNumericFormatDescriptions(formatDescMap);
		setDateAndTimeFormatDescriptions(formatDescMap);
		setCurrencyFormatDescriptions(formatDescMap);
		setUserDefinedFormatDescriptions(formatDescMap);
		// This must run after the five category setters, because it merges the lists they filled
		// in. If it ran earlier it would meet null lists.
		setAllFormatDescriptions(formatDescMap);
		this.builder = builder;
	}
	
	//
	// SASFormatDescriptions interface implementation.
	//
	/**
	 * @see com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptions#getAllSASFormatDescriptions()
	 */
	public List getAllSASFormatDescriptions()
	{
		// Callers get a read-only view. This list holds every category, so a name held in two
		// categories shows up twice.
		return Collections.unmodifiableList(_allFormatDescriptions);	
	}
	
   /**
	 * @see com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptions#getSASFormatDescriptions(SASFormatCategory)
	 */
	public List getSASFormatDescriptions(SASFormatCategory formatCategory)
	{
		// An unknown or null category falls through to this empty list, so callers never get null.
		List descriptions = new ArrayList();
		if (SASFormatCategory.CHARACTER_CATEGORY == formatCategory)
		   descriptions = getCharacterFormatDescriptions();
		else if (SASFormatCategory.NUMERIC_CATEGORY == formatCategory)
			descriptions = getNumericFormatDescriptions();
		else if (SASFormatCategory.DATE_TIME_CATEGORY == formatCategory)
			descriptions = getDateTimeFormatDescriptions();
		else if (SASFormatCategory.CURRENCY_CONVERSION_CATEGORY == formatCategory)
			descriptions = getCurrencyFormatDescriptions();
		else if (SASFormatCategory.USER_DEFINED_CATEGORY == formatCategory)
			descriptions = getUserDefinedFormatDescriptions();
			
		return descriptions;
	}

	/**
	 * @see com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptions#getFormatDescription(String)
	 */	
	public SASFormatDescription getFormatDescription(String formatName)
	{
		// Format name passed is "BASE-FORMAT-NAME" 
		return  ((SASFormatDescription) _formatMap.get(formatName));
	}
	
	//
	// Private methods
	//
	// Returns the user defined format descriptions.
	private List getUserDefinedFormatDescriptions()
	{
		return Collections.unmodifiableList(_userDefinedFormatDescriptions);
	}

	// Returns the character format descriptions.
	private List getCharacterFormatDescriptions()
	{
		return Collections.unmodifiableList(_charFormatDescriptions);	
	}
	
	// Returns the currency conversion format descriptions.
	private List getCurrencyFormatDescriptions()
	{
		return Collections.unmodifiableList(_currencyFormatDescriptions);
	}

	// Returns the numeric format descriptions.
	private List getNumericFormatDescriptions()
	{
		return Collections.unmodifiableList(_numericFormatDescriptions);
	}

	// Returns the date and time format descriptions.
	private List getDateTimeFormatDescriptions()
	{
		return Collections.unmodifiableList(_dateTimeFormatDescriptions);
	}

	//
	// Internal Methods
	//

	// Sets the character format descriptions
	private void setCharFormatDescriptions(HashMap formatDescMap)
	{
		// A missing key gives an empty list, so the cache loop and the later merge never meet
		// null. The list from the map is kept as given, not copied.
		_charFormatDescriptions = (List)formatDescMap.get("CharacterFormat");
		if (_charFormatDescriptions == null)
			_charFormatDescriptions = new ArrayList();
			
		// Update the cache here.
		for (Iterator iter = _charFormatDescriptions.iterator(); iter.hasNext();)	
		{
			SASFormatDescription formatDesc = (SASFormatDescription)iter.next();
			// A null base name would be stored under a null key in the HashMap.
			_formatMap.put(formatDesc.getBaseFormatName(),formatDesc);
		}
	}
	
	// Sets the numeric format descriptions
	private void setNumericFormatDescriptions(HashMap formatDescMap)
	{
		_numericFormatDescriptions = (List)formatDescMap.get("NumericFormat");
		if (_numericFormatDescriptions == null)
			_numericFormatDescriptions = new ArrayList();
		
		// Update the cache here.
		for (Iterator iter = _numericFormatDescriptions.iterator(); iter.hasNext();)	
		{
			SASFormatDescription formatDesc = (SASFormatDescription)iter.next();
			_formatMap.put(formatDesc.getBaseFormatName(),formatDesc);
		}
	}

	// Sets the date and time format descriptions
	private void setDateAndTimeFormatDescriptions(HashMap formatDescMap)
	{
		_dateTimeFormatDescriptions = (List)formatDescMap.get("DateTimeFormat");
		if (_dateTimeFormatDescriptions == null)
			_dateTimeFormatDescriptions = new ArrayList();
			
		// Update the cache here.
		for (Iterator iter = _dateTimeFormatDescriptions.iterator(); iter.hasNext();)	
		{
			SASFormatDescription formatDesc = (SASFormatDescription)iter.next();
			_formatMap.put(formatDesc.getBaseFormatName(),formatDesc);
		}
	}

	// Sets the currency format descriptions
	private void setCurrencyFormatDescriptions(HashMap formatDescMap)
	{
		_currencyFormatDescriptions = (List)formatDescMap.get("CurrencyConversionFormat");
		if (_currencyFormatDescriptions == null)
			_currencyFormatDescriptions = new ArrayList();
			
		// Update the cache here.
		for (Iterator iter = _currencyFormatDescriptions.iterator(); iter.hasNext();)	
		{
			SASFormatDescription formatDesc = (SASFormatDescription)iter.next();
			_formatMap.put(formatDesc.getBaseFormatName(),formatDesc);
		}
	}
	
	// Sets the user defined format descriptions
	private void setUserDefinedFormatDescriptions(HashMap formatDescMap)
	{
		_userDefinedFormatDescriptions = (List)formatDescMap.get("UserDefinedFormat");
		if (_userDefinedFormatDescriptions == null)
			_userDefinedFormatDescriptions = new ArrayList();
			
		// Update the cache here.
		for (Iterator iter = _userDefinedFormatDescriptions.iterator(); iter.hasNext();)	
		{
			SASFormatDescription formatDesc = (SASFormatDescription)iter.next();
			_formatMap.put(formatDesc.getBaseFormatName(),formatDesc);
		}
	}

	// Sets the complete list with all format descriptions.
	private void setAllFormatDescriptions(HashMap formatDescMap)
	{
		// A fresh list, so sorting it never reorders the per-category lists shared with the
		// caller's map.
		_allFormatDescriptions = new ArrayList();
		_allFormatDescriptions.addAll(_charFormatDescriptions);
		_allFormatDescriptions.addAll(_numericFormatDescriptions);
		_allFormatDescriptions.addAll(_dateTimeFormatDescriptions);
		_allFormatDescriptions.addAll(_currencyFormatDescriptions);
		_allFormatDescriptions.addAll(_userDefinedFormatDescriptions);
		
		//Sort array in alphabetical order.
		Collections.sort(_allFormatDescriptions, new Comparator()
		{
			public int compare(Object obj1, Object obj2)
			{
				SASFormatDescription item1 = (SASFormatDescription) obj1;
				SASFormatDescription item2 = (SASFormatDescription) obj2;
				// Plain String order, so case matters: "Z" sorts before "a". A null base name
				// throws here while the sort runs.
				return item1.getBaseFormatName().compareTo(item2.getBaseFormatName());
			}
		});
	}
}
