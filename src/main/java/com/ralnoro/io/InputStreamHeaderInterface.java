package com.ralnoro.io;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * This a remote interface that enables applets to access
 * the header attributes of a fetched resource.
 *
 * @see java.rmi.Remote
 * @see java.rmi.RemoteException
 */
public interface InputStreamHeaderInterface extends Remote {
	/**
	*@return Character encoding of the content
	*@throws IOException The URL was unreachable
	*@throws RemoteException RMI was broken
	*/
	public String getCharacterEncoding() throws IOException, RemoteException;
	/**
	*@return Value of the content-type header
	*@throws IOException The URL was unreachable
	*@throws RemoteException RMI was broken
	*/
	public String getContentType() throws IOException, RemoteException;
	/**
	*@return Value of the content-encoding header
	*@throws IOException The URL was unreachable
	*@throws RemoteException RMI was broken
	*/
	public String getContentEncoding() throws IOException, RemoteException;
	/**
	*@return Value of the specified header
	*@param name Name of the header
	*@param Default value to return if the header wasn't set
	*@throws IOException The URL was unreachable
	*@throws RemoteException RMI was broken
	*/
	public int getHeaderFieldInt(String name, int Default) throws IOException, RemoteException;
	/**
	*@return Value of the specified header
	*@param name Name of the header
	*@param Default value to return if the header wasn't set
	*@throws IOException The URL was unreachable
	*@throws RemoteException RMI was broken
	*/
	public long getHeaderFieldDate(String name, long Default) throws IOException, RemoteException;
	/**
	*@return Map of all headers that were returned
	*@throws IOException The URL was unreachable
	*@throws RemoteException RMI was broken
	*/
	public Map  getHeaders() throws IOException, RemoteException;
	/**
	*@return True if the header is available
	*@throws RemoteException RMI was broken
	*/
	public boolean headerAvailable() throws RemoteException;
}
