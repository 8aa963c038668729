/*
 * A BeanInfo that reports no properties, so introspection of any bean it applies to finds none.
 */
package com.ralnoro.entities;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class EntityBeanInfo extends SimpleBeanInfo {

   /**
    * Shared empty array returned by getPropertyDescriptors().
    */
   private static PropertyDescriptor[] NO_PROPERTY_DESCRIPTORS = new PropertyDescriptor[0];


   public PropertyDescriptor[] getPropertyDescriptors() {

      return NO_PROPERTY_DESCRIPTORS;
   }

   /**
    * -1 tells the Introspector there is no default property.
    */
   public int getDefaultPropertyIndex() {
      return -1;
   }

}
