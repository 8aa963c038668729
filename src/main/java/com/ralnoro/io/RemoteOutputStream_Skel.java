/*
 * Server-side dispatcher that receives one call and works out which output-stream method it names.
 * It reads that method's arguments from the call, runs the method on the target object and signals
 * a normal return. A caller either gives a negative method number plus a per-method hash, which is
 * mapped to a number, or gives a non-negative number, which is accepted only with the matching
 * interface hash. The numbers follow the operations table, in the same order the output stub uses,
 * so the two must change together.
 */
package com.ralnoro.io;

import java.io.ObjectInput;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteOutputStream_Skel
		implements java.rmi.server.Skeleton {

	/**
	 * An entry's position in this table is the method number that dispatch switches on.
	 */
	private static final Operation[] operations = {
			new Operation("void close()"),
			new Operation("void flush()"),
			new Operation("void write(int)"),
			new Operation("void write(byte[])"),
			new Operation("void write(byte[], int, int)") };
	
	/**
	 * Must equal the stub's interfaceHash; a numbered call carrying any other value is rejected.
	 */
	private static final long interfaceHash = 6255275682917294964L;

	public void dispatch(Remote remote, RemoteCall remoteCall, int methodNumber, long hash)
			throws Exception {
		// For example, a call with number -1 and hash 5055409455670303531L becomes method number
		// 1, void flush(). An unknown hash fails with UnmarshalException.
		if (methodNumber < 0) {
			if (hash == -4742752445160157748L) {
				methodNumber = 0;
			} else
			if (hash == 5055409455670303531L) {
				methodNumber = 1;
			} else
			if (hash == 1985515759536595603L) {
				methodNumber = 2;
			} else
			if (hash == 3094630799168190275L) {
				methodNumber = 3;
			} else
			if (hash == -6591990517308001897L) {
				methodNumber = 4;
			} else {
				throw new UnmarshalException("invalid method hash");
			}
		} else {
			if (hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}

		// Fails with ClassCastException if the dispatched object is not a RemoteOutputStream.
		RemoteOutputStream castedRemoteOutputStream = (RemoteOutputStream) remote;
		switch (methodNumber) {
			case 0:
				// void close()
			{
				// There are no arguments to read, so the input stream is released at once, before
				// the method runs.
				remoteCall.releaseInputStream();
				castedRemoteOutputStream.close();
				try {
					// true marks a normal return. Nothing is written after it because the method
					// is void.
					remoteCall.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				

			}
				break;

			case 1:
				// void flush()
			{
				remoteCall.releaseInputStream();
				castedRemoteOutputStream.flush();
				try {
					remoteCall.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				

			}
				break;

			case 2:
				// void write(int)
			{
				int b;
				try {
					ObjectInput in = remoteCall.getInputStream();
					b = in.readInt();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					// Released in finally, so the input is freed even when reading the argument
					// fails, and always before the write runs.
					remoteCall.releaseInputStream();
				}
				castedRemoteOutputStream.write(b);
				try {
					remoteCall.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				

			}
				break;

			case 3:
				// void write(byte[])
			{
				byte[] b;
				try {
					ObjectInput in = remoteCall.getInputStream();
					b = (byte[])in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					remoteCall.releaseInputStream();
				}
				castedRemoteOutputStream.write(b);
				try {
					remoteCall.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				

			}
				break;

			case 4:
				// void write(byte[], int, int)
			{
				byte[] b;
				int off;
				int len;
				try {
					ObjectInput in = remoteCall.getInputStream();
					// Read in the same order the stub writes them: array, then offset, then
					// length.
					b = (byte[])in.readObject();
					off = in.readInt();
					len = in.readInt();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					remoteCall.releaseInputStream();
				}
				castedRemoteOutputStream.write(b, off, len);
				try {
					remoteCall.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				

			}
				break;
			default:
				// Any non-negative number above 4 ends here.
				throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations() {
		// Returns a copy, so callers cannot change the shared static table.
		return (Operation[]) operations.clone();
	}

}
