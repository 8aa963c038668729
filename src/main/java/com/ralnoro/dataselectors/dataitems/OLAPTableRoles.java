package com.ralnoro.dataselectors.dataitems;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.util.RoleInterface;
import com.ralnoro.util.transforms.TransformInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

/**
 * Role set for OLAP queries. It adds the crosstab axis roles and keeps each dimension on a single
 * role, so an item becomes unavailable once another item from its dimension is placed anywhere.
 */
public class OLAPTableRoles extends TableRoles {

    /*
     * =========================> Class members. <=========================
     */

    /** The role name of the row axis. */
    public static final String  ROW     = "row";
    /** The role name of the page axis. */
    public static final String  PAGE    = "page";
    /** The role name of the chapter axis. */
    public static final String  CHAPTER = "chapter";
    /** The role name of the section axis. */
    public static final String  SECTION = "section";
    /** The role name of the book axis. */
    public static final String  BOOK    = "book";
    /**
     * Cached on first use by the ternary assignments below and shared by all instances.
     */
    static Class                dataItemClass;

    /*
     * =======================> Constructors <=======================
     */

    public OLAPTableRoles(BusinessQuery businessQuery) {
        super(businessQuery);
    }

    /*
     * =================> Method overrides <=================
     */

    /**
     * Returns true when there are no roles; otherwise returns the result
     * of the superclass's min/max rule check. The dimensions used among
     * the roles are collected as well.
     * @return whether the roles are valid
     */

    public boolean hasValidRoles() {

        RoleInterface[] roles = getRoles();
        // With no roles there is nothing to check, so the superclass min/max rules are not run.
        if (roles.length == 0) {
            return true;
        }

        boolean minMaxRulesValid = super.hasValidRoles();

        //Now, get dimensions content information.
        ArrayList measuresInfo = new ArrayList();
        // Called only for its side effect on the list; its return value is not used here.
        getDimensionsUsed(roles, measuresInfo);
        
        return (minMaxRulesValid);

    }

    /**
     * Also accepts the crosstab axis role names.
     * @param name
     * @return whether name is a valid role name
     */

    protected boolean isValidRole(String name) {

      // A name is accepted if the superclass accepts it or it equals one of the five axis names.
      // The comparison is case-sensitive.
      if (!super.isValidRole(name) &&
         !ROW.equals(name) &&
         !PAGE.equals(name) &&
         !CHAPTER.equals(name) &&
         !SECTION.equals(name) &&
         !BOOK.equals(name)) {

         return false;
      }

      return true;

    }

    /**
     * Builds the tree model of all data items, with the items available
     * for the given role passed along as the available ones.
     */

    public TreeModel getAvailableTreeModel(TransformInterface transform, String roleName) {

        RoleInterface[] rolesUsed = getRoles();   					
        
        List availableItems = null;
        List allItems = Utils.filterObjects(_businessModel, true,
            dataItemClass == null ?
            dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem") :
            dataItemClass);

        //Filter allItems for those that have as their source a dataItemRef
        //i.e. leave those that are the referenced items in the list.
        allItems = resetReferenceItems(allItems);
        
        for(int i=0, count=rolesUsed.length; i<count; i++){
            // Roles are matched case-insensitively by name or by label, and the first match wins.
            if (rolesUsed[i].getRoleName().equalsIgnoreCase(roleName) ||
                    rolesUsed[i].getRoleLabel().equalsIgnoreCase(roleName)){
                availableItems = rolesUsed[i].getAvailableRoleItems();
                break;
            }
        }
        
        //If we have not yet cached the original item list, go ahead and
        //do it now.
        if (originalItemList==null)
            setOriginalItemList(allItems);
        
        // Duplicates go after the original list is cached, so the tree receives each available
        // item once.
        availableItems = removeDuplicateItems(availableItems);
        
        TreeModel tm = BusinessModelTreeModelFactory.getTreeModel(
                allItems, 
                availableItems, 
                transform, 
                true,
                getLocale());

        return tm;
        
    }
    
    /**
     * see <code>TableRoles.getAvailableItemInfoList(roleName)</code>.
     */
    public List getAvailableItemInfoList(String roleName) {

        RoleInterface[] rolesUsed = getRoles();   					
        
        List availableItems = null;
        List dataItemRefList = null;
        List allDataItemRefs = new ArrayList();
        
        List allItems = Utils.filterObjects(_businessModel, true,
            dataItemClass == null ?
            dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem") :
            dataItemClass);     
        
        // need to remove calculated base items if they exist among
        // the current set of items available in all the roles
        allItems = removeCalculatedItemBaseItems(allItems);
        
        // The original item list is cached only after calculated-item base items and duplicates
        // are removed.
        allItems = removeDuplicateItems(allItems);
        
        // cache the original item list
        setOriginalItemList(allItems);
        
        for(int i=0, count=rolesUsed.length; i<count; i++){
        	
        	dataItemRefList = ((Role)rolesUsed[i]).getDataItemReferenceList();
        	allDataItemRefs.addAll(dataItemRefList);
        	
            // There is no break here, because the loop must also gather every role's data item
            // references. If several roles match, the last match supplies the available items.
            if (rolesUsed[i].getRoleName().equalsIgnoreCase(roleName) ||
                    rolesUsed[i].getRoleLabel().equalsIgnoreCase(roleName)) {
                availableItems = rolesUsed[i].getAvailableRoleItems();
            }
        }
        
        //determine which allItems are not available due to calc item base translation
        availableItems = removeCalculatedItemBaseItems(availableItems);
        
        availableItems = removeDuplicateItems(availableItems);
        
        ArrayList availableItemInfo = new ArrayList();
        
        DataItem thisitem = null;
        String thisid = null;
        boolean enabled = false;
        
        String category = null;
        String iconSrc = null;
        
        int numberOfItems = allItems.size();
        for (int i=0; i<numberOfItems; i++) {
        	
        	// now have to get base item for the DataItemRef if needed
        	thisitem = (DataItem) allItems.get(i);
        	
        	// References held by roles are replaced by their base item, so the availability check
        	// and the node id both refer to the underlying item.
        	if (allDataItemRefs.contains(thisitem) ) {        		
        		thisitem = (DataItem)((DataItemReference)thisitem).getBaseDataItem();        		 		
        	} 
        	
            enabled = true;
            if (!availableItems.contains(thisitem)) {
                enabled = false;
            }
            
            // If the id cannot be read, the exception is printed and the node is still built.
            try {
                thisid = thisitem.getID();
            } catch (InvalidIDException e) {
                e.printStackTrace();
            }
            DataItemTreeNodeInfo iteminfo = new DataItemTreeNodeInfo(thisid,
                        thisitem.getLabel(),
                        thisitem.getLabel() );
                 
            //set category and icon based on structure
                			
			StructureOfDataItem sodi = thisitem.getStructure();
			// Both hierarchies and dimensions fall under "Hierarchies" and differ only by icon.
			// Levels and measures each get their own category.
			if (sodi.equals(StructureOfDataItem.STRUCTURE_HIERARCHY)) {
				category = "Hierarchies";
                iteminfo.setDefaultImage("OLAPHierarchy.gif");
                iteminfo.setDisabledImage("OLAPHierarchy_disabled.gif");
			}
            else if(sodi.equals(StructureOfDataItem.STRUCTURE_DIMENSION)) {
                category = "Hierarchies";
                iteminfo.setDefaultImage("OLAPDimension.gif");
                iteminfo.setDisabledImage("OLAPDimension_disabled.gif");
            }
            else if(sodi.equals(StructureOfDataItem.STRUCTURE_LEVEL)) {
                category = "Levels";
                iteminfo.setDefaultImage("OLAPLevel.gif");
                iteminfo.setDisabledImage("OLAPLevel_disabled.gif");				
			}
			else if (sodi.equals(StructureOfDataItem.STRUCTURE_MEASURE)) {
                category = "Measures";
                iteminfo.setDefaultImage("OLAPMeasure.gif");
				iteminfo.setDisabledImage("OLAPMeasure_disabled.gif");
			}
            
            iteminfo.setEnabled(enabled);
            iteminfo.setCategory(category);
            iteminfo.setItemDescription(thisitem.getDescription());
            availableItemInfo.add(iteminfo);
            
        }
        
        return availableItemInfo;
    }
    
    /**
     * Builds node info for the items already placed in the role named roleName. Every node is
     * enabled.
     */
    public List getSelectedItemInfoList(String roleName) {

        RoleInterface[] rolesUsed = getRoles();   					
        
        List selectedItems = null;
        
        for(int i=0, count=rolesUsed.length; i<count; i++){
            // Only the role name is matched here, not the label, unlike the available-item
            // methods.
            if (rolesUsed[i].getRoleName().equalsIgnoreCase(roleName) ){
                selectedItems = rolesUsed[i].getRoleItems();                
                break;
            }
        }
        
        
        ArrayList selectedItemInfo = new ArrayList();
        
        DataItem thisitem = null;
        String thisid = null;
        boolean enabled = false;
        
        String category = null;
        String iconSrc = null;
        
        for (int i=0; selectedItems != null && i<selectedItems.size(); i++) {
        	
        	thisitem = (DataItem) selectedItems.get(i);
        	
            enabled = true;
            
            try {
                thisid = thisitem.getID();
            } catch (InvalidIDException e) {
                e.printStackTrace();
            }
            
            DataItemTreeNodeInfo iteminfo = new DataItemTreeNodeInfo(thisid,
                        thisitem.getLabel(),
                        thisitem.getLabel() );
            //set category and icon based on structure

            StructureOfDataItem sodi = thisitem.getStructure();
            if (sodi.equals(StructureOfDataItem.STRUCTURE_HIERARCHY)) {
                category = "Hierarchies";
                iteminfo.setDefaultImage("OLAPHierarchy.gif");
                iteminfo.setDisabledImage("OLAPHierarchy_disabled.gif");
            }
            else if(sodi.equals(StructureOfDataItem.STRUCTURE_DIMENSION)) {
                category = "Hierarchies";
                iteminfo.setDefaultImage("OLAPDimension.gif");
                iteminfo.setDisabledImage("OLAPDimension_disabled.gif");
            }
            else if(sodi.equals(StructureOfDataItem.STRUCTURE_LEVEL)) {
                category = "Levels";
                iteminfo.setDefaultImage("OLAPLevel.gif");
                iteminfo.setDisabledImage("OLAPLevel_disabled.gif");                
            }
            else if (sodi.equals(StructureOfDataItem.STRUCTURE_MEASURE)) {
                category = "Measures";
                iteminfo.setDefaultImage("OLAPMeasure.gif");
                iteminfo.setDisabledImage("OLAPMeasure_disabled.gif");
            }
            
            iteminfo.setEnabled(enabled);
            iteminfo.setCategory(category);
            iteminfo.setItemDescription(thisitem.getDescription());
            selectedItemInfo.add(iteminfo);
            
        }
        
        
        return selectedItemInfo;
    }

    
    /**
     * Returns the ids of the items available for the role named roleName.
     * @param roleName
     * @return list of ids for available items for roleName.
     */
	public List getAvailableEnabledNodeIds(String roleName) {
		
        RoleInterface[] rolesUsed = getRoles();   					
        
        List availableItems = null;
        List roleDataItemRefList = null;
        List selectedItems = null;
        
        for(int i=0, count=rolesUsed.length; i<count; i++){
            // Match is by role name only, case-insensitively, and the loop stops at the first
            // matching role.
            if (!rolesUsed[i].getRoleName().equalsIgnoreCase(roleName)) {
                continue;
            }
            availableItems = rolesUsed[i].getAvailableRoleItems();
            selectedItems = rolesUsed[i].getRoleItems();

            // Duplicates are removed so each id appears once in the result.
            availableItems = removeDuplicateItems(availableItems);

            roleDataItemRefList = ((Role)rolesUsed[i]).getDataItemReferenceList();                
            break;
        }	
		
		

        ArrayList availableIds = new ArrayList();                
        DataItem thisitem = null;
        String thisid = null;
        for (int i=0; availableItems != null && i<availableItems.size(); i++) {
            thisitem = (DataItem) availableItems.get(i);
            
            try {
                thisid = thisitem.getID();
            } catch (InvalidIDException e) {
                e.printStackTrace();
            }
            
            availableIds.add(thisid);

        }
        
		return availableIds;
	}

	/**
	 * Replaces items that roles hold as references with their base items and drops duplicates
	 * while keeping the first-seen order. It then removes the base items of calculated-item
	 * references.
	 */
	private List resetReferenceItems(List listofitems){
		
		List newItemList = new ArrayList();
		
        RoleInterface[] rolesUsed = getRoles();           

        List roleDataItemRefList = null;
        List calcItemReferences = new ArrayList();

		
        //Get all the dataitemreferences of the roles.
        List allReferences = new ArrayList();        
        for(int i=0, count=rolesUsed.length; i<count; i++){

            //Get the datItemRefs for this role.                
            roleDataItemRefList = ((Role)rolesUsed[i]).getDataItemReferenceList();                
            allReferences.addAll(roleDataItemRefList);
                     
        }	
        
        
		Object thisitem = null;
		for (int j=0; j<listofitems.size(); j++) {
			
			thisitem = listofitems.get(j);
			
			//see if it has a reference item and if so, get the
			//referenced item
			
			if (allReferences.contains(thisitem)) {
				// contains() matches by equals(), so the reference instance is fetched from the
				// role list through indexOf().
				DataItemReference thisref = 
					(DataItemReference)allReferences.get(allReferences.indexOf(thisitem));
				
				DataItem refbaseItem = thisref.getBaseDataItem();
                
				thisitem = (Object)refbaseItem;
			}
            
            //collect up the calc item references
            if (thisitem instanceof DataItemReference && ((DataItem)thisitem).isCalculatedItem()) {
                calcItemReferences.add(thisitem);
            }
			
            // This keeps the first occurrence. For example, [a, ref(a), b] becomes [a, b].
            if (!newItemList.contains(thisitem)) {
                newItemList.add(thisitem);
            }
            
		}
        
        
        
        //now loop through the calcItemReferences, and remove 
        //the base items of any of them that are in the list
        //of available items now
        for (int j=0; j<calcItemReferences.size(); j++) {
            
            //get the base item for this reference.
            Object baseitem = ((DataItemReference)calcItemReferences.get(j)).getBaseDataItem();
            
            //if the base item is in the list of available,
            //remove it.
            if (newItemList.contains(baseitem)) {
                // The second pass runs after the whole list is built, so a base item is removed
                // even if it appeared before its reference.
                newItemList.remove(baseitem);
            }
        }
		
		return newItemList;
	}


    /**
     * Items still placeable in the role: not yet used by any role and not from a dimension already
     * used by another role. An empty list is returned when the role is full.
     */
    protected List getAvailableRoleItems(RoleInterface role) {
        // The filter role draws from a different item pool, getRoleItems(true).
        boolean isFilterRole = "filter".equals(role.getRoleName());
        List allRoleItems = getRoleItems(isFilterRole);
        ArrayList availableRoleItems = new ArrayList();

        // See if we are at the max already...
        List currentRoleItems = role.getRoleItems();
        // A maximum of 0 means unlimited. With a maximum of 3 and 3 items already placed, nothing
        // is offered.
        if (role.getMaxRoleItemCount() != 0 && currentRoleItems.size() == role.getMaxRoleItemCount()) {
            return availableRoleItems;
        }


        RoleInterface[] roles = getRoles();

        //Remove all items used.
        int count = roles.length;
        List roleItems;
        for(int i=0; i<count; i++) {
            roleItems = roles[i].getRoleItems();

            int count2 = roleItems.size();
            for(int j=0; j<count2; j++) {
                Object thisitem = roleItems.get(j);

    			//First check to see if it is dataitemref ; has a related base item
    			if (thisitem instanceof DataItemReference) {
    				// An item used through a reference also removes its base item, so the same
    				// underlying item is not offered twice.
    				DataItem thisbaseitem = (DataItem) ((DataItemReference)thisitem).getBaseDataItem();
    				if (allRoleItems.contains(thisbaseitem)) {
    					allRoleItems.remove(thisbaseitem);
    				}
    			}

    			if (allRoleItems.contains(thisitem)) {
    				allRoleItems.remove(thisitem);
    			}
            }
        }

        ArrayList measureInformation = new ArrayList();
        List dimensionsUsed = getDimensionsUsed(roles, measureInformation);

        //If there is any measures info, check whether the calling role
        //is the measure role.
        if (measureInformation.size() > 0) {
            // getDimensionsUsed fills this list as [role holding the first measure item, name of
            // that measure dimension].
            RoleInterface measureRole = (RoleInterface)measureInformation.get(0);
            String measureDimensionName = (String)measureInformation.get(1);
            /*If the calling role is the measure role, remove the dimension of the measure role
             * from the dimensions used list. This allows a column or row to have a measure
             * dimension and one of its descendants on it.
            */
            if (measureRole == role && !"slicer".equals(role.getRoleName())) {
                dimensionsUsed.remove(measureDimensionName);
                //Now remove the already selected measures.
                roleItems = role.getRoleItems();
                int count1 = roleItems.size();
                 for (int i = 0; i < count1; i++) {
                    // Measures already in this role are removed so the role can take further
                    // measures but never the same one twice.
                    allRoleItems.remove(roleItems.get(i));
                }
          }
        }

        int count1 = allRoleItems.size();
        String dimensionName;
        for (int i = 0; i < count1; i++) {
            allRoleItems.get(i);
            dimensionName = getDimensionName(allRoleItems.get(i));
            // dimensionsUsed never contains null. Items whose dimension cannot be resolved are
            // therefore always offered.
            if (!dimensionsUsed.contains(dimensionName)) {
                availableRoleItems.add(allRoleItems.get(i));
            }
        }
        return availableRoleItems;
    }


    /**
     * Returns null for objects that are not DataItems and when the metadata lookup fails.
     */
    private String getDimensionName(Object obj) {

        String dimensionName = null;

        if (obj instanceof DataItem) {

            DataItem di = (DataItem)obj;
            di.getExpression();

            try {
                dimensionName = BusinessQueryOLAPUtil.
                                            getDimensionName(_businessModel, di);
            }
            catch (MetadataException ex) {
                ex.printStackTrace();
            }
        }
        return dimensionName;
    }

    /**
     * This method gets the list of unique dimensions used within the roles passed
     * in. Dealing with only dataitems, we extract a list
     * of dimension names for the data items used in the roles and keep the
     * unique ones. Data items without a dimension are skipped.
     * @param roles
     * @param measuresInformation Receives the role holding the first measure dimension
     * item and the name of that dimension.
     * @return List. A list of string dimension names.
     */

    private List getDimensionsUsed(RoleInterface[] roles, List measuresInformation) {

        // Each dimension name appears once, in the order first met across the roles and their
        // items.
        String dimension;
        List roleItems;
        ArrayList dimensions = new ArrayList();

        int count = roles.length;
        for(int i=0; i<count; i++) {
            roleItems = roles[i].getRoleItems();

            int count2 = roleItems.size();
            for(int j=0; j<count2; j++) {
                if (roleItems.get(j) instanceof DataItem) {
                    DataItem di = (DataItem)roleItems.get(j);
                    di.getExpression();

                    dimension = null;
                    try {
                        dimension = BusinessQueryOLAPUtil.
                                                    getDimensionName(_businessModel, di);
                        
                        //First check to see if it is a measures dimension item
                        if (dimension != null && measuresInformation.size() == 0
                                        && BusinessQueryOLAPUtil.
                                            isInMeasureDimension(_businessModel, di)) {
                            
                            //Capture the measure role along with the dimension name
                            //for this measure.
                            measuresInformation.add( roles[i]);
                            measuresInformation.add(dimension);
                        }
                    }
                    catch (MetadataException ex) {
                        ex.printStackTrace();
                    }
                    // A failed lookup leaves dimension null, so that item adds no dimension.
                    if (dimension != null && !dimensions.contains(dimension)) {
                        dimensions.add(dimension);
                    }
                }

            }

        }
        return dimensions;
    }


    /**
     * Loads a class by name and rethrows a missing class as NoClassDefFoundError. Callers
     * therefore need no checked exception handling, and a missing class surfaces as an Error.
     */
    static Class classForName(String className) {

        try {

        	return Class.forName(className);

        } catch (ClassNotFoundException e) {

        	throw new NoClassDefFoundError(e.getMessage());

        }

    }

    
}
