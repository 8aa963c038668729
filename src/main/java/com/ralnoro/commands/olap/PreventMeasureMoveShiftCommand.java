/*
 * Narrows an inherited shift command so that a measure can never be shifted, and a MOVE_IN shift
 * is refused when the next item in the same role is a measure. isSupported and getCommandStatus
 * resolve the level name from the filter's uniqueLevelName or tupleElement attribute. They then
 * call filter-taking overloads, which ask the inherited model-first isMoveable and
 * getMoveableStatus and only tighten their answer. Items are located and classed as measures by
 * the same findDataItem and isMeasure rules as in MoveCommand.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
  * Shift command that does not allow measures to be moved
*/

public class PreventMeasureMoveShiftCommand 
 extends ShiftCommand  {

    /**
     * Constructor
     * @param commandName name of the command.
     **/
    public PreventMeasureMoveShiftCommand(String commandName)  {
        super(commandName);
      }

    /**
     * Constructor
     * @param commandName name of the command.
     * @param swing boolean that indicates if a swing command
     */
    public PreventMeasureMoveShiftCommand(String commandName,boolean swing)  {
        super(commandName,swing);
      }

    /**
     * Returns false without RESULT_ITEM support. An OLAPException while reading the tuple element
     * leaves the name null, and that null is still passed to isMoveable.
     */
    public boolean isSupported(ActionSupportFilter actionFilter) {
        if (!isIQSupported(actionFilter,BusinessQueryActionType.RESULT_ITEM))
            return false;
        String uniqueLevelName = (String) actionFilter.getAttribute("uniqueLevelName");
        if (uniqueLevelName == null) {
            try {
                TupleElementInterface tupleElement = (TupleElementInterface)
                        actionFilter.getAttribute(
                          "tupleElement");
                uniqueLevelName = tupleElement.getUniqueLevelName();
            }
            catch (OLAPException ex) {}
        }
        return isMoveable(uniqueLevelName,actionFilter);
    }

    /**
     * Returns 1 without RESULT_ITEM support; otherwise it returns the filter-based
     * getMoveableStatus result.
     */
    public int getCommandStatus(ActionSupportFilter actionFilter) {
        if (!isIQSupported(actionFilter,BusinessQueryActionType.RESULT_ITEM))
            return 1;

        String uniqueLevelName = (String) actionFilter.getAttribute("uniqueLevelName");
        if (uniqueLevelName == null) {
            try {
                TupleElementInterface tupleElement = (TupleElementInterface)
                        actionFilter.getAttribute(
                          "tupleElement");
                uniqueLevelName = tupleElement.getUniqueLevelName();
            }
            catch (OLAPException ex) {}
        }
        return getMoveableStatus(uniqueLevelName,actionFilter);
    }

    /**
     * Determine if a move is available
     *
     * @param uniqueLevelName unique name of the level
     * @param filter action filter holding the OLAP model
     * @return true if the move is supported.
     */
    protected boolean isMoveable(String uniqueLevelName,ActionSupportFilter filter) {
      // The model attribute is cast to OLAPDataSetInterface here, so a model of any other type
      // throws ClassCastException instead of giving false.
      OLAPDataSetInterface model = (OLAPDataSetInterface) filter.getAttribute("model");
      boolean moveable = isMoveable(model,uniqueLevelName);
      if (moveable) {
        // A true base answer is only narrowed: a measure is never moveable, and for MOVE_IN
        // neither is an item directly followed by a measure in its role. Example: row items
        // [Region, Sales], with Sales a measure, make Region not moveable in. Any exception here
        // keeps the base answer.
        try {
            if (!(model instanceof BusinessQueryProviderInterface))
                return false;
            BusinessQuery bq = ((BusinessQueryProviderInterface)model).getBusinessQuery();
            DataItem di = findDataItem((BusinessQueryProviderInterface)model,uniqueLevelName);
            Role currentRole = bq.getResultItemRole(di);
            List list = bq.getResultItems(currentRole);
            int index = list.indexOf(di);
            if (isMeasure(di))
                return false;
            // The bound check skips the look-ahead when the item is last in its role.
            if ((getMoveType() == ShiftCommand.MOVE_IN)&& (index+1 < list.size())) {
                DataItem nextDataItem = (DataItem) list.get(index+1);
                if ((nextDataItem != null)&&(isMeasure(nextDataItem)))
                    return false;
            }
        }
        catch (Exception ex) {}
      }
      return moveable;
    }

    /**
     * Only a base status of 0 is refined. It becomes 1 when the model is not a business query
     * provider, 4 for a measure, and 2 for a MOVE_IN item directly followed by a measure. Any
     * other base status, or an exception during the checks, leaves the base status unchanged.
     */
    protected int getMoveableStatus(String uniqueLevelName,ActionSupportFilter filter) {
        OLAPDataSetInterface model = (OLAPDataSetInterface) filter.getAttribute("model");
        int status = getMoveableStatus(model,uniqueLevelName);
        if (status == 0) {
            try {
                if (!(model instanceof BusinessQueryProviderInterface))
                    return 1;
                BusinessQuery bq = ((BusinessQueryProviderInterface)model).getBusinessQuery();
                DataItem di = findDataItem((BusinessQueryProviderInterface)model,uniqueLevelName);
                Role currentRole = bq.getResultItemRole(di);
                List list = bq.getResultItems(currentRole);
                int index = list.indexOf(di);
                if (isMeasure(di))
                    return 4;
                if ((getMoveType() == ShiftCommand.MOVE_IN)&& (index+1 < list.size())) {
                    DataItem nextDataItem = (DataItem) list.get(index+1);
                    if ((nextDataItem != null)&&(isMeasure(nextDataItem)))
                        return 2;
                }
            }
            catch (Exception ex) {}
        }
        return status;
    }

    /**
     * Same test as in MoveCommand: STRUCTURE_MEASURE counts, and so does a STRUCTURE_COLUMN item
     * with expression type 2 whose usage is not USAGE_CATEGORY.
     */
    private boolean isMeasure (DataItem dataItem) {
        StructureOfDataItem dataItemStructure = dataItem.getStructure();
        if (dataItemStructure == StructureOfDataItem.STRUCTURE_MEASURE)
            return true;
        else if ((dataItemStructure == StructureOfDataItem.STRUCTURE_COLUMN)&&
                 (dataItem.getExpressionType() == 2)&&
                 (dataItem.getUsage() != DataItemActionType.USAGE_CATEGORY))
            return true;
        else
            return false;
    }

    /**
     * OLAP structures use the adapter lookup. Relational ones pick the role item at the number of
     * distinct dimension names up to the level's index, minus one. Null is returned when there is
     * no business model, the count is out of range, or an OLAPException or MetadataException is
     * thrown.
     */
    private DataItem findDataItem(BusinessQueryProviderInterface model, String uniqueLevelName) {
        DataItem dataItem = null;
        try {
            BusinessQuery businessQuery = model.getBusinessQuery();
            BusinessModel businessModel = businessQuery.getBusinessModel();
            if (businessModel == null)
                return null;
            StructureOfData structure   = businessModel.getStructure();
            if (structure.isOLAP()) {
                dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(
                                businessQuery,
                                (OLAPDataSetInterface)model,
                                uniqueLevelName,
                                3);
            }
            else if (structure.isRelational()) {
                // find the axis
                AxisInterface axis = super.getAxis ((OLAPDataSetInterface)model,uniqueLevelName);
                // find the index of this uniqueLevelName on the axis
                int relativeIndex = super.getLevelIndex ((OLAPDataSetInterface)model,uniqueLevelName);
                
                String[] dimensionNames = axis.getDimensionNames();
                Map dimensionNameMap = new HashMap();
                int nDimensions = 0;
                // The break is the only exit. Example: names [Time, Geo, Geo] with relativeIndex 2
                // count 2 distinct names, selecting the second item of the role.
                for (int i = 0; i > -1; i++) {
                  if (i > relativeIndex)
                    break;
                  if (!dimensionNameMap.containsKey(dimensionNames[i])) {
                      dimensionNameMap.put(dimensionNames[i],null);
                      nDimensions++;
                    }
                  }
                // Axis number 1 maps to ROW; any other axis number maps to COLUMN.
                Role role = Role.COLUMN;
                if (axis.getAxisNumber() == 1) {
                    role = Role.ROW;
                }
                // get the result items for that role
                List resultItems = businessQuery.getResultItems(role);
                if ((nDimensions > 0) && (nDimensions <= resultItems.size()))
                    dataItem = (DataItem)resultItems.get(nDimensions -1);
            }
        }
        catch (OLAPException oe) {}
        catch (MetadataException me) {}
        return dataItem;
    }

}
