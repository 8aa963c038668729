package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Class that generates items required for the AdvancedFilterSelectorGUI operations
 *
 */
public class AdvancedBusinessQueryFilterObjectFactory extends BaseAdvancedFilterObjectFactory {
	static Class dataItemClass;

	/** create a debugging flag for verbose console output **/
	private static boolean DEBUG = false;

	/**
	  The single data item to filter on, if any
	*/
	protected DataItem _dataItem = null;

	/**
	 * Create a new AdvancedBusinessQueryFilterObjectFactory for the provided businessQuery
	 *
	 * @param businessQuery -- the query for this test node's filter factory to operate on
	 */
	public AdvancedBusinessQueryFilterObjectFactory(BusinessQuery businessQuery) {
		super(businessQuery);
		if (DEBUG)
			System.err.println("_DEBUG_:AdvancedBusinessQueryFilterObjectFactory: BusinessQuery Constructor");
	}

	/**
	 * Restricts eligible filter items to this single data item, unless it is a measure.
	 */
	public AdvancedBusinessQueryFilterObjectFactory(BusinessQuery businessQuery, DataItem dataItem) {
		this(businessQuery);
		_dataItem = dataItem;
	}


	/** Return a List of data items from which simple condition
	 *   filters can be built
	 *
	 */
	public List getEligibleFilterItems(boolean includeBaseModels) {
		List list = null;
		List retVal;

		if (_businessQuery != null) {
			list = new ArrayList();
			// A non-measure single item is used alone; a null item or a measure falls back to the
			// query's result items.
			if (_dataItem != null && _dataItem.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE) {
				list.add(_dataItem);
			} else {
				/* is this an OLAP model? */
				boolean oma = _businessModel.getStructure().isOLAP();

				/* Ask the query for a List of eligible result items */
				List resultItems = _businessQuery.getResultItems();
				if (resultItems != null) {
					for (Iterator _iter = resultItems.iterator(); _iter.hasNext();) {
						DataItem _item = (DataItem) _iter.next();

						//if _item is MEASURE, don't add it
						//For OLAP: the _item is only added if it supports step member filters
						if (_isItemEligible(_item, oma)) {
							list.add(_item);
						}
					}
				}

				//For non OMAs, add the eligible data items of the business model that are not in the list yet
				if (!oma) {
					List _list = Utils.filterObjects(_businessModel, true,
		dataItemClass == null ? (dataItemClass = loadClass("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass);

					if (_list != null) {
						for (Iterator _iter = _list.iterator(); _iter.hasNext();) {
							DataItem _item = (DataItem) _iter.next();
							if (_isItemEligible(_item, oma) && !list.contains(_item)) {
								list.add(_item);
							}
						}
					}
				}
			}
		}
		retVal = list;
		return (retVal);
	}


	/**
	 *  Determine whether the item can be used in a simple condition filter
	 */
	private boolean _isItemEligible(DataItem _item, boolean oma) {
		boolean result = false;

		if (_item.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE) {
			if (DEBUG) {
				System.out.println("_DEBUG_: Testing item for eligibility: " + _item.getLabel() + ", olap=" + oma + ", filter supported=" + _item.isActionSupported(DataItemActionType.STEP_MEMBER_FILTER));
			}
			// The inner oma test is redundant after !oma, so this reads as "not OLAP, or the step
			// member filter is supported".
			if (!oma || (oma && _item.isActionSupported(DataItemActionType.STEP_MEMBER_FILTER))) {
				result = true;
			}
		}

		return (result);
	}


	/**
	 * Retrieve _qualifiers list that can be used to populate simple condition subjects
	 * and values
	 *
	 * @param _itemList -- ignored in this implementation
	 * @return a List of _qualifiers to be used in the simple condition subjects and values -- see DefaultFilterQualifier
	 * for a reference implementation
	 */
	public FilterQualifierListInterface getQualifiers(List _itemList) {
		/**
		 * We look for the measures of the query's business model and provide the findings in the
		 * resulting structure implementing FilterQualifierListInterface.
		 */
		FilterQualifierListInterface result = null;
		List list = null;


		if (_businessQuery != null) {
			list = new ArrayList();

			/**
			 * We use filterObjects to ask for a list of the data items of the query's business model
			 * and use the measures among them as qualifiers, labelled with their item labels.
			 */
			List dataItems = Utils.filterObjects(_businessQuery.getBusinessModel(), true,
					                             dataItemClass == null ? (dataItemClass = loadClass("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass);
			if (dataItems != null) {
				for (Iterator _iter = dataItems.iterator(); _iter.hasNext();) {
					DataItem _item = (DataItem) _iter.next();
					if (DEBUG) {
						System.out.println("Possible Qualifier: " + _item.getLabel() + ", class=" + _item.getClass().getName() +
							               ", struct=" + _item.getStructure());
					}
					if (_item.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE) {
						list.add(new DefaultFilterQualifier(_item.getLabel(), _item));
					}
				}
			}
		}
		// Returns null instead of an empty list when the query is null or has no measures.
		if (list != null && list.size() > 0) {
			result = new DefaultFilterQualifierList(list);
		}

		return (result);
	}


	/*
		Load a named class
		On Exception, throw a NoClassDefFoundError
	*/
	static private Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (new NoClassDefFoundError(ex.getMessage()));
		}
	}
}
