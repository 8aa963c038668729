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

   /**
    * Sets the unique key of the entity.
    */
   public void setEntityKey(String key) throws RemoteException;

   /**
    * Returns true when the given key holder has the same entity key as this one.
    */
   public boolean sameEntity(EntityKeyInterface entity) throws RemoteException;
}
