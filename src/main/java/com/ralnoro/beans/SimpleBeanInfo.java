/*
 * Stores the descriptors, default indexes and icon given to the constructor and returns them from
 * the java.beans.BeanInfo getters, in place of the null or -1 answers of
 * java.beans.SimpleBeanInfo. Nothing is computed here; the Introspector builds every value before
 * the constructor call.
 */
package com.ralnoro.beans;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;

/**
 * The bean information built by <code>com.ralnoro.beans.Introspector</code>. The static
 * properties and the default input and output property indexes it is given are not kept.
 */
public class SimpleBeanInfo extends java.beans.SimpleBeanInfo {
  private java.beans.BeanDescriptor beanDescriptor;
  private EventSetDescriptor[] eventSets;
  private int defaultEventIndex;
  private java.beans.PropertyDescriptor[] properties;
  private int defaultPropertyIndex;
  private MethodDescriptor[] methods;
  private Image icon;

  /**
   * The arrays are kept by reference, not copied, so later changes to them by the caller show
   * through the getters.
   */
  public SimpleBeanInfo(java.beans.BeanDescriptor beanDescriptor, EventSetDescriptor[] eventSets,
                        int defaultEventIndex, java.beans.PropertyDescriptor[] properties,
                        int defaultPropertyIndex, MethodDescriptor[] methods,
                        java.beans.PropertyDescriptor[] staticProperties,
                        int defaultInputPropertyIndex, int defaultOutputPropertyIndex, Image icon) {
    this.beanDescriptor = beanDescriptor;
    this.eventSets = eventSets;
    this.defaultEventIndex = defaultEventIndex;
    this.properties = properties;
    this.defaultPropertyIndex = defaultPropertyIndex;
    this.methods = methods;
    this.icon = icon;
  }

  public java.beans.BeanDescriptor getBeanDescriptor() {
    return beanDescriptor;
  }

  public EventSetDescriptor[] getEventSetDescriptors() {
    return eventSets;
  }

  /**
   * Returned as given; BeanInfo callers read it as a position in the event set array, with -1
   * meaning no default.
   */
  public int getDefaultEventIndex() {
    return defaultEventIndex;
  }

  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
    return properties;
  }

  /**
   * Returned as given; read as a position in the property array, with -1 meaning no default.
   */
  public int getDefaultPropertyIndex() {
    return defaultPropertyIndex;
  }

  public MethodDescriptor[] getMethodDescriptors() {
    return methods;
  }

  /**
   * The icon the bean gave; the same for every kind asked.
   */
  public Image getIcon(int iconKind) {
    return icon;
  }
}
