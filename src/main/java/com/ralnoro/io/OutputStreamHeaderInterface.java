/*
 * Declares a remote contract for setting one header key and value or a whole map of headers,
 * either of which may throw IllegalStateException.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface OutputStreamHeaderInterface extends Remote {
	void setHeader(String key, String value) throws IOException, IllegalStateException, RemoteException ;
	void setHeaders(Map newHeaders) throws IOException, IllegalStateException, RemoteException ;
}
