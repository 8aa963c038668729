package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>This handles building the (id,label) pair list of items that are per-page filterable for simple filters.
 *    For an OLAP query the filterable items are the non-measure 'Query Result' items that support member filters.
 *    Otherwise a single filterable item is created for the query, labelled from its business model.
 */
public class BusinessQueryToFilterableListModelAdapter extends AbstractFilterableListModel {
	/**-------------------------------------------------------------------------------------------
	 * Simple constructor
	 *--------------------------------------------------------------------------------------------*/
	public BusinessQueryToFilterableListModelAdapter() {
		super();
	}
	
	/**-------------------------------------------------------------------------------------------
	 * @param dataSource - instance of com.ralnoro.iquery.metadata.business.BusinessQuery
	 *--------------------------------------------------------------------------------------------*/
	public BusinessQueryToFilterableListModelAdapter(BusinessQuery dataSource) {
		super(dataSource);
	}
	
	/**-------------------------------------------------------------------------------------------
	 * @param dataSource - instance of com.ralnoro.iquery.metadata.business.BusinessQuery
	 * @param initialFilter - the initial filter
	 *--------------------------------------------------------------------------------------------*/
	public BusinessQueryToFilterableListModelAdapter(BusinessQuery dataSource, Object initialFilter) {
		super(dataSource, initialFilter);
	}
	
	/**----------------------------------------------------------------------------*
	 * Abstract:
	 * @return list of filterable objects, or null if there is no BusinessQuery
	 *----------------------------------------------------------------------------*/
	protected List getFilterableObjects() {
		List filterables = null;
		
		// Returns null without a BusinessQuery, unlike the empty list that an OLAP query with no
		// matches gives.
		if(_dataSource != null && _dataSource instanceof BusinessQuery) {
			BusinessQuery bq = (BusinessQuery) _dataSource;
			// getInputStructure is dereferenced without a null check, so the query must have an
			// input structure.
			if(bq.getInputStructure().isOLAP()) {
				filterables = new ArrayList();
				List objects = bq.getResultItems();
				if (objects != null) {
					for (Iterator i=objects.iterator(); i.hasNext(); ) {
						DataItem item = (DataItem) i.next();
						// Measures are left out; only result items that support member-filter
						// steps can be filtered.
						if(item.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE &&
								item.isActionSupported(DataItemActionType.STEP_MEMBER_FILTER))
						{
							filterables.add(item);
						}
					}
				}
			}
			else {
				// Non-OLAP queries expose the query itself as the one filterable item.
				filterables = Collections.singletonList(_dataSource);
			}
		}
		
		return filterables;
	}
	
	/**----------------------------------------------------------------------------*
	 * @param filterable item 
	 * @return FilterableItemInterface instance around filterable for use in list.
	 * @see com.ralnoro.dataselectors.filters.FilterableItemInterface
	 *----------------------------------------------------------------------------*/
	protected FilterableItemInterface createFilterableItem(Object filterable) {
		DefaultFilterableItem item = null;
		
		if(filterable instanceof BusinessQuery) {
			BusinessQuery bq = (BusinessQuery) filterable;

			String label = null;
			String description = null;
			
			// retrieve model for the label & description
			BusinessModel bm = bq.getBusinessModel();
			// Without a business model, the label and description stay null.
			if (bm != null) {
				label = bm.getLabel();
				description = bm.getDescription();
			}
			
			AdvancedFilterModelInterface filterModel = new FilterableItemAdvancedFilterModelAdapter(this, bq);
			item = new DefaultFilterableItem(label, description, bq, filterModel);
		}
		else if(filterable instanceof DataItem) {
			DataItem dataItem = (DataItem) filterable;
			
			String label = dataItem.getLabel();
			String description = dataItem.getDescription();
			
			AdvancedFilterModelInterface filterModel = new FilterableItemAdvancedFilterModelAdapter(this, (BusinessQuery) _dataSource, dataItem);
			item = new DefaultFilterableItem(label, description, dataItem, filterModel);
		}
		
		// Returns null for any object that is neither a BusinessQuery nor a DataItem.
		return item;
	}
	
	/**-------------------------------------------------------------------------------------------
	 * create the FilterModelAdapter which uses the List model for saving/commit/cancel of the filters.
	 *--------------------------------------------------------------------------------------------*/	
	private static class FilterableItemAdvancedFilterModelAdapter extends BusinessQueryToAdvancedFilterModelAdapter {
		SimpleFilterLogicTreeInterface _savedTree;
		
		private final BusinessQueryToFilterableListModelAdapter owner;
		
		public FilterableItemAdvancedFilterModelAdapter(BusinessQueryToFilterableListModelAdapter owner, BusinessQuery businessQuery) {
			super(businessQuery);
			this.owner = owner;
			
			_savedTree = null; 
			// Takes a snapshot right after the super constructor builds _logicTree, so the first
			// cancel restores the state as it was on load.
			_saveTree();
		}
		
		public FilterableItemAdvancedFilterModelAdapter(BusinessQueryToFilterableListModelAdapter owner, BusinessQuery businessQuery, DataItem olapDataItem) {
			super(businessQuery, olapDataItem);
			this.owner = owner;
			
			_savedTree = null; 
			_saveTree();
		}
		
		private void _saveTree() {
			// Makes a deep copy so that later edits to _logicTree cannot change the snapshot.
			if(_logicTree != null)
				_savedTree = _logicTree.copy(true);
			else
				_savedTree = null;
		}
		
		private SimpleFilterLogicTreeNodeInterface _getRootCopy() {
			if(_savedTree == null)
				return null;
			
			// Copies the snapshot again so that a restored root does not share nodes with it, and
			// the snapshot stays valid for the next cancel.
			SimpleFilterLogicTreeInterface copy = _savedTree.copy(true);
			return copy.getRoot();
		}
		
		/**-------------------------------------------------------------------------------------------
		 * Cancel only the local edits, reset the tree back to the saved root node
		 *--------------------------------------------------------------------------------------------*/
		public void cancel() {
			// reset to old state
			_logicTree.setRoot(_getRootCopy());
		}
		
		/**-------------------------------------------------------------------------------------------
		 * Commit only locally, save the current state as the new standard
		 *--------------------------------------------------------------------------------------------*/
		public boolean commitChanges() {
			_saveTree();
			return true;
		}
		
		/**-------------------------------------------------------------------------------------------
		 * Commit the actual changes.
		 * @return Ok or Not Ok
		 *--------------------------------------------------------------------------------------------*/
		public boolean fullCommit() {
			return super.commitChanges();
		}
		
		/**-------------------------------------------------------------------------------------------
		 * Cancel the actual changes.
		 *--------------------------------------------------------------------------------------------*/
		public void fullCancel() {
			super.cancel();
		}
	}

	/**----------------------------------------------------------------------------*
	 * Save the state of the filterable items.
	 * @return TRUE if successful commit
	 *----------------------------------------------------------------------------*/
	public boolean commitChanges() {
		List filterables = getFilterableItems();
		boolean commitOk = false;
		// An empty or null list of items counts as a failed commit.
		if (filterables != null && filterables.size() > 0) {
			boolean allCommit = true;
			
			// Every item is committed even after one fails; the result is false if any of them
			// failed.
			for (Iterator i=filterables.iterator(); i.hasNext(); ) {
				FilterableItemInterface item = (FilterableItemInterface) i.next();
				AdvancedFilterModelInterface model = item.getFilterModel();
				
				/* :NOTE: these adapters only commit locally in commitChanges(),
				 *        so apply the full commit here!! */
				if (model instanceof FilterableItemAdvancedFilterModelAdapter) {
					FilterableItemAdvancedFilterModelAdapter adapter = (FilterableItemAdvancedFilterModelAdapter) model;
					
					// Calls fullCommit because commitChanges on these adapters only updates the
					// local snapshot.
					if (!adapter.fullCommit())
						allCommit = false;
				}
				else if (!model.commitChanges())
					allCommit = false;
			}
			
			commitOk = allCommit;
		}
		
		return commitOk;
	}
	
	/**-------------------------------------------------------------------------------------------
	 * Cancel the changes of the filterable items, compare to commitChanges() above.
	 *--------------------------------------------------------------------------------------------*/
	public void cancel() {
		List filterables = getFilterableItems();
		if (filterables != null && filterables.size() > 0) {
			for (Iterator i=filterables.iterator(); i.hasNext(); ) {
				FilterableItemInterface item = (FilterableItemInterface) i.next();
				AdvancedFilterModelInterface model = item.getFilterModel();
				
				/* :NOTE: these adapters only cancel locally in cancel(),
				 *        so apply the full cancel here!! */
				if (model instanceof FilterableItemAdvancedFilterModelAdapter) {
					FilterableItemAdvancedFilterModelAdapter adapter = (FilterableItemAdvancedFilterModelAdapter) model;
					
					// Calls fullCancel because cancel on these adapters only resets the tree to
					// the local snapshot.
					adapter.fullCancel();
				}
				else
					model.cancel();
			}
		}
	}

}
