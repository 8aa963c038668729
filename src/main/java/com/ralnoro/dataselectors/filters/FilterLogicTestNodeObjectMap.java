/*
 * Indexes the objects behind a filter editor (filter items, qualifiers, conditions, qualified
 * conditions, values and filters) in hash maps keyed by the identity-based string from getID, so
 * an ID can be turned back into its object. Each map method rebuilds one map from a
 * FilterItemInterface or list, reusing the map when it exists, except mapFilterLogicList and
 * setQualifiedMeasure, which only add. mapValues and mapOLAPValues also choose the current value
 * set and fill filterValuesList. mapOLAPValues further builds a Swing tree of the values in
 * rootNode through the transformer, which must be set with setTranformer first.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.util.transforms.TransformInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
* Maps Filter Item related objects for faster retrievals.
*/
public class FilterLogicTestNodeObjectMap 
{

	/**
	 * Each of these maps is keyed by getID of the stored object and stays null until its map
	 * method or setter runs.
	 */
	protected Map _filterItemMap = null;
	protected Map _filterQualifierMap = null;
	protected Map _filterConditionMap = null;
	protected Map _filterQualifiedConditionMap = null;
	protected Map _filterValueMap = null;
	protected Map _filterMap = null;
	
	protected FilterLogicEditableTestNodeInterface _currentTestNode = null;
	
	/**
	 * The value set chosen by the latest mapValues or mapOLAPValues call; null when none was
	 * usable.
	 */
	protected FilterValuesInterface filterValues = null;
	
	protected TransformInterface transformer;
	protected TreeNode rootNode;
	/**
	 * Flat list of the values last mapped; its objects are the values of _filterValueMap.
	 */
	protected List filterValuesList;
	
	public FilterLogicTestNodeObjectMap()
	{
		// Starts empty so getFilterValuesList returns a list before any values are mapped.
		filterValuesList = new ArrayList();
	}
	 
	 public TreeNode getRootNode(){
	 	return rootNode;
	 }
	 
	 public FilterValuesInterface getFilterValues(){
	 	return filterValues;
	 }
	 
	 public void setTranformer(TransformInterface transform){
	 	transformer = transform;
	 }
	 
	 public TransformInterface getTransformer(){
	 	return transformer;
	 }	
	
	 public Map getFilterItemMap(){
		return _filterItemMap;
	}
	public Map getFilterQualifierMap(){
		return _filterQualifierMap;
	}
	
	public Map getFilterConditionMap(){
		return _filterConditionMap;
	}
	
	public Map getFilterQualifiedConditionMap(){
		return _filterQualifiedConditionMap;
	}
	
	public Map getFilterValueMap(){
		return _filterValueMap;
	}
	
	public Map getFilterMap(){
		return _filterMap;
	}
	
	public void setFilterItemMap(Map map){
		_filterItemMap = map;
	}
	
	public void setFilterMap(Map map){
		_filterMap = map;
	}
		
	public void setFilterQualifierMap(Map map){
		_filterQualifierMap = map;
	}
	
	public void setFilterConditionMap(Map map){
		_filterConditionMap = map;
	}
	
	public void setFilterQualifiedConditionMap(Map map){
		_filterQualifiedConditionMap = map;
	}
	
	public void setFilterValueMap(Map map){
		_filterValueMap = map;
	}
	
	/**
	 * Rebuilds both condition maps from item, which must not be null. The plain map gets the
	 * item's conditions. The qualified map gets the conditions of the item that getQualifiedItem
	 * returns for that list, asked for only when the item also has a qualifier list.
	 */
	public void mapCondition(FilterItemInterface item)
	{
		if (_filterConditionMap == null) {
			_filterConditionMap = new java.util.HashMap();
		} else {
			_filterConditionMap.clear();
		}
		if (_filterQualifiedConditionMap == null) {
			_filterQualifiedConditionMap = new java.util.HashMap();
		} else {
			_filterQualifiedConditionMap.clear();
		}
		FilterConditionListInterface conditionListI = item.getConditionList();
		if (conditionListI != null) {
			mapObjectsInList(_filterConditionMap, conditionListI.getConditionList());
		}
		FilterConditionListInterface conditionListII = null;
		if (item.getConditionList() != null && 
			item.getConditionList().getConditionList() != null &&
			item.getQualifierList() != null) {
			conditionListII = item.getQualifiedItem(
				item.getConditionList().getConditionList()).getConditionList();
		}
		if (conditionListII != null) {
			mapObjectsInList(_filterQualifiedConditionMap, conditionListII.getConditionList());
		}		
		
	}
	
	/**
	 * With no qualifier list the map is left empty.
	 */
	public void mapQualifier(FilterItemInterface item) 
	{
		if (_filterQualifierMap == null) {
			_filterQualifierMap = new java.util.HashMap();
		} else {
			_filterQualifierMap.clear();
		}
		FilterQualifierListInterface qualifierListI = item.getQualifierList();
		if (qualifierListI != null) {
			mapObjectsInList(_filterQualifierMap, qualifierListI.getFilterQualifierList());
		}
	}	

	/**
	 * Picks the item's actual values when their first level is non-empty, otherwise its possible
	 * values, and maps that level by ID. For example, an empty actual list and three possible
	 * entries leave filterValues on the possible values, with three map entries. With no set
	 * chosen, filterValuesList is cleared.
	 */
	public void mapValues(FilterItemInterface item) throws Exception
	{
		if (_filterValueMap == null) {
			_filterValueMap = new java.util.HashMap();
		} else {
			_filterValueMap.clear();
		}
		filterValues = null;
		FilterValuesInterface newActualValues = null;
		FilterValuesInterface newPossibleValues = null;
		boolean noValuesAvailable = false;
		
		List actualValues = null;
		List possibleValues = null;
		
		newActualValues = item.getActualValues();
		newPossibleValues = item.getPossibleValues();
		
		// Both sets are read before either is chosen, so a DataRetrievalError from the possible
		// values also drops usable actual values.
		try {
			actualValues = ((newActualValues != null) ?
				newActualValues.getFirstValues(0) : null);
			possibleValues = ((newPossibleValues != null) ?
				newPossibleValues.getFirstValues(0) : null);
			if (actualValues != null && actualValues.size() == 0) {
				newActualValues = null;
			}
			if (possibleValues != null && possibleValues.size() == 0) {
				newPossibleValues = null;
			}
		} catch (DataRetrievalError dre) {
			noValuesAvailable = true;
			newActualValues = null;
			newPossibleValues = null;
		}
		
		if (newActualValues != null) {
			filterValues = (FilterValuesInterface)newActualValues;
			filterValuesList = actualValues;
		} else if (newPossibleValues != null) {
			filterValues = (FilterValuesInterface)newPossibleValues;
			filterValuesList = possibleValues;
		} else {
			noValuesAvailable = true;
		}
		if (filterValues != null) {
			mapObjectsInList(_filterValueMap, filterValuesList);
		} else {
			if (filterValuesList != null) {
				filterValuesList.clear();
			}
		}
				
	} 
	
	/**
	 * Set by mapOLAPValues: false when the actual values are a single FilterValueInterface, true
	 * otherwise.
	 */
	private boolean onlyLeafSelectable = false;
	
	public boolean isOnlyLeafSelectable(){
		return onlyLeafSelectable;
	}
	
	/**
	 * A DefaultTreeModel result returns at once, leaving the previous map, list and tree in place.
	 * Any exception, such as a failed cast or a null transformer, is printed and ends the call, so
	 * the map may be left cleared or partly filled.
	 */
	public void mapOLAPValues(FilterItemInterface item){
	    try{
            Object _filterValues = null;
            _filterValues = item.getActualValues();
            if ( _filterValues instanceof DefaultTreeModel) return;

            if (_filterValueMap == null) 
			    _filterValueMap = new java.util.HashMap();
		    else 
			    _filterValueMap.clear();
            
            if ( _filterValues instanceof FilterValueInterface )
                onlyLeafSelectable = false;
            else
                onlyLeafSelectable = true;
            
            filterValues = (FilterValuesInterface)_filterValues;
            if ( filterValues != null ){
                // For a TreeModel, getAllNodes builds and returns its own root instead of using
                // the node passed here.
                rootNode = new DefaultMutableTreeNode();
                TransformInterface transform = getTransformer();
                // getAllNodes fills filterValuesList as it walks, so the value map must be built
                // after this call. A fresh list is started first, so earlier items do not linger.
                filterValuesList = new ArrayList();
                rootNode = getAllNodes(filterValues, (TreeNode)transform.transform(filterValues));
                mapObjectsInList(_filterValueMap, filterValuesList);
            }
	    } catch (Exception ex){ex.printStackTrace();}
		
	}
	
	/**
	 * Items are keyed by identity, so the same item listed twice gives one entry; a null list
	 * leaves the map empty.
	 */
	public void mapFilterItems(FilterItemListInterface filterItems)
	{
		if (_filterItemMap == null) {
			_filterItemMap = new java.util.HashMap();
		} else {
			_filterItemMap.clear();
		}
		List itemList = filterItems.getFilterItemList();
		if (itemList == null) {
			return;
		}
		Iterator itemIterator = itemList.iterator();
		while (itemIterator.hasNext()) {
			FilterItemInterface item = (FilterItemInterface)itemIterator.next();
			_filterItemMap.put(getID(item), item);
		}
	}
	
	/**
	 * Copies the subtree below nodes under root, depth first. Each child goes into
	 * filterValuesList before its own children, and its transformed node is added to root,
	 * recursing when it has children. Nodes must be DefaultMutableTreeNode; an exception stops the
	 * walk but keeps what was added.
	 */
	private TreeNode transformSwingNodes( TreeNode nodes, TreeNode root){
	    try{
            TransformInterface transform = getTransformer();
            TreeNode node;
            int nodeCount;
            int count = nodes.getChildCount();
            for ( int i = 0; i < count; i++ ){
                node = (TreeNode)nodes.getChildAt(i);
                filterValuesList.add(node);
                nodeCount = node.getChildCount();
                if ( nodeCount > 0 ){
                    ((DefaultMutableTreeNode)root).add((DefaultMutableTreeNode)transformSwingNodes(node, (TreeNode)transform.transform(node)));
                } else {
                    ((DefaultMutableTreeNode)root).add((DefaultMutableTreeNode)transform.transform(node));
                }
            }
        } catch (Exception ex){ex.printStackTrace();}
        return root;
	}
	
	/**
	 * For a TreeModel the tree is copied from its root. Otherwise a nested value set is expanded
	 * before being recorded, so a group G holding a and b lists a, b, G. A single value is
	 * recorded only if its transformed node was added.
	 */
	private TreeNode getAllNodes( FilterValuesInterface values, TreeNode node ){
	    try{
             if ( values instanceof TreeModel ){
                TreeModel tree = (TreeModel)values;
                Object treeRoot = tree.getRoot();
                TransformInterface transform = getTransformer();
                return transformSwingNodes((TreeNode)treeRoot, (TreeNode)transform.transform((TreeNode)treeRoot));
             } else {

                List items = values.getFirstValues(0);
	            TransformInterface transform = getTransformer();
		        Iterator i = items.iterator();
		        while (i.hasNext()) {
			        Object o = i.next();
			        if (o instanceof FilterValuesInterface) {
			    	    ((DefaultMutableTreeNode)node).add((DefaultMutableTreeNode)getAllNodes((FilterValuesInterface)o, (TreeNode)transform.transform(o)));
                        filterValuesList.add((FilterValuesInterface)o);  
			        } else if ( o instanceof FilterValueInterface ) {
                        try{
                            ((DefaultMutableTreeNode)node).add((DefaultMutableTreeNode)transform.transform(o)); 
                            filterValuesList.add((FilterValueInterface)o);
                        } catch (Exception te){}
			        }
		        }
	        }
        } catch (Exception ex){ex.printStackTrace();}
        return node;
    }
    
    /**
     * Flattens values in pre-order, each nested set before its contents, so G with a and b gives
     * G, a, b.
     */
    private List getAllList( FilterValuesInterface values, List list ){
        List items = values.getFirstValues(0);
		Iterator i = items.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof FilterValuesInterface) {
				list.add((FilterValuesInterface)o);              
				getAllList((FilterValuesInterface)o, list);
			} else if ( o instanceof FilterValueInterface ) {
                list.add((FilterValueInterface)o);
			}
		}
		return list;
    }		
    
	/**
	 * A null map or list is a no-op; an object with an existing ID replaces the earlier entry.
	 */
	private void mapObjectsInList( Map map, List list) 
	{
		if (list == null || map == null) {
			return;
		}
		Iterator i = list.iterator();
		while (i.hasNext()) {
			Object item = i.next();
			map.put (getID(item), item);
		}
	}
	
	/**
	 * Adds to _filterMap without clearing it, so earlier entries remain.
	 */
	public void mapFilterLogicList(FilterLogicListInterface flli)
	{
		if (flli == null) {
			return;
		}
				
		if (_filterMap == null) {
			_filterMap = new java.util.HashMap();
		} 
		mapObjectsInList(_filterMap, flli.getFilterList());		
	}	
	
	/**
	 * Returns the identity hash code in hex, for example 255 becomes "ff", or null for null. IDs
	 * follow identity, not equals, so equal but distinct objects get different keys.
	 */
	public static String getID(Object object) 
	{
		String id = null;
		if (object != null) {
			id = (Integer.toHexString(System.identityHashCode(object)));
		}
		return id;
	}	
	
	public FilterLogicEditableTestNodeInterface getTestNode()
	{
		return _currentTestNode;
	}
	
	
	public void setTestNode(FilterLogicEditableTestNodeInterface node)
	{
		_currentTestNode = node;
	}	
	
	public List getFilterValuesList()
	{
		return filterValuesList;
	}		
	
	/**
	 * Null until the first setQualifiedMeasure call and never cleared here.
	 */
	protected Map qualifiedMeasure;
	
    public Map getQualifiedMeasure(){
        return qualifiedMeasure;
    }
    
	public void setQualifiedMeasure(FilterQualifierInterface item)
	{
		if (qualifiedMeasure == null) {
			qualifiedMeasure = new HashMap();
		} 
		qualifiedMeasure.put(getID(item), item);	
	}

}
