/*
 * A filter object factory for an InformationMap: after the base class writes a test node into a
 * filter item, it places top-level filter items into the map's folders.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.expr.ResourceScope;

public class InformationMapFilterObjectFactory extends
		BaseFilterObjectFactory 
{

	InformationMap _informationMap = null;

	public InformationMapFilterObjectFactory (InformationMap _informationMap)
	{
		// Objects are created in the map's business and physical resource scope.
		super(_informationMap, ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE);
		this._informationMap = _informationMap;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.dataselectors.filters.BaseFilterObjectFactory#updateSimpleFilterFromTestNode(com.ralnoro.iquery.metadata.business.FilterItem, com.ralnoro.dataselectors.filters.FilterLogicTestNodeInterface)
	 */
	public boolean updateSimpleFilterFromTestNode (
		FilterItem aFilterItem, FilterLogicTestNodeInterface aTestNode) 
	{
		boolean isOk = super.updateSimpleFilterFromTestNode(aFilterItem, aTestNode);
		// Only test nodes without a parent logic node are placed; nested nodes get just the base
		// update. In this branch isVisible is true, so the item goes to the folder that holds it,
		// or to the root folder when none does.
		if (aTestNode.getParentLogicNode() == null) {
			boolean isVisible = (aTestNode.getParentLogicNode() == null);
			MapFolder mf = null;
			try
			{
				mf = _informationMap.getMapFolderContaining(aFilterItem);
				if (mf == null && isVisible) {
					mf = _informationMap.getRootMapFolder();
				}
			}
			catch (MetadataException e)
			{
				e.printStackTrace();
			}

			try
			{
				if (mf != null) {
					if (isVisible) {
						mf.addBusinessItem(aFilterItem);
					} else {
						mf.removeBusinessItem(aFilterItem);
					}
				}
			}
			catch (MetadataException e)
			{
				e.printStackTrace();
				// A folder error returns false even if the base update succeeded, while a lookup
				// error is only printed and skips the folder step.
				return false;
			}
			
		}
		return isOk;
	}
	

}
