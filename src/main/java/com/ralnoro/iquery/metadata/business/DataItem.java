/*
 * Declares the contract for a query column that is at once an expression and a business item. It
 * covers supported actions, sort direction and criteria, usage, aggregation function, an indexed
 * list of steps, expression, format, lookup type, result-set ID, label, extended type and forced
 * formatting. Most setters declare MetadataException, so an implementation may refuse a change;
 * the getters and removeStep declare none. The lists are raw java.util.List, so element types are
 * not checked and callers must cast what they read.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface DataItem extends ExpressionInterface, BusinessItem {

	/**
	 * Each constant's text describes one kind of change, and most match one of the setters
	 * declared below, such as EVENT_DATA_ITEM_FORMAT_CHANGED and setFormat.
	 */
	public static final String EVENT_DATA_ITEM_SUPPORTED_ACTIONS_CHANGED = "The data item's supported actions changed.";
	public static final String EVENT_DATA_ITEM_AGGREGATION_TYPE_CHANGED = "The data item's aggregation type changed.";
	public static final String EVENT_DATA_ITEM_AGGREGATION_TYPES_SUPPORTED_CHANGED = "The data item's list of supported/enabled aggregation types changed.";
	public static final String EVENT_DATA_ITEM_EXTENDED_TYPE_CHANGED = "The data item's extended type changed.";
	public static final String EVENT_DATA_ITEM_EXPRESSION_CHANGED = "The data item's expression changed.";
	public static final String EVENT_DATA_ITEM_FORMAT_CHANGED = "The data item's format changed.";
	public static final String EVENT_DATA_ITEM_SORT_CRITERIA_CHANGED = "The data item's sort criteria changed.";
	public static final String EVENT_DATA_ITEM_SORT_DIRECTION_CHANGED = "The data item's sort direction changed.";
	public static final String EVENT_DATA_ITEM_STEPS_CHANGED = "The data item's steps changed.";
	public static final String EVENT_DATA_ITEM_USAGE_CHANGED = "The data item's usage changed.";
	public static final String EVENT_DATA_LOOKUP_TYPE_CHANGED = "The data item's lookup type changed.";
	public static final String EVENT_RESULT_SET_ID_CHANGED = "The data item's resultset ID has changed.";
	public static final String EVENT_FORMATTING_FORCED_CHANGED = "This data item's attribute \"formatting forced\" has changed.";

	public java.util.List getValidActions();

	public java.util.List getSupportedActionsList();

	/**
	 * Actions are DataItemActionType constants such as STEP_RANK or SORT_ASCENDING.
	 */
	public boolean isActionSupported(DataItemActionType action);

	public void setActionSupported(DataItemActionType action, boolean isSupported) throws com.ralnoro.iquery.metadata.MetadataException;

	/**
	 * Sort direction and usage are also DataItemActionType values, so one type carries actions,
	 * sort directions and usages; DataItemActionType groups the latter two in
	 * ALL_SORT_TYPE_ACTIONS and ALL_USAGE_ACTIONS.
	 */
	public DataItemActionType getSortDirection();

	public void setSortDirection(DataItemActionType sortType) throws com.ralnoro.iquery.metadata.MetadataException;

	public void setSortCriteria(java.util.List sortCriteria) throws com.ralnoro.iquery.metadata.MetadataException;

	public java.util.List getSortCriteria();

	public DataItemActionType getUsage();

	public void setUsage(DataItemActionType usage) throws com.ralnoro.iquery.metadata.MetadataException;

	/**
	 * Aggregation types are serverprop Function objects, so the valid and supported aggregation
	 * lists hold Function elements.
	 */
	public com.ralnoro.iquery.metadata.serverprop.Function getAggregationType();

	public void setAggregationType(com.ralnoro.iquery.metadata.serverprop.Function aggregationType) throws com.ralnoro.iquery.metadata.MetadataException;

	public java.util.List getValidAggregationTypes();

	public java.util.List getSupportedAggregationTypesList();

	public void setAggregationTypeSupported(com.ralnoro.iquery.metadata.serverprop.Function function, boolean isSupported) throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isAggregationTypeSupported(com.ralnoro.iquery.metadata.serverprop.Function aggregationType);

	/**
	 * Steps are StepInterface objects addressed by int position; getStep and removeStep take the
	 * same index.
	 */
	public void addStep(com.ralnoro.iquery.metadata.business.step.StepInterface step) throws com.ralnoro.iquery.metadata.MetadataException;

	public com.ralnoro.iquery.metadata.business.step.StepInterface getStep(int index);

	public java.util.List getSteps();

	/**
	 * The boolean overload lets a caller choose whether inactive steps are part of the returned
	 * list.
	 */
	public java.util.List getSteps(boolean includeInactive);

	public void setSteps(java.util.List steps) throws com.ralnoro.iquery.metadata.MetadataException;

	public void removeStep(int index);

	public void setExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface expr) throws com.ralnoro.iquery.metadata.MetadataException;

	public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression();

	public StructureOfDataItem getStructure();

	public String getFormat();

	public void setFormat(String format) throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isValidFormat(String format);

	public void setLookupType(Lookup lookupType) throws com.ralnoro.iquery.metadata.MetadataException;

	public Lookup getLookupType();

	public boolean isCalculatedItem();

	public String getResultSetID();

	public void setResultSetID(String resultSetID) throws com.ralnoro.iquery.metadata.MetadataException;

	/**
	 * Redeclared here so that setting a data item's label can throw MetadataException.
	 */
	public void setLabel(String newValue) throws com.ralnoro.iquery.metadata.MetadataException;

	public void setFormattingForced(boolean formattingForced) throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isFormattingForced();

	/**
	 * The value is a DataItemExtendedType, which has the constants NONE and CURRENCY.
	 */
	public DataItemExtendedType getExtendedType();

	public void setExtendedType(DataItemExtendedType extendedType) throws com.ralnoro.iquery.metadata.MetadataException;
}
