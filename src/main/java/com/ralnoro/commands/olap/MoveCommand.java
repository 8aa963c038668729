/*
 * Swaps a single result item, or the measures of its role as a group, between the row and column
 * roles of the model's business query, clears sort settings and re-executes the query. The target
 * item comes from a unique level name or a tuple element, which findDataItem maps to a DataItem.
 * For OLAP structures findDataItem uses the OLAP adapter; for relational ones it counts distinct
 * dimension names along the level's axis. isSupported and getCommandStatus first require
 * isIQSupported with RESULT_ITEM, resolve the same name from an ActionSupportFilter, and then
 * defer to isMoveable and getMoveableStatus. execute relies on getModel filling the inherited
 * model field before any other step runs.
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

/**
  * Command that moves an item between the row and column axes
*/

public class MoveCommand
    extends BaseTupleElementCommand {

    public MoveCommand(String commandName) {
        super(commandName);
    }

    public MoveCommand(String commandName,boolean swing) {
        super(commandName,swing);
    }

    /**
     * Moves the item on this command to the other axis, then re-runs the query. A null model
     * throws IllegalStateException. Any other exception is passed on as a RuntimeException, and a
     * failed move puts nothing in eventInfo.
     */
    public void execute(Object o) {
        // getModel is called for its side effect of setting the inherited model field, which the
        // null check, the cast below and getDataItem all read, so it must come first.
        getModel();
        if (model == null)
            throw new IllegalStateException();

        try {
            // A model that is not a BusinessQueryProviderInterface fails this cast, and the catch
            // below passes that on as a RuntimeException.
            BusinessQuery businessQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
            StructureOfData structure = businessQuery.getBusinessModel().getStructure();
            // first, make sure all the measures are together 
            if (structure.isOLAP())
                OLAPCommandUtil.joinMeasures(businessQuery);

            // getDataItem resolves the target through the model set above, so it must run after
            // getModel.
            DataItem dataItem = getDataItem();
            Role currentRole = businessQuery.getResultItemRole(dataItem);

            // if measure, move them all together
            if (isMeasure(dataItem)) {
                // As the loop walks the items of the current role, l gathers the measures seen so
                // far. After each step the gathered items are removed from the query and added
                // again under the opposite role.
                List list = businessQuery.getResultItems(currentRole);
                List l = new ArrayList();
                int index = list.indexOf(dataItem);
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    DataItem di = (DataItem) iter.next();
                    if (isMeasure(di)) {
                        l.add(di);
                    }
                    businessQuery.removeResultItems(l);
                    if (currentRole == Role.ROW) {
                        businessQuery.addResultItems(l, Role.COLUMN);
                    }
                    else if (currentRole == Role.COLUMN) {
                        businessQuery.addResultItems(l, Role.ROW);
                    }
                }
            }
            else {
                // switch just this item
                if (currentRole == Role.ROW) {
                    // To move a row item, the column items are fetched and the item is put at the
                    // front of that list. The whole list is then removed and re-added as COLUMN in
                    // list order. Example: rows [A] and columns [B, C]; moving A re-adds columns
                    // as [A, B, C].
                    List list = businessQuery.getResultItems(Role.COLUMN);
                    businessQuery.removeResultItem(dataItem);
                    list.add(0,dataItem);
                    businessQuery.removeResultItems(list);
                    businessQuery.addResultItems(list, Role.COLUMN);
                }
                else if (currentRole == Role.COLUMN) {
                    // Mirror of the row case: the item is put at the front of the row items, and
                    // the row set is rebuilt in that order.
                    List list = businessQuery.getResultItems(Role.ROW);
                    businessQuery.removeResultItem(dataItem);
                    list.add(0,dataItem);
                    businessQuery.removeResultItems(list);
                    businessQuery.addResultItems(list, Role.ROW);
                }
            }
            // before we execute each BusinessQuery, we should clear the sort options 
            // previously set on the businessQuery
            if (businessQuery.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)) {
				businessQuery.setSortCriteria(new ArrayList(), Role.ROW);
				businessQuery.setSortCriteria(new ArrayList(), Role.COLUMN);
            }
            // Directions are reset only when the query reports SORT_NONE support, independently of
            // the criteria check above, so a query may get one reset without the other.
            if (businessQuery.isActionSupported(BusinessQueryActionType.SORT_NONE)) {
				businessQuery.setSortDirection(BusinessQueryActionType.SORT_NONE, Role.ROW);
				businessQuery.setSortDirection(BusinessQueryActionType.SORT_NONE, Role.COLUMN);
            }

            executeQuery(businessQuery);
            // The ROW_COLUMN entry is written only after executeQuery returns normally.
            eventInfo.put("ROW_COLUMN", "INITIALIZE");
        }
        catch (Exception oe) {
            throw new RuntimeException(oe);
        }

    }
    /**
     * Gives the query's own support for actionType, but only when three things hold: the filter's
     * model is both a business query provider and an OLAP data set, a level name is found, and
     * findDataItem maps that name to an item. The name comes from the uniqueLevelName attribute,
     * or else from the tupleElement attribute. If an OLAPException is thrown there, the name stays
     * null and the answer is false.
     */
    public boolean isIQSupported(ActionSupportFilter actionFilter, BusinessQueryActionType actionType) {
      String uniqueLevelName = (String) actionFilter.getAttribute("uniqueLevelName");
      if (uniqueLevelName == null) {
          try {
              TupleElementInterface tupleElement = (TupleElementInterface)actionFilter.getAttribute("tupleElement");
              if (tupleElement != null)
                  uniqueLevelName = tupleElement.getUniqueLevelName();
          }
          catch (OLAPException ex) {}
      }
      Object model = actionFilter.getAttribute("model");
      if ((model instanceof BusinessQueryProviderInterface)&&
          (model instanceof OLAPDataSetInterface)&&
          (uniqueLevelName != null)) {
        BusinessQuery businessQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
        DataItem dataItem = findDataItem((BusinessQueryProviderInterface)model,uniqueLevelName);
        if (dataItem != null)
          return businessQuery.isActionSupported(actionType);
      }
      return false;
  }

    /**
     * Uses the command's own unique level name when it is non-empty, otherwise the tuple
     * element's, then looks it up with findDataItem. Both lookups assign the inherited
     * uniqueLevelName and tupleElement fields as a side effect. Returns null when no name is found
     * or the model is null or not a business query provider.
     */
    public DataItem getDataItem() {
        DataItem dataItem = null;
        uniqueLevelName = getUniqueLevelName();
        if ((uniqueLevelName == null)||(uniqueLevelName.length() == 0)) {
            tupleElement = getTupleElement();
            if (tupleElement != null) {
                try {
                    uniqueLevelName = tupleElement.getUniqueLevelName();
                }
                catch (OLAPException ex) {}
            }
        }

        if ((uniqueLevelName != null) && 
            (model != null) &&
            (model instanceof BusinessQueryProviderInterface)) {
            dataItem = findDataItem((BusinessQueryProviderInterface)model,uniqueLevelName);
        }

        return dataItem;
     }

    /**
     * Returns false without RESULT_ITEM support or when no level name can be resolved. Otherwise
     * the name and the filter's model go to isMoveable.
     */
    public boolean isSupported(ActionSupportFilter actionFilter) {
        if (!isIQSupported(actionFilter,BusinessQueryActionType.RESULT_ITEM))
            return false;

        String uniqueLevelName = (String) actionFilter.getAttribute("uniqueLevelName");
        if (uniqueLevelName == null) {
            try {
                TupleElementInterface tupleElement = (TupleElementInterface) actionFilter.getAttribute("tupleElement");
                if (tupleElement != null) {
                    uniqueLevelName = tupleElement.getUniqueLevelName();
                }
            }
            catch (OLAPException ex) {}
        }
        if (uniqueLevelName != null) {
            return isMoveable(uniqueLevelName,actionFilter.getAttribute("model"));
        }
        else
            return false;
    }

    /**
     * Returns 1 when isIQSupported fails for RESULT_ITEM and 16 when no level name can be
     * resolved. Otherwise it returns the result of getMoveableStatus for the name and the filter's
     * model.
     */
    public int getCommandStatus(ActionSupportFilter filter) {
        if (!isIQSupported(filter,BusinessQueryActionType.RESULT_ITEM))
            return 1;

        String uniqueLevelName = (String) filter.getAttribute("uniqueLevelName");
        if (uniqueLevelName == null) {
            try {
                TupleElementInterface tupleElement = (TupleElementInterface) filter.getAttribute("tupleElement");
                if (tupleElement != null) {
                    uniqueLevelName = tupleElement.getUniqueLevelName();
                }
            }
            catch (OLAPException ex) {}
        }
        Object model = filter.getAttribute("model");
        if (uniqueLevelName != null)
            return getMoveableStatus(uniqueLevelName,model);
        else
            return 16;
    }

    /**
     * Determine if the move is supported
     * 
     * @param uniqueLevelName name of item to move
     * @param model OLAP Dataset
     * @return true if the MOVE command is available
     */
    protected boolean isMoveable(String uniqueLevelName, Object model) {
      // Only checks that both arguments are non-null; the query checks are left to isIQSupported,
      // which isSupported calls before this.
      Object obj = model;
      if ((uniqueLevelName != null)&&(obj != null)) {
        return true;
      }
      else {
        return false;
      }
    }

    /**
     * Returns 4 when singleDataItem counts at most one item in the target's current role, and 0
     * when it counts more. Returns 16 when the name or model is null, when the model is not both a
     * business query provider and an OLAP data set, or when any step throws. Example: a role
     * holding only two measures counts as one, giving 4.
     */
    protected int getMoveableStatus (String uniqueLevelName,Object model) {

       try {
           if (uniqueLevelName != null && 
               model != null &&
               model instanceof BusinessQueryProviderInterface) {
               if ( model instanceof OLAPDataSetInterface) {

                    BusinessQuery businessQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
                    DataItem dataItem = findDataItem((BusinessQueryProviderInterface)model,uniqueLevelName);
                    Role role = businessQuery.getResultItemRole(dataItem);
                    List list = businessQuery.getResultItems(role);

                    if (singleDataItem(list))
                        return 4;
                    else
                        return 0;
                }
                }
       }
       catch (Exception ex) {}
       return 16;
    }

    /**
     * Counts each non-measure as one and all measures together as one, then reports whether the
     * total is at most one. Example: [measure, measure] gives 1 and true, [measure, dimension]
     * gives 2 and false, and an empty list gives 0 and true.
     */
    private boolean singleDataItem (List list) {
        int index = 0;
        int numOfMeasures = 0;
        int numOfDI = 0;
        int size = list.size();
        while(index < size) {
            DataItem di = (DataItem) list.get(index++);
            if (isMeasure(di))
                numOfMeasures = 1; //one measure max
            else
                numOfDI++;
        }
        if ( (numOfDI+numOfMeasures) > 1)
            return false;
        else
            return true;
    }

    /**
     * An item is a measure when its structure is STRUCTURE_MEASURE. A STRUCTURE_COLUMN item also
     * counts when its expression type is 2 and its usage is not USAGE_CATEGORY.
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
     * Maps a unique level name to a result item; OLAP structures delegate to
     * BusinessQueryToOLAPDataSetAdapter. Relational structures count the distinct dimension names
     * on the level's axis up to the level's index, then take the result item at that count minus
     * one in the axis's role. Returns null when there is no business model or the structure is
     * neither kind. It also returns null when the count falls outside the result list or an
     * OLAPException or MetadataException is thrown.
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
                // The loop ends only through the break once i passes relativeIndex. Example: names
                // [Time, Time, Geo] with relativeIndex 2 give nDimensions 2, so the second item of
                // the role is chosen. A negative relativeIndex leaves the count at 0 and the
                // result null.
                for (int i = 0; i > -1; i++) {
                  if (i > relativeIndex)
                    break;
                  if (!dimensionNameMap.containsKey(dimensionNames[i])) {
                      dimensionNameMap.put(dimensionNames[i],null);
                      nDimensions++;
                    }
                  }
                // Axis number 1 maps to ROW; every other axis number maps to COLUMN.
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
