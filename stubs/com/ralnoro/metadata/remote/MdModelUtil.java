/*
 * Stand-in for the model helpers of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * Helpers that work on repository objects.
 */
public class MdModelUtil
{
	/**
	 * Returns the LIBNAME statement through which a server reaches the tables of a library.
	 * @param library the library
	 * @param full true for the whole statement with its options
	 * @return the LIBNAME statement
	 */
	public static String accessPath(SASLibrary library, boolean full) throws RemoteException, MdException
	{
		throw new UnsupportedOperationException("LIBNAME statements of repository libraries are not available in this stand-in yet");
	}
}
