package com.ralnoro.iquery.metadata;

/**
 * <code>MetadataNotDeletableException</code> is an Exception used
 * to indicate that a metadata node cannot be deleted.
 */
public class MetadataNotDeletableException extends MetadataException {
    
    // Reasons it cannot be deleted.
    
    /**
     * unknown reason, introspect the message for more details
     */
    public final static int REASON_IS_UNKNOWN = 0;
    
    /**
     * Folders must be empty before they can be deleted
     */
    public final static int REASON_FOLDER_NOT_EMPTY = 1;
    
    /** holds the reason for this exception. One of the enum-style "static final
    * int's above. Defaults to REASON_IS_UNKNOWN.
    */
    int reason = 0;
    
    /**
     * Create a new <code>MetadataNotDeletableException</code> specifying details of the 
     * reason (of type <code>int</code>) and a string.
     *
     * @param sMessage the error message explaining why it cannot be deleted.
     * @param reason reason code. One of the enum-style "static final int's
     * above. Pass REASON_IS_UNKNOWN if you don't have specifics.
     */
    public MetadataNotDeletableException( String sMessage, int reason) {
	// The reason code is kept separately from the message, so callers can branch on getReason()
	// without parsing text.
	super(sMessage);
	// The value is not checked against the REASON_ constants, so any int passed in is returned
	// unchanged by getReason().
	this.reason = reason;
    }
    /**
     * Get the reason the MetadataNode is not deletable; or unknown if one was not
     * given when this exception was instantiated.
     *
     * @return int, the reason the object is not deletable. One of the enum-style 
     * "static final int's
     */
    public int getReason() {
	return reason;
    }
};
