/*
 * Tests the RMI wrappers for an input stream, a reader and an output stream. Each test wraps a
 * local stream in a server object, takes its stub with UnicastRemoteObject.toStub, and reads or
 * writes through that stub, for input through an adapter back to a plain stream. The finally
 * blocks unexport the server even when an assertion fails.
 */
package com.ralnoro.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import org.junit.jupiter.api.Test;

class RemoteStreamsTest {

    @Test
    void inputStreamIsReadThroughItsStub() throws Exception {
        // toStub works only on an exported object, so the RemoteInputStream constructor has to
        // export the server itself.
        RemoteInputStream server = new RemoteInputStream(new ByteArrayInputStream("remote bytes".getBytes("UTF-8")));
        try {
            Remote stub = UnicastRemoteObject.toStub(server);
            // The stub is the pregenerated RemoteInputStream_Stub class.
            assertTrue(stub instanceof RemoteInputStream_Stub);
            InputStream in = new InputStreamAdapter((RemoteInputStreamInterface) stub);
            byte[] buffer = new byte[64];
            // All 12 bytes arrive in one call, although the buffer could hold 64.
            int n = in.read(buffer, 0, buffer.length);
            assertEquals("remote bytes", new String(buffer, 0, n, "UTF-8"));
            // The -1 for end of stream passes through the stub and the adapter unchanged.
            assertEquals(-1, in.read(buffer, 0, buffer.length));
        } finally {
            // Passing true unexports the server even if a call is still in progress.
            UnicastRemoteObject.unexportObject(server, true);
        }
    }

    @Test
    void readerIsReadThroughItsStub() throws Exception {
        RemoteReader server = new RemoteReader(new StringReader("remote chars \u00e9"));
        try {
            Remote stub = UnicastRemoteObject.toStub(server);
            assertTrue(stub instanceof RemoteReader_Stub);
            Reader reader = new ReaderAdapter((RemoteReaderInterface) stub);
            char[] buffer = new char[64];
            int n = reader.read(buffer, 0, buffer.length);
            assertEquals("remote chars \u00e9", new String(buffer, 0, n));
            // read(-1) goes straight to the stub. The IllegalArgumentException thrown on the
            // server reaches the caller through RMI with its message, which names the bad count.
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> ((RemoteReaderInterface) stub).read(-1));
            assertTrue(e.getMessage().contains("-1"), e.getMessage());
        } finally {
            UnicastRemoteObject.unexportObject(server, true);
        }
    }

    @Test
    void outputStreamIsWrittenThroughItsStub() throws Exception {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        RemoteOutputStream server = new RemoteOutputStream(target);
        try {
            Remote stub = UnicastRemoteObject.toStub(server);
            assertTrue(stub instanceof RemoteOutputStream_Stub);
            RemoteOutputStreamInterface out = (RemoteOutputStreamInterface) stub;
            out.write('[');
            // Offset 1 and length 3 of "abcdef" send "bcd", so with the two brackets the target
            // ends up holding "[bcd]".
            out.write("abcdef".getBytes("UTF-8"), 1, 3);
            out.write("]".getBytes("UTF-8"));
            out.flush();
            out.close();
            // A ByteArrayOutputStream can still be read after close, so the result is checked
            // here.
            assertEquals("[bcd]", target.toString("UTF-8"));
        } finally {
            UnicastRemoteObject.unexportObject(server, true);
        }
    }
}
