/*
 * Builds attribute types from a name, SQL code and object type.
 */
package com.ralnoro.entities;

public interface AttributeTypeFactoryInterface {
   public AttributeTypeInterface createAttributeType(String typeName, int sqlType, String objectType);
}
