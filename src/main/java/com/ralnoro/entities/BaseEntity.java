/*
 * Gives entities attributes that are read and written by name through two stores. One is the
 * JavaBean properties of the concrete class, found by introspection and cached per class in a
 * static map; the other is a per-instance HashMap, the delegate, for every other name. A name with
 * a descriptor always goes through its read or write method by reflection, and any other name goes
 * to the delegate. Values pass through RemoteEntity.map when stored and RemoteEntity.unmap when
 * read. The entity key is created on first request, and equality and toString look only at the
 * delegate.
 */
package com.ralnoro.entities;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

public class BaseEntity implements BaseEntityInterface, EntityKeyInterface, Cloneable {

   /**
    * Holds values for names with no bean property, stored in RemoteEntity.map form.
    */
   private HashMap delegate;
   /**
    * Collator-ordered map, created lazily by getAttributesMap; it is cleared by removeAttribute
    * and copied by clone.
    */
   private TreeMap attributes;// for descriptors
   /**
    * The synchronized setAttribute(String, Object) reuses this array as the one-element argument
    * list for write methods, then clears it so the value is not retained.
    */
   private Object [] _objectArray = new Object[1];// used to pretend attribute value to be an array with one element
   private String  guid;


   /** Maps a class object to a map of property names to property descriptors
    */
   static Map propertyDescriptors = new HashMap();


   /**  The default constructor
    *
    */
   public BaseEntity() {
      initialize();
   }

   private void initialize() {
      if (delegate == null) {
	 delegate = new HashMap(1);
      }
   }

   /**
    * Synchronized so two first calls cannot each generate and store a different key.
    */
   public synchronized String getEntityKey() {
      if (guid == null) {
	 setEntityKey(GUID.newGUID());
      }
      return guid;
   }
   public void setEntityKey(String key) {
      guid = key;
   }
   /**
    * Calling this generates a key on either side that lacks one. A RemoteException from the other
    * entity counts as not the same.
    */
   public boolean sameEntity(EntityKeyInterface interfaceToEntity) {
      try {
	 return interfaceToEntity != null
	       && getEntityKey().equals(interfaceToEntity.getEntityKey());
      } catch (RemoteException rex) {
	 return false;
      }

   }

   /**  Remove the specified attribute of the current entity.
    */
   public synchronized void removeAttribute(String name) {
      delegate.remove(name);
      getAttributesMap().remove(name);
   }

   public synchronized void removeAllAttributes() {
      delegate.clear();
   }


   /**
    * NO_SUCH_OBJECT is passed as the default so an absent name can be told apart from a stored
    * null, which is returned as null.
    */
   public Object getAttribute(String name)
	 throws NoSuchElementException {
      Object ret = getAttribute(name, RemoteEntity.NO_SUCH_OBJECT, getPropertyDescriptors(getClass()));
      if (ret == RemoteEntity.NO_SUCH_OBJECT) {
		 throw new NoSuchElementException(name);
	  }
      return ret;
   }

   public synchronized Object getAttribute(String name, Object defaultValue) {
      return getAttribute(name, defaultValue, getPropertyDescriptors(getClass()));
   }

   /**
    * A descriptor takes precedence, so a delegate entry with the same name as a bean property is
    * never read. An exception thrown inside the getter, or denied access, becomes an
    * IllegalArgumentException with a localized message naming the attribute.
    */
   protected Object getAttribute(String name, Object defaultValue, Map descriptors) {
      Object ret = defaultValue;

      PropertyDescriptor desc = (PropertyDescriptor) descriptors.get(name);
      if (desc == null) {
		 // A delegate entry that is absent gives the supplied default; a stored null gives null.
		 if (delegate.containsKey(name)) {
		    ret = delegate.get(name);
		    if (ret != null) {
		       ret = RemoteEntity.unmap(ret);
		    }
		 }
      } else {
		 Method method = desc.getReadMethod();
		 if (method != null) {
		    try {
			   // empty is the shared zero-length argument array for no-argument getters.
			   ret = method.invoke(this, empty);
		    } catch (InvocationTargetException e) {
			   throw new IllegalArgumentException(
			    MessageFormat.format(
			       EntityRB.getStringResource("getAttribute.ex.txt"),
			       new Object [] {name}));
		    } catch (IllegalAccessException e) {
			   throw new IllegalArgumentException(
			    MessageFormat.format(
			       EntityRB.getStringResource("getAttribute.ex.txt"),
			       new Object [] {name}));
		    }
		 }
      }
      return ret;
   }

   /**
    * The keys of the given map are the names to read, and the values are written back into that
    * same map. A name that exists neither as a property nor in the delegate keeps whatever value
    * the caller put there, so {"a":null,"zz":"x"} with a=5 stored becomes {"a":5,"zz":"x"}.
    */
   public Map getAttributes(Map map) {
      Set names = map.keySet();
      return getAttributes(map, names);
   }

   protected Map getAttributes(Map map, Set names) {
      Map descriptors = getPropertyDescriptors(getClass());
      Iterator iter = names.iterator();
      while (iter.hasNext()) {
	 String name = (String)iter.next();
	 Object value = getAttribute(name, RemoteEntity.NO_SUCH_OBJECT, descriptors);
	 if (value != RemoteEntity.NO_SUCH_OBJECT) {
	    map.put(name, value);
	 }
      }
      return map;
   }

   /**
    * An absent name returns the default itself. A stored null also gives the default, and when
    * that default is null the result is "". For example, a stored null with default "n/a" returns
    * "n/a".
    */
   public String getStringAttribute(String name, String defaultValue) {
      String ret = defaultValue;
      Object object = getAttribute(name, defaultValue);
      if (object != null) {
		 return object.toString();
	  }
      return ret != null ? ret : "";
   }


   public synchronized void setAttribute(String name, Object value) throws AttributeSetException {
      _objectArray[0] = value;
      setAttribute(name, getPropertyDescriptors(getClass()), _objectArray);
      _objectArray[0] = null;// to avoid memory leak
   }

   /**
    * Returns false when the value went to the delegate and true when a descriptor exists. A
    * descriptor without a write method stores nothing. The setter receives the raw value, while
    * the delegate gets the mapped form. An exception from the setter becomes
    * IllegalArgumentException, but denied access falls back to the delegate.
    */
   protected boolean setAttribute(String name, Map descriptors, Object [] valueAsAnArray)
	 throws AttributeSetException {
      PropertyDescriptor desc = (PropertyDescriptor)descriptors.get(name);
      if (desc == null) {
		 delegate.put(name, RemoteEntity.map(valueAsAnArray[0]));
		 return false;
      } else {
		 Method method = desc.getWriteMethod();
		 if (method != null) {
			try {
			   method.invoke(this, valueAsAnArray);
			} catch (InvocationTargetException e) {
			   throw new IllegalArgumentException(
				  MessageFormat.format(
				     EntityRB.getStringResource("setAttribute.ex.txt"),
				     new Object [] {name}));
			} catch (IllegalAccessException e) {
			   //if the attribute cannot be set through its write method,
			   //simply add it to the map
			   delegate.put(name, RemoteEntity.map(valueAsAnArray[0]));
			}
		 }
      }
      return true;
   }

   public void setAttributes(Map map)
	 throws AttributeSetException {
      Set set = map.entrySet();
      Object [] valueAsAnArray = new Object [] { null};
      setAttributes(map, set, getPropertyDescriptors(getClass()), valueAsAnArray);
   }

   /**
    * One argument array is reused for every entry. A failure midway leaves the earlier entries
    * already applied.
    */
   protected void setAttributes(Map map, Set set, Map descriptors, Object [] valueAsAnArray)
	 throws AttributeSetException {
      Iterator iter = set.iterator();
      while (iter.hasNext()) {
	 Map.Entry entry = (Map.Entry) iter.next();
	 String name = (String)entry.getKey();
	 valueAsAnArray[0] = entry.getValue();
	 setAttribute(name, descriptors, valueAsAnArray);
      }
   }

   // return a Map of Strings to PropertyDescriptors
   public Map getPropertyDescriptors() {
      return getPropertyDescriptors(getClass());
   }

   /**
    * Builds each class's map once: it copies the superclass's cached map and then adds properties
    * declared between the class and its superclass. The map is cached before introspection starts,
    * so repeated calls return it. A non-public class simply inherits its superclass's map. On
    * IntrospectionException the partly filled map stays cached. The returned map is the live
    * shared one.
    */
   protected Map getPropertyDescriptors(Class cls) {
    synchronized (BaseEntity.propertyDescriptors) {
      Map descriptors = (Map)BaseEntity.propertyDescriptors.get(cls);
      if (descriptors != null) {
		 return descriptors;
	  }
      try {
		 Class supercls = cls.getSuperclass();
		 if (supercls != null) {
		    descriptors = getPropertyDescriptors(supercls); // recurse
		 }
		 if (descriptors != null) {
		    descriptors = new HashMap(descriptors);
		 } else {
		    descriptors = new HashMap();
		 }
		 // The monitor is reentrant, so the recursive superclass call above runs inside the same
		 // synchronized block without blocking.
		 propertyDescriptors.put(cls, descriptors); // put early for recursive calls to this method
		 int modifiers = cls.getModifiers();
		 if (Modifier.isPublic(modifiers)) {
		    BeanInfo bi = Introspector.getBeanInfo(cls, supercls);
		    PropertyDescriptor[] pds = bi.getPropertyDescriptors();
		    for (int i = 0; i < pds.length; i++) {
		       PropertyDescriptor pd = pds[i];
		       if (validEntityProperty(pd)) {
				  descriptors.put(pd.getName(), pd);
			   }
		    }
		 }
      } catch (IntrospectionException e) {}
      return descriptors;
    }
   }

   /** Determine whether a given property descriptor is a property we consider an
    *  Entity property.
    */
   static boolean validEntityProperty(PropertyDescriptor pd) {
      // Accepts only properties that have both a no-argument read method and a one-argument write
      // method. Read-only properties such as getClass are skipped, so a "class" attribute would be
      // kept in the delegate.
      return pd.getReadMethod() != null
	    && pd.getWriteMethod() != null
	    && ((pd.getReadMethod().getModifiers() & 0) == 0)
	    && ((pd.getWriteMethod().getModifiers() & 0) == 0)
	    && pd.getReadMethod().getParameterTypes().length == 0
	    && pd.getWriteMethod().getParameterTypes().length == 1;
   }

   public boolean containsAttributeNamed(String name) {
      if (((PropertyDescriptor)getPropertyDescriptors(getClass()).get(name)) != null) {
		 return true;
	  } else {
		 return delegate.containsKey(name);
	  }
   }

   /**
    * Adds the two store sizes; a name held both in the delegate and as a property is counted
    * twice.
    */
   public int getAttributeCount() {
      return delegate.size() + getPropertyDescriptors(getClass()).size();
   }

   /**
    * Lists delegate names first and then property names, in the maps' iteration order. The array
    * is sized to the sum of both stores, so a name in both appears twice.
    */
   public synchronized String[] listAttributeNames() {
      Set keys = delegate.keySet();
      Map descs = getPropertyDescriptors(getClass());
      String[] list = new String [delegate.size() + descs.size()];
      int len = 0;
      Iterator enklows = keys.iterator();
      while (enklows.hasNext()) {
		 list[len++] = (String) enklows.next();
	  }
      enklows = descs.keySet().iterator();
      while (enklows.hasNext()) {
		 list[len++] = (String)enklows.next();
	  }
      return list;
   }

   /**  If the Object class's clone() method is called, then a same implementation
    *   is used in a default way, as generic shallow copy.
    *   Therefore, Clonnable interface is really needed.
    */
   public Object clone() throws CloneNotSupportedException {
      BaseEntity clone = (BaseEntity) super.clone();
      clone.delegate = (HashMap)this.delegate.clone();
      clone.attributes = (TreeMap)getAttributesMap().clone();
      return clone;
   }

   /**
    *  Compare the names of attributes and their values.
    */
   public synchronized boolean equals(BaseEntity obj) {
      // Only the attribute count and the delegate contents are compared; bean property values are
      // not.
      return getAttributeCount() == obj.getAttributeCount()
	    && delegate.equals(obj.getDelegate());
   }
   public synchronized boolean equals(Object obj) {
      return obj instanceof BaseEntity && this.equals((BaseEntity) obj);
   }

   /** Convert entity to a String
    */
   public synchronized String toString() {
      // Gives the same prefix as Object.toString but in decimal, followed by the delegate's
      // contents; bean property values are not shown.
      StringBuffer sb = new StringBuffer();
      sb // compute the default Object.toString() result
	    .append(getClass().getName())
	    .append("#")
	    .append(System.identityHashCode(this))
	    .append(":")
	    // we add our data beyond the Object.toString() result
	    .append(delegate.toString());
      return sb.toString();
   }

   /**
    * Returns the live delegate map, so changes made by the caller affect this entity.
    */
   public Object getDelegate() {
      return delegate;
   }

   protected TreeMap getAttributesMap() {
      if (attributes == null) {
	 // The Collator for the default locale orders the keys, so the order follows that locale's
	 // collation rather than plain String comparison.
	 attributes = new TreeMap(Collator.getInstance());
      }
      return attributes;
   }

   static final Object [] empty = new Object [0];

}
