package com.ralnoro.beans;

/**
 * The bean descriptor built by <code>com.ralnoro.beans.Introspector</code>.
 */
public class BeanDescriptor extends java.beans.BeanDescriptor {

  /**
   * @param beanClass the class of the bean
   */
  public BeanDescriptor(Class beanClass) {
    super(beanClass);
  }

  /**
   * @param beanClass the class of the bean
   * @param customizerClass the class of the bean's customizer, or null
   */
  public BeanDescriptor(Class beanClass, Class customizerClass) {
    // With a null customizerClass the descriptor names no customizer.
    super(beanClass, customizerClass);
  }
}
