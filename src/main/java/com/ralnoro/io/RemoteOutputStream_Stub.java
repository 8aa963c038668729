/*
 * Client-side proxy that sends each output-stream call to a remote object through the RemoteRef
 * held by RemoteStub. A static initializer picks a call path once, for all instances. One path is
 * RemoteRef.invoke with a reflected Method and a per-method hash; the other is the older
 * RemoteCall path, which uses an index into the operations table plus the interface hash. On the
 * older path each call runs newCall, writes its arguments, invokes and then calls done, and no
 * call reads a reply because every method is void. The operation order, interface hash and method
 * hashes match those RemoteOutputStream_Skel checks, so changes must be made in both.
 */
package com.ralnoro.io;

import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteOutputStream_Stub extends RemoteStub
		implements RemoteOutputStreamInterface, Remote {

	/**
	 * Index 0 is close here, while in RemoteInputStream_Stub close is index 1, so the two tables
	 * cannot be swapped.
	 */
	private static final Operation[] operations = {
			new Operation("void close()"),
			new Operation("void flush()"),
			new Operation("void write(int)"),
			new Operation("void write(byte[])"),
			new Operation("void write(byte[], int, int)") };

	private static final long interfaceHash = 6255275682917294964L;

	private static final long serialVersionUID = 2;

	/**
	 * True only when the four-argument invoke and every interface method were found; otherwise all
	 * calls take the RemoteCall path.
	 */
	private static boolean useNewInvoke;
	private static java.lang.reflect.Method $method_close_0;
	private static java.lang.reflect.Method $method_flush_1;
	private static java.lang.reflect.Method $method_write_2;
	private static java.lang.reflect.Method $method_write_3;
	private static java.lang.reflect.Method $method_write_4;

	// Class objects, resolved lazily in the static initializer
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class remoteOutputStreamInterfaceClass;
	/**
	 * Loaded once for the write(byte[]) lookup and reused from the cache when write(byte[], int,
	 * int) is looked up.
	 */
	static Class byteArrayClass;

	static {
		try {
			Class cl = remoteRefClass != null ? remoteRefClass : (remoteRefClass =
							classForName("java.rmi.server.RemoteRef"));

			// If this overload is missing, getMethod throws NoSuchMethodException, which is caught
			// below to fall back to the older path.
			cl.getMethod("invoke", new Class[] {
					remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")),
					methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), 
					objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")),
					long.class
					});
			// Set before the interface lookups, so a missing interface method also resets it to
			// false in the catch.
			useNewInvoke = true;
			Class c = remoteOutputStreamInterfaceClass != null ? remoteOutputStreamInterfaceClass
					: (remoteOutputStreamInterfaceClass = classForName("com.ralnoro.io.RemoteOutputStreamInterface"));
			$method_close_0 = c.getMethod("close", new Class[] {});
			$method_flush_1 = c.getMethod("flush", new Class[] {});
			$method_write_2 = c.getMethod("write", new Class[] {
					int.class
			});
			$method_write_3 = c.getMethod("write", new Class[] {
					byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName("[B"))
			});
			$method_write_4 = c.getMethod("write", new Class[] {
					byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName("[B")),
					int.class,
					int.class
			});
		} catch (NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}

	public RemoteOutputStream_Stub() {
		super();
	}

	public RemoteOutputStream_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Returns the Class object for the named class, converting a
	 * ClassNotFoundException into a NoClassDefFoundError.
	 * 
	 * @param className
	 *            The dotted name of the desired class
	 * @return The corresponding Class object
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Only the message is kept. Since only NoSuchMethodException is caught in the
			// initializer, this error escapes class initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * On the older path this is index 0 with no arguments. done follows invoke directly because
	 * nothing is read back.
	 */
	public void close() throws java.io.IOException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_close_0, null, -4742752445160157748L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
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

	public void flush() throws java.io.IOException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_flush_1, null, 5055409455670303531L);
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

	public void write(int b) throws java.io.IOException {
		try {
			if (useNewInvoke) {
				// The int is boxed as an Integer. This hash is paired with $method_write_2 and
				// matches the skeleton's case 2.
				ref.invoke(this, $method_write_2, new Object[] {
						new Integer(b)
				}, 1985515759536595603L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt(b);
				} catch (java.io.IOException e) {
					// A MarshalException is a RemoteException and therefore an IOException, so the
					// outer catch rethrows it unchanged.
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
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

	public void write(byte[] b) throws java.io.IOException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_write_3, new Object[] { b }, 3094630799168190275L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					// The array is written with writeObject as one serialized object, which is how
					// the skeleton reads it back with readObject.
					out.writeObject(b);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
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

	public void write(byte[] b, int off, int len) throws java.io.IOException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_write_4, new Object[] {b, new Integer(off), new Integer(len
							)}, -6591990517308001897L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					// The order array, offset, length must match the order in which the skeleton
					// reads them back.
					out.writeObject(b);
					out.writeInt(off);
					out.writeInt(len);

				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			// RuntimeExceptions and IOExceptions pass through; any other checked exception from
			// invoke is wrapped in UnexpectedException.
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
