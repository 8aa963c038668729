/*
 * Adds bulk reads and writes, presence checks, removal, string reads with a default, and name
 * listing to the basic single-attribute get and set contract.
 */
package com.ralnoro.entities;

import java.util.Map;

public interface BaseEntityInterface extends BaseEntityValueInterface {

   // methods of interface
   public void setAttributes(Map map) throws AttributeSetException;
   public Map getAttributes(Map map);
   public boolean containsAttributeNamed(String name);

   public void removeAttribute(String name);
   public void removeAllAttributes();
   public String getStringAttribute(String name, String defaultValue);
   public Object getAttribute(String name, Object defaultValue);

   public String[] listAttributeNames();

}
