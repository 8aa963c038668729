/*
 * Stand-in for the text store type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A text whose contents are stored in the repository.
 */
public interface TextStore extends Text
{
	public String getStoredText() throws RemoteException;
	public void setStoredText(String text) throws RemoteException;
}
