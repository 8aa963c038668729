/*
 * Builds the tree models and direction arrays that an OLAP sort selector adapter needs, reading
 * them from the business query behind a data set. getAdapter finds the row and column axes, then
 * fills two groups of models. The cell-value models get one node per axis, holding at most one
 * item whose label comes from getNameOfSortedItem. The level-label models split data items into
 * available and sorted trees under row and column nodes through addDataItem. getDisplayedName
 * turns member unique names into display names through database metadata.
 */
package com.ralnoro.dataselectors.sort;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.embedded.OLAPDataSet;
import com.ralnoro.dataselectors.filters.OLAPMemberDeferredRetrievalTreeNode;
import com.ralnoro.dataselectors.filters.OLAPMemberTreeNode;
import com.ralnoro.swing.visuals.dataselectors.sort.SortedItem;
import com.ralnoro.util.SortDirectionInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Constructs the models used by the OLAP sort selector.
 */
public class OLAPSortSelectorModelFactory implements SortDirectionInterface{
	
	/**
	 * Key prefix passed with every resource lookup below, alongside suffixes such as root.txt,
	 * rows.txt and columns.txt.
	 */
	public static final String RB_KEY = "OLAPSortSelectorModelFactory.";

	/**
	 * Creates an OLAPSortSelectorAdapter filled with the sort models
	 * for the given data set.
	 * 
	 * @param model The OLAPDataSetInterface to construct for.
	 * @return A new OLAPSortSelectorAdapter.
	 */
	public static OLAPSortSelectorInterface getAdapter(OLAPDataSetInterface model) {
		OLAPSortSelectorAdapter adapter = new OLAPSortSelectorAdapter();
		// A null model skips all filling, so the caller gets an adapter with no models set.
		if (model != null) {
			try {
				// Models that do not provide a business query return the empty adapter through the
				// else branch below.
				if (model instanceof BusinessQueryProviderInterface) {
					BusinessQuery businessQuery = 
						((BusinessQueryProviderInterface)model).getBusinessQuery();
					// Axis number 1 is taken as the row axis and 0 as the column axis, and any
					// other axis is ignored; either may stay null, which skips that axis's
					// cell-value node.
					AxisInterface[] axes = 
						model.getResultSetMetadata().getAxes(0, -1);
					AxisInterface rowAxis = null, columnAxis = null;
					for (int i = 0; i < axes.length; i++) {
						if (axes[i].getAxisNumber() == 1) {
							rowAxis = axes[i];
						} else if (axes[i].getAxisNumber() == 0) {
							columnAxis = axes[i];
						}
					}
					//Cell Values
					if (businessQuery.isActionSupported(BusinessQueryActionType.SORT_ASCENDING) &&
						businessQuery.isActionSupported(BusinessQueryActionType.SORT_DESCENDING) &&
						businessQuery.isActionSupported(BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING) &&
						businessQuery.isActionSupported(BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING)) {
						// The cell-value models are built only when all four sort actions are
						// supported; otherwise the adapter's cell-value setters are never called.
						DefaultTreeModel availableCellValueItems =
							new DefaultTreeModel(new OLAPMemberDeferredRetrievalTreeNode(model, new int[] { 1, 0 }, true));
						adapter.setAvailableCellValueItems(availableCellValueItems);					
				
						// The pairing is crossed on purpose here: the row axis node uses the
						// COLUMN role's criteria and direction, and the column axis node uses the
						// ROW role's.
						List rowCellsSorted = businessQuery.getSortCriteria(Role.COLUMN);
						List columnCellsSorted = businessQuery.getSortCriteria(Role.ROW);
						// Stays true unless either axis uses a plain ascending or descending sort;
						// hierarchical sorts and SORT_NONE leave it unchanged.
						boolean cellValueHier = true;
						DefaultMutableTreeNode cellSortedRoot = 
							new DefaultMutableTreeNode(RB.getStringResource(RB_KEY, "root.txt"));
						DefaultTreeModel cellSorted = new DefaultTreeModel(cellSortedRoot);
						cellSorted.setAsksAllowsChildren(false);
						List cellValueDirections = new ArrayList();
						if (rowAxis != null) {
							DefaultMutableTreeNode cellSortedRowNode = 
								new OLAPMemberTreeNode(rowAxis);
							int size = rowCellsSorted.size();
							
							// Direction 0 means ascending and 1 descending. SORT_NONE adds
							// nothing, so cellValueDirections ends with zero, one or two entries,
							// row first.
							int dir = 0;
							BusinessQueryActionType sortDirection = businessQuery.getSortDirection(Role.COLUMN);
							if (sortDirection == BusinessQueryActionType.SORT_ASCENDING) {
								cellValueHier = false; dir = 0; cellValueDirections.add(new Integer(0));
							} else if (sortDirection == BusinessQueryActionType.SORT_DESCENDING) {
								cellValueHier = false; dir = 1; cellValueDirections.add(new Integer(1));
							} else if (sortDirection == BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING) {
								dir = 0; cellValueDirections.add(new Integer(0));
							} else if (sortDirection == BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING) {
								dir = 1; cellValueDirections.add(new Integer(1));
							}
							// Only a real sort with at least one criterion adds a child; all
							// criteria collapse into a single SortedItem with one joined name and
							// one id list.
							if (sortDirection != BusinessQueryActionType.SORT_NONE && rowCellsSorted != null && size > 0) {
								String name = null;
								List id = new ArrayList();
								name = getNameOfSortedItem(rowCellsSorted, id, model, businessQuery);
								cellSortedRowNode.add(new DefaultMutableTreeNode(new SortedItem(name, dir, id, 2)));
							}
							cellSortedRoot.add(cellSortedRowNode);
						}
						if (columnAxis != null) {
							DefaultMutableTreeNode cellSortedColumnNode = 
								new OLAPMemberTreeNode(columnAxis);
							int size = columnCellsSorted.size();
							
							int dir = 0;
							BusinessQueryActionType sortDirection = businessQuery.getSortDirection(Role.ROW);
							if (sortDirection == BusinessQueryActionType.SORT_ASCENDING) {
								cellValueHier = false; dir = 0; cellValueDirections.add(new Integer(0));
							} else if (sortDirection == BusinessQueryActionType.SORT_DESCENDING) {
								cellValueHier = false; dir = 1; cellValueDirections.add(new Integer(1));
							} else if (sortDirection == BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING) {
								dir = 0; cellValueDirections.add(new Integer(0));
							} else if (sortDirection == BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING) {
								dir = 1; cellValueDirections.add(new Integer(1));
							}
							if (sortDirection != BusinessQueryActionType.SORT_NONE && columnCellsSorted != null && size > 0) {
								String name = null;
								List id = new ArrayList();
								name = getNameOfSortedItem(columnCellsSorted, id, model, businessQuery);
								cellSortedColumnNode.add(new DefaultMutableTreeNode(new SortedItem(name, dir, id, 1)));
							}
							cellSortedRoot.add(cellSortedColumnNode);
						}
						// Example: the row side is ascending and the column side is hierarchical
						// descending, which gives [0, 1] with cellValueHier false.
						int[] sortedCellValueDirections = new int[cellValueDirections.size()];
						for (int i = 0; i < sortedCellValueDirections.length; i++) {
							sortedCellValueDirections[i] = ((Integer)cellValueDirections.get(i)).intValue(); 
						}
						adapter.setCellValueHierarchicalSort(cellValueHier);
						adapter.setSortedCellValueDirections(sortedCellValueDirections);
						adapter.setSortedCellValueItems(cellSorted);
					}

					//Level Labels
					//rows and columns axis 
					List items = businessQuery.getResultItems(Role.COLUMN);
					// Column-role items come first and row-role items are appended; the loop below
					// walks backwards, so row items are handled first, last to first.
					items.addAll(businessQuery.getResultItems(Role.ROW));
					DefaultMutableTreeNode availRoot = 
						new DefaultMutableTreeNode(RB.getStringResource(RB_KEY, "root.txt"));
					DefaultTreeModel avail = new DefaultTreeModel(availRoot);
					// With asksAllowsChildren false, Swing treats a node as a leaf whenever it has
					// no children, so empty Rows/Columns nodes show as leaves.
					avail.setAsksAllowsChildren(false);
					DefaultMutableTreeNode availRowNode = 
						new DefaultMutableTreeNode(RB.getStringResource(RB_KEY, "rows.txt"));
					DefaultMutableTreeNode availColumnNode = 
						new DefaultMutableTreeNode(RB.getStringResource(RB_KEY, "columns.txt"));
					availRoot.add(availRowNode);
					availRoot.add(availColumnNode);
					DefaultMutableTreeNode sortRoot = 
						new DefaultMutableTreeNode(RB.getStringResource(RB_KEY, "root.txt"));
					DefaultTreeModel sorted = new DefaultTreeModel(sortRoot);
					sorted.setAsksAllowsChildren(false);
					DefaultMutableTreeNode sortRowNode =
						new DefaultMutableTreeNode(RB.getStringResource(RB_KEY, "rows.txt"));
					DefaultMutableTreeNode sortColumnNode = 
						new DefaultMutableTreeNode(RB.getStringResource(RB_KEY, "columns.txt"));
					sortRoot.add(sortRowNode);
					sortRoot.add(sortColumnNode);
					List directions = new ArrayList();
					boolean hier = true;
					String[] rowDims = null, colDims = null;
					// These are declared outside the loop, so an item whose role is neither ROW
					// nor COLUMN keeps the previous item's target node, dimensions and axis.
					MutableTreeNode node = null;
					String[] dimensions = null;
					AxisInterface axis = null;
					if (rowAxis != null ) rowDims = rowAxis.getDimensionNames();
					if (columnAxis != null ) colDims = columnAxis.getDimensionNames();
					for (int i=items.size() - 1; i >= 0; i--) {
						DataItem di = (DataItem)items.get(i);
						
						// Measures, and items that cannot be sorted both ascending and descending,
						// are left out of both trees.
						if (di.isActionSupported(DataItemActionType.SORT_ASCENDING) &&
							di.isActionSupported(DataItemActionType.SORT_DESCENDING) &&
							di.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE){
		
							
							Role role = businessQuery.getResultItemRole(di);
							DataItemActionType sortDirection = di.getSortDirection();
							String dimName = BusinessQueryOLAPUtil.getDimensionName(businessQuery.getBusinessModel(), di); 
							boolean ascending = true;
							//Figure out where to insert sort item based on the item's role.
			
							if (role == Role.ROW) {
								// Unsorted items go to the available tree and sorted items to the
								// sorted tree, each under the node for its role.
								if (sortDirection == DataItemActionType.SORT_NONE) {
									node = availRowNode;
								} else {
									node = sortRowNode;
								}
								 
								dimensions = rowDims;
								axis = rowAxis;
							} else if (role == Role.COLUMN) {
								if (sortDirection == DataItemActionType.SORT_NONE) {
									node = availColumnNode;
								} else {
									node = sortColumnNode;
								}
								dimensions = colDims;
								axis = columnAxis; 
							}
							// Directions are recorded only for sorted items, in loop order. An
							// unsorted item keeps ascending true and is inserted with direction 0.
							if (sortDirection == DataItemActionType.SORT_ASCENDING) {
								hier = false; ascending = true; directions.add(new Integer(0));
							} else if (sortDirection == DataItemActionType.SORT_DESCENDING) {
								hier = false; ascending = false; directions.add(new Integer(1));
							} else if (sortDirection == DataItemActionType.SORT_HIERARCHICAL_ASCENDING) {
								directions.add(new Integer(0)); ascending = true;
							} else if (sortDirection == DataItemActionType.SORT_HIERARCHICAL_DESCENDING) {
								directions.add(new Integer(1)); ascending = false;
							}
							addDataItem(node, dimensions, dimName, axis, ascending ? 0 : 1, di);
						}
					}
					
					// The array mirrors the order in which sorted items were met. That order
					// interleaves rows and columns in reverse result-item order, not grouped by
					// tree node.
					int[] sortedDirections = new int[directions.size()];
					for (int i = 0; i < sortedDirections.length; i++) {
						sortedDirections[i] = ((Integer)directions.get(i)).intValue();
					}
					adapter.setAvailableLevelLabelItems(avail);
					adapter.setSortedLevelLabelItems(sorted);
					adapter.setSortedLevelLabelDirections(sortedDirections);
					// True only if no sorted item used a plain ascending or descending sort.
					adapter.setLevelLabelHierarchicalSort(hier);
				} else {
					return adapter;
				}
			} catch (OLAPException ex) {
				// Failures are printed and swallowed; the adapter is still returned with whatever
				// setters ran before the exception.
				ex.printStackTrace();
			} catch (MetadataException ex) {
				ex.printStackTrace();
			}
		}
		return adapter;
	}
	
	/**
	 * Builds the label from the axis headers at every position whose dimension name matches,
	 * joined with "-". Example: dimensions [Time, Product, Time] with headers [Year, Brand,
	 * Quarter] and dimensionName Time give "Year-Quarter". With no match the item's own label is
	 * used. The item is appended as the node's last child and does not allow children.
	 */
	private static void addDataItem(MutableTreeNode node, 
							String[] dimensions, 
							String dimensionName, 
							AxisInterface axis, 
							int direction,
							DataItem dataItem) throws OLAPException, MetadataException {
		String displayLabel = null;
		for (int j = 0; j < dimensions.length; j++) {
			
			if (dimensionName.equals(dimensions[j])){
										
				if (displayLabel == null) {
					displayLabel = axis.getAxisHeaders()[j];
				} else {
					displayLabel = 
						new StringBuffer().append(displayLabel).append("-").append(axis.getAxisHeaders()[j]).toString();
				}
			}
		}
		if (displayLabel == null) {
			displayLabel = dataItem.getLabel();
		}
		node.insert(new DefaultMutableTreeNode(new SortedItem(displayLabel, direction, dataItem.getID()), false), node.getChildCount());
	}
	
	/**
	 * Returns null for a null model, an embedded OLAPDataSet, null metadata, no matching member,
	 * or an OLAPException, which is swallowed.
	 */
	public static String getDisplayedName(String uniqueName, OLAPDataSetInterface model){
		String label = null;
		 if(model != null && !(model instanceof OLAPDataSet)){
	 		try{	
	 			MetadataInterface metadata = model.getDatabaseMetadata();
	 			if(metadata != null){
					Filter filter = new Filter();
					filter.setTreeOperator(Filter.SELF_TREE_OPERATOR);
			 		filter.setUniqueMemberName(uniqueName);
					// The filter asks for the member with this unique name under the self tree
					// operator; if several come back, the last one's trimmed name wins.
					MemberInterface[] members = metadata.getMembers(filter, 0 ,-1);
					for(int i = 0 ; i < members.length ; ++i){
						label = members[i].getName().trim();
					}
			 	}
		 	}catch(OLAPException e){}
	 	}
	 	return label;
	}
	
	 /**
     * Get the label of the sorted item.
     * @param list the sort criteria
     * @return the sorted item label   
     */
    private static String getNameOfSortedItem(List list, List id, OLAPDataSetInterface model, BusinessQuery businessQuery){
		// Each criterion is either an Object[] of parts or a single value. A String is resolved
		// through getDisplayedName and added to id as is, and a DataItem adds its label and ID.
		// Every part's name is joined with ".". Example: criteria [[u1, item labelled Sales]]
		// where u1 displays as North give "North.Sales" and id [u1, salesID].
		String name = null;
		try{
			int size = list.size();
			for(int i=0; i<size; i++){
				Object obj = list.get(i); 
				if(obj != null && obj instanceof Object[] && ((Object[])obj).length != 0){
					Object[] array = 	(Object[])obj;
					for(int j=0; j<array.length; j++){
						Object obj2 = null;
						obj2 = array[j];
						String dn = null;
						if(obj2 instanceof String) {
							dn = getDisplayedName((String)obj2, model);
							// The id list is filled in step with the name parts, so the caller's
							// list ends in the same order as the joined name.
							id.add(obj2);
						} else if (obj2 instanceof DataItem) {
							dn = ((DataItem)obj2).getLabel();
							id.add(((DataItem)obj2).getID());
						}
						if(name == null)
							name = dn;
						else
							name = new StringBuffer().append(name).append(".").append(dn).toString();
					}
				}else if(obj != null){
					String dn = null;
						
						if(obj instanceof String) {						
							dn = getDisplayedName((String)obj, model);
							id.add(obj);
						} else if (obj instanceof DataItem) {
							dn = ((DataItem)obj).getLabel();
							id.add(((DataItem)obj).getID());
						}
					if(name == null)
						name = dn;
					else
						name = new StringBuffer().append(name).append(".").append(dn).toString();
				
				}
			}
		}catch(MetadataException ex){
		
		}
		// A MetadataException from a DataItem stops the walk, and the name built up to that point
		// is returned, or null if nothing was built.
		return name;
	}            
}
