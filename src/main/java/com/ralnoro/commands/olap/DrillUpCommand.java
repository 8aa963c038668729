package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.business.step.olap.utility.DrillUtil;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.List;

/**
 * Command that removes the most recent drill-down step from a data item and re-runs the query. It
 * is offered only when that drill-down is the last step on the item.
 */
public class DrillUpCommand extends BaseTupleElementCommand {

    /**
     * Stays false unless a subclass or caller changes it. While false, a level at depth 1 or less
     * cannot be drilled up.
     */
    boolean showAllEnabled = false;

    /**
     * Constructor for the DrillUpCommand object
     * 
     * @param name the command name
     */
    public DrillUpCommand(String name) {
        super(name);
    }


    public DrillUpCommand(String name, boolean swing) {
        super(name, swing);
    }


    /**
     * Drills the data item up and re-executes the query
     * 
     * @param obj unused
     */
    public void execute(Object obj) {
	// Sets the model field. Without a model there is no business query to change, so the method
	// fails before any step is touched.
	getModel();
        if (model == null) {
            throw new IllegalStateException();
        }
	
	try{
		
		BusinessQuery bq = ((BusinessQueryProviderInterface) model).getBusinessQuery();

		DataItem dataItem = getDataItem();

		DrillUtil.drillUp(dataItem);

		// The axis index is read before the query runs, because it decides which event entry is
		// written after the query finishes.
		int axisNumber = getAxisIndex().intValue();

		executeQuery(bq);

		// Axis 1 is reported as ROW and axis 0 as COLUMN. Any other axis index adds no event
		// entry.
		if (axisNumber == 1)
		{
			eventInfo.put("ROW", "INITIALIZE");

		}
		else if (axisNumber == 0)
		{
			eventInfo.put("COLUMN", "INITIALIZE");

		}
	}catch (Exception oe){
		throw new RuntimeException(oe);
	}
	
  }


    public boolean isSupported(ActionSupportFilter actionFilter) {
        if (!isIQSupported(actionFilter, DataItemActionType.STEP_NAVIGATE)) {
            return false;
        }

        String uniqueLevelName = getUniqueLevelName(actionFilter);
        return isDrillUp(uniqueLevelName, actionFilter);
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

        String uniqueLevelName = getUniqueLevelName(filter);
        return getDrillUpStatus(uniqueLevelName, filter);
    }


    /**
     * Checks if a drill-up is possible
     * 
     * @param uniqueLevelName 
     * @param oneFilter 
     * @return true if a drill-up is possible
     */
    protected boolean isDrillUp(String uniqueLevelName, ActionSupportFilter oneFilter) {
        try {
            // A null level makes getDepth throw. The catch below swallows that, and the method
            // then reports true.
            if (!showAllEnabled && (getLevel(oneFilter).getDepth() <= 1)) {
                return false;
            }

            List steps = getSteps(oneFilter);
            // Drill-up only when the last step is the drilldown stepfilter
            if (!isLastStepDrillDown(steps)) {
                return false;
            }
        } catch (Exception ex) {
        }
        // Any exception thrown above also ends up here, so a failed check reports drill-up as
        // possible rather than blocking it.
        return true;
    }


    /**
     * Gets the drill-up status
     * 
     * @param uniqueLevelName 
     * @param oneFilter 
     * @return The commandStatus value
     */
    protected int getDrillUpStatus(String uniqueLevelName, ActionSupportFilter oneFilter) {
        try {
            int depth = getLevel(oneFilter).getDepth();
            if (!showAllEnabled && (depth <= 1)) {
                // Status 4 is returned in the same cases where isDrillUp returns false. Status 1
                // means the query type is not supported at all.
                return 4;
            }

            List steps = getSteps(oneFilter);
            // Drill-up only when the last step is the drilldown stepfilter
            if (!isLastStepDrillDown(steps)) {
                return 4;
            }
        } catch (Exception ex) {
        }
        // As in isDrillUp, an exception makes this return 0 rather than 4.
        return 0;
    }


    /**
     * Checks if the last step is a drill-down step
     * 
     * @param steps 
     * @return true if the last step is a drill-down navigation filter
     */
    private boolean isLastStepDrillDown(List steps) {
        boolean isDrillDown = false;
        // A null or empty step list counts as "not a drill-down", so drill-up is refused.
        if (steps != null && steps.size() > 0) {
            int pos = steps.size() - 1;
            StepInterface stepFilter = (StepInterface) steps.get(pos);

            if (stepFilter instanceof DataItemNavigationFilter) {
                StepFilterInterface navigationFilter = (StepFilterInterface) stepFilter;
                // Action type 0 is what this class treats as a drill-down on a navigation filter.
                // Other navigation actions, such as the 6 used by the expand commands, do not
                // count.
                if (navigationFilter.getActionType() == 0) {
                    isDrillDown = true;
                }
            }
        }
        return isDrillDown;
    }


    /**
     * Gets the steps of the data item for the level in the filter
     * 
     * @param oneFilter 
     * @return the steps, or null if none are found
     */
    private List getSteps(ActionSupportFilter oneFilter) {
        try {

            String uniqueLevelName = getUniqueLevelName(oneFilter);

            Object modelObj = oneFilter.getAttribute("model");
            BusinessQuery bq = null;
            BusinessModel businessModel = null;
            boolean isOLAP = false;
            DataItem dataItem = null;

            if (modelObj instanceof BusinessQueryProviderInterface) {
                if (uniqueLevelName != null) {
                    bq = ((BusinessQueryProviderInterface) modelObj).getBusinessQuery();
                    businessModel = bq.getBusinessModel();
                    if (businessModel != null) {
                        isOLAP = businessModel.getStructure().isOLAP();
                        if (isOLAP) {
                            // The 3 is passed through to findDataItem as given.
                            dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(bq, (OLAPDataSetInterface) modelObj, uniqueLevelName, 3);

                            if (dataItem != null) {
                                return dataItem.getSteps();
                            }
                        }
                    }

                }

            }
        } catch (OLAPException oe) {
            oe.printStackTrace();
        }

        // Null is returned for a non-query model, a missing level name, a non-OLAP business model,
        // no matching data item, or an OLAPException.
        return null;
    }


    /**
     * Gets the unique level name from the filter
     * 
     * @param oneFilter 
     * @return the unique level name
     */
    private String getUniqueLevelName(ActionSupportFilter oneFilter) {
        String uniqueLevelName = (String) oneFilter.getAttribute("uniqueLevelName");
        if (uniqueLevelName == null) {
            try {
                // Fall back to the level of the tuple element in the filter
                TupleElementInterface tupleElement = (TupleElementInterface) oneFilter.getAttribute("tupleElement");
                // If the filter holds no tuple element, this throws NullPointerException, which
                // the catch here does not handle.
                uniqueLevelName = tupleElement.getUniqueLevelName();
            } catch (OLAPException ex) {
            }
        }
        return uniqueLevelName;
    }


    private LevelInterface getLevel(ActionSupportFilter oneFilter) {

        String uniqueLevelName = getUniqueLevelName(oneFilter);
        OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface) oneFilter.getAttribute("model");

        if (uniqueLevelName != null && olapDataSet != null) {

            try {
                MetadataInterface metaData = olapDataSet.getDatabaseMetadata();
                String cubeName = olapDataSet.getCubeName();
                Filter filterMetaData = new Filter();
                // Asks for the level together with its ancestors. Only the first array entry is
                // returned, and its depth drives the depth-1 check.
                filterMetaData.setTreeOperator(Filter.ANCESTORS_TREE_OPERATOR | Filter.SELF_TREE_OPERATOR);
                filterMetaData.setUniqueLevelName(uniqueLevelName);
                filterMetaData.setCubeName(cubeName);

                LevelInterface[] ancestorFilteredLevels = metaData.getLevels(filterMetaData);

                if (ancestorFilteredLevels != null) {
                    // An empty array here would throw ArrayIndexOutOfBoundsException, which is not
                    // caught in this method.
                    return ancestorFilteredLevels[0];
                }
            } catch (OLAPException ex) {
            }
        }

        return null;
    }

}
