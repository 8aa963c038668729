package com.ralnoro.entities;

import java.util.List;

/**
 * Type constants are java.sql.Types codes, so they compare directly with getSQLType().
 */
public interface AttributeTypeInterface extends BaseAttributeDescriptorInterface {
   public static final int STRING_TYPE = java.sql.Types.VARCHAR;
   public static final int FLOAT_TYPE = java.sql.Types.FLOAT;
   public static final int LONG_TYPE = java.sql.Types.BIGINT;
   public static final int DOUBLE_TYPE = java.sql.Types.DOUBLE;
   public static final int INT_TYPE = java.sql.Types.INTEGER;
   public static final int SHORT_TYPE = java.sql.Types.SMALLINT;
   public static final int BOOLEAN_TYPE = java.sql.Types.BOOLEAN;
   public static final int BYTE_TYPE = java.sql.Types.TINYINT;
   public static final int CHAR_TYPE = java.sql.Types.CHAR;
   public static final int OBJECT_TYPE = java.sql.Types.JAVA_OBJECT;
   public static final int ARRAY_TYPE = java.sql.Types.ARRAY;
   public static final int OTHER_TYPE = java.sql.Types.OTHER;

   // methods of interface
   /**
    *  The getter method for the sqlType attribute.
    */
   public int getSQLType();
   /**
    *  The setter method for the sqlType attribute.
    */
   public void setSQLType(int sqlType);
   /**
    *  The getter method for the type attribute.
    */
   public String getType();
   /**
    *  The setter method for the type attribute.
    */
   public void setType(String typeName);
   /**
    *  The getter method for the validators attribute in given context.
    */
   public List getValidators(String context);
   /**
    *  The setter method for the validators attribute in given context.
    */
   public void setValidators(String context, List validators);
   /**
    *  Get valid validation contexts.
    */
   public List getValidatorsContexts();

   /**
    *  The getter method for the objectType.
    */
   public String getObjectType();
   /**
    *  The setter method for the objectType.
    */
   public void setObjectType(String typeName);

}
