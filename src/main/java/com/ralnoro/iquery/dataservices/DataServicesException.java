package com.ralnoro.iquery.dataservices;

import com.ralnoro.util.ChainedException;

/**
 * Thrown when a data service fails. The reason code says how: FAILED, or one of the two codes
 * by which verify reports an expression that runs but deserves a note.
 */
public class DataServicesException extends ChainedException
{
	/** The service failed; for verify, the expression does not run. */
	public static final int FAILED = 0;
	/** The expression runs; the server returned a note (warning) with it. */
	public static final int VALID_WITH_NOTE = -1;
	/** The expression runs but gives values of another type than the expression declares. */
	public static final int TYPE_CHANGE = -2;

	/**
	 * FAILED is 0 and both codes for an expression that runs are negative, so a code below 0 means
	 * the expression ran.
	 */
	private int reasonCode;

	/**
	 * Constructor.
	 * @param cause the underlying exception, or null
	 * @param message description
	 * @param reasonCode FAILED, VALID_WITH_NOTE or TYPE_CHANGE
	 */
	public DataServicesException(Throwable cause, String message, int reasonCode)
	{
		// The cause may be null, as it is for a type change.
		super(cause, message);
		this.reasonCode = reasonCode;
	}

	/**
	 * Returns the reason code: FAILED, VALID_WITH_NOTE or TYPE_CHANGE.
	 */
	public int getReasonCode()
	{
		return reasonCode;
	}
}
