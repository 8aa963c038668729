package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;

import java.util.ArrayList;
import java.util.List;

/**
 * This concrete class provides access to a business model for the generation
 * of a SimpleFilterLogicListInterface.
 * It gets the data from a businessModel's Filter Items
 */
public class BusinessModelFilterItemToAdvancedLogicListAdapter extends AbstractSimpleLogicListAdapterBase {
	final private static boolean DEBUG = false;
	protected BusinessModel _businessModel = null;
	protected FilterObjectFactoryInterface _filterObjectFactory = null;
	// The Logic tree
	protected SimpleFilterLogicTreeInterface _filterLogicTree;
	/** _useAllFilterItems -- flag used to indicate the use of
	*   all defined filters in a specific bm or just the given
	*   filterItem(s).
	*/
	boolean _useAllFilterItems = true;
	FilterItem _initialFilter = null;
	static Class filterItemClass;

	/**
	 * Create a new adapter for the given business model
	 *
	 * @param businessModel -- the model that's transformed into a filter list
	 * @param initialFilter -- the model directly from which the filter list is built
	 */
	public BusinessModelFilterItemToAdvancedLogicListAdapter(BusinessModel businessModel, FilterItem initialFilter) {
		super();

		// Unlike the two-argument constructor, this one always builds its own factory for the
		// given model.
		_filterObjectFactory = new AdvancedBusinessModelFilterObjectFactory(businessModel);
		_businessModel = businessModel;
		_initialFilter = initialFilter;
		//	In the case where user set an initialFilter
		_useAllFilterItems = false;
		readFilterList();
	}

	/**
	 * Create a new adapter for the given business model
	 *
	 * @param businessModel -- the model that's transformed into a filter list
	 */
	public BusinessModelFilterItemToAdvancedLogicListAdapter(BusinessModel businessModel) {
		// Delegates with a new factory; _useAllFilterItems stays true.
		this(new AdvancedBusinessModelFilterObjectFactory(businessModel), businessModel);
	}

	/**
	 * Create a new adapter for the given business model using the given factory for simple filters and models
	 *
	 * @param filterObjectFactory -- the factory object that creates simple filter nodes
	 * @param businessModel -- the model that's transformed into a filter list
	 */
	public BusinessModelFilterItemToAdvancedLogicListAdapter(FilterObjectFactoryInterface filterObjectFactory, BusinessModel businessModel) {
		super();

		_filterObjectFactory = filterObjectFactory;
		_businessModel = businessModel;
		readFilterList();
	}

/* *
 * Reads the the businessModel gets a filter item list, and then creates a
 * logic tree for it.
 * also creates simple filter logic list to update the gui filter list panes
 */
	void readFilterList() {
		// A null model still gets an empty list so the selector GUI can initialise; no logic tree
		// is built then.
		if (_businessModel == null) {
			//DefaultFilterItemList makes an empty list, just so the selectorGUI can be initialized
			_filterItemList = new DefaultFilterItemList();
			return;
		}

			// Wrap the information map's filter items in a filter item list
		_filterItemList = new InformationMapToFilterItemListAdapter(_filterObjectFactory, (InformationMap) _businessModel);

			// collect the filter items to use
			List useThese = new ArrayList();

			if (_useAllFilterItems) {
				// useThese is collected but never passed on: the list is built from
				// _filterItemList and _initialFilter.
				useThese = _businessModel.getObjects(0, filterItemClass == null ? (filterItemClass = loadClass("com.ralnoro.iquery.metadata.business.FilterItem")) : filterItemClass);
			} else if(_initialFilter != null) {
				useThese.add(_initialFilter);
			}

			 if(useThese != null && useThese.isEmpty()) {
			 }

			 // The cast below relies on _filterItemSimpleList being this
			 // FilterItemRootToAdvancedList.
			 _filterItemSimpleList = new FilterItemRootToAdvancedList(_filterItemList, _initialFilter, true, _filterObjectFactory, false);

			// then there is a logic tree
			_filterLogicTree = ((FilterItemRootToAdvancedList) _filterItemSimpleList).getFilterLogicTree();
	}

	/**
	 * Retrieve the filter logic tree for the current businessModel
	 * @return a filter logic tree that represents the businessModel
	 */
	public SimpleFilterLogicTreeInterface getFilterLogicTree() {
			return (_filterLogicTree);
	}

	/**
	 * Tell the filter logic tree and the underlying businessModel
	 * to commit the changes that have been made
	 *
 	  * @return a boolean flag that will be true when the list is successfully committed
 	 */
	public boolean commitChanges() {
		boolean success = false;
		/*
		   set success to true if guard statements and no child ended with false
		*/
		if (_businessModel == null) {
			success = false;
		}
		else {
			if ((_filterItemSimpleList != null) && (!_filterItemSimpleList.commitChanges())) {
					success = false;
			}
			else {
					success = true;
			}
		}

		return (success);
	}


	/**
	 * Retrieve the businessModel instance for this adapter. This model will be the actual instance
	 * that reflects changes applied through this interface
	 *
 	 * @return the bussinessModel that this adapter is for
 	 */
	public BusinessModel getBusinessModel() {
			return (_businessModel);
	}


	/**
	 * Set the current businessModel to be a new instance.
	 *
 	 * @param bm -- the replacement businessModel for the new target of this adapter
 	 */
	public void setBusinessModel(BusinessModel bm) {
			_businessModel = bm;
	}


	/**
	 * Retrieve ref to the factory operative for this adapter. That implies any instance
	 * of class that implements the interface
	 *
 	 * @return instance of class implementing FilterObjectFactoryInterface
 	 */
	public FilterObjectFactoryInterface getFilterObjectFactory() {
			return (_filterObjectFactory);
	}


	/**
	 * set the filter object factory for this adapter to the given factory
	 *
 	 * @param newObject -- a new instance to replace the existing factory instance
 	 */
	public void setFilterObjectFactory( FilterObjectFactoryInterface newObject) {
			_filterObjectFactory = newObject;
	}


	  /**
	  * Load a named class
	  * On Exception, throw a NoClassDefFoundError
	  */
	  static private Class loadClass(String className) {
	try {
		return Class.forName(className);

	} catch (ClassNotFoundException ex) {
		throw(new NoClassDefFoundError(ex.getMessage()));
	}  	}
}
