package com.ralnoro.beans;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;

/**
 * The extended descriptor of a property that has indexed accessors.
 */
public class IndexedPropertyDescriptor extends PropertyDescriptor {

  /**
   * @param name the property name
   * @param readMethod the getter, or null
   * @param writeMethod the setter, or null
   */
  public IndexedPropertyDescriptor(String name, Method readMethod, Method writeMethod) throws IntrospectionException {
    super(name, readMethod, writeMethod);
  }
}
