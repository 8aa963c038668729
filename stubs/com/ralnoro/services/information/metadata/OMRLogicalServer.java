/*
 * Stand-in for the logical server metadata object of the platform information service's client
 * API (a product not available here).
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.LogicalServer;

import java.rmi.RemoteException;

/**
 * A metadata object wrapping a logical server of a metadata repository server.
 */
public class OMRLogicalServer extends Metadata
{
	/**
	 * Constructor.
	 * @param server the repository's logical server
	 */
	public OMRLogicalServer(LogicalServer server) throws RemoteException
	{
		super(server);
	}
}
