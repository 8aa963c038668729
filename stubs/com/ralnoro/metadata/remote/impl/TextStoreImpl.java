/*
 * Stand-in for the TextStore class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.TextStore;

import java.rmi.RemoteException;

/**
 * A stored text.
 */
public class TextStoreImpl extends CMetadataImpl implements TextStore
{
	/**
	 * Constructor.
	 */
	public TextStoreImpl()
	{
		super("TextStore");
	}

	public String getStoredText() throws RemoteException
	{
		return getAttribute("StoredText");
	}

	public void setStoredText(String value) throws RemoteException
	{
		setValue("StoredText", value);
	}
}
