package com.ralnoro.iquery.metadata.serverprop.formats;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

import java.util.StringTokenizer;

/**
 * <p>Parses a SAS format string and returns SASFormatAttributes object that 
 * contains format name, format width and format category.</p>
 *
 * <p>This class is responsible for parsing the SAS format string and getting
 * the SASFormatAttributes object. SASFormatAttributes object holds the attributes
 * for SAS format category, base name of format and width of the format.
 * This class also provides help in finding if a given number of format is 
 * "User defined format".
 *
 */
class SASFormatStringParser
{
	// Default base format name
	private static final String DEFAULT_BASE_NAME = "F";
	
	//
	//  Members
	//
	// SAS Format string
	private String _formatString;

	// SAS Format type(Category)
	private SASFormatCategory _type;

	// SAS Format description
	private SASFormatDescription _formatDescription;
	
	// SAS Format base name
	private String _baseFormatName;
	
	// SAS Format width
	private int _width;

	// Whether the width has been specified for a given format.
	private boolean _widthNotFound;

	// SAS Format decimal width.
	private int _decimalWidth;

	// Whether the decimal width is supported for a given format.
	private boolean _decimalWidthSupported;
	
	//
	//  Resource keys, used by the ResourceBundle.
	//
	private static final String EMPTY_FORMAT_STRING =
		"SASFormatStringParser.EmptyFormatString.txt";
	/**
	 * These are resource keys, not message text. INVALID_WIDTH is declared but no code here throws
	 * with it.
	 */
	private static final String INVALID_FORMAT_STRING =
		"SASFormatStringParser.InvalidFormatString.txt";
	private static final String INVALID_WIDTH =
		"SASFormatStringParser.InvalidWidth.txt";
	private static final String INVALID_DECIMAL_WIDTH = 
		"SASFormatStringParser.InvalidDecimalWidth.txt";
	
	//
	//  Public static method - entry point
	//
	/**
	 * Parse the SAS format strng and return SASFormatAttributes object.
	 * @return SASFormatAttributes object.
	 * @throws SASFormatException
	 * @param formatString SAS Format string.
	 */
	static SASFormatAttributes parseFormatString(String formatString) throws SASFormatException
	{
		// A new parser per call holds the parse state, so the static entry point keeps no state
		// between strings.
		return new SASFormatStringParser(formatString).parseFormatString();
	}

	//
	// Constructor
	//
	private SASFormatStringParser(String formatString)
	{
		_formatString = formatString;
	}
	
	//
	// Private helper methods
	//
	/**
	 * Returns SASFormatAttributes object, that holds information for
	 * _type, _baseName, _width and _decimalWidth
	 * @return SASFormatAttributes object holding information for
	 * _type, _baseName, _width and _decimalWidth.
	 * @throws com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException
	 */
	private SASFormatAttributes parseFormatString() throws SASFormatException
	{
		// This method looks at the passed format string and determines the category(type)
		// and the base format name. This method will use processBaseNameAndWidth
		// to determine the width portion of the passed format string.
		if (_formatString == null || _formatString.length() == 0)
			throw new SASFormatException(
				IQMetadataResourceBundle.getStringResource(EMPTY_FORMAT_STRING));

		// Tokenize the format string
		StringTokenizer st = new StringTokenizer(_formatString,".");

		// The tokenizer skips empty tokens. A string such as "." gives no tokens, so the base name
		// stays null and the check below throws.
		if (st.hasMoreTokens())
		{
			// This gets the base name and width
			String baseNameAndWidth = st.nextToken();
			// Base-name lookup and category resolution happen only when a first token exists.
			// Otherwise the type stays null.
			processBaseNameAndWidth(baseNameAndWidth);
			// Find from cache, gets the category and if the decimal width is
			// supported for this format.
			processFormatAttributes();
		}

		// If decimal width was not passed in the format string, we know the
		// base and width only. The next token tells us the decimal width.
		if (st.hasMoreTokens())
		{
			// Only the second token is read. Any further dot-separated parts, as in "A.1.2", are
			// ignored.
			String decimalWidth = st.nextToken();
			processDecimalWidth(decimalWidth);
		}

		// This should never happen, but we still make sure if it will happen
		// what our behavior should be. For example, if base name was empty or
		// null, and so on.
		if (_baseFormatName == null || _baseFormatName.length() == 0)
		{
			// Reached when no base-name token was parsed. A first token always gives at least "F".
			Object[] args = new Object[1];
			args[0] = _formatString;
			throw new SASFormatException(
				IQMetadataResourceBundle.getMessageString(INVALID_FORMAT_STRING, args));	
		}

		// With no decimal part, _decimalWidth stays 0 and _decimalWidthSupported stays false
		// unless the lookup set it.
		return new SASFormatAttributes(_type, 
									   _baseFormatName, 
									   _width, 
									   _decimalWidthSupported, 
									   _decimalWidth);
	}

	/**
	 * Parses the passed baseNameAndWidth string to parse out
	 * the base name and the width.
	 *
	 * @param baseNameAndWidth String of type BASE-NAME<WIDTH>
	 * @throws SASFormatException
	 */
	private void processBaseNameAndWidth(String baseNameAndWidth)
		throws SASFormatException
	{
		// Get the character buffer
		StringBuffer widthSB = new StringBuffer();
		// Resets the state so the method works from a clean start.
		_width = 0;
		_widthNotFound = false;
		_baseFormatName = DEFAULT_BASE_NAME;

		// Start the loop to parse out the base name and width.
		// 0 length for string is dealt with, as it does not get
		// inside the for loop.
		for (int i = baseNameAndWidth.length() - 1; i >= 0; i--)
		{
			// Scans right to left, gathering trailing digits as the width. For example, "DOLLAR12"
			// gives base "DOLLAR" and width 12.
			char currChar = baseNameAndWidth.charAt(i);

			// if this char is not a digit, this marks the end
			// of width lookup.
			if (!Character.isDigit(currChar))
			{
				// Anything left of width becomes the base format name
				_baseFormatName = baseNameAndWidth.substring(0, i+1);
				
				// If for some reason there is no base name left, then we
				// set it to the default base name.
				if (_baseFormatName == null ||
					_baseFormatName.length() == 0)
				{
					// Unreachable, since substring(0, i+1) keeps at least the non-digit character.
					_baseFormatName = DEFAULT_BASE_NAME;
				}
				
				// We do not want this to be case sensitive. So convert it
				// to upper case.
				_baseFormatName = _baseFormatName.toUpperCase();
				// Only the trailing run of digits counts as width. Digits earlier in the string
				// stay in the name, so "E8601DA10" gives base "E8601DA" and width 10.
				break;
			}

			// If we reached here, the char was a digit. So append to the buffer.
			widthSB.append(currChar);
		}

		// Put together the width, by using character buffer
		if (widthSB.length() != 0)
		{
			// A digits-only token such as "8" gives width 8 with the default base name "F". A
			// digit run too long for an int throws NumberFormatException here. That exception is
			// not wrapped in SASFormatException.
			widthSB = widthSB.reverse(); // Its added backwards, so reverse.
			_width = Integer.parseInt(widthSB.toString());
		}
	}

	/**
	 * Looks at the current base name and finds the SASFormatDescription
	 * from the cached data. SASFormatDescription implies the
	 * type(category) of the base name. It also implies the
	 * decimal width supported.
	 */
	private void processFormatAttributes()
		throws SASFormatException
	{
		// This gets the format description of the base name
		_formatDescription = SASFormatDescriptionsFactory.
					getInstance().getSASFormatDescriptions().
					getFormatDescription(_baseFormatName);
		
		if (_formatDescription != null)
		{
			// Category and decimal-width support come from the shared description cache, keyed by
			// the upper-cased base name.
			_type = _formatDescription.getType();
			_decimalWidthSupported = _formatDescription.isDecimalWidthSupported();
		}
		else
		{
			// Any name missing from the cache is treated as user defined, and decimal width is
			// reported as not supported.
			_type = SASFormatCategory.USER_DEFINED_CATEGORY;
		}
	}
	
	/**
	 * Get the decimal width from the passed string.
	 *
	 * @param decimalWidthString Decimal width in String.
	 */
	private void processDecimalWidth(String decimalWidthString)
		throws SASFormatException
	{
		// An empty decimal width string leaves the decimal width at 0.
		try
		{
			// Reset before parsing, so a failed parse never leaves an earlier value behind. The
			// StringTokenizer never passes an empty token, so the length check guards only direct
			// calls.
			_decimalWidth = 0;
			if (decimalWidthString.length() != 0)
				_decimalWidth = Integer.parseInt(decimalWidthString);
		}
		catch (NumberFormatException e)
		{
			// The whole format string goes into the message, not just the bad decimal part, so
			// users see the full input.
			Object[] args = new Object[1];
			args[0] = _formatString;
			throw new SASFormatException(e,
					IQMetadataResourceBundle.getMessageString(INVALID_DECIMAL_WIDTH, args));
		}
	}
}
