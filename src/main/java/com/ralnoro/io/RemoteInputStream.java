/*
 * Lets an InputStream be read across RMI. On the owning side, RemoteInputStream is an exported
 * object that forwards each call to the wrapped stream. Its read(int) returns a fresh array of at
 * most 8192 bytes, trimmed to the bytes actually read, or null at end of stream. On the calling
 * side, getInputStream first asks the provider for the stream itself. If that reply cannot be
 * unmarshalled, it asks for a remote handle instead and wraps it in Proxy, a local InputStream
 * that copies each returned chunk into the caller's buffer.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteInputStream extends UnicastRemoteObject implements RemoteInputStreamInterface
{
     /**
      * Caps each remote read, so a large request such as read(20000) allocates and sends at most
      * 8192 bytes per call.
      */
     private static final int MAX_READ_CHUNK = 8192;

     /**
      * Transient because only the exported stub travels to callers; the real stream stays with
      * this object.
      */
     private transient InputStream is;
     public RemoteInputStream(InputStream is) throws RemoteException
     {
          super();
          this.is = is;
     }

     public int available() throws IOException
     {
          return is.available();
     }

     public void close() throws IOException
     {
          is.close();
     }

     public synchronized void mark(int readlimit)
     {
          is.mark(readlimit);
     }

     public boolean markSupported()
     {
          return is.markSupported();
     }

     public int read() throws IOException
     {
          return is.read();
     }

     /**
      * A negative size is rejected before allocation, since new byte[] with a negative length
      * would throw a different exception.
      */
     public byte[] read(int i) throws IOException
     {
          if (i < 0) throw new IndexOutOfBoundsException();
          byte[] tempbuf = new byte[Math.min(i, MAX_READ_CHUNK)];
          int numread = is.read(tempbuf);
          // A null reply stands for end of stream, because an array cannot carry the -1 that
          // InputStream.read returns.
          if (numread < 0) return null;
          // Trims short reads, so the array length alone tells the caller the count: if 8192 bytes
          // were asked for and 100 were read, a 100-byte array is returned.
          if (numread < tempbuf.length)
          {
               byte[] b = new byte[numread];
               for (int l = 0 ; l < numread ; l++)
                    b[l] = tempbuf[l];
               return b;
          }
          return tempbuf;
     }

     public synchronized void reset() throws IOException
     {
          is.reset();
     }

     public long skip(long n) throws IOException
     {
          return is.skip(n);
     }

     /**
      * Tries to get the stream by value first; an UnmarshalException means the reply could not be
      * rebuilt locally, so reads go through a remote handle instead.
      */
     public static InputStream getInputStream(InputStreamProviderInterface delegate, Object logon) throws IOException, RemoteException
     {
          try
          {
               return delegate.getInputStream(logon);
          }
          catch (UnmarshalException ue)
          {
               return new Proxy(delegate.getRemoteInputStream(logon));
          }
     }

     private static class Proxy extends InputStream
     {
          private transient RemoteInputStreamInterface is;

          public Proxy(RemoteInputStreamInterface is)
          {
               this.is = is;
          }
          public int available() throws IOException
          {
               return is.available();
          }
          public void close() throws IOException
          {
               is.close();
          }
          /**
           * InputStream.mark cannot throw checked exceptions, so a RemoteException is rethrown
           * wrapped in UndeclaredThrowableException; markSupported below does the same.
           */
          public synchronized void mark(int readlimit)
          {
               try
               {
                    is.mark(readlimit);
               }
               catch (RemoteException re)
               {
                    throw new UndeclaredThrowableException(re);
               }
          }
          public boolean markSupported()
          {
               try
               {
                    return is.markSupported();
               }
               catch (RemoteException re)
               {
                    throw new UndeclaredThrowableException(re);
               }
          }
          public int read() throws IOException
          {
               return is.read();
          }
          /**
           * Requests b.length bytes and copies the reply into the start of b; the reply may be
           * shorter, so its length is returned.
           */
          public int read(byte[] b) throws IOException
          {
               byte[] tempbuf = is.read(b.length);
               if (tempbuf == null) return -1;
               for (int l = 0 ; l < tempbuf.length ; l++)
                    b[l] = tempbuf[l];
               return tempbuf.length;
          }
          /**
           * Copies the reply starting at off and returns its length, which can be less than len.
           */
          public int read(byte[] b, int off, int len) throws IOException
          {
               byte[] tempbuf = is.read(len);
               if (tempbuf == null) return -1;
               int offset = off;
               for (int l = 0 ; l < tempbuf.length ; l++)
                    b[offset++] = tempbuf[l];
               return tempbuf.length;
          }
          public synchronized void reset() throws IOException
          {
               is.reset();
          }
          public long skip(long n) throws IOException
          {
               return is.skip(n);
          }
     }
}
