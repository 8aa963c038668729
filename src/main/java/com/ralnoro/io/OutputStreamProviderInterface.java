/*
 * Declares a remote contract for obtaining an output stream keyed by a caller-supplied object,
 * either as a stream object or as a remote stream handle; getOutputStream declares
 * UnmarshalException.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;

public interface OutputStreamProviderInterface extends Remote {
	public Object hasOutputStream() throws UnmarshalException, RemoteException ;
	public OutputStream getOutputStream(Object obj) throws UnmarshalException, IOException, RemoteException ;
	
	public RemoteOutputStreamInterface getRemoteOutputStream(Object obj) throws IOException, RemoteException ;

}
