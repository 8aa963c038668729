/*
 * Edits a flat list of filter test nodes on top of a simple logic list adapter built over a
 * business query. The selection index, where -1 means nothing is selected, decides whether
 * setSelection appends or replaces, and removeSelection clears it again. Commits and the root
 * filter object come from the adapter held by the base class, which writes the result into the
 * query's filters.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;

public class BusinessQueryToSimpleFilterListEditorModelAdapter extends SimpleFilterListEditorModelBase
							implements	SimpleFilterListEditorModelInterface {

	/**-------------------------------------------------------------------------------------------
	 * Parameterless constructor
	 *--------------------------------------------------------------------------------------------*/
	public BusinessQueryToSimpleFilterListEditorModelAdapter() {
		super(null);
	}
	
	/**-------------------------------------------------------------------------------------------
	 * Full constructor
	 *--------------------------------------------------------------------------------------------*/
	public BusinessQueryToSimpleFilterListEditorModelAdapter(BusinessQuery businessQuery) {
		super(new BusinessQueryFilterItemToSimpleLogicListAdapter(businessQuery));
	}
	
	/**-------------------------------------------------------------------------------------------
	 * Full constructor
	 *--------------------------------------------------------------------------------------------*/
	public BusinessQueryToSimpleFilterListEditorModelAdapter(BusinessQueryAdapter businessQueryAdapter) {
		this(businessQueryAdapter.getModel());
	}
	
	/**----------------------------------------------------------------------------*
	 * Full constructor
	 *----------------------------------------------------------------------------*/
	public BusinessQueryToSimpleFilterListEditorModelAdapter(BusinessQueryProviderInterface bqProvider) {
		this(bqProvider.getBusinessQuery());
	}
	
	/**----------------------------------------------------------------------------*
	 * Adds the value if nothing is selected, else replaces the selected entry.
	 *----------------------------------------------------------------------------*/
	public void setSelection(FilterLogicTestNodeInterface value) {
		// With nothing selected, the value is appended and, only if the add succeeds, becomes the
		// selection at the last index; for example, a list of 3 entries grows to 4 and the
		// selection becomes index 3.
		if( _selectionIndex == -1 ) {
			if( addSelection(value) )
				_selectionIndex = _filterLogicList.getFilterList().size()-1;
		}
		else {
			// The selected entry is replaced in place, and the selection model is then rebuilt
			// from the stored entry so that it reflects the new value.
			_filterLogicList.getFilterList().set(_selectionIndex, value);
			
			FilterLogicTestNodeInterface initialSelection = (FilterLogicTestNodeInterface) _filterLogicList.getFilterList().get(_selectionIndex);
			_selectionModel = getChangableSelectionModel(initialSelection);			
		}
	}
	
	/**----------------------------------------------------------------------------*
	 * Commit changes to the input list via the adapter.
	 * 
	 * @return TRUE if succesful commit to the input list.
	 *----------------------------------------------------------------------------*/
	public boolean commitChanges() {
		// Without an adapter there is nowhere to write the filters, so the commit reports failure.
		if (_adapter == null)
			return false;
		
		return _adapter.commitChanges();
	}

	/**----------------------------------------------------------------------------*
	 * @see com.ralnoro.dataselectors.filters.SimpleFilterListEditorModelInterface#getRootFilterObject()
	 *----------------------------------------------------------------------------*/
	public Object getRootFilterObject() {
		return _adapter.getRootFilterObject();
	}

	/**----------------------------------------------------------------------------*
	 * Add the value to the filter list 
	 *----------------------------------------------------------------------------*/
	public boolean addSelection(FilterLogicTestNodeInterface value) {
		// Appends without touching the selection index; setSelection is what moves the index onto
		// the new entry.
		boolean success = _filterLogicList.getFilterList().add(value);
		return success;
	}

	public void removeSelection() {
		// Requires a current selection, since the entry is removed at _selectionIndex.
		_filterLogicList.getFilterList().remove(_selectionIndex);
		
		// reset selection defaults
		_selectionIndex = -1;
		// Afterwards nothing is selected and the selection model is a fresh empty node, so a later
		// setSelection appends.
		_selectionModel = new DefaultFilterLogicTestNode();
	}
	
	/**----------------------------------------------------------------------------*
	 * @return the number of entries in the filter list 
	 *----------------------------------------------------------------------------*/
	public int getSelectionCount() {
		// The count is the size of the whole list, whether or not anything is selected.
		return _filterLogicList.getFilterList().size();
	}
	
}
