package com.ralnoro.io;

import com.ralnoro.text.Message;
import com.ralnoro.util.UncheckedException;

import java.io.IOException;
import java.io.Reader;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI Server to wrap a local Reader.
 *
 * @see RemoteReaderInterface
 */
public class RemoteReader extends UnicastRemoteObject
    implements RemoteReaderInterface
{
    /**
     * Caps the characters returned by one remote read(int) call, so a large request is served in
     * pieces of at most 8192 and the caller must loop until it gets null.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    /**
     * The wrapped local Reader; every remote call is passed straight to it.
     */
    private Reader is;

    /**
     * Construct a RemoteReader for a local Reader.
     *
     * @param  is local source
     * @exception  java.rmi.RemoteException  if all is not well in RMI Land.
     */
    public RemoteReader(Reader is) throws RemoteException {
        super();
        this.is = is;
    }

    /**
     * Tell the client if data is ready to be read.
     *
     * @see  Reader#ready()
     */
    public boolean ready() throws IOException {
        return is.ready();
    }

    // implements RemoteReaderInterface
    public void close() throws IOException {
        is.close();
    }

    /**
     *  Tell the remote Reader to mark a position in the stream.
     *
     *@see java.io.Reader#mark(int)
     */
    public synchronized void mark(int readAheadLimit) throws IOException {
        is.mark(readAheadLimit);
    }

    /**
     * Ask the remote Reader if it supports marking.
     *
     * @see  java.io.Reader#markSupported()
     */
    public boolean markSupported() {
        return is.markSupported();
    }

    /**
     *  Read a character from the remote Reader, returning the
     *  int value of the character (as would be returned by java.io.Reader#read()).
     *
     *@see java.io.Reader#read()
     */
    public int read() throws IOException {
        return is.read();
    }

    /**
     *  Read a character array from the remote Reader of at most the
     *  requested length (shorter if fewer characters were available).
     *
     * @param  i number of characters to read
     * @return array containing characters read from stream, or null at end of stream
     * @exception  java.io.IOException  if the local Reader fails
     */
    public char[] read(int i) throws IOException {
        // A negative count would make the array allocation below fail, so it is rejected first
        // with a localized message.
        if (i < 0) {
            String s = Message.format(RB.getResources(), "RR.negArg.ex.fmt.txt", Integer.toString(i));
            throw new IllegalArgumentException(s);
        }

        // Example: a request for 20000 gets a 8192-char buffer, and a request for 100 gets a
        // 100-char buffer. A request for 0 gets an empty buffer, so an empty array comes back
        // rather than null.
        char[] c = new char[Math.min(i, READ_CHUNK_SIZE)];
        int actual = is.read(c);
        // The local Reader signals end of stream with -1, which is mapped to null as
        // RemoteReaderInterface documents.
        if (actual < 0) {
            return null;
        }
        // Trims a short read so the array length alone tells the client how many characters
        // arrived. Example: 3000 read into a 8192 buffer returns a 3000-char array.
        if (actual < c.length) {
            char[] tmp = new char[actual];
            for (int j=0; j<actual; j++) {
                tmp[j] = c[j];
            }
            return tmp;
        }
        return c;
    }

    /**
     *  Tell the remote Reader to reset.
     *
     *@see java.io.Reader#reset()
     */
    public synchronized void reset() throws IOException {
        is.reset();
    }

    /**
     *  Tell the remote Reader to skip.
     *
     *@see java.io.Reader#skip(long)
     */
    public long skip(long i) throws IOException {
        return is.skip(i);
    }

    /**
     * Acquires a suitable Reader (local or remote) from a
     * ReaderProviderInterface.  Tries ReaderProviderInterface#getReader(Object)
     * first and falls back to ReaderProviderInterface#getRemoteReader(Object)
     * if the Reader cannot be unmarshalled.
     *
     * @param   rpi  "Factory" for Readers
     * @param   data parameter for the ReaderProviderInterface
     * @return  a Reader
     */
    public static Reader getReader(
        ReaderProviderInterface rpi,
        Object data)
        throws IOException, RemoteException {
        Reader is = null;
        // Asks for a Reader that can be serialized to this side first. If it cannot be
        // unmarshalled, a remote wrapper is used instead and each call then crosses the network.
        try {
            is = rpi.getReader(data);
        } catch (java.rmi.UnmarshalException me) {
            RemoteReaderInterface rri  = rpi.getRemoteReader(data);
            is = new RemoteReader.Proxy(rri);
        }
        return is;
    }

    /**
     * A class that implements the Reader interface in terms of the
     * RemoteReaderInterface.
     */
    private static class Proxy
        extends Reader
    {
        private RemoteReaderInterface reader;

        public Proxy(RemoteReaderInterface rri) {
            reader = rri;
        }

        public boolean ready() throws IOException {
            return reader.ready();
        }

        public void close() throws IOException {
            reader.close();
        }

        public synchronized void mark(int readAheadLimit) throws IOException {
            reader.mark(readAheadLimit);
        }
        public boolean markSupported() {
            // Reader.markSupported declares no checked exception, so a RemoteException is wrapped
            // in an unchecked one.
            try {
                return reader.markSupported();
            } catch (RemoteException re) {
                String s = RB.getStringResource("RCOM.wrapCheck.ex.txt");
                throw new UncheckedException(re, s);
            }
        }
        public int read() throws IOException {
            return reader.read();
        }
        public int read(char[] cbuf) throws IOException {
            // The server never returns more than the length asked for, so copying from index 0
            // stays inside cbuf.
            char[] chars = reader.read(cbuf.length);
            if (chars == null) {
                return -1;
            }
            for (int i=0; i<chars.length; i++) {
                cbuf[i] = chars[i];
            }
            return chars.length;
        }
        public int read(char[] cbuf, int off, int len) throws IOException {
            // Only len is sent; off is applied while copying, so chars.length never exceeds len
            // and the copy stays inside cbuf.
            char[] chars = reader.read(len);
            if (chars == null) {
                return -1;
            }
            for (int i=0; i<chars.length; i++) {
                cbuf[off++] = chars[i];
            }
            return chars.length;
        }
        public synchronized void reset() throws IOException {
            reader.reset();
        }
        public long skip(long n) throws IOException {
            return reader.skip(n);
        }
    }
}
