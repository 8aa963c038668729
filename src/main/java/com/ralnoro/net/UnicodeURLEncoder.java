package com.ralnoro.net;

/*
	This class' functionality is very simlar to the URLEncoder, except that
	this class encodes each unicode character with it's unicode recognizable 
	hex code.
*/

public class UnicodeURLEncoder
{
	private static final char[] hex = "0123456789ABCDEF".toCharArray();
	/**
	 * A table of size 103 covers indexes up to 'f' (102), so both cases of each hex digit map back
	 * to their value.
	 */
	private static final char[] decode = new char[103];

	static
	{
		for (int i = 0; i < hex.length; ++i)
		{
			decode[hex[i]] = (char)i;
			decode[Character.toLowerCase(hex[i])] = (char)i;
		}
	}

	public static final UnicodeURLEncoder defaultInstance;

	static
	{
		defaultInstance = new UnicodeURLEncoder();
	}

	public static final String encode(String what)
	{
		return defaultInstance.encodeString(what);
	}

	public static final String decode(String what)
	{
		return defaultInstance.decodeString(what);
	}

	/**
		Default Constructor.  Uses the '\\' as the escape characeter, and
		the 'u' as the subsequent character to indicate a unicode escape.
	*/
	public UnicodeURLEncoder()
	{
	}

	/**
		Encodes the string using Java escape characters, where all unicode
		characters greater than 255 are escaped with the '\\' + 'u' + 4 hex characters.
	*/
	public String encodeString(String str)
	{
		int bufferLength = 0;
		for (int i = 0, l = str.length(); i < l; ++i)
		{
			// The size is estimated before writing; backslashes escaped below are counted as one
			// character, so the buffer may still grow.
			if (str.charAt(i) > 0xFF)
			{
				bufferLength += 6;
			}
			else
			{
				++bufferLength;
			}
		}

		StringBuffer out = new StringBuffer(bufferLength);

		for (int i = 0, l = str.length(); i < l; ++i)
		{
			char c = str.charAt(i);
			if ((c > 0xFF) || (c == '\\'))
			{
				out.append('\\').append('u')
							.append(hex[(c >> 12) & 0x0F])
							.append(hex[(c >>  8) & 0x0F])
							.append(hex[(c >>  4) & 0x0F])
							.append(hex[c & 0x0F]);
			}
			else
			{
				out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
		Decodes the string using Java escape characters, where the java escape string:
		\ + u + nnnn is converted to a singe character.  If the input string are malformed string, then 
		no guarenty is made what will be returned, and it doesn't even guarentee that an exception is thrown.
	*/
	public String decodeString(String str)
	{
		try
		{
			int bufferLength = 0;
			for (int i = 0, l = str.length(); i < l; ++i)
			{
				if (str.charAt(i) == '\\')
				{
					// Each escape takes six characters but counts as one output character.
					i += 5;
				}
				++bufferLength;
			}

			StringBuffer out = new StringBuffer(bufferLength);

			for (int i = 0, l = str.length(); i < l; ++i)
			{
				char c = str.charAt(i);
				if (c == '\\')
				{
					++i;
					// The 'u' marker is skipped without being checked.
					str.charAt(i);
					++i;
					char c3 = str.charAt(i);
					++i;
					char c4 = str.charAt(i);
					++i;
					char c5 = str.charAt(i);
					++i;
					char c6 = str.charAt(i);
					
					// A character above 'f' throws IndexOutOfBoundsException, which becomes
					// IllegalArgumentException. A non-hex character below that reads a table slot
					// of 0.
					c = (char)((decode[c3] << 12) | (decode[c4] << 8) | (decode[c5] << 4) | decode[c6]);
				}

				out.append(c);
			}
			return out.toString();
		}
		catch (IndexOutOfBoundsException oob)
		{
			// An escape cut short at the end of the string is reported with the whole input as the
			// message.
			throw new IllegalArgumentException(str);
		}
	}
}
