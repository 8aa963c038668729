package com.ralnoro.entities;

/**
 * Groups a set of attribute descriptors into a collection referred to as an
 * attribute group. Attribute descriptors within an attribute group can be
 * handled as a unit.
 *   
 */
public interface AttributeGroupInterface extends BaseAttributeDescriptorInterface {
    /**
     * Returns the names of the attribute descriptors in the group
     * @param searchSubgroups if <code>true</code> names within subgroups are included
     * @return an array of attribute descriptor names
     */
    public String [] getAttributeDescriptorNames(boolean searchSubgroups);
    
    /**
     * Checks whether an attribute descriptor with the given name exists in the group
     * @param attributeName name of the attribute descriptor
     * @param searchSubgroups if <code>true</code> subgroups are searched as well
     * @return <code>true</code> if found else <code>false</code>
     */
    public boolean containsAttributeDescriptorNamed(String attributeName, boolean searchSubgroups);
    
    /**
     * Returns a list of the attribute descriptors in the group
     * @param searchSubgroups if <code>true</code> then recursively trawl 
     * through subgroups as well
     * @return an array of attribute descriptors
     */
    public AttributeDescriptorInterface[] getAttributeDescriptors(boolean searchSubgroups);    
    
    /**
     * Adds a collection of attribute descriptors. The attribute descriptors
     * are appended in the given order.
     * @param instances A list of attribute descriptors to add in the given order
     */
    public void addAttributeDescriptors(AttributeDescriptorInterface [] instances) 
    throws IllegalArgumentException;

    /**
     * Adds a collection of attribute descriptors. The attribute descriptors
     * are appended in the given order.
     * @param instances A list of attribute descriptors to add in the given order
     * @param allowDuplicates if an entry being added already exists then it is
     * replaced by what was added.  
     */
    public void addAttributeDescriptors(AttributeDescriptorInterface [] instances, 
    		boolean allowDuplicates) 
    throws IllegalArgumentException;
    
    /**
     * Adds an attribute descriptor to the attribute group specifying the
     * position in the list at which the descriptor is inserted
     * @param instance Instance of the attribute descriptor object to be added
     * @param index Position in list to insert attribute descriptor into list.
     * Use the position -1 to indicate last position
     */
    public void addAttributeDescriptor(AttributeDescriptorInterface instance, 
    int index) throws IllegalArgumentException, IndexOutOfBoundsException;
    
    /**
     * Adds an attribute descriptor to the attribute group specifying the
     * position in the list at which the descriptor is inserted
     * @param instance Instance of the attribute descriptor object to be added
     * @param index Position in list to insert attribute descriptor into list.
     * Use the position -1 to indicate last position
     * @param allowDuplicates if an entry being added already exists then it is
     * replaced by what was added.  
     */
    public void addAttributeDescriptor(AttributeDescriptorInterface instance, 
    		int index, boolean allowDuplicates) 
    throws IllegalArgumentException, IndexOutOfBoundsException;
    
    /**
     * Adds a list of attribute descriptors at the end of the list.
     * @param instances List of attribute descriptors to set
     * @throws IllegalArgumentException if an attempt is made to add a descriptor
     * that already exists 
     */
    public void setAttributeDescriptors(AttributeDescriptorInterface[] instances) throws IllegalArgumentException;

    /**
     * Adds the given attribute descriptor at the end of the list.
     * @param instance Attribute descriptor to add
     * @throws IllegalArgumentException if an attempt is made to add a descriptor
     * that already exists 
     */    
    public void setAttributeDescriptor(AttributeDescriptorInterface instance) throws IllegalArgumentException;
    
    /**
     * Removes the attribute descriptors with the specified
     * names. If <code>searchGroups</code> is <code>true</code> then the entire tree is searched for
     * the given names. This could be time consuming.
     * 
     * @param names Names of descriptors  
     * @param searchGroups If <code>true</code> then descriptors belonging to sub groups,
     * if exists, are searched.
     * @return the names of the descriptors that were removed
     */
    public String [] removeAttributeDescriptors(String[] names, boolean searchGroups);
    /**
     * Removes the attribute descriptor with the specified
     * name. If <code>searchGroups</code> is <code>true</code> then the entire tree is searched for
     * the given name. This could be time consuming.
     * 
     * @param name Name of descriptor  
     * @param searchGroups If <code>true</code> then descriptors belonging to sub groups,
     * if exists, are searched.
     * @return <code>true</code> if sucessfully removed else <code>false</code>
     */
    public boolean removeAttributeDescriptor(String name, boolean searchGroups);
    
    /**
     * Searches the given attribute group for the attribute descriptor.
     * @param descriptorName name of the attribute descriptor
     * @param searchSubgroups if <code>true</code> then subgroups are recursively searched else the search
     * is only done on the current level.
     * @return the descriptor if found else <code>null</code>
     */
    public AttributeDescriptorInterface getAttributeDescriptor(String descriptorName, boolean searchSubgroups);
    
    /**
     * Count of attribute descriptors belonging to this group. 
     * @param recursively if <code>true</code> then recursively 
     * trawl through subgroups to get a count of all the attribute 
     * descriptors belonging to the group
     * 
     * @return count of attribute descriptors
     */
    public int count(boolean recursively);
    
    /**
     * Returns an array of the attribute groups in this group
     * @return an array of attribute groups
     */
    public AttributeGroupInterface [] getAttributeGroups();
    
	/**
     * Checks to see if entity is marked as being visible or not
     * @return <code>true</code> if <code>visible</code> is <code>true</code>
     */
    public boolean isVisible();
   
    /**
     * Sets the entity instance to be marked as visible or hidden
     * @param visible If <code>true</code> then mark entity as visible
     */
    public void setVisible(boolean visible);
    
    /**
     * Checks to see if entity is marked as being writable or not
     * @return <code>true</code> if <code>modifiable</code> is 
     * <code>true</code> else <code>false</code>
     */
    public boolean isModifiable();
    
    /**
     * Sets the entity instance to be marked as writable or read only
     * @param modifiable If <code>true</code> then mark entity as writable
     */
    public void setModifiable(boolean modifiable);
    
    /**
     * Checks to see if entity is marked as being an expert mode property 
     * @return <code>true</code> if <code>expert</code> is <code>true</code>
     */
    public boolean isExpert();
    
    /**
     * Sets the entity instance to be marked as being an expert mode property 
     * or not.
     * @param expert If <code>true</code> then mark entity as an expert mode property
     */
    public void setExpert(boolean expert);

    /**
     * Returns an array of strings corresponding to the list of all
     * attribute groups that currently exist in the attribute group. This method 
     * will only go down one level;
     * @return a list of attribute group names
     */
    public String[] getAttributeGroupNames();
    
    /**
     * Adds a list of attribute groups in the given order.
     *
     * @param groups the groups to add to this one.
     */
    public void addAttributeGroups(AttributeGroupInterface[] groups) 
    throws IndexOutOfBoundsException;    

    /**
     * Adds a list of attribute groups in the given order.
     *
     * @param groups the groups to add to this one
     * @param block if <code>false</code> an existing group with the same name
     * causes an exception
     */
    public void addAttributeGroups(AttributeGroupInterface[] groups, boolean block) 
    throws IndexOutOfBoundsException;    

    /**
     * Adds an attribute group at the given position.
     *
     * @param group a group to add to this one
     * @param index position to insert the group at, -1 for the last position
     */
    public void addAttributeGroup(AttributeGroupInterface group, int index) 
    throws IndexOutOfBoundsException;
    
    /**
     * Adds an attribute group at the given position.
     *
     * @param group a group to add to this one
     * @param index position to insert the group at, -1 for the last position
     * @param block if <code>false</code> an existing group with the same name
     * causes an exception
     */
    public void addAttributeGroup(AttributeGroupInterface group, int index, boolean block) 
    throws IndexOutOfBoundsException;
        
    /**
     * Removes all the groups listed in the <code>group</code> array. If a group is 
     * found then its attribute descriptors, down to the last level of the group
     * model, are placed into the current group.
     * 
     * @param group an array of group names
     * @return if any group is found then a list of its child attribute descriptors 
     * is returned else a zero length array of attribute descriptors is returned.
     */
    public AttributeDescriptorInterface [] removeAttributeGroups(String [] group);

    /**
     * Removes an attribute group of the given name. If it is 
     * found then its attribute descriptors, down to the last level of the group
     * model, are returned.
     * 
     * @param group name
     * @return if any group is found then a list of its child attribute descriptors is returned 
     * else a zero length array of attribute descriptors is returned.
     */
    public AttributeDescriptorInterface [] removeAttributeGroup(String group);
    
    /**
     * Get the instance of the named attribute group
     * @param group name of the group to find. 
     * @return the instance if found else <code>null</code>
     */
    public AttributeGroupInterface getAttributeGroup(String group); 
    
}
