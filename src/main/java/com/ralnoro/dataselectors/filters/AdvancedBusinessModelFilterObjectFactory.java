package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.oma.OMAMeasure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Class that generates items required for the AdvancedFilterSelectorGUI operations
 *
 */
public class AdvancedBusinessModelFilterObjectFactory extends BaseAdvancedFilterObjectFactory {
	static Class dataSourceCubeClass;
	static Class dataItemClass;

	final private static boolean DEBUG = false;

	/**
	 * Create a new AdvancedBusinessModelFilterObjectFactory for the provided businessModel
	 *
	 * @param businessModel -- the model for this test node's filter factory to operate on
	 */
	public AdvancedBusinessModelFilterObjectFactory(BusinessModel businessModel) {
		super(businessModel, ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE);
	}


	/** Return a List of data items from which simple condition
	 *   filters can be built
	 *
	 */
	public List getEligibleFilterItems(boolean includeBaseModels) {
		// The list comes from the base factory and is pruned in place, so a null from the base
		// factory is returned unchanged.
		List list = super.getEligibleFilterItems(includeBaseModels);

		// get the ones applicable ...
		if (list != null) {
			// Walks backwards so that removing an entry does not shift the indexes still to be
			// visited; a forward loop would skip the item after each removal.
			for (int _i = list.size() - 1; _i >= 0; _i--) {
				DataItem _item = (DataItem) list.get(_i);

				//if _businessModel is OLAP and its item is not supported on STEP_MEMBER_FILTER, remove it
				if(_businessModel.getStructure().isOLAP() && !(_item.isActionSupported(DataItemActionType.STEP_MEMBER_FILTER))) {
					list.remove(_i);
				//otherwise, if its item is MEASURE, remove it
				} else if(_item.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE) {
					list.remove(_i);
				}
			}
		}
		return list;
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
		 * We look for measures and calculated measures in a business model and provide the findings in the
		 * resulting structure implementing FilterQualifierListInterface.
		 */
		FilterQualifierListInterface result = null;
		List list = null;

		if (_businessModel != null) {
			/**
			 * To get OLAP measure qualifiers, we need to first find the data source qualifiers
			 * and the get the sub items (measures)
			 */
			list = new ArrayList();
			// The class object is looked up once by name and cached in the static field; a missing
			// class surfaces as NoClassDefFoundError from loadClass.
			List dataSources = _businessModel.getObjects(1,
					dataSourceCubeClass == null ? (dataSourceCubeClass = loadClass("com.ralnoro.iquery.metadata.business.DataSourceCube")) : dataSourceCubeClass);

			if (dataSources != null)
			for (Iterator _iter = dataSources.iterator(); _iter.hasNext();) {
				DataSourceCube _cube = (DataSourceCube) _iter.next();
				// A MetadataException from one cube is only printed, so the remaining cubes still
				// contribute their measures.
				try {
					List subItems = _cube.getMeasures();
					Iterator iter2 = subItems.iterator();

					while (iter2.hasNext()) {
						Measure item = (Measure) iter2.next(); ;
						// Each OMA measure becomes a qualifier labelled with its measure name and
						// backed by the physical Measure.
						list.add(new DefaultFilterQualifier(item.getMeasureName(), item));
					}
				} catch (MetadataException ex) {
					ex.printStackTrace();
				}
			}

			/**
			  * Next, we need to list data items that are measure type
			  * for the list of qualifiers. In particular, any calculated measure
			  * that's pertinent to this OMA is an appropriate qualifier as well
			  */
			 List dataItems = Utils.filterObjects(_businessModel, true,
			 			dataItemClass == null ? (dataItemClass = loadClass("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass);

			if (dataItems != null)
			 {
				for (Iterator _iter = dataItems.iterator(); _iter.hasNext();) {
					DataItem _item = (DataItem) _iter.next();
					// Only calculated measure items are considered here; plain measure items are
					// not added by this loop.
					if (_item.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE &&
					    _item.isCalculatedItem()) {
						/*
						     Make sure that we do NOT include any calculated OMA measures
						     in the list of qualifiers since they'll just be duplicated when
						     the adapter looks for any OMA'a eligible measure (above).
						*/
						boolean addItem = true;
						ExpressionInterface _expr = _item.getExpression();
						if (_expr instanceof ResourceAwareStringExpression) {
							ResourceAwareStringExpression _raExpr = (ResourceAwareStringExpression) _expr;

							List item_list = _raExpr.getExpressionIdentifiers();
							// Only a calculated measure built from exactly one identifier can
							// duplicate a cube measure; any other expression is always added.
							if ((item_list != null) && (item_list.size() == 1)) {
								Object calc_item = ((ExpressionIdentifier) item_list.get(0)).getBusinessModelResource();

								//if the underlying measure is an OMA measure
								if (calc_item instanceof OMAMeasure) {
									// The lookup uses the item label with the underlying OMA
									// measure, so it depends on how DefaultFilterQualifier
									// compares; a label differing from the measure name still
									// counts as new.
									if (list.contains(new DefaultFilterQualifier(_item.getLabel(), calc_item))) {
										addItem = false;
									}
								}
							}
						}

						/*
							Only add items that aren't already represented by their own OMA's representation
						*/
						if (addItem) {
							list.add(new DefaultFilterQualifier(_item.getLabel(), _item));
						}
					}
				}
			}
		}

		// An empty search yields null rather than an empty qualifier list, as does a null business
		// model.
		if (list != null && list.size() > 0) {
			result = new DefaultFilterQualifierList(list);
		}

		return (result);
	}


	/**
	  Extend simple item update to also associate it with a root folder depending on
	  Whether we have a compound filter or not
	*/
	public boolean updateSimpleFilterFromTestNode(FilterItem item, FilterLogicTestNodeInterface testNode) {
		boolean isOk = super.updateSimpleFilterFromTestNode(item, testNode);
		/*
			Add the item if this is at the top level; otherwise, remove it
		*/
		if (testNode.getParentLogicNode() == null && _businessModel instanceof InformationMap) {
			// Always true inside this branch, so the remove path below is never taken from here.
			boolean isVisible = (testNode.getParentLogicNode() == null);
			InformationMap _imap = (InformationMap) _businessModel;
			MapFolder folder = null;

			try {
				// A lookup failure leaves folder null, which skips the folder update without
				// changing the result flag.
				folder = _imap.getMapFolderContaining(item);
				//if no folder associated with the item and it's at the top level
				if (folder == null && isVisible) {
					//then this item is to be shown at the root
					folder = _imap.getRootMapFolder();
				}
			} catch (MetadataException me) {
				me.printStackTrace();
			}

			try {
				if (folder != null) {
					if (isVisible) {
						folder.addBusinessItem(item);
					} else {
						folder.removeBusinessItem(item);
					}
				}
			} catch (MetadataException me) {
				me.printStackTrace();
				// Only a failure to change folder membership turns the result false; a failed
				// folder lookup does not.
				isOk = false;
			}
		}
		return (isOk);
	}


	  /*
			  * Load a named class
			  * On Exception, throw a NoClassDefFoundError
			*/
			static private Class loadClass(String className) {
		try {
			// Class.forName with the defining class's loader; the checked ClassNotFoundException
			// is rethrown as an Error so callers need no throws clause.
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (new NoClassDefFoundError(ex.getMessage()));
		}
	}
}
