/*
 * Declares a remote contract for obtaining a reader keyed by a caller-supplied object, either as a
 * Reader or as a remote reader handle.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.io.Reader;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;

public interface ReaderProviderInterface extends Remote {
	public Object hasReader() throws UnmarshalException, RemoteException ;
	public Reader getReader(Object obj) throws UnmarshalException, IOException, RemoteException ;
	
	public RemoteReaderInterface getRemoteReader(Object obj) throws IOException, RemoteException ;

}
