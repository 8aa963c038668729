/*
 * Two-value enumeration of whether two instances of a table may be joined: ALLOWED or PROHIBITED.
 * toString gives localized text from the resource bundle, and getPersistentForm gives the fixed
 * token that fromPersistentForm maps back. The private constructor keeps these as the only
 * instances, so identity comparison works.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

/**
 * These constants define the possible relationships between two instances of
 * an InformationMap table.
 */
public class JoinRelationshipType {
    public final static JoinRelationshipType ALLOWED =
    	new JoinRelationshipType(IQMetadataResourceBundle.getStringResource("JoinRelationshipType.Allowed.txt"), "ALLOWED");
    public final static JoinRelationshipType PROHIBITED =
    	new JoinRelationshipType(IQMetadataResourceBundle.getStringResource("JoinRelationshipType.Prohibited.txt"), "PROHIBITED");

    private String typeValue;
    private String persistentForm;

    private JoinRelationshipType( String sValue, String pForm ) {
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
     * Looks up the stored token with exact case: "PROHIBITED" returns PROHIBITED, while
     * "prohibited", an empty string, null or any other text returns null rather than throwing.
     */
    public static JoinRelationshipType fromPersistentForm( String pForm ) {
	JoinRelationshipType jrt = null;
	
	if( pForm != null && pForm.length() > 0 ) {
	    if( pForm.equals( "ALLOWED" ) )
		jrt = ALLOWED;
	    else if( pForm.equals( "PROHIBITED" ) )
		jrt = PROHIBITED;
	}
	
	return( jrt );
    }
}
