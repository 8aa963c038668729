package com.ralnoro.beans;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;

/**
 * The bean information built by <code>com.ralnoro.beans.Introspector</code>: the standard
 * parts, plus the static properties and the default input and output properties.
 */
public class SimpleBeanInfo extends java.beans.SimpleBeanInfo {
  private java.beans.BeanDescriptor beanDescriptor;
  private EventSetDescriptor[] eventSets;
  private int defaultEventIndex;
  private java.beans.PropertyDescriptor[] properties;
  private int defaultPropertyIndex;
  private MethodDescriptor[] methods;
  private java.beans.PropertyDescriptor[] staticProperties;
  private int defaultInputPropertyIndex;
  private int defaultOutputPropertyIndex;
  private Image icon;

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
    this.staticProperties = staticProperties;
    this.defaultInputPropertyIndex = defaultInputPropertyIndex;
    this.defaultOutputPropertyIndex = defaultOutputPropertyIndex;
    this.icon = icon;
  }

  public java.beans.BeanDescriptor getBeanDescriptor() {
    return beanDescriptor;
  }

  public EventSetDescriptor[] getEventSetDescriptors() {
    return eventSets;
  }

  public int getDefaultEventIndex() {
    return defaultEventIndex;
  }

  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
    return properties;
  }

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

  /**
   * The properties made by the public static accessors of the bean class.
   */
  public java.beans.PropertyDescriptor[] getStaticPropertyDescriptors() {
    return staticProperties;
  }

  public int getDefaultInputPropertyIndex() {
    return defaultInputPropertyIndex;
  }

  public int getDefaultOutputPropertyIndex() {
    return defaultOutputPropertyIndex;
  }
}
