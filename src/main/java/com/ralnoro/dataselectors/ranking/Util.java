package com.ralnoro.dataselectors.ranking;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Util {

	/**
	 * Cached after the first loadClass call. Unsynchronized, but a race at worst loads the same
	 * Class twice.
	 */
	static Class dataItemClass;
	
	/**
	 * dataItemNames. Creates a Map of object pairs. Each pair has a data item
	 * name key and an associated data item id. Only the same structure, and
	 * optionally, the same expression type data item names will be included, as
	 * determined by the input structureType and expressionType arguments. The
	 * structureType argument must be one of the data item
	 * STRUCTURE_DIMENSION, STRUCTURE_HIERARCHY, STRUCTURE_LEVEL,
	 * STRUCTURE_MEASURE, STRUCTURE_COLUMN. Data items without an expression are
	 * not filtered by expression type. Note: STRUCTURE_DIMENSION etc. are
	 * optional properties of a data item, so only data items which have
	 * assigned structures are retrieved. If the expressionType is null, then
	 * all data item names having the same structureType are included
	 * regardless of expression type.
	 * 
	 * @param dataModel com.ralnoro.iquery.metadata.business.BusinessQuery
	 * @param structureType com.ralnoro.iquery.metadata.business.StructureOfDataItem
	 * @param expressionType java.lang.Integer
	 * @return java.util.Map
	 * @exception InvalidIDException
	 */
	public static Map dataItemNames(BusinessQuery dataModel, StructureOfDataItem structureType,
			Integer expressionType) throws InvalidIDException {
		// An invalid structure type or null input gives an empty map, not null.
		Map dataItemNames = new HashMap();
		if (dataModel != null && structureType != null
				&& (structureType.equals(StructureOfDataItem.STRUCTURE_COLUMN)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_DIMENSION)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_HIERARCHY)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_LEVEL)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_MEASURE))) {
			// Labels are the keys, so two result items with the same label keep only the last ID
			// seen.
			dataItemNames = getDataItemNames(dataModel.getResultItems(), structureType, expressionType);
		}
		return dataItemNames;
	}

	/**
	 * dataItemNames. Creates a Map of object pairs. Each pair has a data item
	 * name key and an associated data item id. Only the same structure data
	 * item names will be included, as determined by the input structureType
	 * argument, regardless of expression type. The structureType argument must
	 * be one of the data item STRUCTURE_DIMENSION, STRUCTURE_HIERARCHY,
	 * STRUCTURE_LEVEL, STRUCTURE_MEASURE, STRUCTURE_COLUMN. Note:
	 * STRUCTURE_DIMENSION etc. are optional properties of a data item, so only
	 * data items which have assigned structures are retrieved.
	 * 
	 * @param dataModel
	 *            com.ralnoro.iquery.metadata.business.BusinessQuery
	 * @param structureType
	 *            com.ralnoro.iquery.metadata.business.StructureOfDataItem
	 * @return java.util.Map
	 * @exception InvalidIDException
	 */
	public static Map dataItemNames(BusinessQuery dataModel, StructureOfDataItem structureType)
			throws InvalidIDException {
		return dataItemNames(dataModel, structureType, null);
	}

	public static Map businessModeldataItemNames(BusinessModel dataModel, StructureOfDataItem structureType)
			throws InvalidIDException {
		Map dataItemNames = new HashMap();
		if (dataModel != null && structureType != null
				&& (structureType.equals(StructureOfDataItem.STRUCTURE_COLUMN)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_DIMENSION)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_HIERARCHY)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_LEVEL)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_MEASURE))) {

			// The Class literal is loaded by name and cached in dataItemClass.
			List di = dataModel.getObjects(1,
					dataItemClass == null ? (dataItemClass = loadClass("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass);
			dataItemNames = getDataItemNames(di, structureType);
		}

		return dataItemNames;
	}

	private static Map getDataItemNames(List dataItems, StructureOfDataItem structureType, Integer expressionType)
			throws InvalidIDException {
		Map dataItemNames = new HashMap();
		if (dataItems != null && structureType != null
				&& (structureType.equals(StructureOfDataItem.STRUCTURE_COLUMN)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_DIMENSION)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_HIERARCHY)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_LEVEL)
						|| structureType.equals(StructureOfDataItem.STRUCTURE_MEASURE))) {

			Iterator iterator = dataItems.iterator();
			DataItem dataItem = null;
			com.ralnoro.iquery.metadata.expr.ExpressionInterface expr = null;
			StructureOfDataItem struct = null;

			while (iterator.hasNext()) {
				dataItem = (DataItem) iterator.next();

				if (dataItem != null) {
					if (expressionType != null) {
						expr = dataItem.getExpression();
						// Items with no expression pass the expression-type filter, so they are
						// kept whatever type was asked for.
						if (expr != null && expressionType.intValue() != expr.getExpressionType()) {
							continue;
						}
					}

					struct = dataItem.getStructure();
					if (struct != null && struct.equals(structureType)) {
						dataItemNames.put(dataItem.getLabel(), dataItem.getID());
					}
				}
			}
		}
		return dataItemNames;
	}

	private static Map getDataItemNames(List dataItems, StructureOfDataItem structureType) throws InvalidIDException {
		return getDataItemNames(dataItems, structureType, null);
	}

	/**
	 * OLAPDataItemNames. Creates a Map of object pairs. Each pair has a data
	 * item name key and an associated data item id. Only the dimension,
	 * hierarchy, or level data item names will be included.
	 */
	public static Map OLAPDataItemNames(BusinessQuery dataModel) throws InvalidIDException {
		return OLAPDataItemNames(dataModel, null);
	}

	/**
	 * OLAPDataItemNames. Creates a Map of object pairs. Each pair has a data
	 * item name key and an associated data item id. Only the dimension,
	 * hierarchy, or level data item names will be included and can be possibly
	 * filtered based on data item action type. If an action type is passed,
	 * the data items are included only if the dimension, hierarchy, or level
	 * supports that action. Note: structures STRUCTURE_DIMENSION etc. are
	 * optional properties of a data item, so only data items which have
	 * assigned structures are retrieved.
	 */
	public static Map OLAPDataItemNames(BusinessQuery dataModel, DataItemActionType actionType)
			throws InvalidIDException {
		// Only dimension, hierarchy and level items are kept. Duplicate labels overwrite earlier
		// entries.
		Map dataItemNames = new HashMap();

		if (dataModel != null) {
			// Throws NullPointerException if the query has no result items list.
			List dataItems = dataModel.getResultItems();
			Iterator iterator = dataItems.iterator();
			DataItem dataItem = null;
			StructureOfDataItem struct = null;
			String dataItemID = null;
			String dataItemLabel = null;

			while (iterator.hasNext()) {
				dataItem = (DataItem) iterator.next();

				if (dataItem != null) {
					struct = dataItem.getStructure();
					if (struct != null
							&& (struct.equals(StructureOfDataItem.STRUCTURE_DIMENSION)
									|| struct.equals(StructureOfDataItem.STRUCTURE_HIERARCHY) || struct
									.equals(StructureOfDataItem.STRUCTURE_LEVEL))) {
						if (actionType != null) {
							if (dataItem.isActionSupported(actionType)) {
								dataItemID = dataItem.getID();
								dataItemLabel = dataItem.getLabel();
								dataItemNames.put(dataItemLabel, dataItemID);
							}
						} else {
							dataItemID = dataItem.getID();
							dataItemLabel = dataItem.getLabel();
							dataItemNames.put(dataItemLabel, dataItemID);
						}
					}
				}
			}
		}
		return dataItemNames;
	}

	/**
	 * Method getMeasureLabel.
	 * 
	 * @param dataModel BusinessModel
	 * @param measureUniqueName String
	 * @return String
	 */
	public static String getMeasureLabel(BusinessModel dataModel, String measureUniqueName) {
		// Returns the label of the first measure item whose unique name matches, ignoring case, or
		// null if none does. Items whose name lookup fails are skipped.
		String label = null;
		if (dataModel != null && measureUniqueName != null) {
			List dataItems = dataModel.getObjects(1,
					dataItemClass == null ? (dataItemClass = loadClass("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass);
			Iterator iterator = dataItems.iterator();
			DataItem dataItem = null;
			com.ralnoro.iquery.metadata.expr.ExpressionInterface expr = null;
			StructureOfDataItem struct = null;

			while (iterator.hasNext()) {
				dataItem = (DataItem) iterator.next();

				if (dataItem != null) {
					struct = dataItem.getStructure();
					if (struct != null && struct.equals(StructureOfDataItem.STRUCTURE_MEASURE)) {
						expr = dataItem.getExpression();
						if (expr != null && expr instanceof Measure) {
							try {
								if (measureUniqueName.equalsIgnoreCase(((Measure) expr).getMeasureUniqueName())) {
									label = dataItem.getLabel();
									break;
								}
							} catch (MetadataException me) {
								// ignore
							}
						}
					}
				}
			}
		}
		return label;
	}

	/**
	 * True if at least one candidate item supports STEP_RANK. Providers that are neither OLAP nor
	 * BusinessQueryAdapter always give false.
	 */
	public static boolean isRankSupported(BusinessQueryProviderInterface bqProvider) {

		boolean isRankSupported = false;

		if (bqProvider != null) {

			Map dataItemNames = null;
			BusinessQuery dataModel = bqProvider.getBusinessQuery();
			if (bqProvider instanceof OLAPDataSetInterface) {
				// OLAP provider
				try {
					dataItemNames = OLAPDataItemNames(dataModel);
				} catch (InvalidIDException iide) {
				}
			} else if (bqProvider instanceof BusinessQueryAdapter) {
				// relational provider
				try {
					// Relational candidates are column items with expression type 2, the same
					// filter rankableColumnNames uses.
					dataItemNames = dataItemNames(dataModel, StructureOfDataItem.STRUCTURE_COLUMN, new Integer(
							2));
				} catch (InvalidIDException iide) {
				}
			}
			if (dataItemNames != null) {
				// getDataItemsMap returns null for a null list, and containsKey on it would then
				// throw.
				Map dataItems = getDataItemsMap(dataModel.getResultItems());

				Iterator dataItemIds = dataItemNames.values().iterator();
				String dataItemId = null;
				DataItem dataItem = null;
				while (dataItemIds.hasNext()) {
					dataItemId = (String) dataItemIds.next();
					if (dataItems.containsKey(dataItemId)) {
						dataItem = (DataItem) dataItems.get(dataItemId);
						if (dataItem != null && dataItem.isActionSupported(DataItemActionType.STEP_RANK)) {
							isRankSupported = true;
							break;
						}
					}
				}
			}
		}
		return isRankSupported;
	}

	/**
	 * Index of result items by ID. Items whose ID lookup fails are left out. Null input gives
	 * null, not an empty map.
	 */
	private static Map getDataItemsMap(List dataItemsList) {

		Map dataItemsMap = null;

		if (dataItemsList != null) {

			dataItemsMap = new HashMap();
			Iterator dataItems = dataItemsList.iterator();
			String dataItemId = null;
			DataItem dataItem = null;
			while (dataItems.hasNext()) {
				dataItem = (DataItem) dataItems.next();
				if (dataItem != null) {
					try {
						dataItemId = dataItem.getID();
						dataItemsMap.put(dataItemId, dataItem);
					} catch (InvalidIDException iide) {
					}
				}
			}
		}
		return dataItemsMap;
	}

	/**
	 * Null IDs or a null query give null. Otherwise the result maps each rank-enabled item's label
	 * to its ID, and IDs not found among the result items are skipped.
	 */
	public static Map getRankEnabledDataItemNames(Collection dataItemIds, BusinessQuery dataModel) {
		Map rankEnabledDataItemNames = null;
		Map dataItemsMap = null;

		if (dataItemIds != null && dataModel != null) {

			dataItemsMap = getDataItemsMap(dataModel.getResultItems());
			rankEnabledDataItemNames = new HashMap();

			Iterator ids = dataItemIds.iterator();
			String id = null;
			DataItem dataItem = null;

			while (ids.hasNext()) {
				id = (String) ids.next();
				if (dataItemsMap.containsKey(id)) {
					dataItem = (DataItem) dataItemsMap.get(id);
					if (dataItem != null && dataItem.isActionSupported(DataItemActionType.STEP_RANK)) {
						rankEnabledDataItemNames.put(dataItem.getLabel(), id);
					}
				}
			}
		}

		return rankEnabledDataItemNames;
	}
	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
