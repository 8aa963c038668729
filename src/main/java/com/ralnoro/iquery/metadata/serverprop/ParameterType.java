package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.NamedObjectInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents the persistent form of a parameter type in a SQL Function, Constructor, or Operator.
 * Enumerated parameter types (ParameterType.PARM_ENUMERATION), however, are
 * persisted as enclosed <code>ConstantExpression</code> objects of an overlying construct
 * (such as an <code>EnumerationCategory</code>) for which those values should be enumerated.
 *
 * All expression types except <code>EnumerationExpression</code> have a corresponding ParameterType,
 * with the following mapping to <code>ParameterType</code> constants:
 * <pre>
 * -------------------------------------
 * Expression Type            ParameterType
 * -------------------------------------
 *
 * ConstantExpression         PARM_NUMERIC,
 *                              PARM_CHAR,
 *                              PARM_DATE,
 *                              PARM_TIME,
 *                              PARM_TIMESTAMP,
 *                              PARM_INTERVAL_YM,
 *                              PARM_INTERVAL_DT,
 *                              PARM_BOOL_EXPR,
 *                              PARM_UNQUOTED_CHAR
 *
 * PhysicalColumn             Function type mapped
 *                              to Return value type
 * LogicalColumn              (same as above)
 * Function                   (same as above)
 * UserDefinedFunction        (same as above)
 * Parameter                  PARM_SET,
 *                              PARM_TUPLE,
 *                              PARM_MEMBER,
 *                              PARM_LEVEL,
 *                              PARM_DIMENSION,
 *                              PARM_HIERARCHY,
 *                              PARM_NUMERIC,
 *                              PARM_INDEX,
 *                              PARM_DISTANCE,
 *                              PARM_COUNT,
 *                              PARM_PERCENTAGE,
 *                              PARM_VALUE,
 *                              PARM_OLAP_NUMERIC_EXPRESSION,
 *                              PARM_OLAP_STRING_EXPRESSION,
 *                              PARM_OLAP_VALUE_EXPRESSION,
 *                              PARM_LOGICAL
 * Operator                   PARM_ANY,
 *                              PARM_ANY_CHAR1_LITERAL
 * OperatorExpression         PARM_ANY_CHAR1_LITERAL,
 * OrderExpression            Expression type mapped
 *                              to ParameterType
 * MultipleExpression         Flattened
 * PostfixExpression          Flattened
 * EnumerationExpression      (handled separately)
 *
 *</pre>
 *
 * <strong>NOTE: This is an internal class, it should not be published to the public API.</strong>
 *
 */
public class ParameterType implements NamedObjectInterface {
	/** Map to maintain the static references and cross link with the String ID. */
	private static Map map = Collections.synchronizedMap(new HashMap());

	// Predefined parameter types; each registers itself in the map under its persistent form.
	// Expression type 0 matches by persistent form instead of by expression type.
	private static final String STR_ANY = "parm_any";
	/**
	 * Registration happens in the constructor, so these static fields must be initialised before
	 * any constant that uses them and after the map.
	 */
	private static final String STR_ANY_CHAR1_LITERAL = "parm_anyChar1Literal";
	/**
	 * The second argument is the expression type matched exactly; 0 means match by persistent form
	 * instead.
	 */
	public static final ParameterType PARM_BITSTRING = new ParameterType("parm_bitstring", 1);
	public static final ParameterType PARM_CHAR = new ParameterType("parm_char", 3);
	public static final ParameterType PARM_DATE = new ParameterType("parm_date", 4);
	public static final ParameterType PARM_NUMERIC = new ParameterType("parm_num", 2);
	public static final ParameterType PARM_TIME = new ParameterType("parm_time", 5);
	public static final ParameterType PARM_TIMESTAMP = new ParameterType("parm_timestamp", 6);
	public static final ParameterType PARM_INTERVAL_YM = new ParameterType("parm_yearMonthInterval", 7);
	public static final ParameterType PARM_INTERVAL_DT = new ParameterType("parm_dayTimeInterval", 8);
	public static final ParameterType PARM_UNQUOTED_CHAR = new ParameterType("parm_unquotedChar", 11);
	/**
	 * With expression type 0, matching falls to the persistent form: PARM_ANY accepts everything,
	 * PARM_ANY_CHAR1_LITERAL accepts a one-character string expression, and every other 0 type
	 * accepts nothing.
	 */
	public static final ParameterType PARM_ANY = new ParameterType(STR_ANY, 0);
	public static final ParameterType PARM_BOOL_EXPR = new ParameterType("parm_boolean", 9);
	public static final ParameterType PARM_ANY_CHAR1_LITERAL = new ParameterType(STR_ANY_CHAR1_LITERAL, 0);
	public static final ParameterType PARM_ENUMERATION = new ParameterType("parm_enum", 10);
	public static final ParameterType PARM_SET = new ParameterType("parm_set", 0);
	public static final ParameterType PARM_TUPLE = new ParameterType("parm_tuple", 0);
	public static final ParameterType PARM_MEMBER = new ParameterType("parm_member", 0);
	public static final ParameterType PARM_LEVEL = new ParameterType("parm_level", 0);
	public static final ParameterType PARM_DIMENSION = new ParameterType("parm_dimension", 0);
	public static final ParameterType PARM_HIERARCHY = new ParameterType("parm_hierarchy", 0);
	/**
	 * Shares expression type 2 with PARM_NUMERIC, so these types accept the same expressions.
	 */
	public static final ParameterType PARM_INDEX = new ParameterType("parm_index", 2);
	public static final ParameterType PARM_DISTANCE = new ParameterType("parm_distance", 2);
	public static final ParameterType PARM_OLAP_NUMERIC_EXPRESSION = new ParameterType("parm_olapNumExp", 0);
	public static final ParameterType PARM_OLAP_STRING_EXPRESSION = new ParameterType("parm_olapStringExp", 0);
	public static final ParameterType PARM_OLAP_VALUE_EXPRESSION = new ParameterType("parm_olapValueExp", 0);
	public static final ParameterType PARM_COUNT = new ParameterType("parm_count", 0);
	public static final ParameterType PARM_PERCENTAGE = new ParameterType("parm_percentage", 0);
	public static final ParameterType PARM_VALUE = new ParameterType("parm_value", 0);
	public static final ParameterType PARM_MEMBER_NAME = new ParameterType("parm_memberName", 0);
	public static final ParameterType PARM_START = new ParameterType("parm_start", 2);
	public static final ParameterType PARM_PATTERN = new ParameterType("parm_pattern", 3);
	public static final ParameterType PARM_LOGICAL = new ParameterType("parm_logical", 0);
	public static final ParameterType PARM_DELIMITER = new ParameterType("parm_delimiter", 3);

	/**
	 * Does not include PARM_ANY or PARM_ENUMERATION, though both are registered in the map.
	 */
	public static final List ALL_PARAMETER_TYPES = new ArrayList();

	static {
		ALL_PARAMETER_TYPES.add(PARM_BITSTRING);
		ALL_PARAMETER_TYPES.add(PARM_CHAR);
		ALL_PARAMETER_TYPES.add(PARM_DATE);
		ALL_PARAMETER_TYPES.add(PARM_NUMERIC);
		ALL_PARAMETER_TYPES.add(PARM_TIME);
		ALL_PARAMETER_TYPES.add(PARM_TIMESTAMP);
		ALL_PARAMETER_TYPES.add(PARM_INTERVAL_YM);
		ALL_PARAMETER_TYPES.add(PARM_INTERVAL_DT);
		ALL_PARAMETER_TYPES.add(PARM_UNQUOTED_CHAR);
		ALL_PARAMETER_TYPES.add(PARM_ANY_CHAR1_LITERAL);
		ALL_PARAMETER_TYPES.add(PARM_BOOL_EXPR);
		ALL_PARAMETER_TYPES.add(PARM_SET);
		ALL_PARAMETER_TYPES.add(PARM_TUPLE);
		ALL_PARAMETER_TYPES.add(PARM_MEMBER);
		ALL_PARAMETER_TYPES.add(PARM_LEVEL);
		ALL_PARAMETER_TYPES.add(PARM_DIMENSION);
		ALL_PARAMETER_TYPES.add(PARM_HIERARCHY);
		ALL_PARAMETER_TYPES.add(PARM_INDEX);
		ALL_PARAMETER_TYPES.add(PARM_DISTANCE);
		ALL_PARAMETER_TYPES.add(PARM_OLAP_NUMERIC_EXPRESSION);
		ALL_PARAMETER_TYPES.add(PARM_OLAP_VALUE_EXPRESSION);
		ALL_PARAMETER_TYPES.add(PARM_OLAP_STRING_EXPRESSION);
		ALL_PARAMETER_TYPES.add(PARM_COUNT);
		ALL_PARAMETER_TYPES.add(PARM_PERCENTAGE);
		ALL_PARAMETER_TYPES.add(PARM_VALUE);
		ALL_PARAMETER_TYPES.add(PARM_MEMBER_NAME);
		ALL_PARAMETER_TYPES.add(PARM_START);
		ALL_PARAMETER_TYPES.add(PARM_PATTERN);
		ALL_PARAMETER_TYPES.add(PARM_LOGICAL);
		ALL_PARAMETER_TYPES.add(PARM_DELIMITER);
	}


	/**
	 * A constant that identifies the type of the parameter.
	 * The persistent values are persisted directly as a parameter's 'type' attribute values
	 * (except for enumerated parameter types <code>ParameterType.PARM_ENUMERATION</code>,
	 * which are persisted as enclosed <code>ConstantExpression</code> objects of an overlying construct -- such
	 * as an <code>EnumerationCategory</code> -- for which those values should be enumerated).
	 * Hence, when reading a parameter from the XML,
	 * call <code>ParameterType.fromPersistentForm(String persistentForm)</code>
	 * to get the corresponding persistent form, and persist a parameter using <code>getPersistentForm()</code>
	 *
	 * @see #fromPersistentForm
	 * @see #getPersistentForm
	 */
	private String persistentForm;
	private String displayName;
	private String description;
	private int expressionType;


	// enumeration value names
	private static final String STR_BOTH = "BOTH";
	private static final String STR_LEADING = "LEADING";
	private static final String STR_TRAILING = "TRAILING";


	/**
	 * Construct a ParameterType for the given persistent form.
	 *
	 * @param persistentForm the persistent form of the ParameterType
	 * @param  expressionType the expression type this ParameterType accepts, or 0 for none in particular
	 */
	private ParameterType(String persistentForm, int expressionType) {
		this.persistentForm = persistentForm;
		this.expressionType = expressionType;
		displayName = null;
		description = null;
		// Registers in the shared map as a side effect; a second type with the same persistent
		// form would replace the first in lookups.
		map.put(persistentForm, this);
	}


	/**
	 * Provides the persistent representation of the parameter type.
	 *
	 * @return persistent form of this <code>ParameterType</code>.
	 */
	public String getPersistentForm() {
		return persistentForm;
	}


	/**
	 * Get the ParameterType which has the given persistent form.
	 *
	 * @param persistentForm the persistent form of the ParameterType
	 *
	 * @return ParameterType for the given persistentForm, or null if not found
	 *
	 * @see #fromPersistentForm
	 */
	public static ParameterType fromPersistentForm(String persistentForm) {
		ParameterType parmType = null;

		if (persistentForm != null) {
			// Finds only types already constructed; there is no way to add new ones from outside
			// the class.
			parmType = (ParameterType)ParameterType.map.get(persistentForm);
		}

		return parmType;
	}


	/**
	 * Returns the internationalized display name for the ParameterType object.
	 * @return the internationalized display name for the ParameterType object
	 * A synonym for getLabel().
	 */
	public String getDisplayName() {
		return getLabel();
	}


	/**
	 * Returns the internationalized display name for the ParameterType object.
	 *
	 * @return label (display name) for the ParameterType object
	 */
	public String getLabel() {
		if (displayName == null) {
			// Loaded lazily and cached; concurrent first calls may each load it, which is harmless
			// as they store the same string.
			displayName = IQMetadataResourceBundle.getStringResource(persistentForm + ".displayName.txt");
		}
		return displayName;
	}


	/**
	 * Returns the description of the ParameterType object.
	 *
	 * @return the description of the the ParameterType object.
	 */
	public String getDescription() {
		if (description == null) {
			description = IQMetadataResourceBundle.getStringResource(persistentForm + ".description.txt");
		}
		return description;
	}

	public int toExpressionType() {
		return expressionType;
	}

	/**
	 * Throws NullPointerException for a null expression when the expression type is non-zero;
	 * Parameter guards against this.
	 */
	public boolean isCompatibleWith(ExpressionInterface expression) {
		boolean isValid = false;

		if (expressionType != 0) {
			isValid = (expressionType ==  expression.getExpressionType());
		} else if (persistentForm.equals(STR_ANY)) {
			isValid = true;
		} else if ((expression instanceof StringExpression)
				&& (((StringExpression)expression).getValueText().length() == 1)
				&& persistentForm.equals(STR_ANY_CHAR1_LITERAL)) {
				isValid = true;
		}


		return isValid;
	}


	/**
	 * Only validates: unknown ParmType ids and unexpected tags are logged at debug level, and
	 * nothing is registered or returned.
	 */
	public static void read(Element elem) {
		List kidElems = DOMUtil.getKidElements(elem);
		String tagValue, attrValue;
		String PARM_TYPE_ELEM_TAG = "ParmType";
		String PARM_TYPE_ELEM_ATTR_TAG = "parmId";

		int numElems = kidElems.size();
		for (int i  = 0; i < numElems; i++) {
			Element currElem = (Element) kidElems.get(i);
			tagValue = currElem.getTagName();

			if (tagValue.equals(PARM_TYPE_ELEM_TAG)) {
				attrValue = currElem.getAttribute(PARM_TYPE_ELEM_ATTR_TAG);
				// getAttribute returns an empty string for a missing attribute, which matches no
				// registered type.
				if (fromPersistentForm(attrValue) == null) {
					Logger.debug("invalid parameter type " + attrValue, ParameterType.class);
				}
			} else {
				Logger.debug("invalid xml tag " + tagValue, ParameterType.class);
			}
		}
	}



	public String toString() {
		return getLabel();
	}

}
