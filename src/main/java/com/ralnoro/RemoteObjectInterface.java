package com.ralnoro;

import java.rmi.Remote;

/**
 * RemoteObjectInterface extends Remote.
 * RemoteObjectInterface is intended to be an base interface for all SAS interfaces,
 * so that our implementing classes can be implemented by either deriving
 * from RemoteObject, or deriving from UnicastRemoteObject and implementing
 * RemoteObjectInterface.
 *
 *@see com.ralnoro.RemoteObject
 *@see UnicastRemoteObject
 */
public interface RemoteObjectInterface extends Remote {

}
