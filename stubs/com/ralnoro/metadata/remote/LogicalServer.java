/*
 * Stand-in for the logical server type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A logical server: the servers of one kind that a server context groups.
 */
public interface LogicalServer extends ServerComponent
{
}
