package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * Root class for commands acting on a tuple element. These commands implement
 * ContentsChangedInterface
 */
public abstract class BaseTupleElementCommand extends BaseOLAPCommand {

  /**
   * TupleElement associated with the command.
   */
  protected TupleElementInterface tupleElement;

  /**
   * Index for this TupleElement.
   */
  protected Integer tupleElementIndex;

  /**
   * Index of the level within its axis
   */
  protected int levelIndex;

  /**
   * Set but not read in this class.
   */
  protected boolean debug = false;

  /**
   * Index for the Tuple
   */
  protected Integer tupleIndex;

  /**
   * Index for the Axis
   */
  protected Integer axisIndex;

  /**
   * Current DataItem
   */
  private DataItem dataItem;

  /**
   * last seen business model
   */
  private BusinessModel lastBusinessModel;

  /**
   * Cache the structure of lastBusinessModel
   */
  private boolean isOLAP;

  /**
   * Unique level name
   */
  protected String uniqueLevelName;

  /**
   * Axis (row/column)
   */
  protected AxisInterface axis;


  /**
   * Create a BaseTupleElementCommand with a name
   *
   * @param name name of command
   */
  public BaseTupleElementCommand(String name) {

    super(name);
  }

  /**
   * Create a BaseTupleElementCommand with the given command name and is from a swing browser or
   * not
   *
   * @param name  name of command
   * @param swing true if we are controlling a SWING browser
   */
  public BaseTupleElementCommand(String name, boolean swing) {

    super(name, swing);
  }

  /**
   * Executes a query to refresh a model.
   *
   * @param businessQuery IQ query providing update information
   * @throws OLAPException if there is a problem refreshing the model
   */
  public void executeQuery(BusinessQuery businessQuery) throws OLAPException {

    // Any failure here, including the two IllegalStateExceptions, comes out as a plain
    // OLAPException without its cause.
    try {
      // Update the underlying model by refreshing its business query
      new QueryConnector();
      String requestID = businessQuery.getID();
      // Queries without an ID are refused before any refresh is attempted.
      if (requestID == null)
        throw new IllegalStateException();

      if ((model instanceof BusinessQueryProviderInterface)) {
        ((BusinessQueryProviderInterface) model).refreshBusinessQuery(businessQuery);
      } else {
        throw new IllegalStateException();
      }

      // Update eventInfo for item that has changed
      contentsChanged = true;
      // Listeners receive only the changed tuple element and no earlier entries.
      eventInfo.clear();
      eventInfo.put("tupleElement", tupleElement);
      setEventSource(model);
    } catch (Exception e) {
      throw new OLAPException();
    }

  }

  /**
   * Returns true if a cell command can be supported.
   *
   * @param actionFilter provides context for current filter
   * @param actionType   DataItemActionType that we wish to determine if we can support
   * @return boolean indicating if we support the command
   */
  public boolean isIQSupported(ActionSupportFilter actionFilter,
                               DataItemActionType actionType) {
    boolean supported = false;
    try {
      Object model = actionFilter.getAttribute("model");
      TupleElementInterface tupleElement = (TupleElementInterface) actionFilter.getAttribute("tupleElement");
      String levelName = (String) actionFilter.getAttribute("uniqueLevelName");
      // we have a model and a tupleElement and IQ enabled
      if ((model instanceof BusinessQueryProviderInterface) && ((tupleElement != null) ||
              (levelName != null))) {
        // see if DataItem is supported
        BusinessQuery businessQuery =
                ((BusinessQueryProviderInterface) model).getBusinessQuery();
        BusinessModel businessModel = businessQuery.getBusinessModel();
        if (businessModel == null)
          supported = false;
        else {
          // The structure check runs again only when the business model changes.
          if (businessModel != lastBusinessModel) {
            isOLAP = businessModel.getStructure().isOLAP();
            lastBusinessModel = businessModel;
          }
          // Non-OLAP structures always report unsupported.
          if (isOLAP) {
            // A level name takes precedence over the tuple element, but only when the model is
            // also an OLAP data set.
            if (levelName != null && model instanceof OLAPDataSetInterface) {
              dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery, (OLAPDataSetInterface) model, levelName, 3);
            } else {
              dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery, null, tupleElement, 1);
            }
            // Ask the dataItem if command is supported
            if (dataItem != null) {
              supported = dataItem.isActionSupported(actionType);
            }
          }
        }
      }
    } catch (OLAPException oe) {
      oe.printStackTrace();
    }
    return supported;
  }

  /**
   * Returns true if a command can be supported.
   *
   * @param actionFilter    provides context for current filter
   * @param bqActionType BusinessQueryActionType that we wish to determine if we can support
   * @return boolean indicating if we support the command
   */
  public boolean isIQSupported(ActionSupportFilter actionFilter,
                               BusinessQueryActionType bqActionType) {
    boolean supported = false;
    Object model = actionFilter.getAttribute("model");
    // we have a model and IQ enabled
    if (model instanceof BusinessQueryProviderInterface) {
      BusinessQuery businessQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
      // No null check on the query here, unlike TotalsCommand.isSupported.
      BusinessModel businessModel = businessQuery.getBusinessModel();
      if (businessModel == null)
        supported = false;
      else {
        if (businessModel != lastBusinessModel) {
          isOLAP = businessModel.getStructure().isOLAP();
          lastBusinessModel = businessModel;
        }
        if (isOLAP) {
          supported = businessQuery.isActionSupported(bqActionType);
        }
      }
    }
    return supported;
  }

  /**
   * Determines the DataItem associated with this command
   *
   * @return dataItem associated with this command
   */
  public DataItem getDataItem() {

    DataItem dataItem = null;
    try {
      if (model != null && (model instanceof BusinessQueryProviderInterface)) {
        BusinessQuery businessQuery =
                ((BusinessQueryProviderInterface) model).getBusinessQuery();
        String levelName = getUniqueLevelName();
        if (levelName != null) {
          // The level-name lookup is tried first, and the tuple element is the fallback.
          dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery, model, levelName, 3);
        }
        if (dataItem == null) {
          // this is for the case of a level that is not specified in the business query
          tupleElement = getTupleElement();
          if (tupleElement != null) {
            dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery, null,
                    tupleElement, 1);
          }
        }
      }
    } catch (OLAPException oe) {
      oe.printStackTrace();
    }
    return dataItem;
  }

  /**
   * Indicates the unique level name of a TupleElement.
   *
   * @param uniqueLevelName unique name of level
   */
  public void setUniqueLevelName(String uniqueLevelName) {
    this.uniqueLevelName = uniqueLevelName;
  }

  /**
   * Returns the uniqueLevelName indicated by the associated command.
   *
   * @return the uniqueLevelName
   */
  public String getUniqueLevelName() {
    return uniqueLevelName;
  }

  /**
   * Indicates the TupleElement associated with the command
   *
   * @param tupleElement the tuple element indicated by the execute action command
   */
  public void setTupleElement(TupleElementInterface tupleElement) {
    this.tupleElement = tupleElement;
  }

  /**
   * Returns the tupleElement indicated by the associated command
   *
   * @return the tuple element indicated by the execute action command
   */
  public TupleElementInterface getTupleElement() {
    // Outside Swing the element is fetched again from result metadata on each call, using the
    // three stored indexes. Without a tuple index the stored element is returned.
    if (!isSwing() && getTupleIndex() != null && getTupleIndex().intValue() >= 0) {
      try {
        if ((model != null) && (model instanceof OLAPDataSetInterface)) {
          ResultSetMetadataInterface rsm = model.getResultSetMetadata();
          TupleElementInterface[] odtTupleElements =
                  rsm.getElements(axisIndex, tupleIndex, tupleElementIndex, 1);
          // Only the first of the requested elements (count 1) is used; on failure the old cached
          // element is kept.
          tupleElement = odtTupleElements[0];
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return tupleElement;
  }

  /**
   * Indicates the TupleElementIndex associated with the command
   *
   * @param tupleElementIndex the tuple element index indicated by the execute action command
   */
  public void setTupleElementIndex(Integer tupleElementIndex) {
    this.tupleElementIndex = tupleElementIndex;
  }

  /**
   * Returns the tupleElementIndex indicated by the associated command
   *
   * @return the tupleElementIndex of the currently selected cell.
   */
  public Integer getTupleElementIndex() {
    return tupleElementIndex;
  }

  /**
   * Indicates the TupleIndex associated with the command
   *
   * @param tupleIndex the tuple index indicated by the execute action command
   */
  public void setTupleIndex(Integer tupleIndex) {
    this.tupleIndex = tupleIndex;
  }

  /**
   * Returns the tupleIndex indicated by the associated command
   *
   * @return the tupleIndex indicated by the execute action command
   */
  public Integer getTupleIndex() {
    return tupleIndex;
  }

  /**
   * Indicates the AxisIndex associated with the command
   *
   * @param axisIndex the axis index indicated by the execute action command
   */
  public void setAxisIndex(Integer axisIndex) {
    this.axisIndex = axisIndex;
  }

  /**
   * Returns the axisIndex indicated by the associated command
   *
   * @return the axisIndex indicated by the execute action command
   */
  public Integer getAxisIndex() {
    // Has a side effect: it may set axisIndex, axis, levelIndex and tupleElement before returning.
    try {

      model = getModel();
      uniqueLevelName = getUniqueLevelName();
      if (uniqueLevelName != null) {
        // Primes axisIndex from the level name
        getLevelIndex(model, uniqueLevelName);
      }
      // For Swing, derive the axis index from the tuple element when not yet known
      if (axisIndex == null && isSwing()) {
        tupleElement = getTupleElement();
        if (tupleElement != null)
          axisIndex = new Integer(tupleElement.getTuple().getAxis().getAxisNumber());
      }
    } catch (OLAPException oe) {

    }
    return axisIndex;
  }

  /**
   * Returns the Axis for the UniqueLevelName
   *
   * @param model           model for which axis index is required
   * @param uniqueLevelName indicates level
   */
  protected AxisInterface getAxis(OLAPDataSetInterface model, String uniqueLevelName) {

    extractInfo(model, uniqueLevelName);
    return axis;
  }

  /**
   * Returns the index of the level in the Axis for the UniqueLevelName
   *
   * @param model           model for which level index is required
   * @param uniqueLevelName indicates level
   */
  protected int getLevelIndex(OLAPDataSetInterface model, String uniqueLevelName) {

    extractInfo(model, uniqueLevelName);
    return levelIndex;
  }

  /**
   * Extracts info to prime axis and level index
   *
   * @param model           model for which action is to be performed
   * @param uniqueLevelName indicates level
   */
  private void extractInfo(OLAPDataSetInterface model, String uniqueLevelName) {

    try {
      // Reset first so that a name not found anywhere gives levelIndex -1. In Swing mode axisIndex
      // becomes null, while non-Swing keeps its earlier value.
      levelIndex = -1;
      if (isSwing())
        axisIndex = null;
      if (uniqueLevelName != null) {

        ResultSetMetadataInterface rsm = model.getResultSetMetadata();
        AxisInterface[] axes = rsm.getAxes(0, -1);
        // Axes are searched in order and the first one holding the level wins. For example, a
        // level at position 2 on axis 1 gives levelIndex 2 and axisIndex 1.
        for (int i = 0; i < axes.length; i++) {
          String[] uniqueLevelNames = axes[i].getUniqueLevelNames();
          for (int j = 0; j < uniqueLevelNames.length; j++) {
            if (uniqueLevelName.equals(uniqueLevelNames[j])) {
              levelIndex = j;
              break;
            }
          }
          if (levelIndex >= 0) {
            axisIndex = new Integer(i);
            axis = axes[i];
            break;
          }
        }
      }
    } catch (OLAPException oe) {

    }
  }
}
