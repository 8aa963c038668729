/*
 * Declares the five output-stream calls a client can make on a remote object. Each may throw
 * IOException, which also covers RemoteException failures of the call itself.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.rmi.Remote;

/**
 * Remote interface for a com.ralnoro.io.RemoteOutputStream
 * 
 * @see com.ralnoro.io.RemoteOutputStream
 * @see com.ralnoro.io.RemoteInputStreamInterface
 */

public interface RemoteOutputStreamInterface extends Remote {

	public void write(int b) throws IOException;

	public void write(byte[] b) throws IOException;

	public void write(byte[] b, int off, int len) throws IOException;

	public void flush() throws IOException;

	public void close() throws IOException;

}
