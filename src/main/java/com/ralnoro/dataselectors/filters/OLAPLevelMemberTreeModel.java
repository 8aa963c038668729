package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.MetadataInterface;

/**
 * The members of an OLAP level item as a tree: each member under the path of its
 * ancestors in the hierarchy.
 */
public class OLAPLevelMemberTreeModel extends OLAPMemberTreeModel
{
	public OLAPLevelMemberTreeModel(DataItem dataItem, MetadataInterface metadata) throws MetadataException
	{
		super(dataItem, metadata);
		// Runs after the super constructor has built the root, which must be an
		// OLAPMemberDeferredRetrievalTreeNode or this cast fails.
		OLAPMemberDeferredRetrievalTreeNode root = (OLAPMemberDeferredRetrievalTreeNode) getRoot();
		// The getter is an inner class bound to this root.
		root.setValueGetter(root.new LevelDataItemValueGetter(dataItem));
	}
}
