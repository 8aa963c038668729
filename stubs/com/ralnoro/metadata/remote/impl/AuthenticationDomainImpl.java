/*
 * Stand-in for the AuthenticationDomain class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * An authentication domain holding logins.
 */
public class AuthenticationDomainImpl extends CMetadataImpl implements AuthenticationDomain
{
	/**
	 * Constructor.
	 */
	public AuthenticationDomainImpl()
	{
		super("AuthenticationDomain");
	}

	public AssociationList getLogins() throws RemoteException, MdException
	{
		return getAssociation("Logins");
	}
}
