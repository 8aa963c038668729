package com.ralnoro.commands.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandSupportedInterface;
import com.ralnoro.dataselectors.DataSelectorInterface;
import com.ralnoro.dataselectors.totals.OLAPTotalsSelectorInterface;
import com.ralnoro.dataselectors.totals.RelationalTotalsSelectorInterface;
import com.ralnoro.dataselectors.totals.TotalsSelectorAdapterFactory;
import com.ralnoro.dataselectors.totals.TotalsSelectorInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Command for showing, updating, committing, and canceling totals selector.
 */
public class TotalsCommand extends BaseSelectorCommand implements CommandSupportedInterface {

  private DataSelectorInterface sel = null;
  private Object adapter = null;
  /**
   * The four flags hold "1" for on; any other text, null excepted, reads as off in updateAdapter,
   * and initializeFlags resets them all to "0".
   */
  public String rowTotals, rowSubtotals, columnTotals, columnSubtotals;
  /**
   * Starts true and is never cleared here, so commit always copies the string flags into the
   * adapter.
   */
  private boolean isJSP;

  /**
   * Create TotalsCommand
   */
  public TotalsCommand() {
    super();
    initializeFlags();
  }

  /**
   * Create a TotalsCommand with the given name.
   *
   * @param name name of command
   */
  public TotalsCommand(String name) {
    super(name);
    initializeFlags();
  }

  /**
   * Create a TotalsCommand with the given name and actionClass;
   *
   * @param name        name of command
   * @param actionClass actionClass to use to present dialog
   */
  public TotalsCommand(String name, String actionClass) {
    this(name);
    this.actionClass = actionClass;
  }

  private void initializeFlags() {
    isJSP = true;
    rowTotals = "0";
    rowSubtotals = "0";
    columnTotals = "0";
    columnSubtotals = "0";
  }

  protected void show(Object evt) {

    BusinessQuery dataModel = getDataModel(model);
    // A relational query gets the OLAP adapter too when the model itself is an OLAP data set.
    if (dataModel.getInputStructure().isOLAP() || model instanceof OLAPDataSetInterface) {
      adapter = TotalsSelectorAdapterFactory.getOLAPAdapter(dataModel);
    } else {
      adapter = TotalsSelectorAdapterFactory.getRelationalAdapter(dataModel);
    }
    ((TotalsSelectorInterface) adapter).valuesFromDataModel(true);

    // Update underlying model
    setSelectorModel(adapter);
    // pass the command's selectorModel into the selector
    selector.setSelectorModel(adapter);
    super.show(evt);
  }

  protected void commit(Object evt) throws IOException {

    // A selector model set on the command takes precedence over the one held by the selector.
    if (selectorModel != null) {
      adapter = selectorModel;
    } else {
      adapter = getSelector().getSelectorModel();
    }

    ((TotalsSelectorInterface) adapter).valuesFromDataModel(false);
    // The string flags overwrite whatever valuesFromDataModel(false) placed in the adapter, so the
    // bean setters decide the result.
    if (isJSP) {
      updateAdapter();
    }

    BusinessQuery dataModel = getDataModel(model);
    // Validate column sorts in case we add a column/subtotal suppress and there was a
    // sort on a subtotal
    try {
      // Sort checks run only for OLAP adapters, and only when a row or column total is being
      // turned off while the other axis still shows totals.
      if (adapter instanceof OLAPTotalsSelectorInterface) {
        if ((!((OLAPTotalsSelectorInterface) adapter).rowTotals()
                || !((OLAPTotalsSelectorInterface) adapter).rowSubtotals())
                && !"TOTAL_NONE".equals(dataModel.getTotalType(Role.COLUMN))) {
          validateCellSorts(Role.ROW, dataModel);
        }
        if ((!((OLAPTotalsSelectorInterface) adapter).columnTotals()
                || !((OLAPTotalsSelectorInterface) adapter).columnSubtotals())
                && !"TOTAL_NONE".equals(dataModel.getTotalType(Role.ROW))) {
          validateCellSorts(Role.COLUMN, dataModel);
        }
      }

      // Clear any existing totals from data model
      dataModel.setTotalType("TOTAL_NONE", Role.ROW);
      dataModel.setTotalType("TOTAL_NONE", Role.COLUMN);
      // The relational adapter has only the column total flag, and it sets GRANDTOTAL on the
      // column role.
      if (adapter instanceof RelationalTotalsSelectorInterface) {
        // check for relational totals
        if (((TotalsSelectorInterface) adapter).columnTotals())
          dataModel.setTotalType("GRANDTOTAL", Role.COLUMN);

      } else {
        // Set totals in data model based on value of OLAP flags in adapter
        if (((OLAPTotalsSelectorInterface) adapter).rowTotals()
                && !((OLAPTotalsSelectorInterface) adapter).rowSubtotals()) {
          dataModel.setTotalType("GRANDTOTAL", Role.COLUMN);
        } else if (!((OLAPTotalsSelectorInterface) adapter).rowTotals()
                && ((OLAPTotalsSelectorInterface) adapter).rowSubtotals()) {
          dataModel.setTotalType("SUBTOTAL", Role.COLUMN);
        } else if (((OLAPTotalsSelectorInterface) adapter).rowTotals()
                && ((OLAPTotalsSelectorInterface) adapter).rowSubtotals()) {
          dataModel.setTotalType("ALLTOTAL", Role.COLUMN);
        }

        if (((OLAPTotalsSelectorInterface) adapter).columnTotals()
                && !((OLAPTotalsSelectorInterface) adapter).columnSubtotals()) {
          dataModel.setTotalType("GRANDTOTAL", Role.ROW);
        } else if (!((OLAPTotalsSelectorInterface) adapter).columnTotals()
                && ((OLAPTotalsSelectorInterface) adapter).columnSubtotals()) {
          dataModel.setTotalType("SUBTOTAL", Role.ROW);
        } else if (((OLAPTotalsSelectorInterface) adapter).columnTotals()
                && ((OLAPTotalsSelectorInterface) adapter).columnSubtotals()) {
          dataModel.setTotalType("ALLTOTAL", Role.ROW);
        }
      }

    } catch (MetadataException me) {
      // A metadata failure stops the remaining total updates, but the refresh and commit below
      // still run.
      me.printStackTrace();
    }

    // Update the underlying model
    boolean rowColumnChanged = false;
    // The refresh result is reported only if the model can take a business query; otherwise no
    // change event is set up.
    try {
      if (model instanceof BusinessQueryProviderInterface) {
        ((BusinessQueryProviderInterface) model).refreshBusinessQuery(dataModel);
        rowColumnChanged = true;

      }
    } catch (IntelligentQueryException iqe) {
      iqe.printStackTrace();
    }

    // Update eventInfo for items that have changed
    if (rowColumnChanged) {
      // After a successful refresh the flags go back to "0", so the next commit turns totals off
      // unless they are set again.
      initializeFlags();
      eventSource = model;
      contentsChanged = true;
      // Signals listeners that both axes were rebuilt.
      eventInfo.put("ROW_COLUMN", "INITIALIZE");
    }

    super.commit(evt);
  }

  /**
   * Checks the sorted elements to see if a cell sort no longer qualifies
   */
  private void validateCellSorts(Role role, BusinessQuery businessQuery) {
    // Each criterion is a unique member name or an array of them, one per tuple member.
    List criteria = businessQuery.getSortCriteria(role);
    criteria.size();
    Iterator looper = criteria.iterator();
    while (looper.hasNext()) {
      Object nxt = looper.next();
      if (nxt instanceof String) {
        if (model instanceof OLAPDataSetInterface) {
          MetadataInterface mi = null;
          try {
            mi = ((OLAPDataSetInterface) model).getDatabaseMetadata();
            if (mi != null) {
              Filter filter = new Filter();
              filter.setCubeName(((OLAPDataSetInterface) model).getCubeName());
              filter.setUniqueMemberName((String) nxt);
              try {
                // The members are looked up only to test whether they still exist; an
                // OLAPException counts as missing and clears all sorting for the role.
                mi.getMembers(filter, 0, -1);
              } catch (OLAPException oe) {
                // Sorting is cleared for the whole role, not just the criterion that failed.
                businessQuery.setSortDirection(BusinessQueryActionType.SORT_NONE, role);
                businessQuery.setSortCriteria(null, role);
              }
            }

          } catch (OLAPException oe) {
          } catch (MetadataException me) {
          }
        }
      } else if (nxt instanceof String[]) {
        // Each member of a tuple sort is checked on its own, and any missing member clears the
        // sort.
        int len = ((String[]) nxt).length;
        for (int i = 0; i < len; i++) {
          String aTuple = ((String[]) nxt)[i];
          if (model instanceof OLAPDataSetInterface) {
            MetadataInterface mi = null;
            try {
              mi = ((OLAPDataSetInterface) model).getDatabaseMetadata();
              if (mi != null) {
                Filter filter = new Filter();
                filter.setCubeName(((OLAPDataSetInterface) model).getCubeName());
                filter.setUniqueMemberName(aTuple);
                try {
                  mi.getMembers(filter, 0, -1);
                } catch (OLAPException oe) {
                  businessQuery.setSortDirection(BusinessQueryActionType.SORT_NONE, role);
                  businessQuery.setSortCriteria(null, role);
                }
              }

            } catch (OLAPException oe) {
            } catch (MetadataException me) {
            }
          }
        }
      }
    }
  }

  /**
   * Returns the BusinessQuery for the specified model.
   *
   * @param model for which data model is needed
   * @return BusinessQuery for model
   */

  private BusinessQuery getDataModel(Object model) {
    // Returns null if the model cannot supply a business query; show and commit then fail when
    // they dereference it.
    BusinessQuery dataModel = null;
    if (model instanceof BusinessQueryProviderInterface) {
      dataModel = ((BusinessQueryProviderInterface) model).getBusinessQuery();
    }
    return dataModel;
  }

  /**
   * Updates the currently active adapter with values from this command.
   */
  private void updateAdapter() {

    if (adapter != null) {
      ((TotalsSelectorInterface) adapter).columnTotals(columnTotals.equalsIgnoreCase("1"));
      if (adapter instanceof OLAPTotalsSelectorInterface) {
        ((OLAPTotalsSelectorInterface) adapter).rowSubtotals(rowSubtotals.equalsIgnoreCase("1"));
        ((OLAPTotalsSelectorInterface) adapter).rowTotals(rowTotals.equalsIgnoreCase("1"));
        ((OLAPTotalsSelectorInterface) adapter).columnSubtotals(columnSubtotals.equalsIgnoreCase("1"));
      }
    }
  }

  /**
   * Cancels the command.
   */
  public void cancel() {

    super.cancel();
  }

  /**
   * Returns true if command is supported in the given context
   *
   * @param ctx ActionSupportFilter indicating context for applying filter
   * @return boolean whether command is supported in given context
   */
  public boolean isSupported(ActionSupportFilter ctx) {
    Object model = ctx.getAttribute("model");
    if (model instanceof BusinessQueryProviderInterface) {
      BusinessQuery bq = ((BusinessQueryProviderInterface) model).getBusinessQuery();
      // With no query available the command is reported as unsupported, not as an error.
      if (bq != null) {
        return bq.isActionSupported(BusinessQueryActionType.TOTAL);
      }
    }

    return false;
  }

  /**
   * Gets the value of rowTotals
   *
   * @return the value of rowTotals
   */
  public String getRowTotals() {
    return this.rowTotals;
  }

  /**
   * Sets the value of rowTotals
   *
   * @param argRowTotals Value to assign to this.rowTotals
   */
  public void setRowTotals(String argRowTotals) {
    this.rowTotals = argRowTotals;
  }

  /**
   * Gets the value of rowSubtotals
   *
   * @return the value of rowSubtotals
   */
  public String getRowSubtotals() {
    return this.rowSubtotals;
  }

  /**
   * Sets the value of rowSubtotals
   *
   * @param argRowSubtotals Value to assign to this.rowSubtotals
   */
  public void setRowSubtotals(String argRowSubtotals) {
    this.rowSubtotals = argRowSubtotals;
  }

  /**
   * Gets the value of columnTotals
   *
   * @return the value of columnTotals
   */
  public String getColumnTotals() {
    return this.columnTotals;
  }

  /**
   * Sets the value of columnTotals
   *
   * @param argColumnTotals Value to assign to this.columnTotals
   */
  public void setColumnTotals(String argColumnTotals) {
    this.columnTotals = argColumnTotals;
  }

  /**
   * Gets the value of columnSubtotals
   *
   * @return the value of columnSubtotals
   */
  public String getColumnSubtotals() {
    return this.columnSubtotals;
  }

  /**
   * Sets the value of columnSubtotals
   *
   * @param argColumnSubtotals Value to assign to this.columnSubtotals
   */
  public void setColumnSubtotals(String argColumnSubtotals) {
    this.columnSubtotals = argColumnSubtotals;
  }

}
