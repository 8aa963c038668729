package com.ralnoro.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;

/**
 * This classes transparently extends the InputStream outlined by RemoteInputStream to just another java.io.InputStream stream. 
 * It enables applets to access any InputStream derived class inside an application server. 
 *
 * @see com.ralnoro.io.RemoteInputStream
 * @see com.ralnoro.io.RemoteInputStreamInterface
 */
public class InputStreamAdapter extends InputStream implements java.io.Serializable {
	/**
	 * Fixed so serialized forms stay compatible across builds of this class.
	 */
	static final long serialVersionUID = 4866449630932653718L;
	private RemoteInputStreamInterface remoteInputStream;
	
	/**
	 * @param in	InputStream to be made available remotely
	*/
	public InputStreamAdapter(InputStream in) throws java.rmi.RemoteException {
		// Wraps the local stream in a RemoteInputStream so it can be reached over RMI.
		this(new RemoteInputStream(in));
	}

	/**
	 * @param in	interface to access a remote InputStream
	*/
	public InputStreamAdapter(RemoteInputStreamInterface in) {
		remoteInputStream = in;
	}

	/* 
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		return remoteInputStream.available();
	}

	/* 
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException {
		remoteInputStream.close();
	}

	/* 
	 * @see java.io.InputStream#mark(int)
	 */
	public synchronized void mark(int readAheadLimit) {
		try {
			remoteInputStream.mark(readAheadLimit);
		} catch (java.rmi.RemoteException e) {
			// mark and markSupported cannot throw checked exceptions, so the RMI failure is
			// wrapped unchecked.
			throw new UndeclaredThrowableException(e);
 		}
	}

	/* 
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported() {
		try {
			return remoteInputStream.markSupported();
		} catch (java.rmi.RemoteException e) {
			throw new UndeclaredThrowableException(e);
 		}
	}

	/* 
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		return remoteInputStream.read();
	}

	/* 
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] b) throws IOException {
		// The remote side returns a fresh array of at most b.length bytes, or null at end of
		// stream.
		byte[] byteArray = remoteInputStream.read(b.length);
		if ( byteArray == null ) {
			return -1;				
		} else {
			// An empty returned array gives 0 here rather than -1.
			System.arraycopy(byteArray, 0, b, 0, byteArray.length);
			return byteArray.length;
		}
	}

	/* 
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		// Bytes are copied starting at off; len bounds what the remote side may return.
		byte[] byteArray = remoteInputStream.read(len);
		if ( byteArray == null ) {
			return -1;				
		} else {
			System.arraycopy(byteArray, 0, b, off, byteArray.length);
			return byteArray.length;
		}
	}

	/* 
	 * @see java.io.InputStream#reset()
	 */
	public synchronized void reset() throws IOException {
		remoteInputStream.reset();
	}

	/* 
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long n) throws IOException {
		return remoteInputStream.skip(n);
	}
}
