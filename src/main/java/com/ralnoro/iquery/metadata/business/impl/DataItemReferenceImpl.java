package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.Lookup;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.StepManager;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.ServerAttribute;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DataItemReferenceImpl extends BusinessModelObjectImpl implements DataItemReference {

	public static final String ELEMENT_DATA_ITEM_REFERENCE = "DataItemReference";
	public static final String ELEMENT_DATA_ITEM_REFERENCE_USE = "DataItemReferenceUse";

	private final static String DEFAULT_ID_PREFIX = "DIR_";
	private final static String UPDATE_ERROR_MSG = IQMetadataResourceBundle
			.getStringResource("DataItemReferenceImplCanNotChangeAttribute.txt");
	
	private DataItem baseDataItem;

	private boolean labelModified = false;

	private boolean descriptionModified = false;

	private boolean formatModified = false;

	private String modifiedFormat;

	private boolean lookupModified = false;

	private Lookup modifiedLookupType;

	private boolean extendedTypeModified = false;

	private DataItemExtendedType modifiedExtendedType;

	private boolean aggregationTypeModified = false;

	private Function modifiedAggregationType;

	private boolean sortDirectionModified = false;

	private DataItemActionType modifiedSortDirection;

	private boolean usageModified = false;

	private DataItemActionType modifiedUsage;

	private boolean formattingForcedModified = false;

	private boolean modifiedFormattingForced = false;

	private List disallowedActions = new ArrayList();
	
	private List disallowedAggregationTypes = new ArrayList();

	private boolean sortCriteriaModified = false;

	private List modifiedSortCriteria = ListFactory.newList();

	private List steps = ListFactory.newList();

	private boolean userConsidersEquivalentToParent = true;

	//
	// The resultSetID variable is initialized to the intraModelID.
	// 
	// The User will be able to change the ResultSetID. This
	// variable is the live copy.
	private String resultSetID;

	private static final String ELEMENT_BASE_DATAITEM = "BaseDataItem";
	private static final String ELEMENT_DISALLOWED_ACTIONS = "DisallowedActions";
	private static final String ELEMENT_DISALLOWED_AGGREGATE_FUNCTIONS = "DisallowedAggregateFunctions";
	private static final String ELEMENT_STEPS = "Steps";
	private static final String ELEMENT_SORT_CRITERIA_LIST = "SortCriteriaList";
	private static final String ELEMENT_SORT_CRITERIA = "SortCriteria";
	private static final String ATTR_LABEL_MODIFIED = "labelModified";
	private static final String ATTR_DESCRIPTION_MODIFIED = "descriptionModified";
	private static final String ATTR_FORMAT = "format";
	private static final String ATTR_FORMAT_MODIFIED = "formatModified";
	private static final String ATTR_SORT_DIRECTION = "sortDirection";
	private static final String ATTR_SORT_DIRECTION_MODIFIED = "sortDirectionModified";
	private static final String ATTR_USAGE = "usage";
	private static final String ATTR_USAGE_MODIFIED = "usageModified";
	private static final String ATTR_FORMATTING_FORCED = "formattingForced";
	private static final String ATTR_FORMATTING_FORCED_MODIFIED = "formattingForcedModified";
	private static final String ATTR_AGGREGATE_FUNCTION = "aggregateFunction";
	private static final String ATTR_AGGREGATE_FUNCTION_MODIFIED = "aggregateFunctionModified";
	private static final String ATTR_RESULT_SET_ID = "resultSetID";
	private static final String ATTR_EQUIVALENT = "equiv";
	private static final String ATTR_EXTENDED_TYPE = "extendedType";
	private static final String ATTR_EXTENDED_TYPE_MODIFIED = "extendedTypeModified";

	DataItemReferenceImpl(BusinessModelImpl parentModel, DataItem baseDataItem) throws MetadataException {
		super(parentModel);
		setBaseDataItem(baseDataItem);
		// The result-set ID starts as the intra-model ID and may be replaced later through
		// setResultSetID.
		resultSetID = super.getIntraModelID();
	}

	DataItemReferenceImpl(BusinessModelImpl parentModel) {
		super(parentModel);
	}

	DataItemReferenceImpl(BusinessModelImpl parentModel, String persistentForm, 
			String tag, String creationDate) {
		super(parentModel, persistentForm, tag, creationDate);
	}

	protected String getDefaultIDPrefix() {
		return DEFAULT_ID_PREFIX;
	}

	/**
	 * Bases this DataItemReference on the specified DataItem.
	 */
	void reParentTo(DataItem newBase) throws MetadataException {
		setBaseDataItem(newBase);
	}

	/**
	 * The result is cast to DataItem, so the replacement must itself be a DataItem.
	 */
	public void replaceResource(BusinessModelResource replOldResource,
			BusinessModelResource replNewResource, BusinessModel newModel) throws MetadataException {
		readOnlyCheck();
		// assume that the type of oldResource matches...
		baseDataItem = (DataItem) Utils.replaceResource(baseDataItem, replOldResource, replNewResource,
				newModel);
	}
	
	/**
     * Gets a list of reasons why this <code>DataItemReference</code> is not
     * usable. If no reasons list is returned, this
     * <code>DataItemReference</code> is good to use.
     * 
     * @return  a list of {@link com.ralnoro.iquery.metadata.business.Reason Reason}
     * objects giving reason(s) that this <code>DataItemReference</code>
     * is not usable, or an empty list if it is good to use
     */
	public List getReasonsUnusable() {
		List /* Reason objects */
		l = super.getReasonsUnusable();
		// An unresolved reference has no usable base, so only the superclass reasons are reported.
		if (!isUnresolved()) {
			addReasonsForReferencedObject(l, baseDataItem);
			
			// This branch does nothing; a disallowed format override is not reported here.
			if (formatModified) {
				if (!isActionSupported(DataItemActionType.OTHER_FORMAT)) {
					// this should be checked during the modification step.
				}
			}
			
			// regardless of where the format came from, if it is invalid
			// we must report it as unusable.
            String myFormat = getFormat();
            // The effective format is checked whether it comes from the override, the base item or
            // the forced default.
            if (!isValidFormat(myFormat)) {
                l.add(new Reason(this, 2, 27, "DataItem.InvalidFormat.fmt.txt", 
                		new String[] { myFormat, getLabel()}));
            }

            // a check for a valid usage value needs to be done.
            if (!isValidUsage(getUsage())) {
                // A null usage or a usage no longer enabled both count as invalid, for example
                // after the action was disallowed following setUsage.
                l.add(new Reason(this, 2, 70, "DataItem.InvalidUsage.fmt.txt", 
                		new String[] { myFormat, getLabel()}));
            }
            
            // verify the aggregationType is valid
            if ((aggregationTypeModified) && (modifiedAggregationType != null) && 
                (!isAggregationTypeSupported(modifiedAggregationType))) {
                l.add(new Reason(this, 2, 57, 
                		"DataItemReferenceImpl.AggregationFunctionModifiedWithIllegalValue.fmt.txt", 
                		new String[] { getIdentityString(), modifiedAggregationType.toString()}));
            }
            
            // verify the usage is valid
            if ((usageModified) && (modifiedUsage != null) && 
            	(!isActionSupported(modifiedUsage))) {
            	l.add(new Reason(this, 2, 58, 
            			"DataItemReferenceImpl.UsageModifiedButNotAllowed.fmt.txt", 
            			new String[] { getIdentityString(), modifiedUsage.toString()}));
            }
            
            // verify the sort direction
            if ((sortDirectionModified) && (modifiedSortDirection != null) && 
            	(!isActionSupported(modifiedSortDirection))) {
            	l.add(new Reason(this, 2, 59, 
            			"DataItemReferenceImpl.SortDirectionModifiedButNotAllowed.fmt.txt", 
            			new String[] { getIdentityString(), modifiedSortDirection.toString()}));
            }
            
            // verify the sort criteria
            if ((sortCriteriaModified) && (!isActionSupported(DataItemActionType.SORT_CRITERIA))) {
            	l.add(new Reason(this, 2, 60, 
            			"DataItemReferenceImpl.SortCriteriaModifiedButNotAllowed.fmt.txt", 
            			new String[] { getIdentityString()}));
            }
            
		}
		return l;
	}

	protected String getWriteElementName() {
		return ELEMENT_DATA_ITEM_REFERENCE;
	}

	protected String getWriteUseElementName() {
		return ELEMENT_DATA_ITEM_REFERENCE_USE;
	}

	public DataItem getBaseDataItem() {
		return baseDataItem;
	}
	
	/**
	 * The expression always comes from the base item and cannot be set on a reference.
	 */
	public void setExpression(ExpressionInterface newExpression) throws MetadataException {
		String msg = IQMetadataResourceBundle
				.getStringResource("DataItemReferenceImplIllegalUseOnExpression.txt");
		throw new MetadataException(msg);
	}

	public ExpressionInterface getExpression() {
		return baseDataItem.getExpression();
	}

	public StructureOfDataItem getStructure() {
		return baseDataItem.getStructure();
	}

	/**
	 * Only a user-set flag; nothing here compares this reference against its base.
	 */
	public boolean isEquivalentToParent() {
		return userConsidersEquivalentToParent;
	}

	public void setIsEquivalentToParent(boolean val) {
		userConsidersEquivalentToParent = val;
	}

	/**
	 * Falls back to the base item's label unless overridden; resetLabel only clears the flag, so
	 * the stored label returns if the flag is set again.
	 */
	public String getLabel() {
		String returnVal = null;
		if (isLabelModified()) {
			returnVal = super.getLabel();
		} else {
			returnVal = baseDataItem.getLabel();
		}
		return returnVal;
	}

	public void setLabel(String newLabel) throws MetadataException {
		readOnlyCheck();
		unresolvedCheck();
		
		// Validate label length and validity.
		ServerProperties sp = getModel().getServerProperties();
		if (sp == null) {
			throw new MetadataException(IQMetadataResourceBundle
					.getStringResource("DataItemReferenceImpl.ServerPropertiesNotFound.txt"));
		}
		// validate the length
		String keyVal = sp.getServerAttributeValue(ServerAttribute.CAPTION_LABEL_MAX_LENGTH);
		if (keyVal != null) {
			// The server reports the caption limit; the label may use two fewer characters than
			// that. Example: a limit of 32 allows labels of at most 30 characters. A non-numeric
			// value here throws NumberFormatException.
			int maxLen = (new Integer(keyVal)).intValue() - 2;
			String maxLenStr = Integer.toString(maxLen);
			if (newLabel != null && newLabel.length() > maxLen) {
				String msg = IQMetadataResourceBundle.getMessageString("DataItemReferenceImplTooLongLabel.fmt.txt",
						new String[] { maxLenStr });
				Logger.error(msg, this);
				throw new MetadataException(msg);
			}
		}
		
		// validate the header characters
		String rulesKey = sp.getServerAttributeValue(ServerAttribute.CAPTION_LABEL_VALID_CHARS_RULE_ATTR);
		if (rulesKey != null) {
			Reason r = sp.validateByRules(newLabel, rulesKey);
			if (r != null) {
				// reject the label and throw an exception
				String msg = IQMetadataResourceBundle.getMessageString("DataItemReferenceImpl.InvalidLabelChars.fmt.txt",
						new String[] { r.getReasonString() });
				Logger.error(msg, this);
				throw new MetadataException(msg);
			}
		}

		labelModified = true;
		super.setLabel(newLabel);
	}

	public boolean isLabelModified() {
		return labelModified;
	}

	/**
	 * If the label is being overridden, reset it to the original.
	 */
	public void resetLabel() throws MetadataException {
		// The stored label value is kept; only the flag decides which label getLabel returns.
		readOnlyCheck();
		labelModified = false;
		fireChangeEvent("label changed");
	}

	public String getDescription() {
		String returnVal = null;
		if (isDescriptionModified()) {
			returnVal = super.getDescription();
		} else {
			returnVal = baseDataItem.getDescription();
		}
		return returnVal;
	}

	public void setDescription(String newDescription) throws MetadataException {
		readOnlyCheck();
		descriptionModified = true;
		super.setDescription(newDescription);
	}

	public boolean isDescriptionModified() {
		return descriptionModified;
	}

	/**
	 * If the description is being overridden, reset it to the original.
	 */
	public void resetDescription() throws MetadataException {
		readOnlyCheck();
		descriptionModified = false;
		fireChangeEvent("description changed");
	}
	
	/**
	 * Get the xml:format-string value. This value normally corresponds to
	 * the Format of the DataItem. However, a format can sometimes be specified
	 * for DataItemReference objects. If the Format is modified, the value
	 * returned by this method will also change.
	 */
	public String getFormat() {
		
		String formatVal = null;
		
		if (isFormatModified()) {
			formatVal = modifiedFormat;
		} else if (baseDataItem != null) {
			formatVal = baseDataItem.getFormat();
		}

		// When the resolved format is considered empty and formatting is forced, a default is
		// derived from the expression, usage and aggregation instead of returning the empty value.
		if (DataItemImpl.isFormatConsideredEmpty(formatVal) == true) {
			if (isFormattingForced() == true) {
				formatVal = DataItemImpl.getDefaultFormat(getExpression(), getUsage(), getAggregationType());
			}
		}

		return formatVal;
	}

	public void setFormat(String newFormat) throws MetadataException {
		readOnlyCheck();
		
		// We will not allow the format to be modified
		// if ActionType.OTHER_FORMAT is not set.
		if (!isActionSupported(DataItemActionType.OTHER_FORMAT)) {
			Object[] fmtArgs = new Object[] { getIdentityString() };
			String msg = IQMetadataResourceBundle.getMessageString("DataItem.FormatNotAllowed.fmt.txt", fmtArgs);
			throw new MetadataException(msg);
		}
				
		// Stored trimmed, so a format of "  x  " is kept and written as "x"; null stays null.
		modifiedFormat = newFormat;
		// let's trim off the blanks
		if (modifiedFormat != null) {
			modifiedFormat = modifiedFormat.trim();
		}
		formatModified = true;
		
		fireChangeEvent("The data item's format changed.");
	}	

	public boolean isFormatModified() {
		return formatModified;
	}
	
	/**
	 * If the xml:format-string is being overridden, reset it to the original.
	 */
	public void resetFormat() throws MetadataException {
		readOnlyCheck();
		formatModified = false;
		
		fireChangeEvent("The data item's format changed.");
	}

    public boolean isValidFormat(String fmtVal) {
        return DataItemImpl.isValidFormat(fmtVal, getExpression(), getUsage(), getAggregationType());
    }

    protected boolean isValidUsage(DataItemActionType usageVal) {
        boolean result = true;
        
        if ((usageVal == null) || (!isActionSupported(usageVal))) {
            result = false;
        }
        
        return result;
    }
            
    /**
	 * Sets the lookup type for this data item. A null value cannot be specified
	 * for the lookup type.
	 */
	public void setLookupType(Lookup newLookupType) throws MetadataException {
		readOnlyCheck();
		if (newLookupType == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle
							.getStringResource("DataItemReferenceImplNullLookup.txt"));
		} else if (!isActionSupported(DataItemActionType.OTHER_LOOKUP)) {
			throw new MetadataException(IQMetadataResourceBundle
							.getStringResource("DataItemReferenceImplModLookNotAllowed.txt"));
		}
		lookupModified = true;
		modifiedLookupType = newLookupType;

		fireChangeEvent("The data item's lookup type changed.");
	}

	/**
	 * Gets the Lookup type for this data item. If the lookup type is modified,
	 * the value returned by this method will also change.
	 */
	public Lookup getLookupType() {
		Lookup returnVal = null;
		if (isLookupTypeModified()) {
			returnVal = modifiedLookupType;
		} else if (baseDataItem != null) {
			returnVal = baseDataItem.getLookupType();
		}
		return returnVal;
	}

	/**
	 * Gets a flag indicating whether the lookup type has been modified.
	 */
	public boolean isLookupTypeModified() {
		return lookupModified;
	}

	/**
	 * Resets the lookup type if it has been overridden.
	 */
	public void resetLookupType() throws MetadataException {
		readOnlyCheck();
		lookupModified = false;

		fireChangeEvent("The data item's lookup type changed.");
	}

	public boolean isCalculatedItem() {
		// pass through the baseDataItem's status of 'calculatedItem'.
		boolean itemVal = false;
		if (baseDataItem != null) {
			itemVal = baseDataItem.isCalculatedItem();
		}
		return itemVal;
	}

	public List getValidActions() {
		List returnList = ListFactory.newList();
		if (baseDataItem != null) {
			returnList.addAll(baseDataItem.getSupportedActionsList());
		}
		// Returns a fresh copy, so callers can modify it freely.
		return ListFactory.newList(returnList);
	}

	/**
	 * Supported actions are the base item's actions minus the locally disallowed ones. With no
	 * base item the list is empty, so every isActionSupported check fails.
	 */
	public List getSupportedActionsList() {
		List typesList = ListFactory.newList();
		List validList = new ArrayList();
		if (baseDataItem != null) {
			validList = baseDataItem.getSupportedActionsList();
		}
	
		Iterator lp = validList.iterator();
		while (lp.hasNext()) {
			DataItemActionType nextType = (DataItemActionType) lp.next();
			if (!disallowedActions.contains(nextType)) {
				typesList.add(nextType);
			}
		}
		return ListFactory.newList(typesList);
	}

	/**
	 * Checks to see if the specified type has been "enabled" for this
	 * DataItemReference. If the reference has not been modified, this method
	 * will return true if the base DataItem had the same action type
	 * "enabled".
	 */
	public boolean isActionSupported(DataItemActionType actionType) {
		if (actionType == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle
					.getStringResource("DataItemReferenceImplNullActionType.txt"));
		}
		
		// Rebuilds the filtered list on every call, so repeated checks cost one list build each.
		return (getSupportedActionsList().contains(actionType));
	}

	/**
	 * Allows the user to change the "support" of an ActionType in a
	 * DataItemReference.
	 */
	public void setActionSupported(DataItemActionType actionType, boolean supported) throws MetadataException {
		readOnlyCheck();
		if (actionType == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle
					.getStringResource("DataItemActionTypeNotSpecified.txt"));
		}
		Logger.debug("DataItemReferenceImpl.setActionSupported(" + actionType.toString() + "," + supported
				+ ")", this);
		// Support can only be toggled for actions the base item supports. Disabling an unknown
		// action is silently ignored, but enabling one throws. The change event fires even when
		// nothing changed.
		List supportedActionsList = getValidActions();
		if (supportedActionsList.contains(actionType)) {
			if (disallowedActions.contains(actionType)) {
				if (supported) {
					disallowedActions.remove(actionType);
				}
			} else {
				if (!supported) {
					disallowedActions.add(actionType);
				}
			}
		} else {
			if (supported) {
				String errorMessage = IQMetadataResourceBundle.getMessageString(
						"DataItemActionTypeInvalid.fmt.txt", new String[] { actionType.toString() });
				throw new MetadataException(errorMessage);
			}
		}
		
		fireChangeEvent("The data item's supported actions changed.");

	}

	public DataItemActionType getSortDirection() {
		DataItemActionType returnVal = null;
		if (isSortDirectionModified()) {
			returnVal = modifiedSortDirection;
		} else {
			returnVal = baseDataItem.getSortDirection();
		}
		return returnVal;
	}

	public void setSortDirection(DataItemActionType newType) throws MetadataException {
		readOnlyCheck();
		if (newType == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle
					.getStringResource("DataItemReferenceNullSortDirection.txt"));
		}
		if (!isActionSupported(newType)) {
			throw new MetadataException(IQMetadataResourceBundle
					.getStringResource("DataItemSortDirectionNotEnabled.txt"));
		}
		modifiedSortDirection = newType;
		sortDirectionModified = true;
		
		fireChangeEvent("The data item's sort direction changed.");
	}

	public boolean isSortDirectionModified() {
		return sortDirectionModified;
	}

	/**
	 * Resets the sort direction if it has been overridden. If the sort
	 * direction is reset, the return value of this <code>DataItemReferenceImpl</code>'s
	 * <code>getSortDirection()</code> method will change.
	 */
	public void resetSortDirection() throws MetadataException {
		readOnlyCheck();
		sortDirectionModified = false;
		
		fireChangeEvent("The data item's sort direction changed.");
	}

	public void setSortCriteria(List newList) throws MetadataException {
		readOnlyCheck();
		if (!isActionSupported(DataItemActionType.SORT_CRITERIA)) {
			throw new MetadataException(IQMetadataResourceBundle
					.getStringResource("DataItemSortCriteriaNotEnabled.txt"));
		}
		// Every surviving element must be a String[]; write() casts each one to that type without
		// checking. A bad element throws before any state changes.
		List goodInputList = Utils.getGoodInputList(newList);
		Iterator lp = goodInputList.iterator();
	
		while (lp.hasNext()) {
			Object nextElem = lp.next();
			if (!(nextElem instanceof String[])) {
				String msg = IQMetadataResourceBundle.getMessageString(
						"DataItemReferenceSortCriteriaBadObjectInList.fmt.txt",
						new String[] { nextElem.getClass().getName() });
				throw new IllegalArgumentException(msg);
			}
		}
		
		this.modifiedSortCriteria = goodInputList;
		sortCriteriaModified = true;
				
		fireChangeEvent("The data item's sort criteria changed.");
	}

	public List getSortCriteria() {
		List returnVal = null;
		if (isSortCriteriaModified()) {
			// Returns a new list, so callers cannot alter the stored criteria list itself; the
			// String[] elements are still shared.
			returnVal = ListFactory.newList(modifiedSortCriteria);
		} else {
			returnVal = ListFactory.newList(baseDataItem.getSortCriteria());
		}
		return returnVal;
	}

	public boolean isSortCriteriaModified() {
		return sortCriteriaModified;
	}

	/**
	 * Resets the sort criteria to the criteria defined in the base
	 * DataItem. This backs out changes made by a previous call to
	 * <code>setSortCriteria()</code>. Unless the user has
	 * previously called <code>setSortCriteria()</code>, a call to this
	 * method will not have any effect.
	 */
	public void resetSortCriteria() throws MetadataException {
		readOnlyCheck();
		sortCriteriaModified = false;

		fireChangeEvent("The data item's sort criteria changed.");
	}

	/**
	 * Gets the usage. If the usage is modified, the value returned by this
	 * method will also change.
	 */
	public DataItemActionType getUsage() {
		DataItemActionType typeObj = null;
		if (isUsageModified()) {
			typeObj = modifiedUsage;
		} else {
			if (baseDataItem != null) {
				typeObj = baseDataItem.getUsage();
			}
		}
		return typeObj;
	}

	/**
	 * Allows the user to modify the usage. The <code>DataItemActionType</code>
	 * constants represents the usage values.
	 */
	public void setUsage(DataItemActionType newUsage) throws MetadataException {
		readOnlyCheck();
		// A null usage fails here with a NullPointerException before the support check.
		Logger.debug("DataItemReferenceImpl.setUsage(" + newUsage.toString() + ")", this);
		if (!isActionSupported(newUsage)) {
			String errorMessage = IQMetadataResourceBundle.getMessageString(
					"DataItemUsageNotEnabled.fmt.txt", new String[] { newUsage.toString() });
			throw new MetadataException(errorMessage);
		}
		usageModified = true;
		modifiedUsage = newUsage;

		fireChangeEvent("The data item's usage changed.");
	}

	public boolean isUsageModified() {
		return usageModified;
	}

	/**
	 * Resets the DataItemReferenceImpl's usage, reversing any previous
	 * call to setUsage().
	 */
	public void resetUsage() throws MetadataException {
		readOnlyCheck();
		usageModified = false;
		
		fireChangeEvent("The data item's usage changed.");
	}

	public boolean isFormattingForced() {
		boolean returnVal = false;
		if (isFormattingForcedModified()) {
			returnVal = modifiedFormattingForced;
		} else {
			if (baseDataItem != null) {
				returnVal = baseDataItem.isFormattingForced();
			}
		}
		return returnVal;
	}

	public void setFormattingForced(boolean isForced) throws MetadataException {
		readOnlyCheck();
		// Forcing formatting is allowed only for column-structured items.
		if (getStructure() != StructureOfDataItem.STRUCTURE_COLUMN) {
			Object args[] = new Object[] { getIdentityString() };
			String msg = IQMetadataResourceBundle.getMessageString(
					"DataItem.FormattingForcedNotAllowed.fmt.txt", args);
			throw new MetadataException(msg);
		}
		formattingForcedModified = true;
		modifiedFormattingForced = isForced;
		
		fireChangeEvent("This data item's attribute \"formatting forced\" has changed.");
	}

	/**
	 * Gets a flag indicating whether "formatting is forced" has been modified.
	 * This method returns <code>true</code> if this object has overridden (or
	 * attempted to override) the value of "formatting forced". If this method
	 * returns <code>false</code>, then this object has not modified the
	 * formatting forced.
	 */
	public boolean isFormattingForcedModified() {
		return formattingForcedModified;
	}

	/**
	 * Reset formatting forced back to the original value.
	 */
    public void resetFormattingForced() {
        readOnlyCheck();
        formattingForcedModified = false;
        
        fireChangeEvent("This data item's attribute \"formatting forced\" has changed.");
    }
	
	/**
	 * Gets the aggregation type. If the aggregation type is modified, the value
	 * returned by this method will also change.
	 */
	public Function getAggregationType() {
		Function agg = null;
		if (isAggregationTypeModified()) {
			agg = modifiedAggregationType;
		} else if (baseDataItem != null) {
			agg = baseDataItem.getAggregationType();
		}
		return agg;
	}

	/**
	 * Allows the user to modify the aggregation function.
	 */
	public void setAggregationType(Function newAgg) throws MetadataException {
		readOnlyCheck();
		// A null function makes isAggregationTypeSupported throw IllegalArgumentException.
		if (!isAggregationTypeSupported(newAgg)) {
			String errorMessage = IQMetadataResourceBundle.getMessageString(
					"DataItemAggregationNotEnabled.fmt.txt", new String[] { newAgg.getLabel() });
			throw new MetadataException(errorMessage);
		}
		aggregationTypeModified = true;
		modifiedAggregationType = newAgg;

		fireChangeEvent("The data item's aggregation type changed.");
	}

	/**
	 * Gets a flag indicating whether the aggregation function has been
	 * modified. This method returns <code>true</code> if this object has
	 * overridden (or attempted to override) the aggregation function. If this
	 * method returns <code>false</code>, then this object has not modified the
	 * aggregation function.
	 */
	public boolean isAggregationTypeModified() {
		return aggregationTypeModified;
	}

	/**
	 * Resets the aggregation type to the original value, discards any
	 * modifications.
	 */
	public void resetAggregationType() throws MetadataException {
		readOnlyCheck();
		aggregationTypeModified = false;
		
		fireChangeEvent("The data item's aggregation type changed.");
	}
	
	public List getValidAggregationTypes() {	
		return baseDataItem.getSupportedAggregationTypesList();
	}

	/**
	 * Returns a list of <code>Function</code> objects that represents the
	 * list of "enabled"/"supported" aggregation types for this DataItemReferenceImpl. If
	 * an aggregation type is a valid aggregation for this DataItemReferenceImpl and it
	 * was not explicitly "disabled" by someone, then it will be included in this
	 * list.
	 */
	public List getSupportedAggregationTypesList() {
		List goodTypes = ListFactory.newList();
		List validList = new ArrayList();
		
		if (baseDataItem != null) {
			validList = baseDataItem.getSupportedAggregationTypesList();	
		}
		
		Iterator lp = validList.iterator();
		while (lp.hasNext()) {
			Function nextFunction = (Function) lp.next();
			if (!disallowedAggregationTypes.contains(nextFunction)) {
				goodTypes.add(nextFunction);
			}
		}
		return ListFactory.newList(goodTypes);
	}

	/**
	 * Allows an aggregation type to be "enabled" or "disabled" for this data
	 * item. If the specified aggregation type is not a 'valid' entry, then an
	 * exception will be thrown.
	 */
	public void setAggregationTypeSupported(Function agg, boolean isSupported) throws MetadataException {
		readOnlyCheck();
		Logger.debug("DataItemReferenceImpl.setAggregationTypeSupported(" + agg.toString() + ","
				+ isSupported + ")", this);
		// Same rule as setActionSupported, against the base item's aggregation list: enabling an
		// invalid function throws, disabling it is ignored. Unlike the action list, this
		// dereferences the base item without a null check.
		List validAggList = getValidAggregationTypes();
		if (validAggList.contains(agg)) {
			if (disallowedAggregationTypes.contains(agg)) {
				if (isSupported) {
					disallowedAggregationTypes.remove(agg);
				}
			} else {
				if (!isSupported) {
					disallowedAggregationTypes.add(agg);
				}
			}
		} else {
			if (isSupported) {
				String errorMessage = IQMetadataResourceBundle.getMessageString(
						"DataItemAggregationNotValidOrSupport.fmt.txt",
						new String[] { agg.toString() });
				throw new MetadataException(errorMessage);
			}
		}
		
		fireChangeEvent("The data item's list of supported/enabled aggregation types changed.");
	}

	/**
	 * Indicates if the specified aggregation type has been "enabled" for this
	 * DataItemReferenceImpl.
	 */
	public boolean isAggregationTypeSupported(Function agg) {
		if (agg == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle
					.getStringResource("DataItemReferenceImplNullAggregation.txt"));
		}
		return getSupportedAggregationTypesList().contains(agg);
	}

	/*
	 * Steps
	 */
	public void addStep(StepInterface newStep) throws MetadataException {
		// The message is built before the read-only check so it can be reused for both logging and
		// the exception; any checkStep failure is rethrown with this message.
		String errorMessage = IQMetadataResourceBundle.getMessageString(
				"DataItemBadActionType.fmt.txt", new String[] { getLabel(), newStep.toString() });
		readOnlyCheck();
		try {
			checkStep( newStep, errorMessage);
		} catch (MetadataException me) {
			Logger.error(errorMessage, this);
			throw new MetadataException(errorMessage);
		}
		
		StepManager.addStep(newStep, steps);
		
		fireChangeEvent("The data item's steps changed.");
	}

	public StepInterface getStep(int whichStep) {
		return StepManager.getStep(whichStep, steps);
	}

	/**
	 * Retrieves the list of Steps, if any, on the data item.
	 * 
	 * @return existing steps
	 */
	public List getSteps() {
		return getSteps(false);
	}

	/**
	 * Retrieves the list of Steps, if any, on the data item; if
	 * <code>r</code> is true, the steps of the base DataItem come first.
	 * 
	 * @return existing steps
	 */
	public List getSteps(boolean r) {
		// With r true, the base item's steps, gathered recursively, precede this reference's own
		// steps; otherwise only local steps are returned.
		List stepsOnBase = ListFactory.newList();
		if (r && baseDataItem != null)
			stepsOnBase.addAll(baseDataItem.getSteps(true));
		stepsOnBase.addAll(StepManager.getSteps(steps));
		return ListFactory.newList(stepsOnBase);
	}

	public void setSteps(List newStepsList) throws MetadataException {
		readOnlyCheck();
		// Every step is validated before any is stored, so one bad step leaves the existing steps
		// untouched.
		for (int i = 0; i < newStepsList.size(); i++) {
			StepInterface step = (StepInterface)newStepsList.get(i);
			String errorMessage = IQMetadataResourceBundle.getMessageString(
					"DataItemBadActionType.fmt.txt", new String[] { getLabel(), step.toString() });
			try {
				checkStep( step, errorMessage);
			} catch (MetadataException me) {
				Logger.error(errorMessage, this);
				throw new MetadataException(errorMessage);
			}
		}
		StepManager.setSteps(newStepsList, steps);
		
		fireChangeEvent("The data item's steps changed.");
	}

	private void checkStep(StepInterface step, String errorMessage) throws MetadataException {
		if (step instanceof DataItemRankFilter) {
			if (!isActionSupported(DataItemActionType.STEP_RANK)) {
				throw new MetadataException(errorMessage);
			}
		} else if (step instanceof DataItemMemberFilter) {
			if (!isActionSupported(DataItemActionType.STEP_MEMBER_FILTER)) {
				throw new MetadataException(errorMessage);
			}
		}  else if (step instanceof DataItemDataBasedFilter) {
			if (!isActionSupported(DataItemActionType.STEP_DATABASED_FILTER)) {
				throw new MetadataException(errorMessage);
			}
		} else if (step instanceof DataItemNavigationFilter) {
			if (!isActionSupported(DataItemActionType.STEP_NAVIGATE)) {
				throw new MetadataException(errorMessage);
			}
		} else if (step instanceof CompoundStep) {
			List subSteps = ((CompoundStep) step).getSteps();
			int ll = subSteps.size();
			for (int i = 0; i < ll; i++) {
				StepInterface subStep = (StepInterface) subSteps.get(i);
				String[] params = { getLabel(), subStep.toString() };
				String cSE = IQMetadataResourceBundle.getMessageString("DataItemBadCompound.fmt.txt", params);
				String mSE = IQMetadataResourceBundle.getMessageString("DataItemBadActionType.fmt.txt", params);
				if (subStep instanceof DataItemRankFilter) {
					if (!isActionSupported(DataItemActionType.STEP_RANK)) {
						Logger.error(cSE, this);
						Logger.error(mSE, this);
						throw new MetadataException(mSE);
					}
				} else if (subStep instanceof DataItemMemberFilter) {
					if (!isActionSupported(DataItemActionType.STEP_MEMBER_FILTER)) {
						Logger.error(cSE, this);
						Logger.error(mSE, this);
						throw new MetadataException(mSE);
					}
				}  else if (subStep instanceof DataItemDataBasedFilter) {
					if (!isActionSupported(DataItemActionType.STEP_DATABASED_FILTER)) {
						Logger.error(cSE, this);
						Logger.error(mSE, this);
						throw new MetadataException(mSE);
					}
				} else if (subStep instanceof DataItemNavigationFilter) {
					if (!isActionSupported(DataItemActionType.STEP_NAVIGATE)) {
						Logger.error(cSE, this);
						Logger.error(mSE, this);
						throw new MetadataException(mSE);
					}
				}
			}
		}
	}

	/**
	 * Removes the step at the specified index from the list of steps.
	 */
	public void removeStep(int targetIndex) {
		readOnlyCheck();
		StepManager.removeStep(targetIndex, steps);
		
		fireChangeEvent("The data item's steps changed.");
	}

	/**
	 * Forced formatting overrides the computed type with 3; without an expression the type is 0.
	 */
	public int getExpressionType() {
		int eType = 0;
		if (getExpression() != null) {
			if (isFormattingForced()) {
				eType = 3;
			} else {
				eType = DataItemImpl.getExpressionTypeFactoringInAggregation(getExpression(), getUsage(), getAggregationType());
			}
		}
		return eType;
	}

	/**
	 * Gets the extended type. If the extended type is modified, the value
	 * returned by this method will also change.
	 */
	public DataItemExtendedType getExtendedType() {
		DataItemExtendedType dext = null;
		if (extendedTypeModified) {
			dext = modifiedExtendedType;
		} else {
			// Unlike several other getters, this one and the label, description, sort and step
			// accessors dereference the base item without a null check.
			dext = baseDataItem.getExtendedType();
		}
		return dext;
	}

	/**
	 * Allows the user to specify the extended type. The <code>DataItemExtendedType</code>
	 * constants represents the extended type values.
	 */
	public void setExtendedType(DataItemExtendedType extendedType) throws MetadataException {
		readOnlyCheck();
		if (extendedType == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle
					.getStringResource("DataItem.NullExtendedType.txt"));
		}
		this.extendedTypeModified = true;
		this.modifiedExtendedType = extendedType;
		
		fireChangeEvent("The data item's extended type changed.");
	}

	/**
	 * Resets the extended type, discards any overridden value.
	 */
	public void resetExtendedType() throws MetadataException {
		readOnlyCheck();
		extendedTypeModified = false;
		// The value is cleared as well as the flag, unlike the other reset methods, which keep the
		// stale value.
		modifiedExtendedType = null;
		
		fireChangeEvent("The data item's extended type changed.");
	}

	/**
	 * Gets a flag indicating whether the extended type has been modified. This
	 * method returns <code>true</code> if this object has overridden (or
	 * attempted to override) the value of extended type. If this method returns
	 * <code>false</code>, then this object has not modified the extended type.
	 */
	public boolean isExtendedTypeModified() {
		return extendedTypeModified;
	}

	/**
	 * Only the base item is reported as a resource of this reference.
	 */
	public List getResources(Class resourceClass, int flags) {
		resourceClass = Utils.verifyResourceClass(resourceClass);
		ArrayList list = new ArrayList();
		Utils.addResource(list, baseDataItem, resourceClass, flags);
		return list;
	}

	void setBaseDataItem(DataItem newBase) throws MetadataException {
		if (newBase == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataItemReferenceObjectNull.txt"));
		}
		
		// The base item must belong to a model this model is based upon; otherwise the reference
		// cannot be created or re-parented.
		if (!getModel().isBasedUpon(newBase.getBusinessModel())) {
			throw new MetadataException(
					IQMetadataResourceBundle.getStringResource("DataItemReferenceNotLegalCreateOfDataItemRef.txt"));
		}
		
		baseDataItem = newBase;
	}
	
	public String getResultSetID() {
		return resultSetID;
	}

	public void setResultSetID(String newVal) throws MetadataException {
		logArgs("DataItemReference.setResultSetID()", new Object[] { newVal });
		readOnlyCheck();
		// first do a null check
		if (newVal == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle
					.getStringResource("DataItemReferenceNotLegalCreateOfDataItemRef.txt"));
		}

		// then validate the id
		if (DataItemImpl.isValidResultSetID(newVal) == false) {
			String msg = IQMetadataResourceBundle.getMessageString("DataItemInvalidResultID.fmt.txt",
					new String[] { newVal, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_" });

			throw new IllegalArgumentException(msg);
		}

		// if everything is okay, then set the value
		this.resultSetID = newVal;
	}

	public Element write(Element intoElem, BusinessModelResourceList modelResourceList)
			throws MetadataException {
		Element element = super.write(intoElem, modelResourceList);
		//
		// now for the base metadata system resource-field
		Element childElement = newSubelement(element, ELEMENT_BASE_DATAITEM);
		// The base item is written as a use reference under BaseDataItem; read() expects exactly
		// this one child and rejects any other count.
		baseDataItem.writeUse(childElement, modelResourceList);

		// the ones that indicate that the element/attribute was modified.
		if (labelModified) {
			setBooleanAttr(element, ATTR_LABEL_MODIFIED, labelModified);
		} else {
			DOMUtil.removeAttr(element, "label");
		}
		if (descriptionModified) {
			setBooleanAttr(element, ATTR_DESCRIPTION_MODIFIED, descriptionModified);
		} else {
			DOMUtil.removeAttr(element, "description");
		}
		setBooleanAttr(element, ATTR_EQUIVALENT, userConsidersEquivalentToParent);

		if (extendedTypeModified) {
			setBooleanAttr(element, ATTR_EXTENDED_TYPE_MODIFIED, extendedTypeModified);
			// The modified flag is written even when the value is null, so a read restores the
			// flag and leaves the value null.
			if (modifiedExtendedType != null) {
				setAttr(element, ATTR_EXTENDED_TYPE, modifiedExtendedType.getPersistentForm());
			}
		}
		if (formatModified) {
			setBooleanAttr(element, ATTR_FORMAT_MODIFIED, formatModified);
			if (modifiedFormat != null) {
				setAttr(element, ATTR_FORMAT, modifiedFormat);
			}
		}
		if (aggregationTypeModified) {
			setBooleanAttr(element, ATTR_AGGREGATE_FUNCTION_MODIFIED, aggregationTypeModified);
			if (modifiedAggregationType != null) {
				setAttr(element, ATTR_AGGREGATE_FUNCTION, modifiedAggregationType.getID());
			}
		}
		if (sortDirectionModified) {
			setBooleanAttr(element, ATTR_SORT_DIRECTION_MODIFIED, sortDirectionModified);
			if (modifiedSortDirection != null) {
				setAttr(element, ATTR_SORT_DIRECTION, modifiedSortDirection.getPersistentForm());
			}
		}
		if (usageModified) {
			setBooleanAttr(element, ATTR_USAGE_MODIFIED, usageModified);
			if (modifiedUsage != null) {
				setAttr(element, ATTR_USAGE, modifiedUsage.getPersistentForm());
			}
		}
		if (formattingForcedModified) {
			setBooleanAttr(element, ATTR_FORMATTING_FORCED_MODIFIED, formattingForcedModified);
			setBooleanAttr(element, ATTR_FORMATTING_FORCED, modifiedFormattingForced);
		}
		
		// Each disallowed action becomes a boolean attribute named by its persistent form; read()
		// keeps only names that map back to an action type and are true.
		if (disallowedActions.size() > 0) {
			Element disallowedActionsElement = newSubelement(element, ELEMENT_DISALLOWED_ACTIONS);
			Iterator lp = disallowedActions.iterator();
			while (lp.hasNext()) {
				DataItemActionType nextType = (DataItemActionType) lp.next();
				setBooleanAttr(disallowedActionsElement, nextType.getPersistentForm(), true);
			}
		}
		
		if (disallowedAggregationTypes.size() > 0) {
			Element disallowedActionsElement = newSubelement(element,
					ELEMENT_DISALLOWED_AGGREGATE_FUNCTIONS);
			Iterator lp = disallowedAggregationTypes.iterator();
			while (lp.hasNext()) {
				Function nextFunction = (Function) lp.next();
				setBooleanAttr(disallowedActionsElement, nextFunction.getID(), true);
			}
		}
		
		if (sortCriteriaModified) {
			Element sortCriterialElement = newSubelement(element, ELEMENT_SORT_CRITERIA_LIST);
			Iterator lp = modifiedSortCriteria.iterator();
			while (lp.hasNext()) {
				String[] critStrings = (String[]) lp.next();
				Element nextElement = newSubelement(sortCriterialElement, ELEMENT_SORT_CRITERIA);
				// Criteria strings are stored positionally as crit0, crit1, ...; read() relies on
				// the indexes being contiguous from 0.
				for (int j = 0; j < critStrings.length; j++) {
					setAttr(nextElement, new StringBuffer().append("crit").append(j).toString(),
							critStrings[j]);
				}
			}
		}
		if (steps.size() > 0) {
			Element stepsElement = newSubelement(element, ELEMENT_STEPS);
			Iterator lp = steps.iterator();
			while (lp.hasNext()) {
				StepInterface nextStep = (StepInterface) lp.next();
				nextStep.write(stepsElement, modelResourceList);
			}
		}
		// Always written, so a read never has to fall back to the intra-model ID for a document
		// written here.
		setAttr(element, ATTR_RESULT_SET_ID, resultSetID);
		return element;
	}

	public void read(Element elem, Map readMap) throws MetadataException {
		// Clears the per-reference flags before the superclass reads, so a re-read never keeps an
		// override from an earlier state. Only label, description and format are reset here; the
		// other flags are overwritten below from the element, and absent attributes read as false.
		reinit();
		super.read(elem, readMap);

		BusinessModelImpl businessModel = getModel();

		ServerProperties serverProps = businessModel.getServerProperties();

		// get the baseDataItem child
		Element baseDataItemElement = BusinessModelObjectImpl.getSpecificKidElement(elem, ELEMENT_BASE_DATAITEM);
		List childList = BusinessModelObjectImpl.getKidElements(baseDataItemElement);
		// Exactly one child under BaseDataItem is required; zero or several children make the XML
		// illegal and nothing past this point is read.
		if (childList.size() == 1) {
			Element childElement = (Element) childList.get(0);
			BusinessModelResource baseResource = businessModel.readBusinessModelResourceUse(
					childElement, readMap);
			// All override state is read only once the base resolves to a DataItem, so a failed
			// read leaves the base and the flags unassigned by this method.
			if (baseResource instanceof DataItem) {
				baseDataItem = (DataItem) baseResource;

				labelModified = BusinessModelObjectImpl.getBooleanAttr(elem, ATTR_LABEL_MODIFIED);
				
				descriptionModified = BusinessModelObjectImpl.getBooleanAttr(elem,
						ATTR_DESCRIPTION_MODIFIED);

				userConsidersEquivalentToParent = BusinessModelObjectImpl.getBooleanAttr(elem,
						ATTR_EQUIVALENT, /* default */true);

				formatModified = BusinessModelObjectImpl.getBooleanAttr(elem, ATTR_FORMAT_MODIFIED);
				if (formatModified) {
					modifiedFormat = BusinessModelObjectImpl.getAttr(elem, ATTR_FORMAT);
				}
				
				aggregationTypeModified = BusinessModelObjectImpl.getBooleanAttr(elem,
						ATTR_AGGREGATE_FUNCTION_MODIFIED);
				if (aggregationTypeModified) {
					String aggID = BusinessModelObjectImpl.getAttr(elem, ATTR_AGGREGATE_FUNCTION);
					if (aggID != null && serverProps != null) {
						modifiedAggregationType = serverProps.getFunctionByID(aggID);
					}
				}

				sortDirectionModified = BusinessModelObjectImpl.getBooleanAttr(elem,
						ATTR_SORT_DIRECTION_MODIFIED);
				if (sortDirectionModified) {
					String val = BusinessModelObjectImpl.getAttr(elem, ATTR_SORT_DIRECTION);
					if (val != null) {
						modifiedSortDirection = DataItemActionType.fromPersistentForm(val);
					}
				}

				usageModified = BusinessModelObjectImpl.getBooleanAttr(elem, ATTR_USAGE_MODIFIED);
				if (usageModified) {
					String modifiedUsageStr = BusinessModelObjectImpl.getAttr(elem, ATTR_USAGE);
					if (modifiedUsageStr != null) {
						modifiedUsage = DataItemActionType.fromPersistentForm(modifiedUsageStr);
					}
				}

				formattingForcedModified = BusinessModelObjectImpl.getBooleanAttr(elem,
						ATTR_FORMATTING_FORCED_MODIFIED, false);
				if (formattingForcedModified) {
					modifiedFormattingForced = BusinessModelObjectImpl.getBooleanAttr(elem,
							ATTR_FORMATTING_FORCED, false);
				}

				extendedTypeModified = BusinessModelObjectImpl.getBooleanAttr(elem,
						ATTR_EXTENDED_TYPE_MODIFIED);
				if (extendedTypeModified) {
					String extType = BusinessModelObjectImpl.getAttr(elem, ATTR_EXTENDED_TYPE);
					if (extType != null) {
						modifiedExtendedType = DataItemExtendedType.fromPersistentForm(extType);
					}
				}

				Element disallowedActionsElement = BusinessModelObjectImpl
						.getSpecificKidElement(elem, ELEMENT_DISALLOWED_ACTIONS);
				disallowedActions.clear();
				if (disallowedActionsElement != null) {
					if (disallowedActionsElement.hasAttributes()) {
						NamedNodeMap nnm = disallowedActionsElement.getAttributes();
						int ll = nnm.getLength();
						for (int i = 0; i < ll; i++) {
							Node nnn = nnm.item(i);
							if (nnn.getNodeType() == Node.ATTRIBUTE_NODE) {
								String name = nnn.getNodeName();
								DataItemActionType actionType = DataItemActionType
										.fromPersistentForm(name);
								if (actionType != null
										&& BusinessModelObjectImpl.getBooleanAttr(
												disallowedActionsElement, name)) {
									disallowedActions.add(actionType);
								}
							}
						}
					}
				}

				Element disallowedFuncs = BusinessModelObjectImpl.getSpecificKidElement(elem,
						ELEMENT_DISALLOWED_AGGREGATE_FUNCTIONS);
				disallowedAggregationTypes.clear();
				if (disallowedFuncs != null) {
					if (disallowedFuncs.hasAttributes()) {
						NamedNodeMap nnm = disallowedFuncs.getAttributes();
						int ll = nnm.getLength();
						for (int i = 0; i < ll; i++) {
							Node nnn = nnm.item(i);
							if (nnn.getNodeType() == Node.ATTRIBUTE_NODE) {
								String name = nnn.getNodeName();
								// Unlike the aggregate-function attribute above, this lookup does
								// not guard against missing server properties, so a
								// DisallowedAggregateFunctions element with attributes needs them
								// present.
								Function func = serverProps.getFunctionByID(name);
								if (func != null
										&& BusinessModelObjectImpl.getBooleanAttr(disallowedFuncs,
												name)) {
									disallowedAggregationTypes.add(func);
								}
							}
						}
					}
				}

				Element sortCriteriaListElement = BusinessModelObjectImpl.getSpecificKidElement(elem,
						ELEMENT_SORT_CRITERIA_LIST);
				// A SortCriteriaList element, even an empty one, marks the criteria as modified;
				// its absence means the base item's criteria apply.
				modifiedSortCriteria.clear();
				sortCriteriaModified = false;
				if (sortCriteriaListElement != null) {
					sortCriteriaModified = true;
					List sortCriteriaList = BusinessModelObjectImpl.getKidElements(sortCriteriaListElement);
					Iterator lp = sortCriteriaList.iterator();
					while (lp.hasNext()) {
						Element nextElement = (Element) lp.next();
						List critStrings = new ArrayList();
						// read crit0, crit1, ... until one is missing
						int count = 0;
						// Reads crit0, crit1, ... in order and stops at the first missing index,
						// so a gap ends the list: crit0 and crit2 without crit1 yield a
						// one-element array. Setting count to -1 is the loop's exit signal.
						while (count != -1) {
							String nextCrit = getAttr(nextElement,
									new StringBuffer().append("crit").append(count).toString());
							if (nextCrit != null) {
								critStrings.add(nextCrit);
								count++;
							} else {
								count = -1;
							}
						}
						String[] stringArray = new String[critStrings.size()];
						for (int j = 0; j < critStrings.size(); j++) {
							stringArray[j] = (String) critStrings.get(j);
						}
						modifiedSortCriteria.add(stringArray);
					}
				}

				Element stepsElement = BusinessModelObjectImpl.getSpecificKidElement(elem, ELEMENT_STEPS);
				steps.clear();
				if (stepsElement != null) {
					List l = getKidElements(stepsElement);
					Iterator lp = l.iterator();
					while (lp.hasNext()) {
						Element nextElement = (Element) lp.next();
						StepInterface nextStep = StepFactory.read(nextElement, readMap, getModel());
						if (nextStep != null) {
							steps.add(nextStep);
						}
					}
				}
				
				// Older documents may lack resultSetID; it then falls back to the intra-model ID,
				// matching what the creating constructor assigns.
				resultSetID = BusinessModelObjectImpl.getAttr(elem, ATTR_RESULT_SET_ID);
				if (resultSetID == null) {
					resultSetID = getIntraModelID();
				}

			} else {
				if (baseResource == null) {
					throw new MetadataException(IQMetadataResourceBundle.getStringResource("DataItemReferenceNullIdForResultSet.txt"));
				} else {
					throw new MetadataException(IQMetadataResourceBundle.getStringResource("DataItemReferenceInvalidResultId.txt"));
				}
			}
		} else {
			throw new MetadataException(IQMetadataResourceBundle
					.getStringResource("DataItemReferenceIllegalXML.txt"));
		}
	}

	protected void reinit() {
		super.reinit();
		labelModified = false;
		descriptionModified = false;
		formatModified = false;
		modifiedFormat = null;

	}

	public String toDebugString() {
		String baseDataItemString = "null";
		if (baseDataItem != null) {
			baseDataItemString = baseDataItem.toString();
		}
		return super.toString() + " ** based on DataItem: ** "
				+ baseDataItemString;
	}

}
