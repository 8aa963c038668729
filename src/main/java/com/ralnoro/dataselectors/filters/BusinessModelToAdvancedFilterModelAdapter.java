package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.FilterItem;

/**
 * BusinessModelToAdvancedFilterModelAdapter adapts the filters of a business model
 * for representation in list-like visual components.
 */
public class BusinessModelToAdvancedFilterModelAdapter extends DefaultAdvancedFilterModelAdapter {
	final private static boolean DEBUG = false;

	public  BusinessModelToAdvancedFilterModelAdapter() {
		this(null, null);

	}

	public BusinessModelToAdvancedFilterModelAdapter(BusinessModel businessModel) {

		this(businessModel, null);
	}

	public BusinessModelToAdvancedFilterModelAdapter(BusinessModel businessModel, FilterItem initialFilter) {
		super(businessModel, initialFilter);

		if (initialFilter == null) {
			// No initial filter means nothing starts selected, so the cursor is -1.
			setSelectionCursor(-1);

		} else {
			// The cursor goes to the first entry only when exactly one item is selected.
			if (getSelectionCount()  == 1) setSelectionCursor(0);
		}
	}


	/**
		Update the root (compound) filter instance with the new label and
		ID, If it is, in fact, a BMO
	*/
	 protected void applyFilterLabel() {
	 	Object filter = getRootFilterObject();

		// Only BusinessModelObject filters can carry a label and ID; other root filters are left
		// unchanged.
		if ((filter != null) && (filter instanceof BusinessModelObject)) {
			try {
				BusinessModelObject bmObj = (BusinessModelObject) filter;

				bmObj.setLabel (_filterLabel);
				// The ID is generated only for new filters, so renaming an existing filter keeps
				// its intra-model ID.
				if (_newFilter) {
					String id = _businessModel.generateIntraModelID(_filterLabel);

					bmObj.setIntraModelID(id);
				}
			} catch (MetadataException ex) {
				ex.printStackTrace();
			}
		}
	 }
}
