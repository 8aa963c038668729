/*
 * Stand-in for the helper class of the OLAP (MDX) server's remote handle, a product not
 * available here.
 */
package com.ralnoro.iom.SASMDX;

import org.omg.CORBA.BAD_PARAM;

/**
 * Turns a remote object reference into an IMDXServer.
 */
public abstract class IMDXServerHelper
{
	/**
	 * Returns the object as an IMDXServer.
	 *
	 * @param obj the remote object; null gives null
	 * @throws BAD_PARAM if the object is not an OLAP server
	 */
	public static IMDXServer narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		// A reference that does not implement IMDXServer gets BAD_PARAM in this stub, unlike a
		// standard CORBA helper, which asks the remote object whether it is of the type and wraps
		// it in a stub.
		if (obj instanceof IMDXServer)
			return (IMDXServer)obj;
		throw new BAD_PARAM("Not an OLAP server object: " + obj.getClass().getName());
	}
}
