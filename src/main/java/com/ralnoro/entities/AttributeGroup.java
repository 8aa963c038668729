package com.ralnoro.entities;

import java.beans.PropertyDescriptor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Groups a set of attribute descriptors into a collection referred to as an
 * attribute group. Attribute descriptors within an attribute group can be
 * handled as a unit.   
 *
 */
public class AttributeGroup 
extends BaseAttributeDescriptor 
implements AttributeGroupInterface {

    /**
     * Prefix for this class's keys in the entity resource bundle; the duplicate-error messages are
     * looked up under it.
     */
    public static final String RB_KEY = "AttributeGroup."; //$NON-NLS-1$
    
    /**
     * Specifies that the attribute descriptor is to be added/inserted at the
     * end of the list.
     * 
     */
    public static final int LAST_POSITION = -1;
    
    /**
     * Returned by findLocationOfSubgroup when subgroup is not found
     */
    public static final int SUBGROUP_NOT_FOUND = Integer.MIN_VALUE;
    
    private static final String [] EMPTY_STRING_ARRAY = new String[0];
    private static final AttributeDescriptorInterface [] EMPTY_ATTRIBUTE_ARRAY = 
    	new AttributeDescriptorInterface[0];
    
    /**
     * Snapshot of the direct subgroups. It is rebuilt only when dirtyGroups is set, so any code
     * that changes subgroups must set dirtyGroups or lookups keep using the old array.
     */
    private AttributeGroupInterface [] cachedList;
    /**
     * Snapshot of all descriptors in this group and its subgroups, rebuilt when isDescriptorsDirty
     * reports a change anywhere in the subtree.
     */
    private AttributeDescriptorInterface [] cachedDescriptorList;
    private AttributeTypeFactoryInterface atfi;
    
    /**
     * Attribute descriptors defined on this level, in insertion order.
     */
    private ArrayList propertyList;
        
    /**
     * Attribute descriptors defined on this level, keyed by name
     */
    private HashMap properties;
    
    /**
     * List of attribute groups belonging to this group. It is <code>null</code>
     * until the first subgroup is added.
     */
    private ArrayList subgroups;
    
    private boolean visible;
    private boolean modifiable;
    private boolean expert;
    /**
     * Both flags start true so that the first cached read builds its array instead of returning
     * null.
     */
    private boolean dirtyGroups = true;
    private boolean dirtyDescriptors = true;
    
    // used by getAttributeDescriptors to hold on to temp array
    private ArrayList orphans;
    
    /**
     * Creates an empty attribute group. 
     */
    public AttributeGroup() {
        // The list and the map must be kept in step: propertyList holds insertion order and may
        // hold several descriptors with one name, while properties holds only the last one added
        // under each name.
        super();
        propertyList = new ArrayList();
        properties = new HashMap();
        // Scratch list reused by every getAttributeDescriptors call on this instance; it is
        // cleared at the start of each call.
        orphans = new ArrayList();
    }

    /**
     * Creates an attribute group with the specified name.
     * @param name Name of attribute group
     */
    public AttributeGroup(String name) {
        this();
        setName(name);
    }
    
    /**
     * Creates an empty attribute group. The entity is not used.
     * @param entity the entity the attribute group is created for.
     */
    public AttributeGroup(RemoteEntityInterface entity) {
    	// Passing null properties skips the whole body, which leaves an empty group.
    	this(entity, null, null, null);
    }
    
    /**
     * Creates an attribute group with one attribute descriptor for each
     * entry of <code>properties</code>, which maps property names to
     * their property descriptors. The entity is not used.
     * @param entity the entity the attribute group is created for.
     * @param properties property names mapped to property descriptors
     * @param atfi factory used to create the attribute types
     */
    public AttributeGroup(RemoteEntityInterface entity,
    		Map properties,	AttributeTypeFactoryInterface atfi) {
    	this();
        // A null map gives an empty group. A map entry whose value is not a PropertyDescriptor
        // fails the cast, and a null value fails at pd.getPropertyType().
        if (properties != null) {
        	int len = properties.size();
        	this.atfi = atfi;
            // Sized to the map, so every slot is filled. Descriptor order follows the map's key
            // iteration order, which for a HashMap is not the order the caller put them in.
            AttributeDescriptorInterface [] ads = new AttributeDescriptorInterface[len];
            AttributeDescriptor ad = null;
            PropertyDescriptor pd = null;
            AttributeTypeInterface at = null;
            int count = 0;
            int jdbcType = AttributeTypeUtility.NO_SQL_TYPE_DEFINED;
            for (Iterator iter=properties.keySet().iterator();iter.hasNext();) {
                String name = (String)iter.next();
                ad = new AttributeDescriptor(name);
                ads[count] = ad;
                pd = (PropertyDescriptor)properties.get(name);
                // The factory is created only when the caller passes null, and it is stored in the
                // parameter, not in the field. this.atfi therefore stays null in that case.
                if (atfi == null) {
                	atfi = new AttributeTypeFactory();
                }
                // The type comes from the property's Java class name, for example
                // "java.lang.String", through the factory.
                at = AttributeTypeUtility.createAttributeTypeFromClassName(atfi, 
                		pd.getPropertyType().getName());
                ad.setType(at);
                // A property named "entityKey" is kept but hidden.
                if (name.equals("entityKey")) { //$NON-NLS-1$
                	ad.setVisible(false);
                }
                ad.setProperty(true);
                count++;
            }            
            // Goes through the allow-duplicates path. Names from one map are unique, so a clash
            // can only come from a descriptor added earlier.
            addAttributeDescriptors(ads); 
        }
    }
    
    /**
     * Creates an attribute group with one attribute descriptor for each
     * entry of <code>properties</code>, which maps property names to
     * their property descriptors. The entity is not used.
     * @param entity the entity the attribute group is created for.
     * @param properties property names mapped to property descriptors
     * @param atfi factory used to create the attribute types
     * @param options passed on to each created attribute descriptor
     */
    public AttributeGroup(RemoteEntityInterface entity,
    		Map properties,	AttributeTypeFactoryInterface atfi, Map options) {
    	this();
        if (properties != null) {
        	int len = properties.size();
        	this.atfi = atfi;
            AttributeDescriptorInterface [] ads = new AttributeDescriptorInterface[len];
            AttributeDescriptor ad = null;
            PropertyDescriptor pd = null;
            AttributeTypeInterface at = null;
            int count = 0;
            int jdbcType = AttributeTypeUtility.NO_SQL_TYPE_DEFINED;
            for (Iterator iter=properties.keySet().iterator();iter.hasNext();) {
                String name = (String)iter.next();
                ad = new AttributeDescriptor(name, options);
                ads[count] = ad;
                pd = (PropertyDescriptor)properties.get(name);
                if (atfi == null) {
                	atfi = new AttributeTypeFactory();
                }
                at = AttributeTypeUtility.createAttributeTypeFromClassName(atfi, 
                		pd.getPropertyType().getName());
                ad.setType(at);
                if (name.equals("entityKey")) { //$NON-NLS-1$
                	ad.setVisible(false);
                }
                ad.setProperty(true);
                count++;
            }            
            addAttributeDescriptors(ads); 
        }
    }
    
    /**
     * Creates an attribute group with one attribute descriptor for each
     * entry of <code>properties</code>, which maps property names to
     * their property descriptors. The entity is not used.
     * @param entity the entity the attribute group is created for.
     * @param properties property names mapped to property descriptors
     */
    public AttributeGroup(RemoteEntityInterface entity,
    		Map properties) {
    	this();
        if (properties != null) {
            AttributeDescriptorInterface [] ads = 
                new AttributeDescriptorInterface[properties.size()];
            AttributeDescriptor ad = null;
            PropertyDescriptor pd = null;
            int count = 0;
            for (Iterator iter=properties.keySet().iterator();iter.hasNext();) {
                String name = (String)iter.next();
                ad = new AttributeDescriptor(name);
                ads[count] = ad;
                pd = (PropertyDescriptor)properties.get(name);
                // Unlike the factory constructors, the type here is built directly from the class
                // name with no factory.
                ad.setType(new AttributeType(null,
                		pd.getPropertyType().getName()));
                if (name.equals("entityKey")) { //$NON-NLS-1$
                	ad.setVisible(false);
                }
                ad.setProperty(true);
                count++;
            }            
            addAttributeDescriptors(ads); 
        }
    }
    
    /**
     * Creates an attribute group with one attribute descriptor for each
     * entry of <code>properties</code>, which maps property names to
     * their property descriptors. The entity is not used.
     * @param entity the entity the attribute group is created for.
     * @param properties property names mapped to property descriptors
     * @param options passed on to each created attribute descriptor
     */
    public AttributeGroup(RemoteEntityInterface entity,
    		Map properties, Map options) {
    	this();
        if (properties != null) {
            AttributeDescriptorInterface [] ads = 
                new AttributeDescriptorInterface[properties.size()];
            AttributeDescriptor ad = null;
            PropertyDescriptor pd = null;
            AttributeType at = null;
            int count = 0;
            for (Iterator iter=properties.keySet().iterator();iter.hasNext();) {
                String name = (String)iter.next();
                ad = new AttributeDescriptor(name, options);
                ads[count] = ad;
                pd = (PropertyDescriptor)properties.get(name);
                at = new AttributeType(null,pd.getPropertyType().getName());
                ad.setType(at);
                if (name.equals("entityKey")) { //$NON-NLS-1$
                	ad.setVisible(false);
                }
                ad.setProperty(true);
                count++;
            }            
            addAttributeDescriptors(ads); 
        }
    }
    

    /**
     * Adds an attribute descriptor to the attribute group specifying the
     * position in the list at which the descriptor is inserted.
     * Duplicates are only accepted if the existing descriptor is defined on
     * this level; otherwise an exception is thrown.
     * 
     *                       
     * @param instance Instance of the attribute descriptor object to be added
     * @param index Position in list to insert attribute descriptor into list.
     * Use the position -1 to indicate last position
     * 
     * @see #LAST_POSITION
     * @throws IllegalArgumentException when a duplicate is attempted to be 
     * added.
     */
    public void addAttributeDescriptor(AttributeDescriptorInterface instance, int index) 
    throws IllegalArgumentException, IndexOutOfBoundsException {
    	// Duplicates are allowed by default, but only when the existing descriptor sits on this
    	// level.
    	addAttributeDescriptor(instance, index, true);
    }
    
    /**
     * Adds an attribute descriptor to the attribute group specifying the
     * position in the list at which the descriptor is inserted.
     * 
     * @param instance Instance of the attribute descriptor object to be added
     * @param index Position in list to insert attribute descriptor into list.
     * Use the position -1 to indicate last position
     * @param allowDuplicates will allow duplicates to occur. A descriptor passed
     * in is first checked to see if it is a duplicate of another added descriptor
     * ie. another one with the same name. If duplicates are not allowed, or the
     * existing one belongs to a subgroup, an exception is thrown. Otherwise the
     * new descriptor is added and replaces the existing one in the name lookup.
     * @see #LAST_POSITION
     * @throws IllegalArgumentException when a duplicate is attempted to be 
     * added.
     */
    public void addAttributeDescriptor(AttributeDescriptorInterface instance, 
    		int index, boolean allowDuplicates) 
    throws IllegalArgumentException, IndexOutOfBoundsException {
    	
    	// A null instance throws NullPointerException here. addAttributeDescriptors relies on that
    	// to skip null entries.
    	String name = instance.getName();
    	// Searches subgroups too, so a name already defined anywhere below this group is noticed
    	// before anything is inserted.
    	if (!containsAttributeDescriptorNamed(name, true)) {
    		if (index == -1) {
    			propertyList.add(instance);
    		} else {
    			propertyList.add(index, instance);
    		}
    	} else {
    		// A duplicate is accepted only when duplicates are allowed and the existing descriptor
    		// is on this level. A name owned by a subgroup is always rejected.
    		if (allowDuplicates) {
	    		if (containsAttributeDescriptorNamed(name, false)) {
		    		if (index == -1) {
		    			// The older descriptor stays in propertyList, so count(false) and the
		    			// descriptor arrays then contain both, while the name lookup returns only
		    			// the new one.
		    			propertyList.add(instance);
		    		} else {
		    			propertyList.add(index, instance);
		    		}
	    		} else {
	    			String msg = MessageFormat.format(EntityRB.getStringResource(RB_KEY,
	    			"duplicateAttributeDescriptor.ex.txt"), new Object []{name});
	    			throw new IllegalArgumentException(msg);
	    		}
    		} else {
    			String msg = MessageFormat.format(EntityRB.getStringResource(RB_KEY,
    			"duplicateAttributeDescriptor.ex.txt"), new Object []{name});
    			throw new IllegalArgumentException(msg);
    		}
    	}
    	// Runs only on the success paths, after the list insert. If the insert throws for a bad
    	// index, the map is left unchanged.
    	properties.put(name, instance);
        // Forces the next cached read to rebuild the descriptor array.
        dirtyDescriptors = true;
    }

    /**
     * Adds any number of attribute descriptors to this attribute group. The
     * descriptors will be appended in the order they appear in the array. If
     * duplicates have been detected then an exception will be thrown.
     * @param instances List of descriptors
     * @throws IllegalArgumentException if a duplicate is attempted to be added
     */
    public void addAttributeDescriptors(AttributeDescriptorInterface [] instances) 
    throws IllegalArgumentException {
    	addAttributeDescriptors(instances,true);
    }
    
    /**
     * Adds any number of attribute descriptors to this attribute group. The
     * descriptors will be appended in the order they appear in the array. If
     * duplicates have been detected then an exception will be thrown.
     * @param instances List of descriptors
     * @param allowDuplicates if duplicates are found on this level then they
     * replace the existing one  
     * @throws IllegalArgumentException if a duplicate is attempted to be added
     */
    public void addAttributeDescriptors(AttributeDescriptorInterface [] instances, 
    		boolean allowDuplicates) 
    	throws IllegalArgumentException {
    	int len = instances.length;
    	for (int	i=0;i<len;i++) {
    		// A NullPointerException from a null entry is swallowed and the loop goes on. Other
    		// failures, such as a duplicate, stop the loop and leave the earlier entries already
    		// added.
    		try {
    			addAttributeDescriptor((AttributeDescriptorInterface)instances[i], -1, allowDuplicates);
    		} catch (NullPointerException ex) {
    			// null entries are skipped
    		} 
    	}        
    }
    
	/**
     * Adds an external attribute group to this one. The external group is placed into
     * this group at the given position. If the group does not exist (does not have a 
     * matching name) then it will be added else the existing one will be replaced.
     * An exception of type IllegalArgumentException is thrown to indicate that
     * a duplicate is being added.<br> 
     * <br>
     * NOTE: If a descriptor of the group already exists in this group an
     * IllegalArgumentException is thrown.
     *
     * @param group an attribute group to be added to this one
     * @param index Position in list to insert attribute descriptor into list.
     * Use the position -1 to indicate last position
     * 
     * @see #LAST_POSITION
     * @throws IllegalArgumentException if a duplicate is attempted to be 
     * added.
     * @throws IndexOutOfBoundsException if an attempt is made to place the group into
     * an invalid position. The group must be added between the 0th and nth group.
     * Use -1 or the count of groups to add to the end. 
     */
    public void addAttributeGroup(AttributeGroupInterface group, int index) 
    throws IndexOutOfBoundsException {
    	addAttributeGroup(group,index,true);    	
    }

    /**
     * Adds an external attribute group to this one. The external group is placed into
     * this group at the given position. If the group does not exist (does not have a 
     * matching name) then it will be added else the existing one will be replaced.
     * An exception of type IllegalArgumentException is thrown to indicate that
     * a duplicate is being added.<br> 
     * <br>
     * NOTE: If a descriptor of the group already exists in this group an
     * IllegalArgumentException is thrown.
     *
     * @param group an attribute group to be added to this one
     * @param index Position in list to insert attribute descriptor into list.
     * Use the position -1 to indicate last position
     * @param allowDuplicates if <code>false</code> an existing group with the same
     * name causes an exception
     * 
     * @see #LAST_POSITION
     * @throws IllegalArgumentException if a duplicate is attempted to be 
     * added.
     * @throws IndexOutOfBoundsException if an attempt is made to place the group into
     * an invalid position. The group must be added between the 0th and nth group.
     * Use -1 or the count of groups to add to the end. 
     */
    public void addAttributeGroup(AttributeGroupInterface group, int index, boolean allowDuplicates) 
    throws IndexOutOfBoundsException {
    	// if it's a group then we either match the group or the attribute on the current level"
    	// if it doesn't match either then we check each group belonging to this group
    	// otherwise we check each descriptor
    	// if anything fails to match then we add it

    	tryAgain:
		{
	    	// Computed but not used in the rest of the method.
	    	int groupCount = getAttributeGroupNames().length;
	    	String nameOfGroup = group.getName();
	    	AttributeGroupInterface ai = null;
	    	String name = null;
	    	int count = 0;
	    	String [] atts = null;
	    	boolean groupExists = false;
	    	String hostGroupName = this.getName();
	    	// The whole group tree is walked in preorder, so a group with the same name anywhere
	    	// below this one is found, not just among the direct children.
	    	EntityTreeModel etm = 
	    		EntityUtil.getAttributeGroupsTreeModel(this, true);
	    	Enumeration nodeList = 
	    		((DefaultMutableTreeNode)etm.getRoot()).preorderEnumeration();
	    	Object userObject = null;
	    	DefaultMutableTreeNode node = null;
	    	while (nodeList.hasMoreElements()) {
	    		node = (DefaultMutableTreeNode)nodeList.nextElement();
	    		userObject = node.getUserObject();
	    		if (userObject instanceof AttributeGroupInterface) {
	    			ai = (AttributeGroupInterface)userObject;
	    			name = ai.getName();
	    			if (name != null) {
		    			if (nameOfGroup != null) {
		    				if (nameOfGroup.equals(name)) {
		    					// With duplicates disallowed, any group in the tree with the same
		    					// name is an error.
		    					if (allowDuplicates) {
		    						// Make sure the group doesn't belong elsewhere
		    						String ancestorName = ((AttributeGroupInterface)((DefaultMutableTreeNode)node.getParent()).getUserObject()).getName();
		    						if (ancestorName != null) {
		    							if (ancestorName.equals(hostGroupName)) {
		    								// count is reused to hold the position of the existing
		    								// subgroup among the direct children.
		    								if ((count = findLocationOfSubgroup(nameOfGroup)) 
		    									!= SUBGROUP_NOT_FOUND) {
		    									// if a descriptor names match to anything else then we have a problem
		    									if ((name=findDuplicateAttribute(
		    										group, ai))==null) {
		    										// Keeps the old slot, so the replacement takes the
		    										// same position and the index argument is ignored.
		    										getSubgroups().set(count, group);
		    									} else {
		    										String msg = MessageFormat.format(EntityRB.getStringResource(RB_KEY,
		    										"duplicateAttributeGroup.ex.txt"), new Object []{nameOfGroup});
		    										throw new IllegalArgumentException(msg);		    										
		    									}
		    								} else {
		    									// group not in the list so add it
		    									if (index == -1) {
		    										getSubgroups().add(group);
		    									} else {
		    										getSubgroups().add(index, group);
		    									}
		    								}
		    								// Stops the descriptor scan and the append below from
		    								// running a second time for a group that has already
		    								// been placed.
		    								groupExists = true;
		    								dirtyGroups = true;
		    								dirtyDescriptors = true;
		    							} else {
		    								String msg = MessageFormat.format(EntityRB.getStringResource(RB_KEY,
		    								"duplicateAttributeGroup.ex.txt"), new Object []{nameOfGroup});
		    								throw new IllegalArgumentException(msg);		    										
		    							}
		    						}  
		    					} else { // not allow duplicates so we throw exception
		    						String msg = MessageFormat.format(EntityRB.getStringResource(RB_KEY,
		    						"duplicateAttributeGroup.ex.txt"), new Object []{nameOfGroup});
		    						throw new IllegalArgumentException(msg);
		    					}
		    				} // else continue on
		    			} 
	    			} // else continue on
	    		}
	    	}
	    	// need to traverse each node in the tree and check for the attribute
	    	// within the current and its ancestors. 
	    	if (!groupExists) {
	    		// For a new group, every descriptor name in it, at any depth, must be absent from
	    		// this group's whole tree. Otherwise nothing is added.
	    		atts = group.getAttributeDescriptorNames(true);
	    		count = 0;
	    		int len = atts.length;
	    		while (count < len) {
	    			if (containsAttributeDescriptorNamed(atts[count], true)) {
						String msg = MessageFormat.format(EntityRB.getStringResource(RB_KEY,
							"duplicateAttributeDescriptor.ex.txt"), new Object []{atts[count]});
						throw new IllegalArgumentException(msg);
	    			}						
	    			count++;
	    		}
	    		// doesn't exist in current model so add it
	    		if (index == -1) {
	    			getSubgroups().add(group);
	    		} else {
	    			getSubgroups().add(index, group);
	    		}
	    		// Marks the subgroup cache as stale so that later searches see the new group.
	    		dirtyGroups = true;
	    		break tryAgain;
	    	}
		}    	
    }

    /**
     * Adds a group of attribute groups to this one. See the method {@link #addAttributeGroup addAttributeGroup}
     * that takes an index for details. The insertion order of the external groups is
     * the same as the order in which they appear in the array.
     *
     * @param groups an array of attribute groups to add
     * @throws IllegalArgumentException if a duplicate is attempted to be 
     * added.
     * @throws IndexOutOfBoundsException if an attempt is made to place the group into
     * an invalid position. The group must be added between the 0th and nth group.
     * Use -1 or the count of groups to add to the end. 
     */
    public void addAttributeGroups(AttributeGroupInterface[] groups) 
    throws IndexOutOfBoundsException {
    	addAttributeGroups(groups, true);    	
    }
    
    /**
     * Adds a group of attribute groups to this one. See the method {@link #addAttributeGroup addAttributeGroup}
     * that takes an index for details. The insertion order of the external groups is
     * the same as the order in which they appear in the array.
     *
     * @param groups an array of attribute groups to add
     * @param allowDuplicates if <code>true</code> a group with the same name as an
     * existing subgroup replaces it. If <code>false</code> then an exception is thrown if
     * a duplicate is found
     * 
     * @throws IllegalArgumentException if a duplicate is attempted to be 
     * added.
     * @throws IndexOutOfBoundsException if an attempt is made to place the group into
     * an invalid position. The group must be added between the 0th and nth group.
     * Use -1 or the count of groups to add to the end. 
     */
    public void addAttributeGroups(AttributeGroupInterface[] groups, boolean allowDuplicates) 
    throws IndexOutOfBoundsException {
    	// Groups are appended one by one, so a failure part way through leaves the earlier groups
    	// already added. A null array throws NullPointerException.
    	int len = groups.length;
    	for (int i=0;i<len;i++) {
    		addAttributeGroup(groups[i], -1, allowDuplicates);
    	}
    }

    /**
     * Checks to see if an attribute with the name attributeName exists in the group.
     * The descriptor is found by searching for an attribute with a matching name
     * (case sensitive). 
     * @param attributeName Name of attribute to search for
     * @param searchSubgroups If <code>false</code> then only the top-level attribute descriptors are checked
     * @return <code>true</code> if attribute exists else <code>false</code>
     */
    public boolean containsAttributeDescriptorNamed(String attributeName, boolean searchSubgroups) {
    	boolean result = false;
    	// A match on this level wins without looking further. Otherwise the cached direct
    	// subgroups are searched depth first, stopping at the first hit.
    	if (properties.containsKey(attributeName)) {
    		result = true;
    	} else if (searchSubgroups) {
			AttributeGroupInterface[] groups = getCachedAttributeGroups();
			int len = groups.length;
			AttributeGroupInterface group = null;
			for (int i=0;i<len;i++) {
				group = (AttributeGroupInterface)groups[i];
				result = group.containsAttributeDescriptorNamed(attributeName, searchSubgroups);
				if (result) {
					break;
				}
			}
    	}
    	return result;
    }
    
    /**
     * Counts entries in propertyList, so a name added twice on one level is counted twice.
     */
    public int count(boolean searchSubgroups) {
    	int result = 0;
    	if (searchSubgroups) {    	
    		result = countRecursively();
    	} else {
        	return propertyList.size();
    	}
        return result;
    }

    protected int countRecursively() {
		int result = count(false);
		if (subgroups!=null && subgroups.size()>0) {
			AttributeGroup ag = null;
			for (Iterator iter=subgroups.iterator();iter.hasNext();) {
				// The cast means every subgroup must be an AttributeGroup. Any other
				// AttributeGroupInterface implementation makes this throw ClassCastException.
				ag = (AttributeGroup)iter.next();
				result += ag.countRecursively();
			}
		}
		return result;
	}

	/**
     * Get descriptor with given name. If it is not found then <code>null</code> is returned.
     * If <code>searchGroups</code> is <code>true</code> then the search traverses
     * through the subgroups as well.
     * 
     * @param name case sensitive name of attribute descriptor
     * @param searchGroups if extended search is required then pass <code>true</code> else <code>false</code>
     * @return an instance of a descriptor if found else <code>null</code>
     */
    public AttributeDescriptorInterface getAttributeDescriptor(String name, boolean searchGroups) {
    	AttributeDescriptorInterface result = null;
    	AttributeGroupInterface agi = null;
    	AttributeGroupInterface[] list = getCachedAttributeGroups(); 
    	int len = list.length;
    	// With no subgroups the result is a plain map lookup, which is null when the name is
    	// absent, whatever searchGroups is.
    	if (containsAttributeDescriptorNamed(name, false) || len == 0) {
	    	result = (AttributeDescriptorInterface)properties.get(name);
    	} else {
	    	if (searchGroups) {    	
	    		// Subgroups are asked in order and the first one that holds the name wins. Deeper
	    		// subgroups are always searched, because true is passed down.
	    		for (int i=0;i<len;i++) {
	    			agi = (AttributeGroupInterface)list[i];
		    		result = agi.getAttributeDescriptor(name, true);
		    		if (result != null) {
		    			break;
		    		}
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
     * Looks for and returns an array of names from all of the attribute descriptors
     * contained within the group. The order of the names retained in tact. The array
     * maybe of zero length if there are no attributes to return.
     * 
     * @param includeSubgroups when <code>true</code> includes all of the names within
     * subgroups else only the names of attribute descriptors defined on the current level are returned.
     * @return an array of attribute names
     */
    public String [] getAttributeDescriptorNames(boolean includeSubgroups) {
    	ArrayList temp = new ArrayList();
    	// Names come from propertyList, so a name added twice on this level appears twice.
    	for (int i=0;i<propertyList.size();i++) {
    		temp.add(((AttributeDescriptorInterface)propertyList.get(i)).getName());	
    	}
    	if (includeSubgroups) {
	    	AttributeGroupInterface[]  list = getCachedAttributeGroups();
    		int len = list.length;
			AttributeGroupInterface ag = null;
			AttributeDescriptorInterface[] list1 = null;
			int len1 = 0;
			AttributeDescriptorInterface ad = null;
			for (int i=0;i<len;i++) {
				ag = (AttributeGroupInterface)list[i];
				// Collects the subgroup's full subtree, so the nested names follow the direct
				// names in order.
				list1 = ag.getAttributeDescriptors(true);
				len1 = list1.length;
				for (int j=0;j<len1;j++) {
					ad = list1[j];
	    			temp.add(ad.getName());
				}
	    	}
    	}
    	String [] result = null;
    	// Empty results share one static zero-length array instead of allocating a new one.
    	if (temp.size() == 0) {
    		result = EMPTY_STRING_ARRAY;
    	} else {
	    	Object [] list = temp.toArray(); 
	    	result = new String[list.length];
	    	System.arraycopy(list,0,result,0,list.length);
    	}
    	return result;
    }    
    
    /**
     * True if this group or any group below it has changed since its descriptor cache was last
     * built. The cast limits subgroups to AttributeGroup.
     */
    private boolean isDescriptorsDirty() {
    	boolean result = dirtyDescriptors;
    	if (!result) {
    		AttributeGroup ag = null;
    		AttributeGroupInterface[] groups = getCachedAttributeGroups();
    		int len = groups.length;
    		if (len == 0) return result;
    		for (int i=0;i<len;i++) {
    			ag = (AttributeGroup)groups[i];
    			result |= ag.isDescriptorsDirty();
    		}
    	}
    	return result;
    }
    
    /**
     * Returns an array of attribute descriptors from all of the attribute descriptors
     * contained within the group. The order of the names retained in tact. 
     * 
     * @param includeSubgroups when <code>true</code> includes all of the descriptors within
     * subgroups else only the descriptors of attribute descriptors defined on the 
     * current level are returned.
     * @return an array of attribute descriptors
     */
    public AttributeDescriptorInterface[] getAttributeDescriptors(boolean includeSubgroups) {
    	orphans.clear();
    	for (int i=0;i<propertyList.size();i++) {
    		orphans.add(propertyList.get(i));
    	}
    	if (includeSubgroups) {
			AttributeGroup ag = null;
    		AttributeGroupInterface[] list = getCachedAttributeGroups();
    		int len = list.length;
    		// attribute descriptors at top level
    		if (len == 0) {
    			return (AttributeDescriptorInterface[])propertyList.toArray(
    			new AttributeDescriptorInterface[count(false)]);
    		}
			AttributeDescriptorInterface[] list1 = null;
			int len1 = 0;
			AttributeDescriptorInterface ad = null;
			for (int i=0;i<len;i++) {
				ag = (AttributeGroup)list[i];
				// Goes through the subgroup's own cache. A subgroup whose subtree is clean returns
				// its stored array without rebuilding it.
				list1 = ag.getCachedAttributeDescriptors(true);
				len1 = list1.length;
				for (int j=0;j<len1;j++) {
					ad = list1[j];
	    			orphans.add(ad);
				}
	    	}
    	}
    	
    	AttributeDescriptorInterface [] result = null;
    	if (orphans.size() == 0) {
    		result = EMPTY_ATTRIBUTE_ARRAY;
    	} else {
    		// Returns a fresh array, so clearing orphans on the next call does not change arrays
    		// already handed out.
    		result = (AttributeDescriptorInterface [])orphans.toArray(
    				new AttributeDescriptorInterface [orphans.size()]);
    	}
    	return result;
    }
        
    /**
     * Searches the attribute group for a sub attribute group with this
     * name. The search is only done on the current level and not within
     * the group's children. If the attribute group is not found it returns 
     * <code>null</code>.
     * 
     * @param name of group to find
     * @return instance of attribute group
     */
    public AttributeGroupInterface getAttributeGroup(String name) {
    	AttributeGroupInterface result = null;
    	int len = 0;
    	AttributeGroupInterface atr = null;
    	if (subgroups!=null && subgroups.size()>0) {
    		len = subgroups.size();
    		String attName = null;
    		for (int i=0;i<len;i++) {
    			atr = (AttributeGroupInterface)subgroups.get(i);
    			attName = atr.getName();
    			// A subgroup with a null name throws NullPointerException here. Only the first
    			// direct child with the name is returned.
    			if (attName.equals(name)) {
    				result = atr;
    				break;
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * Returns an array of strings corresponding to the list of all
     * attribute groups that currently exist in the attribute group. This method 
     * will only go down one level;
     * @return a list of attribute group names
     */
    public String [] getAttributeGroupNames() {
    	String [] result = null;
    	int len = 0;
    	AttributeGroupInterface atr = null;
    	if (subgroups!=null && subgroups.size()>0) {
    		len = subgroups.size();
    		result = new String[len];
    		for (int i=0;i<len;i++) {
    			atr = (AttributeGroupInterface)subgroups.get(i);
    			result[i] = atr.getName();
    		}
    	} else {
    		result = new String[0];
    	}
    	return result;
    }
    
    private AttributeDescriptorInterface[] getCachedAttributeDescriptors(boolean includeSubgroups) {
		// Once the cache is rebuilt, only this group's flag is cleared. A dirty subgroup keeps
		// reporting dirty until its own cache is rebuilt, for example when this rebuild calls its
		// getCachedAttributeDescriptors.
		if (isDescriptorsDirty()) {
			cachedDescriptorList = null;
			cachedDescriptorList = getAttributeDescriptors(includeSubgroups);
			dirtyDescriptors = false;
		}    	
		return cachedDescriptorList;
	}
    
    private AttributeGroupInterface[] getCachedAttributeGroups() {
		if (dirtyGroups) {
			cachedList = null;
			// The snapshot is a new array, so later changes to subgroups reach it only through the
			// dirty flag.
			cachedList = getAttributeGroups();
			dirtyGroups = false;
		}
		return cachedList;
	}
    
    /**
     * Returns an array of attribute groups that currently exist in the attribute group. This method 
     * will only go down one level;
     * @return an array of attribute groups
     */
    public AttributeGroupInterface[] getAttributeGroups() {
    	AttributeGroupInterface[] result = null;
    	if (subgroups!=null && subgroups.size()>0) {
    		result = (AttributeGroupInterface[])subgroups.toArray(new AttributeGroupInterface[subgroups.size()]);
    	} else {
    		result = new AttributeGroupInterface[0];
    	}
    	return result;
    }
    
    /**
     * Checks to see if entity is marked as being an expert mode property 
     * @return <code>true</code> if <code>expert</code> is <code>true</code>
     */
    public boolean isExpert() {
        return expert;
    }
   
    /**
     * Checks to see if entity is marked as being writable or not
     * @return <code>true</code> if <code>modifiable</code> is 
     * <code>true</code> else <code>false</code>
     */
    public boolean isModifiable() {
        return modifiable;
    }
    
    /**
     * Checks to see if entity is marked as being visible or not
     * @return <code>true</code> if <code>visible</code> is <code>true</code>
     */
    public boolean isVisible() {
        return visible;
    }
    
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
    public boolean removeAttributeDescriptor(String name, boolean searchGroups) {
    	// Only a name on this level is removed from both the map and the list here. Because the
    	// map keeps one entry per name, only one list entry goes when the name was added twice.
    	boolean result = properties.containsKey(name);
    	if (result) {
    		// The descriptor is found before the map entry is removed, because the lookup reads
    		// the map.
    		AttributeDescriptorInterface temp = getAttributeDescriptor(name, searchGroups);
    		properties.remove(name);
    		propertyList.remove(temp);
    		result = true;
    	} else if (searchGroups){
    		AttributeGroupInterface [] ag = getCachedAttributeGroups();
    		int len = ag.length;
    		for (int i=0;i<len;i++) {
    			// The search stops at the first subgroup that removes the name, so the early
    			// return skips marking this group dirty. The subgroup marks itself dirty instead.
    			result = ag[i].removeAttributeDescriptor(name, searchGroups); 
    			// if we found it exit, otherwise keep looking
    			if (result) {
    				return result;
    			}
    		}
    	}
        dirtyDescriptors = true;
    	return result;
    }
    
    /**
     * Removes a list of descriptors. If <code>searchGroups</code> is 
     * <code>true</code> then it goes through the whole attribute model to check
     * the names. If a match cannot be found then that name is not placed into the
     * list.  
     * @param names names of the descriptors to remove
     * @param searchGroups if <code>true</code> subgroups are searched as well
     * @return the names of the descriptors that were removed
     */
    public String[] removeAttributeDescriptors(String[] names, boolean searchGroups) {
    	ArrayList arrayList = new ArrayList();
    	String[] result = null;
    	ArrayList list = new ArrayList();
    	AttributeGroupInterface[] groups = null;

		// A null names array throws NullPointerException. A null entry stops the local pass
		// through the catch below, and the names not yet visited are still passed on to the
		// subgroups.
		int len=names.length;
    	for (int i=0;i<len;i++) {
    		list.add(names[i]);
    	}
    	try {    	
	    	// The loop runs from the end so that removing list entry i does not move the entries
	    	// still to be visited, which all have smaller indexes.
	    	for (int i=len-1;i>=0;i--) {
	    		if (removeAttributeDescriptor((String)list.get(i), false)) {
	    			arrayList.add(list.get(i));
	    			// indexOf finds the first equal name. With repeated names this can remove an
	    			// earlier copy rather than entry i.
	    			list.remove(list.indexOf(list.get(i)));
	    		}    		
	    	}
    	} catch (NullPointerException ex) {
    	}
		// else continue on looking 
    	if (searchGroups) {
			// check the subgroups 
			groups = getCachedAttributeGroups();
			len = groups.length;
			String[] elements = null;
			// Only names not removed on this level are passed down. Every subgroup gets the same
			// remaining list, because the list is not changed inside this loop.
			for (int i=0;i<len;i++) {
				elements = (String[])list.toArray(new String[list.size()]);
				String [] temp = groups[i].removeAttributeDescriptors(elements, searchGroups);
				int len1 = temp.length;
				for (int j=0;j<len1;j++) {
					arrayList.add(temp[j]);
				}
			}    		
    	}
    	if (arrayList.size() == 0) {
    		result = EMPTY_STRING_ARRAY;
    	} else {
    		result = (String[])arrayList.toArray(new String[arrayList.size()]);
    	}
    	return result;
    }
    
    /**
     * Removes an attribute group with the given name <code>name</code> if it 
     * exists and returns a list of attribute descriptors. If not found then
     * the list is empty. This list can be used to retain any information
     * extracted from the user from this group and re-applied if necessary. 
     * 
     * @param name name of group to remove
     * @return an array of attribute descriptors extracted from the removed group. 
     */
    public AttributeDescriptorInterface[] removeAttributeGroup(String name) {
    	AttributeDescriptorInterface [] ad = null;
    	if (subgroups != null && subgroups.size() != 0) {
    		// The initial capacity is only a hint and does not limit the size of the result.
    		ArrayList adList = new ArrayList(count(true));
    		AttributeGroupInterface agi = null;
    		for (Iterator iter=subgroups.iterator();iter.hasNext();) {
    			agi = (AttributeGroupInterface)iter.next();
    			// A subgroup with a null name throws NullPointerException here.
    			if (agi.getName().equals(name)) {
    				// grab the master list of descriptors
    				ad = agi.getAttributeDescriptors(true);
					for (int j=0;j<ad.length;j++) {
						adList.add(ad[j]);	
					}
    				// The iterator removes the group. The next line removes by name, which changes
    				// the list only if it holds an element equal to that string.
    				iter.remove();
    				subgroups.remove(agi.getName());
    				break;
    			}
    		}
            // Both caches are marked stale even when no group matched.
            dirtyGroups = true;
            dirtyDescriptors = true;
            ad = (AttributeDescriptorInterface[])adList.toArray(new AttributeDescriptorInterface[adList.size()]);
    	} else {
    		ad = EMPTY_ATTRIBUTE_ARRAY;
    	}
    	return ad;
    }
    
    /**
     * Removes an array of attribute groups from the group. Groups are removed based on
     * matching names. See {@link #removeAttributeGroup(String)} for further details.
     * The descriptors of the removed groups are added to this group.
     * @param names same as {@link #removeAttributeGroup(String)} but in an array 
     * @return the attribute descriptors extracted from the removed groups
     */
    public AttributeDescriptorInterface[] removeAttributeGroups(String[] names) {
    	AttributeDescriptorInterface[] result=null;
    	if (subgroups != null && subgroups.size() != 0) {
    		ArrayList list = new ArrayList(count(true));
    		AttributeDescriptorInterface[] ads = null;     		
    		int len = names.length;
    		int removeLen = 0;
    		for (int i=0;i<len;i++) {
    			// Each removed group's descriptors, at every depth, are put back on this level at
    			// the end. A name this group still holds elsewhere makes addAttributeDescriptor
    			// throw part way through.
    			ads = removeAttributeGroup(names[i]);
    			removeLen = ads.length;
    			for (int j=0;j<removeLen;j++) {
    				addAttributeDescriptor(ads[j], -1);
    				list.add(ads[j]);
    			}
    		}    		
            result = (AttributeDescriptorInterface[])list.toArray(
            new AttributeDescriptorInterface[list.size()]);
    	} else {
			result = EMPTY_ATTRIBUTE_ARRAY;
        }
    	return result;
    }
     
    /**
     * Adds the given attribute descriptor at the end of the list.
     * @param instance Attribute descriptor to add
     * @throws IllegalArgumentException if an attempt is made to add a descriptor
     * that already exists in a subgroup. See the method {@link #addAttributeDescriptor addAttributeDescriptor}
     */
    public void setAttributeDescriptor(AttributeDescriptorInterface instance) throws IllegalArgumentException {
    	addAttributeDescriptor(instance, -1);
    }

    /**
     * Adds a list of attribute descriptors at the end of the list.
     * @param instances List of attribute descriptors to set
     * @throws IllegalArgumentException if an attempt is made to add a descriptor
     * that already exists in a subgroup. 
     * See the method {@link #addAttributeDescriptors addAttributeDescriptors}
     */
    public void setAttributeDescriptors(AttributeDescriptorInterface[] instances) throws IllegalArgumentException {
    	addAttributeDescriptors(instances);
    }

    /**
     * Sets the entity instance to be marked as being an expert mode property 
     * or not.
     * @param expert If <code>true</code> then mark entity as an expert mode property
     */
    public void setExpert(boolean expert) {
        this.expert = expert;
    }

    /**
     * Sets the entity instance to be marked as writable or read only
     * @param modifiable If <code>true</code> then mark entity as writable
     */
    public void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
    }
    
    /**
     * Sets the entity instance to be marked as visible or hidden
     * @param visible If <code>true</code> then mark entity as visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    /**
     * Only direct children are checked. The first match wins, and a child with a null name throws
     * NullPointerException.
     */
    protected int findLocationOfSubgroup(String nameOfGroup) {
    	int result = SUBGROUP_NOT_FOUND;
    	if (subgroups == null || subgroups.size() == 0) {
    		return result;
    	}
    	int len = subgroups.size();
		for (int i=0;i<len;i++) {
			if (((AttributeGroupInterface)subgroups.get(i)).getName().equals(nameOfGroup)) {
				result = i;
				break;
			}
		}
		return result;
    }
    
	protected String findDuplicateAttribute(AttributeGroupInterface newGroup, 
			AttributeGroupInterface existingGroup) {
		// Looks for the first descriptor of the new group that this group already
		// contains. Its name is returned if the existing group does not contain it,
		// otherwise null is returned.
		String[] names = newGroup.getAttributeDescriptorNames(true);
		String result = null;
		int len = names.length;	
		// Only the first name that this group already contains is checked. If the existing group
		// also holds it, the result is null without looking at the later names.
		for (int emptyLooper=0;emptyLooper<len;emptyLooper++) {
			String name = names[emptyLooper];
			if (containsAttributeDescriptorNamed(names[emptyLooper], true)) {
				if (!existingGroup.containsAttributeDescriptorNamed(names[emptyLooper], true)) {
					result = name;
					break;
				} else {
					result = null;
					break;
				}
			}
		}
		return result;
	}
	
    private List getSubgroups() {
    	if (subgroups == null) {
    		subgroups = new ArrayList();
    	}
    	return subgroups;
    }    
}
