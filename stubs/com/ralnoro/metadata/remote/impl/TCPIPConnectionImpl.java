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
 * A TCP/IP connection to a server.
 */
public class TCPIPConnectionImpl extends CMetadataImpl implements TCPIPConnection
{
	/**
	 * Constructor.
	 */
	public TCPIPConnectionImpl()
	{
		super("TCPIPConnection");
	}

	public String getHostName() throws RemoteException
	{
		return getAttribute("HostName");
	}

	public String getCommunicationProtocol() throws RemoteException
	{
		return getAttribute("CommunicationProtocol");
	}

	public String getApplicationProtocol() throws RemoteException
	{
		return getAttribute("ApplicationProtocol");
	}

	public String getAuthenticationType() throws RemoteException
	{
		return getAttribute("AuthenticationType");
	}

	public int getPort() throws RemoteException
	{
		return getIntAttribute("Port");
	}

	public AuthenticationDomain getDomain() throws RemoteException, MdException
	{
		return (AuthenticationDomain) getSingle("Domain");
	}

	public void setDomains(AssociationList list) throws RemoteException
	{
		setAssociation("Domain", list);
	}
}
