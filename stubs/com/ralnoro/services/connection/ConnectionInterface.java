/*
 * Stand-in for the connection interface of the platform connection service's client API (a
 * product not available here).
 */
package com.ralnoro.services.connection;

/**
 * An open connection to a server.
 */
public interface ConnectionInterface
{
	/**
	 * Returns the server's handle, to be narrowed to the server's interface.
	 */
	org.omg.CORBA.Object getObject();
}
