/*
 * Client-side proxy that sends each stream call to a remote object through the RemoteRef held by
 * RemoteStub and turns the reply back into a Java value. The static initializer decides once, for
 * all instances, which of two call paths is used. One path is RemoteRef.invoke with a reflected
 * Method and a per-method hash. The other is the older RemoteCall path, which names a method by
 * its index in the operations table plus the interface hash. On the older path every call runs
 * newCall, writes its arguments, invokes, reads any return value and then calls done.
 */
package com.ralnoro.io;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RemoteInputStream_Stub.java, a remote proxy for accessing
 * com.ralnoro.io.RemoteInputStream through the
 * RemoteInputStreamInterface
 * 
 * @see com.ralnoro.io.RemoteInputStream
 * @see com.ralnoro.io.RemoteInputStreamInterface
 */
public final class RemoteInputStream_Stub extends RemoteStub
		implements RemoteInputStreamInterface, Remote {

	/**
	 * Operation table for the older call path. newCall passes an index into this array, so the
	 * order here fixes which index means which method; for example, index 5 is byte read(int)[].
	 * Reordering entries changes the meaning of every index used below, and the receiving side
	 * must match it.
	 */
	private static final Operation[] operations = {
			new Operation("int available()"),
			new Operation("void close()"),
			new Operation("void mark(int)"),
			new Operation("boolean markSupported()"),
			new Operation("int read()"),
			new Operation("byte read(int)[]"),
			new Operation("void reset()"),
			new Operation("long skip(long)") };

	/**
	 * Sent with every older-path call alongside the operation index, so both ends can check they
	 * agree on the interface; the Method-based path does not use it.
	 */
	private static final long interfaceHash = -4692336345066903471L;

	/**
	 * Fixes the version of the stub's serialized form, which it has through RemoteStub.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * True only when the static initializer found both the four-argument RemoteRef.invoke and
	 * every interface method. It is shared by all instances and read on every call to pick the
	 * call path.
	 */
	private static boolean useNewInvoke;
	/**
	 * Reflected interface methods for the Method-based path. Some may stay null if the initializer
	 * falls back, but that path is then never taken.
	 */
	private static java.lang.reflect.Method $method_available_0;
	private static java.lang.reflect.Method $method_close_1;
	private static java.lang.reflect.Method $method_mark_2;
	private static java.lang.reflect.Method $method_markSupported_3;
	private static java.lang.reflect.Method $method_read_4;
	private static java.lang.reflect.Method $method_read_5;
	private static java.lang.reflect.Method $method_reset_6;
	private static java.lang.reflect.Method $method_skip_7;

	// Class objects, resolved lazily in the static initializer
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class remoteInputStreamInterfaceClass;

	static {
		try {
			// Each Class field is loaded only while it is still null and is then cached, so each
			// name is resolved at most once.
			Class cl = remoteRefClass != null ? remoteRefClass : (remoteRefClass =
							classForName("java.rmi.server.RemoteRef"));
			
			// Probes for invoke(Remote, Method, Object[], long). If RemoteRef lacks it, getMethod
			// throws NoSuchMethodException and control jumps to the catch with useNewInvoke still
			// false.
			cl.getMethod("invoke", new Class[] {
					remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")),
					methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), 
					objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")),
					long.class
					});
			// Set before the interface lookups, so a NoSuchMethodException from any getMethod
			// below also lands in the catch and switches back to the older path.
			useNewInvoke = true;
			Class c = remoteInputStreamInterfaceClass != null ? remoteInputStreamInterfaceClass
					: (remoteInputStreamInterfaceClass = classForName("com.ralnoro.io.RemoteInputStreamInterface"));
			$method_available_0 = c.getMethod("available", new Class[] {});
			$method_close_1 = c.getMethod("close", new Class[] {});
			$method_mark_2 = c.getMethod("mark", new Class[] {
					int.class
				});
			$method_markSupported_3 = c.getMethod("markSupported", new Class[] {});
			$method_read_4 = c.getMethod("read", new Class[] {});
			// The int parameter selects this overload of read, distinct from the no-argument read
			// above. Each Method field is paired with its own hash in the calls below, so the two
			// must not be swapped.
			$method_read_5 = c.getMethod("read", new Class[] {
					int.class
				});
			$method_reset_6 = c.getMethod("reset", new Class[] {});
			$method_skip_7 = c.getMethod("skip", new Class[] {
					long.class
				});
		} catch (NoSuchMethodException e) {
			// A NoClassDefFoundError from classForName is not caught here, so it aborts class
			// initialization instead of causing a fallback.
			useNewInvoke = false;
		}
	}

	public RemoteInputStream_Stub() {
		super();
	}
	
	/**
	 * Binds the stub to the inherited ref, through which every method below sends its call.
	 */
	public RemoteInputStream_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * The Method-based path returns the remote int boxed as an Integer, while the older path reads
	 * it as a raw int from the reply stream.
	 */
	public int available() throws java.io.IOException {
		try {
			if (useNewInvoke) {
				return ((Integer)ref.invoke(this, $method_available_0, null, -2481797889266269180L)).intValue();
			} else {
				// Index 0 selects int available() in the operations table.
				RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
				// Sends the call and waits for the reply; the return value can only be read after
				// this.
				ref.invoke(call);
	
				try {
					ObjectInput in = call.getInputStream();
					return in.readInt();
				} catch (IOException e) {
					// An UnmarshalException is itself an IOException, so the outer catch passes it
					// on unchanged.
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// done runs in finally, so the call is released whether reading the result
					// succeeds or throws.
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			// Unchecked exceptions and IOExceptions, RemoteExceptions included, are rethrown as
			// they are. Only other checked exceptions, which the signature cannot declare, get
			// wrapped.
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Method to return the Class object of a class when passed its name
	 * 
	 * @param className
	 *            The dotted name of the desired class
	 * @return The corresponding Class object. On Error throw a
	 *         NoClassDefFoundError
	 * @exception NoClassDefFoundError
	 *                Thrown when the class is not found. Note, we are converting
	 *                a CNFE into an NCDFE.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Only the message carries over to the error; the ClassNotFoundException is not
			// attached as its cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * There is no return value, so the older path calls done straight after invoke without opening
	 * the reply stream.
	 */
	public void close() throws java.io.IOException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_close_1, null, -4742752445160157748L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * This method declares only RemoteException, so the catch below rethrows RemoteException. A
	 * plain IOException from invoke would instead be wrapped as unexpected.
	 */
	public void mark(int readlimit) throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_mark_2, new Object[] { new Integer(readlimit) }, -3993559610097869507L);
			} else { 
				RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					// Arguments must be written before invoke sends the call. If writing fails, a
					// MarshalException is thrown before invoke is reached.
					out.writeInt(readlimit);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The older path reads the reply as a single boolean; the Method-based path returns it boxed
	 * as a Boolean.
	 */
	public boolean markSupported() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				return ((Boolean)ref.invoke(this, $method_markSupported_3, null, -7089082702626677323L)).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
				ref.invoke(call);
	
				try {
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public int read() throws java.io.IOException {
		try {
			if (useNewInvoke) {
				return ((Integer)ref.invoke(this, $method_read_4, null, 7185478378342678703L)).intValue();
			} else {
				// Index 4 is the no-argument read, distinct from index 5, which takes a length.
				RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
				ref.invoke(call);
	
				try {
					ObjectInput in = call.getInputStream();
					return in.readInt();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The reply is a serialized object rather than a primitive, so reading it can also fail with
	 * ClassNotFoundException. That failure is reported as an UnmarshalException, like an I/O
	 * error.
	 */
	public byte[] read(int len) throws java.io.IOException {
		try {
			if (useNewInvoke) {
				return (byte[])ref.invoke(this, $method_read_5, new Object[] { new Integer(len) }, -918606272172419861L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt(len);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
	
				try {
					ObjectInput in = call.getInputStream();
					Object obj = in.readObject();
					// If the reply is not a byte array, this fails with ClassCastException, which
					// the outer catch rethrows unchanged as a RuntimeException.
					return (byte[]) obj;
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void reset() throws java.io.IOException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_reset_6, null, 7419395615006395270L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The count goes out with writeLong and the result comes back with readLong, so both sides
	 * exchange eight-byte values in this order.
	 */
	public long skip(long n) throws java.io.IOException {
		try {
			if (useNewInvoke) {
				return ((Long)ref.invoke(this, $method_skip_7, new Object[] {
						new Long(n)
					}, -6657565146902442675L)).longValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeLong(n);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
	
				try {
					ObjectInput in = call.getInputStream();
					return in.readLong();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
