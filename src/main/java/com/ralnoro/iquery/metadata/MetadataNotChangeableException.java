/*
 * Unchecked exception reporting that metadata cannot be changed, carrying a reason code from the
 * constants below, unknown by default.
 */
package com.ralnoro.iquery.metadata;

public class MetadataNotChangeableException extends RuntimeException {

    public final static int REASON_IS_UNKNOWN   = 0;
    public final static int REASON_IS_READ_ONLY = 1;

    int reason = 0;
    
    public MetadataNotChangeableException( String sMessage, int reason ) {
	super(sMessage);
	this.reason = reason;
    }
    
    public int getReason() { return reason; }
};
