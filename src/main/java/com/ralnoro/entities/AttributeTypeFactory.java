/*
 * Supplies shared, predefined AttributeType instances for common Java and SQL types, and builds
 * new ones on request from a name, SQL code and optional object type.
 */
package com.ralnoro.entities;

/**
 * The constants below are built once, when the class loads. AttributeType has public setters, so
 * changing one of them changes it for every holder of the same instance.
 */
public class AttributeTypeFactory implements AttributeTypeFactoryInterface {
   public static final AttributeType BOOLEAN_ATTRIBUTE_TYPE = new AttributeType("boolean", java.sql.Types.BOOLEAN);
   public static final AttributeType BYTE_ATTRIBUTE_TYPE = new AttributeType("byte", java.sql.Types.TINYINT);
   public static final AttributeType CHAR_ATTRIBUTE_TYPE = new AttributeType("char", java.sql.Types.CHAR);
   public static final AttributeType DOUBLE_ATTRIBUTE_TYPE = new AttributeType("double", java.sql.Types.DOUBLE);
   public static final AttributeType FLOAT_ATTRIBUTE_TYPE = new AttributeType("float", java.sql.Types.FLOAT);
   public static final AttributeType INT_ATTRIBUTE_TYPE = new AttributeType("int", java.sql.Types.INTEGER);
   public static final AttributeType LONG_ATTRIBUTE_TYPE = new AttributeType("long", java.sql.Types.BIGINT);
   public static final AttributeType SHORT_ATTRIBUTE_TYPE = new AttributeType("short", java.sql.Types.SMALLINT);
   public static final AttributeType STRING_ATTRIBUTE_TYPE = new AttributeType("String", java.sql.Types.VARCHAR);
   public static final AttributeType OBJECT_ATTRIBUTE_TYPE = new AttributeType("Object", java.sql.Types.JAVA_OBJECT);
   /**
    * Array types keep their component type as objectType, so getType can produce names such as
    * "java.lang.String[]".
    */
   public static final AttributeType STRING_ARRAY_ATTRIBUTE_TYPE = new AttributeType("String Array", java.sql.Types.ARRAY, "java.lang.String");
   public static final AttributeType OBJECT_ARRAY_ATTRIBUTE_TYPE = new AttributeType("Object Array", java.sql.Types.ARRAY, "java.lang.Object");
   public static final AttributeType INT_ARRAY_ATTRIBUTE_TYPE = new AttributeType("int Array", java.sql.Types.ARRAY, "int");
   public static final AttributeType DOUBLE_ARRAY_ATTRIBUTE_TYPE = new AttributeType("double Array", java.sql.Types.ARRAY, "double");
   public static final AttributeType LONG_ARRAY_ATTRIBUTE_TYPE = new AttributeType("long Array", java.sql.Types.ARRAY, "long");
   /**
    * Uses java.sql.Types.NULL as the type code for values with no type.
    */
   public static final AttributeType NULL_ATTRIBUTE_TYPE = new AttributeType("nullType", java.sql.Types.NULL);
   public static final AttributeType DATE_ATTRIBUTE_TYPE = new AttributeType("Date", java.sql.Types.DATE);

   /**
    * The branch only picks a constructor; the two-argument one passes a null objectType to the
    * three-argument one, so both paths end with the same fields set.
    */
   public AttributeTypeInterface createAttributeType(String typeName, int sqlType, String objectType) {
      AttributeTypeInterface attributeType = null;
      if (objectType != null) {
	 attributeType = new AttributeType(typeName, sqlType, objectType);
      } else {
	 attributeType = new AttributeType(typeName, sqlType);
      }
      return attributeType;
   }
}
