/*
 * Converts between Java type names, java.sql.Types codes and attribute values, and checks whether
 * a default value fits an attribute type. Two lookup maps, filled once in the static initializer,
 * turn Java type names into SQL codes and SQL codes into the Java class that holds such a value; a
 * set of wrapper class names backs the wrapper checks. validateDefaultValue decides whether a
 * value is acceptable for an attribute type, while transformDefaultValue turns a String into the
 * typed object. Dates are parsed through a cascade of locale styles ending in the ddMMMyyyy
 * pattern in GMT, and colors through a 0X or CX hex prefix. Class objects are loaded lazily into
 * static fields that every method shares, and error text comes from EntityRB resources formatted
 * with MessageFormat.
 */
package com.ralnoro.entities;

import java.awt.Color;
import java.sql.Types;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * All members are static; the two maps, the wrapper set and the cached Class fields are state
 * shared by every caller.
 */
public class AttributeTypeUtility {

	/**
	 * Attribute type name that changes VARCHAR handling to color strings:
	 * transformValueToSASFormat rewrites the prefix, the validators run validateColorValue, and
	 * getJavaClassToConstruct answers java.awt.Color.
	 */
	public static String COLOR_NAME = "Color";
	public static String DATE_NAME = "Date";
	/**
	 * Checked only by getJavaClassToConstruct, where it yields String just as any other VARCHAR
	 * name does.
	 */
	public static String FILE_NAME = "File Name";
	
    /**
     * Java type name to java.sql.Types code, boxed as Integer. The keys are the primitive names
     * plus "String", "java.lang.String" and "Object", so wrapper names such as java.lang.Integer
     * are absent and must be turned into primitive names first.
     */
    protected static Map typeInfo;
    /**
     * java.sql.Types code, boxed as Integer, to the Class that holds a value of that type; filled
     * by initSQLToJavaClassInfo.
     */
    protected static Map classInfo;

    /**
     * Returned by getSQLDataType for a name that is not in typeInfo; none of the Types codes
     * stored in typeInfo is Integer.MAX_VALUE, so the sentinel cannot be mistaken for a real
     * mapping.
     */
    public static int NO_SQL_TYPE_DEFINED = Integer.MAX_VALUE;
	
	/**
	 * Color prefixes are compared after the first two characters are upper-cased, so 0x, 0X, cx
	 * and Cx all match.
	 */
	protected static final String COLOR_IDENTIFIER_0X = "0X";
	/**
	 * transformValueToSASFormat writes this prefix in place of whatever two characters a color
	 * string began with.
	 */
	protected static final String COLOR_IDENTIFIER_CX = "CX";
	
	/**
	 * Public, unlike the wrapper names below; getPrimitiveTypeFromWrapper maps it to itself rather
	 * than to a primitive name.
	 */
	public static String JAVA_LANG_STRING	=	"java.lang.String";
	protected static String JAVA_LANG_INTEGER	=	"java.lang.Integer";
	protected static String JAVA_LANG_FLOAT		=	"java.lang.Float";
	protected static String JAVA_LANG_LONG		=	"java.lang.Long";
	protected static String JAVA_LANG_DOUBLE	=	"java.lang.Double";
	protected static String JAVA_LANG_CHARACTER	=	"java.lang.Character";
	protected static String JAVA_LANG_SHORT		=	"java.lang.Short";
	protected static String JAVA_LANG_BOOLEAN	=	"java.lang.Boolean";
	protected static String JAVA_LANG_BYTE	=	"java.lang.Byte";
	
	/**
	 * Compared against a failed value so that empty input gets the blankValueNotValid message
	 * instead of the generic invalid-value one.
	 */
	private static String EMPTY_STRING = "";
	
	/**
	 * Fully qualified names of the eight wrapper classes, read by isWrapperType(String);
	 * java.lang.String is not among them. An initial capacity of 6 with load factor 1 is below
	 * eight, so the set grows while it is filled, which affects allocation only.
	 */
	private static Set wrapperTypes = new HashSet(6, 1);
	/**
	 * Runs once when the class loads. The two init calls fill both maps before any public method
	 * runs; the cached Class fields declared at the end of the class have no initializers, so the
	 * values stored into them during this block are kept.
	 */
	static
	{
		wrapperTypes.add(JAVA_LANG_INTEGER);
		wrapperTypes.add(JAVA_LANG_BOOLEAN);
		wrapperTypes.add(JAVA_LANG_DOUBLE);
		wrapperTypes.add(JAVA_LANG_FLOAT);
		wrapperTypes.add(JAVA_LANG_LONG);
		wrapperTypes.add(JAVA_LANG_CHARACTER);
		wrapperTypes.add(JAVA_LANG_SHORT);	
		wrapperTypes.add(JAVA_LANG_BYTE);	
		// the type maps are filled when the class is loaded
		initJavaTypeToSQLTypeInfo();
		initSQLToJavaClassInfo();
		}
	
    /**
     * Fills typeInfo on the first call and does nothing afterwards because of the null check;
     * getSQLDataType calls it on every lookup, which is cheap once the static block has run.
     */
    protected static void initJavaTypeToSQLTypeInfo(){
    	if (typeInfo == null){
    		typeInfo = new HashMap(24);
    		// Both the short name String and the qualified java.lang.String map to VARCHAR, so
    		// both spellings accepted by isNonComplexType resolve.
    		typeInfo.put("String", new Integer(Types.VARCHAR));
    		typeInfo.put(JAVA_LANG_STRING, new Integer(Types.VARCHAR));
    		typeInfo.put("long", new Integer(Types.BIGINT));
    		// boolean maps to Types.BOOLEAN rather than BIT, so the BOOLEAN branches elsewhere in
    		// this class are the ones that handle boolean attributes.
    		typeInfo.put("boolean", new Integer(Types.BOOLEAN));
    		typeInfo.put("char", new Integer(Types.CHAR));
    		typeInfo.put("double", new Integer(Types.DOUBLE));
    		typeInfo.put("float", new Integer(Types.FLOAT));
    		typeInfo.put("int", new Integer(Types.INTEGER));
    		// Only the short name Object is a key; "java.lang.Object" gets NO_SQL_TYPE_DEFINED
    		// from getSQLDataType.
    		typeInfo.put("Object", new Integer(Types.JAVA_OBJECT));
    		typeInfo.put("short", new Integer(Types.SMALLINT));
    		typeInfo.put("byte", new Integer(Types.TINYINT));
    	}	
    }    
    
    /**
     * Maps java.sql.Types codes to the Java class a value of that type is held in. Primitive types
     * map to their primitive Class, such as int.class, and TINYINT maps to byte.class.
     * DISTINCT, NULL and OTHER are present with a null value.
     */
    protected static void initSQLToJavaClassInfo(){
    	// Same guard as for typeInfo: the map is built once, and later calls from getJavaClass
    	// return at once.
    	if (classInfo == null){
    		classInfo = new HashMap(60);
    		// Each entry reuses the cached Class field if it is set, otherwise loads the class and
    		// stores it, so the same field serves later calls from other methods.
    		classInfo.put(new Integer(Types.ARRAY), sqlArrayClass == null ? sqlArrayClass = loadClass("java.sql.Array") : sqlArrayClass);
    		classInfo.put(new Integer(Types.BIGINT), long.class);
    		// "[B" is the JVM name of byte[], so BINARY, LONGVARBINARY and VARBINARY all share the
    		// byte[] class.
    		classInfo.put(new Integer(Types.BINARY), byteArrayClass == null ? byteArrayClass = loadClass("[B") : byteArrayClass);
    		classInfo.put(new Integer(Types.BOOLEAN), boolean.class);
    		classInfo.put(new Integer(Types.BLOB), sqlBlobClass == null ? sqlBlobClass = loadClass("java.sql.Blob") : sqlBlobClass);
    		// CHAR maps to String, not char; validateDefaultValue depends on this, so for a CHAR
    		// attribute a String value matches while a Character value does not.
    		classInfo.put(new Integer(Types.CHAR), stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);
    		classInfo.put(new Integer(Types.CLOB), sqlClobClass == null ? sqlClobClass = loadClass("java.sql.Clob") : sqlClobClass);
    		classInfo.put(new Integer(Types.DATE), sqlDateClass == null ? sqlDateClass = loadClass("java.sql.Date") : sqlDateClass);
    		classInfo.put(new Integer(Types.DECIMAL), bigDecimalClass == null ? bigDecimalClass = loadClass("java.math.BigDecimal") : bigDecimalClass);
    		// A key with a null value: getJavaClass returns null for it exactly as it does for an
    		// unknown code.
    		classInfo.put(new Integer(Types.DISTINCT), null);
    		classInfo.put(new Integer(Types.DOUBLE), double.class);
    		classInfo.put(new Integer(Types.FLOAT), float.class);
    		classInfo.put(new Integer(Types.INTEGER), int.class);
    		classInfo.put(new Integer(Types.JAVA_OBJECT), objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass);
    		classInfo.put(new Integer(Types.LONGVARBINARY), byteArrayClass == null ? byteArrayClass = loadClass("[B") : byteArrayClass);
    		classInfo.put(new Integer(Types.LONGVARCHAR), stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);
    		classInfo.put(new Integer(Types.NULL), null);
    		classInfo.put(new Integer(Types.NUMERIC), bigDecimalClass == null ? bigDecimalClass = loadClass("java.math.BigDecimal") : bigDecimalClass);
    		classInfo.put(new Integer(Types.OTHER), null);
    		// REAL maps to float, the same as FLOAT.
    		classInfo.put(new Integer(Types.REAL), float.class);
    		classInfo.put(new Integer(Types.REF), sqlRefClass == null ? sqlRefClass = loadClass("java.sql.Ref") : sqlRefClass);
    		classInfo.put(new Integer(Types.SMALLINT), short.class);
    		classInfo.put(new Integer(Types.STRUCT), sqlStructClass == null ? sqlStructClass = loadClass("java.sql.Struct") : sqlStructClass);
    		classInfo.put(new Integer(Types.TIME), sqlTimeClass == null ? sqlTimeClass = loadClass("java.sql.Time") : sqlTimeClass);
    		classInfo.put(new Integer(Types.TIMESTAMP), sqlTimestampClass == null ? sqlTimestampClass = loadClass("java.sql.Timestamp") : sqlTimestampClass);
    		classInfo.put(new Integer(Types.TINYINT), byte.class);
    		classInfo.put(new Integer(Types.VARBINARY), byteArrayClass == null ? byteArrayClass = loadClass("[B") : byteArrayClass);
    		classInfo.put(new Integer(Types.VARCHAR), stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);
    	}	
    }
    
    /**
     * Looks up the exact name in typeInfo. Names are case sensitive and primitives are
     * unqualified, e.g. "int" gives Types.INTEGER while "Int" or "java.lang.Integer" give
     * NO_SQL_TYPE_DEFINED. A null name matches no key and also yields the sentinel.
     */
    public static int getSQLDataType(String javaType){
    	initJavaTypeToSQLTypeInfo();
    	if (typeInfo.containsKey(javaType)){
    		return ((Integer)typeInfo.get(javaType)).intValue();
    	}    	
    	return NO_SQL_TYPE_DEFINED;
    }
    
    /**
     * Boxes the code to look it up in classInfo. Null comes back both for codes not in the map and
     * for DISTINCT, NULL and OTHER, so callers cannot tell these apart; validateDefaultValue
     * treats either as an undefined type.
     */
    public static Class getJavaClass(int sqlType){
    	initSQLToJavaClassInfo();
    	Integer type = new Integer(sqlType);
    	if (classInfo.containsKey(type)){
    		return (Class)classInfo.get(type);
    	}
    	return null;
    }

    /**
     * Returns true if the property type is an array type
     * @param propertyDataType The data type of the property
     * @return boolean True if the property type is an array type, false if not.
     */
    public static boolean isArrayPropertyType(String propertyDataType){
        /*
         Array property type must look like:  X[] or X[][] or X[][][] and so on.
         */
        if (propertyDataType.lastIndexOf("]") == -1){
            return false;
        }
        if (propertyDataType.lastIndexOf("[") == -1){
            return false;
        }
        // Reached only when a ']' and a '[' both occur somewhere in the string; their order and
        // position are not checked. "int[]" and "int[][]" are true, "int" is false, and a null
        // argument throws NullPointerException.
        return true;
    }
    
    /**
     * Returns the text before the first '[', dropping every dimension, e.g. "java.lang.String[][]"
     * gives "java.lang.String"; returns null when there is no '[' and the empty string when the
     * name starts with '['.
     */
    public static String getArrayComponentType(String propertyDataType){
		int index = propertyDataType.indexOf("[");
		if (index == -1)
			return null;
		return propertyDataType.substring(0, index);    	
    }

    /**
     * True for the eight primitive names and both spellings of String, which are exactly the
     * typeInfo keys except Object; wrapper names such as java.lang.Integer and the name Object are
     * false.
     */
    public static boolean isNonComplexType(String propertyDataType){
    	if (propertyDataType.equals(JAVA_LANG_STRING) || propertyDataType.equals("int") ||
    			propertyDataType.equals("boolean") || propertyDataType.equals("double") ||
    			propertyDataType.equals("long") || propertyDataType.equals("float") ||
    			propertyDataType.equals("char") || propertyDataType.equals("short") || 
                propertyDataType.equals("byte") ||
    			propertyDataType.equals("String")){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns a zero-like boxed value for the eight codes that have a primitive form and null for
     * every other code. CHAR gets the digit character '0', not the NUL character; FLOAT gets 0.0f
     * and BOOLEAN gets false.
     */
    public static Object createDefaultValue(int sqlDataType){
    	if (sqlDataType == Types.INTEGER){
    		return new Integer(0);
    	}
    	else if (sqlDataType == Types.FLOAT){
    		return new Float(0);
    	}
    	else if (sqlDataType == Types.BIGINT){
    		return new Long(0);
    	}
    	else if (sqlDataType == Types.DOUBLE){
    		return new Double(0);
    	}
    	else if (sqlDataType == Types.SMALLINT){
    		return new Short("0");
    	}
    	else if (sqlDataType == Types.BOOLEAN){
    		return new Boolean("false");
    	}
    	else if (sqlDataType == Types.TINYINT){
    		return new Byte("0");
    	}
    	else if (sqlDataType == Types.CHAR){
    		return new Character('0');
    	}
    	return null;
    }
    
    /**
     * True for the same eight codes that createDefaultValue fills;
     * isNullValidDefaultForAttributeType gives the opposite answer for every code.
     */
    public static boolean isWrapperType(int sqlType){
    	if (sqlType == Types.INTEGER){
    		return true;
    	}
    	else if (sqlType == Types.FLOAT){
    		return true;
    	}
    	else if (sqlType == Types.BIGINT){
    		return true;
    	}
    	else if (sqlType == Types.DOUBLE){
    		return true;
    	}
    	else if (sqlType == Types.SMALLINT){
    		return true;
    	}
    	else if (sqlType == Types.BOOLEAN){
    		return true;
    	}
    	else if (sqlType == Types.CHAR){
    		return true;
    	}
    	else if (sqlType == Types.TINYINT){
    		return true;
    	}
    	return false;
    }

    /**
     * Checks the fully qualified class name against wrapperTypes; short names such as Integer, and
     * java.lang.String, return false.
     */
    public static boolean isWrapperType(String objectType){
        return wrapperTypes.contains(objectType);
    }
    
    /**
     * Null is rejected as a default only for the eight primitive-backed codes; DATE, VARCHAR and
     * every other code answer true. isNullValidForAttributeType, used by the validators, accepts
     * null for a narrower list.
     */
    public static boolean isNullValidDefaultForAttributeType(int sqlDataType){
    	if (sqlDataType == Types.INTEGER){
    		return false;
    	}
    	else if (sqlDataType == Types.FLOAT){
    		return false;
    	}
    	else if (sqlDataType == Types.BIGINT){
    		return false;
    	}
    	else if (sqlDataType == Types.DOUBLE){
    		return false;
    	}
    	else if (sqlDataType == Types.SMALLINT){
    		return false;
    	}
    	else if (sqlDataType == Types.BOOLEAN){
    		return false;
    	}
    	else if (sqlDataType == Types.CHAR){
    		return false;
    	}
    	else if (sqlDataType == Types.TINYINT){
    		return false;
    	}
    	return true;    
    }
    
    /**
     * Maps a wrapper's qualified name to its primitive name, e.g. java.lang.Double to double.
     * java.lang.String maps to itself, which lets validateDefaultValue match a String value
     * against the String class that getJavaClass gives for VARCHAR, LONGVARCHAR and CHAR. Any
     * other name, including short names, gives null, and a null argument throws
     * NullPointerException.
     */
    public static String getPrimitiveTypeFromWrapper(String objectType){
        String primitiveName = null;
    	if (objectType.equals(JAVA_LANG_STRING)){
    		primitiveName = JAVA_LANG_STRING;
    	}
    	else if (objectType.equals(JAVA_LANG_INTEGER)){
    		primitiveName = "int";	
    	}
    	else if (objectType.equals(JAVA_LANG_BOOLEAN)){
    		primitiveName = "boolean";
    	}
    	else if (objectType.equals(JAVA_LANG_DOUBLE)){
    		primitiveName = "double";
    	}
    	else if (objectType.equals(JAVA_LANG_FLOAT)){
    		primitiveName = "float";
    	}
    	else if (objectType.equals(JAVA_LANG_LONG)){
    		primitiveName = "long";
    	}
    	else if (objectType.equals(JAVA_LANG_CHARACTER)){
    		primitiveName = "char";
    	}
    	else if (objectType.equals(JAVA_LANG_SHORT)){
    		primitiveName = "short";
    	}
		else if (objectType.equals(JAVA_LANG_BYTE)){
			primitiveName = "byte";
		}
    	return primitiveName;
    }
    
    /**
     * Null is allowed only for VARCHAR, LONGVARCHAR, OTHER, JAVA_OBJECT, ARRAY and NULL; both
     * validateDefaultValue overloads use this list, so a null default for DATE, CHAR, BLOB or a
     * numeric type is rejected.
     */
    public static boolean isNullValidForAttributeType(int dataType){
    	if (dataType == Types.VARCHAR){
    		return true;
    	}
    	else if (dataType == Types.LONGVARCHAR){
    		return true;
    	}
    	else if (dataType == Types.OTHER){
    		return true;
    	}
    	else if (dataType == Types.JAVA_OBJECT){
    		return true;
    	}
    	else if (dataType == Types.ARRAY){
    		return true;
    	}
    	else if (dataType == Types.NULL){
    		return true;
    	}
    	return false;    
    }
    
    /**
     * Renders a value as text. Dates become ddMMMyyyy in GMT with English month names, e.g. a date
     * at GMT midnight on 5 March 2021 gives "05Mar2021"; color strings get the CX prefix; anything
     * else uses toString. Without an attribute type it only calls toString, passing a null value
     * through as null.
     */
    public static String transformValueToSASFormat(Object value, AttributeTypeInterface attributeType){
		if (attributeType == null){
			return value == null? null : value.toString();
		}
		if (attributeType.getSQLType() == Types.DATE){
			java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("ddMMMyyyy", Locale.US);
			TimeZone tz = TimeZone.getTimeZone("GMT");
			formatter.setTimeZone(tz);
			//now convert the date in GMT format to a datetime value without
			//any of the time included.
			Date date = null;
			DateFormat dateFormat = null;
			// A String is parsed directly by the cascade in convertValueToDate, which throws
			// IllegalArgumentException when no format accepts it.
			if (value instanceof String){
				date = (Date)convertValueToDate(value);	
			}
			else if (value instanceof java.sql.Date){
				// A java.sql.Date is rendered in the MEDIUM date style, which convertValueToDate
				// tries first, so the round trip reads it back as GMT midnight of that day.
				dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
				dateFormat.setTimeZone(tz);
			}
			else {
				// Any other value is rendered as MEDIUM date and time; the date-only formats in
				// convertValueToDate parse the leading date and ignore the trailing text, so the
				// time of day is dropped. A non-Date value fails at the cast in the format call,
				// and a null value fails inside format.
				dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
				dateFormat.setTimeZone(tz);
			}
			if (date == null) //non-String values are formatted and parsed back
			{
				String sdate = dateFormat.format((Date) value);
				date = (Date)convertValueToDate(sdate);	
			}
			// The formatter is fixed to GMT, so the day printed is the day the GMT parse produced,
			// whatever the JVM's default zone is.
			return formatter.format(date);			
		}
		else if (attributeType.getName() != null && 
                 attributeType.getName().equals(AttributeTypeUtility.COLOR_NAME) 
                 && attributeType.getSQLType() == Types.VARCHAR){
			//replace the color prefix with CX
            if (value instanceof String){
                // Drops the first two characters whatever they are, e.g. "0xFF0000" becomes
                // "CXFF0000"; a String shorter than two characters throws
                // StringIndexOutOfBoundsException.
                return COLOR_IDENTIFIER_CX + ((String)value).substring(2);    
            }
            else {
                // A null value comes back as null; any other non-String object throws
                // ClassCastException.
                return (String)value;
            }
		}
		// Covers every type that is neither DATE nor a VARCHAR color; a null value throws
		// NullPointerException here.
		return value.toString();
    }
    
    /**
     * Turns a String default into the object the attribute type stores; non-String values and a
     * null attribute type pass through unchanged. Object types are built through a one-String
     * constructor of the named class, DATE through convertValueToDate, and string-constructible
     * types through getJavaClassToConstruct, e.g. "42" for INTEGER gives Integer 42. Object-type
     * failures throw IllegalStateException and all others IllegalArgumentException, so callers
     * must expect both.
     */
    public static Object transformDefaultValue(Object value, AttributeTypeInterface attributeType){
    	if (attributeType == null){
    		return value;
    	}
    	//only String values are converted, anything else is returned as is
    	if (value instanceof String){
    		int sqlType = attributeType.getSQLType();
    		if (sqlType == Types.JAVA_OBJECT || sqlType == Types.OTHER){
    			//obtain the name of the class to construct
    			String className = attributeType.getObjectType();
    			if (className == null){
    				// An object-typed attribute without a class name has nothing to construct.
    				throw new IllegalArgumentException(EntityRB.getStringResource("nullClassName.ex.txt"));
    			}
    			try {
    				// Class.forName(String) resolves through the class loader of this class, so
    				// the named class must be visible to it.
    				Class classToConstruct = Class.forName(className);
    				Class[] stringArgs = new Class[]{stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};
    				Object[] arg = new Object[]{value.toString()};
    				return classToConstruct.getConstructor(stringArgs).newInstance(arg);
    			}
    			catch (Exception e){
    				// Every failure, whether the class is missing, lacks a public String
    				// constructor or its constructor throws, is reported the same way, with the
    				// class name as the only message argument.
    				throw new IllegalStateException(
    					MessageFormat.format(EntityRB.getStringResource("classCreationError.ex.txt"), className));
    			}
    		}
			else if (sqlType == Types.DATE){
				//now convert the string to a entity date
				return convertValueToDate(value);
			}
    		else if (wrapperTypeHasStringArgConstructor(sqlType)){
    			//we need to convert to the correct type
    			//first obtain the type
    			Class valueClass = getJavaClassToConstruct(sqlType, attributeType.getName());
    			// For every code that wrapperTypeHasStringArgConstructor accepts,
    			// getJavaClassToConstruct returns a class, so the else branch below is taken only
    			// if the two methods fall out of step; keep them aligned when adding a type.
    			if (valueClass != null){
    				//if we are dealing with color objects we can simply accept and
    				//return a given string as is.  No need to go through with construction, it
    				//will fail in this case.
					if (attributeType.getName() != null && 
                        attributeType.getName().equals(AttributeTypeUtility.COLOR_NAME) 
                        && value != null){
						return value;	
					}
    				// For VARCHAR and LONGVARCHAR the class is String, so this builds an equal
    				// String; for BOOLEAN the Boolean(String) constructor accepts any text, giving
    				// false for anything other than a case-insensitive "true".
    				Class[] stringArgs = new Class[]{stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};
    				Object[] arg = new Object[]{value.toString()};
    				try {
    					// Reflection wraps a parse failure, such as the NumberFormatException from
    					// Integer("abc"), in InvocationTargetException, which the catch below
    					// turns into IllegalArgumentException.
    					return valueClass.getConstructor(stringArgs).newInstance(arg);
    				}
    				catch (Exception e){
    					// The whole arg array is passed, so the message's first argument is the
    					// rejected text.
    					throw new IllegalArgumentException(
							MessageFormat.format(EntityRB.getStringResource("attributeValueNotValid.ex.txt"), arg));
    				}
    			}
    			else {
    				throw new IllegalArgumentException(EntityRB.getStringResource("nullClassName.ex.txt"));
    			}
    		}
    		else {
    			// Reached for String input on codes with no String route, e.g. CHAR, whose wrapper
    			// needs a char, or BLOB and TIME.
    			throw new IllegalArgumentException(EntityRB.getStringResource("noStringConstructor.ex.txt"));
    		}
    	}
    	return value;
    }

    /**
     * Same conversion as the two-argument overload, except that failed String-constructor
     * conversions name the attribute: an empty string gets the blankValueNotValid message and any
     * other text the invalidAttributeValue message with the text and attName. Object-type and
     * null-class failures are reported as in the other overload.
     */
    public static Object transformDefaultValue(Object value, AttributeTypeInterface attributeType, String attName){
        if (attributeType == null){
            return value;
        }
        //only String values are converted, anything else is returned as is
        if (value instanceof String){
            int sqlType = attributeType.getSQLType();
            if (sqlType == Types.JAVA_OBJECT || sqlType == Types.OTHER){
                //obtain the name of the class to construct
                String className = attributeType.getObjectType();
                if (className == null){
                    throw new IllegalArgumentException(EntityRB.getStringResource("nullClassName.ex.txt"));
                }
                try {
                    Class classToConstruct = Class.forName(className);
                    Class[] stringArgs = new Class[]{stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};
                    Object[] arg = new Object[]{value.toString()};
                    return classToConstruct.getConstructor(stringArgs).newInstance(arg);
                }
                catch (Exception e){
                    throw new IllegalStateException(
                        MessageFormat.format(EntityRB.getStringResource("classCreationError.ex.txt"), className));
                }
            }
            else if (sqlType == Types.DATE){
                //now convert the string to a entity date
                return convertValueToDate(value);
            }
            else if (wrapperTypeHasStringArgConstructor(sqlType)){
                //we need to convert to the correct type
                //first obtain the type
                Class valueClass = getJavaClassToConstruct(sqlType, attributeType.getName());
                if (valueClass != null){
                    //if we are dealing with color objects we can simply accept and
                    //return a given string as is.  No need to go through with construction, it
                    //will fail in this case.
                    if (attributeType.getName() != null && 
                        attributeType.getName().equals(AttributeTypeUtility.COLOR_NAME) 
                        && value != null){
                        return value;    
                    }
                    Class[] stringArgs = new Class[]{stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};
                    Object[] arg = new Object[]{value.toString()};
                    try {
                        return valueClass.getConstructor(stringArgs).newInstance(arg);
                    }
                    catch (Exception e){
                        // E.g. INTEGER with "" lands here and gets the blank message, while "12x"
                        // takes the else branch and reports "12x" together with attName.
                        if (arg[0] != null && arg[0].equals(EMPTY_STRING)){
                            String msgExMsg = MessageFormat.format(EntityRB.getStringResource("blankValueNotValid.ex.txt"),
                                                                   arg);
                            throw new IllegalArgumentException(msgExMsg);
                        }
                        else {
                            // The rejected text becomes message argument 0 and attName argument 1.
                            String msgExMsg = MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"),
                                                                   arg[0], attName);
                            throw new IllegalArgumentException(msgExMsg);
                        }
                    }
                }
                else {
                    throw new IllegalArgumentException(EntityRB.getStringResource("nullClassName.ex.txt"));
                }
            }
            else {
                throw new IllegalArgumentException(EntityRB.getStringResource("noStringConstructor.ex.txt"));
            }
        }
        return value;
    }
    
    /**
     * Gives the boxed class that the transform and validate methods instantiate from a String,
     * e.g. INTEGER gives java.lang.Integer where getJavaClass gives int.class. Codes not listed,
     * including CHAR, REAL, DECIMAL and NUMERIC, give null. The second parameter is an attribute
     * type name, and only VARCHAR reads it.
     */
    public static Class getJavaClassToConstruct(int sqlType, String colorName){
        if (sqlType == Types.INTEGER){
            return integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass;
        }
        else if (sqlType == Types.FLOAT){
            return floatClass == null ? floatClass = loadClass("java.lang.Float") : floatClass;    
        }
        else if (sqlType == Types.DOUBLE){
            return doubleClass == null ? doubleClass = loadClass("java.lang.Double") : doubleClass;        
        }
        else if (sqlType == Types.BIGINT){
            return longClass == null ? longClass = loadClass("java.lang.Long") : longClass;    
        }
        else if (sqlType == Types.SMALLINT){
            return shortClass == null ? shortClass = loadClass("java.lang.Short") : shortClass;    
        }
		else if (sqlType == Types.TINYINT){
			return byteClass == null ? byteClass = loadClass("java.lang.Byte") : byteClass;         
		}
        else if (sqlType == Types.BOOLEAN){
            return booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass;    
        }
        else if (sqlType == Types.LONGVARCHAR){
            // LONGVARCHAR ignores the name, so a color name changes the result only for VARCHAR.
            return stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass; 
        }
        else if (sqlType == Types.DATE){
            return utilDateClass == null ? utilDateClass = loadClass("java.util.Date") : utilDateClass;
        }
        else if (sqlType == Types.VARCHAR){
			if (colorName != null){
				if (colorName.equals(AttributeTypeUtility.COLOR_NAME)){
					// Returned only for the exact, case-sensitive name Color.
					return colorClass == null ? colorClass = loadClass("java.awt.Color") : colorClass;
				}
				else if (colorName.equals(AttributeTypeUtility.FILE_NAME)){
					return stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;
				}
				else {
					return stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;			
				}
			}
			else {
				return stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;			
			}
		}
        return null;
    }

	/**
	 * Parses a 0X or CX prefixed hex string into a java.awt.Color from its last six hex digits,
	 * e.g. "0x00FF00" gives RGB 0x00FF00 and "CXAA00FF00" drops AA to give the same color. A null,
	 * a string under two characters or another prefix throws IllegalArgumentException, while more
	 * than eight digits or a failed hex parse return the original string. Non-String values are
	 * returned as they are.
	 */
	protected static Object convertValueToColor(Object value){
		Color c = null;
		if (value == null){
			// The null value is still passed as the message argument, so MessageFormat shows it as
			// "null".
			throw new IllegalArgumentException(
				MessageFormat.format(EntityRB.getStringResource("colorValueNotValid.ex.txt"), value));			
		}
		if (value instanceof String){
			String s = (String)value;
			//parse to find out if valid color string or not
			if (s.length() >= 2){
				//parse out first two characters of string
				String key = s.substring(0, 2).toUpperCase();
				if (key.equals(COLOR_IDENTIFIER_0X) || key.equals(COLOR_IDENTIFIER_CX)){
					//get rest of string and turn into value
					String val = value.toString().substring(2, value.toString().length());
					int size = val.length();
					// Up to eight digits allow an alpha byte in front, as in AARRGGBB; anything
					// longer is not read as a color, and the text is handed back.
					if (size > 8){
						return value;
					}
					else {
						//just take least significant digits - could be up to 6
						if (size > 6){
							// Keeps the last six digits, so an alpha byte is discarded; Color(int)
							// then reads the low 24 bits as RGB with full opacity.
							val = val.substring(size - 6, size);	
						}
						try {
							// An empty remainder, as in "0x", makes Integer.valueOf throw
							// NumberFormatException, and the catch then returns the original
							// string.
							Integer in = Integer.valueOf(val, 16);
                            c = new Color(in.intValue());
						}
						catch (NumberFormatException e) {
							return value; //we could not parse out the color value
						}
						return c;
					}
				}
				else {
					throw new IllegalArgumentException(
						MessageFormat.format(EntityRB.getStringResource("colorValueNotValid.ex.txt"), value));			
				}
			}
			else {
				throw new IllegalArgumentException(
					MessageFormat.format(EntityRB.getStringResource("colorValueNotValid.ex.txt"), value));			
			}
		}
		return value; //not a color
	}
	
	/**
	 * Produces an EntityDate from a Date or a date string. A Date keeps its millisecond value, and
	 * an EntityDate is returned as is. A string is tried against the MEDIUM, SHORT and LONG styles
	 * of the default locale, then ddMMMyyyy with English month names, all in GMT; the first that
	 * parses wins, and if all four fail it throws IllegalArgumentException. With a US default
	 * locale "05Mar2021" fails the three styles and the last pattern reads it as GMT midnight on 5
	 * March 2021.
	 */
	public static Object convertValueToDate(Object value){
		if (value instanceof Date){
			//can just set the entity date from the given Date's time
			if (value instanceof EntityDate){
				return value;
			}
			else {
                // Only the millisecond value is carried over, so e.g. a java.sql.Timestamp loses
                // its sub-millisecond nanos.
                long time = ((Date)value).getTime();
				return new EntityDate(time);
			}
		}
		else {
			// first convert to the date
			java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("ddMMMyyyy", Locale.US);
			TimeZone tz = TimeZone.getTimeZone("GMT");
			formatter.setTimeZone(tz);
			//convert value into entity date; the medium, short and long
			//locale styles are tried before the ddMMMyyyy pattern
			java.util.Date date = null;
			DateFormat dateFormat = null;
			// Any non-Date value must be a String; another type throws ClassCastException here,
			// and null passes the cast but fails in the first parse with an exception that the
			// ParseException handlers do not catch.
			String sdate = (String)value;
			try {
				// DateFormat.parse(String) reads from the start and ignores trailing text, and the
				// formats are lenient by default, so the first style that matches a prefix decides
				// the date.
				dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
				// Parsing in GMT puts a date-only string at GMT midnight regardless of the JVM's
				// zone, matching the GMT formatter used when printing.
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				date = dateFormat.parse(sdate);
				return new EntityDate(date.getTime());
			}
			catch (ParseException pe) {
				try {
					dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
					dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
					date = dateFormat.parse(sdate);
					return new EntityDate(date.getTime());
				}
				catch (ParseException ppe) {
					try {
						dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
						dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
						date = dateFormat.parse(sdate);
						return new EntityDate(date.getTime());
					}
					catch (ParseException pppe) {
						try {
							// The last resort, e.g. "05Mar2021" or "5Mar2021"; Locale.US means
							// month abbreviations are always read in English.
							date = formatter.parse(sdate);
							return new EntityDate(date.getTime());
						}
						catch (ParseException ppppe) {
							throw new IllegalArgumentException(
								MessageFormat.format(EntityRB.getStringResource("dateValueNotValid.ex.txt"), sdate));
						}
					}
				}
			}			
	    }   
	}

    /**
     * Applies the same parsing rules as convertValueToColor but answers with a boolean and never
     * throws: null, fewer than two characters, a prefix other than 0X or CX, more than eight
     * digits or a failed hex parse all give false. E.g. "cx00ff00" is true, while "0x123456789"
     * with nine digits is false.
     */
    public static boolean validateColorValue(String value){
        Color c = null;
        if (value == null){
            return false;    
        }
        //parse to find out if valid color string or not
        if (value.length() >= 2){
            //parse out first two characters of string
            String key = value.substring(0, 2).toUpperCase();
            if (key.equals(COLOR_IDENTIFIER_0X) || key.equals(COLOR_IDENTIFIER_CX)){
                String val = value.substring(2, value.length());
                int size = val.length();
                if (size > 8){
                    return false;
                }
                else {
                    //just take least significant digits - could be up to 6
                    if (size > 6){
                        val = val.substring(size - 6, size);    
                    }
                    try {
                        Integer in = Integer.valueOf(val, 16);
                        // The Color built here is discarded; only a successful hex parse matters.
                        c = new Color(in.intValue());
                    }
                    catch (NumberFormatException e) {
                        return false; //we could not parse out the color value
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Answers whether the date cascade accepts the string, with a stricter last step: text
     * accepted only by ddMMMyyyy must also end in four digits and have nine characters with a
     * two-digit day or eight with a one-digit day. Any of the three locale styles parsing is
     * enough on its own, so locale-style strings never meet the length checks.
     */
    public static boolean validateDateValue(String value){
        boolean valid = false;
        // first convert to the date
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("ddMMMyyyy", Locale.US);
        java.util.Date date = null;
        DateFormat dateFormat = null;
        try {
            dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Any exception other than ParseException from this first parse, such as the
            // NullPointerException for a null value, is caught by the Throwable handler at the end
            // and gives false.
            date = dateFormat.parse(value);
            valid = true;
        }
        catch (ParseException pe) {
            try {
                dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = dateFormat.parse(value);
                valid = true;
            }
            catch (ParseException ppe) {
                try {
                    dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    date = dateFormat.parse(value);
                    valid = true;
                }
                catch (ParseException pppe) {
                    try {
                        date = formatter.parse(value);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        //in order to make sure that a string with a year is not
                        //improperly validated we need to make a few more checks.
                        try {
                            //the value must end with a four digit year
                            int len = value.length();
                            if (len < 4){
                                return false;
                            }
                            else {
                                // E.g. "05Mar21" parses with year 21, but "ar21" is not a number,
                                // so it is rejected; "05Mar2021" passes with a digit at index 1
                                // and length 9, and "5Mar2021" with a letter at index 1 and length
                                // 8.
                                String yr = value.substring(len - 4);
                                Integer.parseInt(yr);
                                //must get second character and run isDigit on it to determine if we
                                //have 8 or 9 ch
                                char ch = value.charAt(1);
                                if (Character.isDigit(ch) && value.length() == 9){
                                    return true;
                                }
                                else if (Character.isLetter(ch) && value.length() == 8){
                                    return true;
                                }
                                else {
                                    // Anything else lands here, e.g. "05Mar20211", whose
                                    // five-digit year the pattern accepts but whose length is 10.
                                    return false;    
                                }
                            }
                        }
                        catch (NumberFormatException nfe){
                            return false;
                        }
                    }
                    catch (ParseException pppppe) {
                        // Every format rejected the text, and valid is still false here.
                        return valid;
                    }
                }
            }
        }
        catch (Throwable t){
            return valid;
        }
        // Reached after one of the three locale styles parsed, with valid set to true.
        return valid;
    }
    
	/**
	 * Returns the ddMMMyyyy String of the date in GMT, e.g. "05Mar2021", the same text
	 * transformValueToSASFormat produces for a DATE attribute; a null date fails inside format.
	 */
	public static Object createEntityDate(Date date){
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("ddMMMyyyy", Locale.US);
		TimeZone tz = TimeZone.getTimeZone("GMT");
		formatter.setTimeZone(tz);
		return formatter.format(date);			
	}
	
	/**
	 * Lists the codes whose class from getJavaClassToConstruct has a public one-String
	 * constructor: the numeric wrappers, Boolean, and String for VARCHAR and LONGVARCHAR. DATE is
	 * absent, as both transform overloads handle it before this check; REAL, DECIMAL and NUMERIC
	 * are absent too, so String defaults for them are rejected.
	 */
	public static boolean wrapperTypeHasStringArgConstructor(int sqlDataType){
		if (sqlDataType == Types.CHAR){
			return false; //wrapper type constructor for char requires a char not a string
		}
		else if (sqlDataType == Types.INTEGER){
			return true;
		}
		else if (sqlDataType == Types.DOUBLE){
			return true;
		}
		else if (sqlDataType == Types.FLOAT){
			return true;
		}
		else if (sqlDataType == Types.BOOLEAN){
			return true;
		}
		else if (sqlDataType == Types.LONGVARCHAR){
			return true;
		}
		else if (sqlDataType == Types.SMALLINT){
			return true;
		}
		else if (sqlDataType == Types.BIGINT){
			return true;
		}
		else if (sqlDataType == Types.TINYINT){
			return true;
		}
		else if (sqlDataType == Types.VARCHAR){
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Derives the SQL code for a class name and asks the factory for an attribute type with a null
	 * name. Primitive names and String resolve directly, wrapper names through their primitive,
	 * e.g. java.lang.Integer to int to Types.INTEGER, and every other class becomes JAVA_OBJECT.
	 * Only a plain object name leaves the object type null; any other class, array names such as
	 * "int[]" included, is recorded as the object type.
	 */
	public static AttributeTypeInterface createAttributeTypeFromClassName(AttributeTypeFactoryInterface factory, String className){
		int SQLType = NO_SQL_TYPE_DEFINED;
		String objectType = null;
		//attempt to create an attribute type from the given className
		if (isNonComplexType(className)){
			// isNonComplexType admits only names that are typeInfo keys, so the sentinel cannot
			// come back here.
			SQLType = getSQLDataType(className);			
		}
		else if (isWrapperType(className)){
			// getPrimitiveTypeFromWrapper covers all eight names in wrapperTypes and typeInfo
			// holds all eight primitives, so this lookup always finds a code.
			SQLType = getSQLDataType(getPrimitiveTypeFromWrapper(className));
		}
		else {
			//plain objects get no object type, any other class is kept as the object type
			if (className.equals(AttributeType.JAVA_LANG_OBJECT) || 
				className.equals(AttributeType.OBJECT_CONSTANT)){
				SQLType = Types.JAVA_OBJECT;
			}
			else {
				SQLType = Types.JAVA_OBJECT;
				objectType = className;
			}
		}		
		return factory.createAttributeType(null, SQLType, objectType);
	}
	
    /**
     * Checks a default value against an attribute type and returns false or, when throwIfInvalid
     * is set, throws IllegalArgumentException with a reason. A null attribute type or Types.NULL
     * accepts anything; null values follow isNullValidForAttributeType; arrays must match the
     * object type by component class name; DATE takes a Date or a date string; object types take
     * an instance or a String the class can be built from; other codes compare the value's wrapper
     * with getJavaClass. Some rejections return false without throwing even when throwIfInvalid is
     * set.
     */
    public static boolean validateDefaultValue(Object value, AttributeTypeInterface attributeType, boolean throwIfInvalid){
        boolean validate = false;
        if (attributeType == null || attributeType.getSQLType() == Types.NULL){
            //no checking
            return true;
        }
        else {
            int sqlType = attributeType.getSQLType();
            if (value == null){
                if (isNullValidForAttributeType(sqlType)){
                    return true;
                } 
                if (throwIfInvalid){
                    throw new IllegalArgumentException(
                        MessageFormat.format(EntityRB.getStringResource("nullNotValid.ex.txt"), attributeType.getType()));
                }
                return validate;
            }
            else {
                Class valueClass = value.getClass();
                if (sqlType == Types.ARRAY){
                    //value must be an array and the component type of the value must be of the
                    //same component type as that of the attribute type
                    if (!valueClass.isArray()){
                        if (throwIfInvalid){
                            throw new IllegalArgumentException(EntityRB.getStringResource("notArrayAttributeType.ex.txt"));    
                        }
                        return validate;
                    }
                    else {
                        String componentType = attributeType.getObjectType();
                        Class compontClass = valueClass.getComponentType();
                        // Compares class names, e.g. an int[] value has component name "int" and a
                        // String[] value "java.lang.String"; for a two-dimensional value the
                        // component is itself an array class whose name starts with '['.
                        if (compontClass.getName().equals(componentType)){
                            return true;
                        }
                        else {
                            if (throwIfInvalid){
                                throw new IllegalArgumentException(
                                    MessageFormat.format(EntityRB.getStringResource("incorrectArrayType.ex.txt"), componentType));
                            }
                            return validate;
                        }
                    }    
                }
                else if (sqlType == Types.DATE){
                    // Any Date subclass, including java.sql.Date, passes without its value being
                    // looked at.
                    if (value instanceof Date){
                        validate = true;
                    }
                    else if (value instanceof String){
                        validate = validateDateValue((String)value);
                        if (!validate){
                            if (throwIfInvalid){
                                throw new IllegalArgumentException(
                                    MessageFormat.format(EntityRB.getStringResource("dateValueNotValid.ex.txt"), value));
                            }
                            return validate;
                        }
                    }
                    else {
                        // A value that is neither a Date nor a String leaves validate false and
                        // returns false at the end without throwing, even when throwIfInvalid is
                        // set.
                        validate = false;    //not a valid type
                    }
                }
                else if (sqlType == Types.JAVA_OBJECT || sqlType == Types.OTHER){
                    String objectType = attributeType.getObjectType();
                    Class attClass = null;
                    if (objectType == null){
                        // Without an object type nothing further is checked, so validate stays
                        // false and any non-null value gets false without an exception.
                        attClass = objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass;	     
                    }
                    else {
                        try {
                            attClass = Class.forName(objectType);
							// isAssignableFrom accepts the class itself and any subclass or
							// implementation, e.g. a java.lang.Integer value for an object type of
							// java.lang.Number.
							if (attClass.isAssignableFrom(valueClass)){
								return true;
							}
							else {
								//a String value may still be converted through a String constructor
								if (valueClass.getName().equals(JAVA_LANG_STRING)){
									Class[] stringArgs = new Class[]{stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};
									Object[] arg = new Object[]{value.toString()};
									try {
										// Builds and discards an instance only to prove the String
										// converts, so any side effects of the constructor happen
										// here as well.
										attClass.getConstructor(stringArgs).newInstance(arg);	
										return true;
									}
									catch (Exception e){
										if (throwIfInvalid){
											throw new IllegalArgumentException(
												MessageFormat.format(EntityRB.getStringResource("attributeValueNotValid.ex.txt"), arg));    
										}
										return validate;
									}                                                                                
								}
								else { //else return we failed validation
									if (throwIfInvalid){
										throw new IllegalArgumentException(
											MessageFormat.format(EntityRB.getStringResource("incorrectAttributeType.ex.txt"), attClass.getName()));    
									}
									return validate;
								}
							}
                        }
                        catch (ClassNotFoundException cnfe){
                            //unknown class, the value is not validated
                        }
                    }
                }
                else {
                    // For the remaining codes getJavaClass gives the class to compare against,
                    // e.g. int.class for INTEGER, String for VARCHAR, LONGVARCHAR and CHAR, and
                    // java.sql.Timestamp for TIMESTAMP; DISTINCT and unknown codes give null.
                    Class attClass = getJavaClass(sqlType);
                    if (attClass == null){    //we have a type not handled
                        if (throwIfInvalid){
                            throw new IllegalArgumentException(EntityRB.getStringResource("attributeTypeNotDefined.ex.txt"));    
                        }
                        return validate;
                    }
                    String attTypeString = attClass.getName(); //the concrete type that is represented for value
                    String primitiveTypeClassName = valueClass.getName();
                    if (attTypeString != null){
                        String objectPrimitive = getPrimitiveTypeFromWrapper(primitiveTypeClassName);
                        // Reduces the value's class to a primitive name and compares it with the
                        // attribute class name: an Integer for INTEGER gives "int" on both sides
                        // and a String for VARCHAR gives "java.lang.String" on both sides, while a
                        // Long for INTEGER or a Float for DOUBLE does not match.
                        if (objectPrimitive != null && objectPrimitive.equals(attTypeString)){
                            //the wrapper matches the attribute type
                            if (attributeType.getName() != null && 
                                attributeType.getName().equals(AttributeTypeUtility.COLOR_NAME)){	
                                //we have a string/char and must see if it's a color value
                                if (!validateColorValue((String)value)){
                                    // For a VARCHAR attribute named Color the value reaching this
                                    // check is a String, so the cast holds and the hex rules of
                                    // validateColorValue decide.
                                    if (throwIfInvalid){
                                        throw new IllegalArgumentException(
                                            MessageFormat.format(EntityRB.getStringResource("colorValueNotValid.ex.txt"), value));	
                                    }
                                    return validate;
                                }
                            }
                            // Returns true when the value matches, including a valid color.
                            return true;
                        }
                        else if (primitiveTypeClassName.equals(JAVA_LANG_STRING)){
							//will require string processing/checking
							if (attributeType.getName() != null && 
					    		attributeType.getName().equals(AttributeTypeUtility.COLOR_NAME)){
								//we have a string/char and must see if it's a color value
								if (validateColorValue((String)value)){	
									return true;
								}
								else {
									if (throwIfInvalid){
										throw new IllegalArgumentException(
											MessageFormat.format(EntityRB.getStringResource("colorValueNotValid.ex.txt"), value));	
									}
									return validate;
								}
							}
							else if (wrapperTypeHasStringArgConstructor(sqlType)){
								// A String for a numeric or BOOLEAN attribute is valid if the
								// wrapper's String constructor accepts it, e.g. "42" for INTEGER
								// passes and "4.2" fails; for BOOLEAN every string passes because
								// Boolean(String) never throws.
								Class[] stringArgs = new Class[]{stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};
								// The local objectClass shadows the static cache field of the same
								// name within this block. Passing a null name is harmless: sqlType
								// is never VARCHAR or LONGVARCHAR here, as a String value for
								// those matched the first branch.
								Class objectClass = getJavaClassToConstruct(sqlType, null);
								Object[] arg = new Object[]{value.toString()};
								try {
									objectClass.getConstructor(stringArgs).newInstance(arg);	
									return true;
								}
								catch (Exception e){
									//MissingValues are accepted for float and double types
									if (!((sqlType == Types.FLOAT || sqlType == Types.DOUBLE) &&
										primitiveTypeClassName.equals("com.ralnoro.MissingValues"))){											
										// With throwIfInvalid unset a failed conversion falls out
										// of the catch, and the method returns false at the end.
										if (throwIfInvalid){
											throw new IllegalArgumentException(
												MessageFormat.format(EntityRB.getStringResource("attributeValueNotValid.ex.txt"), arg));
										}
									}
									else {
										return true;	
									}
								}
							}
                            else {
                                // Reached for codes with no String route, e.g. a String for a BLOB
                                // or TIMESTAMP attribute; without throwIfInvalid the method
                                // returns false at the end.
                                if (throwIfInvalid){
                                    throw new IllegalArgumentException(
                                        MessageFormat.format(EntityRB.getStringResource("incorrectAttributeType.ex.txt"), attTypeString));
                                }
                            }
                        }
                        else {
                            // A value of class com.ralnoro.MissingValues is accepted for FLOAT and
                            // DOUBLE. Any other value type that does not match is invalid.
                            if (!((sqlType == Types.FLOAT || sqlType == Types.DOUBLE) &&
                                primitiveTypeClassName.equals("com.ralnoro.MissingValues"))){
                                // E.g. a Long value for an INTEGER attribute reduces to "long",
                                // not "int", and is rejected here.
                                if (throwIfInvalid){
                                    throw new IllegalArgumentException(
                                    MessageFormat.format(EntityRB.getStringResource("attributeValueNotValid.ex.txt"), value));
                                }
                            }
                            else {
                                return true;    
                            }
                        }
                    }
                }
            }
        }    
        // Only the DATE branch can set validate to true, so every other path that reaches this
        // line returns false.
        return validate;
    }

    /**
     * Runs the same checks as the three-argument overload and differs only in its messages, which
     * carry attName and separate an empty string, reported with blankValueNotValid, from other bad
     * text, reported with invalidAttributeValue.
     */
    public static boolean validateDefaultValue(Object value, AttributeTypeInterface attributeType, boolean throwIfInvalid,
                                               String attName){
        boolean validate = false;
        if (attributeType == null || attributeType.getSQLType() == Types.NULL){
            //no checking
            return true;
        }
        else {
            int sqlType = attributeType.getSQLType();
            if (value == null){
                if (isNullValidForAttributeType(sqlType)){
                    return true;
                } 
                if (throwIfInvalid){
                    String msg = EntityRB.getStringResource("invalidAttributeValue.ex.txt");
                    // The null value fills the first argument, so the message shows "null" beside
                    // the attribute name.
                    Object[] arg = new Object[]{value, attName};
                    throw new IllegalArgumentException(
                        MessageFormat.format(msg, arg));
                }
                return validate;
            }
            else {
                Class valueClass = value.getClass();
                if (sqlType == Types.ARRAY){
                    //value must be an array and the component type of the value must be of the
                    //same component type as that of the attribute type
                    if (!valueClass.isArray()){
                        if (throwIfInvalid){
                            throw new IllegalArgumentException(EntityRB.getStringResource("notArrayAttributeType.ex.txt"));    
                        }
                        return validate;
                    }
                    else {
                        String componentType = attributeType.getObjectType();
                        Class compontClass = valueClass.getComponentType();
                        if (compontClass.getName().equals(componentType)){
                            return true;
                        }
                        else {
                            if (throwIfInvalid){
                                throw new IllegalArgumentException(
                                    MessageFormat.format(EntityRB.getStringResource("incorrectArrayType.ex.txt"), componentType));
                            }
                            return validate;
                        }
                    }    
                }
                else if (sqlType == Types.DATE){
                    if (value instanceof Date){
                        validate = true;
                    }
                    else if (value instanceof String){
                        validate = validateDateValue((String)value);
                        if (!validate){
                            if (throwIfInvalid){
                                throw new IllegalArgumentException(
                                    MessageFormat.format(EntityRB.getStringResource("dateValueNotValid.ex.txt"), value));
                            }
                            return validate;
                        }
                    }
                    else {
                        validate = false;    //not a valid type
                    }
                }
                else if (sqlType == Types.JAVA_OBJECT || sqlType == Types.OTHER){
                    String objectType = attributeType.getObjectType();
                    Class attClass = null;
                    if (objectType == null){
                        attClass = objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass;	     
                    }
                    else {
                        try {
                            attClass = Class.forName(objectType);
                            if (attClass.isAssignableFrom(valueClass)){
                                return true;
                            }
                            else {
                                //a String value may still be converted through a String constructor
                                if (valueClass.getName().equals(JAVA_LANG_STRING)){
                                    Class[] stringArgs = new Class[]{stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};
                                    Object[] arg = new Object[]{value.toString()};
                                    try {
                                        attClass.getConstructor(stringArgs).newInstance(arg);    
                                        return true;
                                    }
                                    catch (Exception e){
                                        if (throwIfInvalid){
                                            // The blank check runs only when throwing; with
                                            // throwIfInvalid unset, blank and bad text alike
                                            // return false.
                                            if (arg[0] != null && arg[0].equals(EMPTY_STRING)){
                                                throw new IllegalArgumentException(
                                                    MessageFormat.format(EntityRB.getStringResource("blankValueNotValid.ex.txt"), arg));
                                            }
                                            throw new IllegalArgumentException(
                                                MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"), arg[0], attName));    
                                        }
                                        return validate;
                                    }                                                                                
                                }
                                else { //else return we failed validation
                                    if (throwIfInvalid){
                                        throw new IllegalArgumentException(
                                            MessageFormat.format(EntityRB.getStringResource("incorrectAttributeType.ex.txt"), attClass.getName()));    
                                    }
                                    return validate;
                                }
                            }
                        }
                        catch (ClassNotFoundException cnfe){
                            //unknown class, the value is not validated
                        }
                    }
                }
                else {
                    Class attClass = getJavaClass(sqlType);
                    if (attClass == null){    //we have a type not handled
                        if (throwIfInvalid){
                            throw new IllegalArgumentException(EntityRB.getStringResource("attributeTypeNotDefined.ex.txt"));    
                        }
                        return validate;
                    }
                    String attTypeString = attClass.getName(); //the concrete type that is represented for value
                    String primitiveTypeClassName = valueClass.getName();
                    if (attTypeString != null){
                        String objectPrimitive = getPrimitiveTypeFromWrapper(primitiveTypeClassName);
                        if (objectPrimitive != null && objectPrimitive.equals(attTypeString)){
                            //the wrapper matches the attribute type
                            if (attributeType.getName() != null && 
                                attributeType.getName().equals(AttributeTypeUtility.COLOR_NAME)){	
                                //we have a string/char and must see if it's a color value
                                if (!validateColorValue((String)value)){
                                    if (throwIfInvalid){
                                        throw new IllegalArgumentException(
                                            MessageFormat.format(EntityRB.getStringResource("colorValueNotValid.ex.txt"), value));	
                                    }
                                    return validate;
                                }
                            }
                            return true;
                        }
                        else if (primitiveTypeClassName.equals(JAVA_LANG_STRING)){
                            //will require string processing/checking
                            if (attributeType.getName() != null && 
                                attributeType.getName().equals(AttributeTypeUtility.COLOR_NAME)){
                                //we have a string/char and must see if it's a color value
                                if (validateColorValue((String)value)){	
                                    return true;
                                }
                                else {
                                    if (throwIfInvalid){
                                        throw new IllegalArgumentException(
                                            MessageFormat.format(EntityRB.getStringResource("colorValueNotValid.ex.txt"), value));	
                                    }
                                    return validate;
                                }
                            }
                            else if (wrapperTypeHasStringArgConstructor(sqlType)){
                                Class[] stringArgs = new Class[]{stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};
                                Class objectClass = getJavaClassToConstruct(sqlType, null);
                                Object[] arg = new Object[]{value.toString()};
                                try {
                                    objectClass.getConstructor(stringArgs).newInstance(arg);	
                                    return true;
                                }
                                catch (Exception e){
                                    //MissingValues are accepted for float and double types
                                    if (!((sqlType == Types.FLOAT || sqlType == Types.DOUBLE) &&
                                        primitiveTypeClassName.equals("com.ralnoro.MissingValues"))){											
                                        if (throwIfInvalid){
                                            String msgExMsg = null;
                                            // E.g. "" for an INTEGER attribute gives the blank
                                            // message, while "abc" gives the invalid-value message
                                            // naming attName.
                                            if (arg[0] != null && arg[0].equals(EMPTY_STRING)){
                                                msgExMsg = MessageFormat.format(EntityRB.getStringResource("blankValueNotValid.ex.txt"),
                                                                                       arg);
                                                throw new IllegalArgumentException(msgExMsg);
                                            }
                                            else {
                                                msgExMsg = MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"),
                                                                                       arg[0], attName);
                                                throw new IllegalArgumentException(msgExMsg);
                                            }
                                        }
                                    }
                                    else {
                                        return true;	
                                    }
                                }
                            }
                            else {
                                if (throwIfInvalid){
                                    throw new IllegalArgumentException(
                                        MessageFormat.format(EntityRB.getStringResource("incorrectAttributeType.ex.txt"), attTypeString));
                                }
                            }
                        }
                        else {
                            // Non-matching, non-String values arrive here, e.g. a Long for
                            // INTEGER; unlike the other overload, the message names attName.
                            if (!((sqlType == Types.FLOAT || sqlType == Types.DOUBLE) &&
                                primitiveTypeClassName.equals("com.ralnoro.MissingValues"))){
                                if (throwIfInvalid){
                                    if (value != null && value.equals(EMPTY_STRING)){
                                        String msgExMsg = MessageFormat.format(EntityRB.getStringResource("blankValueNotValid.ex.txt"),
                                                                               value);
                                        throw new IllegalArgumentException(msgExMsg);
                                    }
                                    else {
                                        String msgExMsg = MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"),
                                                                               value, attName);
                                        throw new IllegalArgumentException(msgExMsg);
                                    }
                                }
                            }
                            else {
                                return true;    
                            }
                        }
                    }
                }
            }
        }    
        return validate;
    }
    
    // lazily loaded class references
    static Class sqlArrayClass;
    /**
     * Each field is filled on first use through the x == null ? x = loadClass(...) : x idiom and
     * then shared by every method; as none has an initializer, values set while the static block
     * runs are not reset when these declarations are reached.
     */
    static Class byteArrayClass;
    static Class sqlBlobClass;
    static Class stringClass;
    static Class sqlClobClass;
    static Class sqlDateClass;
    static Class bigDecimalClass;
    static Class objectClass;
    static Class sqlRefClass;
    static Class sqlStructClass;
    static Class sqlTimeClass;
    static Class sqlTimestampClass;
    static Class byteClass;
    static Class integerClass;
    static Class floatClass;
    static Class doubleClass;
    static Class longClass;
    static Class shortClass;
    static Class booleanClass;
    static Class utilDateClass;
    static Class colorClass;
    
    /**
     * Loads by name with Class.forName and rethrows a missing class as NoClassDefFoundError; as an
     * Error it passes through the catch (Exception) handlers elsewhere in this class instead of
     * becoming one of their IllegalArgumentException or IllegalStateException messages.
     */
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cfne){
            throw new NoClassDefFoundError(cfne.getMessage());    
        }
    }
}
