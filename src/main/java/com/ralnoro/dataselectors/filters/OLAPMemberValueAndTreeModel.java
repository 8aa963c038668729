package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.MetadataInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import javax.swing.tree.TreeNode;

/**
 * The members of an OLAP dimension or hierarchy item, both as a tree under the item and
 * as the list of the item's members (the children of the root).
 */
public class OLAPMemberValueAndTreeModel extends OLAPMemberTreeModel
{
	protected Iterator _memberIterator = null;

	public OLAPMemberValueAndTreeModel(DataItem dataItem, MetadataInterface metadata) throws MetadataException
	{
		super(dataItem, metadata);
	}

	public List getFirstValues(long threshold) throws DataRetrievalError
	{
		// Dropping the iterator makes the next read start again at the root's first child.
		_memberIterator = null;
		return getNextValues(threshold);
	}

	public List getNextValues(long threshold) throws DataRetrievalError
	{
		Iterator members = _members();
		List result = new ArrayList();
		// A threshold of zero or less takes all that are left; an iterator that has ended gives an
		// empty list.
		while (members.hasNext() && (threshold <= 0 || result.size() < threshold)) {
			result.add(members.next());
		}
		return result;
	}

	private Iterator _members()
	{
		if (_memberIterator == null) {
			// The children are copied on the first read, so children added later appear only after
			// getFirstValues.
			_memberIterator = Collections.list(((TreeNode) getRoot()).children()).iterator();
		}
		return _memberIterator;
	}
}
