/*
 * Six join kinds, NONE, INNER, LEFT, RIGHT, FULL and CROSS, held as fixed instances with a private
 * constructor so they can be compared by identity. Each keeps two strings: display text loaded
 * from the resource bundle when the class initializes, which toString returns, and an uppercase
 * token for storage, which getPersistentForm returns and fromPersistentForm maps back.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

/**
 * These constants define the possible types of a join.
 */
public class JoinType {
    public final static JoinType NONE =
    	new JoinType(IQMetadataResourceBundle.getStringResource("JoinType.None.txt"),
		     "NONE");
    public final static JoinType INNER =
    	new JoinType(IQMetadataResourceBundle.getStringResource("JoinType.Inner.txt"),
		     "INNER");
    public final static JoinType LEFT =
    	new JoinType(IQMetadataResourceBundle.getStringResource("JoinType.Left.txt"),
		     "LEFT");
    public final static JoinType RIGHT =
    	new JoinType(IQMetadataResourceBundle.getStringResource("JoinType.Right.txt"),
		     "RIGHT");
    public final static JoinType FULL =
    	new JoinType(IQMetadataResourceBundle.getStringResource("JoinType.Full.txt"),
		     "FULL");
    public final static JoinType CROSS =
    	new JoinType(IQMetadataResourceBundle.getStringResource("JoinType.Cross.txt"),
		     "CROSS");

    /**
     * Unlike persistentForm, this value comes from the resource bundle, so fromPersistentForm
     * never matches against it.
     */
    private String typeValue;
    private String persistentForm;

    private JoinType( String sValue, String pForm ) {
	typeValue = sValue;
	persistentForm = pForm;
    }
	
    public String toString() {
	return( typeValue );
    }

    public String getPersistentForm() {
	return( persistentForm );
    }

    /**
     * Compares the token against each constant's form in turn, with exact case: "LEFT" yields
     * LEFT, but "left", "OUTER", an empty string or null yield null, which callers must check.
     */
    public static JoinType fromPersistentForm( String pForm ) {
	JoinType jt = null;
	
	if( pForm != null && pForm.length() > 0 ) {
	    if( pForm.equals( "NONE" ) )
		jt = NONE;
	    else if( pForm.equals( "INNER" ) )
		jt = INNER;
	    else if( pForm.equals( "LEFT" ) )
		jt = LEFT;
	    else if( pForm.equals( "RIGHT" ) )
		jt = RIGHT;
	    else if( pForm.equals( "FULL" ) )
		jt = FULL;
	    else if( pForm.equals( "CROSS" ) )
		jt = CROSS;
	}
	
	return( jt );
    }
}
