/*
 * Records which business model is referenced and how to find it: an id, a location string and a
 * location type, and optionally the model itself. write() and read() move the three strings to and
 * from a BusinessModelReferenceInformation element. readFromLocation() then turns the strings into
 * a model, so read() is expected to run first. A "InformationService PathUrl" type fetches the map
 * from the server by path. A "local" type reads the model embedded in the given element. Any other
 * type yields null.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelReferenceInfo;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * <p>Implementation of the <code>BusinessModelReferenceInfo</code> interface.</p>
 * <p>A <code>BusinessModelReferenceInfo</code> records the id, persistent location and
 * location type of a referenced business model.</p>
 */
public class BusinessModelReferenceInfoImpl implements BusinessModelReferenceInfo {

    /**
     * Tag that write() creates and that read() requires, compared exactly.
     */
    public static final java.lang.String ELEMENT_BUSINESS_MODEL_REFERENCE_INFO = "BusinessModelReferenceInformation";

    private BusinessModel businessModel = null;
    private String id;
    private String location;
    /**
     * The default "unknown" matches neither branch of readFromLocation(), which then returns null.
     */
    private String locationType = "unknown";

    private static final java.lang.String ATTR_BMID = "bmid";
    private static final java.lang.String ATTR_LOCATION = "location";
    private static final java.lang.String ATTR_LOCATION_TYPE = "locationType";

    /**
     * Leaves id and location null and the type "unknown" until read() fills them in.
     */
    BusinessModelReferenceInfoImpl() {
    }

    /**
     * Arguments are stored without checks, so any of them may be null.
     */
    public BusinessModelReferenceInfoImpl(BusinessModel model, String id, String location, java.lang.String locationType) {
        businessModel = model;
        this.id = id;
        this.location = location;
        this.locationType = locationType;
    }

    /**
     * Null-safe string comparison: two nulls match, one null never matches, otherwise
     * String.equals decides; for example ("a", null) gives false.
     */
    private boolean _same(java.lang.String s1, java.lang.String s2) {
        boolean ok = false;

        if ((s1 == null) && (s2 == null))
            ok = true;
        else if (s1 == null)
            ok = false;
        else if (s2 == null)
            ok = false;
        else if (s1.equals(s2))
            ok = true;

        return ok;
    }

    public boolean equals(Object o) {
        boolean is_equal = false;

        if (o instanceof BusinessModelReferenceInfoImpl) {
            BusinessModelReferenceInfoImpl bri = (BusinessModelReferenceInfoImpl) o;
            // Only the three strings are compared, so two references to different model objects
            // with the same id, location and type are equal.
            is_equal = _same(this.id, bri.id) && _same(this.location, bri.location) && _same(this.locationType, bri.locationType);
        }

        return is_equal;
    }

    /**
     * Fulfills hashCode() so that equals() can be overriden,
     * though it doesn't actually do anything useful.
     *
     * @return always 1
     */
    public int hashCode() {
        // A constant keeps the hashCode contract with equals(), since equal objects always share
        // it.
        return 1;
    }

    public BusinessModel getBusinessModel() {
        return businessModel;
    }

    public String getID() {
        return id;
    }

    public java.lang.String getPersistentLocation() {
        return location;
    }

    public java.lang.String getPersistentLocationType() {
        return locationType;
    }

    BusinessModelImpl readFromLocation(SessionContextInterface sci,
            IntelligentQueryMetadataServiceInterface server,
            Element domBM,
            Map refs, Map bizResources)
            throws MetadataException {
        BusinessModelImpl bm = null;

        // The type must be exactly "InformationService PathUrl" and the location non-null; here
        // the location is parsed as a PathUrl.
        if ((locationType != null) &&
            locationType.equals("InformationService PathUrl") &&
            (location != null)) {
            // Info Maps are special, so we look them up specially
            java.lang.String pathString = location;
            PathUrl pathURL = new PathUrl(pathString);
            bm = (BusinessModelImpl) server.getInformationMap(sci, pathURL);

            // A missing map is logged, not thrown, and null is returned.
            if (bm == null) {
                Logger.error(IQMetadataResourceBundle.getMessageString(
                        "BusinessModelReferenceInfoImplMapNotFound.fmt.txt", new java.lang.String[]{pathURL.toString()}),
                        this);
            }
        } else if ((locationType != null) && locationType.equals("local")) {
            // If we're in this branch, then the business model is really from 'this' location, so
            // a few things are slightly different than reading above due to the fact that it is
            // from 'this' location.
            if (location != null) {
                // A local reference should carry no location; one is logged but reading still goes
                // on.
                Logger.error(IQMetadataResourceBundle.getMessageString(
                        "BusinessModelReferenceInfoImplBadLocation.fmt.txt", new java.lang.String[]{this.location.toString()}),
                        this);
            }

            // Read the embedded model element into a new information map.
            InMemoryInformationMapImpl memoryService = InMemoryInformationMapImpl.newFileBasedInformationMap(IntelligentQueryMetadataServiceFactory.newService(), sci);
            // The embedded model is the child of domBM whose tag is the in-memory map's own write
            // element name.
            Element informationMap = Utils.getSpecificKidElement(domBM, memoryService.getWriteElementName());
            if (informationMap == null) {
                Logger.error(IQMetadataResourceBundle.getMessageString(
                        "BusinessModelReferenceInfoImplModelNotFound.fmt.txt", new java.lang.String[]{this.id.toString()}),
                        this);
            } else {
                // The model is read from the embedded element, using bizResources.
                memoryService.read(informationMap, bizResources);
            }
            // The new map is returned even when no embedded element was found, so the caller gets
            // an unread map rather than null.
            bm = memoryService;
        }

        return bm;
    }

    Element write(Element parent) throws MetadataException {
        Element xml = DOMUtil.newSubelement(parent, ELEMENT_BUSINESS_MODEL_REFERENCE_INFO);
        DOMUtil.setAttr(xml, ATTR_BMID, id);
        DOMUtil.setAttr(xml, ATTR_LOCATION_TYPE, locationType);
        // The constant comes first, so a null type is safe here and falls through to writing the
        // location attribute.
        if ("local".equals(locationType)) {
            BusinessModel bm = getBusinessModel();
            // A local reference needs a non-null model: it is written inside this element, which
            // is where readFromLocation() later looks for it.
            bm.write(xml, new BusinessModelResourceList(bm));
        } else {
            DOMUtil.setAttr(xml, ATTR_LOCATION, location);
        }
        return xml;
    }

    void read(Element xml) throws MetadataException {
        // verify name, ignore namespace issues for now
        java.lang.String name = xml.getTagName();
        // The tag name is checked before any attribute is read, so a wrong element leaves the
        // fields unchanged.
        if (!name.equals(ELEMENT_BUSINESS_MODEL_REFERENCE_INFO)) {
            java.lang.String errMsg = IQMetadataResourceBundle.getMessageString(
                    "BusinessModelReferenceInfoImplBadElement.fmt.txt", new java.lang.String[]{name});
            throw new MetadataException(errMsg);
        }

        // Only the strings are restored; businessModel is left as it was.
        id = DOMUtil.getAttr(xml, ATTR_BMID);
        location = DOMUtil.getAttr(xml, ATTR_LOCATION);
        locationType = DOMUtil.getAttr(xml, ATTR_LOCATION_TYPE);
    }

}
