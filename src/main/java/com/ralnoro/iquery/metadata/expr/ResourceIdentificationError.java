package com.ralnoro.iquery.metadata.expr;

/**
 * ResourceIdentificationError represents a generic error that can be
 * associated with a specific meta data resource identification error.  This
 * error is defined as a String, but may be string of names and ids to other
 * items within the model.
 *
 * @see com.ralnoro.iquery.metadata.expr.ResourceIdentificationException
 */
public class ResourceIdentificationError
{
	private ResourceScope _scope;
	/**
	 * Together with _endIndex, gives the position of the identifier in the source expression, for
	 * example for highlighting that range.
	 */
	private int _startIndex;
	private int _endIndex;
	private String _errorMessage;

	/**
	 * Construct a basic resource identification error.
	 * @param errorMessage  A generic error message that describes why an
	 *                      identifier could not be found
	 * @param scope  The scope of the error
	 * @param startIndex  The starting index of the identifier in an expression
	 * @param endIndex  The end index of the identifier in an expression
	 */
	public ResourceIdentificationError( 
		String errorMessage, 
		ResourceScope scope, 
		int startIndex, 
		int endIndex )
	{
		// The values are stored as given; no check ties startIndex to endIndex.
		_errorMessage = errorMessage;
		_scope = scope;
		_startIndex = startIndex;
		_endIndex = endIndex;
	}
	/**
	 * Get the cause, or description, of the error.
	 * @return  The String describing the general nature of the 
	 *          identification error
	 */
	public String getErrorMessage()
	{
		return ( _errorMessage );
	}
    /**
     * Returns a first class object representing the scope in which the
     * resource was searched for, and not found.
     * @return a <code>ResourceScope</code>
     * @see com.ralnoro.iquery.metadata.expr.ResourceScope
     */
    public ResourceScope getScope()
    {
    	return ( _scope );
    }
    /**
     * Returns the start index of the identifier in the source
     * String value.  This could be useful when colorizing a source string.
     */
    public int getStartIndex()
    {
    	return ( _startIndex );
    }
    /**
     * Returns the end index of the identifier in the source
     * String value.  This could be useful when colorizing a source string.
     */
    public int getEndIndex()
    {
    	return ( _endIndex );
    }
    /**
     * Image the error message in String form.
     */
    public String toString()
    {
    	// Returns only the message, without the scope or the indexes.
    	return( getErrorMessage() ); 
    }
}
