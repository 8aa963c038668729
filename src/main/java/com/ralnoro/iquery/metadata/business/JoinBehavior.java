/*
 * Fixed set of two join behaviors for a lookup by data item. Each one pairs localized display
 * text, which toString returns, with a stable token used to store the value and read it back. The
 * private constructor keeps MATCHING and ALL as the only instances, so they can be compared by
 * identity.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

/**
 * These constants define the types of join behavior that can be specified for a lookup by data item.
 */
public class JoinBehavior
{
	private String typeValue;
	private String persistentForm;

	public final static JoinBehavior MATCHING = 
		new JoinBehavior( IQMetadataResourceBundle.getStringResource("JoinBehavior.Matching.txt"),
			"MATCHING" );
	public final static JoinBehavior ALL =
		new JoinBehavior( IQMetadataResourceBundle.getStringResource("JoinBehavior.All.txt"),
			"ALL" );

	private JoinBehavior( String sValue, String pForm )
	{
		typeValue = sValue;
		persistentForm = pForm;
	}
	
	public String toString()
	{
		return( typeValue );
	}

	public String getPersistentForm()
	{
		return( persistentForm );
	}

	/**
	 * Matches the stored token exactly, with case; null, empty or unknown input yields null, so
	 * callers must handle a missing value.
	 */
	public static JoinBehavior fromPersistentForm( String pForm )
	{
		JoinBehavior jb = null;
	
		if( pForm != null && pForm.length() > 0 )
		{
			if( pForm.equals( "MATCHING" ) ) jb = MATCHING;
			else if( pForm.equals( "ALL" ) ) jb = ALL;
		}
		
		return( jb );
	}
}
