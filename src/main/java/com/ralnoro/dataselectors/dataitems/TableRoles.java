/*
 * Keeps the roles of a table query (column, slicer and filter) and the data items chosen for each,
 * on top of the business model of one BusinessQuery. The constructor builds an ID-to-item map of
 * the model's items. Roles are then registered with addRole. Each inner Role adds chosen items to
 * itself, usually by creating a DataItemReference in the model and recording it in the shared map.
 * Available items for a role are recomputed on each request from the model, the role's maximum
 * count and what other roles already hold. The same state feeds Swing tree models for available
 * and selected items, ID lookups between references and their base items, and checks on counts,
 * usage and calculated items.
 */
package com.ralnoro.dataselectors.dataitems;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataNotChangeableException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.swing.visuals.dataselectors.dataitems.DisabledNode;
import com.ralnoro.util.RoleInterface;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Role list, item map and query type live here; roles are inner Role objects so they can reach the
 * business model, the map and the locale of this instance.
 */
public class TableRoles implements DataItemSelectorInterface
{
    //static decls

    /**
     * Role: The simple-table column role.
     */
    public static final String COLUMN = "column";

    /**
     * Role: The OLAP-table slicer role.
     */
    public static final String SLICER = "slicer";

    /**
     * Role: The query filter role.
     */
    public static final String FILTER = "filter";

    //data members

    private DataSelection _dataSelection;
    /**
     * Source of the list returned for the filter role by getRoleItems(boolean).
     */
    private BusinessQuery _businessQuery;
    /**
     * Read for every item list, and changed when roles add or remove references.
     */
    protected BusinessModel _businessModel;
    /**
     * Created lazily by getRolesList; holds Role objects in the order addRole added them.
     */
    private ArrayList _roles;
    /**
     * Maps item ID to item; filled by mapDataSource and added to by Role.addRoleItem, so
     * setDataItemMap replaces what both of them read and write.
     */
    private Map _dataItemMap;
    protected List /*< DataItem >*/ dataItemRefList;
    /**
     * Item IDs, not items, captured on the first getAvailableTreeModel call; stays null until
     * then.
     */
    protected List originalItemList;
    /**
     * Compared ignoring case with "detail" to drop items lacking detail usage; set only by
     * setQueryType.
     */
    protected String queryType;

    /**
     * Stays null until setLocale; every resource-string lookup and each new Role constructor uses
     * the value current at that moment.
     */
    Locale _locale;

    //constructors

    public TableRoles(BusinessQuery businessQuery)
    {
        // businessQuery must be non-null; its model is read once here and kept.
        _businessQuery = businessQuery;
        _businessModel = businessQuery.getBusinessModel();

		dataItemRefList = new ArrayList();
		originalItemList = null;
        // Builds the ID map now, so lookups work before any role exists; the map reflects the
        // model as of construction until mapDataSource runs again.
        mapDataSource();
    }

    //role mgmt

    public void addRole(String name, String label, String description,
        int minRoleItemCount, int maxRoleItemCount)
    {
        if(name == null)
            throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                "nullRoleName.txt", _locale));

        // A missing label falls back to the name and a missing description to the label, so
        // addRole("column", null, null, 1, 0) creates a role labelled and described "column".
        if(label == null)
            label = name;
        if(description == null)
            description = label;

		// Only the three names accepted by isValidRole pass; anything else, including another case
		// such as "Column", throws IllegalArgumentException.
		if(isValidRole(name))
		{
            // A duplicate is a role with the same name and a label equal ignoring case; the same
            // name with a different label is accepted as a second role.
            if(getRole(name, label) == null)
			{
		
				// Role rejects negative counts; that exception is logged here and not rethrown, so
				// the call returns normally without adding a role.
				try
				{
					RoleInterface role = new Role(name, label, description, minRoleItemCount, maxRoleItemCount);
					
					getRolesList().add(role);
				}
				catch (Exception e)
				{
					Logger.error(e.getMessage(), this, e);
				}

			}
			else
				throw new IllegalStateException(RB.getStringResource(RB_KEY,
	                "duplicateRole.txt", _locale));

		}
		else
			throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
	                "invalidRoleType.txt", _locale));
    }

	/**
	 * Matches exactly and case-sensitively the literal values of COLUMN, SLICER and FILTER.
	 */
	protected boolean isValidRole(String name)
	{
		if( "column".equals(name) 
			|| "slicer".equals(name) 
			|| "filter".equals(name) 
		)
		{
			return true;
		}
		else
			return false;
	}
	
	
    /**
     * Lazy creation means callers never see a null list.
     */
    private ArrayList getRolesList()
    {
        if(_roles == null)
            _roles = new ArrayList();
        return _roles;
    }

    /**
     * Drops the roles only; references they created stay in the business model.
     */
    public void removeAllRoles()
    {
        getRolesList().clear();
    }

    /**
     * Returns a new array on each call, so changing it does not alter the role list; an empty role
     * list yields a zero-length array.
     */
    public RoleInterface[] getRoles()
    {
        ArrayList rolesList = getRolesList();
        RoleInterface[] roleInterfaceArray = new RoleInterface[0];

        if(rolesList.size() == 0)
            return roleInterfaceArray;
        return (RoleInterface[])rolesList.toArray(roleInterfaceArray);
    }

    //raw data item selection

    /**
     * Returns a list of all business items from the business model. 
     */
    public List /* < DataItem > */  getRoleItems(){
    	
    	// Copies the filtered list into a new one, so the caller may change the result freely;
    	// with no model the result is an empty list.
    	ArrayList roleitems = new ArrayList();
    	if(_businessModel != null){
    	
	    	List dataItems = Utils.filterObjects(_businessModel, true,
	                DataItem.class);
	
	        dataItems.size();
	        Iterator iter = dataItems.iterator();
	
	        while(iter.hasNext())
	        {
					Object dataitem = iter.next();
					roleitems.add(dataitem);
	        } // while
    	}
        return roleitems; 
 
    }    
    
    /**
     * Source list for getAvailableRoleItems. A non-filter role gets every data item the model
     * returns for true. The filter role gets a one-element list holding whatever getFilters
     * returns. With no model the result is empty.
     */
    protected List getRoleItems(boolean isFilterRole){
    	
    	ArrayList roleitems = new ArrayList();
    	if(_businessModel != null){
    		
    		if(! isFilterRole){

	        	
		    	List dataItems = _businessModel.getObjects(true,
		    	        DataItem.class);
		    	
		        Iterator iter = dataItems.iterator();
		    
		        while(iter.hasNext()){
		    			Object dataitem = iter.next();
		    			roleitems.add(dataitem);
		        } // while
    		}else{
    			roleitems.add(_businessQuery.getFilters());
    		}
    	}
        return roleitems; 
 
    }    
  
    /**
     * Builds a new list in the same order with only the items that allow detail usage; the input
     * is unchanged and every element must be a DataItem.
     */
    protected List removeItemsNotSupportingDetail(List items){
    	
        List detailItemList = new ArrayList();
        for(int i = 0; i < items.size(); i++){
        	DataItem item = (DataItem) items.get(i);
			if(item.isActionSupported(DataItemActionType.USAGE_DETAIL)){
			    detailItemList.add(item);
			}
        }
		return detailItemList;    	
    	
    }
    
    
    
    /**
     * Removes duplicate references to the same raw data item.
     *
     * @param allDataItems the list of all data items available to 
     * businessQuery.
     *
     * @return A modified list of dataItems available, with duplicate 
     * parents (and therefore duplicate children) removed.
     */
    protected List removeDuplicateItems(List allDataItems){
        // Records base items and every item seen so far. A reference is dropped when its base was
        // seen before, either as a plain item or as the base of an earlier reference. For [A, r1,
        // r2], where r1 and r2 refer to A, both references are dropped. For [r1, r2, A] only r2
        // goes, and A stays because plain items are never dropped.
        List parentItemList = new ArrayList();
        List removeItemList = new ArrayList();
        Iterator iter = allDataItems.iterator();

        // Remove duplicate references to the same raw data item; record items to    
        // be removed 
        while(iter.hasNext()){
            DataItem item = (DataItem)iter.next();
            if(item instanceof DataItemReference){
               DataItem parentitem =  ((DataItemReference)item).getBaseDataItem();
               if(parentItemList.contains(parentitem)){
                    removeItemList.add(item);
               }else{
                    parentItemList.add(parentitem);
               }
	            parentItemList.add(item);
            }else{
	            parentItemList.add(item);
            } //if
        }// iter

    
        // Remove selected items from the dataItems List
        Iterator removeIter = removeItemList.iterator();
        while(removeIter.hasNext()){
            Object cur = removeIter.next();
            allDataItems.remove(cur);
        }// removeIter
    

        return allDataItems;
    }
    
     
    /**
     *    Replaces all references in list with their base data items.
     */
    protected List revertRefsToBaseItems(List allDataItems){
    	// Returns a new list of equal length; two references to one base give two copies of that
    	// base.
    	List baseItemList = new ArrayList();
    	
    	Iterator iter = allDataItems.iterator();
    	while(iter.hasNext()){
    		DataItem item = (DataItem)iter.next();
    		if(item instanceof DataItemReference){
    			DataItem parentitem = ((DataItemReference)item).getBaseDataItem();
    			baseItemList.add(parentitem);
    		}else{
    			baseItemList.add(item);
    		}
    	}
    	return baseItemList;
    }
    
    
    /**
     * Rebuilt from scratch on every call: an existing map is cleared in place, so a map passed to
     * setDataItemMap is emptied too.
     */
    public void mapDataSource(){
    	
       if(_dataItemMap == null){
            _dataItemMap = new HashMap();
       }else{
            _dataItemMap.clear();
       }

       List allItems = getRoleItems(); 

       Iterator iter = allItems.iterator();
       while(iter.hasNext()){
            DataItem dataitem = (DataItem)iter.next();
            String thisid = null;
            // On an invalid ID the trace is printed and the item is stored under a null key, which
            // HashMap accepts; a later item with an invalid ID replaces it.
            try{
                thisid = dataitem.getID();
            }catch(InvalidIDException e){
                e.printStackTrace();
            }
            _dataItemMap.put(thisid, dataitem);
			// A reference brings its base item into the map as well, so base items can be found by
			// ID even when they appear in the model only through references.
			if(dataitem instanceof DataItemReference){
				DataItem baseDataItem = ((DataItemReference)dataitem).getBaseDataItem();
				String baseid = null;
				try{
					baseid = baseDataItem.getID();
				}catch(InvalidIDException e){
						e.printStackTrace();
				}
				_dataItemMap.put(baseid, baseDataItem);
			}

       }
       
       
    }
    
    //Returns DataItem or DataItemReference with base id == itemid, if any.
    //Otherwise returns DataItem with dataItem id == itemid
    public Object getItemFromItemMap(String itemid){
    	
		// Scans every value. A reference whose base ID equals itemid wins over a direct lookup.
		// When several references share that base, the last one met in HashMap iteration order is
		// kept. itemid must be non-null whenever the map holds references.
		Object itemFromMap = null;
        Map itemmap = getDataItemMap();
        Collection valueSet = itemmap.values();
        Iterator iter = valueSet.iterator();
        
        while(iter.hasNext()){
            DataItem item = (DataItem)iter.next();
			if(item instanceof DataItemReference){
				DataItem parentItem = ((DataItemReference)item).getBaseDataItem();
				try{
			    	if(itemid.equals(parentItem.getID())){
			    		itemFromMap = item;
			    	}
				}catch(InvalidIDException e){
				    e.printStackTrace();
				}
			}   
        }
        
        // Without such a reference, falls back to the entry stored under itemid, which may be
        // null.
        if(itemFromMap == null){
        	itemFromMap = itemmap.get(itemid);
        	
        }
        
        return itemFromMap;
    	
    }
    
    /**
     * Counterpart of the search above: it matches the reference's own ID, case-sensitively, and
     * returns its base item's ID. It returns null when itemid is not the ID of a reference in the
     * map.
     */
    public String getBaseItemId(String itemid){
		Object itemFromMap = null;
        Map itemmap = getDataItemMap();
        Collection valueSet = itemmap.values();
        Iterator iter = valueSet.iterator();
        
        while(iter.hasNext()){
            DataItem item = (DataItem)iter.next();
			if(item instanceof DataItemReference){
				
				try{
			    	if(itemid.equals(item.getID())){
			    		DataItem parentItem = ((DataItemReference)item).getBaseDataItem();
			    		return parentItem.getID();
			    	}
				}catch(InvalidIDException e){
				    e.printStackTrace();
				}
			}   
        }
        return null;
    }
    
    /**
     * IDs match ignoring case; the result is true only if a matching entry is a DataItemReference,
     * so a plain item with that ID gives false.
     */
    public boolean isThisItemAReferenceInItemMap(String itemid){
		
		Map itemmap = getDataItemMap();
        Collection valueSet = itemmap.values();
        Iterator iter = valueSet.iterator();
        
        while(iter.hasNext()){
            DataItem item = (DataItem)iter.next();
			try{
	       		if(item.getID().equalsIgnoreCase(itemid)){
			    	if(item instanceof DataItemReference){
			    		return true;
			    	}
	       		}

			
			}catch(InvalidIDException e){
			    e.printStackTrace();
			}   
        }
		return false;		
    }
    
	/**
	 * Recomputes the role's available items on every call, so the answer reflects current role
	 * contents and maximum counts; IDs match ignoring case.
	 */
	public boolean isThisItemInAvailableList(String itemid, RoleInterface role){
		
		List availableItems = role.getAvailableRoleItems();
		String thisid = null;
		Iterator iter = availableItems.iterator();			
		while(iter.hasNext()){         
        	DataItem item = (DataItem)iter.next();
        	try{
        		thisid = item.getID();
        	}catch(InvalidIDException e){
        		e.printStackTrace();
        	}
        	if(thisid.equalsIgnoreCase(itemid)){
        		return true;
        	}
    	}		
    	return false;
		
	}
	
	/**
	 * Looks only at references this role created in addRoleItem, not at items it added directly;
	 * role must be an instance of the inner Role or the cast fails.
	 */
	public boolean isThisItemInRoleRefList(String itemid, RoleInterface role){	
		List reflist = ((Role)role).getDataItemReferenceList();
		String thisid = null;
		Iterator iter = reflist.iterator();
		while(iter.hasNext()){
			DataItem item = (DataItem)iter.next();
	       	try{
	       		thisid = item.getID();
	       	}catch(InvalidIDException e){
	      		e.printStackTrace();
	      	}
	       	if(thisid.equalsIgnoreCase(itemid)){
	       		return true;
	       	}
	       	
		}
		return false;
		
	}
	
	
	protected List getOriginalItemList(){
		return originalItemList;
	}
    /**
     * Returns the live map, which addRoleItem and mapDataSource keep changing.
     */
    public Map getDataItemMap(){
        return _dataItemMap;
    }
    
    /**
     * The new map is written to by addRoleItem and cleared by the next mapDataSource.
     */
    public void setDataItemMap(Map map){
    		_dataItemMap = map;
    }
    
    
    /**
     * Gives an object's identity hash in hex, or null for null. It depends on object identity, not
     * equality, and distinct objects may yield the same string.
     */
    public static String getID(Object object) {
			String id = null;

		if (object != null) {
			id = Integer.toHexString(System.identityHashCode(object));
		}
		return id;
			
		}
	
	// sets usage type (detail or category) on currently selected data items.
    public void setSelectedItemsQueryType(String queryType){
        // queryType must be non-null. "group" maps to category usage and "detail" to detail usage,
        // both ignoring case. The queryType field is not changed here.
        RoleInterface[] rolesUsed = getRoles();
        DataItemActionType usage = null; 

        if(queryType.equalsIgnoreCase("group")){
            usage = DataItemActionType.USAGE_CATEGORY;
        }else if(queryType.equalsIgnoreCase("detail")){
            usage = DataItemActionType.USAGE_DETAIL;
        }

        int count = rolesUsed.length;
        for(int i=0; i<count; i++){
            RoleInterface thisrole = rolesUsed[i];
            List selecteditems = thisrole.getRoleItems();

            int itemCount = selecteditems.size();
            for(int j=0; j<itemCount; j++){
                DataItem thisitem = (DataItem)selecteditems.get(j);
                try{
                    // Items that do not support the usage keep their current one. A
                    // MetadataException from setUsage becomes IllegalArgumentException, ending the
                    // loop midway with earlier items already changed.
                    if(thisitem.isActionSupported(usage)){
                        thisitem.setUsage(usage);
                    }
                }catch(MetadataException e){
                    throw new IllegalArgumentException("Item does not support usage");
                } //try
            }//for itemCount
        }// for count
    }

	/**
     * Returns the current <code>TreeModel</code> for the available 
     * (unselected) Icons. 
     * 
     * @param The transform to be used on each node of the treemodel.
     * Transform is null when no transform is used. 
     * @param The role for which the tree model is required; 
     * if NULL (no value passed) returns tree model for the first 
     * available role.
     * 
     * @return the <code>TreeModel</code> for the available Icons.
     */
    public TreeModel getAvailableTreeModel(TransformInterface transform, String selectedRole){
        
        RoleInterface[] rolesUsed = getRoles();
        int count=0;
        ArrayList resultItems = null;
        List availableItems = null;
        DataItem thisitem = null;
       	String thisid = null;
       	// Full item list for the tree, with duplicate references removed by removeDuplicateItems.
       	List allItems = Utils.filterObjects(_businessModel, true,
    		DataItem.class);
    	
       	allItems = removeDuplicateItems(allItems);
    	
       	// Only the first call snapshots IDs; later calls keep that snapshot even if the model has
       	// changed.
       	if(originalItemList == null)
       	{
       		setOriginalItemList(allItems);
       	}

        // Roles match by name or label, ignoring case; with no match availableItems stays null. A
        // null selectedRole takes the first role, so at least one role must exist.
        if(selectedRole != null){
            count = rolesUsed.length;
            for(int i=0; i<count; i++){
                if(rolesUsed[i].getRoleName().equalsIgnoreCase(selectedRole) || rolesUsed[i].getRoleLabel().equalsIgnoreCase(selectedRole)){
	                availableItems =  rolesUsed[i].getAvailableRoleItems();
	                break;
                }
            }
        }else{
            // use first role 
            availableItems = rolesUsed[0].getAvailableRoleItems();
        }


        String querytype = getQueryType();
        // For a detail query, items without detail usage leave the available set, while allItems
        // still holds them.
        if(querytype != null){
            if(querytype.equalsIgnoreCase("detail")){
                    // detail queries cannot include non-detail items.
                    availableItems = removeItemsNotSupportingDetail(availableItems);
		    }
        }
        // The factory receives the whole deduplicated item list and the available subset
        // separately, together with the transform and the locale.
        TreeModel tm = BusinessModelTreeModelFactory.getTreeModel(allItems, availableItems, transform, false, getLocale());
        return tm;
        
    }

	/**
	 * Debugging aid that writes each item's label, its ID and whether it is a reference to
	 * standard output; a MetadataException is printed and the next item is tried.
	 */
	protected void dumpThisItemList(List items){
		for(int i=0; i<items.size(); i++){
			try{
			DataItem thisitem = (DataItem)items.get(i);
			System.out.println("This item is " + thisitem.getLabel() + 
					" id is " + thisitem.getID());
			if(thisitem instanceof DataItemReference){
				System.out.println("item is a DIR");
			}else{
				System.out.println("item is not a DIR");
			}
				}catch(MetadataException e){
						e.printStackTrace();
				}
			
		}
	}
	
	/**
	 * Replaces any previous list with the items' IDs in list order.
	 */
	protected void setOriginalItemList(List allItems){
		originalItemList = new ArrayList();
		DataItem thisitem = null;
		String thisid = null;
		for(int i=0; i<allItems.size(); i++){
			thisitem = (DataItem)allItems.get(i);
			try{
			thisid = thisitem.getID();
			}catch(InvalidIDException e){
				e.printStackTrace();
			}
			originalItemList.add(thisid);
		}
	}
    /**
     * Unlike getAvailableTreeModel, this matches selectedRole against role names only, not labels,
     * and a null selectedRole finds no role. Duplicate references are dropped, and for a detail
     * query non-detail items too, before IDs are collected in order.
     */
    public List getAvailableEnabledNodeIds(String selectedRole){
    	
    	
    	RoleInterface[] rolesUsed  = getRoles();
    
    	List availableItems = null;
    	List roleDataItemRefList = null;
    	int count=0;
    	count = rolesUsed.length;
    	for(int i=0; i<count; i++){
    		if(rolesUsed[i].getRoleName().equalsIgnoreCase(selectedRole)){
    			//availableItems list should not return any raw items (with dups)
    			// and should be limited by query type and query items after properly filtering
    			// however, it is absolutely imperative that the dataitevmap have ALL items.
    			availableItems =   rolesUsed[i].getAvailableRoleItems();
		    	// removeDuplicateItems edits the list from getAvailableRoleItems, which is freshly
		    	// built per call, so no role state changes.
		    	availableItems = removeDuplicateItems(availableItems);
    		
    			//DataItemReferenceList should contain all item refs with all items needed
    			// to populate the dataitemmap.
    			roleDataItemRefList = ((Role)rolesUsed[i]).getDataItemReferenceList();
    			break;
    		}
    	}               
        String queryType = getQueryType();
    	// If selectedRole matches no role, availableItems stays null and no ids are returned.
    	if(availableItems != null && queryType != null && queryType.equalsIgnoreCase("detail")){
		   // remove items not supporting detail query if query type is detail
			availableItems = removeItemsNotSupportingDetail(availableItems);
		} 	                
    
    	ArrayList availableIds = new ArrayList();
    	DataItem thisitem = null;
    	String thisid = null;
    	for(int i=0; availableItems != null && i<availableItems.size(); i++){
    		thisitem = (DataItem)availableItems.get(i);
    		try{
    			thisid = thisitem.getID();
    		}catch(InvalidIDException e){
    			e.printStackTrace();
    		}
    		availableIds.add(thisid);
    	}
    	
    	return availableIds;
    }


    /**
     * Removes from the business model each reference that every role created. Only the model
     * changes: each role's reference list and item list still hold those references afterwards.
     */
    public void cleanUp(String mode){
    	
    	RoleInterface[] rolesUsed = getRoles();
    	List roleDataItemRefList = null;
    
	   	int count=0;
	   	count = rolesUsed.length;
	   	for(int i=0; i<count; i++){
	   		roleDataItemRefList = ((Role)rolesUsed[i]).getDataItemReferenceList();    			
	   
	   		int itemCount = roleDataItemRefList.size();
	   		for(int j=0; j<itemCount; j++){
	   			DataItemReference ref = (DataItemReference)roleDataItemRefList.get(j);
	   			try{
	   				// A MetadataException for one reference is printed and the loop goes on with
	   				// the next.
	   				_businessModel.removeBusinessItem(ref);
	   			}catch(MetadataException e){
					e.printStackTrace();
	   			}//try
	   		}//for
	   		roleDataItemRefList = null;
	   	}//for
    }
    
    /**
     * Returns the first reference in reflist whose base item ID equals the item's ID ignoring
     * case, or null; an invalid ID stops the search and gives null.
     */
    private DataItemReference getDataItemReference(DataItem item, List reflist){
    	
    	try{
    		String originalItemId = item.getID();
        	Iterator iter = reflist.iterator();
        	String thisid = null;
        	DataItemReference ref = null;
        	String refid = null;
    		while(iter.hasNext()){
    			ref = (DataItemReference)iter.next();
    			refid = ref.getID();
    			
    			DataItem baseitem = ref.getBaseDataItem();
    			thisid = baseitem.getID();
    			if(thisid.equalsIgnoreCase(originalItemId)){
    				return ref;
    			}
    		}
    	}catch(InvalidIDException e){
    		e.printStackTrace();
   		}
    	return null;
    }
    
    /**
     * Translates the ID of a role-created reference to its base item's ID, searching every role's
     * reference list with a case-sensitive comparison. Any other ID comes back unchanged, such as
     * a plain item ID or the ID of a reference no role created.
     */
    private String getIdFromDataItemRefList(String itemid){
    	
    	    RoleInterface[] rolesUsed = getRoles();
    	    List roleDataItemRefList = null;

		   	int count=0;
		   	count = rolesUsed.length;
		   	for(int i=0; i<count; i++){
		   		roleDataItemRefList = ((Role)rolesUsed[i]).getDataItemReferenceList();

        		Iterator iter = roleDataItemRefList.iterator();
        		String thisid = null;
        		DataItemReference ref = null;
        		String refid = null;
    			try{
	    			while(iter.hasNext()){
	    					ref = (DataItemReference)iter.next();
	    					refid = ref.getID();
		    				if(refid.equals(itemid)){
		    					DataItem baseitem = ref.getBaseDataItem();
		    					thisid = baseitem.getID();   					
		    					return thisid; // id of base item here; id was id of
		    					//copy up to here.
		    				}
		    		}
	    		}catch(InvalidIDException e){
				e.printStackTrace();
	   			}
		   	}
		   	return itemid;
    }
    
    /**
     * Lists the ID of every data item in the model, optionally translated to base IDs, and then
     * removes the base IDs of calculated references.
     */
    public List getAllAvailableNodeIds(boolean useOriginalIds){

		List allItems = Utils.filterObjects(_businessModel, true,
	        DataItem.class);
	
	    List allIds = new ArrayList();
	    List calcItemRefList = new ArrayList();
	        	
		String thisid = null;
		DataItem thisitem = null;
				    	
	    for(int i=0; i<allItems.size(); i++){
	    	thisitem = (DataItem)allItems.get(i);
	    	
	    	try{
	    		thisid = thisitem.getID();
	    		if(useOriginalIds)
	    		{
	    			// With useOriginalIds, role-created references report their base's ID, so the
	    			// list can hold the same ID twice.
	    			thisid=getIdFromDataItemRefList(thisid);
	    		}
	    	}catch(InvalidIDException e){
				e.printStackTrace();
	    	}
	
	    	if(thisitem instanceof DataItemReference){
	    		if(((DataItem)thisitem).isCalculatedItem()){
	    			calcItemRefList.add(thisitem);
	    		}
	    	}
	    	allIds.add(thisid);
	    
	    }
	    	
	    // Each calculated reference removes only the first occurrence of its base ID. For example,
	    // IDs [B, R], where R is calculated and refers to B, become [R].
	    for(int j=0; j<calcItemRefList.size(); j++){
	    	DataItem baseitem = ((DataItemReference)calcItemRefList.get(j)).getBaseDataItem();
	    	try{
	    		thisid = baseitem.getID();
	    		if(allIds.contains(thisid)){
	    			allIds.remove(thisid);
	    		}
	    	}catch(InvalidIDException e){
	    		e.printStackTrace();
	    	}
	    }
	
	
	
		return allIds;
    }

    /**
     * Edits the given list in place. For each calculated reference in it, the first occurrence of
     * its base item is removed. A base item stays if no calculated reference to it is in the list.
     */
    protected List removeCalculatedItemBaseItems(List listOfItems){

    	int numItems = listOfItems.size();
    	
    	//Sort out calculated references:
    	List calcItemList = new ArrayList();
    	for(int i=0; i<numItems; i++){
    		Object thisitem = listOfItems.get(i);
    		if(thisitem instanceof DataItemReference){
    	    	if(((DataItem)thisitem).isCalculatedItem()){
    	    		calcItemList.add(thisitem);
    	    	}
    		}    		
    	}
    	
    	//Remove base items of calculated items
		int numCalcItems = calcItemList.size();
		for(int i=0; i<numCalcItems; i++){
			Object ref = calcItemList.get(i);
			Object baseitem = ((DataItemReference)ref).getBaseDataItem(); 
			if(listOfItems.contains(baseitem)){
				listOfItems.remove(baseitem);
			}
		}		
		return listOfItems;
    	
    }

    /**
     * Returns null for every role.
     */
    public List getAvailableItemInfoList(String selectedRole){
    	
		return null;    	
    	
    }
    /**
     * Returns null for every role.
     */
    public List getSelectedItemInfoList(String selectedRole){
		return null;    	
  
    }
    
    public TreeModel getSelectedTreeModel(TransformInterface transform, String selectedRole){
    	
        DataItemTreeNodeInfo rootinfo = new DataItemTreeNodeInfo("selected_rootnode",
        		"selected_rootnode", "selected_rootnode");
        DefaultMutableTreeNode selectedRootNode = new DisabledNode(rootinfo);
        
    	// If the transform fails, the trace is printed and the untransformed root is kept; a
    	// successful result must be a DefaultMutableTreeNode.
    	if(transform != null){
    		try{
                selectedRootNode = (DefaultMutableTreeNode) 
                		transform.transform(selectedRootNode);
            }catch(TransformException e){
                e.printStackTrace();
		}
    	}
    			    
        RoleInterface[] availableRoles = getRoles();
        int numRoles = availableRoles.length;

        String roleLabel=null;
        String roleName=null;
        List selectedItems = null;

        for(int i=0; i<numRoles; i++){
        	roleLabel = availableRoles[i].getRoleLabel();
        	roleName = availableRoles[i].getRoleName();
        	
        	selectedItems = availableRoles[i].getRoleItems();
        	
        	TreeNode rolenode = BusinessModelTreeModelFactory.getSelectedModelNode(roleLabel, roleName, selectedItems, transform, selectedRole);
        	
        	// With a single role, its item nodes go directly under the root and the role node
        	// itself is dropped. With several roles, each role node becomes a child of the root.
        	// With no roles the model holds only the root.
        	if(numRoles <= 1){
        		int numberOfChildren = rolenode.getChildCount();
        		int itemctr = 0;
        		// adding a child moves it out of rolenode, so the next one is always at index 0
        		for(int j=0; j<numberOfChildren; j++){
        			selectedRootNode.add((DefaultMutableTreeNode)rolenode.getChildAt(0));
        		}
        		
        	}else{
        			selectedRootNode.add((DefaultMutableTreeNode)rolenode);
        	}
        }

    	
    	
        DefaultTreeModel selectedModel = new DefaultTreeModel(selectedRootNode);
    	return selectedModel;
    }
    

	//role item mgmt

    protected List getAvailableRoleItems(RoleInterface role)
    {
        // The filter role draws from the query's filters instead of the model's items.
        boolean isFilterRole = FILTER.equals(role.getRoleName());
        List allAvailableRoleItems = getRoleItems(isFilterRole);
        
        List currentRoleItems = role.getRoleItems(); 
        int numRoleItems = currentRoleItems.size();
		// A nonzero maximum that is already reached empties the list; for example, max 2 with 2
		// items gives no available items. A maximum of 0 means unlimited.
		if(role.getMaxRoleItemCount() != 0 && 
				numRoleItems == role.getMaxRoleItemCount()){
			allAvailableRoleItems.clear();
			return allAvailableRoleItems;
		}

		// cannot assign same item to more than one role.      
        RoleInterface[] roles = getRoles();
        
        // With more than one role, anything held by any role, this one included, is removed. With
        // one role, the items it already holds stay available.
        if(roles.length > 1){
            int count = roles.length;
        
            for(int i=0; i<count; i++){
                List roleItems = roles[i].getRoleItems();
                int itemCount = roleItems.size();
                for(int j=0; j<itemCount; j++){
                    if(allAvailableRoleItems.contains(roleItems.get(j)))
                        allAvailableRoleItems.remove(roleItems.get(j));
                }//for j
            }// for
        	  return allAvailableRoleItems;        
		}// if roles.length
 
       return allAvailableRoleItems;
             

    } // getAvailableRoleItems()


	//role getter

    public RoleInterface getRole(String name, String label)
    {
        // name is compared exactly and label ignoring case. label must be non-null once a role
        // with that name exists, and setLocale can change a label and so what this finds.
        if(name == null || getRoles().length == 0)
            return null;
        ArrayList rolesList = getRolesList();
        int count = rolesList.size();
        for(int i = 0; i < count; i++)
        {
            RoleInterface role = (RoleInterface)rolesList.get(i);
            if(name.equals(role.getRoleName()) && label.equalsIgnoreCase(role.getRoleLabel()))
                return role;
        }
        return null;
    }

    //validity check

    public boolean hasValidRoles()
    {
        // A role with no items passes only if its minimum is 0. Otherwise its size must lie
        // between minimum and maximum, where a maximum of 0 means no limit. For min 1 and max 3, 0
        // or 4 items fail and 1 to 3 pass. No roles at all gives true.
        RoleInterface[] roles = getRoles();
        int count = roles.length;
        for(int i = 0; i < count; i++)
        {
            List roleItems = roles[i].getRoleItems();
            int roleMinCount = roles[i].getMinRoleItemCount();
            int roleMaxCount = roles[i].getMaxRoleItemCount(); // 0 is unlimited

            if(roleItems.size() == 0) // no items added to role
            {
                if(roleMinCount == 0)
                    continue;
                return false;
            }

            if(roleItems.size() < roleMinCount
                   || (roleItems.size() > roleMaxCount && roleMaxCount != 0))
                return false;
        }
        return true;
    }

    //role item class

	protected class Role implements RoleInterface{

        private String _name;
        private String _label;
        private String _description;
        private int _minCount;
        private int _maxCount;
        private ArrayList _roleItems;
        /**
         * References that addRoleItem created for this role, kept apart from _roleItems because
         * items added directly have no reference.
         */
        private List dataItemRefList;

        public Role(String name, String label, String description,
            int minCount, int maxCount) throws IllegalArgumentException
        {
            // Unlike addRole, this rejects a null label instead of defaulting it; messages use the
            // outer instance's locale at construction time.
            if(name == null)
                throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                    "nullRoleName.txt", _locale));
            _name = name;

            if(label == null)
                throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                    "nullRoleLabel.txt", _locale));
            _label = label;

            if(description == null)
                _description = _label;
            else
                _description = description;

            if(minCount < 0)
                throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                    "negativeMinimumCount.txt", _locale));
            _minCount = minCount;

            if(maxCount < 0)
                throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                    "negativeMaximumCount.txt", _locale));
            _maxCount = maxCount;
            _roleItems = new ArrayList();
			dataItemRefList = new ArrayList();
            
        }

        /**
         * The live list, not a copy; removeRoleItem changes it, and cleanUp and the lookup methods
         * read it.
         */
        public List getDataItemReferenceList(){
        	return dataItemRefList;
        }      
        
        public String getRoleName()
        {
            return _name;
        }

        public String getRoleLabel()
        {
            return _label;
        }

        public void setRoleLabel(String label)
        {
            _label = label;
        }

            
        public String getRoleDescription()
        {
            return _description;
        }

        public int getMinRoleItemCount()
        {
            return _minCount;
        }

        public int getMaxRoleItemCount()
        {
            return _maxCount;
        }

        public List getAvailableRoleItems()
        {
            return TableRoles.this.getAvailableRoleItems(this);
        }

        /**
         * Returns a copy, so callers cannot change the role's items through it.
         */
        public List getRoleItems()
        {
            ArrayList items = new ArrayList();
            int count = _roleItems.size();
            for(int i = 0; i < count; i++)
                items.add(_roleItems.get(i));
            return items;
        }

        /**
         * Swaps the item with the one index positions away, which is a true move only for offsets
         * of ±1. In [a, b, c], moveRoleItem(c, -1) gives [a, c, b], but moveRoleItem(a, 2) gives
         * [c, b, a]. Unknown items and targets out of range are ignored.
         */
        public void moveRoleItem(Object item, int index)
        {
            int currentItemIndex = _roleItems.indexOf(item);
            if(currentItemIndex >= 0)
            {
                int moveindex = currentItemIndex + index;
                if (moveindex >= 0 && moveindex < _roleItems.size())
					Collections.swap(_roleItems, currentItemIndex, currentItemIndex + index);
            }
        }

    /* add DataItem reference 
     * to business model
     * to role items
     * to dataItemRefList for the role
     * if dataItem to be added is already in the model, do not add
     */
        
        public void addRoleItem(Object item){
            
            // The item must be among this role's currently available items, so full roles and
            // items held by other roles are rejected with IllegalArgumentException.
            List availableRoleItems = TableRoles.this.getAvailableRoleItems(this);
            RoleInterface[] roles = getRoles();
            int numroles = roles.length;
            // Two model queries, one with false and one with true; the branches below test the
            // item against both.
            List lastObjectsAdded = _businessModel.getObjects(false, DataItem.class);
            List allObjects = _businessModel.getObjects(true, DataItem.class);
       
	       boolean inAvailableItems = false;	       
	        if (availableRoleItems.contains(item)) {
	        	inAvailableItems = true;
	        }     
	        
	        if (inAvailableItems) {
		        try{
	
		        	// An item found in both lists and not yet in this role is added as is, with no
		        	// reference. Every other available item gets a new reference.
		        	if(lastObjectsAdded.contains(item)){
		        		if(lastObjectsAdded.contains(item) && 
		        				(!_roleItems.contains(item) && allObjects.contains(item))){
		        			/* Do not make the check for numroles > 1.  Need to set 
		        			 * role of item even when only 1 role selected.
		        			 */
		        			if(lastObjectsAdded.contains(item)){
		        				_roleItems.add(item);
		        				
		        			}
		
		        		}else{
				            // create new data item reference and add to 
				            // business model.
				        	// The DataItemReference becomes the queryItem.
				        	DataItemReference ref = _businessModel.newDataItemReference(((DataItem)item));
				            // The reference goes into the model, this role's reference list, its
				            // items and the ID map, in that order; if addBusinessItem throws, none
				            // of the later steps run.
				            _businessModel.addBusinessItem(ref);
							dataItemRefList.add(ref);
				        	_roleItems.add(ref);
				            _dataItemMap.put(ref.getID(), ref);            
		        		}

		        		
		        	}else{
			            // create new data item reference and add to 
			            // business model.
			        	// The DataItemReference becomes the queryItem.
			        	DataItemReference ref = _businessModel.newDataItemReference(((DataItem)item));
			            _businessModel.addBusinessItem(ref);
						dataItemRefList.add(ref);
			        	_roleItems.add(ref);
			            _dataItemMap.put(ref.getID(), ref);            
			               
		        	}
	
		        }catch(MetadataNotChangeableException e){
		            e.printStackTrace();
		            throw new IllegalStateException(e.getMessage());
		        }catch(MetadataException e){
		            e.printStackTrace();
		        }
	        } else {
				throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
	                    "itemNotAvailable.txt", _locale));
	        }
            
        }
        
        
    
        /**
         * Finds the base item of reference that exists in reflist.
         * 
         * @return the DataItemReference corresponding to item
         */
        private DataItem getItemFromDataItemReferenceList(
        		DataItemReference item, List reflist){
        			 
         	DataItemReference ref = null;
        	DataItem baseitem = item.getBaseDataItem();
           	int numrefs = reflist.size(); 

           	for(int i=0; i<numrefs; i++){
       			Object myitem = reflist.get(i);
       			if(myitem instanceof DataItemReference){
	           		ref = (DataItemReference) item;
	           	    DataItem baseitemtoref = ref.getBaseDataItem();
	
	           		if(baseitem == baseitemtoref){
	           					return ref;
	           		}
       			}
           		
        	}
        	return item;
       }

        
        
       /**
        * Finds the first reference in reflist whose base is this exact item object, or returns
        * null; entries that are not references are skipped.
        */
       private DataItem getItemFromDataItemReferenceList(
        		DataItem item, List reflist){
        			 
            DataItemReference ref = null;
        	int numrefs = reflist.size(); 

           	for(int i=0; i<numrefs; i++){
           		Object myitem = reflist.get(i);
       			if(myitem instanceof DataItemReference){
	           		ref = (DataItemReference) reflist.get(i);
	           		DataItem baseitemtoref = ref.getBaseDataItem();
	           		if(item == baseitemtoref){
	           				return ref;
	           		}
       			}
           	}
           	return null;
       } // getItemFromDataItemReferenceList
      
        
        /**
         * Any exception from addRoleItem marks that item as not added, and the rest are still
         * tried. The method returns null when none failed. Metadata errors that addRoleItem
         * swallows do not count as failures.
         */
        public List addRoleItems(List items){
        	
    		ArrayList itemsNotAdded = new ArrayList();
    		int count = items.size();
    		for(int i = 0; i < count; i++){
            	try{
            		addRoleItem(items.get(i));
            	}catch(Exception e){
    				itemsNotAdded.add(items.get(i));
            	}
            }
            if(itemsNotAdded.size() == 0)
                return null;
            return itemsNotAdded;
           
        
        }
        
        
        
        public void removeRoleItem(Object item)
        {
        	/* Removes the item, or the reference created for it, from the
        	 * business model, the reference list and the role items.
        	 */
        	List refList = getDataItemReferenceList();
        
        	DataItemReference ref = null; 
        	DataItem baseDataItem = null;
        	
        	// A role-created reference is removed directly; otherwise the reference whose base is
        	// this exact item object is looked up and removed. An item that was added directly has
        	// neither, so the model and reference list stay as they are and only the role items
        	// change.
        	if(! refList.contains(item)){
        		for(int i=0; i<refList.size(); i++){
					ref = (DataItemReference)refList.get(i);         		
		        	baseDataItem = ref.getBaseDataItem();

		        	if (baseDataItem == item){
		        		try{
		        			_businessModel.removeBusinessItem(ref);
		        		}catch (MetadataException e){
		        			e.printStackTrace();
		        		}
		        		refList.remove(ref);
		        		break;
		        	}
		        	// Reset so that a failed search leaves ref null for the role-item check below.
		        	ref = null;
        		}	 
        		
        	}else{
        		try{
        		  _businessModel.removeBusinessItem((DataItem)item);
        	    }catch (MetadataException e){
        		    e.printStackTrace();
        	    }        	
		        refList.remove(item);
        	}

            // Drops either the item itself or the reference found for it from the role items.
            if (_roleItems.contains(item)){
            	_roleItems.remove(item);
            }else if (_roleItems.contains(ref)){
	        	_roleItems.remove(ref);
            }
            
			// Rebuilds the whole ID map from the model so that a removed reference no longer
			// appears in it.
			mapDataSource();
        }

        
        /**
         * Empties only the role's items; the references stay in the model and in the reference
         * list.
         */
        public void removeAllRoleItems(){
        	_roleItems.clear();
        
        }

        public String toString()
        {
            return " name= " + getRoleName() + " label= " + getRoleLabel()
                + " description= " + getRoleDescription() + " minRoleItemCount= "
                + getMinRoleItemCount() + " maxRoleItemCount= " + getMaxRoleItemCount()
                + " has " + getRoleItems().size() + " role items";
        }
    }

	// check whether any query item (any item used by the roles)
	// is a calculated item.
    public boolean isCalculatedItemSelected(){
    	// True as soon as one role item is calculated; false with no roles or no items.
    	RoleInterface[] rolesUsed = getRoles();
        List selectedItems = null;
        DataItem thisitem = null;
        
        int count = rolesUsed.length;
        for(int i=0; i<count; i++){
            selectedItems = rolesUsed[i].getRoleItems();
            
            int itemCount = selectedItems.size();
            for(int j=0; j<itemCount; j++){
                thisitem = (DataItem)selectedItems.get(j);
                if(thisitem.isCalculatedItem()){
					return true;                    
                }
            }
        }
        return false;
    }
    
   
    // checks whether all selected items support detail usage.
    public boolean queryItemsSupportDetailUsage(){
    	// True when no role holds an item lacking detail support, which includes having no roles
    	// or no items. This checks supported actions, not the usage actually set.
    	RoleInterface[] rolesUsed = getRoles();
        List selectedItems = null;
        DataItem thisitem = null;
        
        int count = rolesUsed.length;
        for(int i=0; i<count; i++){
            selectedItems = rolesUsed[i].getRoleItems();
            
            int itemCount = selectedItems.size();
            for(int j=0; j<itemCount; j++){
                thisitem = (DataItem)selectedItems.get(j);
                if(! thisitem.isActionSupported(DataItemActionType.USAGE_DETAIL)){
                    return false;
                }
            }
        }
        return true;
    }
     
    // returns true if every role has items and all items have detail usage.
    public boolean allQueryItemsAreDetailUsage(){
    	
    	// Unlike queryItemsSupportDetailUsage, an empty role makes the result false, and each
    	// item's current usage is checked, compared by identity. With no roles the result is true.
    	RoleInterface[] rolesUsed = getRoles();
        List selectedItems = null;
        DataItem thisitem = null;
        boolean returnValue = true;
        
        int count = rolesUsed.length;
        for(int i=0; i<count; i++){
            selectedItems = rolesUsed[i].getRoleItems();
            if(selectedItems.size() == 0){
            	returnValue = false;
            }
            int itemCount = selectedItems.size();
            for(int j=0; j<itemCount; j++){
                thisitem = (DataItem)selectedItems.get(j);
                if(thisitem.getUsage() != DataItemActionType.USAGE_DETAIL){
                    returnValue = false;
                    break;
                }
            }
            if(! returnValue){
                return returnValue;
            }
        }
        return returnValue;
    }
    
    //queryType either group or detail.
    public void setQueryType(String queryType){
    	// Read by getAvailableTreeModel and getAvailableEnabledNodeIds, where only "detail",
    	// ignoring case, has an effect.
    	this.queryType = queryType;
    }
    
    // used to remove items not supporting detail if query is detail type.
    public String getQueryType(){
    	return queryType;
    }


	////////////
    //locale
	////////////    
    
    public static final String RB_KEY = "TableRoles.";
    /**
     * Prefix used only for the row label in setLocale; RB_KEY covers every other message.
     */
    public static final String RB_KEY2 = "OLAPTableRoles.";
        
    public Locale getLocale()
    {
        return _locale;
    }

    public void setLocale(Locale locale)
    {
        // Only labels of existing roles change here; roles added later take their labels from
        // addRole, and error messages use the new locale from now on.
        _locale = locale;
        
        RoleInterface[] allRoles = getRoles();
        for(int i = 0; i < allRoles.length; i++){          
                        
        	RoleInterface thisrole = allRoles[i];
        	// Roles named "column" or "row", ignoring case, get a localized label and other roles
        	// keep theirs. Since getRole matches on label, a lookup with the old label stops
        	// finding the role.
        	if(thisrole.getRoleName().equalsIgnoreCase("column")){
        		((Role)thisrole).setRoleLabel(
                    RB.getStringResource(RB_KEY,
                    	    "columnRoleLabel.txt", _locale));
        	}else if(thisrole.getRoleName().equalsIgnoreCase("row")){
        		((Role)thisrole).setRoleLabel(
                    RB.getStringResource(RB_KEY2,
                    	    "rowRoleLabel.txt", _locale));
        	
        	}

        } // for
             
    }

	
}
