/*
 * Applies a sort to the business query behind an OLAP data set, either by member labels on one
 * data item or by cell values along the opposite axis, then re-runs the query and records which
 * axis must be reinitialized. execute reads the inherited model and uses the sortType and
 * sortCategory fields, which must be set beforehand. When those fields map to a "none" direction,
 * execute clears every sort instead of setting one. isSupported and getCommandStatus read the
 * "model", "uniqueLevelName" and "tupleElement" attributes of an ActionSupportFilter, ask
 * isIQSupported first and then the sortable hooks. findDataItem resolves a level name to a
 * DataItem, using a different lookup for OLAP and for relational structures.
 */
package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class implements hierarchy-based sort of EIS data.   
 * <br>
 * Sort ordering can be set to none, Ascending, Descending, Hierarchical Ascending, Hierarchical Descending.<br>
 * <br>
 * The <code>sortCategory</code> property controls the behavior of this
 * command.  A value of <code>CELL_SORT</code> will cause this command
 * to sort by cell values, and a value of <code>LABEL_SORT</code> will cause 
 * this command to sort by label values.<br>
 * <br>
 * Valid values of the <code>sortType</code> property are:
 * <ul><li>ASCENDING</li>
 *     <li>DESCENDING</li>
 *     <li>HIERARCHICAL_ASCENDING</li>
 *     <li>HIERARCHICAL_DESCENDING</li>
 *     <li>NONE</li>
 *     <li>TOGGLE</li>
 * </ul>
 */ 

public class SortCommand extends BaseTupleElementCommand {

	/**
	 * Holds one of the sort type constants; both translation methods send unmatched values, TOGGLE
	 * among them, to ascending.
	 */
	private int sortType=HIERARCHICAL_ASCENDING;
	/**
	 * isSupported and getCommandStatus treat any value other than LABEL_SORT as a cell sort, while
	 * execute only sets a sort for the two named values.
	 */
	private int sortCategory=LABEL_SORT;

    /**
     * The sort type values (0 to 3, 10, 20) and the category values (100, 200) do not overlap, so
     * the two fields cannot be confused by value.
     */
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;
    public static final int HIERARCHICAL_ASCENDING = 2;
    public static final int HIERARCHICAL_DESCENDING = 3;
    public static final int NONE = 10;
    public static final int TOGGLE = 20;
    public static final int CELL_SORT = 100;
    public static final int LABEL_SORT = 200;


	public SortCommand(String name) {
		super(name);		
	}

	public SortCommand(String name, boolean swing) {
		super(name, swing);		
	}
	
	public void execute(Object param) {

		// The returned value is discarded; the next check reads the inherited model field instead.
		this.getModel();

		if (this.model == null)
			throw new IllegalStateException();
		
		try {
		
			// A model that does not implement BusinessQueryProviderInterface fails this cast, and
			// the catch of Exception below rethrows that as a RuntimeException.
			BusinessQuery bq = ((BusinessQueryProviderInterface)this.model).getBusinessQuery();
	        // && binds tighter than ||, so this is true when the translated type for the current
	        // category is SORT_NONE, which happens only for sortType NONE.
	        if(sortCategory == CELL_SORT && getSortQueryActionType(bq)==BusinessQueryActionType.SORT_NONE ||
	        		sortCategory == LABEL_SORT && getSortActionType(bq)==DataItemActionType.SORT_NONE){
	         	
	        	 // Clearing resets direction and criteria on both axes before touching the items,
	        	 // so no cell sort survives a "none" request.
	        	 bq.setSortDirection(BusinessQueryActionType.SORT_NONE, Role.COLUMN);
	        	 bq.setSortDirection(BusinessQueryActionType.SORT_NONE, Role.ROW);	        

	        	 bq.setSortCriteria(null, Role.COLUMN);
	        	 bq.setSortCriteria(null, Role.ROW);

	        	 List resultItems = bq.getResultItems(Role.COLUMN);
	        	 resultItems.addAll(bq.getResultItems(Role.ROW));
	        	 
	        	 // For sortType NONE, getSortActionType returns SORT_NONE, so each item that
	        	 // supports it gets its label sort removed.
	        	 int nitems = resultItems.size();
	        	 for(int i=0; i< nitems; i++){
	     			DataItem resultItem = (DataItem)resultItems.get(i);
	             	if(resultItem.isActionSupported(DataItemActionType.SORT_NONE))
	             		resultItem.setSortDirection(getSortActionType(bq));	        		 
	        	 }
	         } else {

				// The item comes from the level name or, failing that, from the tuple element, and
				// its current role decides the axis for a cell sort.
				DataItem dataItem = getDataItem();
				Role currentRole = bq.getResultItemRole(dataItem);

				if (sortCategory == LABEL_SORT) {
					// Turning the precedence property off records that a label sort is in effect;
					// getSortableStatus reads this property to decide which kind of sort to
					// compare against.
					bq.setQueryProperty(
						BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE,
						false);
						dataItem.setSortDirection(getSortActionType(bq));
				} else if (sortCategory == CELL_SORT) {

					//build list of sort criteria from the current tuple element
					java.util.List sortCriteria = new java.util.ArrayList();
					// The criteria are built from every element of the clicked tuple, so a cell
					// sort orders by the cell found at that full member combination.
					TupleInterface tuple = tupleElement.getTuple();
					TupleElementInterface[] elements = tuple.getElements(0, -1);

					for (int i=0; i < elements.length; i++){
						//Skip over any contextual members
						if(!elements[i].isContextual()){
							//IQ needs measures as measures, all other data items can go as names
							DataItem di = BusinessQueryToOLAPDataSetAdapter.findDataItem(bq, null, elements[i], 1);
		
							// Measures go in as DataItem objects and other members as name
							// strings; getSortableStatus rebuilds a list of the same mixed shape
							// to compare with the stored criteria.
							if(di.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE)
								sortCriteria.add(elements[i].getName());
							else
								sortCriteria.add(di);
						}
					}

					// A cell sort orders the opposite axis: for an item on ROW the criteria are
					// set for COLUMN, and the reverse; any other role leaves sortRole null.
					Role sortRole = null;
					if (currentRole == Role.ROW)
						sortRole = Role.COLUMN;
					else if (currentRole == Role.COLUMN)
						sortRole = Role.ROW;

					// Setting precedence true marks the cell sort as the one in effect, which
					// makes getSortableStatus take its tuple comparison path.
					bq.setQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE, true);
					bq.setSortDirection(getSortQueryActionType(bq), sortRole);
					bq.setSortCriteria(sortCriteria, sortRole);
				}
	         }

				// check the axis number first
				int axisNumber = getAxisIndex();

				// The query runs before eventInfo is filled, so a failure here throws and records
				// no reinitialization.
				executeQuery(bq);
				// A label sort reinitializes the axis that holds the item (axis 1 gives ROW),
				// while a cell sort reinitializes the opposite axis (axis 1 gives COLUMN). Axis
				// numbers other than 0 and 1 add nothing.
				if (axisNumber == 1 && sortCategory == LABEL_SORT) {
					eventInfo.put("ROW", "INITIALIZE");
				} else if (axisNumber == 0 && sortCategory == LABEL_SORT) {
					eventInfo.put("COLUMN", "INITIALIZE");
				}

				if (axisNumber == 1 && sortCategory == CELL_SORT) {
					eventInfo.put("COLUMN", "INITIALIZE");
				} else if (axisNumber == 0 && sortCategory == CELL_SORT) {
					eventInfo.put("ROW", "INITIALIZE");
				}
			} catch (OLAPException oe) {
				// Both catches wrap the failure into an unchecked exception, so callers of execute
				// see only RuntimeException.
				throw new RuntimeException(oe);
			} catch (Exception oe) {
				throw new RuntimeException(oe);
			}
	}
	
	/**
	 * Checks if this command is supported for the given filter.
	 * @param filter
	 * @return true if the sort action is supported and the target is sortable
	 */
	
	public boolean isSupported (ActionSupportFilter filter) {
		// bq stays null when the model is neither type; getSortActionType then treats the model as
		// non-relational.
		Object modelObj = filter.getAttribute("model");
		BusinessQuery bq = null;
		
		if (modelObj instanceof BusinessQueryProviderInterface)
			bq = ((BusinessQueryProviderInterface)modelObj).getBusinessQuery();
		else if (modelObj instanceof BusinessQuery)
			bq = (BusinessQuery)modelObj;

		// A label sort checks the item-level action on the data item, while a cell sort checks the
		// query-level action.
		if(sortCategory == LABEL_SORT){
			if(!isIQSupported(filter, getSortActionType(bq))){
				return false;
			}
	   		String uniqueLevelName = (String)filter.getAttribute("uniqueLevelName");
			if(!isSortable(uniqueLevelName)){
				return false;
			}
		}else{
			if(!isIQSupported(filter, getSortQueryActionType(bq))){
				return false;
			}
			TupleElementInterface tupleElement = (TupleElementInterface)
					filter.getAttribute("tupleElement");
			if(!isSortable(tupleElement)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Provides the status of the command associated with this action
   */
	public int getCommandStatus(ActionSupportFilter filter) {
		// Same resolution of the query as isSupported, but this returns a status code: 1 when the
		// action is not supported by the model, otherwise the value from the matching
		// getSortableStatus overload.
		Object modelObj = filter.getAttribute("model");
		BusinessQuery bq = null;
		if (modelObj instanceof BusinessQueryProviderInterface)
			bq = ((BusinessQueryProviderInterface)modelObj).getBusinessQuery();
		else if (modelObj instanceof BusinessQuery)
			bq = (BusinessQuery)modelObj;
		if(sortCategory == LABEL_SORT){
			if(!isIQSupported(filter, getSortActionType(bq))){
				return 1;
		}
			String uniqueLevelName = (String)filter.getAttribute("uniqueLevelName");
			return getSortableStatus(uniqueLevelName, modelObj);
		} else {
			if(!isIQSupported(filter, getSortQueryActionType(bq))){
				return 1;
			}
			TupleElementInterface tupleElement = (TupleElementInterface)
					filter.getAttribute("tupleElement");
			return getSortableStatus(tupleElement, modelObj);
		}
	}

    /**
     * Protected hooks that accept every element here; a subclass can override them to narrow
     * isSupported.
     */
    protected boolean isSortable(TupleElementInterface tupleElement) {
    	return true;
    }

    protected boolean isSortable(String uniqueLevelName) {
        return true;
    }

    protected int getSortableStatus(String uniqueLevelName, Object model) {
		// Models that are not query providers get status 1, the same code getCommandStatus returns
		// for unsupported actions.
		if(!(model instanceof BusinessQueryProviderInterface))
			return 1;
		
		BusinessQuery bq = ((BusinessQueryProviderInterface)model).getBusinessQuery();

        // For a clearing command, the status is 0 when some sort exists to clear and 8 when none
        // does.
        if(sortCategory == CELL_SORT && getSortQueryActionType(bq)==BusinessQueryActionType.SORT_NONE ||
        		sortCategory == LABEL_SORT && getSortActionType(bq)==DataItemActionType.SORT_NONE){
       	
			if(isSortPresent(bq))
				return 0;
			else
				return 8;
        }	
        
    	DataItem dataItem = null;
    	// A null level name gives 16 without looking at the query.
    	if (uniqueLevelName != null) {

        	//Is sort by cells in effect
            boolean isCellSortingPriority = bq.getQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE);

            // Only while label sorting has precedence is the item's direction compared; for
            // example, sortType DESCENDING on an item already set to SORT_DESCENDING returns 8,
            // any other direction falls through to 0.
            if(!isCellSortingPriority){        	
		   		dataItem = findDataItem((BusinessQueryProviderInterface)model, uniqueLevelName);
		   		if(dataItem != null && sortCategory == LABEL_SORT){
            		DataItemActionType diActionType = dataItem.getSortDirection();
            		DataItemActionType currentType = getSortActionType(bq);
            		if (diActionType == currentType)
            			return 8;
		   		}
            }
			return 0;
        } else{
        	return 16;
        }
    }

    protected int getSortableStatus(TupleElementInterface tupleElement, Object model) {
		if(!(model instanceof BusinessQueryProviderInterface))
			return 1;
		
		BusinessQuery bq = ((BusinessQueryProviderInterface)model).getBusinessQuery();

        if(sortCategory == CELL_SORT && getSortQueryActionType(bq)==BusinessQueryActionType.SORT_NONE ||
        		sortCategory == LABEL_SORT && getSortActionType(bq)==DataItemActionType.SORT_NONE){
        	
			if(isSortPresent(bq))
				return 0;
			else
				return 8;
        }
        
    	DataItem dataItem = null;
    	BusinessQueryActionType bqActionType = null;

        try {
        	
        	// A missing tuple element gives 16, matching the null level name case of the other
        	// overload.
        	if(tupleElement == null){
        		return 16;
        	}

            boolean isCellSortingPriority = bq.getQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE);
        	
            // The comparison runs only when a cell sort has precedence and this command is a cell
            // sort; all other cases end at the final return of 0.
            if(isCellSortingPriority){
            	dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(bq, null, tupleElement, 1);

            	if(dataItem != null && sortCategory == CELL_SORT){
            		Role currentRole = bq.getResultItemRole(dataItem);
            		
					Role sortRole = null;
					if (currentRole == Role.ROW)
						sortRole = Role.COLUMN;
					else if (currentRole == Role.COLUMN)
						sortRole = Role.ROW;

					// The direction stored on the opposite axis is compared with the direction
					// this command would set; only a match goes on to compare criteria.
					bqActionType = bq.getSortDirection(sortRole);
					
            		BusinessQueryActionType currentType = getSortQueryActionType(bq);
            		if (bqActionType == currentType){
            			TupleInterface tuple = tupleElement.getTuple();
        				TupleElementInterface[] elements = tuple.getElements(0, -1);
        				List sortCriteria;
        				
			            //check for the item and see if any sorting got recently applied to it

        				List sortItems = new java.util.ArrayList();
    					// The criteria list is rebuilt the same way execute builds it, but
    					// contextual elements are not skipped here.
    					for (int i=0; i<elements.length; i++){
            				DataItem di = BusinessQueryToOLAPDataSetAdapter.findDataItem(bq, null, elements[i], 1);

            				if(di.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE)
            					sortItems.add(elements[i].getName());
            				else
            					sortItems.add(di);
        				}

    					sortCriteria = bq.getSortCriteria(sortRole);
    					
        				//Compare the items, 
        				if(sortItems != null && sortCriteria != null){
	        				int sim = sortItems.size();
	        				int scm = sortCriteria.size();
	        				
	        				// Lists of equal size must match element by element; one-element
	        				// arrays are compared by their single element and other values by
	        				// equals. For example, [name "2004", measure item] against the same
	        				// two stored entries returns 8, while any null, mismatch or length
	        				// other than one returns 0.
	        				if(sim == scm ) {
	    	        			for(int i=0;i<sim; i++){
	    	        				Object st1 = sortItems.get(i);
	    	        				Object st2 = sortCriteria.get(i);
	    	        				
	    	        				if(st1 == null || st2 == null){
	    	        					return 0;
	    	        				}
	    	        				
	    	        				if(st1 instanceof Object [] && st2 instanceof Object[]){
	    	        					if(((Object[])st1).length != 1 || 
	    	        						((Object[])st2).length != 1)	
	    	        					return 0;

	    	        					if(!((Object[])st1)[0].equals(((Object[])st2)[0]))
		        	        				return 0;
		        					 }else {
		        	        			if(!st1.equals(st2)){
		        	        				return 0;
		        	        			}
	        	        			}
	        	        		}
		        			
            				return 8;
	                	   }
        				}
                	   // A size difference or a null stored criteria list means the stored sort
                	   // differs from this one, giving 0.
                	   return 0;
            		}
            	}
            } 
		} catch(MetadataException me){
		} catch(OLAPException oe) {
		}
	
		// Metadata and OLAP failures are swallowed and reported as 0.
		return 0;
    }

	/**
	 * True when either axis has non-empty criteria or any result item has a direction other than
	 * SORT_NONE; a null query or a metadata failure gives false.
	 */
	private boolean isSortPresent(BusinessQuery businessQuery){

		if (businessQuery != null){
			try{
				List sort = businessQuery.getSortCriteria(Role.COLUMN);
				if(sort != null && sort.size()>0 )
					return true;

				sort = businessQuery.getSortCriteria(Role.ROW);
				if(sort != null && sort.size()>0 )
					return true;

				sort = businessQuery.getResultItems(Role.COLUMN);
				sort.addAll(businessQuery.getResultItems(Role.ROW));
				
	        	 int nitems = sort.size();
	        	 
	        	 for(int i=0; i<nitems; i++){
	     			DataItem resultItem = (DataItem)sort.get(i);
	             	if(resultItem.getSortDirection()!=DataItemActionType.SORT_NONE)
	             		return true;
	        	 }

			} catch(MetadataException ex){
			}
		}
		return false;
	}

	
	/**
	 * @param sortType The sortType to set.
	 */
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}


	/**
	 * @return Returns the sortType.
	 */
	public int getSortType() {
		return sortType;
	}
	
	/**
	 * 
     * @param sortCategory The sortCategory to set.
	 */
	public void setSortCategory(int sortCategory) {
		this.sortCategory = sortCategory;
	}

	/**
	 * @return Returns the sortCategory.
	 */
	public int getSortCategory() {
		return sortCategory;
	}

	
	/**
	 * Maps sortType to the query-level direction used for cell sorts; hierarchical types keep
	 * their hierarchical form whatever the model.
	 */
	private BusinessQueryActionType getSortQueryActionType(BusinessQuery model){
		BusinessQueryActionType operation = null;
		
        switch( sortType ) {
        case ASCENDING:
        		operation = BusinessQueryActionType.SORT_ASCENDING;
        	 	break;
        case DESCENDING:
			operation = BusinessQueryActionType.SORT_DESCENDING;
			break;
        
		case HIERARCHICAL_ASCENDING:
   			operation = BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING;
		break;
        case HIERARCHICAL_DESCENDING:
   			operation = BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING;
		break;
    	case NONE:
    		operation = BusinessQueryActionType.SORT_NONE;
    		break;
        default:
			operation = BusinessQueryActionType.SORT_ASCENDING;
		 }
        
        return operation;
	}	
	
	
	/**
	 * On a relational model the hierarchical types become flat ones, so HIERARCHICAL_DESCENDING
	 * yields SORT_DESCENDING there, and SORT_HIERARCHICAL_DESCENDING otherwise.
	 */
	private DataItemActionType getSortActionType(BusinessQuery model){
		
		boolean rolap = false;
		if(model != null){
			
			BusinessModel businessModel = model.getBusinessModel();
			
			if(businessModel != null){
				
				StructureOfData structure = businessModel.getStructure();
				
				if(structure.isRelational())
					rolap = true;
			}
		}
        switch( sortType ) {
        case ASCENDING:
        	return DataItemActionType.SORT_ASCENDING;
        case HIERARCHICAL_DESCENDING:
        	if(rolap)
        		return DataItemActionType.SORT_DESCENDING;
        	return DataItemActionType.SORT_HIERARCHICAL_DESCENDING;
        case DESCENDING:
        	return DataItemActionType.SORT_DESCENDING;
        case HIERARCHICAL_ASCENDING:
        	if(rolap)
        		return DataItemActionType.SORT_ASCENDING;
        	return DataItemActionType.SORT_HIERARCHICAL_ASCENDING;
        case NONE:
        	return DataItemActionType.SORT_NONE;
        default:
        	return DataItemActionType.SORT_ASCENDING;
        }

	}	
	
	/**
	 * The level name comes from the filter or, if absent, from its tuple element; the model must
	 * be both a query provider and an OLAP data set, and the data item then decides support.
	 */
	public boolean isIQSupported(ActionSupportFilter filter, DataItemActionType actionType) { 
		String uniqueLevelName = (String)filter.getAttribute("uniqueLevelName");
		if(uniqueLevelName == null){
			try{
				TupleElementInterface tupleElement = (TupleElementInterface)
						filter.getAttribute("tupleElement");
				if(tupleElement != null)
					uniqueLevelName = tupleElement.getUniqueLevelName();
			}catch(OLAPException ex){
			}
		}
		Object model = filter.getAttribute("model");		
		if(model instanceof BusinessQueryProviderInterface && 
				model instanceof OLAPDataSetInterface){

			if(uniqueLevelName != null){
				((BusinessQueryProviderInterface)model).getBusinessQuery();
				
				DataItem dataItem = findDataItem((BusinessQueryProviderInterface)model, uniqueLevelName);
			   		
				if(dataItem != null){
		   			return dataItem.isActionSupported(actionType);
			   	}
 	       }
		}
		return false;	   
	}

	/**
	 * Same lookup as the overload above, but the found item only gates the answer; support is
	 * asked of the business query itself.
	 */
	public boolean isIQSupported(ActionSupportFilter filter, BusinessQueryActionType actionType) { 
		String uniqueLevelName = (String)filter.getAttribute("uniqueLevelName");
		if(uniqueLevelName == null){
			try{
				TupleElementInterface tupleElement = (TupleElementInterface)
						filter.getAttribute("tupleElement");
				if(tupleElement != null)
					uniqueLevelName = tupleElement.getUniqueLevelName();
			}catch(OLAPException ex){
			}
		}
		Object model = filter.getAttribute("model");		
		if(model instanceof BusinessQueryProviderInterface && 
				model instanceof OLAPDataSetInterface){

			if(uniqueLevelName != null){
				BusinessQuery bq = ((BusinessQueryProviderInterface)model).getBusinessQuery();
				
				DataItem dataItem = findDataItem((BusinessQueryProviderInterface)model, uniqueLevelName);
			   		
				if(dataItem != null){
		   			return bq.isActionSupported(actionType);
			   	}
 	       }
		}
		return false;	   
	}

    /**
     * Prefers the command's own level name and treats an empty one like null before falling back
     * to the tuple element.
     */
    public DataItem getDataItem() {
    	DataItem dataItem = null;
	  	String uniqueLevelName = getUniqueLevelName();
	  	if(uniqueLevelName == null || uniqueLevelName.length()==0){
	  		// Assigns the inherited tupleElement field, which execute's cell branch reads after
	  		// calling this method.
	  		tupleElement = getTupleElement();
		    if(tupleElement != null){
		    	try{
		    		uniqueLevelName = tupleElement.getUniqueLevelName();

		    	}catch(OLAPException ex){
		    	}
		    }
	  	}
	  	
	  	if(uniqueLevelName != null && model != null && model instanceof BusinessQueryProviderInterface)
		    	dataItem = findDataItem((BusinessQueryProviderInterface)model, uniqueLevelName);

    	return dataItem;
    }

    /**
     * A measure is a measure structure, or a column whose expression type equals 2 and whose usage
     * is not USAGE_CATEGORY.
     */
    private  boolean isMeasure(DataItem dataItem){
   	 StructureOfDataItem dataItemStructure = dataItem.getStructure();
   	 if(dataItemStructure == StructureOfDataItem.STRUCTURE_MEASURE)
   		 return true;
   	 
   	 if (dataItemStructure == StructureOfDataItem.STRUCTURE_COLUMN && dataItem.getExpressionType() == 2 &&
   			 dataItem.getUsage() != DataItemActionType.USAGE_CATEGORY){
   		 return true;
   	 }
   	 return false;
    }

    /**
     * Returns null when the query has no business model, when neither structure test matches, or
     * when a lookup throws.
     */
    private DataItem findDataItem(BusinessQueryProviderInterface model, String uniqueLevelName){
		DataItem dataItem = null;

		try{
			BusinessQuery businessQuery = model.getBusinessQuery();
			BusinessModel bm = businessQuery.getBusinessModel();
			
			if(bm == null){
				return null;
			}

			StructureOfData structure = bm.getStructure();
			
			if(structure.isOLAP()){ 
				dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery, (OLAPDataSetInterface)model, uniqueLevelName, 3);
			} else if (structure.isRelational()){
				// On relational models the item is found by position: the level's axis and its
				// index on that axis.
				AxisInterface axis = super.getAxis((OLAPDataSetInterface)model, uniqueLevelName);
				int relativeIndex = super.getLevelIndex((OLAPDataSetInterface)model, uniqueLevelName);

				String[] dimensionNames = axis.getDimensionNames();
				Map dimensionNameMap = new HashMap();
				// count the distinct dimensions up to and including the level's position
				int nDimensions=0;
				// Counts distinct dimension names at positions 0 to relativeIndex; for example
				// names [Time, Time, Geo] with relativeIndex 2 give 2, so result item 1 is chosen.
				for (int i=0; i<=relativeIndex;i++){
					if(!dimensionNameMap.containsKey(dimensionNames[i])){
						dimensionNameMap.put(dimensionNames[i], null);
						nDimensions++;
					}
				} 

			    // Axis 1 maps to the ROW result items and every other axis number to COLUMN.
			    Role role = Role.COLUMN;
			    if(axis.getAxisNumber() == 1)
			    	role = Role.ROW;

			    List resultItems = businessQuery.getResultItems(role);
			    // The bounds check leaves the item null when the count is zero or exceeds the
			    // number of result items on that role.
			    if (nDimensions >0 && nDimensions<=resultItems.size())
			    	dataItem = (DataItem)resultItems.get(nDimensions-1);
			}
		}catch (OLAPException oe){	
		}catch (MetadataException me){	
		}
		return dataItem;
    }


}
