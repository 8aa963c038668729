/*
 * Client-side proxy for a RemoteReader; each RemoteReaderInterface method forwards to the server
 * through the inherited ref. The static block picks one of two call styles for the whole class.
 * When RemoteRef offers the reflective invoke(Remote, Method, Object[], long), a call passes the
 * interface Method, boxed arguments and a per-method hash. Otherwise it opens a RemoteCall with an
 * operation index and interfaceHash, writes primitive arguments, invokes, reads the result and
 * calls done. In both styles the indices and hash constants must agree with RemoteReader_Skel, and
 * other checked exceptions are wrapped in UnexpectedException.
 */
package com.ralnoro.io;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteReader_Stub extends RemoteStub
	implements RemoteReaderInterface, Remote
{
    /**
     * Same signatures in the same order as the skeleton's table; the index each method passes to
     * newCall points into this array.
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
     * Sent with every index-based call; the skeleton rejects the call if its own value differs.
     */
    private static final long interfaceHash = 7080011077476563108L;
    private static final long serialVersionUID = 2;
    
    /**
     * Set only in the static block. The Method fields below are read only while this is true.
     */
    private static boolean useNewInvoke;
    private static Method $method_close_0;
    private static Method $method_mark_1;
    private static Method $method_markSupported_2;
    private static Method $method_read_3;
    private static Method $method_read_4;
    private static Method $method_ready_5;
    private static Method $method_reset_6;
    private static Method $method_skip_7;
    static {
	try {
	    // Probes for the reflective invoke. If this lookup or any later getMethod lookup throws
	    // NoSuchMethodException, the catch sets useNewInvoke back to false, so the Method-based
	    // style is used only when every lookup succeeded.
	    java.rmi.server.RemoteRef.class.getMethod("invoke", new Class[] {
		java.rmi.Remote.class, java.lang.reflect.Method.class,
		java.lang.Object[].class, long.class
	    });
	    
	    useNewInvoke = true;
	    $method_close_0 = RemoteReaderInterface.class.getMethod("close", new Class[] {});
	    $method_mark_1 = RemoteReaderInterface.class.getMethod("mark", new Class[] {
		int.class
	    });
	    $method_markSupported_2 = RemoteReaderInterface.class.getMethod("markSupported", new Class[] {});
	    $method_read_3 = RemoteReaderInterface.class.getMethod("read", new Class[] {});
	    $method_read_4 = RemoteReaderInterface.class.getMethod("read", new Class[] {
		int.class
	    });
	    $method_ready_5 = RemoteReaderInterface.class.getMethod("ready", new Class[] {});
	    $method_reset_6 = RemoteReaderInterface.class.getMethod("reset", new Class[] {});
	    $method_skip_7 = RemoteReaderInterface.class.getMethod("skip", new Class[] {
		long.class
	    });
	}
	catch (java.lang.NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }

    public RemoteReader_Stub()
    {
	super();
    }

    public RemoteReader_Stub(RemoteRef ref)
    {
	super(ref);
    }

    public void close() throws java.io.IOException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// There are no arguments, so null is passed; the long is the per-method hash that the
		// skeleton maps to index 0.
		ref.invoke(this, $method_close_0, null, -4742752445160157748L);
	    } else {
		// Index 0 is close() in operations; done lets the ref finish the call even though nothing
		// is returned.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    // RemoteException extends IOException, so the next clause rethrows it too; only checked
	    // exceptions outside RuntimeException and IOException reach the UnexpectedException
	    // wrapper.
	    throw ex;
	} catch (java.io.IOException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
	}
    }

    public void mark(int $param_int_1) throws java.io.IOException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $params[] = new Object[1];
		// Boxed because the reflective invoke takes its arguments as an Object array.
		$params[0] = new Integer($param_int_1);
		ref.invoke(this, $method_mark_1, $params, -3993559610097869507L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // writeInt pairs with readInt in the skeleton's case 1; a write failure here becomes
		    // MarshalException.
		    out.writeInt($param_int_1);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.io.IOException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
	}
    }

    public boolean markSupported() throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_markSupported_2, null, -7089082702626677323L);
		// The reflective invoke returns the primitive result boxed, here as a Boolean.
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    return in.readBoolean();
		} catch (java.io.IOException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} finally {
		    // done runs in finally, so the call is finished whether the read succeeds or fails.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.rmi.RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
	}
    }

    public int read() throws java.io.IOException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_read_3, null, 7185478378342678703L);
		// An end-of-stream -1 from the server passes through unchanged as an int.
		return ((Integer) $result).intValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    return in.readInt();
		} catch (java.io.IOException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.io.IOException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
	}
    }

    public char[] read(int $param_int_1) throws java.io.IOException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $params[] = new Object[1];
		$params[0] = new Integer($param_int_1);
		Object $result = ref.invoke(this, $method_read_4, $params, 6995422235135006021L);
		// A null result means end of stream on the server; casting null to char[] is allowed.
		return ((char[]) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // readObject can also throw ClassNotFoundException, which is mapped to the same
		    // UnmarshalException as a read failure.
		    return (char[]) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.io.IOException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
	}
    }

    public boolean ready() throws java.io.IOException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_ready_5, null, -6078373644588592097L);
		return ((Boolean) $result).booleanValue();
	    } else {
		// Index 5 is ready() in operations, matching the skeleton's case 5.
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    return in.readBoolean();
		} catch (java.io.IOException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.io.IOException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
	}
    }

    public void reset() throws java.io.IOException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_reset_6, null, 7419395615006395270L);
	    } else {
		// Index 6 is reset(); nothing is read back before done.
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.io.IOException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
	}
    }

    public long skip(long $param_long_1) throws java.io.IOException, java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $params[] = new Object[1];
		// Boxed as a Long to match the long parameter of the looked-up Method.
		$params[0] = new Long($param_long_1);
		Object $result = ref.invoke(this, $method_skip_7, $params, -6657565146902442675L);
		return ((Long) $result).longValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // writeLong pairs with readLong in the skeleton's case 7.
		    out.writeLong($param_long_1);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling arguments", ex);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    return in.readLong();
		} catch (java.io.IOException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (java.io.IOException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
	}
    }
    
}
