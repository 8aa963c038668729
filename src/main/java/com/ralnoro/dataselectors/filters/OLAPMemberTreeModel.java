package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model of OLAP members that also serves as a value list: as a list it holds one value, the
 * root node, and it can turn a unique member name into the chain of tree nodes from the root down
 * to that member.
 */
public class OLAPMemberTreeModel extends DefaultTreeModel implements FilterValuesInterface, OLAPMemberTreePathFactoryInterface{

	public static String RB_KEY = "OLAPMemberTreeModel.";
	protected transient String _label;

	//cursor pointing to the next result that needs to be retrieved
	protected Collection _itemValues = null;
	protected Iterator _itemValuesIterator = null;

	protected MetadataInterface _metadata = null;
	
	
	public OLAPMemberTreeModel(OLAPMemberTreeNode root, boolean asksAllowsChildren){
		super(root, asksAllowsChildren);
		_label = RB.getStringResource(DefaultFilterValueList.RB_KEY, "ListLabel.txt");		
	}
	
	public OLAPMemberTreeModel(OLAPMemberTreeNode root){
		this(root, false);
	}
	
	/**
	 * Creates a deferred OLAP member tree model for the DataItem provided.
	 * @param dataItem Dataitem 
	 * @param metadata The metadata to use for retrieving members
	 */
	public OLAPMemberTreeModel(DataItem dataItem, MetadataInterface metadata) throws MetadataException{
		this(new OLAPMemberDeferredRetrievalTreeNode(dataItem, metadata), false);
		_metadata = metadata;
	}
	
	public OLAPMemberTreeModel(DimensionInterface dimension) throws OLAPException{
		this(new OLAPMemberDeferredRetrievalTreeNode(dimension), false);
	}
	
	/**
	 * Returns the metadata used to retrieve members.
	 * 
	 * @return MetadataInterface
	 */
	public MetadataInterface getMetadata(){
		return _metadata;		
	}
	
	public void setMetadata(MetadataInterface metadata){
		_metadata = metadata;
	}
	
	public boolean hasMoreValues(){
		return _getValueIterator().hasNext();
	}
  
	/**
	 * Retrieves values starting from the first result.  Resets the internal data pointer and then
	 * retrieves the requested number of results.
	 * 
	 * @param lThreshold the maximum number of values to return
	 * @return the requested number of values or all the values contained in the list if threshold
	 * is greater than the number of values contained in the list
	 * @throws DataRetrievalError 
	 */
	public List getFirstValues(long lThreshold) throws DataRetrievalError {
		// Clearing the cursor makes _getValueIterator start a new iterator over the same values,
		// so reading begins again at the first one.
		_itemValuesIterator = null;
        return getNextValues(lThreshold);
	}

	/**
	 * Retrieves values starting from the next closest result.  If the end of the result set
	 * is reached using retrieval the data pointer is not reset back to the first result.
	 * If the number of results returned is greater than the number of values remaining in the
	 * results then all the remaining results are returned.
	 * 
     * @param lThreshold the maximum number of values to return
     * @return the requested number of values or all the values contained in the list if threshold
     * is greater than the number of values contained in the list
	 * @throws DataRetrievalError 
	 */
	public List getNextValues(long lThreshold) throws DataRetrievalError {
		// The cursor is kept between calls, so a second call carries on where the first one
		// stopped and returns an empty list once the values run out.
		_itemValuesIterator = _getValueIterator();
		List temp = new ArrayList();
		int i = 0;
		while (_itemValuesIterator.hasNext()) {
			temp.add(_itemValuesIterator.next());
			i++;
			// A threshold of zero or less means no limit. With 0 the loop returns every remaining
			// value; with 1 it stops after one value.
			if (lThreshold > 0 && i >= lThreshold) {
				break;
			}
		}
		return temp;
	}
	
	/**
	 * 
	 * @return an interator for the values displayed in the data item value list.
	 */
	private Iterator _getValueIterator(){
		// The values are built lazily as a single-element list holding the root, so this list
		// always has exactly one value: the tree root.
		if (_itemValues == null){
			_itemValues = Collections.singletonList(getRoot());
			_itemValuesIterator = null;
		}
		if (_itemValuesIterator == null){
			_itemValuesIterator = _itemValues.iterator();
		}
		return _itemValuesIterator;

	}
	
	
	/*
	 * Overriding to clear existing values.
	 * 
	 * (non-Javadoc)
	 * @see javax.swing.tree.DefaultTreeModel#setRoot(javax.swing.tree.TreeNode)
	 */
	public void setRoot(TreeNode root){
		super.setRoot(root);
		// The cached values still refer to the old root, so clearing them makes the next read
		// rebuild the list from the new root.
		_itemValues = null;
	}
	
    /**
     * Sets the label for this list of values.
     * @param value label to identify this list of values
     * @see #getListLabel
     */     
	public void setListLabel(String value){
		_label = value;
	}
    
    /**
     * Returns the label used to identify this set of values.
     * @return Label used to identify this set of values.
     * @see #setListLabel
     */     
	public String getListLabel(){
		return _label;
	}
	
	
	public String toString(){
		return _label;
	}


	/**
	 * Sorts members from shallow levels to deep ones, so an ancestor comes before its descendants.
	 * If the depth lookup fails, the pair is treated as equal.
	 */
	private static final Comparator _levelDepthComparator = new Comparator(){
		public int compare(Object o1, Object o2){
			try {
				int l1 = ((MemberInterface) o1).getLevel().getDepth();
				int l2 = ((MemberInterface) o2).getLevel().getDepth();
				return l1-l2;
			} catch (OLAPException e) {
				e.printStackTrace();
			}
			return 0;
		}
	};
	
    /**
     * Fetches the member together with all its ancestors in the named cube and sorts them from the
     * top level down to the member. A count of -1 is passed as the upper bound on the number of
     * members returned.
     */
    public static MemberInterface[] getMemberArrayForPathNodeList(MetadataInterface metadata, String cubeName, String memberName) throws OLAPException{
    	MemberInterface[] members = null;
    	Filter filter = new Filter();
    	filter.setUniqueMemberName(memberName);
    	filter.setTreeOperator(Filter.ANCESTORS_TREE_OPERATOR | Filter.SELF_TREE_OPERATOR);
    	filter.setCubeName(cubeName);
		members = metadata.getMembers(filter, 0, -1);
		Arrays.sort(members, 0, members.length, _levelDepthComparator);
        return members;
    }
    
    /**
     * Returns the level depth of the root's first child, which is the shallowest depth shown under
     * the root. Members above that depth have no node of their own in the tree. The result is 0
     * when the root is null, the root has no children, or the child's data is neither a tuple
     * element nor a member.
     */
    private static int _getStartingDepthForPathNodeList(OLAPMemberTreeModel tree) throws OLAPException{
    	int start_depth = 0;
    	OLAPMemberTreeNode node = (OLAPMemberTreeNode) tree.getRoot();
    	if (node!=null && node.getChildCount()>0){
    		OLAPMemberTreeNode firstChild =  (OLAPMemberTreeNode) node.getChildAt(0);
			// The root node of the tree is not known to be a dimension, hierarchy or level.
			if (firstChild.getData() instanceof TupleElementInterface){
				start_depth =((TupleElementInterface) firstChild.getData()).getLevelDepth();				
			}
			else if (firstChild.getData() instanceof MemberInterface){
				start_depth = ((MemberInterface) firstChild.getData()).getLevel().getDepth();	
			}
    	}
    	return start_depth;
    }
    
    /**
     * Returns a list of <code>TreeNode</code> objects representing the nodes along a <code>memberName</code> in the <code>tree</code> 
	 * @return the list of nodes, or null if any argument is null
	 */
    public static List getTreePathNodeList(OLAPMemberTreeModel tree, MetadataInterface metadata, String cubeName, String memberName) throws FilterException{
    	// If any argument is null, the result is null rather than an empty list.
    	if (tree != null && metadata!=null && cubeName!=null && memberName!=null){
	        List list = new ArrayList();
	        OLAPMemberTreeNode node = (OLAPMemberTreeNode) tree.getRoot();
	        list.add(node);
	        // If the root itself is the requested member, the path consists of the root alone.
	        if (node.getValue().equals(memberName)){
	        	return list;
	        }
	        
	        try {
	        		MemberInterface[] members = getMemberArrayForPathNodeList(metadata, cubeName, memberName);
	        		if (node.getUserObject() instanceof DimensionInterface){
	        		}
	        		
	        		// When the root has a hierarchy child and that child has a level child, both
	        		// are appended first, so the member search begins below them.
	        		fillMissingNodes(list, node, members);
	        		getTreePathNodeList(tree, members, list);
	        		return list;
	        	}
	        	catch(OLAPException oe){
	        		throw new FilterException(oe);
	        	}
    	}
    	
    	return null;
    }
    
    private static void fillMissingNodes(List list, OLAPMemberTreeNode node, MemberInterface[] members) throws OLAPException{
		// members[0] is the shallowest member after sorting. An empty member array throws an
		// ArrayIndexOutOfBoundsException here.
		String hierarchyName = members[0].getFilter().getUniqueHierarchyName();
		String levelName = members[0].getFilter().getUniqueLevelName();     			
		String[] missing = new String[] {hierarchyName, levelName};

		for (int i = 0; i < node.getChildCount(); i++){
			OLAPMemberTreeNode child =  (OLAPMemberTreeNode) node.getChildAt(i); 
			if (hierarchyName.equals(child.getValue())){
	     		for (int j = 0; j < child.getChildCount(); j++){
	     			OLAPMemberTreeNode child2 =  (OLAPMemberTreeNode) child.getChildAt(j);
	     			if (levelName.equals(child2.getValue())){
	     				list.add(child);
	     				list.add(child2);
	     				// Only the first hierarchy/level pair that matches is added. If nothing
	     				// matches, the list is left as it was.
	     				return;
	     			}
	     		}
	         }
		}
    }

    /**
     * Appends to <code>list</code> the <code>TreeNode</code> objects along the path of <code>members</code> in the <code>tree</code>,
     * starting below the last node already in the list.
	 */
    public static void getTreePathNodeList(OLAPMemberTreeModel tree, MemberInterface[] members, List list) throws OLAPException{
    	// The search starts below the last node already in the list, so the list must not be
    	// empty.
    	OLAPMemberTreeNode node = (OLAPMemberTreeNode) list.get(list.size()-1);
        int start_depth = _getStartingDepthForPathNodeList(tree);
        
        
		for (int i = 0; i < members.length && node!=null; i++) {
			// Ancestors shallower than the tree's first displayed level are skipped, because the
			// tree has no nodes for them.
			if (members[i].getLevel().getDepth() >= start_depth) {
				String name = members[i].getUniqueName();
				Enumeration e = node.children();
				while (e.hasMoreElements()) {
					OLAPMemberTreeNode child = (OLAPMemberTreeNode) e.nextElement();
					// Matching is by unique name against child values. If a member has no matching
					// child, the loop moves on to the next member without moving down, so the path
					// may stop short of the requested member.
					if (name.equals(child.getValue())) {
						list.add(child);
						node = child;
						break;
					}
				}
			}
		}
    }
	public List getTreePathNodeList(DataItem dataItem, String memberName) throws FilterException{
		List pathList = null;
		try {
			if (dataItem != null) {
				String cubeName = BusinessQueryOLAPUtil.getCubeName(dataItem.getBusinessModel(), dataItem);
				pathList = getTreePathNodeList(cubeName, memberName);
			}
		} catch (MetadataException e) {
			throw new FilterException(e);
		}
		return pathList;
	}
	
	public List getTreePathNodeList(String cubeName, String memberName) throws FilterException{
		return getTreePathNodeList(this, _metadata, cubeName, memberName);		
	}
	
    /**
     * Returns a list of <code>TreeNode</code> objects representing the nodes along a <code>memberName</code> in the model 
	 * @return the list of nodes
	 */
    public List getTreePathNodeList(String memberName) throws FilterException{
    	String cubeName;
    	try{
    		OLAPMemberTreeNode root = (OLAPMemberTreeNode) getRoot();
    		if (root.getUserObject() instanceof DimensionInterface){
    			DimensionInterface dim = (DimensionInterface) root.getUserObject();
    			// A dimension root supplies its own metadata, which replaces any metadata set
    			// before and is used for this lookup and later ones.
    			_metadata = dim.getMetadata();
    			cubeName = dim.getCube().getName();
    		}
	        else{
	        	cubeName = _getCubeNameFromRoot();
	        }
    	}
    	catch(Exception e){
    		throw new FilterException(e);
    	}
    		
    	return getTreePathNodeList(this, _metadata, cubeName, memberName);		
    }
		
	public List getTreePathNodeList(FilterItemInterface filterItem, FilterValueInterface filterValue) throws FilterException{
		List pathList = null;
		if (filterItem != null && filterValue != null){
			try {
	        	String cubeName = _getCubeNameFromFilterItem(filterItem);
	        	String memberName = _getMemberNameFromFilterValue(filterValue);	        	

	        	pathList = getTreePathNodeList(this, _metadata, cubeName, memberName);
	        
			} catch (MetadataException e) {
				throw new FilterException(e);
			}
		}
		return pathList;
	}

	public List getTreePathNodeList(FilterValueInterface filterValue) throws FilterException{
		List pathList = null;
		if (filterValue != null){
			try {
	        	// The cube name comes from the root's DataItem. It is null for other roots, and in
	        	// that case the static lookup returns null.
	        	String cubeName = _getCubeNameFromRoot();
	        	String memberName = _getMemberNameFromFilterValue(filterValue);	        	

	        	pathList = getTreePathNodeList(this, _metadata, cubeName, memberName);
	        
			} catch (MetadataException e) {
				throw new FilterException(e);
			}
		}
		return pathList;
	}
	
	
    private String _getCubeNameFromFilterItem(FilterItemInterface filterItem) throws MetadataException{
    	if (filterItem.getItem() instanceof DataItem){
	        DataItem dataItem = (DataItem) filterItem.getItem(); 
	        return BusinessQueryOLAPUtil.getCubeName(dataItem.getBusinessModel(), dataItem);
    	}
    	return null;
    }

    private String _getCubeNameFromRoot() throws MetadataException{
		OLAPMemberTreeNode root = (OLAPMemberTreeNode) getRoot();
	    if (root.getData() instanceof DataItem){
	        DataItem dataItem = (DataItem) root.getData(); 
	        return BusinessQueryOLAPUtil.getCubeName(dataItem.getBusinessModel(), dataItem);
	    }
	    return null;
    }
    
    private String _getMemberNameFromFilterValue(FilterValueInterface filterValue){
		if (filterValue.getUnformattedValue() != null){
			return filterValue.getUnformattedValue().toString();
		}
		return null;
	}

}
