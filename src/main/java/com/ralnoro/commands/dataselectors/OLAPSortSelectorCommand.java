/*
 * Applies the sort choices made in an OLAP sort selector to the model's business query and then
 * refreshes the query. show builds a sort adapter from the model and hands it to the selector.
 * commit later reads the adapter's sorted and available level labels and its sorted cell values,
 * and writes them back as data item sort directions and as row and column sort criteria. The two
 * private mapping methods turn the adapter's integer directions into action types.
 * getCommandStatus checks whether the query or any of its result items supports a sort action.
 */
package com.ralnoro.commands.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.commands.ContentsChangedInterface;
import com.ralnoro.dataselectors.sort.OLAPSortSelectorInterface;
import com.ralnoro.dataselectors.sort.OLAPSortSelectorModelFactory;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.dataselectors.sort.SortedItem;
import com.ralnoro.util.PreorderTreeModelIterator;
import com.ralnoro.util.SortDirectionInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * The level-label and cell-value array and hierarchy fields are only stored and returned by their
 * accessors. The swing flag decides whether commit first passes the adapter to
 * updateSortAdapterWithJSPChanges.
 */
public class OLAPSortSelectorCommand extends BaseSelectorCommand
		implements SortDirectionInterface, ContentsChangedInterface, CommandStatusInterface {
	private static boolean debug = true;
	protected boolean swing;

// Sort specific sort types
	public static final int HIERARCHICAL_ASCENDING = 3;
	public static final int HIERARCHICAL_DESCENDING = 4;

	/**
	 * Assigned in show and read in commit, so show must run before commit. If it has not, the null
	 * adapter throws inside commit's try block, and no sort is applied.
	 */
	private OLAPSortSelectorInterface sortAdapter;
	private String[] llSortedItems;
	private String[] llSortedDirections;
	private String llSortHierarchy;
	private String[] cvSortedItems;
	private String[] cvSortedDirections;
	private String cvSortHierarchy;
/** Creates a new instance of OLAPSortSelectorCommand */
public OLAPSortSelectorCommand() {
	this("");
}

public OLAPSortSelectorCommand(String name) {
	super(name);
	eventInfo = new HashMap(2);
}

public OLAPSortSelectorCommand(String name, boolean swing) {
	super(name);
	setSwing(swing);
	eventInfo = new HashMap(2);
}

public OLAPSortSelectorCommand(String name, String actionClass) {
	this(name);
	this.actionClass = actionClass;
	eventInfo = new HashMap(2);
}

/**
 * This method is the default method for the command. It will be called overriding the BaseSelectorCommand
 * version.
 *
 * @param object      Prior to the show method call, may be null.
 * @see com.ralnoro.commands.dataselectors.BaseSelectorCommand#show(java.lang.Object)
 */
protected void show(Object object) {
	// The model is cast to OLAPDataSetInterface here, so a model of any other type fails before
	// the selector or the base show is reached.
	sortAdapter = OLAPSortSelectorModelFactory.getAdapter((OLAPDataSetInterface)getModel());
	selector.setSelectorModel(sortAdapter);
	super.show(object);
}

/**
 * This method is the default method for the command. It will be called overriding the BaseSelectorCommand
 * version.
 *
 * @param object      passed on to the BaseSelectorCommand commit.
 * @see com.ralnoro.commands.dataselectors.BaseSelectorCommand#commit(java.lang.Object)
 */
protected void commit(Object object) throws IOException {
	try {
		// Nothing is applied unless the model provides a business query. Any exception thrown
		// below is printed and swallowed, so super.commit still runs.
		if (model instanceof BusinessQueryProviderInterface) {
			BusinessQuery businessQuery =((BusinessQueryProviderInterface)model).getBusinessQuery();
// if not using swing, then need to use the incoming parameters
			if (!swing) {
				updateSortAdapterWithJSPChanges(sortAdapter);
			}
			TreeModel sortedLabels = sortAdapter.getSortedLevelLabelItems();
			int[] sortedLabelDirections = sortAdapter.getSortedLevelLabelDirections();
			boolean levelLabelHier = sortAdapter.isLevelLabelHierarchicalSort();
// Now need to loop through the sort items and set there names into a list to be passed to the model
// and use the associated directions
			List itemList = new ArrayList();
			Iterator iterator = new PreorderTreeModelIterator(sortedLabels);
			// i counts only SortedItem nodes, in preorder, so sortedLabelDirections must be
			// parallel to that order. For example, the second SortedItem reads
			// sortedLabelDirections[1], however many other tree nodes come before it.
			int i = 0;
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj instanceof DefaultMutableTreeNode) {
					obj = ((DefaultMutableTreeNode)obj).getUserObject();
				}
				if (obj instanceof SortedItem) {
					String id = (String)((SortedItem)obj).getID();
					DataItem di = (DataItem)businessQuery.getBusinessModel().getBusinessItemByID(id);
					// The array must be at least as long as the number of sorted items. A shorter
					// array throws, and the general catch leaves the remaining labels without a
					// sort.
					di.setSortDirection(getCurrentDataItemSortType(sortedLabelDirections[i], levelLabelHier));
					itemList.add(di);
					i++;
				}
			}
// and now unsort all the other level labels
			TreeModel availableLabels = sortAdapter.getAvailableLevelLabelItems();
			iterator = new PreorderTreeModelIterator(availableLabels);
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj instanceof DefaultMutableTreeNode) {
					obj = ((DefaultMutableTreeNode)obj).getUserObject();
				}
				if (obj instanceof SortedItem) {
					String id = (String)((SortedItem)obj).getID();
					DataItem di = (DataItem)businessQuery.getBusinessModel().getBusinessItemByID(id);
					di.setSortDirection(DataItemActionType.SORT_NONE);
				}
			}
// Now need to loop through the cell value items and set there names into a list to be passed to the
// model and use the associated directions

		 	TreeModel sortedCellValues = sortAdapter.getSortedCellValueItems();
			iterator = new PreorderTreeModelIterator(sortedCellValues);
			// Here i counts every SortedItem, including those whose ID is not a List. This keeps
			// sortedCellDirections aligned by position even for items that add no criteria.
			i = 0;
			Role sortRole = null;
			int[] sortedCellDirections = sortAdapter.getSortedCellValueDirections();
			boolean cellValueHier = sortAdapter.isCellValueHierarchicalSort();
			List rowList = new ArrayList();
			List columnList = new ArrayList();
			Object id;
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj instanceof DefaultMutableTreeNode) {
					obj = ((DefaultMutableTreeNode)obj).getUserObject();
				}
				if (obj instanceof SortedItem) {
					id = ((SortedItem)obj).getID();
					if (id instanceof List) {
						List idList = (List) id;
						List list = columnList;
						// A role of 2 selects the column list and a role of 1 the row list. Any
						// other value keeps the column list and leaves sortRole as the previous
						// item set it, which is null for the first item.
						if (((SortedItem)obj).getRole() == 2) {
							sortRole = Role.COLUMN;
							list = columnList;
						} else if (((SortedItem)obj).getRole() == 1) {
							sortRole = Role.ROW;
							list = rowList;
						}
						int size = idList.size();
						for (int j = 0; j < size; j++) {
							Object element = idList.get(j);
							// The lookup runs in up to three steps, stopping at the first match:
							// findDataItem with mode 2, then the business model by ID, then a name
							// search through the result set's tuple elements. Elements that are
							// not strings, or models that are not OLAP data sets, are added
							// unchanged.
							if (element instanceof String &&
								model instanceof OLAPDataSetInterface) {
								DataItem di = BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery,
										(OLAPDataSetInterface)model, element, 2);
// next see if the element is a data item ID, if so need to convert it to a data item.
								if(di == null) {
									di = (DataItem)businessQuery.getBusinessModel()
											.getBusinessItemByID((String)element);
								}
// otherwise look for a tuple element with that name and convert it to a data item
								if (di == null) {
									TupleInterface[] tuples = null;
									OLAPDataSetInterface olapModel = (OLAPDataSetInterface)model;
									// The ROW role searches axis 0 and every other role searches
									// axis 1. The same axis choice decides which list the element
									// goes into.
									if (sortRole == Role.ROW) {
										tuples = olapModel.getResultSetMetadata().getTuples(0, -12, -18);
									} else {
										tuples = olapModel.getResultSetMetadata().getTuples(1, -12, -18);
									}
									if (tuples != null) {
										// Both loops stop as soon as di is found, so the first
										// tuple element whose name equals the string wins.
										for (int m = 0; m < tuples.length && di == null; m++) {
											TupleElementInterface[] elements = tuples[m].getElements(0, -1);
											if (elements != null) {
												for (int n = 0; n < elements.length && di == null; n++) {
													String name = elements[n].getName();
													if (element.equals(name)) {
														di = BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery,
																(OLAPDataSetInterface)model, elements[n], 1);
													}
												}
											}
										}
									}
								}
								// Only measures are added as DataItem objects. When nothing
								// resolves, or the item is not a measure, the original string is
								// added instead.
								if (di != null &&
										di.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE) {
									list.add(di);
								} else {
									list.add(element);
								}
							} else {
								list.add(element);
							}
						}
						// The direction is set once for each list-ID item, using that item's own
						// role and its direction at position i.
						businessQuery.setSortDirection(getCurrentBusinessQuerySortType(sortedCellDirections[i], cellValueHier),
								sortRole);
					}
					i++;
				}
			}
			// Both roles are always set, even with empty lists, so a role with no sorted cell
			// values gets its criteria replaced by an empty list.
			businessQuery.setSortCriteria(rowList, Role.ROW);
			businessQuery.setSortCriteria(columnList, Role.COLUMN);
			executeQuery(businessQuery);
		}
	} catch (Exception oe) {
	   oe.printStackTrace();
	}
	super.commit(object);
}

/**
 * Any failure, including a model that cannot refresh a business query, is printed and rethrown as
 * an OLAPException. commit catches that exception as well.
 */
private void executeQuery(BusinessQuery domain) throws OLAPException {
	try {
		if (model instanceof BusinessQueryProviderInterface) {
// Call the method on the model to refresh the data.
			((BusinessQueryProviderInterface)model).refreshBusinessQuery(domain);
			// These assignments run only after a successful refresh. They mark the contents as
			// changed, with the model as the event source and no extra event information.
			contentsChanged = true;
			eventInfo.clear();
			eventSource = model;
		} else {
			throw new IllegalStateException();
		}
	} catch (Exception e) {
		e.printStackTrace();
		throw new OLAPException();
	}
}

/**
 * Code 0 gives ascending and code 1 gives descending, each in its hierarchical form when hier is
 * true. Codes 2 and any unknown code give SORT_NONE. For example, sortType 1 with hier true
 * returns SORT_HIERARCHICAL_DESCENDING.
 */
private DataItemActionType getCurrentDataItemSortType(int sortType, boolean hier) {
	DataItemActionType currentSortType;
	switch (sortType) {
		case 0:
			if (hier) {
				currentSortType = DataItemActionType.SORT_HIERARCHICAL_ASCENDING;
			} else {
				currentSortType = DataItemActionType.SORT_ASCENDING;
			}
			break;
		case 1:
			if (hier) {
				currentSortType = DataItemActionType.SORT_HIERARCHICAL_DESCENDING;
			} else {
				currentSortType = DataItemActionType.SORT_DESCENDING;
			}
			break;
		case 2:
			currentSortType = DataItemActionType.SORT_NONE;
			break;
		case HIERARCHICAL_ASCENDING:
			currentSortType = DataItemActionType.SORT_HIERARCHICAL_ASCENDING;
			break;
		case HIERARCHICAL_DESCENDING:
			currentSortType = DataItemActionType.SORT_HIERARCHICAL_DESCENDING;
			break;
		default:
			currentSortType = DataItemActionType.SORT_NONE;
			break;
	}
	return currentSortType;
}

/**
 * Uses the same code mapping as getCurrentDataItemSortType, but yields BusinessQueryActionType
 * values for query-level cell value sorting.
 */
private BusinessQueryActionType getCurrentBusinessQuerySortType(int sortType, boolean hier) {
	BusinessQueryActionType currentSortType;
	switch (sortType) {
		case 0:
			if (hier) {
				currentSortType = BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING;
			} else {
				currentSortType = BusinessQueryActionType.SORT_ASCENDING;
			}
			break;
		case 1:
			if (hier) {
				currentSortType = BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING;
			} else {
				currentSortType = BusinessQueryActionType.SORT_DESCENDING;
			}
			break;
		case 2:
			currentSortType = BusinessQueryActionType.SORT_NONE;
			break;
		case HIERARCHICAL_ASCENDING:
			currentSortType = BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING;
			break;
		case HIERARCHICAL_DESCENDING:
			currentSortType = BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING;
			break;
		default:
			currentSortType = BusinessQueryActionType.SORT_NONE;
			break;
	}
	return currentSortType;
}

/**
 * This method is the default method for the command. It will be called by the
 * ActionSupportFilterInterface to determine if the action should be enabled or disabled.
 *
 * @return Integer status flag for the filter to return.
 * @see     com.ralnoro.actionprovider.CommandStatusInterface
 */
public int getCommandStatus(ActionSupportFilter filter) {
	// The model is read from the filter's "model" attribute, not from this command's model field.
	Object model = filter.getAttribute("model");
	if (model instanceof BusinessQueryProviderInterface) {
		BusinessQuery businessQuery =((BusinessQueryProviderInterface)model).getBusinessQuery();
		// Returns 0 as soon as the query supports any sort action. Otherwise it scans the column
		// and then the row result items and returns 0 on the first item that supports one. In
		// every other case, including a model that is not a query provider or a MetadataException,
		// it returns 4.
		if (businessQuery.isActionSupported(BusinessQueryActionType.SORT_NONE)
				|| businessQuery.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)
				|| businessQuery.isActionSupported(BusinessQueryActionType.SORT_ASCENDING)
				|| businessQuery.isActionSupported(BusinessQueryActionType.SORT_DESCENDING)
				|| businessQuery.isActionSupported(BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING)
				|| businessQuery.isActionSupported(BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING)) {
			return 0;
		} else {
			try {
				List items = businessQuery.getResultItems(Role.COLUMN);
				// Row items are appended to the list returned for columns, so one loop covers both
				// roles.
				items.addAll(businessQuery.getResultItems(Role.ROW));
				int size = items.size();
				for (int i = 0; i < size; i++) {
					DataItem di = (DataItem)items.get(i);
					if (di.isActionSupported(DataItemActionType.SORT_NONE)
							|| di.isActionSupported(DataItemActionType.SORT_ASCENDING)
							|| di.isActionSupported(DataItemActionType.SORT_DESCENDING)
							|| di.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_ASCENDING)
							|| di.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_DESCENDING)) {
						return 0;
					}
				}
			} catch (MetadataException e) {
// Do nothing, will flow to the final return
			}
		}
	}
	return 4;
}

public void setSwing(boolean swing) {
	this.swing = swing;
}

public boolean isSwing() {
	return swing;
}

public String[] getLevelLabelSortedItems() {
	return llSortedItems;
}

public void setLevelLabelSortedItems(String[] array) {
	llSortedItems = array;
}

public String[] getLevelLabelSortedDirections() {
	return llSortedDirections;
}

public void setLevelLabelSortedDirections(String[] array) {
	llSortedDirections = array;
}

public void setLevelLabelSortHierarchy(String value) {
	llSortHierarchy = value;
}

public String getLevelLabelSortHierarchy() {
	return llSortHierarchy;
}

public String[] getCellValueSortedItems() {
	return cvSortedItems;
}

public void setCellValueSortedItems(String[] array) {
	cvSortedItems = array;
}

public String[] getCellValueSortedDirections() {
	return cvSortedDirections;
}

public void setCellValueSortedDirections(String[] array) {
	cvSortedDirections = array;
}

public void setCellValueSortHierarchy(String value) {
	cvSortHierarchy = value;
}

public String getCellValueSortHierarchy() {
	return cvSortHierarchy;
}

private void updateSortAdapterWithJSPChanges(OLAPSortSelectorInterface adapter) {
}

}
