/*
 * Stand-in for the ServerContext class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.ServerContext;

/**
 * A server context.
 */
public class ServerContextImpl extends ServerComponentImpl implements ServerContext
{
	/**
	 * Constructor.
	 */
	public ServerContextImpl()
	{
		super("ServerContext");
	}
}
