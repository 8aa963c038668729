/*
 * Describes one attribute type as a java.sql.Types code plus an optional object type name, on top
 * of the localized metadata in BaseAttributeDescriptor. setType turns a Java type name into that
 * pair with AttributeTypeUtility, and getType turns the pair back into a name. It also keeps
 * validator lists per validation context in a lazily created map.
 */
package com.ralnoro.entities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttributeType extends BaseAttributeDescriptor implements AttributeTypeInterface {
   static final long serialVersionUID = 4233132649438731517L;

   public static String JAVA_LANG_OBJECT = "java.lang.Object";
   public static String OBJECT_CONSTANT = "Object";

   /**
    * Holds AttributeTypeUtility.NO_SQL_TYPE_DEFINED until a constructor or setter assigns a code.
    */
   private int sqlType;
   /**
    * Maps a validation context to its List of validators; stays null until the first setValidators
    * call.
    */
   private Map validatorMappings;
   /**
    * For ARRAY this is the component type name, and for JAVA_OBJECT a class name; otherwise it is
    * normally null.
    */
   private String objectType;
   private String type;

   /**
    *  The default constructor
    */
   public AttributeType() {
      // Goes through the two-string constructor, so with both arguments null no name or type is
      // set and the SQL type stays at the sentinel from initialize.
      this(null, null);
   }

   /**
    *  Full constructor
    */
   public AttributeType(String name, int sqlType, String objectType) {
      // initialize runs first so the sentinel is in place; the setSQLType call below then
      // overwrites it unconditionally.
      initialize();
      if (name != null) {
	 setName(name);
      }
      setSQLType(sqlType);
      setObjectType(objectType);
   }

   /**
    *  Full constructor
    */
   public AttributeType(String name, String type) {
      initialize();
      if (name != null) {
	 setName(name);
      }
      if (type != null) {
	 setType(type);
      }
   }

   /**
    *  Simpliest complete constructor
    */
   public AttributeType(String name, int sqlType) {
      this(name, sqlType, null);
   }

   protected void initialize() {
      this.sqlType = AttributeTypeUtility.NO_SQL_TYPE_DEFINED;
   }

   /**
    *  The getter method for the sqlType attribute.
    */
   public int getSQLType() {
      return this.sqlType;
   }

   /**
    *  The setter method for the sqlType attribute.
    */
   public void setSQLType(int sqlType) {
      this.sqlType = sqlType;
   }

   /**
    *  The getter method for the type attribute.
    */
   public String getType() {
      // The utility decides whether the code has a Java class; for ARRAY that class name is
      // replaced by objectType plus "[]", so objectType "int" gives "int[]". With no class,
      // JAVA_OBJECT returns objectType (possibly null) and every other code returns null.
      Class clazz = AttributeTypeUtility.getJavaClass(getSQLType());
      if (clazz != null) {
	 String clazzName = clazz.getName();
	 if (getSQLType() == java.sql.Types.ARRAY) {
	    clazzName = getObjectType() + "[]";
	 }
	 return clazzName;
      } else {
	 if (getSQLType() == java.sql.Types.JAVA_OBJECT) {
	    return getObjectType();
	 } else {
	    return null;
	 }
      }
   }

   /**
    *  The setter method for the type attribute.
    *  Map Java types to SQL Types
    */
   public void setType(String typeName) {
      // The checks run in this order, so an array name is caught before any other test.
      // "java.lang.Object" and "Object" become JAVA_OBJECT but leave objectType as it was. Any
      // other unclaimed name, such as a class name, becomes JAVA_OBJECT with the name kept as
      // objectType, so getType gives that name back.
      if (AttributeTypeUtility.isArrayPropertyType(typeName)) {
	 setSQLType(java.sql.Types.ARRAY);
	 setObjectType(AttributeTypeUtility.getArrayComponentType(typeName));
      } else if (AttributeTypeUtility.isNonComplexType(typeName)) {
	 setSQLType(AttributeTypeUtility.getSQLDataType(typeName));
      } else if (AttributeTypeUtility.isWrapperType(typeName)) {
	 setSQLType(AttributeTypeUtility.getSQLDataType(AttributeTypeUtility.getPrimitiveTypeFromWrapper(typeName)));
      } else if (typeName.equals(JAVA_LANG_OBJECT) || typeName.equals(OBJECT_CONSTANT)) {
	 setSQLType(java.sql.Types.JAVA_OBJECT);
      } else {
	 setSQLType(java.sql.Types.JAVA_OBJECT);
	 setObjectType(typeName);
      }
   }

   /**
    *  Returns AttributeValidator objects from map for ValidationContext "context".
    */
   public List getValidators(String context) {
      List validators = new ArrayList();
      // A missing context gets a fresh empty list, but a present one returns the stored list
      // itself, so changes to that result alter the mapping.
      if (validatorMappings == null || !validatorMappings.containsKey(context)) {
	 return validators;
      } else {
	 return (List) validatorMappings.get(context);
      }
   }

   /**
    *  Returns all ValidationContexts
    */
   public List getValidatorsContexts() {
      // Copies the context keys into a new list; each key is cast to String, so a non-String key
      // would throw ClassCastException.
      List validatorsContexts = new ArrayList();
      if (validatorMappings != null) {
	 String key = null;
	 Iterator iterator = validatorMappings.keySet().iterator();
	 while (iterator.hasNext()) {
	    validatorsContexts.add((String) iterator.next());
	 }
	 return validatorsContexts;
      } else {
	 return validatorsContexts;
      }
   }

   /**
    *  The setter method for the validators attribute in given context.
    */
   public void setValidators(String context, List validators) {
      if (validatorMappings == null) {
	 validatorMappings = EntityUtil.newMap();
      }
      validatorMappings.put(context, validators);
   }

   /**
    *  The getter method for the objectType.
    */
   public String getObjectType() {
      return objectType;
   }

   /**
    *  The setter method for the objectType.
    */
   public void setObjectType(String type) {
      objectType = type;
   }
}
