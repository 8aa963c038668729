/*
 * Serves calls to a RemoteReader over the RMI skeleton protocol. dispatch works out which
 * operation the caller means, reads any primitive argument from the call's input stream, runs the
 * matching RemoteReader method and writes its result to the result stream. The operations array,
 * the hash table in dispatch and the switch cases all share one index order, the same order
 * RemoteReader_Stub uses when it opens calls.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteReader_Skel implements Skeleton
{
    /**
     * Signatures in index order; the switch below and the stub's newCall indices depend on this
     * order, so reordering or inserting an entry breaks both sides.
     */
    private static final Operation[] operations = {
	new Operation("void close()"),
	new Operation("void mark(int)"),
	new Operation("boolean markSupported()"),
	new Operation("int read()"),
	new Operation("char read(int)[]"),
	new Operation("boolean ready()"),
	new Operation("void reset()"),
	new Operation("long skip(long)")
    };
    
    /**
     * Checked only when the caller sends a non-negative index; it must equal the stub's
     * interfaceHash.
     */
    private static final long interfaceHash = 7080011077476563108L;
    
    public void dispatch(Remote remote, RemoteCall call, int methodNumber,
			 long hash) throws Exception
    {
	// A negative number means the caller names the method by a per-method hash instead of an
	// index. Each constant maps to one slot of operations, so a hash equal to the first constant
	// becomes 0, which is close(). An unknown hash ends the call with UnmarshalException.
	if (methodNumber < 0) {
	    if (hash == -4742752445160157748L) {
		methodNumber = 0;
	    } else if (hash == -3993559610097869507L) {
		methodNumber = 1;
	    } else if (hash == -7089082702626677323L) {
		methodNumber = 2;
	    } else if (hash == 7185478378342678703L) {
		methodNumber = 3;
	    } else if (hash == 6995422235135006021L) {
		methodNumber = 4;
	    } else if (hash == -6078373644588592097L) {
		methodNumber = 5;
	    } else if (hash == 7419395615006395270L) {
		methodNumber = 6;
	    } else if (hash == -6657565146902442675L) {
		methodNumber = 7;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // An index is accepted only together with the interface hash; any other hash raises
	    // SkeletonMismatchException.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	RemoteReader server = (RemoteReader) remote;
	switch (methodNumber) {
	case 0:		// close()
	{
	    // close() takes no arguments, so the argument stream is released before the server runs;
	    // getResultStream(true) then marks a normal return with nothing written.
	    call.releaseInputStream();
	    server.close();
	    try {
		call.getResultStream(true);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling return", ex);
	    }
	    break;
	}

	case 1:		// mark(int)
	{
	    int $param_int_1;
	    // The finally releases the argument stream whether readInt succeeds or not. A read failure
	    // becomes UnmarshalException, while a failure writing the result becomes MarshalException.
	    try {
		ObjectInput in = call.getInputStream();
		$param_int_1 = in.readInt();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    server.mark($param_int_1);
	    try {
		call.getResultStream(true);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling return", ex);
	    }
	    break;
	}

	case 2:		// markSupported()
	{
	    call.releaseInputStream();
	    boolean $result = server.markSupported();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling return", ex);
	    }
	    break;
	}

	case 3:		// read()
	{
	    call.releaseInputStream();
	    int $result = server.read();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeInt($result);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling return", ex);
	    }
	    break;
	}

	case 4:		// read(int)[]
	{
	    int $param_int_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_int_1 = in.readInt();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    // RemoteReader.read returns null at end of stream, or an array shorter than asked for.
	    // writeObject carries both, so the stub sees null for end of stream; a negative count
	    // throws IllegalArgumentException out of dispatch.
	    char[] $result = server.read($param_int_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling return", ex);
	    }
	    break;
	}

	case 5:		// ready()
	{
	    call.releaseInputStream();
	    boolean $result = server.ready();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling return", ex);
	    }
	    break;
	}

	case 6:		// reset()
	{
	    call.releaseInputStream();
	    server.reset();
	    try {
		call.getResultStream(true);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling return", ex);
	    }
	    break;
	}

	case 7:		// skip(long)
	{
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    // The count is read as a long, matching writeLong in the stub.
	    long $result = server.skip($param_long_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeLong($result);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling return", ex);
	    }
	    break;
	}

	default:
	    // Reached only by a caller-supplied index outside 0 to 7, because the hash table yields
	    // only 0 to 7.
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    public Operation[] getOperations()
    {
	// A copy is returned so callers cannot replace entries in the shared static array.
	return (Operation[]) operations.clone();
    }
    
}
