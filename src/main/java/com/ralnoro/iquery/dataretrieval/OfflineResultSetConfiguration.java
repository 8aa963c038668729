package com.ralnoro.iquery.dataretrieval;

/**
 * Says whether query results are copied off the server (offline) and in blocks of what size
 * they are read.
 */
public class OfflineResultSetConfiguration
{
	private boolean enabled;
	/**
	 * The block size is not checked here. Both fields are set only in the constructor.
	 */
	private int fileBlockSize;

	/**
	 * Constructor.
	 * @param enabled whether results are copied off the server
	 * @param fileBlockSize number of rows read in one block
	 */
	public OfflineResultSetConfiguration(boolean enabled, int fileBlockSize)
	{
		this.enabled = enabled;
		this.fileBlockSize = fileBlockSize;
	}

	/**
	 * Returns whether results are copied off the server.
	 */
	public boolean isOfflineResultSetsEnabled()
	{
		return enabled;
	}

	/**
	 * Returns the number of rows read in one block.
	 */
	public int getFileBlockSize()
	{
		return fileBlockSize;
	}
}
