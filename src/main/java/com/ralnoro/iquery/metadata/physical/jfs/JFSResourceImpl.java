package com.ralnoro.iquery.metadata.physical.jfs;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.JFSResource;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * An abstract class that represents a connection to a JFS object in a
 * JavaMetadataServices (JFS) metadata repository
 */
public abstract class JFSResourceImpl implements JFSResource {

    // Element for writing properties of abstract MetadataResource metadata object
    public static final String ELEMENT_METADATA_RESOURCE_PREFIX = "MetadataResource";
    /**
     * Element name written by writeUse; it carries only the "prid" reference, never label,
     * description or location.
     */
    public static final String ELEMENT_METADATA_RESOURCE_USE = "MetadataResourceUse";

    /**
     * Null for objects built with the no-argument constructor; getters read it only when
     * isUnresolved is false.
     */
    protected MetadataInterface underlyingMetadataInterface;

    /**
     * Set only by readUnresolvedInfo; once true, label, description and location come from the
     * fields below and the underlying interface is never consulted.
     */
    protected boolean isUnresolved = false;
    private String nameWhenUnresolved;
    private String descriptionWhenUnresolved;
    private String locationWhenUnresolved;

    // Listeners required because this class is an adapter for MetadataInterface
    private List listeners = new ArrayList();

    public static final String ATTR_LOCATION = "location";
    public static final String ATTR_LOCATION_TYPE = "locationType";

    // Cached class of JFSStoredProcess, loaded on first use
    static Class jfsStoredProcessClass;

    // Maps written element names to the classes used for unresolved objects
    private static HashMap elementMap;
    static {
        // Keys are the XML tag names written by getWriteElementName; readExternalReference throws
        // for any tag missing here, so every JFS subclass that can be read back needs an entry.
        elementMap = new HashMap();

        // StoredProcess
        elementMap.put(
                JFSStoredProcess.ELEMENT_WRITE,
                (jfsStoredProcessClass != null ? jfsStoredProcessClass
                        : (jfsStoredProcessClass = classForName("com.ralnoro.iquery.metadata.physical.jfs.JFSStoredProcess"))));
    }

    /**
     * constructor for a new blank object which will be read rather than created
     *
     */
    public JFSResourceImpl() {
    }

    /**
     * The interface passed here is the source of every value unless the object is later marked
     * unresolved.
     */
    public JFSResourceImpl(MetadataInterface underlyingMetadataInterface) {
        this.underlyingMetadataInterface = underlyingMetadataInterface;
    }

    /* Abstract methods */

    /**
     * element name for xml
     * @return
     */
    protected abstract String getWriteElementName();

    /**
     * gets the JFS implementation type
     * @return String
     */
    public abstract String getType();

    /*---------------*
     | Self-describing |
     *---------------*/

    /**
     * Returns true if this object has been constructed from an unresolved XML element
     * @return
     */
    public boolean isUnresolved() {
        // True only after readUnresolvedInfo ran; objects built from a live interface stay false.
        return isUnresolved;
    }

    /**
     * Returns the reasons why this object can't be used in a query. If it
     * can be used then this method will return an empty list.
     * @return List containing Reason objects
     */
    public List getReasonsUnusable() {
        // Always a fresh list, so callers may modify it; empty means usable.
        List list = new ArrayList();

        // The only reason this class reports; the message is filled with the stored location,
        // which may be null.
        if (isUnresolved()) {
            // severity 2, category 22: object not resolved
            list.add(new Reason(this, 2,
                    22,
                    "BusinessModelObjectImplObjectNotResolved.fmt.txt",
                    new String[] { getLocation() }));
        }

        return list;
    }

    /**
     * Convenience function that returns true if this object can be used in a
     * Querycake query.
     * @return boolean
     */
    public boolean isUsableInQuery() {
        // Builds the full reason list just to test emptiness, so each call repeats the
        // isUnresolved check.
        return (getReasonsUnusable().size() == 0);
    }

    /**
     * returns object label
     * @return String
     */
    public String getLabel() {
        // Stays null when the remote call fails, since RemoteException is swallowed.
        String retString = null;
        try {
            if (isUnresolved) {
                retString = nameWhenUnresolved;
            } else {
                retString = underlyingMetadataInterface.getName();
            }
        } catch (RemoteException e) {
        }
        return retString;
    }

    /**
     * to String override
     * @return
     */
    public final String toString() {
        // Can return null when the label is unavailable, unlike the usual toString contract.
        return getLabel();
    }

    /**
     * returns a formated string identifying this object.
     * @return a formated string identifying this object.
     */
    public String getIdentityString() {
        // The third argument is a fixed "-" placeholder; the element name comes from the subclass.
        return IQMetadataResourceBundle.getMessageString(
                "IdentityStringThreeArgs.fmt.txt", new String[] {
                        getWriteElementName(), getLabel(), "-" });
    }

    /*-------------------*
     |         Get        |
     *-------------------*/

    /**
     * Returns the description (if any) of this object
     */
    public String getDescription() {
        // Null if no description exists or the remote call fails.
        String retString = null;
        try {
            if (isUnresolved) {
                retString = descriptionWhenUnresolved;
            } else {
                retString = underlyingMetadataInterface.getDescription();
            }
        } catch (RemoteException e) {
        }
        return retString;
    }

    /**
     * Returns the physical location of the imported object. This is a String
     * representation of the URL. Returns null if there is no path URL.
     */
    public String getLocation() {
        // Null when there is no PathUrl or either remote or service lookup fails.
        String location = null;
        try {
            if (isUnresolved) {
                location = locationWhenUnresolved;
            } else {
                PathUrl thePathUrl = underlyingMetadataInterface.getPathUrl();
                if (thePathUrl != null) {
                    location = thePathUrl.toString();
                }
            }
        } catch (RemoteException e) {
        } catch (ServiceException e) {
        }
        return location;
    }

    /**
     * Writes an external reference to the object as an XML element.
     *
     * @param parentElem
     *            An empty XML document to which the object can add itself
     * @return The new element that represents the object.
     */
    public Element writeExternalReference(Element parentElem,
            BusinessModelResourceList modelResList) throws MetadataException {

        // The element name decides which class readExternalReference later instantiates, so it
        // must match a key in elementMap.
        Element el = DOMUtil.newSubelement(parentElem, getWriteElementName());

        // These three attributes are exactly what readUnresolvedInfo reads back when the resource
        // cannot be resolved.
        DOMUtil.setAttr(el, "label", getLabel());
        DOMUtil.setAttr(el, "desc", getDescription());
        DOMUtil.setAttr(el, ATTR_LOCATION, getLocation());
        // Fixed value; reading never checks it.
        DOMUtil.setAttr(el, ATTR_LOCATION_TYPE,
                "InformationService PathUrl");

        // record unique Id used to reference object in Business Model xml
        int uniqueId = modelResList.add(this);
        // The id comes from the shared resource list, e.g. id 3 gives prid "XR3"; readers use it
        // as the key into their map of resources already seen.
        DOMUtil.setAttr(el, "prid",
                "XR" + uniqueId);
        return el;
    }

    /**
     * Writes an use of the object as an XML element.
     *
     * @param parentElem
     *            An empty XML document to which the object can add itself
     * @return The new element that represents the object.
     */
    public Element writeUse(Element parentElem,
            BusinessModelResourceList modelResList) throws MetadataException {

        // A use records only the reference id, so a matching external reference must be written
        // elsewhere for the object to be read back.
        Element el = DOMUtil.newSubelement(parentElem,
                ELEMENT_METADATA_RESOURCE_USE);

        // record unique Id used to reference object in Business Model xml
        int uniqueId = modelResList.add(this);
        // Same "XR" prefix as writeExternalReference so both resolve through one map key.
        DOMUtil.setAttr(el, "prid",
                "XR" + uniqueId);
        return el;
    }

    /**
     * Creates a JFSResourceImpl from an XML element that recorded the
     * reference. May be an unresolved object implementation.
     *
     * @param xmlModelResEl
     *            An external reference to this JFSResource from the Model
     *            resource list of the business model object being read from
     *            an xml file.
     * @param parseInfoResHash
     *            A hash of physical resources already created:
     *            key=Resource URI in XML. Value=this instance. Key
     *            and value = null if corresponding resource not yet
     *            encountered.
     * @return unresolved synthesized possibly incomplete object till read
     *         in full.
     * @throws MetadataException
     */
    public static JFSResource readExternalReference(Element xmlModelResEl,
            Map parseInfoResHash) throws MetadataException {

        // Assigned on every path that does not throw, so the return is never null.
        JFSResourceImpl jfsReturnMetadataResource = null;

        //
        // check if this resource has already been encountered
        // If it has then return the same instance.
        //
        String resURI = DOMUtil.getAttr(xmlModelResEl,
                "prid");
        // A null value means this prid was not met yet; a non-null value is reused so every
        // reference shares one instance.
        Object value = parseInfoResHash.get(resURI);
        if (value == null) {
            // created unresolved object
            String elName = xmlModelResEl.getTagName();
            // Only tags registered in elementMap can be rebuilt; others fail below.
            Class clazz = (Class) elementMap.get(elName);

            if (clazz != null) {
                // Needs a public no-argument constructor; the returned object is unresolved, and
                // it is not stored in the map here.
                try {
                    // get instance
                    Object obj = clazz.newInstance();
                    // a new JFSResourceImpl
                    jfsReturnMetadataResource = (JFSResourceImpl) obj;
                    // store the unresolved attribs
                    jfsReturnMetadataResource.readUnresolvedInfo(xmlModelResEl);
                } catch (IllegalAccessException e) {
                    // Reflection failures become unchecked exceptions, so callers see a
                    // RuntimeException, not MetadataException.
                    String defaultText = IQMetadataResourceBundle.getMessageString(
                            "MetadataResourceImpl.CantAccessUnresolvedObj.txt",
                            new String[] { elName});
                    throw new RuntimeException(defaultText, e);
                } catch (InstantiationException e) {
                    String defaultText = IQMetadataResourceBundle.getMessageString(
                            "MetadataResourceImpl.CantCreateUnresolvedObj.txt",
                            new String[] { elName});
                    throw new RuntimeException(defaultText, e);
                }
            } else {
                // Reached for any tag with no registered class.
                String defaultText = IQMetadataResourceBundle.getMessageString(
                        "MetadataResourceImpl.CantFindUnresolvedObj.txt",
                        new String[] { elName});
                throw new RuntimeException(defaultText);
            }
        } else {
            // resource already encountered: return the same instance
            if (value instanceof JFSResource) {
                // The map entry must be a JFSResourceImpl; another JFSResource implementation
                // would fail this cast.
                jfsReturnMetadataResource = (JFSResourceImpl) value;
            } else {
                // The map held something that is not a JFS resource for this prid.
                String defaultText = IQMetadataResourceBundle.getStringResource(
                        "MetadataResourceImpl.BaseResourcesNotRes.txt");
                throw new RuntimeException(defaultText);
            }
        }
        return jfsReturnMetadataResource;
    }

    /**
     * Read the attribs of unresolved object
     */
    protected void readUnresolvedInfo(Element xmlModelResEl) {
        // Set first so the getters below switch to the stored values; missing attributes leave
        // those values as whatever DOMUtil.getAttr returns.
        isUnresolved = true;
        nameWhenUnresolved = DOMUtil.getAttr(xmlModelResEl, "label");
        descriptionWhenUnresolved = DOMUtil.getAttr(xmlModelResEl,
                "desc");
        locationWhenUnresolved = DOMUtil.getAttr(xmlModelResEl,
                ATTR_LOCATION);
    }

    /*-------------------*
     |         Misc       |
     *-------------------*/

    /**
     * clone
     * @return
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Returns the same instance, so a "clone" shares all state and listeners with the
        // original.
        return this;
    }

    /*----------------------*
     | Interface MetadataInterface |
     *----------------------*/
    /**
     * returns impelementation MetadataInterface object
     * @return MetadataInterface
     */
    public MetadataInterface getMetadataInterface() {
        // Null for objects that were read unresolved.
        return underlyingMetadataInterface;
    }

    /**
     * Listener Add
     * @param pcl
     */
    public void addListener(PropertyChangeListener pcl) {
        // The listeners are kept only here; no event is fired from this class.
        Utils.addListener(listeners, pcl);
    }

    /**
     * removes a Listener.
     * @param pcl
     */
    public void removeListener(PropertyChangeListener pcl) {
        Utils.removeListener(listeners, pcl);
    }

    /**
     * returns a copy of all registered listeners
     * @return
     */
    public List getListeners() {
        // A copy, so callers may change it without affecting registration.
        return new ArrayList(listeners);
    }

    /**
     * Ignores property changes.
     */
    public void propertyChange(PropertyChangeEvent pce) {
    }

    /**
     * Loads a class by name, turning a missing class into a
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            // Used from the static initializer; a missing class there fails class loading of
            // JFSResourceImpl itself.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
