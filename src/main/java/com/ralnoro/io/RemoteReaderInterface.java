package com.ralnoro.io;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI Interface for remotely reading a Reader.
 *
 * @see RemoteReader
 * @see RemoteWriterInterface
 *
 */

public interface RemoteReaderInterface
    extends Remote
{
    /**
     * Tell the client if data is ready to be read.
     *
     * @see java.io.Reader#ready()
     */
    public boolean ready() throws IOException, RemoteException;

    /**
     * Close the local Reader.
     *
     * @exception  java.io.IOException  if the local Reader fails
     */
    public void close() throws IOException, RemoteException;

    /**
     * Mark a position in the local Reader.
     *
     * @see java.io.Reader#mark(int)
     */
    public void mark(int i)  throws IOException, RemoteException;

    /**
     * Does the local Reader support marking?
     *
     * @see java.io.Reader#markSupported()
     */
    public boolean markSupported() throws RemoteException;

    /**
     * Read a character from the wrapped Reader, returning the
     * value that would be returned from an equivalent call to the
     * local Reader.
     *
     * @return int code of character read from Reader or -1 if EOF
     * @exception  java.io.IOException  if the local Reader fails
     * @see java.io.Reader#read()
     */
    public int read()  throws IOException, RemoteException;

    /**
     * Read characters from the wrapped local Reader into a
     * new character array of the given length.
     *
     * @param i number of characters to read from Reader
     * @return array containing characters read from Reader or null if EOF
     * @exception  java.io.IOException  if the local Reader fails
     */
    public char[] read(int i) throws IOException, RemoteException;

    /**
     * Reset the local Reader.
     *
     * @see java.io.Reader#reset()
     */
    public void reset() throws IOException, RemoteException;

    /**
     * Skip i characters in the local Reader.
     *
     * @see java.io.Reader#skip(long)
     */
    public long skip(long i) throws IOException, RemoteException;


}
