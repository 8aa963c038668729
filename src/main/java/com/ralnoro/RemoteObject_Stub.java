package com.ralnoro;

import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI stub for RemoteObjectInterface, bound to a remote reference.
 */
public final class RemoteObject_Stub extends RemoteStub implements RemoteObjectInterface, Remote
{
    /**
     * Fixed serial version so serialized stubs stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Stubs are created by RMI around the remote reference of an exported object, not by
     * application code.
     */
    public RemoteObject_Stub(RemoteRef ref)
    {
        super(ref);
    }
}
