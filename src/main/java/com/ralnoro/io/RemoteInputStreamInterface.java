/*
 * Mirrors InputStream as a remote interface; read(int) returns a byte array because RMI passes
 * arrays by value and cannot fill the caller's buffer.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteInputStreamInterface extends Remote
{
     public int available() throws IOException;
     public void close() throws IOException;
     public void mark(int readlimit) throws RemoteException;
     public boolean markSupported() throws RemoteException;
     public int read() throws IOException;
     public byte[] read(int i) throws IOException;
     public void reset() throws IOException;
     public long skip(long n) throws IOException;
}
