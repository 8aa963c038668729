package com.ralnoro.entities;

import java.rmi.RemoteException;

/**
 * Identity of an entity: a unique key, assigned once, by which two entity
 * objects can be recognized as the same entity.
 */
public interface EntityKeyInterface {

   /**
    * Returns the unique key of the entity.
    */
   public String getEntityKey() throws RemoteException;
}
