package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * This interface serves as the base for all object models that are part of 
 * BusinessModel's and participate in the free form querying paradigm that
 * the Information Access metadata model supports.
 * </p>
 */
public interface BusinessModelObject extends BusinessModelResource, BusinessModelResourceReferencer, 
    Cloneable {

	/** 
	 * The event fired when the label changes.
	 * 
	 * MetadataEvent.getNewValue() will return the new label.
	 */
	public static final String EVENT_LABEL_CHANGED = "label changed";
	
	/**
	 * The event fired when the description changes.
	 */
	static final String EVENT_DESCRIPTION_CHANGED = "description changed";

	/**
	 * The event fired when the ID changes.
	 */
	static final public String EVENT_ID_CHANGED = "id changed";

    /**
     * The event fired when a property associated with this object has changed.
     */
    static final String EVENT_OBJECT_PROPERTY_CHANGED = 
    	"A property associated with the object has changed";
    	
	/**
	 * Get the <code>BusinessModel</code> to which this item belongs.
	 * 
 	 * @diagram
	 */
	BusinessModel getBusinessModel();
			
	/**
	 * Set the label of this business model object.
	 * 
	 * @param label a String specifying what the label is to be set to.
	 * @exception MetadataException
	 * @diagram
     * @metaobject MMT_DESCRIPTION maps to label
	 */
	void setLabel(final String label) 
		throws MetadataException;

	/**
	 * Set the description of this business model object.
	 * 
	 * @param description a String specifying what the description is to be set to.
     * @metaobject MMT_DESCRIPTION maps to description
	 */
	void setDescription(final String description) 
		throws MetadataException;
		
    /**
     * Get the date and time that this business model object was created.
     * 
     * @return <code>Date</code>.
     * @see java.util.Date
     * @diagram
     * @xatt.ignore
     */
    Date getCreated();

    /**
     * Get the date and time that this business model object was last
     * updated.
     * 
     * @return <code>Date</code>.
     * @see java.util.Date
     * @diagram
     * @xatt.ignore
     */
    Date getUpdated();
    
	/**
	 * Get whether the business model item is persistable.  This method
	 * should be called before attempting to persist the model.
	 * 
	 * @return boolean indicating whether the business model item is persistable.
	 */
	boolean isPersistable();
	
	/**
	 * List the reasons why the business model item is not persistable
	 *
	 * @return List of String explaining why the business model object is not persistable.
	 * A zero-length list is returned if there are no reasons.
	 */
	List getReasonsNotPersistable();

	/** 
	 * Determine whether this BusinessModelObject is usable in a query.
	 * 
	 * @returns boolean --  usable = true; not usable = false
	 * @diagram usbe
	 */
	boolean isUsableInQuery();

	/**
	 * List the reasons why the business model object is not usable in a query.
	 *
	 * @return List of String explaining why the business model object is not
	 * usable in a query. A zero-length List is returned if there are no reasons.
	 */
	List getReasonsUnusable();
	
	/** Get whether this object is hidden. */
	public boolean isHidden();
	
	/** Set whether this object is hidden. */
	public void setIsHidden( boolean isHidden );
	
	/**
	 * Determine whether this BusinessModelObject is contained in a BusinessModel.
	 * 
	 * @return <code>boolean</code> true if this BusinessModelObject is contained
	 * in a BusinessModel; false otherwise.
	 * @diagram usbe
	 * @see #getIntraModelID
	 */
	boolean isContainedInBusinessModel();

	/**
	 * Get the intra-model ID of this object. 
	 * The intra-model ID is the unqualified local-scope ID that identifies
	 * an object within the context of a business model.
	 * Note that this method does not return
	 * the fully qualified compound ID; it returns the unqualified local ID.
	 * 
	 * @return String id of this object local to the business model.
	 */
	String getIntraModelID();

	/**
	 * Sets the Intra-model ID of this object. 
	 * Note that the set ID is the unqualified local-scope
	 * ID and not the fully qualified compound ID.
	 * 
	 * @param intraModelID the new intra-model ID
	 * @exception InvalidIDException
	 */
	void setIntraModelID(final String intraModelID)
		throws InvalidIDException;

	/**
	 * Get this object's unique identifier. Note that this always returns the
	 * fully qualified compound ID.
	 * 
	 * @return <code>String</code> fully qualified compound ID of this object.
	 * 
	 * @exception InvalidIDException
	 * 
	 * see #isIDOK
	 */
	String getID()
		throws InvalidIDException;
					
	/**
	 * Get whether the ID is OK, meaning that it is both not null and
	 * that charset with which it is composed does not violate the rules.
	 * 
	 * This can be used instead of catching the exception that getID
	 * may throw if the ID's character set is not legal.
	 *
	 * @return <code>boolean</code> true is the ID is OK, false otherwise.
	 *
	 * see #getID
	 */
	boolean isIDOK();

	/**
	 * Get whether the object is read-only.
	 * 
	 * @return <code>boolean</code> indicating whether the object is read-only.
	 * True if the object is read-only, otherwise, false.
	 */
	boolean isReadOnly();
	
	/**
	 * Determine whether this BusinessModelObject is orphaned, i.e. no longer
	 * associated with a business model.
	 * 
	 * @return <code>boolean</code> true if the object is orphaned
	 */
	boolean isOrphaned();
		
	/**
	 * Obtain a copy of this object.
	 * 
	 * @return <code>Object</code> a clone of this object
	 * @throws CloneNotSupportedException
	 * 
	 * @diagram 
	 */
	Object clone()
		throws CloneNotSupportedException;
		
}
