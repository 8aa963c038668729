/*
 * Expands every member at one level of an OLAP query. The execute method finds the level, either
 * from the unique level name or from the selected tuple element's position in its tuple, and
 * collects that level's elements on the axis. It adds a children navigation step for each element
 * that has children, re-runs the business query and records an INITIALIZE event for the row or
 * column axis. The support and status checks first require IQ step navigation; the status check
 * then scans the same level's elements.
 */
package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

public class ExpandAllCommand extends BaseTupleElementCommand {

    /**
     * Constructor for the ExpandAllCommand object
     * 
     * @param name the command name
     */
    public ExpandAllCommand(String name) {
        super(name);
    }


    public ExpandAllCommand(String name, boolean swing) {
        super(name, swing);
    }


    public void execute(Object obj) {
	// getModel fills the inherited model field, and execute refuses to run without one.
	getModel();
        if (model == null) {
            throw new IllegalStateException();
        }
	
try{
		
		BusinessQuery bq = ((BusinessQueryProviderInterface) model).getBusinessQuery();

              DataItem dataItem = getDataItem();

              // The level name is stored in the inherited field; when it is null, the selected
              // tuple element is used instead.
              uniqueLevelName = getUniqueLevelName();

              TupleElementInterface[] tupleElements = null;

              if (uniqueLevelName != null) {
                  // The axis index picks one of the result's axes, and the same index later
                  // chooses between the ROW (1) and COLUMN (0) event keys.
                  AxisInterface[] axes = model.getResultSetMetadata().getAxes(0, -1);
                  int axisIndex = getAxisIndex().intValue();
                  AxisInterface axis = axes[axisIndex];
                  int levelIndex = getLevelIndex(model, uniqueLevelName);

                  TupleInterface[] tuples = axis.getTuples(0, -1);

                  tupleElements = OLAPUtil.getTupleElementsForLevel(levelIndex, tuples, false, -1);
              } else if ((tupleElement = getTupleElement()) != null) {
                  TupleInterface tuple = tupleElement.getTuple();
                  TupleElementInterface[] tupleElementCollection = tuple.getElements(0, -1);
                  // The level index is the total span of the preceding elements
                  int levelIndex = 0;
                  // If the element is third in its tuple and the first two span 1 and 2 levels,
                  // the loop gives level index 3.
                  for (int i = 0; i < tupleElement.getTupleElementIndex(); i++) {
                      levelIndex += tupleElementCollection[i].getSpan();
                  }
                  tupleElements = OLAPUtil.getTupleElementsForLevel(levelIndex, tuple.getAxis().getTuples(0, -1), false, -1);
              }

              // If neither branch found elements, tupleElements is still null and the loop below
              // throws, so no step is added.
              StepFilterInterface navigationfilter = null;
              // Expand all, add expand stepfilters
              for (int pos = 0; pos < tupleElements.length; pos++) {
                  // Only members with children get a step; each step uses action type 6 and names
                  // the member.
                  if (tupleElements[pos].getChildCount() > 0) {
                      navigationfilter = new DataItemNavigationFilter(DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE, tupleElements[pos].getName());
                      navigationfilter.setActionType(6);
                      dataItem.addStep((StepInterface) navigationfilter);
                  }
              }

              int axisNumber = getAxisIndex().intValue();

              // The steps are added to the data item before the query runs, so the re-executed
              // query includes every expansion.
              executeQuery(bq);

              if (axisNumber == 1) {
                  eventInfo.put("ROW", "INITIALIZE");
              } else if (axisNumber == 0) {
                  eventInfo.put("COLUMN", "INITIALIZE");
              }
		}catch (Exception oe){
			// Any failure, including a missing level or element, reaches the caller unchecked,
			// with the original exception as its cause.
			throw new RuntimeException(oe);
		}
    }


    public boolean isSupported(ActionSupportFilter actionFilter) {
        if (!isIQSupported(actionFilter, DataItemActionType.STEP_NAVIGATE)) {
            return false;
        }

        String uniqueLevelName = (String) actionFilter.getAttribute("uniqueLevelName");
        OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface) actionFilter.getAttribute("model");
        // isExpandable returns true here, so support depends only on the IQ navigation check.
        return isExpandable(olapDataSet, uniqueLevelName);
    }


    /**
     * Gets the commandStatus
     * 
     * @param filter 
     * @return The commandStatus value
     */
    public int getCommandStatus(ActionSupportFilter filter) {
        if (!isIQSupported(filter, DataItemActionType.STEP_NAVIGATE)) {
            return 1;
        }

        String uniqueLevelName = (String) filter.getAttribute("uniqueLevelName");
        OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface) filter.getAttribute("model");
        return getExpandableStatus(olapDataSet, uniqueLevelName);
    }


    /**
     * Checks if expandable
     * 
     * @param olapDataSet 
     * @param uniqueLevelName 
     * @return always true
     */
    protected boolean isExpandable(OLAPDataSetInterface olapDataSet, String uniqueLevelName) {
        return true;
    }


    /**
     * Gets the commandStatus
     * 
     * @param olapDataSet 
     * @param uniqueLevelName 
     * @return The commandStatus value
     */
    protected int getExpandableStatus(OLAPDataSetInterface olapDataSet, String uniqueLevelName) {
        try {
            AxisInterface axis = super.getAxis(olapDataSet, uniqueLevelName);
            int levelIndex = super.getLevelIndex(olapDataSet, uniqueLevelName);
            // The elements of the chosen level are scanned to decide whether any of them can still
            // be expanded.
            TupleElementInterface[] tupleElements = OLAPUtil.getTupleElementsForLevel(levelIndex, axis.getTuples(0, -1), true, -1);

            boolean canExpand = false;
            boolean atLeastOneHasChildren = false;
            for (int pos = 0; pos < tupleElements.length; pos++) {
                TupleElementInterface tupleElement = tupleElements[pos];
                if (tupleElement.getChildCount() > 0) {
                    atLeastOneHasChildren = true;
                    // A contextual member with children does not enable the command; the scan goes
                    // on looking for one that is not contextual.
                    if (!tupleElement.isContextual()) {
                        canExpand = true;
                        break;
                    }
                }
            }

            // For example, if the level's elements with children are all contextual, the result is
            // 8; if no element has children, the result is 4.
            if (!canExpand) {
                if (atLeastOneHasChildren) {
                    // All elements with children are contextual members.
                    return 8;
                }
                // No tuple element has children.
                return 4;
            }
        } catch (Exception ex) {
        }
        // A failure during the scan also falls through to status 0.
        return 0;
    }

}
