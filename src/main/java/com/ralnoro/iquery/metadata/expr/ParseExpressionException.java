package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * Represents an error encountered while interpreting a
 * string expression.
 */
public class ParseExpressionException extends MetadataException
{
	/**
	 * Both indexes are kept as given; nothing checks that they fall inside the parsed text.
	 */
	private int _errorIndex;
	private int _startIndex;

	/**
	 * Constructor.
	 * 
	 * @param reason the error.
	 * @param errorIndex the index at which the error occurred.
	 * @param startIndex the index at which the expression started.
	 */
	public ParseExpressionException( String reason, int errorIndex, int startIndex )
	{
		// The reason text becomes the exception message; the indexes are reachable only through
		// the getters below.
		super(reason);
		_errorIndex   = errorIndex;
		_startIndex   = startIndex;
	}

	/**
	 * Gets the index at which the parse error occurred.
	 */
	public int getErrorIndex() { return _errorIndex; }

	/**
	 * Gets the index at which the expression begins.
	 */
	public int getStartIndex() { return _startIndex; }
}
