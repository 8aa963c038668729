/*
 * Moves one measure a single position within its role's result items in the business query, then
 * re-runs the query and records which axis to refresh. Unlike ShiftCommand, MOVE_OUT here moves
 * the item to the next position and MOVE_IN to the previous one, and the item is found from the
 * tuple element alone. getCommandStatus allows the move only for a measure that is not the first
 * measure when moving in or the last when moving out. isSupported checks only that the query
 * allows the action and that a tuple element and model are present.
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

import java.util.List;

public class ShiftMeasureCommand extends BaseTupleElementCommand{

	public  static int MOVE_IN = 0;
	public  static int MOVE_OUT = 1;
	private int moveType;

	public ShiftMeasureCommand(String name) {
		super(name);
	}

	public ShiftMeasureCommand(String name, boolean swing) {
		super(name, swing);
	}
	
	public void execute(Object o){
              
		//Initialize the model
		getModel();

		// getModel above fills the inherited model field read by getDataItem.
		if(model == null)
			throw new IllegalStateException();
        
		try {		
				BusinessQuery businessQuery = ((BusinessQueryProviderInterface)model).getBusinessQuery();
				
				OLAPCommandUtil.joinMeasures(businessQuery);
							    
				DataItem dataItem = getDataItem();
	
				Role currentRole = businessQuery.getResultItemRole(dataItem);
	
				List list = businessQuery.getResultItems(currentRole);				
	
				// The local list is reordered first; the items are then taken off the query and
				// added back in the new order.
				int index = list.indexOf(dataItem);
				
				// Bounds come from getMoveableStatus, which reports 8 for the first measure moving
				// in and the last measure moving out.
				list.remove(index);
	
				// From [A, M1, M2], M1 moving out gives [A, M2, M1], and M2 moving in gives the
				// same.
				if(moveType == MOVE_OUT) {
					
					list.add(index+1, dataItem);
				} else {
					list.add(index-1, dataItem);
				}
										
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
			// Failures are only printed; the method returns normally.
			oe.printStackTrace();
		}  
	}//execute
	
	public boolean isSupported(ActionSupportFilter actionFilter){
		// Resolve the target member. 	
		if (!isIQSupported(actionFilter,BusinessQueryActionType.RESULT_ITEM))
			return false;
		
		TupleElementInterface tupleElement = (TupleElementInterface)actionFilter.getAttribute("tupleElement");
		
		Object model = actionFilter.getAttribute("model");
		// Only checks presence; whether the item is a measure that can move is left to
		// getCommandStatus.
		return isMoveable(tupleElement,model);
	}//isSupported
	
	/**
	 * Returns 1 when the query does not allow the action, otherwise the code from
	 * getMoveableStatus.
	 */
	public int getCommandStatus(ActionSupportFilter filter){
		
		if (!isIQSupported(filter,BusinessQueryActionType.RESULT_ITEM))
			return 1;
		
		TupleElementInterface tupleElement = (TupleElementInterface)filter.getAttribute("tupleElement");
		
		Object model = filter.getAttribute("model");
		
		return getMoveableStatus(tupleElement,model);
	}
	protected boolean isMoveable(TupleElementInterface tupleElement,Object model) {

		
		if (tupleElement!=null && model!=null) {
			return true;
		}
		return false;
	}

	protected int getMoveableStatus(TupleElementInterface tupleElement, Object model) {
		try {
			
			// Make sure the model is a BusinessQuery Provider and the DataItem is
			// a measure.  A measure that is already first (moving in) or last
			// (moving out) among the measures cannot be moved.

			if (!(model instanceof BusinessQueryProviderInterface))
				return 1;
			
			BusinessQuery bq = ((BusinessQueryProviderInterface)model).getBusinessQuery();
			DataItem di = findDataItem(((BusinessQueryProviderInterface)model),tupleElement);
			
			if (di != null) {
				// Status 4 covers both a tuple element with no matching data item and a data item
				// that is not a measure.
				if (!isMeasure(di))
					return 4;
					
				Role currentRole = bq.getResultItemRole(di);
				List list = bq.getResultItems(currentRole);
				int index = list.indexOf(di);
				int size = list.size();
				int firstMeasureIndex=-1;
				int lastMeasureIndex=-1;
				
				// Uses isMeasure, so measure-like columns count: [A, M1, B, M2] gives first 1 and
				// last 3, with B between them.
				for(int i=0;i<size;i++) {
					DataItem ri = (DataItem)list.get(i);
					if (isMeasure(ri)) {
						if (firstMeasureIndex == -1) {
							firstMeasureIndex = i;
							lastMeasureIndex = i;
						}
						else 
							lastMeasureIndex = i;
					}
				}	
				// With [A, M1, M2] and M1 selected, moving in gives 8 and moving out gives 0; an
				// exception from the lookups gives 16.
				if( (index == lastMeasureIndex && moveType == MOVE_OUT)
						||(index == firstMeasureIndex && moveType == MOVE_IN))
					return 8;
				else
					return 0;
			}
			else
				return 4;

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
	/**
	 * True only when the model is both a business-query provider and an OLAP data set, a tuple
	 * element is present and resolves to a data item, and the query allows the action type.
	 */
	public boolean isIQSupported(ActionSupportFilter actionFilter, BusinessQueryActionType actionType){
		TupleElementInterface tupleElement = (TupleElementInterface)actionFilter.getAttribute("tupleElement");
				
		Object model = actionFilter.getAttribute("model");
		if (model instanceof BusinessQueryProviderInterface && model instanceof OLAPDataSetInterface && tupleElement!=null) {
			BusinessQuery businessQuery = ((BusinessQueryProviderInterface)model).getBusinessQuery();
			DataItem dataItem = findDataItem(((BusinessQueryProviderInterface)model),tupleElement);
			if (dataItem!=null)
				return businessQuery.isActionSupported(actionType);
		}
		return false;
	}
	
	public DataItem getDataItem() {
		DataItem dataItem = null;
		// Also stores the tuple element in the inherited field; returns null until getModel has
		// set a provider model.
		tupleElement = getTupleElement();
		if (tupleElement!=null && model!= null && model instanceof BusinessQueryProviderInterface)
			dataItem = findDataItem((BusinessQueryProviderInterface)model,tupleElement);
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
	private DataItem findDataItem(BusinessQueryProviderInterface model, TupleElementInterface tupleElement) {
		DataItem dataItem = null;
		try {
			BusinessQuery businessQuery = model.getBusinessQuery();
			BusinessModel businessModel = businessQuery.getBusinessModel();
			// Null when there is no business model, the structure is neither OLAP nor relational,
			// or a lookup throws.
			if (businessModel == null)
				return null;
			StructureOfData structure = businessModel.getStructure();			
			if (structure.isOLAP()) {
				dataItem = (BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery,(OLAPDataSetInterface)model,tupleElement,1));
				}
			else if (structure.isRelational()) {
				// match the tuple element's label against the result item labels
				AxisInterface axis = tupleElement.getTuple().getAxis();				
				// Axis 1 searches the ROW items; any other axis searches COLUMN.
				Role role = Role.COLUMN;
				if (axis.getAxisNumber() == 1) {
					role = Role.ROW;
				}		
				// The first result item with an equal label wins; a null label matches nothing.
				String label = tupleElement.getLabel();
				if (label != null) {
					List resultItems = businessQuery.getResultItems(role);
					for(int i = 0,n = resultItems.size();i<n;i++) {
						DataItem di = (DataItem)resultItems.get(i);
						if (label.equals(di.getLabel())) {
							dataItem = di;
							break;
						}
					}
				}	
	        }	
		} catch (OLAPException oe) {
		} catch (MetadataException me) {
		}
		return dataItem;
	}
	}
