/*
 * Stand-in for the connection factory configuration of the platform connection service's
 * client API (a product not available here).
 */
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.information.metadata.OMRLogicalServer;

/**
 * Names the logical server a connection factory connects to.
 */
public class PlatformConnectionFactoryConfiguration
{
	private OMRLogicalServer server;

	/**
	 * Constructor.
	 * @param server the logical server, with its repository set
	 */
	public PlatformConnectionFactoryConfiguration(OMRLogicalServer server)
	{
		this.server = server;
	}

	/**
	 * Returns the logical server this configuration names.
	 */
	public OMRLogicalServer getLogicalServer()
	{
		return server;
	}
}
