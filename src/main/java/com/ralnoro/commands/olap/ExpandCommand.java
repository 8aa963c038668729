package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Vector;

/**
 * Command that adds one expand navigation step for the selected tuple element and re-runs the
 * query.
 */
public class ExpandCommand extends BaseTupleElementCommand {

    /**
     * Constructor for the ExpandCommand object
     * 
     * @param name the command name
     */
    public ExpandCommand(String name) {
        super(name);
    }


    public ExpandCommand(String name, boolean swing) {
        super(name, swing);
    }


    /**
     * Expands the tuple element and re-executes the query
     * 
     * @param obj unused
     */
    public void execute(Object obj) {
	getModel();
        if (model == null) {
            throw new IllegalStateException();
        }
	
	try{
		
		BusinessQuery bq = ((BusinessQueryProviderInterface) model).getBusinessQuery();

              DataItem dataItem = getDataItem();

              // Reads tupleElement before the null check further down. If it is null, this throws,
              // the exception is passed on to the caller, and no step is added.
              StepFilterInterface navigationfilter = new DataItemNavigationFilter(DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE, tupleElement.getName());
              navigationfilter.setActionType(6);
              dataItem.addStep((StepInterface) navigationfilter);

        
              
              int axisNumber = getAxisIndex().intValue();

              Vector tplElements = null;
              
              if (tupleElement != null) {
                  TupleInterface tuple = tupleElement.getTuple();
                  TupleElementInterface[] tupleElementCollection = tuple.getElements(0, -1);
                                  
                  // Stores the names of every element in the tuple, so the event lets the listener
                  // find the refreshed tuple.
                  tplElements = new Vector<>();
                  
                  for (int i = 0; i < tupleElementCollection.length; i++) {
                	  tplElements.add(tupleElementCollection[i].getName());
                  }
              }
              

              executeQuery(bq);

              if (axisNumber == 1) {
                  // Uses REFRESH with the tuple names, while expand-all and drill-up send
                  // INITIALIZE.
                  eventInfo.put("ROW", "REFRESH");
                  if (tplElements != null) {
                      eventInfo.put("TUPLE", tplElements);
                  }
              } else if (axisNumber == 0) {
                  eventInfo.put("COLUMN", "REFRESH");
                  if (tplElements != null) {
                      eventInfo.put("TUPLE", tplElements);
                  }
              }
              
		}catch (Exception oe){
			throw new RuntimeException(oe);
		}
    }

    public boolean isSupported(ActionSupportFilter actionFilter) {
        TupleElementInterface tupleElement = (TupleElementInterface) actionFilter.getAttribute("tupleElement");

        if (!isIQSupported(actionFilter, DataItemActionType.STEP_NAVIGATE)) {
            return false;
        }

        // A null element makes isExpandable throw internally. That exception is caught there, so
        // the result is true.
        return isExpandable(tupleElement);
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

        TupleElementInterface tupleElement = (TupleElementInterface) filter.getAttribute("tupleElement");
        return getExpandableStatus(tupleElement);
    }


    /**
     * Checks if expandable
     * 
     * @param tupleElement 
     * @return true if the tuple element can be expanded
     */
    protected boolean isExpandable(TupleElementInterface tupleElement) {
        try {
            // A child count of zero or less means there is nothing to expand.
            if (tupleElement.getChildCount() <= 0) {
                return false;
            }

            // Expand is disabled when this is a contextual member.
            if (tupleElement.isContextual()) {
                return false;
            }
        } catch (Exception ex) {
        }
        // If any check above throws, the method still returns true.
        return true;
    }


    /**
     * Gets the commandStatus
     * 
     * @param tupleElement 
     * @return The commandStatus value
     */
    protected int getExpandableStatus(TupleElementInterface tupleElement) {
        try {
            if (tupleElement.getChildCount() <= 0) {
                return 4;
            }

            // Expand is disabled when this is a contextual member.
            if (tupleElement.isContextual()) {
                return 4;
            }
        } catch (Exception ex) {
        }
        // Matches isExpandable: 4 where it returns false, and 0 otherwise, including when an
        // exception is thrown.
        return 0;
    }

}
