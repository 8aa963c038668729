/*
 * Declares a data item that refers to a base data item and can override it. For each of ten
 * aspects (label, description, format, lookup type, aggregation type, sort direction, usage, sort
 * criteria, extended type and formatting forced) it pairs a reset method, which may throw
 * MetadataException, with a boolean query telling whether that aspect is modified.
 */
package com.ralnoro.iquery.metadata.business;

public interface DataItemReference extends DataItem {
	/**
	 * The base is typed as DataItem, which DataItemReference itself extends, so a base may in turn
	 * be another reference.
	 */
	public DataItem getBaseDataItem();

	public boolean isEquivalentToParent();

	/**
	 * Unlike the reset methods, this setter declares no MetadataException.
	 */
	public void setIsEquivalentToParent(boolean isEquivalentToParent);

	public void resetLabel() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isLabelModified();

	public void resetDescription() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isDescriptionModified();

	public void resetFormat() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isFormatModified();

	public void resetLookupType() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isLookupTypeModified();

	public void resetAggregationType() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isAggregationTypeModified();

	public void resetSortDirection() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isSortDirectionModified();

	public void resetUsage() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isUsageModified();

	public void resetSortCriteria() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isSortCriteriaModified();

	public void resetExtendedType() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isExtendedTypeModified();

	public void resetFormattingForced() throws com.ralnoro.iquery.metadata.MetadataException;

	public boolean isFormattingForcedModified();
}
