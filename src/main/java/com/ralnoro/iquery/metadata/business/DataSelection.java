/*
 * Declares a selection that is both a BusinessModel and a BusinessQuery and sits in a parent-child
 * tree. It is set up from a model by initialize, inserts and removes LookThroughDataSelection
 * children, and can be copied.
 */
package com.ralnoro.iquery.metadata.business;

public interface DataSelection extends BusinessModel, com.ralnoro.iquery.metadata.business.BusinessQuery {
	public static final String EVENT_OBJECT_INITIALIZED = "Object initialized";

	public void initialize(BusinessModel businessModel);

	public DataSelection getParentDataSelection();

	/**
	 * Two overloads build a new child, either from an existing child or from a list of business
	 * items.
	 */
	public LookThroughDataSelection insertNewChild(LookThroughDataSelection baseChild) throws com.ralnoro.iquery.metadata.MetadataException;

	public LookThroughDataSelection insertNewChild(java.util.List businessItemList) throws com.ralnoro.iquery.metadata.MetadataException;

	public void removeChildAndCollapse(LookThroughDataSelection childToRemove) throws com.ralnoro.iquery.metadata.MetadataException;

	public DataSelection copy() throws com.ralnoro.iquery.metadata.MetadataException;
}
