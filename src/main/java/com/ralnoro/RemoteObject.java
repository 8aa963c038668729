package com.ralnoro;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RemoteObject implements the RemoteObjectInterface interface.
 * RemoteObject is intended to be a base abstract class that all SAS classes that we want to
 * make as remote objects can derive from, so that each final class doesn't have to
 * derive from UnicastRemoteObject.
 * Of course, the classes are still free to derive from UnicastRemoteObject and implement
 * RemoteObjectInterface if they need to derive from another class.
 *
 *@see com.ralnoro.RemoteObjectInterface
 *@see UnicastRemoteObject
 */
public abstract class RemoteObject extends UnicastRemoteObject
                                   implements RemoteObjectInterface {

    /**
     * The UnicastRemoteObject constructor exports this object on an anonymous port, so
     * construction throws RemoteException when export fails and every subclass constructor must
     * declare it.
     */
    protected RemoteObject() throws RemoteException {
        super();
    }

}
