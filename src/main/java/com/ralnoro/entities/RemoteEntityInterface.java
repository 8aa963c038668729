package com.ralnoro.entities;

import com.ralnoro.RemoteObjectInterface;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * An entity with named attributes, described by the attribute descriptors
 * of its attribute group. Values set are checked against the descriptor's
 * AttributeType, and attribute validators may veto a change.
 * Every method may be called remotely and so may throw RemoteException.
 *
 * @see Entity
 * @see RemoteEntity
 */
public interface RemoteEntityInterface extends EntityKeyInterface, RemoteObjectInterface {

   /**
    * Returns the descriptors of all attributes, including those of bean properties.
    */
   public AttributeDescriptorInterface[] getAttributeDescriptors() throws RemoteException;

   /**
    * Returns the descriptor of the named attribute.
    */
   public AttributeDescriptorInterface getAttributeDescriptor(String name)
      throws RemoteException, NoSuchElementException;

   /**
    * Returns the group holding the attribute descriptors.
    */
   public AttributeGroupInterface getAttributeGroup() throws RemoteException;

   /**
    * Returns the AttributeType of the named attribute.
    */
   public AttributeTypeInterface getAttributeType(String name)
      throws RemoteException, NoSuchElementException;

   /**
    * Returns the validators (VetoableChangeListeners) registered per attribute name.
    */
   public Map getAttributeValidators() throws RemoteException;

   public Object getAttribute(String name) throws RemoteException, NoSuchElementException;

   /**
    * EntityPersistenceUtility writes a value for every name listed here except entityKey, which it
    * keeps as the root key attribute.
    */
   public String[] listAttributeNames() throws RemoteException;

   /**
    * The AttributeType check and validators described above apply here; AttributeSetException is
    * the declared way the change fails.
    */
   public void setAttribute(String name, Object value)
      throws RemoteException, AttributeSetException;
}
