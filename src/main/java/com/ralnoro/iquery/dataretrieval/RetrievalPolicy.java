package com.ralnoro.iquery.dataretrieval;

/**
 * How query results are retrieved: left on the server and read as needed (ONLINE, the default),
 * or copied off the server in full so the server's statement is freed at once (OFFLINE).
 */
public class RetrievalPolicy
{
	/** Results stay on the server and are read as needed. */
	public static final int ONLINE = 0;
	/** Results are copied off the server when the query has run. */
	public static final int OFFLINE = 1;
	/** Rows read in one block from offline results. */
	public static final int DEFAULT_FILE_BLOCK_SIZE = 1000;

	private int policyValue = ONLINE;

	/**
	 * Constructs the default (ONLINE) policy.
	 */
	public RetrievalPolicy()
	{
	}

	/**
	 * Sets the policy: ONLINE or OFFLINE.
	 */
	public void setPolicyValue(int policyValue)
	{
		// Any int is accepted. Only OFFLINE turns on offline copying, and every other value acts
		// like ONLINE.
		this.policyValue = policyValue;
	}

	/**
	 * Returns the offline configuration that follows from the policy.
	 */
	public OfflineResultSetConfiguration getOfflineResultSetConfiguration()
	{
		// A new configuration is made per call, and its block size is always
		// DEFAULT_FILE_BLOCK_SIZE (1000).
		return new OfflineResultSetConfiguration(policyValue == OFFLINE, DEFAULT_FILE_BLOCK_SIZE);
	}
}
