/*
 * Stand-in for the TCPIPConnection class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TCPIPConnection;

import java.rmi.RemoteException;

/**
 * A TCP/IP connection.
 */
public class TCPIPConnectionImpl extends CMetadataImpl implements TCPIPConnection
{
	private AssociationList _domains;

	/**
	 * Constructor.
	 */
	public TCPIPConnectionImpl()
	{
		super("TCPIPConnection");
	}

	public AuthenticationDomain getDomain() throws RemoteException, MdException
	{
		return _domains == null || _domains.isEmpty() ? null : (AuthenticationDomain) _domains.get(0);
	}

	public void setDomains(AssociationList list) throws RemoteException
	{
		_domains = list;
	}

	public String getHostName() throws RemoteException
	{
		throw notYet("HostName attribute");
	}

	public String getCommunicationProtocol() throws RemoteException
	{
		throw notYet("CommunicationProtocol attribute");
	}

	public String getApplicationProtocol() throws RemoteException
	{
		throw notYet("ApplicationProtocol attribute");
	}

	public String getAuthenticationType() throws RemoteException
	{
		throw notYet("AuthenticationType attribute");
	}

	public int getPort() throws RemoteException
	{
		throw notYet("Port attribute");
	}
}
