/*
 * Stand-in for the server context type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A server context: the application server that logical servers belong to.
 */
public interface ServerContext extends ServerComponent
{
}
