package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that edits either the query-level root filter, when no data item is given, or the filter
 * step of one data item, when a data item is given.
 */
public class BusinessQueryFilterItemToAdvancedLogicListAdapter extends BusinessQueryFilterItemToSimpleLogicListAdapter {
	/* ******************************************************************************
	 * 
	 * DEBUG/TEST  DEBUG/TEST DEBUG/TEST DEBUG/TEST DEBUG/TEST  DEBUG/TEST DEBUG/TEST
	 * 
	 * *****************************************************************************/
	
	/* (used for debugging ==>) */
	private static final boolean DEBUG = false;
	
	/* *****************************************************************************
	 * 
	 * MEMBERS  MEMBERS MEMBERS MEMBERS MEMBERS  MEMBERS MEMBERS MEMBERS MEMBERS
	 * 
	 * ****************************************************************************/
	protected DataItem  _dataItem = null;
	
	/**----------------------------------------------------------------------------*/
	protected SimpleFilterLogicTreeInterface	_filterLogicTree;
	
	/* *****************************************************************************
	 * 
	 * CONSTRUCTORS  CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS CONSTRUCTORS
	 * 
	 * ****************************************************************************/
	public BusinessQueryFilterItemToAdvancedLogicListAdapter(BusinessQuery businessQuery) {
		this(new AdvancedBusinessQueryFilterObjectFactory(businessQuery), businessQuery, null);
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryFilterItemToAdvancedLogicListAdapter(FilterObjectFactoryInterface filterObjectFactory, BusinessQuery businessQuery) {
		this(filterObjectFactory, businessQuery, null);
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryFilterItemToAdvancedLogicListAdapter(BusinessQuery businessQuery, DataItem dataItem) {
		this(new AdvancedBusinessQueryFilterObjectFactory(businessQuery, dataItem), businessQuery, dataItem);
	}
	
	/**----------------------------------------------------------------------------*/
	public BusinessQueryFilterItemToAdvancedLogicListAdapter(FilterObjectFactoryInterface filterObjectFactory, BusinessQuery businessQuery, DataItem dataItem) {
		_filterObjectFactory = filterObjectFactory;
		
		_businessQuery = businessQuery;
		_dataItem = dataItem;
		
		// Runs after the fields are set because readFilterList reads the factory, query and data
		// item; calling it earlier would see them as null.
		readFilterList();
	}
	
	/* *****************************************************************************
	 * 
	 * ABSTRACT IMPLEMENTATION  ABSTRACT IMPLEMENTATION   ABSTRACT IMPLEMENTATION
	 * 
	 * ****************************************************************************/
	/**
	 * Called by the constructor to build the needed Filter hierarchy,
	 *  e.g. "Query" tree if the _dataItem is null else a "Step" list for
	 *       the _dataItem. 
	 */
	@Override
	void readFilterList() {
		if(_businessQuery == null) {
			_filterItemList = new DefaultFilterItemList();
			return;
		}
		
		// get the filter item list
		_filterItemList = new BusinessQueryToFilterItemListAdapter(_filterObjectFactory, _businessQuery);
		
		Object rootFilterItem = null;
		boolean useStepModel = false;
		if(_dataItem == null) {
			// get the root filter object
			List filters = _businessQuery.getFilters();
			if(filters != null && filters.size() > 0 && filters.get(0) instanceof FilterItem) {
				rootFilterItem = filters.get(0);
			}
			
			if(rootFilterItem != null) {
				FilterItem item = (FilterItem) rootFilterItem; 
				
				super.setFilterListLabel(item.getLabel());
				super.setFilterListDescription(item.getDescription());
			}
		}
		else {
			useStepModel = true;
			rootFilterItem = _dataItem;
			
			List stepList = _dataItem.getSteps();
			if(stepList != null && stepList.size() > 0) {
				// Starts at the last step of the data item, the step a filter step would sit at.
				_stepIndex = stepList.size()-1;
				Object step = stepList.get(_stepIndex);
				// A compound or member/data-based filter step at the end is edited in place; any
				// other step there keeps the index one past the end, so commit appends a new step
				// rather than overwriting it.
				if( step instanceof CompoundStep ||
					step instanceof DataItemMemberFilter ||
					step instanceof DataItemDataBasedFilter) {
					// do nothing, this is the one we want
				}
				else {
					// "fake" adding a selection to get the list model! (i.e. select the one off the end!)
					_stepIndex ++;
				}
			}
			super.setFilterListLabel(_dataItem.getLabel());
			super.setFilterListDescription(_dataItem.getDescription());
		}

		// create the logic tree list model decorator thing
		_filterItemSimpleList = new FilterItemRootToAdvancedList(
				_filterItemList, rootFilterItem, true, _filterObjectFactory, useStepModel);
		
		// The cast holds because the line above always assigns a FilterItemRootToAdvancedList.
		_filterLogicTree = ((FilterItemRootToAdvancedList) _filterItemSimpleList).getFilterLogicTree();
	}
	
	/**----------------------------------------------------------------------------*/
	public SimpleFilterLogicTreeInterface getFilterLogicTree() {
		return _filterLogicTree;
	}
	
	/**----------------------------------------------------------------------------*
	 * Force the commit the underlying filterItemSimpleList, and put result into the BusinessQuery.filters()
	 *  OR apply it to the "Query Step" selected by the _dataItem.
	 * 
	 * @return TRUE if the commit was Ok.
	 *----------------------------------------------------------------------------*/
	public boolean commitChanges() {
		// With no query there is nothing to write into, so the commit reports failure.
		if(_businessQuery == null)
			return false;
		
		/* :NOTE: The following should operate /similarly/ to
		 * 		  BusinessQueryFilterItemToSimpleLogicListAdapter#commitChanges()
		 */	
		if(_dataItem == null)
			return _commitFilterItemChanges();
		else
			return _commitStepItemChanges();
	}
	
	/**----------------------------------------------------------------------------*
	 * @return TRUE if the commit was Ok.
	 *----------------------------------------------------------------------------*/
	protected boolean _commitFilterItemChanges() {
		List filters = _businessQuery.getFilters();
		if(filters == null)
			filters = new ArrayList();
		
		// do we even have a valid filter list to apply??
		FilterItem newRootFilter = null;
		// A null list model has nothing to apply, and the stored filters are left as they are.
		if (_filterItemSimpleList != null) {
			// force commit to underlying list model
			if( !_filterItemSimpleList.commitChanges() )
				return false;
			
			/**-----
			 * Store the selection i.e. add/replace/remove the root filter,
			 *  only if the BusinessQuery supports filters.
			 */
			StructureOfData inputStructure = _businessQuery.getInputStructure();
			// Only relational input takes a root FilterItem; for any other structure the stored
			// filters are left as they are.
			if(inputStructure != null && inputStructure.isRelational()) {
				Object obj = _filterItemSimpleList.getRootFilterObject();
				if(obj != null) {
					// try to cast to FilterItem or use current value
					if(obj instanceof FilterItem)
						newRootFilter = (FilterItem)obj;
					else if(filters.size() > 0 && filters.get(0) instanceof FilterItem) {
						newRootFilter = (FilterItem) filters.get(0);
					}
				}
			}
			else
				return true;
		}
		else
			return true;
		
		/**-----
		 * Store the selection i.e. add/replace/remove the root filter
		 */
		if(newRootFilter  != null) {
			// Only index 0 is the root filter; any later entries in the list are left as they are.
			if(filters.size() == 0)
				filters.add(newRootFilter);
			else
				filters.set(0, newRootFilter);
		}
		else if(filters.size() > 0) {
			filters.remove(0);
		}
		
		// A failure in setFilters is printed and the method still returns true.
		try {
			_businessQuery.setFilters(filters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	// for indicating where to move steps back in to
	private int _stepIndex = 0;

	/**----------------------------------------------------------------------------*
	 * @return TRUE if the commit was Ok.
	 *----------------------------------------------------------------------------*/
	protected boolean _commitStepItemChanges() {
		// The test here is redundant with commitChanges, but it keeps this method from failing
		// when called directly.
		if (_dataItem != null) {
			List steps = _dataItem.getSteps();
			if(steps == null)
				steps = new ArrayList();
			
			/**-----
			 * Store the selection i.e. add/replace/remove the root filter step.
			 */
			StepInterface newFilterStep = null;
			if (_filterItemSimpleList != null) {
				// force commit to underlying list model
				if (!_filterItemSimpleList.commitChanges())
					return false;

				Object obj = _filterItemSimpleList.getRootFilterObject();
				if (obj != null && obj instanceof StepInterface) {
					newFilterStep = (StepInterface) obj;
				}
			}
			
			/**-----
			 * Store the selection i.e. add/replace/remove the root filter
			 */
			if (newFilterStep != null) {
				// The bounds test covers the case where readFilterList moved _stepIndex one past
				// the end; that index or any out-of-range index appends. For example, 3 steps with
				// index 3 add a fourth step.
				if (_stepIndex < steps.size() && _stepIndex >= 0)
					steps.set(_stepIndex, newFilterStep);
				else
					steps.add(newFilterStep);
			}
			else if (_stepIndex < steps.size() && _stepIndex >= 0)
				steps.remove(_stepIndex);
			
			try {
				// A failure in setSteps is swallowed and reported as false.
				_dataItem.setSteps(steps);
				return true;
			} catch (Exception e) {
			}
		}
			
		return false;
	}

}
