/*
 * Stand-in for the TCP/IP connection type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * The host and port through which a server is reached, and the authentication domain it uses.
 */
public interface TCPIPConnection extends Root
{
	public String getHostName() throws RemoteException;
	public String getCommunicationProtocol() throws RemoteException;
	public String getApplicationProtocol() throws RemoteException;
	public String getAuthenticationType() throws RemoteException;
	public int getPort() throws RemoteException;
	public AuthenticationDomain getDomain() throws RemoteException, MdException;
	public void setDomains(AssociationList list) throws RemoteException;
}
