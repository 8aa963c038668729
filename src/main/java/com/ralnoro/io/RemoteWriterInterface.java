/*
 * Declares the remote operations for writing characters: write overloads in the style of
 * java.io.Writer, plus close and flush. Each method declares only IOException, which also covers
 * RemoteException because RemoteException extends IOException.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.rmi.Remote;

/**
 * RMI Interface for remotely writing to a Writer.
 */

public interface RemoteWriterInterface
    extends Remote
{
    public void write(int c) throws IOException;
    public void write(char[] c) throws IOException;
    public void write(char[] c, int i, int j) throws IOException;    
    public void write(String c) throws IOException;
    public void write(String c, int i, int j) throws IOException;    
    public void close() throws IOException;
    public void flush() throws IOException;

}
