package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl;
import com.ralnoro.iquery.metadata.business.impl.BusinessModelObjectImpl;
import com.ralnoro.iquery.metadata.business.impl.QualifiedColumnImpl;
import com.ralnoro.iquery.metadata.business.impl.QualifiedLevelImpl;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryResourceImpl;
import com.ralnoro.iquery.metadata.physical.jfs.JFSResourceImpl;
import com.ralnoro.iquery.metadata.physical.oma.OMAResourceImpl;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class keeps the external resources referenced by a business model
 * and knows how to write and read them.
 */
public class BusinessModelResourceList {

    public static final String ELEMENT_QUALIFIED_RESOURCE_LIST = "QualifiedResourceList";
    public static final String ELEMENT_EXTERNAL_RESOURCE_LIST = "ExternalResourceList";
    
    private BusinessModelImpl businessModel;
    /**
     * Holds BusinessModelResource and MetadataInterface entries with no duplicates; write() casts
     * every entry other than a qualified column or level to BusinessModelResource.
     */
    List resources = new ArrayList();

    /**
     * Construct a BusinessModelResourceList given a BusinessModel.
     *
     * @param businessModel the BusinessModelImpl which will own this
     * BusinessModelResourceList.
     */
    public BusinessModelResourceList(BusinessModel businessModel) {
        // The cast means only BusinessModelImpl instances are accepted; any other BusinessModel
        // implementation throws ClassCastException here.
        this.businessModel = (BusinessModelImpl) businessModel;
    }

    /**
     * Get the index of this object.
     *
     * @param resource the object that you want the index of.
     * @return <code>int</code> the index; -1 if it doesn't exist
     * @see java.util.List#indexOf
     */
    public int indexOf(Object resource) {
        return resources.indexOf(resource);
    }

    /**
     * Add a business model resource to the list. If it is already on the list,
     * this will have no effect.
     * 
     * @return <code>int</code> result of adding it to the list.
     */
    public int add(BusinessModelResource resource) {
        if (resource == null)
            throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelResourceListNullResource.txt"));

        // A BusinessModelObject of the same business model cannot be an an external
        // resource.
        if (resource instanceof BusinessModelObject)
            if (((BusinessModelObject) resource).getBusinessModel() == this.businessModel)
                return 0;

        // Objects owned by this same model are skipped above and return 0, because only resources
        // from outside the model are listed.
        return Utils.addButNoDuplicates(resources, resource);
    }

    public BusinessModel getBusinessModel() {
        return businessModel;
    }
    
    /**
     * Add a metadata resource. If it is already on the list,
     * this will have no effect.
     */
    public int add(MetadataInterface resource) {
        if (resource == null)
            throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelResourceListNullResource.txt"));
        // Unlike the other add, this one does no same-model check, because a MetadataInterface is
        // not a BusinessModelObject.
        return Utils.addButNoDuplicates(resources, resource);
    }
    		
    /**
     * Get the list of resources.
     *
     * @return <code>List</code> of resources
     */
    public List getResources() {
	// Return a copy, so the master copy cannot be changed.
        return new ArrayList(resources);
    }

    /**
     * Write the qualified resources and the external references under the
     * specified parent element.
     */
    public void write(Element parent) throws MetadataException {
        // Both container elements are always created, even when the list is empty or one of them
        // gets no children.
        Element qualifiedResourceList = DOMUtil.newSubelement(parent, ELEMENT_QUALIFIED_RESOURCE_LIST);
        Element externalResourceList  = DOMUtil.newSubelement(parent, ELEMENT_EXTERNAL_RESOURCE_LIST);

		// Write the qualified ones first:
        for (int i = 0; i < resources.size(); ++i) {
            Object resource = resources.get(i);
            // Qualified resources are written first, into their own list, so that a reader can
            // resolve them before the external references that may depend on them.
            if (resource instanceof QualifiedColumnImpl)
                ((QualifiedColumnImpl) resource).write(qualifiedResourceList,this);
            else if (resource instanceof QualifiedLevelImpl)
                ((QualifiedLevelImpl) resource).write(qualifiedResourceList, this);
        }
        
        // Write references to all other external resources.
        for (int i = 0; i < resources.size(); ++i) {
            Object r = resources.get(i);
            if (r instanceof QualifiedColumnImpl || r instanceof QualifiedLevelImpl)
				; // these are ignored because they were written above
            else
                ((BusinessModelResource) r).writeExternalReference(externalResourceList, this);
        }
    }

    /** see readQualifiedResources JavaDoc. */
    public static Map readExternalResources(BusinessModelImpl businessModelImpl, Element parent, Map ridBase)
        throws MetadataException {

        // The result is a copy of ridBase plus the new entries, so the caller's map is never
        // changed.
        HashMap rids = new HashMap(ridBase);
        Iterator iter = Utils.getKidElements(parent).iterator();
        
        while (iter.hasNext()) {
            Element e = (Element) iter.next();
            BusinessModelResource ref = null;
            // A "prid" attribute marks a physical resource, and the tag prefix chooses which
            // implementation reads it; a tag with an unknown prefix is only logged and skipped.
            String rid = DOMUtil.getAttr(e, "prid");
            if (rid != null) {
                // physical resource
                String tag = e.getTagName();
                if (tag.startsWith("MetadataResource"))
                    ref = JFSResourceImpl.readExternalReference(e, ridBase);
                else if (tag.startsWith("InMemory")) {
                    ref = InMemoryResourceImpl.readExternalReference(e, ridBase);
                }
                else if (tag.startsWith("Repos"))
                    ref = OMAResourceImpl.readExternalReference(e, ridBase);
                else
                    Logger.error(IQMetadataResourceBundle.getMessageString("BusinessModelResourceListBadTag.fmt.txt", new String[] { tag.toString() }), 
                                 businessModelResourceListClass==null?(businessModelResourceListClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelResourceList")):businessModelResourceListClass);
            }
            else {
                // Without a "prid" attribute the element has to carry "xmid" and is read as a
                // business model object; having neither attribute makes the XML invalid.
                rid = DOMUtil.getAttr(e, "xmid");
                if (rid != null)
                    ref = BusinessModelObjectImpl.readExternalReference(businessModelImpl, e);
                else {
                    throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelResourceListInvalidXML.txt"));
                }
            }
            if (ref != null) {
                rids.put(rid, ref);
                
                // make sure any unresolved one is on the unresolved list in this business model
                if (ref.isUnresolved()) {
                	// Unresolved references are still kept in the map, and are also registered
                	// with the model so they can be replaced later.
                	businessModelImpl.addUnresolvedResource(ref);
                 }
            }
        }
        return rids;
    }

    /**
     * Read a Map of qualified resources from the specified parent node.
     *
     * @param parent <code>Element</code> with kids representing qualified resources
     * @param ridBase a <code>Map</code> with the PRIDs as keys and the
     * already read resources as values.
     * @return a new <code>Map</code> with the entries of <code>ridBase</code>
     * plus the qualified resources read.
     */
    public static Map readQualifiedResources(BusinessModelImpl businessModelImpl, Element parent, Map ridBase)
        throws MetadataException {

        // As with external resources, ridBase is copied, so the caller's map stays untouched.
        HashMap rids = new HashMap(ridBase);
        
        // A missing parent element yields just the copy of ridBase and does not throw.
        if (parent == null) return rids;
        
        Iterator iter = Utils.getKidElements(parent).iterator();
        
        while (iter.hasNext()) {
			Element e = (Element) iter.next();
			String tagName = e.getTagName();
			if (tagName.equals("QualifiedColumn")) {
	        	// Each read receives the map as it stands so far, so a qualified resource can
	        	// refer to entries read earlier in this loop or already present in ridBase.
	        	QualifiedColumnImpl ref = QualifiedColumnImpl.read(e, rids, businessModelImpl);
	            rids.put(DOMUtil.getAttr(e, "prid"), ref);
			}
			else if (tagName.equals("QualifiedLevel")) {
	            QualifiedLevelImpl ref = QualifiedLevelImpl.read(e, rids, businessModelImpl);
            	rids.put(DOMUtil.getAttr(e, "prid"), ref);
			}
			else 
                throw new MetadataException(IQMetadataResourceBundle.getMessageString("BusinessModelResourceListInvalidXML.fmt.txt",
                new String[] { tagName }));
        }
		return rids;
    }

    public String toString() {
	return resources.toString();
    }
    
    // Cached class object used as the logging source.
    static Class businessModelResourceListClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an Error, so the failure cannot be caught as a
            // checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
