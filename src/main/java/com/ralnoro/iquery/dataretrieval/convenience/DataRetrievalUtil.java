package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;

import java.util.Iterator;

/**
 * Helpers for callers of the query engine.
 */
public class DataRetrievalUtil
{
	/**
	 * Returns whether the query has a result item, not hidden, whose values can be summarized in
	 * totals: an item whose usage is aggregate.
	 * @param businessQuery the query
	 */
	public static boolean hasSummarizeableItems(BusinessQuery businessQuery)
	{
		// An empty list of result items gives false.
		for (Iterator i = businessQuery.getResultItems().iterator(); i.hasNext();)
		{
			DataItem item = (DataItem)i.next();
			try
			{
				// Both conditions must hold, so a hidden aggregate item does not count. The loop
				// stops at the first match.
				if (businessQuery.getResultItemRole(item) != Role.HIDDEN && item.getUsage() == DataItemActionType.USAGE_AGGREGATE)
				{
					return true;
				}
			}
			catch (MetadataException e)
			{
				// an item whose role cannot be read is not counted
			}
		}
		return false;
	}
}
