package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.PropertyChangeListenee;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Implemented by objects that refer to other resources; the PropertyChangeListener supertype lets
 * them be notified when a resource they reference changes.
 */
public interface BusinessModelResourceReferencer extends UsabilityInterface, PropertyChangeListener, PropertyChangeListenee {

	/**
	 * The event fired when the business resource definition changes by add or remove.
	 * 
	 * MetadataEvent.getNewValue() will return the new item added, if any, otherwise null.
	 * MetadataEvent.getOldValue() will return the old item removed, if any, otherwise null.
	 */
	static final String EVENT_OBJECT_DEFINITION_CHANGED = IQMetadataResourceBundle.getStringResource("BusinessModelResourceReferencer.ObjectDefinitionChanged.txt"); 

    /**
     * Get a List of resources.
     * 
     * @param resourceClass  The type of references being searched for.
     * @param flags The flags to use when searching for it. The flags
     * are define in BusinessModel.SEARCH_*.
     * 
     * @see BusinessModel#SEARCH_NONRECURSIVELY
     * @diagram
     */
    public List getResources(Class resourceClass, int flags);
		
    /**
     * Replace a resource recursively.
	 * 
	 * @param originalResource the resource to be replaced by <code>newResource</code>.
	 * @param newResource the resource to replace <code>originalResource</code>.
	 * @param businessModel the businessModel in which the originalResource is defined in terms of.
	 * @throws MetadataException
	 * @diagram
	 */
    void replaceResource(BusinessModelResource originalResource, BusinessModelResource newResource, BusinessModel businessModel)
        throws MetadataException;

}
