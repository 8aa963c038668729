package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.Lookup;
import com.ralnoro.iquery.metadata.business.LookupByDataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.StepManager;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.impl.ExpressionPersistence03;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.serverprop.Category;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.FunctionSignature;
import com.ralnoro.iquery.metadata.serverprop.ParameterType;
import com.ralnoro.iquery.metadata.serverprop.ServerAttribute;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class represents a data item object.
 */
public class DataItemImpl extends BusinessModelObjectImpl implements DataItem {

	// Persistent XML form for this object.
	public static final String ELEMENT_DATA_ITEM = "DataItem";
	/**
	 * The element name used when this item is written as a reference instead of in full, via
	 * getWriteUseElementName().
	 */
	public static final String ELEMENT_DATA_ITEM_USE = "DataItemUse";

	// Expression used to reference our resource.
	private ExpressionInterface expression;

	// String displayed to user to specify how to format data.
	private String format;

	// Direction of sort (ASCENDING, DESCENDING, NONE).
	private DataItemActionType sortDirection = DataItemActionType.SORT_NONE;

	// List of String[] sort criteria.
	private List sortCriteria = ListFactory.newList();

	/**
	 * Null until init() or read() sets it. setUsage(null) can also clear it.
	 */
	private DataItemActionType usage;

	private boolean formattingForced;

	// Actions supported by the DataItem.
	// [key = DataItemActionType, value = Boolean]
	private Map supportedActions = new HashMap();

	// List of aggregation types that make sense for our expression type.
	private List validAggregationTypes = ListFactory.newList();

	// Aggregation types supported by the DataItem.
	// [key = Function, value = Boolean]
	private Map supportedAggregationTypes = new HashMap();

	// The aggregation function applied to this data item.
	private Function aggregationType;

	// List of StepInterface objects.
	private List steps = new ArrayList();

	// Result set ID of this data item.
	private String resultSetID;

	/**
	 * This is the default lookup, and read() also falls back to it when no Lookup element is
	 * stored.
	 */
	private Lookup lookupType = new LookupByDataItem();

	// The extended type of this object
	private DataItemExtendedType extendedType = DataItemExtendedType.NONE;

	// List of actions that are valid for this data item (the supportedActions map says whether each is enabled).
	private List validActions = new ArrayList();

	/**
	 * Null until init() or read() derives or restores it.
	 */
	private StructureOfDataItem dataItemStructure;

	// Default formats keyed by expression type.
	static Map DEFAULT_FORMATS = new HashMap();

	static {
		// The keys are expression types as returned by getExpressionTypeFactoringInAggregation().
		// getDefaultFormat() resolves a type with no entry to the type 3 format.
		DEFAULT_FORMATS.put(new Integer(2), "BEST.");
		DEFAULT_FORMATS.put(new Integer(3), "$.");
		DEFAULT_FORMATS.put(new Integer(4), "DATE.");
		DEFAULT_FORMATS.put(new Integer(5), "TIME.");
		DEFAULT_FORMATS.put(new Integer(6), "DATETIME.");
	}

	/**
	 * This set contains only uppercase letters, digits and underscore. isValidResultSetID() checks
	 * every character against it, and the invalid-ID message shows it to the user.
	 */
	static final String RESULT_SET_ID_CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";

	///////////////////////////////////////////////////////////////////////////
	// XML PERSISTENCE SYMBOLS
	///////////////////////////////////////////////////////////////////////////

	// Expression element.
	private static final String ELEMENT_EXPR = "Expr";

	// Supported actions element.
	private static final String ELEMENT_SUPPORTED_ACTIONS = "SupportedActions";

	// Supported aggregate functions element.
	private static final String ELEMENT_SUPPORTED_AGGREGATE_FUNCTIONS = "SupportedAggregateFunctions";

	// Steps element.
	private static final String ELEMENT_STEPS = "Steps";

	/**
	 * These element and attribute names form the stored model format. Renaming any of them stops
	 * existing models from being read back.
	 */
	private static final String ELEMENT_SORT_CRITERIA_LIST = "SortCriteriaList";
	private static final String ELEMENT_SORT_CRITERIA = "SortCriteria";

	// Attribute holding the format.
	private static final String ATTR_FORMAT = "format";

	// Attribute indicating which direction to sort (e.g., ASC).
	private static final String ATTR_SORT_DIRECTION = "sortType";

	private static final String ATTR_USAGE = "usageType";

	private static final String ATTR_FORMATTING_FORCED = "formattingForced";

	private static final String ATTR_AGGREGATE_FUNCTION = "aggregateFunction";

	private static final String ATTR_RESULT_SET_ID = "resultSetID";

	// Attribute for the structure of the data item
	private static final String ATTR_STRUCTURE = "dataItemStruct";

	// Attribute to persist the extended type of the data item
	private static final String ATTR_EXTENDED_TYPE = "extendedType";

	DataItemImpl(BusinessModelImpl model) {
		super(model);
		// This constructor defaults the result set ID to the intra-model ID. The other constructor
		// leaves it null until setResultSetID() or read() assigns one.
		resultSetID = super.getIntraModelID();
	}

	DataItemImpl(BusinessModelImpl model, String id, String label, String description) {
		super(model, id, label, description);
	}

	/**
	 * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelObjectImpl#getDefaultIDPrefix()
	 */
	protected String getDefaultIDPrefix() {
		return "DII_";
	}

	/**
	 * Retrieves the structure of the given data item
	 * @return  StructureOfDataItem
	 */
	public StructureOfDataItem getStructure()
	{
		unresolvedCheck();
		return dataItemStructure;
	}

	/**
	 * Retrieves the ID of the resultset this data item represents.
	 */
	public String getResultSetID() {
		unresolvedCheck();
		return resultSetID;
	}

	/**
	 * Set the result set ID.
	 */
	public void setResultSetID(String resultSetID) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		// The null check must come before isValidResultSetID(), which would otherwise throw a
		// NullPointerException.
		if (resultSetID == null) {
			throw new IllegalArgumentException(
							IQMetadataResourceBundle.getStringResource(
								"DataItemItemNull.txt"));
		}

		if (!isValidResultSetID(resultSetID)) {
			String msg = IQMetadataResourceBundle.getMessageString(
							"DataItemInvalidResultID.fmt.txt",
							new String[] {resultSetID, RESULT_SET_ID_CHARSET});
			throw new IllegalArgumentException(msg);
		}

		this.resultSetID = resultSetID;
		fireChangeEvent("The data item's resultset ID has changed.");
	}

	/**
	 * Return true if the specified result set ID is a valid one. (static)
	 *
	 * A result set ID can be any length from 1 to 32 characters.
	 *
	 * The valid characters are as follows:
	 * ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_
	 */
	static boolean isValidResultSetID(String id) {
		boolean valid = true;

		// Length can be anywhere from 1 to 32 characters.
		int idLength = id.length();
		// Both empty IDs and IDs over 32 characters are rejected. "Q1_SALES" is valid. "q1" fails
		// because lowercase letters are not in the charset, and a 33-character ID fails on length.
		// A null id throws from length(), so callers must check for null first.
		if (idLength == 0 || idLength > 32) {
			valid = false;
		}

		// We go through each character in the result set ID.
		for (int i = 0; i < idLength && valid; i++) {
			// If it is not a valid character, the result set ID is invalid.
			if (RESULT_SET_ID_CHARSET.indexOf(id.charAt(i)) == -1) {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Set the result format.
	 *
	 * @param newFormat The newFormat value that specifies how the data item
	 *        is formatted.
	 */
	public void setFormat(String newFormat) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		// Make sure we're allowed to modify the format.
		if ( ! isActionSupported(DataItemActionType.OTHER_FORMAT)) {
			Object[] args = {getIdentityString()};

			throw new MetadataException(
				IQMetadataResourceBundle.getMessageString(
					"DataItem.FormatNotAllowed.fmt.txt", args));
		}

		// Set the format to be the value specified. Clear white space.
		format = newFormat;
		if (format != null) {
			format = format.trim();
		}

		fireChangeEvent("The data item's format changed.");
	}

	/**
	 * @return The format value that specifies how the data item is formated.
	 */
	public String getFormat() {
		String formatString = format;

		// If there is no format currently assigned and formatting is forced,
		// a default format based on the expression's type is used.
		if (isFormatConsideredEmpty(format) && isFormattingForced()) {
			formatString = getDefaultFormat(expression, usage, aggregationType);
		}

		return formatString;
	}

	/**
	 * Returns true if the supplied formatString is considered empty. (static)
	 */
	static boolean isFormatConsideredEmpty(String formatString) {
		boolean empty = false;

		if (formatString == null || formatString.length() == 0) {
			empty = true;
		}

		return empty;
	}

	/**
	 * Retrieve the default format for the given expression type. (static)
	 *
	 * This method uses the specified expression, action type and aggregation
	 * type to determine the default format for this DataItem. Note that if this
	 * is an aggregate, and the function is one that does not return the same
	 * thing coming in, then that return value is used.
	 */
	static String getDefaultFormat(ExpressionInterface expr,
	                               DataItemActionType action,
	                               Function aggregationType) {
		int exprType = getExpressionTypeFactoringInAggregation(expr, action, aggregationType);

		// An unknown type falls back to type 3.
		if (exprType == 0) {
			// An expression type of 0 is also produced for a null expression. It therefore gets
			// the type 3 format, as does any type missing from the map, such as 7.
			exprType = 3;
		}

		String formatString = (String)DEFAULT_FORMATS.get(new Integer(exprType));

		// No format found? Use the one for type 3.
		if (formatString == null) {
			formatString = (String)DEFAULT_FORMATS.get(new Integer(3));
		}

		return formatString;
	}

	/**
	 * Returns true if the format supplied is a valid format for the current expression type.
	 */
	public boolean isValidFormat(String formatString) {
		return isValidFormat(formatString, expression, usage, aggregationType);
	}

	/**
	 * Returns true if the format supplied is a valid format for the given
	 * expression type. (static)
	 */
	static boolean isValidFormat(String formatString,
	                             ExpressionInterface expr,
	                             DataItemActionType action,
	                             Function aggregationType) {
		boolean valid = true;

		// A null or empty format is always valid, as is any format when there is no expression.
		if (formatString != null && formatString.length() > 0 && expr != null) {
			int exprType = getExpressionTypeFactoringInAggregation(expr, action, aggregationType);

			// A format starting with '$' is valid only for type 3, and type 3 accepts nothing
			// else. Types 0, 1, 9 and 10 accept only an empty format. For example, "DATE." is
			// valid for type 4, "$." is invalid for type 2, and "BEST." is invalid for type 3.
			if (formatString.charAt(0) == '$') {
				if (exprType != 3) {
					valid = false;
				}
			}
			else if (
				exprType == 1 || exprType == 9
					|| exprType == 3 || exprType == 10
					|| exprType == 0) {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Returns the expression type with usage and aggregation type in mind. (static)
	 */
	static int getExpressionTypeFactoringInAggregation(ExpressionInterface expr,
	                                                   DataItemActionType action,
	                                                   Function aggregationType) {
		int exprType = 0;

		if (expr != null) {
			// If we're aggregating, the aggregation type may modify the
			// expression type based on the server. For example, SAS defines
			// COUNT to return a numeric value, while the expression in the
			// DataItem may be character.
			if (action == DataItemActionType.USAGE_AGGREGATE && aggregationType != null) {
				List parms = new ArrayList();
				parms.add(expr);
				FunctionSignature sig = aggregationType.getCompatibleSignature(parms);

				if (sig != null) {
					exprType = sig.getReturnType().toExpressionType();
				}
				else {
					exprType = expr.getExpressionType();
				}
			}
			else {
				exprType = expr.getExpressionType();
			}
		}

		return exprType;
	}

	/**
	 * Sets the lookup type to use.
	 *
	 * @param lookup Lookup type to use.
	 */
	public void setLookupType(Lookup lookup) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		Utils.ensureNonNullArgument(lookup);

		// We better support lookups!
		if ( ! isActionSupported(DataItemActionType.OTHER_LOOKUP)) {
			throw new MetadataException(
							IQMetadataResourceBundle.getStringResource(
									"DataItemModLookInvalid.txt"));
		}
		this.lookupType = lookup;
		fireChangeEvent("The data item's lookup type changed.");
	}

	/**
	 * Returns the lookup type, if one is set.
	 */
	public Lookup getLookupType() {
		unresolvedCheck();

		return lookupType;
	}

	/**
	 * @return The expression used to obtain the data item's data
	*/
	public ExpressionInterface getExpression() {
		unresolvedCheck();
		return expression;
	}

	/**
	 * Sets the expression that obtains the data item's data.
	 *
	 * @param expr The expression to use to obtain the data item's data.
	 */
	public void setExpression(ExpressionInterface expr) throws MetadataException {
		ExpressionInterface previousExpression = expression;

		// Can't have detail and aggregate items in the same expression for relational stuff
		checkForBothMeasuresAndCategories(expr);

		readOnlyCheck();
		unresolvedCheck();

		// A null expression is allowed. Otherwise only the listed expression
		// types are accepted.
		if ((expr != null) &&!(expr instanceof Column) &&!(expr instanceof Dimension) &&!(expr instanceof Hierarchy) &&!(expr instanceof Level)
				&&!(expr instanceof Measure) &&!(expr instanceof DataItem && getModel().getStructure().isRelational())
				&&!(expr instanceof ConstantExpression && getModel().getStructure().isRelational()) && !(expr instanceof StringExpression) && !(expr instanceof FunctionCall)) {
			// The expression type is unexpected. Don't allow this.
			String msg = IQMetadataResourceBundle.getMessageString("DataItemUnsupportedExpression.fmt.txt",
					new String[] { expr.getClass().getName() });
			throw new MetadataException(msg);
		}

		// The expression is assigned before init() because init() derives the structure, actions
		// and aggregation types from the field. Listeners are moved to the new expression only
		// after init() has completed.
		expression = expr;

		init();

		if (previousExpression != null) {
			previousExpression.removeListener(this);
		}

		if (expr != null) {
			expr.addListener(this);
		}

		fireChangeEvent("The data item's expression changed.");
	}

	/**
	 * Does a simple check to make sure the given expression is valid
	 * regarding measures and non-measures.
	 */
	protected void checkForBothMeasuresAndCategories(ExpressionInterface expr) throws MetadataException {
		// This only applies to relational data sources. The olap data sources allow it
		if (getModel().getStructure().isRelational() == true && expr != null) {
			boolean foundNonMeasure = false;
			boolean foundMeasure = false;

			List resources = expr.getResources(BusinessModelResource.class, 0);

			for (Iterator i = resources.iterator(); i.hasNext();) {
				BusinessModelResource resource = (BusinessModelResource) i.next();
				if (resource instanceof DataItem && ! ((DataItem)resource).isUnresolved()) {
					DataItem item = (DataItem)resource;

					if (item.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
						foundMeasure = true;
					} else {
						foundNonMeasure = true;
					}
				} else if (resource instanceof Column) {
					// Columns are categories/descriptions.
					foundNonMeasure = true;
				}
			}

			if(foundNonMeasure  && foundMeasure) {
				// Mixing aggregates and non-aggregates is not allowed.
				throw new MetadataException(IQMetadataResourceBundle.getStringResource("DataItemMeasureNonMeasure.txt"));
			}
		}

	}

	/**
	 * Initializes the DataItem based on the newly-set expression.
	 */
	protected void init() throws MetadataException {
		// We are always a "Level", "Measure", "Hierarchy", or "Dimension", or
		// "Column". We are just not the owner of these objects -- we merely
		// reference them. This method collects our DataItemStructure.
		dataItemStructure = getStructure(expression);

		// Initialize supported actions.
		initializeActions();

		// Reset the sort direction and aggregation type.
		sortDirection = DataItemActionType.SORT_NONE;
		// The aggregation type is cleared here, so the null test further down always holds. The
		// first valid aggregation function is therefore picked whenever the list is non-empty.
		aggregationType = null;

		// We initialize the valid aggregation types. This is the list of what's
		// allowed for the current expression type.
		initializeValidAggregationTypes();
		// Every valid aggregation type starts out enabled. This call must follow
		// initializeValidAggregationTypes() because it copies that list.
		initializeSupportedAggregationTypes();

		// Now that actions, validActions, and supportedActions are all set for
		// the DataItem, we need to make usage valid for the current DataItem
		// structure.
		//
		// If the current usage is valid, then don't touch the usage.
		if (validActions.contains(usage) == false) {
			// Our usage isn't valid. Pick the first valid one in order of
			// preference.

			if (validActions.contains(DataItemActionType.USAGE_DETAIL)) {
				usage = DataItemActionType.USAGE_DETAIL;
			} else if (validActions.contains(DataItemActionType.USAGE_CATEGORY)) {
				usage = DataItemActionType.USAGE_CATEGORY;
			} else if (validActions.contains(DataItemActionType.USAGE_AGGREGATE)) {
				usage = DataItemActionType.USAGE_AGGREGATE;

				// If usage is changed to aggregate and no aggregation type is
				// set, the first valid aggregation function is used and marked
				// as supported.
				if (aggregationType == null && validAggregationTypes.size() > 0) {
					aggregationType = (Function) validAggregationTypes.get(0);
					supportedAggregationTypes.put(aggregationType, Boolean.TRUE);
				}
			}
		}

		// Now we check the format. makes sure it's valid.
		if (! isValidFormat(getFormat())) {
			format = null;
		}
	}

	/**
	 * Retrieves the proper structure for the given expression list. The first
	 * expression object in the list that returns a non-null structure wins,
	 * throwing the rest away.
	 */
	private StructureOfDataItem getStructure(List expression) {
		StructureOfDataItem structure = null;

		for (int i = 0; i < expression.size() && structure == null; i++) {
			structure = getStructure(expression.get(i));
		}

		return structure;
	}

	/**
	 * Retrieves the proper structure for the given expression.
	 */
	private StructureOfDataItem getStructure(Object expr) {
		// Let's start by declaring normal things to be columns to avoid
		// nullPointerExceptions below. A null expression is converted to
		// a column. At this point, the DataItem isn't fully baked, so the user
		// needs to fix that before going on.
		StructureOfDataItem structure = StructureOfDataItem.STRUCTURE_COLUMN;

		if (expr instanceof Column) {
			structure = StructureOfDataItem.STRUCTURE_COLUMN;
		} else if (expr instanceof ConstantExpression) {
			structure = StructureOfDataItem.STRUCTURE_COLUMN;
		} else if (expr instanceof DataItem) {
			structure = ((DataItem)expr).getStructure();
		} else if (expr instanceof Dimension) {
			structure = StructureOfDataItem.STRUCTURE_DIMENSION;
		} else if (expr instanceof Hierarchy) {
			structure = StructureOfDataItem.STRUCTURE_HIERARCHY;
		} else if (expr instanceof Level) {
			structure = StructureOfDataItem.STRUCTURE_LEVEL;
		} else if (expr instanceof Measure) {
			structure = StructureOfDataItem.STRUCTURE_MEASURE;
		} else if (expr instanceof StringExpression) {
			// For relational business models, we can say that its column
			// structure. But for MDDB, it may be one of the above.
			if (getBusinessModel().getStructure().isRelational()) {
				structure = StructureOfDataItem.STRUCTURE_COLUMN;
			} else {
				if (expr instanceof ResourceAwareStringExpression) {
					// It's resolvable, but is it a measure or is it
					// something else?
					int type = -1;

					BusinessModel model = getBusinessModel();
					try {
						// When the dimension type cannot be determined, type stays -1, so the
						// branch below also yields a hierarchy.
						type = BusinessQueryOLAPUtil.getDimensionType(model, expr);
					} catch (MetadataException e) {
						Logger.error(IQMetadataResourceBundle
								.getStringResource("DataItemErrorExpression.txt"),
								this);
						structure = StructureOfDataItem.STRUCTURE_HIERARCHY;
					}

					// Dimension type 2 is treated as a measure.
					if (type == 2) {
						structure = StructureOfDataItem.STRUCTURE_MEASURE;
					} else {
						structure = StructureOfDataItem.STRUCTURE_HIERARCHY;
					}

				} else {
					// Other string expressions are treated as measures.
					structure = StructureOfDataItem.STRUCTURE_MEASURE;
				}
			}
		}

		return structure;
	}

	/**
	 * Creates a copy of this data item.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone() copies fields shallowly. Each mutable collection is therefore copied
		// below, so that changing the clone does not change the original.
		DataItemImpl result = (DataItemImpl)super.clone();

		// If our expression is a business model resource, we just assume this
		// clone operation has cloned the expression OK. If we're not a
		// business model resource, then we must clone our expression ourselves.
		if (!(expression instanceof BusinessModelResource) && expression != null) {
			result.expression = (ExpressionInterface)expression.clone();
			result.expression.addListener(result);
		}

		result.supportedActions = (Map)((HashMap) supportedActions).clone();
		result.supportedAggregationTypes = (Map)((HashMap) supportedAggregationTypes).clone();
		result.validAggregationTypes = new ArrayList(validAggregationTypes);
		result.validActions = new ArrayList(validActions);
		result.sortCriteria = new ArrayList(sortCriteria);
		// Only the list is copied. The step objects and the String[] sort criteria are the same
		// instances in both items.
		result.steps = new ArrayList(steps);

		return result;
	}

	/**
	 * Initialize our allowed actions based on what kind of DataItem we are.
	 */
	protected void initializeActions() throws MetadataException {
		// Every valid action is re-enabled here. Actions disabled earlier through
		// setActionSupported() are lost when the expression changes.
		supportedActions.clear();

		// Pick the default usage from the structure.
		if ((dataItemStructure == StructureOfDataItem.STRUCTURE_COLUMN || dataItemStructure == StructureOfDataItem.STRUCTURE_DIMENSION) ||
				dataItemStructure == StructureOfDataItem.STRUCTURE_HIERARCHY) {
			usage = DataItemActionType.USAGE_DETAIL;
		}
		else if ((dataItemStructure == StructureOfDataItem.STRUCTURE_LEVEL)) {
			usage = DataItemActionType.USAGE_CATEGORY;
		}
		else if (dataItemStructure == StructureOfDataItem.STRUCTURE_MEASURE) {
			usage = DataItemActionType.USAGE_AGGREGATE;
		}

		initializeValidActions();

		final int size = validActions.size();
		for (int i = 0; i < size; i++) {
			supportedActions.put(validActions.get(i), Boolean.TRUE);
		}
	}

	/**
	 * Create the list of valid actions based on our structure of data item.
	 */
	protected void initializeValidActions() throws MetadataException {
		// A fresh list is built on every call, so lists handed out earlier by getValidActions()
		// are not affected.
		validActions = new ArrayList(25);
		DataItemActionType[] listOfActions = null;
		if (dataItemStructure == StructureOfDataItem.STRUCTURE_COLUMN) {
			if (expression instanceof ConstantExpression) {
				// A constant column gets the column action list without OTHER_LOOKUP, so
				// setLookupType() fails for it.
				listOfActions = constantColumnActions;
			} else {
				listOfActions = columnActions;
			}
		}	else if (dataItemStructure == StructureOfDataItem.STRUCTURE_DIMENSION) {
			listOfActions = dimensionActions;
		}	else if (dataItemStructure == StructureOfDataItem.STRUCTURE_HIERARCHY) {
			listOfActions = hierarchyActions;
		}	else if (dataItemStructure == StructureOfDataItem.STRUCTURE_LEVEL) {
			listOfActions = levelActions;
		}	else if (dataItemStructure == StructureOfDataItem.STRUCTURE_MEASURE) {
			listOfActions = measureActions;
		}	

		// If there are valid "legal" actions, we put them in the valids.	
		if (listOfActions != null) {
			final int length = listOfActions.length;
			for (int i = 0; i < length; i++) {
				validActions.add(listOfActions[i]);
			}
		}

		// Now that we know the base valids, we have to factor "if there's an
		// aggregate in here, no usage category or usage detail" into 
		// the picture. A column expression may reference an aggregated data
		// item or contain an aggregate function in its text.
		if (dataItemStructure == StructureOfDataItem.STRUCTURE_COLUMN) {
			boolean containsAggregation = expressionContainsAggregation();

			// If we contain an aggregation, no usage category or usage detail
			// allowed anymore.
			if (containsAggregation) {
				// After this removal, a column expression containing an aggregation can only be
				// used as USAGE_AGGREGATE.
				validActions.remove(DataItemActionType.USAGE_DETAIL);
				validActions.remove(DataItemActionType.USAGE_CATEGORY);			
			}
		}
	}

	/**
	 * Returns the type of this data item.
	 */
	public int getExpressionType() {
		unresolvedCheck();

		// The expression type takes the aggregation into account.
		int exprType = 0;

		if (expression != null) {
			// Forced formatting reports type 3 regardless of aggregation. A null expression still
			// reports 0 even when formatting is forced.
			if (isFormattingForced()) {
				// Forced formatting always reports type 3.
				exprType = 3;
			} else {
				exprType = getExpressionTypeFactoringInAggregation(expression, usage, aggregationType);
			}
		}

		return exprType;
	}

	private int getExpressionOnlyType() {
		int exprType = 0;

		if (expression != null) {
			exprType = expression.getExpressionType();
		}

		return exprType;
	}

	public DataItemExtendedType getExtendedType() {
		return extendedType;
	}

	/**
	 * Sets the extended type of the data item.
	 * 
	 * @param dataItemExtendedType  the new extended type.
	 */
	public void setExtendedType(DataItemExtendedType dataItemExtendedType) throws MetadataException {
		readOnlyCheck();
	
		if (dataItemExtendedType == null) {
			throw new IllegalArgumentException(
						IQMetadataResourceBundle.getStringResource("DataItem.NullExtendedType.txt"));
		}

		extendedType = dataItemExtendedType;
		fireChangeEvent("The data item's extended type changed.");
	}

	////////////////////////////////////////////////////////////////////////////
	// Remaining Send stuff to expression
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the list of resources used by this object, and optionally subordinate objects.
	 *
	 * @param resourceClass The class of resource we are looking for.
	 * @param filter A bitmask of resource filter values.
	 */
	public List getResources(Class resourceClass, int filter) {
		// We want to make sure resourceClass is okay.
		resourceClass = Utils.verifyResourceClass(resourceClass);

		// A new list that eventually gets returned to the caller.
		List resources = ListFactory.newList();

		// Only the expression contributes resources. Steps and the lookup are not searched.
		Utils.addResource(resources, this.expression, resourceClass, filter);

		return ListFactory.newList(resources);
	}

	/**
	 * Replace a reference to one business model resource with a reference to another one.
	 *
	 * @param source The source business model resource.
	 * @param target The target business model resource.
	 * @param activeModel We want to be able to specify the model that should be swapped in.
	 */
	public void replaceResource(BusinessModelResource source,
								BusinessModelResource target,
								BusinessModel activeModel)
								throws MetadataException {

		readOnlyCheck();

		// We don't want to mess with the resources for a dataitem that is unresolved
		if(this.isUnresolved() == false) {
			this.expression = (ExpressionInterface)Utils.replaceResource(this.expression,
																	source, target, activeModel);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// INTERNAL
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns a list of reasons why this item is unusable.
	 */
	public List getReasonsUnusable() {
		List reasons = super.getReasonsUnusable();

		// We don't want to add these extra reasons for an Unresolved data item as 
		// at least one of the references will come up as null.
		if(this.isUnresolved() == false)
		{
			// The expression is missing.
			if (expression == null) {
				reasons.add(new Reason(this, 2,
							16,
							"DataItemNoExpression.fmt.txt", new String[]{getIdentityString()}));

			// If there's an expression, make sure the resource(s) referenced within
			// the expression are in a valid state.
			} else {
				addReasonsForReferencedObject(reasons, expression);
			}

			// The stored format is checked here, not the forced default from getFormat(), so a
			// null format never produces a reason.
			if (!isValidFormat(format)) {
				reasons.add(new Reason(this, 2,
							27,
							"DataItem.InvalidFormat.fmt.txt",
							new String[]{format, getLabel()}));
			}

			// A null usage, which setUsage(null) allows, is reported as unusable here.
			if (!isValidUsage(usage)) {
				reasons.add(new Reason(this, 2,
							70,
							"DataItem.InvalidUsage.fmt.txt",
							new String[]{getLabel()}));
			}
		} 

		return reasons;
	}

	/**
	 * Return true if the usage is valid.
	 */
	protected boolean isValidUsage(DataItemActionType action) {
		boolean valid = true;

		if (action == null || !isActionSupported(action)) {
			valid = false;
		}

		return valid;
	}

	protected String getWriteElementName() {
		return ELEMENT_DATA_ITEM;
	}

	protected String getWriteUseElementName() {
		return ELEMENT_DATA_ITEM_USE;
	}

	/**
	 * Write the contents of this object into the specified DOM Element.
	 *
	 * @param element The DOM Element to write into.
	 * @param documentResourceList The list of resources used by the document.
	 */
	public Element write(Element element, BusinessModelResourceList documentResourceList)
			throws MetadataException {

		Element newElement = super.write(element, documentResourceList);

		setAttr(newElement, ATTR_FORMAT, format);
		setAttr(newElement, ATTR_SORT_DIRECTION, sortDirection.getPersistentForm());
		// Usage, structure and aggregation attributes are omitted when null. read() then keeps the
		// current usage, derives the structure from the expression and leaves the aggregation type
		// unset.
		if (usage != null) {
			setAttr(newElement, ATTR_USAGE, usage.getPersistentForm());
		}
		setBooleanAttr(newElement, ATTR_FORMATTING_FORCED, formattingForced);
		setAttr(newElement, ATTR_EXTENDED_TYPE, extendedType.getPersistentForm());
		if (dataItemStructure != null) {
			setAttr(newElement, ATTR_STRUCTURE, dataItemStructure.getPersistentForm());
		}
		if (aggregationType != null) {
			setAttr(newElement, ATTR_AGGREGATE_FUNCTION, aggregationType.getID());
		}
		setAttr(newElement, ATTR_RESULT_SET_ID, resultSetID);

		// Write out the keys and values for the supported actions, so that
		// when we read them back in, we know explicitly what's not allowed.
		Element suppElement = newSubelement(newElement, ELEMENT_SUPPORTED_ACTIONS);
		// HashMap iteration order is unspecified. The entries are sorted by toString() so the
		// written attribute order is the same on every save.
		List indexedList = new ArrayList(supportedActions.entrySet());
		Utils.sortListUsingToString(indexedList);

		for (Iterator i = indexedList.iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			DataItemActionType key = (DataItemActionType)entry.getKey();
			Boolean val = (Boolean)entry.getValue();

			// False values are written too, so read() can restore actions that were explicitly
			// disabled instead of treating them as never valid.
			setBooleanAttr(suppElement, key.getPersistentForm(), val);
		}

		// Write out the list of supported aggregated functions.
		Element aggrSuppElement = newSubelement(newElement, ELEMENT_SUPPORTED_AGGREGATE_FUNCTIONS);
		indexedList = new ArrayList(supportedAggregationTypes.entrySet());
		Utils.sortListUsingToString(indexedList);

		for (Iterator i = indexedList.iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			Function key = (Function)entry.getKey();
			Boolean val = (Boolean)entry.getValue();

			setBooleanAttr(aggrSuppElement, key.getID(), val);
		}

		// Write out the expression as a subelement.
		Element exprElement = newSubelement(newElement, ELEMENT_EXPR);
		new ExpressionPersistence03(getModel()).writeExpr(expression, exprElement, documentResourceList);

		if (sortCriteria.size() > 0) {
			Element sortCritListElement = newSubelement(newElement, ELEMENT_SORT_CRITERIA_LIST);

			for (Iterator i = sortCriteria.iterator(); i.hasNext();) {
				String[] sortCrit = (String[])i.next();
				Element sortCritElement = newSubelement(sortCritListElement, ELEMENT_SORT_CRITERIA);

				for (int j = 0; j < sortCrit.length; j++) {
					setAttr(sortCritElement, new StringBuffer().append("crit").append(j).toString(), sortCrit[j]);
				}
			}
		}

		// The Steps element is written only when there are steps. read() treats a missing element
		// as an empty list.
		if (steps.size() > 0) { // our steps? write them.
			Element stepsElement = newSubelement(newElement, ELEMENT_STEPS);

			for (Iterator i = steps.iterator(); i.hasNext();) {
				((StepInterface)i.next()).write(stepsElement, documentResourceList);
			}
		}

		// If our lookup type isn't null (it shouldn't be), write ourselves out.
		if (lookupType != null) {
			// The lookup writes its own child element into newElement. read() looks for a child
			// named "Lookup" to restore it.
			lookupType.write(newElement, documentResourceList);
		}

		return newElement;
	}

	/**
	 * Initialize this object's contents using the specified DOM Element.
	 *
	 * @param element The DOM Element to get our data from.
	 * @param resourceMatcher A map of internal-to-external ID correspondences.
	 */
	public void read(Element element, Map resourceMatcher) throws MetadataException {
		// Make sure we're pristine before reading.
		reinit();

		// Let our superclass do all the reading it wants.
		super.read(element, resourceMatcher);

		final BusinessModelImpl model = getModel();

		final ExpressionPersistence03 reader = new ExpressionPersistence03(model);

		// Read our expression.
		Element exprElement = getSpecificKidElement(element, ELEMENT_EXPR);
		final List exprKids = getKidElements(exprElement);
		// An expression is restored only when Expr has exactly one child element. Zero or several
		// children leave the item with a null expression.
		if (exprKids.size() == 1) {
			expression = reader.read((Element)exprKids.get(0), resourceMatcher);
			expression.addListener(this);
		}
		else {
			expression = null;
		}

		// Get the DataItem's structure.
		String dataItemStructureAttr = getAttr(element, ATTR_STRUCTURE);
		if (dataItemStructureAttr != null) {
			// A stored structure takes precedence over one derived from the expression. This keeps
			// the item's structure even when the expression cannot be read back.
			dataItemStructure = StructureOfDataItem.fromPersistentForm(dataItemStructureAttr);
		}
		// Without the attribute, the structure is derived from the expression.
		else {
			dataItemStructure = getStructure(expression);
		}
		// Only the derived lists are rebuilt here. The supported-action and supported-aggregation
		// maps, the usage, the sort direction and the aggregation type are restored from the
		// stored attributes below. Calling init() instead would reset all of them to their
		// defaults and lose what was saved. The structure and the expression must already be set,
		// because both lists depend on them.
		initializeValidActions();
		initializeValidAggregationTypes();

		// Grab the format if there is one in there.
		format = getAttr(element, ATTR_FORMAT);

		// Read our sort direction.
		StepInterface[] nullStepArray = null;
		String sortType = getAttr(element, ATTR_SORT_DIRECTION);
		if (sortType != null) {
			sortDirection = DataItemActionType.fromPersistentForm(sortType);
		}

		// Read the usage type.
		String usageType = getAttr(element, ATTR_USAGE);
		if (usageType != null) {
			usage = DataItemActionType.fromPersistentForm(usageType);
		}

		formattingForced = getBooleanAttr(element, ATTR_FORMATTING_FORCED, false);

		// Check for an aggregate function.
		String aggrFunc = getAttr(element, ATTR_AGGREGATE_FUNCTION);
		if (aggrFunc != null) {
			aggregationType = model.getServerProperties().getFunctionByID(aggrFunc);
		}

		resultSetID = getAttr(element, ATTR_RESULT_SET_ID);

		// If we don't have a result set ID, we assign it our intra-model ID.
		if (resultSetID == null) {
			// A missing result set ID falls back to the intra-model ID, as the single-model
			// constructor does.
			resultSetID = this.getIntraModelID();
		}

		// Read our supported actions. We stuff the map with these actions.
		Element supportedActions = getSpecificKidElement(element, ELEMENT_SUPPORTED_ACTIONS);
		// The local Element named supportedActions shadows the field here, so the map must be
		// reached through "this.". The same holds for sortCriteria below.
		this.supportedActions.clear();

		if (supportedActions != null && supportedActions.hasAttributes()) {
			// Collect all the attributes set in there.
			NamedNodeMap attrElements = supportedActions.getAttributes();
			final int numAttrs = attrElements.getLength();

			for (int i = 0; i < numAttrs; i++) {
				Node attr = attrElements.item(i);
				if (attr.getNodeType() == Node.ATTRIBUTE_NODE) {
					String typeName = attr.getNodeName();
					// Attribute names that are not known action types are skipped rather than
					// rejected.
					DataItemActionType type = DataItemActionType.fromPersistentForm(typeName);
					if (type != null) {
						boolean actionVal = getBooleanAttr(supportedActions, typeName);
						this.supportedActions.put(type, new Boolean(actionVal));
					}
				}
			}
		}

		// Models with a persistence version below 5 get the format action
		// enabled on column and measure data items.
		if ((model.getPersistenceVersion() < 5) &&
				(dataItemStructure == StructureOfDataItem.STRUCTURE_COLUMN ||
				dataItemStructure == StructureOfDataItem.STRUCTURE_MEASURE)) {
			// This overrides a stored false. For an older model, a column or measure item always
			// ends up with formatting enabled, whatever its SupportedActions element said.
			this.supportedActions.put(DataItemActionType.OTHER_FORMAT, new Boolean(true));
		}

		// Read the supported aggregated functions.
		Element aggrSupported = getSpecificKidElement(element, ELEMENT_SUPPORTED_AGGREGATE_FUNCTIONS);
		supportedAggregationTypes.clear();
		ServerProperties props = model.getServerProperties();

		if (aggrSupported != null && aggrSupported.hasAttributes()) {
			// Collect all the attributes set in there.
			NamedNodeMap attrElements = aggrSupported.getAttributes();
			final int numAttrs = attrElements.getLength();

			for (int i = 0; i < numAttrs; i++) {
				Node attr = attrElements.item(i);
				if (attr.getNodeType() == Node.ATTRIBUTE_NODE) {
					String typeName = attr.getNodeName();

					// Function IDs the current server does not define are skipped, so those
					// aggregations are dropped on read.
					Function aggrFunction = props.getFunctionByID(typeName);
					if (aggrFunction != null) {
						boolean actionVal = getBooleanAttr(aggrSupported, typeName);
						supportedAggregationTypes.put(aggrFunction, new Boolean(actionVal));
					}
				}
			}
		}

		Element sortCriteria = getSpecificKidElement(element, ELEMENT_SORT_CRITERIA_LIST);
		this.sortCriteria.clear();

		if (sortCriteria != null) {
			List sortCrits = getKidElements(sortCriteria);
			for (Iterator i = sortCrits.iterator(); i.hasNext();) {
				Element currCrits = (Element)i.next();

				List critsList = new ArrayList();
				int j = 0;
				// Attributes are read as crit0, crit1, ... until the first missing index. An
				// element holding crit0="A", crit1="B" and crit3="D" yields {"A", "B"}, so write()
				// must keep the indices contiguous from 0.
				while (j != -1) {
					String critString = getAttr(currCrits, new StringBuffer().append("crit").append(j).toString());
					if (critString == null) {
						j = -1;
					}
					else {
						critsList.add(critString);
						j++;
					}
				}

				// Convert the list to an array.
				String[] critsArray = new String[critsList.size()];
				for (int k = 0; k < critsList.size(); k++) {
					critsArray[k] = (String)critsList.get(k);
				}

				this.sortCriteria.add(critsArray);
			}
		}

		// Grab the steps.
		Element stepsElement = getSpecificKidElement(element, ELEMENT_STEPS);
		steps.clear();

		// If we don't have anything physically there, we stop here.
		if (stepsElement != null) {
			// Get the list of kid elements (hopefully, the step
			// information). Add each listener as we go.
			final List kids = getKidElements(stepsElement);
			for (Iterator i = kids.iterator(); i.hasNext();) {
				Element childElement = (Element)i.next();

				// Ask the factory for a StepInterface-implementing object.
				StepInterface stepObject = StepFactory.read(childElement, resourceMatcher, this.getModel());

				// If it's a valid object, we're in business.
				if (stepObject != null) {
					steps.add(stepObject);
					stepObject.addListener(this);
				}
			}
		}

		// If there's a lookup type there, we have it read itself in.
		Element lookupElement = getSpecificKidElement(element, "Lookup");
		if (lookupElement != null) {
			lookupType = Lookup.read(lookupElement, resourceMatcher);
		}
		else {
			// Not specified, so we set it to our "lookup by DataItem".
			lookupType = new LookupByDataItem();
		}

		// Read the extended type
		String extendedType = getAttr(element, ATTR_EXTENDED_TYPE);
		// A missing extended type reads as NONE, which matches the field's default.
		if (extendedType != null) {
			this.extendedType = DataItemExtendedType.fromPersistentForm(extendedType);
		} else {
			this.extendedType = DataItemExtendedType.NONE;
		}
	}

	/**
	 * Returns true if this data item is an aggregation/calculation.
	 */
	public boolean isCalculatedItem() {
		unresolvedCheck();
		// A StringExpression defers to its own flag. Function calls and DataItem references always
		// count as calculated.
		return ((expression instanceof StringExpression && ((StringExpression)expression).isCalculatedItem())
			|| expression instanceof FunctionCall
			|| expression instanceof DataItem);
	}

	/**
	 * Return a list of the actions that are supported by this data item.
	 */
	public List getSupportedActionsList() {
		unresolvedCheck();
		List supportedList = ListFactory.newList();

		// The order of the returned actions follows HashMap iteration and is not fixed.
		for (Iterator i = supportedActions.entrySet().iterator(); i.hasNext();) {
			Map.Entry curr = (Map.Entry)i.next();
			if (((Boolean)curr.getValue()).booleanValue()) {
				supportedList.add(curr.getKey());
			}
		}

		return ListFactory.newList(supportedList);
	}

	/**
	 * Returns the list of actions that are valid with this data item.
	 */
	public List getValidActions() {
		unresolvedCheck();

		// Returns a copy of the list.
		return new ArrayList(validActions);
	}

	/**
	 * Returns true if the specified action is supported.
	 */
	public boolean isActionSupported(DataItemActionType action) {
		// A null action is not valid.
		unresolvedCheck();
		if (action == null) {
			throw new IllegalArgumentException(
							IQMetadataResourceBundle.getStringResource(
									"DataItemNullActionType.txt"));
		}

		boolean supported = false;

		// If the action is in the supported list and is TRUE, it's supported.
		Boolean stateBool = (Boolean)supportedActions.get(action);
		// An action absent from the map counts as unsupported, the same as one stored as FALSE.
		supported = (stateBool != null ? stateBool.booleanValue() : false);

		return supported;
	}

	/**
	 * Enable or disable a specific action type on the data item.
	 */
	public void setActionSupported(DataItemActionType action, boolean supported)
			throws MetadataException {

		readOnlyCheck();
		unresolvedCheck();

		if (expression == null) {
			String err = IQMetadataResourceBundle.getMessageString("DataItemExpressionNull.fmt.txt",
					new String[] { this.getLabel() });
			throw new IllegalStateException(err);
		}

		// We don't want to proceed with a null action, so we throw an exception.
		if (action == null) {
			throw new IllegalArgumentException(
							IQMetadataResourceBundle.getStringResource(
									"DataItemActionTypeNotSpecified.txt"));
		}
		else if (!supportedActions.containsKey(action)) {
			if (supported) {
				throw new MetadataException(
						IQMetadataResourceBundle.getMessageString(
								"DataItemActionTypeInvalid.fmt.txt",
								new String[] { action.toString()}));
			}
		}
		else {
			supportedActions.put(action, new Boolean(supported));
		}

		fireChangeEvent("The data item's supported actions changed.");
	}

	/**
	 * Set the criteria to use when sorting based on this data item.
	 */
	public void setSortCriteria(List criteria) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		// Must be allowed to sort.
		if ( ! isActionSupported(DataItemActionType.SORT_CRITERIA)) {
			throw new MetadataException(
							IQMetadataResourceBundle.getStringResource(
									"DataItemSortCriteriaNotEnabled.txt"));
		}

		List critsList = Utils.getGoodInputList(criteria);
		Utils.ensureProperArgumentTypes(critsList, new Class[] {String[].class});

		this.sortCriteria = critsList;
		fireChangeEvent("The data item's sort criteria changed.");
	}

	/**
	 * Retrieve the criteria used when sorting based on this data item.
	 *
	 * @return a list filled with String[] objects.
	 */
	public List getSortCriteria() {
		unresolvedCheck();
		// Callers receive the list through getGoodInputList() instead of the field itself.
		return Utils.getGoodInputList(sortCriteria);
	}

	/**
	 * @return the sort direction, if any.
	 */
	public DataItemActionType getSortDirection() {
		unresolvedCheck();
		return sortDirection;
	}

	/**
	 * Set the label for this object.
	 *
	 * We check that the supplied label hasn't exceeded its maximum length.
	 *
	 * Note: Two characters are reserved out of the server's maximum length.
	 *
	 * @param label The name/label for the object.
	 */
	public void setLabel(String label) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		ServerProperties props = getModel().getServerProperties();
		if (props == null) {
			throw new MetadataException(
							IQMetadataResourceBundle.getStringResource(
									"DataItemReferenceImpl.ServerPropertiesNotFound.txt"));
		}

		String lenStr = props.getServerAttributeValue(ServerAttribute.CAPTION_LABEL_MAX_LENGTH);
		if (lenStr != null) {
			// Two characters are reserved, so a server limit of 32 allows labels of up to 30
			// characters. A non-numeric limit throws NumberFormatException. A null label skips the
			// length check but is still passed to validateByRules().
			int maxLen = (new Integer(lenStr)).intValue() - 2;
			String maxLenStr = Integer.toString(maxLen);

			if ((label != null) && (label.length() > maxLen)) {
				String msg = IQMetadataResourceBundle.getMessageString(
								"DataItemReferenceImplTooLongLabel.fmt.txt",
								new String[] { maxLenStr });
				Logger.error(msg, this);
				throw new MetadataException(msg);
			}
		}

		String rulesVal = props.getServerAttributeValue(
									ServerAttribute.CAPTION_LABEL_VALID_CHARS_RULE_ATTR);

		if (rulesVal != null) {
			Reason reason = props.validateByRules(label, rulesVal);
			if (reason != null) {
				String msg = IQMetadataResourceBundle.getMessageString(
								"DataItemReferenceImpl.InvalidLabelChars.fmt.txt",
								new String[] { reason.getReasonString()});

				Logger.error(msg, this);
				throw new MetadataException(msg);
			}
		}

		super.setLabel(label);
	}

	/**
	 * Set the sort direction, or specify that there isn't one (specify
	 * SORT_NONE).
	 *
	 * @param dir The sort direction value from the DataItem class.
	 */
	public void setSortDirection(DataItemActionType dir) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		if (expression == null) {
			String err = IQMetadataResourceBundle.getMessageString("DataItemExpressionNullForSortDirection.fmt.txt",
					new String[] { getLabel()});
			throw new IllegalStateException(err);
		}

		// A null sort direction is not allowed.
		if (dir == null) {
			throw new IllegalArgumentException(
							IQMetadataResourceBundle.getStringResource(
									"DataItemNullSortDirection.txt"));
		}

		// Make sure this is a sort type action.
		else if ( ! DataItemActionType.ALL_SORT_TYPE_ACTIONS.contains(dir)){
			throw new IllegalArgumentException(
							IQMetadataResourceBundle.getStringResource(
									"DataItem.InvalidDataItemActionType.txt"));
		}
		else if (isActionSupported(dir) == false) {
			throw new MetadataException(
							IQMetadataResourceBundle.getStringResource(
									"DataItemSortDirectionNotEnabled.txt"));
		}

		sortDirection = dir;
		fireChangeEvent("The data item's sort direction changed.");
	}

	/**
	 * @return The DataItem's usage.
	 */
	public DataItemActionType getUsage() {
		unresolvedCheck();
		return usage;
	}

	/**
	 * Set the usage type for this data item.
	 */
	public void setUsage(DataItemActionType newUsageType) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		// Make sure this method is being asked of a *usage* type.
		if (newUsageType != null) {
			Logger.debug("DataItemImpl.setUsage("+newUsageType.toString()+")", this);
			if (expression == null) {
				String err = IQMetadataResourceBundle.getMessageString("DataItemExpressionNullForUsage.fmt.txt",
						new String[] { getLabel()});
				throw new IllegalStateException(err);
			}

			// We don't want this to proceed if we have an illegal DataItemActionType.
			else if ( ! DataItemActionType.ALL_USAGE_ACTIONS.contains(newUsageType)) {
				throw new IllegalArgumentException(
								IQMetadataResourceBundle.getStringResource(
										"DataItem.InvalidDataItemActionType.txt"));
			}
			else if ( ! isActionSupported(newUsageType)) {
				String error = IQMetadataResourceBundle.getMessageString(
									"DataItemUsageNotEnabled.fmt.txt",
									new String[] {newUsageType.toString()});
				throw new MetadataException(error);
			}
		}

		// The change event is fired even if the usage is unchanged.
		usage = newUsageType;
		fireChangeEvent("The data item's usage changed.");
	}

	/**
	 * @return The DataItem's formatting forced flag.
	 */
	public boolean isFormattingForced() {
		return formattingForced;
	}

	/**
	 * Set the formatting forced bit. With it set and no format assigned, a
	 * default format based on the expression type is used.
	 */
	public void setFormattingForced(boolean force) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		// We don't want to allow forced formatting on anything but a column.
		if (getStructure() != StructureOfDataItem.STRUCTURE_COLUMN) {
			String msg = IQMetadataResourceBundle
					.getMessageString(
							"DataItem.FormattingForcedNotAllowed.fmt.txt",
							new Object[] { getIdentityString() });

			throw new MetadataException(msg);
		}

		formattingForced = force;
		fireChangeEvent("This data item's attribute \"formatting forced\" has changed.");
	}

	/**
	 * @return the aggregation type for this DataItem (SUM, etc).
	 */
	public Function getAggregationType() {
		unresolvedCheck();
		return aggregationType;
	}

	/**
	 * @param aggregationType The aggregation type to set.
	 */
	public void setAggregationType(Function aggregationType) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		if (expression == null) {
			String err = IQMetadataResourceBundle.getMessageString("DataItemExpressionNullAggregation.fmt.txt",
					new String[] { getLabel() });
			throw new IllegalStateException(err);
		}
		else if (aggregationType != null) {
			// We don't allow setting an aggregation type when it isn't specified as
			// a possible one in our list of supported/enabled item aggregation types.
			// A null value in this method means there is no aggregation to apply,
			// and that is allowed.
			if ( ! isAggregationTypeSupported((Function)aggregationType)) {
				throw new MetadataException(
						IQMetadataResourceBundle.getMessageString(
								"DataItemAggregationNotEnabled.fmt.txt",
								new String[] { aggregationType.getLabel() }));
			}
		}

		this.aggregationType = aggregationType;
		fireChangeEvent("The data item's aggregation type changed.");
	}

	/**
	 * @return The list of valid aggregation types for the DataItem. This list
	 *         is set based on the current expression type.
	 *         Only the returned functions should be used to set this DataItem's
	 *         aggregation type.
	 */
	public List getValidAggregationTypes() {
		unresolvedCheck();
		return Utils.getGoodInputList(validAggregationTypes);
	}

	/**
	 * @return the list of aggregation functions that are enabled.
	 */
	public List getSupportedAggregationTypesList() {
		unresolvedCheck();
		List supportedList = ListFactory.newList();

		for (Iterator i = supportedAggregationTypes.entrySet().iterator(); i.hasNext();) {
			Map.Entry curr = (Map.Entry)i.next();
			if (((Boolean)curr.getValue()).booleanValue()) {
				supportedList.add(curr.getKey());
			}
		}

		return ListFactory.newList(supportedList);
	}

	/**
	 * Set whether the DataItem should allow the specified aggregation type.
	 *
	 * @param function The aggregation function.
	 * @param enabledFlag True if it is to be enabled.
	 */
	public void setAggregationTypeSupported(Function function, boolean enabledFlag)
			throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		// The function must be non-null, since the debug message calls function.toString() before
		// any check.
		String enabledFlagStr = " " + enabledFlag;

		Logger.debug(IQMetadataResourceBundle.getMessageString(
								"DataItemAggregationSupport.fmt.txt", new String[] {
									function.toString(), enabledFlagStr }),
								this);

		// Only functions already in the supported map can be changed; enabling
		// an unknown one is an error.
		if (!supportedAggregationTypes.containsKey(function)) {
			if (enabledFlag) {
				throw new MetadataException(
						IQMetadataResourceBundle.getMessageString(
								"DataItemAggregationNotValidOrSupport.fmt.txt",
								new String[] { function.toString()}));
			}
		}
		else {
			supportedAggregationTypes.put(function, new Boolean(enabledFlag));
		}

		fireChangeEvent("The data item's list of supported/enabled aggregation types changed.");
	}

	/**
	 * Return true if this DataItem supports the given aggregation type.
	 *
	 * @param function The aggregation function.
	 */
	public boolean isAggregationTypeSupported(Function function) {
		unresolvedCheck();
		boolean flag = false;

		Boolean b = (Boolean)supportedAggregationTypes.get(function);
		if (b != null && b.booleanValue()) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Sets the initial list of valid aggregation types.
	 */
	private void initializeValidAggregationTypes() throws MetadataException {
		List validTypes = new ArrayList();
		BusinessModel model = getBusinessModel();
		ServerProperties props = null;
		// A failure to obtain server properties is swallowed. The item then has no valid
		// aggregation types at all, rather than failing the whole init or read.
		try {
			props = model.getServerProperties();
		} catch (MetadataException err) {

		}		

		if (props != null) {
			// Type 2 takes numeric aggregates, any other known type takes
			// character aggregates.
			int exprType = getExpressionOnlyType();
			// Type 0 gets no server aggregates. Type 2 gets the numeric ones, and every other type
			// gets the character ones.
			if (exprType != 0) {
				if (exprType == 2) {
					validTypes = props.getFunctions(Category.CAT_AGGREGATE, ParameterType.PARM_NUMERIC);
				} else {
					validTypes = props.getFunctions(Category.CAT_AGGREGATE, ParameterType.PARM_CHAR);
				}
			}

			// An expression that already contains an aggregation gets none of
			// the server's aggregate functions.
			if (expressionContainsAggregation() == true) {
				// The server's aggregate functions are dropped here. Only the internal functions
				// added below remain valid for an expression that is already aggregated.
				validTypes.clear();
			}

			// Constant, aggregated and string expressions get the internal
			// aggregation functions at the front of the list.
			if (isExpressionConstant() || expressionContainsAggregation() || (expression instanceof StringExpression)) {
				Function function = props.getFunctionByNameID(FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE);
				if (function != null) {
					validTypes.add(0, function);
				}

				function = props.getFunctionByNameID(FunctionNameID.INTERNAL_AGGREGATION);
				if (function != null) {
					// Both internal functions are inserted at index 0, so this one ends up first.
					// A server list [F1, F2] becomes [INTERNAL_AGGREGATION,
					// INTERNAL_AGGREGATION_ADDITIVE, F1, F2]. init() then takes
					// INTERNAL_AGGREGATION as the default when it switches such an item to
					// aggregate usage.
					validTypes.add(0, function);
				}
			}
		}

		this.validAggregationTypes = validTypes;
	}

	/**
	 * Returns true if the expression is a constant, i.e., if it contains
	 * no resources in its expression tree (besides Prompts).
	 */
	private boolean isExpressionConstant() {
		boolean isConstant = true;

		if (expression != null) {
			// A null expression counts as constant. An expression whose only resources are Prompts
			// is also constant.
			List resources = expression.getResources(BusinessModelResource.class, 65535);

			// The expression itself counts as a resource too.
			if (expression instanceof BusinessModelResource) {
				resources.add(expression);
			}

			for (Iterator i = resources.iterator(); i.hasNext(); ) {
				Object currItem = i.next();

				if (!(currItem instanceof Prompt)) {
					isConstant = false;
					break;
				}
			}
		}

		return isConstant;
	}

	/**
	 * Returns true if this expression's tree contains an aggregation.
	 */
	private boolean expressionContainsAggregation() throws MetadataException {
		boolean containsAggregation = false;

		if (expression != null) {
			List resources = expression.getResources(DataItem.class, 65535);

			// The expression itself counts as a data item too.
			if (expression instanceof DataItem) {
				// The expression may already appear in its own resource list. Adding it without
				// duplicates keeps it from being counted twice.
				Utils.addButNoDuplicates(resources, expression);
			}

			// Any resolved data item with aggregate usage means the tree
			// contains an aggregation.
			for (Iterator i = resources.iterator(); i.hasNext(); ) {
				DataItem currItem = (DataItem)i.next();

				// Unresolved data items are skipped. Their usage cannot be queried, so they never
				// count as an aggregation.
				if (!currItem.isUnresolved()) {
					if (currItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
						containsAggregation = true;
						break;
					}
				}
			}

			// No aggregated data item found; for a column string expression,
			// look for an aggregate function in its text.
			if (!containsAggregation && (expression instanceof StringExpression) && dataItemStructure == StructureOfDataItem.STRUCTURE_COLUMN) {
				StringExpression stringItem = (StringExpression)expression;

				// If the expression text has an aggregation, we indeed do.
				containsAggregation = getBusinessModel().getServerProperties().containsAggregateFunction(stringItem.getText());
			}
		}

		return containsAggregation;
	}

	/**
	 * Sets the initial list of supported aggregation types. We presume the
	 * entire list of valid types are supported by default.
	 */
	private void initializeSupportedAggregationTypes() {
		supportedAggregationTypes.clear();

		Iterator aggrSupportedKids = validAggregationTypes.iterator();
		while (aggrSupportedKids.hasNext()) {
			supportedAggregationTypes.put(aggrSupportedKids.next(), new Boolean(true));
		}
	}

	/**
	 * Adds a step after checking that this data item supports it.
	 *
	 * @see StepManager
	 */
	public void addStep(StepInterface step) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		// The step is only added if the matching action is supported.
		// A compound step has each of its steps checked.
		String blurb = IQMetadataResourceBundle.getMessageString("DataItemBadActionType.fmt.txt", new String[] { getLabel(), step.toString()});

		try {
			checkStep(step, blurb);
		}
		catch (MetadataException e) {
			Logger.error(blurb, this);
			throw new MetadataException(e, blurb);
		}

		// The step is added only after checkStep() passes. A failure leaves the step list
		// unchanged.
		StepManager.addStep(step, steps);

		// Listen to our new steps.
		step.addListener(this);

		fireChangeEvent("The data item's steps changed.");
	}

	/**
	 * @see StepManager
	 */
	public StepInterface getStep(int x) {
		unresolvedCheck();
		return StepManager.getStep(x, steps);
	}

	/**
	 * @see StepManager
	 */
	public List getSteps() {
		unresolvedCheck();
		return StepManager.getSteps(steps);
	}

	/**
	 * The flag is ignored; all steps are returned.
	 *
	 * @see StepManager
	 */
	public List getSteps(boolean includeMasterFilter) {
		unresolvedCheck();
		return getSteps();
	}

	/**
	 * Replaces the steps after checking that this data item supports each one.
	 *
	 * @see StepManager
	 */
	public void setSteps(List value) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();

		value = Utils.getGoodInputList(value);
		Utils.ensureProperArgumentTypes(value, new Class[] { StepInterface.class });

		// Every step is checked before the list is set. A compound step has
		// each of its steps checked.
		for (int i = 0; i < value.size(); i++) {
			StepInterface step = (StepInterface)value.get(i);

			String blurb = IQMetadataResourceBundle.getMessageString("DataItemBadActionType.fmt.txt", new String[] { getLabel(), step.toString()});

			try {
				checkStep(step, blurb);
			}
			catch (MetadataException e) {
				Logger.error(blurb, this);
				throw new MetadataException(e, blurb);
			}
		}

		// Listeners are removed from the old steps before the list is replaced, then added to the
		// new ones. This keeps each step listening to at most one list.
		Utils.removeListenerOnTheseObjects(this, steps);
		StepManager.setSteps(value, steps);
		Utils.addListenerOnTheseObjects(this, value);

		fireChangeEvent("The data item's steps changed.");
	}

	/**
	 * Performs validity checks on the given step object. The given blurb is a
	 * human-readable string that is meant to be shown to the user in an
	 * exception if the step isn't valid.
	 */
	private void checkStep(StepInterface step, String blurb) throws MetadataException {
		// Step types not named here pass without any check.
		if (step instanceof DataItemRankFilter) {
			if ( ! isActionSupported(DataItemActionType.STEP_RANK)) {
				throw new MetadataException(blurb);
			}
		}
		else if (step instanceof DataItemMemberFilter) {
			if ( ! isActionSupported(DataItemActionType.STEP_MEMBER_FILTER)) {
				throw new MetadataException(blurb);
			}
		}
		else if (step instanceof DataItemDataBasedFilter) {
			if ( ! isActionSupported(DataItemActionType.STEP_DATABASED_FILTER)) {
				throw new MetadataException(blurb);
			}
		}
		else if (step instanceof DataItemNavigationFilter) {
			if ( ! isActionSupported(DataItemActionType.STEP_NAVIGATE)) {
				throw new MetadataException(blurb);
			}
		}
		else if (step instanceof CompoundStep) {
			CompoundStep compoundStep = (CompoundStep)step;

			// We check the kids to see if we're allowed to have it in our
			// list of steps.
			List kidSteps = compoundStep.getSteps();
			final int kidSize = kidSteps.size();

			for (int j = 0; j < kidSize; j++) {
				StepInterface currKidStep = (StepInterface)kidSteps.get(j);
				Object[] objArray = new String[] { getLabel(), currKidStep.toString()};

				String blurb2 = IQMetadataResourceBundle.getMessageString(
						"DataItemBadCompound.fmt.txt", objArray);

				String blurb3 = IQMetadataResourceBundle.getMessageString(
						"DataItemBadActionType.fmt.txt", objArray);

				if (currKidStep instanceof DataItemRankFilter) {
					if ( ! isActionSupported(DataItemActionType.STEP_RANK)) {
						Logger.error(blurb2, this);
						Logger.error(blurb3, this);

						throw new MetadataException(blurb3);
					}
				}
				else if (currKidStep instanceof DataItemMemberFilter) {
					if ( ! isActionSupported(DataItemActionType.STEP_MEMBER_FILTER)) {
						Logger.error(blurb2, this);
						Logger.error(blurb3, this);

						throw new MetadataException(blurb3);
					}
				}
				else if (currKidStep instanceof DataItemDataBasedFilter) {
					if ( ! isActionSupported(DataItemActionType.STEP_DATABASED_FILTER)) {
						Logger.error(blurb2, this);
						Logger.error(blurb3, this);

						throw new MetadataException(blurb3);
					}
				}
				else if (currKidStep instanceof DataItemNavigationFilter) {
					if ( ! isActionSupported(DataItemActionType.STEP_NAVIGATE)) {
						Logger.error(blurb2, this);
						Logger.error(blurb3, this);

						throw new MetadataException(blurb3);
					}
				}
			}
		}
	}

	/**
	 * @see StepManager
	 */
	public void removeStep(int x) {
		readOnlyCheck();
		unresolvedCheck();

		// The step is fetched before removal so that this item can stop listening to it
		// afterwards.
		StepInterface step = StepManager.getStep(x, steps);

		StepManager.removeStep(x, steps);

		// Stop listening to the removed step.
		if (step != null) {
			step.removeListener(this);
		}

		fireChangeEvent("The data item's steps changed.");
	}

	////////////////////////////////////////////////////////////////////////////
	// INTERNAL
	////////////////////////////////////////////////////////////////////////////

	// Defines the DataItemActionTypes that are present on a column-type object.
	protected static DataItemActionType[] columnActions = {
		DataItemActionType.SORT_ASCENDING,
		DataItemActionType.SORT_DESCENDING,
		DataItemActionType.SORT_NONE,
		DataItemActionType.STEP_RANK,
		DataItemActionType.USAGE_DETAIL,
		DataItemActionType.USAGE_CATEGORY,
		DataItemActionType.USAGE_AGGREGATE,
		DataItemActionType.OTHER_LOOKUP,
		DataItemActionType.OTHER_FORMAT
	};

	// Constant column (e.g, a quoted string) support (pruning out the things
	// that we don't support, like lookups).
	protected static DataItemActionType[] constantColumnActions = {
			DataItemActionType.SORT_ASCENDING,
			DataItemActionType.SORT_DESCENDING,
			DataItemActionType.SORT_NONE,
			DataItemActionType.STEP_RANK,
			DataItemActionType.USAGE_DETAIL,
			DataItemActionType.USAGE_CATEGORY,
			DataItemActionType.USAGE_AGGREGATE,
			DataItemActionType.OTHER_FORMAT };

	// Defines the DataItemActionTypes that are present on a dimension-type object.
	protected static DataItemActionType[] dimensionActions = {
		DataItemActionType.STEP_MEMBER_FILTER,
		DataItemActionType.STEP_DATABASED_FILTER,
		DataItemActionType.STEP_RANK,
		DataItemActionType.STEP_NAVIGATE,
		DataItemActionType.SORT_ASCENDING,
		DataItemActionType.SORT_DESCENDING,
		DataItemActionType.SORT_HIERARCHICAL_ASCENDING,
		DataItemActionType.SORT_HIERARCHICAL_DESCENDING,
		DataItemActionType.SORT_NONE,
		DataItemActionType.SORT_CRITERIA,
		DataItemActionType.USAGE_DETAIL,
		DataItemActionType.USAGE_CATEGORY,
		DataItemActionType.USAGE_AGGREGATE,
		DataItemActionType.OTHER_CALCULATED_MEMBER
	};

	// Defines the DataItemActionTypes that are present on a hierarchy-type object.
	protected static DataItemActionType[] hierarchyActions = {
		DataItemActionType.STEP_MEMBER_FILTER,
		DataItemActionType.STEP_DATABASED_FILTER,
		DataItemActionType.STEP_RANK,
		DataItemActionType.STEP_NAVIGATE,
		DataItemActionType.SORT_ASCENDING,
		DataItemActionType.SORT_DESCENDING,
		DataItemActionType.SORT_HIERARCHICAL_ASCENDING,
		DataItemActionType.SORT_HIERARCHICAL_DESCENDING,
		DataItemActionType.SORT_NONE,
		DataItemActionType.SORT_CRITERIA,
		DataItemActionType.USAGE_DETAIL,
		DataItemActionType.USAGE_CATEGORY,
		DataItemActionType.USAGE_AGGREGATE,
		DataItemActionType.OTHER_CALCULATED_MEMBER
	};

	// Defines the DataItemActionTypes that are present on a level-type object.
	protected static DataItemActionType[] levelActions = {
		DataItemActionType.STEP_MEMBER_FILTER,
		DataItemActionType.STEP_DATABASED_FILTER,
		DataItemActionType.STEP_RANK,
		DataItemActionType.SORT_ASCENDING,
		DataItemActionType.SORT_DESCENDING,
		DataItemActionType.SORT_HIERARCHICAL_ASCENDING,
		DataItemActionType.SORT_HIERARCHICAL_DESCENDING,
		DataItemActionType.SORT_NONE,
		DataItemActionType.SORT_CRITERIA,
		DataItemActionType.USAGE_DETAIL,
		DataItemActionType.USAGE_CATEGORY,
		DataItemActionType.USAGE_AGGREGATE,
		DataItemActionType.OTHER_CALCULATED_MEMBER
	};

	// Defines the DataItemActionTypes that are present on a measure-type object.
	protected static DataItemActionType[] measureActions = {
		DataItemActionType.USAGE_AGGREGATE,
		DataItemActionType.USAGE_DETAIL,
		DataItemActionType.OTHER_FORMAT
	};
}
