package com.ralnoro.io;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;

/**
 * This a remote interface that can provide a remote input stream reference.
 *
 */
public interface InputStreamProviderInterface extends Remote {

    /**
    * Called to determine if an input stream is available
    * @return null if not available or an object identifying the input stream
    */
	public Object hasInputStream() throws UnmarshalException, RemoteException;

	/**
	* Called to open an input stream; returns a standard input stream.
    * @param o object identifier
    * @return the input stream
	*/
	public InputStream getInputStream(Object o) throws UnmarshalException, IOException, RemoteException;

	/**
	* Called to open a remote input stream; returns a handle to a RemoteInputStream.
    * @param o object identifier
    * @return remote interface of RemoteInputStream
	*/
	public RemoteInputStreamInterface getRemoteInputStream(Object o) throws IOException, RemoteException;

}
