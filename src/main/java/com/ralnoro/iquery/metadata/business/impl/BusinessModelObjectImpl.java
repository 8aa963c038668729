package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataNotChangeableException;
import com.ralnoro.iquery.metadata.MetadataUnresolvedException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.UsabilityInterface;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The abstract superclass for all objects that make up a business model.
 * BusinessModelObjects start out in a state similar to MetadataObjectImpls, until
 * the read() method is called.  At this point, the object will be fully
 * initialized.  Calling write() will write it out to the appropriate element in
 * the XML doc. 
 */
public abstract class BusinessModelObjectImpl implements BusinessModelObject {

    // Used to identify this tag as being a Use object (meaning another object's 
    // uses this object).
    public static final String USE_ELEMENT_SUFFIX = "Use";

    private BusinessModelImpl businessModel;
    
    private boolean isReadOnly = false;
    
    private boolean isHidden = false;
    
    private boolean isUnresolved = false;
    
    private String interModelIDWhenUnresolved; 

    // Listeners to this object.
    protected List listeners = new ArrayList();

    // The initCount value of this objects business model when this object was created.  
    // If this changes then this object is orphaned.
    private int bmInitCountWhenCreated;

    private String label = "";
    private String description = "";
    
    // The intramodel id for this object.
    private String id;

    private Calendar calendar;
    private Date creationDate;
    private Date lastUpdatedDate;

    // Attributes common to all objects
    public static final String ATTR_LABEL = "label";
    public static final String ATTR_DESCRIPTION = "description";
    public static final String ATTR_IS_HIDDEN = "hidden";
    public static final String ATTR_INTRA_MODEL_ID = "imid";
    public static final String ATTR_INTER_MODEL_ID = "xmid";
    public static final String ATTR_CREATION_DATE = "creationTimestamp";
    public static final String ATTR_LAST_UPDATED_DATE = "lastUpdatedTimestamp";

    /**
     * Instantiate a new instance with the given owning business model.  It must not be null.
     */
    protected BusinessModelObjectImpl(BusinessModelImpl businessModel) {
        // The model is needed at once below for the init-count snapshot and the default id, so
        // null is rejected before either is used.
        if (businessModel == null) {
            String msg = IQMetadataResourceBundle.getStringResource(
                "BusinessModelObjectImpl.OwningBusinessModelIsNull.txt");
            throw new IllegalArgumentException(msg);
        }
        this.businessModel = businessModel;
        // This snapshot is the only thing isOrphaned() compares against. If the model's init count
        // later moves to any other value, this object reports itself as orphaned, and it is then
        // neither persistable nor usable.
        this.bmInitCountWhenCreated = businessModel.getInitCount();

        // Set initial values; read() replaces them with the stored ones.
        calendar = Calendar.getInstance();
        creationDate = calendar.getTime();
        lastUpdatedDate = creationDate;
        // The id is drawn from the owning model, so this must run after businessModel is set.
        // getDefaultIDPrefix() is called here while the subclass constructor has not run yet, so a
        // subclass prefix must not depend on the subclass's own fields.
        id = getDefaultID();
    }
    
    /**
     * Instantiate a new instance for the purpose of being an unresolved external reference (a "Use").
     * 
     * @param businessModel The business model in which this object is being contained.
     * @param label The "user friendly" textual label associated with the object
     * @param description Additional descriptive information
     * @param interModelIDWhenUnresolved The inter-model ID assigned to this object.
     */
    protected BusinessModelObjectImpl(BusinessModelImpl businessModel, String label, String description, String interModelIDWhenUnresolved) {
        this.businessModel = businessModel;
        this.bmInitCountWhenCreated = businessModel.getInitCount();
        this.label = label;
        this.description = description;
        this.interModelIDWhenUnresolved = interModelIDWhenUnresolved;
        
        // This is the only place isUnresolved is set to true. The calendar, dates and intra-model
        // id stay unset for such an object.
        isUnresolved = true;
    }

    /**
     * Resets the label, description, id and dates.
     */
    protected void reinit() {
        label = "";
        description = "";
        // With id null, getID() throws and getReasonsNotPersistable() reports the missing id until
        // read() or setIntraModelID() supplies one.
        id = null;
        creationDate = null;
        lastUpdatedDate = null;		
    }

    /**
     * Return a newly created default id.
     */
    private synchronized String getDefaultID() {
        String proposedID = null;

        // Lookup the prefix associated with the object type of this instance
        String prefix = getDefaultIDPrefix();

        // Loop until we have a unique identifier.
        boolean notUnique = true;
        // Each pass asks the model for a fresh number, so a taken id is skipped rather than
        // retried. For example, with prefix "T", if "T4" is in use the next pass might try "T5".
        // The loop only ends once the model reports the id as unused.
        while (notUnique) {
            proposedID = prefix + businessModel.getNewDefaultIDNumber();
            notUnique = businessModel.isIntraModelIDInUse(proposedID);
        }

        return proposedID;
    }

    /**
     * Return the default ID prefix to use for the object
     */
    protected abstract String getDefaultIDPrefix();

    /**
     * Return the business model with which this object is associated.
     */
    public BusinessModel getBusinessModel() {
        return businessModel;
    }
    
    /**
     * Return the business model with which this object is associated
     */
    protected BusinessModelImpl getModel() {
    	return businessModel;
    }

    /**
     * Return the label.  Note: The XML attribute corresponding 
     * to this property is ATTR_LABEL.
     * @return label The label associated with the object.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set the label. Note: The XML attribute corresponding to this property is ATTR_LABEL.
     * @param label The label associated with the object.
     * @exception MetadataException
     */
    public void setLabel(String label) throws MetadataException {
        // Both checks run before any field changes, so a rejected call leaves the label unchanged
        // and fires no event.
        readOnlyCheck();
        unresolvedCheck();

        this.label = label;

        fireChangeEvent("label changed");
    }

    /**
     * Throw an exception if this model object is read only
     */
    protected void readOnlyCheck() throws MetadataNotChangeableException {
        if (isReadOnly) {
            throw new MetadataNotChangeableException(
                IQMetadataResourceBundle.getStringResource("BusinessModelObjectImplModelReadOnly.txt"),
                1);
        }
    }

    /**
     * Throw an exception if this model object is unresolved
     */
    protected void unresolvedCheck() {
        if (isUnresolved) {
            throw new MetadataUnresolvedException(this,
                IQMetadataResourceBundle.getStringResource("BusinessModelUnresolvedCheck.txt"));
        }
    }

    /**
     * Set whether or not this object is read only.
     */
    void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    /**
     * Is this business model object hidden to the consumer application
     * @return true if this element is hidden from the consumer application.  false otherwise
     */
    public boolean isHidden() {
        // The getters for hidden and the dates throw for unresolved objects. The label and
        // description are still readable, because a Use element carries them.
        unresolvedCheck();
        return isHidden;
    }

    /**
     * 
     * @param isHidden A boolean indicating whether this object should be hidden from the consumer
     * application.
     */
    public void setIsHidden(boolean isHidden) {
        readOnlyCheck();
        unresolvedCheck();

        this.isHidden = isHidden;

        fireChangeEvent("A property associated with the object has changed");
    }

    /**
     * Note: The XML attribute corresponding to this property is ATTR_DESCRIPTION.
     * @return The description of this object.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the description. Note: The XML attribute corresponding to this property is ATTR_DESCRIPTION.
     * @param description The description of this object.
     * @exception MetadataException
     * MetadataException will be thrown if this object is read only or unresolved.
     */
    public void setDescription(String description) throws MetadataException {
        readOnlyCheck();
        unresolvedCheck();

        this.description = description;

        fireChangeEvent("description changed");
    }

    /**
     * Get the date that this object was created
     * @return The date that this object was created
     */
    public Date getCreated() {
        // After reinit() this returns null until read() runs again.
        unresolvedCheck();
        return creationDate;
    }

    /**
     * Get the date that this object was last updated
     * @return The date that this object was last updated
     */
    public Date getUpdated() {
        unresolvedCheck();
        return lastUpdatedDate;
    }

    /**
     * Update the last updated date for this object.  This is called whenever 
     * this object is changed.
     */
    protected void updated() {
        lastUpdatedDate = new Date();
    }

    /**
     * Is this object currently consistent with the rules for being part of a
     * well formed but not necessarily usable business model
     * @return true if this object is well formed
     */
    public boolean isPersistable() {
        // This is true only when no reasons are found, so it costs a full reason scan each call.
        return getReasonsNotPersistable().size() == 0;
    }
	
    /**
     * Return a list of Reasons why this object is not persistable.  If the object
     * is persistable, then return a List of length 0
     * @return The desired List as described above.
     *
     */
    public List getReasonsNotPersistable() {
        ArrayList reasons = new ArrayList();
    	
        // Check that the object is still contained by the business model.
        if (!isContainedInBusinessModel()) {
            String msg = IQMetadataResourceBundle.getMessageString(
                "BusinessModelObjectImplObjectNotFoundInModel.fmt.txt",
                new String[] {getIdentityString()});
            reasons.add(new Reason(this,
                1,
                6,
                msg));
        }

        // Make sure that the object id is not null
        if (id == null) {
            String msg = IQMetadataResourceBundle.getMessageString(
                "BusinessModelObjectImplObjectNoId.fmt.txt",
                new String[] {getIdentityString()});
            reasons.add(new Reason(this,
            1,
            1,
            msg));
        }

        // Orphaned objects are not persistable.
        if (isOrphaned()) {
            String msg = IQMetadataResourceBundle.getMessageString(
                "BusinessModelObjectImplObjectOrphan.fmt.txt",
                new String[] {getIdentityString()});
            reasons.add(new Reason(this,
            1,
            21,
            msg));
        }

        // Check that each business model object among the resources of this object
        // is contained (recursively) in the business model.
        List resources = getResources(BusinessModelResource.class, 65535);

        for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
            Object resourceObject = iterator.next();
            if (resourceObject instanceof BusinessModelObject) {
                BusinessModelObject resource = (BusinessModelObject)resourceObject;
                // The true argument makes the containment check recursive, as the note on this
                // line says.
                if (!businessModel.contains(true, resource)) { // Recurse here   
                    String msg = IQMetadataResourceBundle.getMessageString(
                        "BusinessModelObjectImpl.InvalidBusinessModelObjectReference.fmt.txt",
                        new String[] {getIdentityString(), resource.getIdentityString()});
                    reasons.add(new Reason(this,
                    1,
                    2,
                    msg));
                }
            }
        }
        return reasons;
    }
    
    /**
     * Is this object usable in a query
     * @return true if it is usable for query
     */	
    public boolean isUsableInQuery() {
        // Like isPersistable(), this runs the full reason scan.
        return getReasonsUnusable().size() == 0;
    }

    /**
     * Return a list of Reasons why this object is not usable in query.  If the object
     * is usable, then return a List of length 0.
     * @return The desired List as described above.
     */
    public List getReasonsUnusable() {
        List reasons = new ArrayList();

        // Objects must be contained by a business model to be usable
        if (!isContainedInBusinessModel()) {
            reasons.add(new Reason(
                this,
                2,
                6,
                "BusinessModelObjectImplObjectNotContainedInModel.fmt.txt",
                new String[] {getIdentityString()}));
        }

        // Unresolved objects are not usable
        if (isUnresolved()) {
            reasons.add(new Reason(
                this,
                2,
                22,
                "BusinessModelObjectImplObjectNotResolved.fmt.txt",
                new String[] {getIdentityString()}));
        }

        // Objects that have been orphaned are not usable
        if (isOrphaned()) {
            reasons.add(new Reason(
                this,
                2,
                21,
                "BusinessModelObjectImplObjectOrphanNoUsable.fmt.txt",
                new String[] {getIdentityString()}));
        }

        return reasons;
    }

    /**
     * Add reasons to the given list as justification for why the given object is unusable.
     * @param reasons A list of Reasons to which this method will append.
     * @param referencedObject An object on which this object depends for its functionality.
     */
    protected void addReasonsForReferencedObject(List reasons, UsabilityInterface referencedObject) {
        // If the referenced object is not usable, then return all of its reasons
        // as reasons that this object is unusable.
        List unusableReasons = referencedObject.getReasonsUnusable();
        // Nothing is added when the referenced object is usable.
        if (unusableReasons.size() > 0) {
            reasons.add(new Reason(
                this,
                2,
                67,
                "BusinessModelObjectImpl.ReferencesObjectsThatAreNotUsable.fmt.txt",
                new String[] {getIdentityString(), 
                    new StringBuffer().append("").append(unusableReasons.size()).toString()}));
            // The referenced object's own reasons follow the summary reason, so the caller sees
            // both the link and the underlying causes.
            reasons.addAll(unusableReasons);
        }
    }

    /**
     * Determine if this object is contained by its business model, and therefore should be
     * persisted as part of a business model xml file.
     */
    public boolean isContainedInBusinessModel() {
        boolean isContained = true;
        // The first constructor rejects a null model, so this branch only matters for objects
        // built some other way.
        if (businessModel == null) {
            isContained = false;
        } 
        else {
            // Check to see if this object is still contained by the business model.
            if (!businessModel.contains(this)) {
                isContained = false;
            }
        }
        return isContained; 
    }

    /**
     * Get the inter-model id for this object.  For a resolved object this is the id of the
     * business model followed by "." and the intra-model id; for an unresolved object it is
     * the inter-model id it was created with.
     * @return The inter-model ID for the business model object.
     * @throws InvalidIDException  This exception is thrown when a valid key cannot be generated
     */
    public String getID() throws InvalidIDException {
    	// An unresolved object never consults the model or the intra-model id. It returns the
    	// inter-model id exactly as it was read.
    	if (isUnresolved) {
    		return interModelIDWhenUnresolved;
    	}
    	else {
	        // Get the id associated with the business model that is housing this object.
	        String theModelId = businessModel.getID();
	        // The model's id is checked before this object's id, so a model without an id reports
	        // that error even when this object's id is also null.
	        if (theModelId == null) {
	            throw new InvalidIDException(IQMetadataResourceBundle.getStringResource(
	            "BusinessModelObjectImplModelNoId.txt"));
	        }
	    	else if (id == null) {
	            throw new InvalidIDException(IQMetadataResourceBundle.getStringResource(
	            "BusinessModelObjectImplObjectNoId.txt"));
	        }
	        
	        // Return the compound id formed by appending this object's intra-id to the id of the containing
	        // business model.
	        return new StringBuffer().append(theModelId).append(".").append(id).toString();
    	}
	}

    /**
     * Get the intra-model id associated with this object.
     */
    public String getIntraModelID() {
        String intraModelID = id;  // Default case
    	if (isUnresolved) {
            // The intra-model id is the text after the first "." of the stored inter-model id. For
            // example, "M1.T3" gives "T3". If there is no ".", indexOf returns -1 and substring(0)
            // returns the whole string.
            int tokenPos = interModelIDWhenUnresolved.indexOf(".");
            intraModelID = interModelIDWhenUnresolved.substring(tokenPos+1);        	
    	}
    	return intraModelID;
    }

    /**
     * Set a new ID if the new value is a valid ID, and throw an exception otherwise.
     */
    public void setIntraModelID(String newID) throws InvalidIDException {
        // Unlike the other setters there is no unresolvedCheck, so an unresolved object's id can
        // be set. getID() and getIntraModelID() still return the stored inter-model id while the
        // object is unresolved.
        readOnlyCheck();

        // The id is changed only when the model accepts it. On rejection the old id is kept and no
        // event is fired. Uniqueness is not checked here; isIDOK() reports that.
        if (!getModel().isLegalID(newID)) {
            Object[] args = {new String(BusinessModel.INVALID_ID_CHARS)};
            throw new InvalidIDException(IQMetadataResourceBundle.getMessageString(
            "BusinessModelObjectImplBadID.txt", args));
        }
        else {
            id = newID;

            fireChangeEvent("id changed");
        }
    }

    /** 
     * Is the id associated with this object OK?  An ID is OK for the current business model
     * if it is unique.
     */
    public boolean isIDOK() {
        boolean isIDOK = false;

        if (id == null) {
            isIDOK = false;
        }
        else {
            // Get a list of all of the intra-model id's of objects contained within this objects
            // owning business model.
            List intraModelIDs = getModel().getAllContainedIntraModelIDs();

            // Remove one occurrence of the current id from the list.
            intraModelIDs.remove(id);
            
            // The id is OK if it is unique.
            if (intraModelIDs.contains(id)) {
                isIDOK = false;
            }
            else {
                isIDOK = true;
            }            
        }
        return isIDOK;
    }

    /**
     * Is this model object read only
     */
    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * Is this object orphaned.  Note that this is a technical term and has
     * very little to do with if it is functional or usable.
     *
     * When an object is created, the init count of its business model is "saved".
     * This method compares the current init count of the business model against that
     * snapshot value and returns true if the numbers don't match.  If the numbers do
     * match, then false is returned.
     */
    public boolean isOrphaned() {
        // This compares the live init count with the value captured at construction. Any
        // difference, up or down, counts as orphaned.
        return businessModel.getInitCount() != bmInitCountWhenCreated;
    }

    /**
     * Returns a clone of this object.  Listeners are not cloned.
     */
    public Object clone() throws CloneNotSupportedException {
        BusinessModelObjectImpl clone = (BusinessModelObjectImpl)super.clone();
        // super.clone() is shallow, so without this the clone would share the original's listener
        // list and notify the same listeners.
        clone.listeners = new ArrayList();
        return clone;
    }

    /**
     * Add a listener to this object.  This listener will be notified of changes of 
     * this object.
     */
    public void addListener(PropertyChangeListener listener) {
        Utils.addListener(listeners, listener);
    }

    /**
     * Removes the given listener from the listeners of this object
     */
    public void removeListener(PropertyChangeListener listener) {
        Utils.removeListener(listeners, listener);
    }

    /**
     * Get all registered listeners to this object.
     */
    public List getListeners() {
        // A copy is returned so callers cannot add or remove listeners by editing the list.
        return new ArrayList(listeners);
    }

    /**
     * Fire change event to all listeners, saying that this object has changed.
     */
    protected void fireChangeEvent(String explanation) {
        // The timestamp is bumped before listeners run, so a listener reading getUpdated() sees
        // the new time.
        updated();
        Utils.fireChangeEvent(listeners, this, explanation, null, null);
    }
    
    /** 
     * Get whether or not this object is "unresolved" or not.
     * An unresolved object is nothing more than an XML tag containing an 
     * inter-model ID reference to the real element residing in the business model.
     */
    public boolean isUnresolved() {
    	return isUnresolved;
    }

    /**
     * When writing out the contents of a model, each object uses this method
     * to specify the string (should be friendly) name they prefer to use for writing
     * their contents (non use objects)to the XML doc.
     */
    protected abstract String getWriteElementName();
    
    /**
     * The string (friendly) name to use that refer to another occurrence of this object
     * within the owning business model
     */
    protected abstract String getWriteUseElementName();

    /**
     * Write out a "Use" tag for the given object -- only the inter-model "id" 
     * for the object is written out.
     * @param parentElement to write the Use tag on.
     * @param resources A list of BusinessModelResources used by this object.
     * @return Element that was written to.
     * @exception MetadataException
     */    
    public Element writeUse(Element parentElement, BusinessModelResourceList resources) throws MetadataException {
        Element use = newSubelement(parentElement, getWriteUseElementName());
        // getID() throws InvalidIDException when the model or this object has no id, so a Use
        // cannot be written for such an object.
        setAttr(use, ATTR_INTER_MODEL_ID, getID());

        // Register the object as a resource that this object depends on.
        resources.add(this);
        
        // The object is added to resources so the writer can account for everything this Use
        // refers to.
        return use;
    }

    /**
     * Write out an external reference to this object for a model that uses it but does not
     * contain it: a "Use" tag with the inter-model "id", the label and the description, as
     * readExternalReference reads it back.
     * @param parentElement to write the Use tag on.
     * @param resources The list of resources being written.
     * @return Element that was written to.
     * @exception MetadataException
     */
    public Element writeExternalReference(Element parentElement, BusinessModelResourceList resources) throws MetadataException {
        Element use = newSubelement(parentElement, getWriteUseElementName());
        setAttr(use, ATTR_LABEL, label);
        setAttr(use, ATTR_DESCRIPTION, description);
        setAttr(use, ATTR_INTER_MODEL_ID, getID());
        return use;
    }

    /**
     * The default write implementation writes out our attributes to the parent element.
     */
	public Element write(Element parentElement, BusinessModelResourceList resources) throws MetadataException {
        Element fullElement = newSubelement(parentElement, getWriteElementName());

		// Write attributes
        setAttr(fullElement, ATTR_LABEL, label);
        setAttr(fullElement, ATTR_DESCRIPTION, description);
        setBooleanAttr(fullElement, ATTR_IS_HIDDEN, isHidden);

        // NOTE: The intra-model ID of this object is not inter-model referenced, so we don't add this
        // object to the resource list.
        setAttr(fullElement, ATTR_INTRA_MODEL_ID, id);
        // Dates are null only after reinit(). In that case the attribute is left out, and a later
        // read() falls back to the construction time.
        if (creationDate != null)
            setAttr(fullElement, ATTR_CREATION_DATE, new StringBuffer().append("").append(creationDate.getTime()).toString());
        if (lastUpdatedDate != null)
        	setAttr(fullElement, ATTR_LAST_UPDATED_DATE, new StringBuffer().append("").append(lastUpdatedDate.getTime()).toString());

        return fullElement;
    }

    /**
     * Common nestable read behavior
     * @param element - the element for this object  
     * @param readResources - Map of resource lists keyed by ID
     */
    public void read(Element element, Map readResources) throws MetadataException {
        // A read-only object cannot be re-read. Every field below is overwritten from the element,
        // and attributes that are absent come back as null rather than keeping their previous
        // value.
        readOnlyCheck();

        // Get our attributes 
        label = getAttr(element, ATTR_LABEL);
        description = getAttr(element, ATTR_DESCRIPTION);
        // A missing hidden attribute defaults to false.
        isHidden = getBooleanAttr(element, ATTR_IS_HIDDEN, false);
        id = getAttr(element, ATTR_INTRA_MODEL_ID);
        String creationMillis = getAttr(element, ATTR_CREATION_DATE);
        String lastUpdatedMillis = getAttr(element, ATTR_LAST_UPDATED_DATE);
        
        // Translate the date fields if possible
        if (creationMillis != null) {
        	// Long.parseLong throws NumberFormatException on text that is not a decimal long. The
        	// stored value is milliseconds since the epoch, as written by write().
        	long millis = Long.parseLong(creationMillis);
        	creationDate = new Date(millis);
        } 
        else {
        	// Doesn't exist -- this is the first time this object
        	// was read into a business model
        	creationDate = calendar.getTime(); 
        }
        if (lastUpdatedMillis != null) {
        	long millis = Long.parseLong(lastUpdatedMillis);
        	lastUpdatedDate = new Date(millis);
        } 
        else {
        	// Doesn't exist -- this is the first time this object
        	// was read into a business model
        	lastUpdatedDate = calendar.getTime(); 			
        }
    }
    
    /**
     * Returns the object corresponding to the given "use" element tag.  If the referenced object
     * is already contained in the business model it is returned; otherwise an unresolved object
     * is created.
     *
     * @param model The business model in which this object will be contained.
     * @param element The "use" element tag defining the unresolved object to create.
     */
    public static BusinessModelObjectImpl readExternalReference(BusinessModelImpl model, Element element) throws MetadataException {
    	BusinessModelObjectImpl unresolvedObject = null;

    	String label = getAttr(element, ATTR_LABEL);
    	String description = getAttr(element, ATTR_DESCRIPTION);
    	String interModelID = getAttr(element, ATTR_INTER_MODEL_ID);
    	
    	// See if the referenced object has already been read and is therefore contained in the business model.
    	// If so, then we grab it instead of creating an unresolved version. 
    	BusinessModelObjectImpl resolvedObjectAlreadyInModel =
    		(BusinessModelObjectImpl)model.getBusinessModelObjectByID(interModelID, BusinessModelObject.class);
    	
    	// The object is reused when its definition was read earlier, so one model never holds both
    	// a resolved and an unresolved copy of the same id.
    	if (resolvedObjectAlreadyInModel != null) {
    		unresolvedObject = resolvedObjectAlreadyInModel;
    	}
    	else {
            // The tag name must be exactly one of the names below. Any other "Use" tag throws
            // MetadataException instead of returning null.
            String elementName = element.getTagName();
            if (elementName.equals("DataSourceTableUse")) {
                unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedDataSourceTable(label, description, interModelID);
            }
            else if (elementName.equals("DataSourceCubeUse")) {
                unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedDataSourceCube(label, description, interModelID);
            }
            else if (elementName.equals("JoinUse")) {
                unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedJoin(label, description, interModelID);
            }
            else if (elementName.equals("GoverningUse")) {
                unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedGoverning(label, description, interModelID);
            }
            else if (elementName.equals("DataItemUse")) {
            	unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedDataItem(label, description, interModelID);
            }
            else if (elementName.equals("DataItemReferenceUse")) {
            	unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedDataItemReference(label, description, interModelID);
            }
            else if (elementName.equals("FilterUse")) {
                unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedFilterItem(label, description, interModelID);
            }
            else if (elementName.equals("CompoundFilterUse")) {
                unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedCompoundFilter(label, description, interModelID);
            }
            else if (elementName.equals("PromptUse")) {
                unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedPrompt(label, description, interModelID);		        
            }
            else if (elementName.equals("RunStoredProcessUse")) {
            	unresolvedObject = (BusinessModelObjectImpl)model.newUnresolvedRunStoredProcess(label, description, interModelID);
            }
            else {
    	        String msg = IQMetadataResourceBundle.getMessageString(
    	        	"BusinessModelObjectImplObjectElementUnrecognized.fmt.txt",
    	            new String[] { elementName });
    	        throw new MetadataException(msg);        	
    	    }
        }
    	
    	return unresolvedObject;
    }
    
	/**
     * An informative identity string that can be used as a prefix to strings used 
     * to describe the object.  NOTE: If the inter-model ID cannot be determined, 
     * then output the intra-model ID in the results.
     */
    public String getIdentityString() {
        String id;
        try {
        	id = getID();
        } 
        catch (MetadataException e) {
        	// When getID() fails, the id is shown as "." plus the intra-model id, for example
        	// ".T3", keeping the same model-dot-id shape with the model part empty.
        	id = new StringBuffer().append(".").append(getIntraModelID()).toString();
        }
        String message = IQMetadataResourceBundle.getMessageString(
            "IdentityStringThreeArgs.fmt.txt", new String[] {getWriteElementName(), getLabel(), id});
        return message;
    }
    
    /**
     * An informative identity string that can be used as a prefix to strings used 
     * to describe the object.  NOTE: If the inter-model ID cannot be determined, 
     * then output the intra-model ID in the results.
     * NOTE: This method returns a string including the hashCode of the object, which is what
     * differentiates it from getIdentityString().  The hashCode is useful for distinguishing
     * objects that appear otherwise the same when debugging.
     */
    String getIdentityStringWithHashCode() {
        String id;
        try {
        	id = getID();
        } 
        catch (MetadataException e) {
        	id = new StringBuffer().append(".").append(getIntraModelID()).toString();
        }
        String message = IQMetadataResourceBundle.getMessageString(
            "IdentityStringFourArgs.fmt.txt", new String[] {getWriteElementName(), getLabel(), id,
            		new StringBuffer().append("").append(hashCode()).toString()});
        return message;
    }  
    
    /**
     * Returns <code>getLabel()</code>
     * @return The toString value for this object (the label)
     */
    public final String toString(){
        // This is final so every subclass shows its label as its string form.
        return getLabel();
    }

    /**
     * A debugging tool.  This method returns the element name followed by the XML
     * written for this object.
     */
    public String toDebugString() {
        String message = new StringBuffer().append(getWriteElementName()).append(" Contents (debug use only, do not store) = ").toString();
        try {
            BusinessModelImpl bm = this.getModel();
            if (bm != null) {
                // The returned id is discarded; only the call itself happens here.
                bm.getID();
            }
            BusinessModelResourceList resources = new BusinessModelResourceList(getModel());
            // This throwaway document only gives write() a parent. The name "bogus" never leaves
            // this method.
            Element fullElement = DOMUtil.getNewDocumentWithElementName("bogus");
            Element element = write(fullElement, resources);
            message = new StringBuffer().append(message).append(DOMUtil.toString(element)).toString();

        } 
        catch (Exception e) {
            Logger.error(IQMetadataResourceBundle.getStringResource("UnknownError.txt"), this, e);
        }
        return  message;
    }  
    
	/**
	 * Get an attribute with the given name from the element.
	 * @return the attribute value or null if the attribute does not exist
	 */
	protected static String getAttr(Element element, String name) throws MetadataException {
		return DOMUtil.getAttr(element, name);
	}

	/**
	 * Add a subelement with the given tag name to the given
	 * parent element.
	 * @return the new subelement
	 */
	protected static Element newSubelement(Element parentElement, String tagName) {
		return DOMUtil.newSubelement(parentElement, tagName);
	}

	/**
	 * Get an attribute that should be an integer from the element
	 */
	protected static int getIntAttr(Element element, String name) throws MetadataException {
		return DOMUtil.getIntAttr(element, name);
	}

	/**
	 * Get an attribute that should be an integer from the element, or
	 * return a default value if the attribute does not exist
	 */
	protected static int getIntAttr(Element element, String name, int defaultIntValue)
		throws MetadataException {
			return DOMUtil.getIntAttr(element, name, defaultIntValue);
	}

	/**
	 * Get an attribute that should be a long from the element
	 */
	protected static long getLongAttr(Element element, String name)
		throws MetadataException {
			return DOMUtil.getLongAttr(element, name);
	}

	/**
	 * Get an attribute that should be a long from the element, or
	 * return a default if the attribute does not exist
	 */
	protected static long getLongAttr(
		Element element,
		String name,
		long defaultLongValue)
		throws MetadataException {
			return DOMUtil.getLongAttr(element, name, defaultLongValue);
	}

	/**
	 * Get an attribute that should be a boolean from the element
	 * @param element the element to get the attribute from
	 * @param name the name of the attribute to get
	 * @return the attribute value
	 */
	protected static boolean getBooleanAttr(Element element, String name)
		throws MetadataException {
			return DOMUtil.getBooleanAttr(element, name); 
	}

	/**
	 * Get an attribute that should be a boolean from the element, or
	 * return a default if the attribute does not exist
	 */
	protected static boolean getBooleanAttr(
		Element element,
		String name,
		boolean defaultBooleanValue)
		throws MetadataException {
			return DOMUtil.getBooleanAttr(element, name, defaultBooleanValue);
	}

	/**
	 * Sets an attribute
	 * @param element the element to set the attribute on
	 * @param name the name of the attribute to set
	 * @param value the attribute value as a string
	 */
	protected static void setAttr(Element element, String name, String value)
		throws MetadataException {
			DOMUtil.setAttr(element, name, value);
	}

	/**
	 * Sets an integer attribute
	 */
	protected static void setIntAttr(Element element, String name, int value)
		throws MetadataException {
			DOMUtil.setIntAttr(element, name, value);
	}

	/**
	 * Sets a long attribute
	 */
	protected static void setLongAttr(Element element, String name, long value)
		throws MetadataException {
			DOMUtil.setLongAttr(element, name, value);
	}

	/**
	 * Sets a boolean attribute
	 */
	protected static void setBooleanAttr(Element element, String name, boolean value)
		throws MetadataException {
			DOMUtil.setBooleanAttr(element, name, value);
	}

	/** 
	 * Get all subelements of the element.
	 */
	protected static List getKidElements(Element element) {
		return DOMUtil.getKidElements(element);
	}


	/**
	 * Get the only subelement with the given name.
	 */
	protected static Element getSpecificKidElement(Element element, String tagName) {
		return DOMUtil.getSpecificKidElement(element, tagName);
	}

	/**
	 * Make sure all the objects in the list are instances of
	 * the given classes
	 */
	protected void ensureProperObjectTypes(List objects, Class[] classes) {
		Utils.ensureProperArgumentTypes(objects, classes);
	}


	/**
	 * Logs a message with arguments at debug level
	 * @param message A string mentioning the type of object being constructed
	 * @param args The arguments to log
	 */
	protected void logArgs(String message, Object[] args) {
		// The message is built only when debug logging is on for this object.
		if (Logger.isDebugEnabled(this)) {
			StringBuffer buf = new StringBuffer();
			buf.append(new StringBuffer().append(">> ").append(message).toString());
	
	
			// The prefix is added only when there are arguments, and the arguments are separated
			// by commas. For example, two arguments give ">> msg with arguments: a,b".
			if (args.length > 0) {
				String prefix = " with arguments: ";
				buf.append(prefix);
			}
	
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				if (i != 0)
					buf.append(",");
				buf.append(Utils.toString(arg));
			}
	
			Logger.debug(buf.toString(), this);
		}
	}

   /**
    * 
    * @param evt 
    * 
	* @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	*/
   public void propertyChange(PropertyChangeEvent evt) {
   		// Fire this event on to our listeners
        String explanation = "A property associated with the object has changed";
        // Unlike fireChangeEvent(), this forwards the event without calling updated(), so a change
        // reported by another object does not move this object's last-updated date.
        Utils.fireChangeEvent(listeners, this, explanation, null, null);		
	}


}
