package com.ralnoro.io;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Server side of a remote byte stream for writing; the wrapped stream is transient and stays on
 * the server.
 *
 * @see com.ralnoro.io.RemoteInputStream
 */
public class RemoteOutputStream extends UnicastRemoteObject implements RemoteOutputStreamInterface
{
     /**
      * Callers reach this object through its RMI stub, and every call is forwarded to this
      * server-side stream.
      */
     private transient OutputStream os;
     public RemoteOutputStream(OutputStream os) throws RemoteException
     {
          // The UnicastRemoteObject constructor exports this object and throws RemoteException
          // when export fails.
          super();
          this.os = os;
     }

     /**
      * Each call is one remote round trip, so writing single bytes costs one round trip per byte.
      */
     public void write(int b) throws IOException
     {
          os.write(b);
     }

     public void write(byte[] b) throws IOException
     {
          os.write(b);
     }

     public void write(byte[] b, int off, int len) throws IOException
     {
          os.write(b, off, len);
     }

     public void flush() throws IOException
     {
          os.flush();
     }

     public void close() throws IOException
     {
          os.close();
     }
}
