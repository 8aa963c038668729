/*
 * Swaps the row and column roles of every result item in the model's business query, exchanges the
 * two roles' sort criteria and sort directions, and re-executes the query. isSupported and
 * getCommandStatus depend only on the OLAP model's result set metadata reporting more than two
 * axes.
 */
package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.Iterator;
import java.util.List;

/**
  * Command for the rotate of all the axes
*/

public class RotateCommand
    extends BaseTupleElementCommand {

    public RotateCommand(String commandName) {
        super(commandName);
    }

    public RotateCommand(String commandName,boolean swing) {
        super(commandName,swing);
    }

    /**
     * Every row item becomes a column item and every column item a row item. Other roles are left
     * as they are. Sort criteria and directions are swapped as well so they follow their items.
     * Exceptions are passed on as a RuntimeException.
     */
    public void execute(Object o) {
        // getModel sets the inherited model field that the null check and the cast below read.
        getModel();
        if (model == null)
            throw new IllegalStateException();

        try {
            BusinessQuery businessQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
            List dataItems = businessQuery.getResultItems(); 

            // Each item is visited once, so an item switched from ROW to COLUMN is not switched
            // back later in the loop.
            for (Iterator iterator = dataItems.iterator(); iterator.hasNext();) {
                DataItem dataItem = (DataItem)iterator.next();
                Role currentRole = businessQuery.getResultItemRole(dataItem);
                if (currentRole == Role.ROW) {
                    businessQuery.setResultItemRole(dataItem, Role.COLUMN);
                }
                else if (currentRole == Role.COLUMN) {
                    businessQuery.setResultItemRole(dataItem, Role.ROW);
                }
            }
            // Both lists are read before either is set, so the exchange uses the values from
            // before rotation.
            List col = businessQuery.getSortCriteria(Role.COLUMN);
            List row = businessQuery.getSortCriteria(Role.ROW);
            businessQuery.setSortCriteria(col, Role.ROW);
            businessQuery.setSortCriteria(row, Role.COLUMN);
		        
            // The directions are captured before either is written, for the same reason as the
            // criteria above.
            BusinessQueryActionType colSortDirection = businessQuery.getSortDirection(Role.COLUMN);
            BusinessQueryActionType rowSortDirection = businessQuery.getSortDirection(Role.ROW);

            businessQuery.setSortDirection(colSortDirection, Role.ROW);
            businessQuery.setSortDirection(rowSortDirection, Role.COLUMN);

            executeQuery(businessQuery);
            // The EXCHANGE entry is written only after executeQuery returns normally.
            eventInfo.put("ROW_COLUMN", "EXCHANGE");
        }
        catch (Exception oe) {
            throw new RuntimeException(oe);
        }
    }

    public boolean isSupported(ActionSupportFilter actionFilter) {
        OLAPDataSetInterface odsi = (OLAPDataSetInterface)
          actionFilter.getAttribute("model");
        return isMoveable(odsi);
    }

    public int getCommandStatus(ActionSupportFilter filter) {
        OLAPDataSetInterface odsi = (OLAPDataSetInterface)
          filter.getAttribute("model");
        return getMoveableStatus(odsi);
    }
    /**
     * Determine if a rotate is supported.
     *
     * @param olapModel OLAP model
     * @return true if the Rotate command is available.
     */
    protected boolean isMoveable(OLAPDataSetInterface olapModel) {
      // getAxes(0,-1) must return more than two axes for rotate to be offered. A null model or any
      // exception from the metadata gives false.
      try {
          if (olapModel.getResultSetMetadata().getAxes(0,-1).length > 2)
              return true;           
      }
      catch (Exception ex) {}
      return false;
    }

    /**
     * Returns 0 under the same axis test as isMoveable, and 2 otherwise, including when the lookup
     * throws.
     */
    protected int getMoveableStatus (OLAPDataSetInterface olapModel) {
      try {
          if (olapModel.getResultSetMetadata().getAxes(0,-1).length > 2)
              return 0;           
      }
      catch (Exception ex) {}
      return 2;
    }


}
