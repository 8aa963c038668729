/*
 * Stand-in for the stored process service object of the platform stored process service's
 * client API (a product not available here).
 */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.entities.AttributeDescriptorInterface;

import java.rmi.RemoteException;

/**
 * Runs a stored process in a session.
 */
public interface StoredProcessServiceObjectInterface
{
	/**
	 * Returns the descriptions of the stored process's parameters.
	 */
	AttributeDescriptorInterface[] getParameters() throws RemoteException;
}
