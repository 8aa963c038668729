/*
 * Presents a remote reader as an ordinary local Reader by forwarding each call to a
 * RemoteReaderInterface; a local Reader passed in is first wrapped in a RemoteReader. The class is
 * Serializable, so the adapter can be passed by value while the reads still go to the remote side.
 */
package com.ralnoro.io;

import com.ralnoro.util.UncheckedException;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.rmi.RemoteException;

public class ReaderAdapter extends Reader implements Serializable {
	static final long serialVersionUID = -6501975424007685167L;
	private RemoteReaderInterface reader;
 
	public ReaderAdapter(Reader reader) throws RemoteException 
	{
		this(new RemoteReader(reader));
	}

	public ReaderAdapter(RemoteReaderInterface reader) 
	{
		this.reader = reader;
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

	/**
	 * Reader.markSupported cannot throw checked exceptions, so a RemoteException is rethrown
	 * unchecked with a resource message.
	 */
	@Override
	public boolean markSupported() {
		try {
			return reader.markSupported();
		} catch (RemoteException e) {
			throw new UncheckedException(e, RB.getStringResource("RCOM.wrapCheck.ex.txt"));
		}
	}

	public int read() throws IOException {
		return reader.read();
	}

	/**
	 * The remote side returns a new array rather than filling the caller's, so its contents are
	 * copied in; null means end of stream, and the array length is the count read.
	 */
	public int read(char[] cbuf) throws IOException {
		char[] tempbuf = reader.read(cbuf.length);
		if (tempbuf == null)
			return -1;
		System.arraycopy(tempbuf, 0, cbuf, 0, tempbuf.length);
		return tempbuf.length;
	}

	/**
	 * Asks for len characters and copies them at off; the reply may be shorter, so its length is
	 * returned.
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		char[] tempbuf = reader.read(len);
		if (tempbuf == null)
			return -1;
		System.arraycopy(tempbuf, 0, cbuf, off, tempbuf.length);
		return tempbuf.length;
	}

	public synchronized void reset() throws IOException {
		reader.reset();
	}

	public long skip(long n) throws IOException {
		return reader.skip(n);
	}

}
