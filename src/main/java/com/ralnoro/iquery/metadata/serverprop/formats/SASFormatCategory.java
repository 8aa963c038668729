/*
 * Enumerates the five SAS format categories as shared constant instances, each wrapping a category
 * name string. getCategory maps such a string back to its instance, and toString returns the
 * string.
 */
package com.ralnoro.iquery.metadata.serverprop.formats;

/**
 * SASFormatCategory is an enumerator that represents the different 
 * categories of SAS Formats.
 */
public class SASFormatCategory  {

	/**
	 * toString returns these strings and getCategory accepts them; the builder also uses them as
	 * the keys of its per-category map.
	 */
	public static final String CHARACTER_FORMAT = "CharacterFormat";
	public static final String NUMERIC_FORMAT = "NumericFormat";
	public static final String DATE_TIME_FORMAT = "DateTimeFormat";
	public static final String CURRENCY_CONVERSION_FORMAT = "CurrencyConversionFormat";
	public static final String USER_DEFINED_FORMAT = "UserDefinedFormat";

	public static final SASFormatCategory CHARACTER_CATEGORY = new SASFormatCategory(CHARACTER_FORMAT);
	public static final SASFormatCategory NUMERIC_CATEGORY = new SASFormatCategory(NUMERIC_FORMAT);
	public static final SASFormatCategory DATE_TIME_CATEGORY = new SASFormatCategory(DATE_TIME_FORMAT);
	public static final SASFormatCategory CURRENCY_CONVERSION_CATEGORY = new SASFormatCategory(CURRENCY_CONVERSION_FORMAT);
	public static final SASFormatCategory USER_DEFINED_CATEGORY = new SASFormatCategory(USER_DEFINED_FORMAT);

	private String _type;
		
	/**
	 * Because the constructor is private, the five static instances are the only ones, so
	 * categories can be compared with == as well as equals.
	 */
	private SASFormatCategory(String type){
		_type = type;
	}
		
	/**
	 * Utility method for converting from a String representation of a category
	 * to an instance of SASFormatCategory.
	 * @param category
	 * @return a format category
	 */
	public static SASFormatCategory getCategory(String category){
		SASFormatCategory cat = null;
			
		// Matching is exact and case-sensitive, so "NumericFormat" gives NUMERIC_CATEGORY. An
		// unrecognized name yields null, and a null argument throws NullPointerException from
		// equals.
		if (category.equals(CHARACTER_FORMAT))
			cat = CHARACTER_CATEGORY;
		else if (category.equals(NUMERIC_FORMAT))
				cat = NUMERIC_CATEGORY;
		else if (category.equals(DATE_TIME_FORMAT))
				cat = DATE_TIME_CATEGORY;
		else if (category.equals(CURRENCY_CONVERSION_FORMAT))
				cat = CURRENCY_CONVERSION_CATEGORY;
		else if (category.equals(USER_DEFINED_FORMAT))
				cat = USER_DEFINED_CATEGORY;
				
		return cat;
	}
		
	public String toString(){ return _type; }
}
