/*
 * Reorders one result item within its role (row or column) of a business query, one step toward
 * the end for MOVE_IN or toward the start for MOVE_OUT, then re-runs the query and records which
 * axis to refresh. execute finds the target data item from the unique level name or tuple element
 * held by the base command. It moves the run of measures in the role list as one block, then
 * writes the new order back by removing and re-adding the items. isSupported and getCommandStatus
 * answer from an ActionSupportFilter: the query must allow the action, and the level's dimension
 * must have a neighbour on its axis in the chosen direction. moveType stays MOVE_IN until
 * setMoveType is called.
 */
package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShiftCommand extends BaseTupleElementCommand{

	public  static int MOVE_IN = 0;
	public  static int MOVE_OUT = 1;
	private int moveType;

	public ShiftCommand(String name) {
		super(name);
	}

	public ShiftCommand(String name, boolean swing) {
		super(name, swing);
	}
	
	public void execute(Object o){
              
		//Initialize the model
		getModel();

		// getModel above fills the inherited model field, which getDataItem also reads.
		if(model == null)
			throw new IllegalStateException();
        
		try {		
		        
				BusinessQuery businessQuery = ((BusinessQueryProviderInterface)model).getBusinessQuery();
			    OLAPCommandUtil.joinMeasures(businessQuery);
							    
				DataItem dataItem = getDataItem();
	
				Role currentRole = businessQuery.getResultItemRole(dataItem);
	
				List list = businessQuery.getResultItems(currentRole);				
	
										
				// The branches below assume the item is present; an index of -1 makes the removal
				// throw.
				int index = list.indexOf(dataItem);
				
				//find the range of the measures, which are kept together.
				Iterator iter = list.iterator();
				// startIndex is the first measure's position and endIndex grows by one per further
				// measure, so the range assumes the measures are adjacent: [A, M1, M2, B] gives
				// 1..2.
				int startIndex = -1;
				int endIndex = -1;
				while(iter.hasNext()){
					DataItem di = (DataItem) iter.next();
					// Only STRUCTURE_MEASURE counts here, so column items that isMeasure would
					// accept are moved like dimensions.
					if(di.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE){
						if(startIndex == -1){
							startIndex = list.indexOf(di);
							endIndex = startIndex;
						}
						else endIndex++;
					}
				}//end while
				
				boolean moveDoesNotAffectMeasures = true;
				
				if(startIndex>=0){
					// Copied because removeAll below changes the list the subList view is backed
					// by.
					List measureList = new ArrayList(list.subList( startIndex,endIndex+1));
					
					int size = measureList.size();
					// A measure moves the whole block one slot: [A, M1, M2, B] becomes [A, B]
					// after removal, then [A, B, M1, M2] for MOVE_IN (insert at 2) or [M1, M2, A,
					// B] for MOVE_OUT (insert at 0).
					if(index>=startIndex && index<=endIndex){
						list.removeAll(measureList);
						if(moveType==MOVE_IN)
							list.addAll( startIndex+1, measureList );
						else
							list.addAll( startIndex-1, measureList );
					
						moveDoesNotAffectMeasures = false;
					}
					//moved a non-measure dimension in, right before the measures
					else if(index == startIndex - 1 && moveType == MOVE_IN){
						//move this guy below this whole list.
						list.remove(index);
						// After removal the measures shift up by one, so index + size lands just
						// past them: moving A in on [A, M1, M2, B] gives [M1, M2, A, B].
						list.add(index + size, dataItem);
						moveDoesNotAffectMeasures = false;
					}
					//moved a non-measure dimension out, right after the measures
					else if(index == endIndex + 1 && moveType == MOVE_OUT){
						//move this guy above this whole list.
						list.remove(index);
						// After removal the block ends at index - 1, so index - size is its start:
						// moving B out on [A, M1, M2, B] gives [A, B, M1, M2].
						list.add(index - size, dataItem);
						moveDoesNotAffectMeasures = false;
					}
				} 
	                    

				//There are no measures, or we are not next to one.
				if (startIndex < 0 || moveDoesNotAffectMeasures) {
					// Plain swap with the neighbour: in [A, B, C], B moving in gives [A, C, B] and
					// moving out gives [B, A, C].
					list.remove(index);
					if (moveType == MOVE_IN)
						list.add(index + 1, dataItem);
					else
						//MOVE_OUT
						list.add(index - 1, dataItem);
				}
	
							
				// The items are taken off the query and added back in the list's new order under
				// the same role.
				businessQuery.removeResultItems(list);
										
				businessQuery.addResultItems(list,currentRole);
										
				// Axis 1 adds a ROW event entry and axis 0 a COLUMN entry; other axes add none.
				int axisNumber = getAxisIndex();
			
										
				executeQuery(businessQuery);
				//Send an event to display correct rows/columns with focus.
				if(axisNumber == 1) {
					eventInfo.put("ROW", "INITIALIZE");
				}else if(axisNumber == 0) {
					eventInfo.put("COLUMN", "INITIALIZE");
				}
		
		} catch (Exception oe) {
			// Any failure, such as an insert position outside the list, is only printed and the
			// method returns normally.
			oe.printStackTrace();
		}  
	}//execute
	
	public boolean isSupported(ActionSupportFilter actionFilter){
		// Resolve the target member. 	
		if (!isIQSupported(actionFilter,BusinessQueryActionType.RESULT_ITEM))
			return false;
		
		// The filter's level name wins; otherwise the tuple element's is used, and an
		// OLAPException leaves it null, so the command is unsupported.
		String uniqueLevelName = (String)actionFilter.getAttribute("uniqueLevelName");
		if(uniqueLevelName == null) {
			try {
				TupleElementInterface tupleElement = (TupleElementInterface)actionFilter.getAttribute("tupleElement");
				uniqueLevelName = tupleElement.getUniqueLevelName();
			} catch (OLAPException e) {		
			}
		}
		if(uniqueLevelName!=null) {
			OLAPDataSetInterface model = (OLAPDataSetInterface)actionFilter.getAttribute("model");
			return isMoveable(model,uniqueLevelName);
		}
		return false;
	}//isSupported
	
	/**
	 * Returns 1 when the query does not allow the action, 16 when no level name is found,
	 * otherwise the code from getMoveableStatus.
	 */
	public int getCommandStatus(ActionSupportFilter filter){
		if (!isIQSupported(filter,BusinessQueryActionType.RESULT_ITEM))
			return 1;
		
		Object model;
		String uniqueLevelName = (String)filter.getAttribute("uniqueLevelName");
		if(uniqueLevelName == null) {	
			try {
				TupleElementInterface tupleElement = (TupleElementInterface)filter.getAttribute("tupleElement");
				uniqueLevelName = tupleElement.getUniqueLevelName();
			} catch (OLAPException e) {}
		}
		model = filter.getAttribute("model");

		return uniqueLevelName!=null? getMoveableStatus((OLAPDataSetInterface)model,uniqueLevelName) : 16;
	}
	/**
	 * Works on distinct dimensions, not levels, since one dimension can have several levels on an
	 * axis: [Time, Time, Product] becomes [Time, Product], so a Time level at 0 can move in but
	 * not out.
	 */
	protected boolean isMoveable(OLAPDataSetInterface model,String levelName) {
		try {
			AxisInterface axis = super.getAxis(model,levelName);
			int levelIndex = super.getLevelIndex(model,levelName);
			String dimNames[] = axis.getDimensionNames();			
			String dimName = dimNames[levelIndex];	
			
			List dims = removeDuplicates(dimNames);
			
			int index = dims.indexOf(dimName);
			int size = dims.size();
			// Needs at least two dimensions; the last cannot move in and the first cannot move
			// out. Any exception gives false.
			if((size > 1) && ((index != size-1) || (moveType != MOVE_IN)) && ((index != 0) || (moveType != MOVE_OUT)))
				return true;
			else
				return false;
			
		} catch (Exception ex) {			
			return false;
		}
	}

	/*
	 * @param uniqueLevelName Identifies this object in space.  
	 */
	protected int getMoveableStatus(OLAPDataSetInterface model,String uniqueLevelName) {
		try {
			AxisInterface axis = super.getAxis(model,uniqueLevelName);
			int levelIndex = super.getLevelIndex(model,uniqueLevelName);
			String dimNames[] = axis.getDimensionNames();
			String dimName = dimNames[levelIndex];
			//remove duplicates
			List dims = removeDuplicates(dimNames);
			
			int index = dims.indexOf(dimName);
			int size = dims.size();
			// Same rule as isMoveable, reported as 0 when the move is possible, 8 when not, and 16
			// when a lookup throws.
			if((size > 1) && ((index != size-1) || (moveType != MOVE_IN)) && ((index != 0) || (moveType != MOVE_OUT)))
				return 0;
			else
				return 8;

		} catch (Exception ex) {
			return 16;
		}
	}

	public void setMoveType(int moveType){
		this.moveType = moveType;
	}
	
	public int getMoveType(){
		return moveType;
	}
	
	//Make a list that contains the dimensions on the axis once.
	protected List removeDuplicates(String dims[]){
		// Keeps each name's first occurrence in axis order, so positions match the axis.
		List l = new ArrayList() ;
		for(int i=0;i<dims.length;i++)
			if(!l.contains(dims[i]))
				l.add(dims[i]);
		return l;
	}
	private static void printDataItemsInList( List dataItemList) {
		Iterator dis = dataItemList.iterator();
		while(dis.hasNext()){
			DataItem di =(DataItem) dis.next();
			System.out.print(" ===" + di.getLabel() + "   ");
		}
		System.out.println();
	}
	private static void printDataSelection(BusinessQuery ds) throws MetadataException {
		
		List dia = ds.getResultItems();
		Iterator iterator = dia.iterator();
	
		int i = 0;
		while (iterator.hasNext()) {
			DataItem di  = (DataItem) iterator.next();
		}
	}
	/**
	 * True only when the model is both a business-query provider and an OLAP data set, a level
	 * name is found and resolves to a data item, and the query allows the action type.
	 */
	public boolean isIQSupported(ActionSupportFilter actionFilter,BusinessQueryActionType actionType){
		String uniqueLevelName = (String)actionFilter.getAttribute("uniqueLevelName");
		if (uniqueLevelName == null) {
			try {
				TupleElementInterface tupleElement = (TupleElementInterface)actionFilter.getAttribute("tupleElement");
				if (tupleElement!=null)
					uniqueLevelName = tupleElement.getUniqueLevelName();
			} catch (OLAPException e) {
			}
		}
		Object model = actionFilter.getAttribute("model");
		if (model instanceof BusinessQueryProviderInterface && model instanceof OLAPDataSetInterface && uniqueLevelName!=null) {
			
			BusinessQuery businessQuery = ((BusinessQueryProviderInterface)model).getBusinessQuery();
			DataItem dataItem = findDataItem(((BusinessQueryProviderInterface)model),uniqueLevelName);
			if (dataItem != null)
				return businessQuery.isActionSupported(actionType);
		}
		return false;
	}
	
	public DataItem getDataItem() {
		DataItem dataItem = null;
		// Also stores into the inherited uniqueLevelName and tupleElement fields; an empty name
		// counts as missing and falls back to the tuple element.
		uniqueLevelName = getUniqueLevelName();
		if (uniqueLevelName==null || uniqueLevelName.length() == 0) {
			tupleElement = getTupleElement();
			if (tupleElement!=null)
			try {
				uniqueLevelName = tupleElement.getUniqueLevelName();
			} catch (OLAPException e) {
			}
		}
		if (uniqueLevelName!=null && model!= null && model instanceof BusinessQueryProviderInterface)
			dataItem = findDataItem((BusinessQueryProviderInterface)model,uniqueLevelName);
		return dataItem;
	}
	
	/**
	 * Is this a measure?  Convenience method for determining if a data item
	 * is a measure.
	 * @param dataItem
	 * @return true if this data item is a measure; false otherwise
	 */
	private boolean isMeasure(DataItem dataItem)
	{
		StructureOfDataItem dataItemStructure = dataItem.getStructure();
		if (dataItemStructure == StructureOfDataItem.STRUCTURE_MEASURE) {
			return true;
		}
		else if (dataItemStructure == StructureOfDataItem.STRUCTURE_COLUMN 
				&& dataItem.getExpressionType() == 2 
				&& dataItem.getUsage() != DataItemActionType.USAGE_CATEGORY) {
			
			return true; 
		}
		else {
			return false;
		}
	}
	private DataItem findDataItem(BusinessQueryProviderInterface model, String uniqueLevelName) {
		DataItem dataItem = null;
		try {
			BusinessQuery businessQuery = model.getBusinessQuery();
			BusinessModel businessModel = businessQuery.getBusinessModel();
			// Null when there is no business model, the structure is neither OLAP nor relational,
			// or a lookup throws OLAPException or MetadataException.
			if (businessModel == null)
				return null;
			StructureOfData structure = businessModel.getStructure();			
			if (structure.isOLAP()) {
				dataItem = (BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery,(OLAPDataSetInterface)model,uniqueLevelName,3));
				}
			else if (structure.isRelational()) {
				// the n-th distinct dimension up to this level is the n-th result item of the role
				AxisInterface axis = super.getAxis((OLAPDataSetInterface)model,uniqueLevelName);
				int relativeIndex = super.getLevelIndex((OLAPDataSetInterface)model,uniqueLevelName);
				String dimNames[] = axis.getDimensionNames();
				Map map = new HashMap();
				int nidx = 0;
				// With [Time, Time, Product] and level index 2, two distinct names are counted, so
				// the role's second result item is chosen.
				for (int i=0;i<=relativeIndex;i++) {
					if (!map.containsKey(dimNames[i])) {
						map.put(dimNames[i],null);
						nidx++;
					}
				}	
				Role role = Role.COLUMN;
				if (axis.getAxisNumber() == 1) {
					role = Role.ROW;
				}	
				List resultItems = businessQuery.getResultItems(role);
				// A count beyond the role's item count leaves the result null.
				if (nidx>0 && nidx<= resultItems.size())
					dataItem = (DataItem)resultItems.get(nidx-1);
	        }	
		} catch (OLAPException oe) {
		} catch (MetadataException me) {
		}
		return dataItem;
	}
}
