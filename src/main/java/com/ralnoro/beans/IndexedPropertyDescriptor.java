package com.ralnoro.beans;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;

/**
 * The extended descriptor of a property that has indexed accessors.
 */
public class IndexedPropertyDescriptor extends PropertyDescriptor {
  private Method indexedReadMethod;
  private Method indexedWriteMethod;

  /**
   * @param name the property name
   * @param readMethod the getter, or null
   * @param writeMethod the setter, or null
   */
  public IndexedPropertyDescriptor(String name, Method readMethod, Method writeMethod) throws IntrospectionException {
    // Sets no indexed accessors, so both indexed getters return null for this descriptor.
    super(name, readMethod, writeMethod);
  }

  /**
   * Copies an indexed descriptor with its flags, editor and indexed accessors.
   *
   * @param pd the descriptor to copy
   */
  public IndexedPropertyDescriptor(java.beans.IndexedPropertyDescriptor pd) throws IntrospectionException {
    super(pd);
    // Kept in this class's own fields, because super(pd) goes through the plain copy constructor
    // and does not take the indexed accessors.
    indexedReadMethod = pd.getIndexedReadMethod();
    indexedWriteMethod = pd.getIndexedWriteMethod();
  }

  public Method getIndexedReadMethod() {
    return indexedReadMethod;
  }

  public Method getIndexedWriteMethod() {
    return indexedWriteMethod;
  }
}
