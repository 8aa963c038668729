package com.ralnoro.entities;

import com.ralnoro.RemoteObjectInterface;

import java.beans.VetoableChangeListener;
import java.rmi.RemoteException;
import java.util.List;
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
    * Returns the descriptors whose boolean methods, named by the keys of the map,
    * return the Boolean values of the map.
    */
   public AttributeDescriptorInterface[] getBooleanSpecifiedAttributeDescriptors(Map map)
      throws RemoteException, NoSuchMethodException;

   /**
    * Returns the group holding the attribute descriptors.
    */
   public AttributeGroupInterface getAttributeGroup() throws RemoteException;

   /**
    * Returns the AttributeType of the named attribute.
    */
   public AttributeTypeInterface getAttributeType(String name)
      throws RemoteException, NoSuchElementException;

   public String getCustomizer(String context) throws RemoteException;

   public void setCustomizer(String context, String customizer) throws RemoteException;

   public List getCustomizerContexts() throws RemoteException;

   /**
    * Returns the validators (VetoableChangeListeners) registered per attribute name.
    */
   public Map getAttributeValidators() throws RemoteException;

   public void addAttributeValidator(String name, VetoableChangeListener validator)
      throws RemoteException;

   public void removeAttributeValidator(String name, VetoableChangeListener validator)
      throws RemoteException;

   /**
    * Puts the value of each attribute named by a key of the map into the map.
    */
   public Map getAttributes(Map map) throws RemoteException;

   public Object getAttribute(String name) throws RemoteException, NoSuchElementException;

   public Object getAttribute(String name, Object defaultValue) throws RemoteException;

   public String getStringAttribute(String name, String defaultValue) throws RemoteException;

   public String[] listAttributeNames() throws RemoteException;

   public boolean containsAttributeNamed(String name) throws RemoteException;

   public boolean isAttributeAssigned(String name) throws RemoteException, NoSuchElementException;

   public boolean isAllRequiredAttributesAssigned() throws RemoteException;

   /**
    * Resets all attribute values.
    */
   public void clear() throws RemoteException;

   /**
    * Resets the value of the named attribute; its descriptor stays.
    */
   public void clearAttribute(String name) throws RemoteException;

   public void removeAttribute(String name) throws RemoteException;

   public void removeAllAttributes() throws RemoteException;

   public void setAttribute(String name, Object value)
      throws RemoteException, AttributeSetException;

   public void setAttributes(Map map) throws RemoteException, AttributeSetException;

   public RemoteEntityInterface getPrototype() throws RemoteException;

   public void setPrototype(RemoteEntityInterface prototype) throws RemoteException;
}
