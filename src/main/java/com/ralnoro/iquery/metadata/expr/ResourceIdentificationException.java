package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.ArrayList;
import java.util.List;

/**
 * ResourceIdentificationException represents a specific exception when 
 * attempting to parse a set of expressions containing meta data resource
 * identifiers from a BusinessModel.  This error may occur when one or 
 * more identifiers cannot be found, or more than one identifier 
 * is found for a single identifier name.
 *
 * @see com.ralnoro.iquery.metadata.expr.ResourceIdentificationError
 */
public class ResourceIdentificationException extends MetadataException
{
	/**
	 * May be null when built from the list-taking constructor with a null list.
	 */
	private List _errors;
	
	/**
	 * Construct a meta data resource exception holding a single error.
	 * @param errorMessage  The error message describing the identification issue
	 * @param scope  The scope of the error
	 * @param startIndex  The starting index of the identifier in an expression
	 * @param endIndex  The end index of the identifier in an expression
	 */
	public ResourceIdentificationException( 
		String errorMessage, 
		ResourceScope scope, 
		int startIndex, 
		int endIndex )
	{
		// The same message is used both for the exception and for its single error entry.
		super( errorMessage );

		_errors = new ArrayList();
		_errors.add( 
			new ResourceIdentificationError( 
				errorMessage, scope, startIndex, endIndex ) );
	}
	/**
	 * Constructor taking a list of already collected errors.
	 */
	public ResourceIdentificationException( String msg, List errors ) 
	{
		super( msg );

		// The caller's list is stored without a copy, so changes the caller makes later show up
		// through getErrors().
		_errors = errors;
	}
	/**
	 * Returns the list of errors held by this exception.
	 */
	public List getErrors()
	{
		return ( _errors );
	}
}
