package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.NamedObjectInterface;

public class Reason
{
	/**
	 * Reason codes start at 1; subreason codes are a separate range that starts at 0.
	 */
	public static final int REASON_NOT_PERSISTABLE = 1;

	public static final int REASON_NOT_USABLE_IN_QUERY = 2;

	public static final int REASON_ROLE_ASSIGNMENT_NOT_VALID = 3;

	public static final int REASON_FILTER_ASSIGNMENT_NOT_VALID = 4;

	public static final int REASON_VALIDATE_RULE_FAILED = 5;

	public static final int SUBREASON_NOT_SPECIFIED = 0;

	public static final int SUBREASON_OBJECT_HAS_INVALID_ID = 1;

	public static final int SUBREASON_OBJECT_HAS_INVALID_REFERENCES = 2;

	public static final int SUBREASON_ID_NOT_SET = 3;

	public static final int SUBREASON_OBJECT_IS_INCOMPLETELY_DEFINED = 4;

	public static final int SUBREASON_OBJECT_HAS_UNRESOLVED_REFERENCES = 5;

	public static final int SUBREASON_OBJECT_IS_NOT_CONTAINED_IN_BUSINESS_MODEL = 6;

	/**
	 * Subreason numbers are not contiguous; 7 to 9 and 18 to 19 are unused.
	 */
	public static final int SUBREASON_ONLY_COLUMN_AND_NULL_ROLE_ALLOWED = 10;

	public static final int SUBREASON_OLAP_ROLE_RULE_1 = 11;

	public static final int SUBREASON_OLAP_ROLE_RULE_2 = 12;

	public static final int SUBREASON_OLAP_ROLE_RULE_3 = 13;

	public static final int SUBREASON_OLAP_ROLE_RULE_4 = 14;

	public static final int SUBREASON_OLAP_ROLE_RULE_5 = 15;

	public static final int SUBREASON_EXPRESSION_NOT_SET = 16;

	/**
	 * Numbered 17, after EXPRESSION_NOT_SET, not next to the other OLAP role rules.
	 */
	public static final int SUBREASON_OLAP_ROLE_RULE_6 = 17;

	public static final int SUBREASON_INVALID_OBJECT_TYPE = 20;

	public static final int SUBREASON_OBJECT_IS_ORPHANED = 21;

	public static final int SUBREASON_OBJECT_IS_UNRESOLVED = 22;

	public static final int SUBREASON_RESULTSET_ID_CONFLICT = 23;

	public static final int SUBREASON_MULTIPLE_DATAITEM_USE = 24;

	public static final int SUBREASON_DUPLICATE_BUSINESS_MODEL_ID_USE = 25;

	public static final int SUBREASON_RESULT_ITEMS_ARE_CONSTANTS_ONLY = 26;

	public static final int SUBREASON_INVALID_FORMAT = 27;

	public static final int SUBREASON_FORMAT_MODIFIED_BUT_NOT_ALLOWED = 28;

	public static final int SUBREASON_COMPOUND_CONDITIONAL_EXPRESSION_HAS_NULL_RELATION_TYPE = 29;

	public static final int SUBREASON_COMPOUND_CONDITIONAL_EXPRESSION_HAS_NULL_LEFT_AND_RIGHT_EXPRESSIONS = 30;

	public static final int SUBREASON_EXPRESSION_REFERENCES_EXPRESSION_WITH_INVALID_TYPE = 31;

	public static final int SUBREASON_EXPRESSION_REFERENCES_NULL_SUBEXPRESSION = 32;

	public static final int SUBREASON_CONSTANT_EXPRESSION_HAS_NULL_VALUE = 33;

	public static final int SUBREASON_CONSTANT_EXPRESSION_HAS_NO_EXPRESSION_TYPE_SET = 34;

	public static final int SUBREASON_DATA_BASED_FILTER_EXPRESSION_HAS_EMPTY_LEFT_EXPRESSION_LIST = 35;

	public static final int SUBREASON_DATA_BASED_FILTER_EXPRESSION_HAS_EMPTY_RIGHT_EXPRESSION_LIST = 36;

	public static final int SUBREASON_DATA_BASED_FILTER_EXPRESSION_HAS_NULL_COMPARISON_OPERATOR = 37;

	public static final int SUBREASON_NO_SCHEMA_DEFINED_FOR_DATA_SOURCE = 38;

	public static final int SUBREASON_NO_CUBE_DEFINED_FOR_DATA_SOURCE = 39;

	public static final int SUBREASON_NO_SERVER_DEFINED_FOR_DATA_SOURCE = 40;

	public static final int SUBREASON_NO_TABLE_DEFINED_FOR_DATA_SOURCE = 41;

	public static final int SUBREASON_FUNCTION_CALL_HAS_NULL_FUNCTION = 42;

	public static final int SUBREASON_FUNCTION_CALL_HAS_NO_FUNCTION_SIGNATURE_FOR_ARGUMENTS_GIVEN = 43;

	public static final int SUBREASON_NO_LEFT_DATA_SOURCE_DEFINED_FOR_JOIN = 44;

	public static final int SUBREASON_NO_RIGHT_DATA_SOURCE_DEFINED_FOR_JOIN = 45;

	public static final int SUBREASON_JOIN_RELATIONSHIP_TYPE_NOT_SET = 46;

	public static final int SUBREASON_JOIN_CARDINALITY_NOT_SET = 47;

	public static final int SUBREASON_JOIN_TYPE_NOT_SET = 48;

	public static final int SUBREASON_JOIN_CONDITION_TYPE_NOT_SET = 49;

	public static final int SUBREASON_NO_TABLE_DATA_SOURCE_DEFINED_FOR_QUALIFIED_COLUMN = 50;

	public static final int SUBREASON_NO_COLUMN_DEFINED_FOR_COLUMN = 51;

	public static final int SUBREASON_NO_HIERARCHY_DEFINED_FOR_QUALIFIED_LEVEL = 52;

	public static final int SUBREASON_NO_LEVEL_DEFINED_FOR_QUALIFIED_LEVEL = 53;

	public static final int SUBREASON_COMPARISON_EXPRESSION_HAS_NULL_COMPARISON_OPERATOR = 54;

	public static final int SUBREASON_IN_EXPRESSION_HAS_EMPTY_COMPARISON_LIST = 55;

	public static final int SUBREASON_MEMBER_FILTER_EXPRESSION_HAS_EMPTY_MEMBER_NAME_LIST = 56;

	public static final int SUBREASON_AGGREGATION_FUNCTION_MODIFIED_WITH_ILLEGAL_VALUE = 57;

	public static final int SUBREASON_USAGE_MODIFIED_BUT_NOT_ALLOWED = 58;

	public static final int SUBREASON_SORT_DIRECTION_MODIFIED_BUT_NOT_ALLOWED = 59;

	public static final int SUBREASON_SORT_CRITERIA_MODIFIED_BUT_NOT_ALLOWED = 60;

	public static final int SUBREASON_DATA_ITEM_DATA_BASED_FILTER_HAS_EMPTY_LEFT_EXPRESSION = 61;

	public static final int SUBREASON_DATA_ITEM_DATA_BASED_FILTER_HAS_EMPTY_RIGHT_EXPRESSION = 62;

	public static final int SUBREASON_DATA_ITEM_MEMBER_FILTER_HAS_EMPTY_MEMBER_NAMES_LIST = 63;

	public static final int SUBREASON_DATA_ITEM_NAVIGATION_FILTER_HAS_NULL_LEVEL_NAME = 64;

	public static final int SUBREASON_DATA_ITEM_NAVIGATION_FILTER_HAS_NULL_NAVIGATION_NAME = 65;

	public static final int SUBREASON_DATA_ITEM_NAVIGATION_FILTER_HAS_INVALID_FILTER_TYPE = 66;

	public static final int SUBREASON_BUSINESS_MODEL_OBJECT_REFERENCES_UNUSABLE_OBJECTS = 67;

	public static final int SUBREASON_ATTRIBUTE_DESCRIPTOR_NOT_SET = 68;

	public static final int SUBREASON_SORT_BY_UNRELATED_MEASURE = 69;

	public static final int SUBREASON_INVALID_USAGE = 70;

	public static final int SUBREASON_NO_DATA_SOURCES_IN_QUERY = 71;

	public static final int SUBREASON_NO_NON_HIDDEN_RESULT_ITEMS_IN_QUERY = 72;

	/**
	 * Codes are persisted or compared as plain ints, so existing values should never be
	 * renumbered.
	 */
	public static final int SUBREASON_CONSTANT_EXPRESSION_HAS_INVALID_VALUE = 73;

	private Object object;

	private int reasonCode;

	private int subReasonCode;

	private String reasonString;

	/**
	 * Reason associates an error with a particular Object (normally a
	 * NamedObjectInterface). The error can be described in a combination of
	 * numeric codes and localized strings.
	 *
	 * @param object
	 * @param reasonCode
	 * @param subReasonCode
	 * @param localizedDetailedReason
	 */
	public Reason(Object object, int reasonCode, int subReasonCode,
			String localizedDetailedReason)
	{
		super();
		this.object = object;
		this.reasonCode = reasonCode;
		this.subReasonCode = subReasonCode;
		this.reasonString = localizedDetailedReason;
	}

	/**
	 * Reason associates an error with a particular Object (normally a
	 * NamedObjectInterface). The error can be described in a combination of
	 * numeric codes and localized strings.
	 * <p>Uses localizable message if arguments are specified, otherwise uses plain string.</p>
	 * @param object
	 * @param reasonCode
	 * @param subReasonCode
	 * @param resourceFileKey
	 * @param arguments
	 */
	public Reason(Object object, int reasonCode, int subReasonCode,
			String resourceFileKey, String[] arguments)
	{
		super();
		this.object = object;
		this.reasonCode = reasonCode;
		this.subReasonCode = subReasonCode;

		// With no arguments, the key is read as a plain string instead of a format pattern, so
		// braces in it are not treated as placeholders.
		if (arguments != null && arguments.length != 0)
		// we have arguments for our resource
		{
			this.reasonString = IQMetadataResourceBundle.getMessageString(resourceFileKey, arguments);
		}
		else
		// no arguments for our format -- assume
		// that the resource is only a string and use it.
		{
			this.reasonString = IQMetadataResourceBundle.getStringResource(resourceFileKey);
		}
	}

	/**
	 * Get the reason part of the error.
	 *
	 * @return one of the REASON constants
	 */
	public int getReason()
	{
		return this.reasonCode;
	}

	/**
	 * Get the subreason part of the error.
	 *
	 * @return one of the SUBREASON constants
	 */
	public int getSubReason()
	{
		return this.subReasonCode;
	}

	/**
	 * Get the reason string for the error.
	 *
	 * @return an internationalized description of the error.
	 */
	public String getReasonString()
	{
		return this.reasonString;
	}

	/**
	 * Get the object related to this error.
	 *
	 * @return the object.
	 */
	public Object getObject()
	{
		return this.object;
	}

	/**
	 * Returns null when the object is null or is not a NamedObjectInterface.
	 */
	public NamedObjectInterface getNamedObject()
	{
		NamedObjectInterface namedObject = null;
		if (this.object instanceof NamedObjectInterface)
		{
			namedObject = (NamedObjectInterface)this.object;
		}
		return namedObject;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
	    // Without a message the text is built from the codes, for example "null/2/16".
	    if (reasonString != null)
		return this.reasonString;
	    else
		return "null/" + //NOI18N
		       this.reasonCode + "/" + //NOI18N
		       this.subReasonCode;
	}

}
