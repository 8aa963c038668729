/*
 * Stand-in for the LogicalServer class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.LogicalServer;

/**
 * A logical server.
 */
public class LogicalServerImpl extends ServerComponentImpl implements LogicalServer
{
	/**
	 * Constructor.
	 */
	public LogicalServerImpl()
	{
		super("LogicalServer");
	}
}
