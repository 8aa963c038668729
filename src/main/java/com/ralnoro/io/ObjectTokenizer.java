package com.ralnoro.io;

import com.ralnoro.util.NumberUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.text.NumberFormat;

//---------------------------------------------------------
public class ObjectTokenizer extends StreamTokenizer
//---------------------------------------------------------
{
/**
 * Token type returned by nextObject when a value was parsed; it is negative so it cannot collide
 * with a character or delimiter token.
 */
public final static int TT_OBJECT = -600;

protected Object lastObject;

private boolean parseCharacters;
private boolean parseBooleans;
private boolean parseBytes;
private boolean parseShorts;
private boolean parseIntegers;
private boolean parseLongs;
private boolean parseFloats;
private boolean parseDoubles;

private int token;
private StringBuffer buffer;

private String localeFormattedNumber;

//----------------------------------------------
public ObjectTokenizer(Reader reader)
//----------------------------------------------
{
	super(reader);
	// Starting from a cleared syntax means no character is a word, number or whitespace character,
	// so every character reaches this class as its own token apart from quoted strings.
	resetSyntax();
	quoteChar('\"');
	ordinaryChars(0,32); // If dump corrupt, revisit this
}

//--------------------------------------
public void resetSyntax() 
//--------------------------------------
{
	// After the superclass clears the table, the character quote and the flag defaults are
	// restored here, so each reset starts with single quotes read as characters and no numeric or
	// boolean conversion.
	super.resetSyntax();
	ordinaryChars(0,32); // If dump corrupt, revisit this
	parseCharacters();
	parseBytes(false);
	parseShorts(false);
	parseIntegers(false);
	parseLongs(false);
	parseFloats(false);
	parseDoubles(false);
	parseBooleans(false);
}

//--------------------------------------
protected boolean parsingNumbers()
//--------------------------------------
{
	return parseBytes | parseShorts | parseIntegers | parseLongs | parseFloats | parseDoubles;
}

//-----------------------------------------------------------------------------
// A token is numeric if it is a digit or any character used by the default
// locale to format -1.5, so both machine dumps and locale formatted human
// readable dumps can be read. Delimiters are never numeric.
//-----------------------------------------------------------------------------
private boolean tokenIsNumeric(String delimiters)
//----------------------------------------------------------------------------
{
	// Delimiters are checked first so that a delimiter such as ',' or '.' ends a number even when
	// the locale uses it in formatting.
	if (delimiters.indexOf((char)token) >= 0) return false;
	if (localeFormattedNumber == null)
	{
		NumberFormat nf = NumberFormat.getInstance();
		// The sample text is cached on first use, for example "-1.5" or "-1,5", so the locale's
		// minus sign and decimal separator count as numeric.
		localeFormattedNumber = nf.format(-1.5d);
	}
	return Character.isDigit((char)token) || localeFormattedNumber.indexOf(token) >= 0;
}

//---------------------------------
private void resetStringBuffer()
//---------------------------------
{
	if (buffer == null)
		buffer = new StringBuffer(16);
	buffer.setLength(0);
}

//-----------------------------------------------------------------
public int nextObject(String delimiters, boolean nullsExpected) throws IOException
//-----------------------------------------------------------------
// Returns TT_OBJECT with the value in getLastObject(), TT_EOF at end
// of stream, or the delimiter character when a delimiter is found.
//@throws IOException 
//-----------------------------------------------------------------
{
	// parseObjects turns on integer, long, double and boolean conversion for every call,
	// overriding any earlier parseXxx settings.
	lastObject = null;
	parseObjects();
	skipWhitespace(delimiters);
	token = nextToken();
	if (token == TT_EOF)
		return TT_EOF;

	// Character?
	if (token == '\'' && sval.length() == 1 && parseCharacters)
		lastObject = new Character(sval.charAt(0));

	// A String?  Value is in superclass member sval 
	else if (token == '\"' | token == '\'')
		lastObject = sval;

	// A delimiter?  Return it to the caller
	else if (delimiters.indexOf(token) != -1)
		return token;

	else
		parseAnObject(delimiters, nullsExpected);

	skipWhitespace(delimiters);
	return TT_OBJECT;
}

//-----------------------------------------------------------------
private void parseAnObject(String delimiters, boolean nullsExpected) throws IOException
//-----------------------------------------------------------------
{
	resetStringBuffer();
	if (this.tokenIsNumeric(delimiters))
	{
		// An 'e' or 'E' is accepted only after the first numeric character, so exponents such as
		// "1.5E3" are collected while a token beginning with 'e' is read as text.
		while (this.tokenIsNumeric(delimiters) || token == 'e' || token == 'E')
		{
			buffer.append((char)token);
			token = nextToken();
		}

		int numericStringLength = buffer.length();
		// Trailing whitespace is appended and then trimmed off by restoring the length, so "12  ,"
		// still parses as 12.
		skipWhitespace(delimiters, true);

		// If numerics are followed by EOF or delimiter, then succeed
		if (token == TT_EOF || delimiters.indexOf(token) != -1)
		{
			// The delimiter or end of stream is pushed back so the next call to nextObject returns
			// it to the caller.
			pushBack();
			try
			{
			
        // Sets nval as well as the created object
				buffer.setLength(numericStringLength);
				nval = NumberUtil.doubleValueOf(buffer.toString());
				// Each narrower type is used only when it is enabled and holds the value exactly;
				// for example 3.0 becomes an Integer while 3.5 falls through to Double.
				if (this.parseBytes && nval >= Byte.MIN_VALUE && nval <= Byte.MAX_VALUE && nval == (byte)nval)
					lastObject = new Byte((byte)nval);

				else if (this.parseShorts && nval >= Short.MIN_VALUE && nval <= Short.MAX_VALUE && nval == (short)nval)
					lastObject = new Short((short)nval);

				else if (this.parseIntegers && nval >= Integer.MIN_VALUE && nval <= Integer.MAX_VALUE && nval == (int)nval)
					lastObject = new Integer((int)nval);

				else if (this.parseLongs && nval >= Long.MIN_VALUE && nval <= Long.MAX_VALUE && nval == (long)nval)
					lastObject = new Long((long)nval);

				else if (this.parseFloats && nval >= -Float.MAX_VALUE && nval <= Float.MAX_VALUE)
					lastObject = new Float((float)nval);

				else if (this.parseDoubles)
					lastObject = new Double(nval);

				else
					lastObject = this.sval;

				// Any exception from number conversion falls through to the string path below,
				// using the characters already in the buffer.
				return;
			}
			catch (Exception e)
			{
				// Fall through. Process token as a string
			}
		}
	}

	this.resetSyntax();
	ordinaryChars(0,32); // If dump corrupt, revisit this
	// Everything up to the next delimiter or end of stream is joined, so "12abc" becomes the
	// single string "12abc" and not a number followed by text.
	while (token != TT_EOF && delimiters.indexOf(token) == -1)
	{
		if (sval == null)
			buffer.append((char)token);
		else 
			buffer.append(sval);  // If dump corrupt, revisit this
		token = nextToken();
	}
	pushBack();

	// Strings are always matched against "true" and "false" here; with nullsExpected set the text
	// "null" yields a null object.
	this.parseBooleans(true);
	String token = buffer.toString().trim();
	if (nullsExpected && token.equals("null"))
		lastObject = null;
	else if (this.parseBooleans &&
		token.equals("true"))
		lastObject = Boolean.TRUE;
	else if (this.parseBooleans &&
		token.equals("false"))
		lastObject = Boolean.FALSE;
	else
		lastObject = token;
	// The numeric syntax is restored for the next call because resetSyntax above cleared it.
	this.parseObjects();
}

//----------------------------------------------------------
public Object getLastObject()
//----------------------------------------------------------
{
	return lastObject;
}

//---------------------------------------
public void parseCharacters()
//---------------------------------------
{
	this.quoteChar('\'');
	parseCharacters = true;
}

//-------------------------------------------
public void parseBooleans(boolean val)
//--------------------------------------------
{
	parseBooleans = val;
}

//-------------------------------------------
protected void parseObjects()
//--------------------------------------------
{
	resetSyntax();
	parseNumbers();
	parseBooleans(true);
	ordinaryChars(0,32); // If dump corrupt, revisit this
	quoteChar('\"');
}

//-------------------------------------------
public void parseBytes(boolean val)
//--------------------------------------------
{
	parseBytes = val;
}

//-------------------------------------------
public void parseShorts(boolean val)
//--------------------------------------------
{
	parseShorts = val;
}

//-------------------------------------------
public void parseIntegers(boolean val)
//--------------------------------------------
{
	parseIntegers = val;
}

//-------------------------------------------
public void parseLongs(boolean val)
//--------------------------------------------
{
	parseLongs = val;
}

//-------------------------------------------
public void parseFloats(boolean val)
//--------------------------------------------
{
	parseFloats = val;
}

//-------------------------------------------
public void parseDoubles(boolean val)
//--------------------------------------------
{
	parseDoubles = val;
}

//-------------------------------------------
public void parseNumbers()
//--------------------------------------------
{
	parseBytes(false);
	parseShorts(false);
	// Bytes, shorts and floats stay off, so whole numbers become Integer or Long and every other
	// number becomes Double.
	parseIntegers(true);
	parseLongs(true);
	parseFloats(false);
	parseDoubles(true);
}

//-------------------------------------------------------------------------------
public void skipWhitespace(String delimiters) throws IOException
//-------------------------------------------------------------------------------
// Returns with token pushed back.  Caller calls nextToken() to get token
//@throws IOException
//-------------------------------------------------------------------------------
{
	this.token = this.nextToken();
	// Stops at the first character that is a delimiter or not whitespace and pushes it back for
	// the caller.
	while (this.token != TT_EOF && delimiters.indexOf(this.token) == -1 && Character.isWhitespace((char)this.token))
			this.token = this.nextToken();
	this.pushBack();
}

//-------------------------------------------------------------------------------
public void skipWhitespace(String delimiters, boolean append) throws IOException
//-------------------------------------------------------------------------------
// Starts at the current token and returns with the first non-whitespace token
// in the token field, not pushed back.
//@throws IOException 
//-------------------------------------------------------------------------------
{
	// Unlike the other overload this reads no new token first; it starts from the token already in
	// the token field.
	while (this.token != TT_EOF && delimiters.indexOf(this.token) == -1 && Character.isWhitespace((char)this.token))
	{
		// caller sets whitespace to append in buffer as part of the token.
		if (append) this.buffer.append((char)this.token);
		this.token = this.nextToken();
	}
}

}
