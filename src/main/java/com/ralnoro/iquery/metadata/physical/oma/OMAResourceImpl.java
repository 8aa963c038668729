package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataUnresolvedException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.OMAResource;
import com.ralnoro.iquery.metadata.physical.OMAResourceFactory;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.session.SessionContextInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The base class for implementations of the OMAResource interfaces.
 */
public abstract class OMAResourceImpl implements OMAResource, Serializable {
	// Tag names.
	public static final String ELEMENT_REPOS_OBJECT_PREFIX = "Repos";
    /**
     * Element name written by writeUse; the "XR"-prefixed prid it carries points into the
     * deployment resource list.
     */
    public static final String ELEMENT_REPOS_OBJECT_USE = "ReposObjUse";

    protected static final boolean FORCE_TO_SERVER = true;
        
    /** 
     * The underlying Open Metadata Interface object.
     */   
	protected CMetadata underlyingOmrObject;
	
	/** This object's repository session. */
	protected SessionContextInterface session;

	/** True if logging of debugging messages is enabled. */
	protected boolean debug;
	/** True if logging of informational messages is enabled. */
	protected boolean info;
	
	/** true if none of the fields of this object could be resolved from the repository. */
	protected boolean isUnresolved = false;
	/**
	 * The four fields below are filled only by readUnresolvedInfo and are read by the getters
	 * instead of the repository object while isUnresolved is true.
	 */
	private String nameWhenUnresolved;
	private String descriptionWhenUnresolved;
	private String fullyQualifiedRepositoryIDWhenUnresolved;
	private String repositoryTypeWhenUnresolved;
	
	/**
	 * Read through getListeners, which hands out a copy so callers can't change this list.
	 */
	private List listeners = new ArrayList();
    
	/**
	 * Default constructor, creates an empty OMA resource.
	 * 
	 */
	public OMAResourceImpl() {
	}
	
	/**
     * Constructs a new OMA resource implementation.
     * 
     * @param reposObj the underlying Open Metadata Interface object.
     * @param session the repository session.
     * @throws MetadataException if there is a problem read the metadata.
     */	
	public OMAResourceImpl(final CMetadata reposObj, final SessionContextInterface session) throws MetadataException {
		// The debug and info flags are captured once here, so later changes to the log level don't
		// reach an object built earlier.
		super();
		
		this.underlyingOmrObject = reposObj;
		this.session = session;
		this.debug = Logger.isDebugEnabled(this);
		this.info = Logger.isInfoEnabled(this);
	}

	/**
     * Converts a CMetadata object to the corresponding resource object.
     * 
     * @param reposObj CMetadata object from which the new resource object will be constructed.
     * @return an OMA object representing the metadata object.
     * @throws MetadataException if there a problem reading the metadata.
     */
    protected OMAResource getReposObject(CMetadata reposObj) 
            throws MetadataException {                   
        return OMAResourceFactory.getReposObject(reposObj, session);
    }
    
	/**
	 * Converts the supplied list of CMetadata objects (of the domainClass parameter) 
	 * to a list of corresponding OMA resource objects.  
	 * 
	 * @param reposObjList a list of CMetadata objects.
	 * @param domainClass the "desired" underlying repository object type. (ie this is what the caller wants)
	 * @return a list of OMA resource objects corresponding to the underlying CMetadata 
	 * objects.
	 * @throws MetadataException if the objects could not be converted.
	 */
	protected List getReposObjects(List reposObjList, Class domainClass) 
	        throws MetadataException {	    
		return OMAResourceFactory.getReposObjects(reposObjList, domainClass, session);
	}

	/**
	 * Converts the supplied list of CMetadata objects to a list of corresponding 
	 * OMA resource objects.
	 * 
	 * @param reposObjList a list of CMetadata objects.
	 * @return a list of OMA resource objects corresponding to the underlying CMetadata 
	 * objects.
	 * @throws MetadataException if the objects could not be converted.
	 */
	protected List getReposObjects(List reposObjList) throws MetadataException {
		return  OMAResourceFactory.getReposObjects(reposObjList, session);
	}

	/**
	 * Returns this object itself; no copy is made.
	 *
	 * @return this object.
     * @throws CloneNotSupportedException never thrown by this implementation.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Clones share all state with the original, including the repository object and the
		// listener list.
		return this;
	}

	/**
     * Returns true if this object is marked "unresolved", meaning 
     * the original reference to the repository wasn't resolved.
     * 
     * @return true if this object is marked "unresolved".
     */
    public boolean isUnresolved() {
        return isUnresolved;
    }            
    
    /**
     * Determines whether this resource object would be useable when building a query.
     * 
     * @return true if this resource object IS useable in a query; false otherwise.
     */
    public boolean isUsableInQuery() {
        // Uses the overridable getReasonsUnusable, so any reason a subclass adds also makes the
        // object unusable.
        return (getReasonsUnusable().size() == 0);
    }
    
    
    /**
     * Returns a list of reasons why that the OMA resource object is
     * not usable in a query. If the object <em>is not usable in a
     * query</em>, then the list will contain at least one Reason object.
     * Each Reason will contain a human readable string that describes why 
     * the object is not usable in a query.
     * 
     * @return a list of reasons why this object is not usable in a query.
     */
    public java.util.List getReasonsUnusable() {
        java.util.List unusableReasons = new ArrayList();        
        if (isUnresolved) {
            // Subclasses that override getReasonsUnusable should add to this list so the
            // unresolved reason is kept.
            unusableReasons.add( 
                new Reason( this, 
                		        2, 
					            22, 
					            "RepositoryObject.IsUnresolved.fmt.txt",
                                new String[] { getIdentityString() } ) );
        }
        return unusableReasons;
    }    
	
	/**
	 * Logs a debug message if logging of debugging messages is enabled. 
	 * 
	 * @param message the message to log.
	 * @param t a throwable associated with the message.
	 */
	protected void debug(String message, Throwable t) {
		Logger.debug(message, this, t);
	}

	/**
	 * Logs a debug message if logging of debugging messages is enabled. 
	 * 
	 * @param message the message to log.
	 */
	protected void debug(String message) {
		Logger.debug(message, this);
	}
	
	/**
	 * Logs an informational message if logging of informational messages is enabled. 
	 * 
	 * @param message the message to log.
	 * @param t a throwable associated with the message.
	 */
	protected void info(String message, Throwable t) {
		Logger.info(message, this, t);
	}

	/**
	 * Logs an informational message if logging of informational messages is enabled. 
	 * 
	 * @param message the message to log.
	 */
	protected void info(String message) {
		Logger.info(message, this);
	}
	
	/**
     * Logs a warning message.
     * 
     * @param message the message to log.
     */
    protected void warn(String message) {
        Logger.warn(message, this);
    }

	/**
	 * Logs a error message and throws a MetadataException.
	 * 
	 * @param e a throwable associated with the error.
	 * @throws MetadataException an error as determined by the given throwable.
	 */
	protected void error(Throwable e) throws MetadataException {
		// Always throws, so a caller's code after error(...) never runs.
		Logger.error("", this, e);
		throw new MetadataException(e, null);
	}

	/**
	 * Logs a error message and throws an MetadataException.
	 * 
	 * @param message a message associated with the error.
	 * @param e a throwable associated with the error.
	 * @throws MetadataException an error as determined by the given throwable.
	 */
	protected void error(String message, Throwable e) throws MetadataException {
		// A null message is logged as an empty string but passed to the exception unchanged.
		Logger.error(message != null ? message : "", this, e);
		throw new MetadataException(e, message);		
	}	
	
	// -METHODS-BEGIN---------------------------------------------------

	/**
	 * Returns the name of this resource object.
	 * 
	 *  <p>
	 * Note: For OMAs, the object's name and label are exactly the same.
	 * The distinction between the two exists for the sake of clarity.
	 * </p>
	 * 
	 * @return the name of the object.
	 */
	public String getName() {
		return getLabel();
	}

	/**
	 * Returns the label of this resource object.
	 * 
	 * @return the display name of the object.
	 */
	public String getLabel() {
		String label = null;
		// A RemoteException is swallowed, so the label is null when the server call fails; an
		// unresolved object returns whatever label was read from XML.
		try {
			if (isUnresolved) {
				label = nameWhenUnresolved;
			} else {
				// underlyingOmrObject is null on objects built with the default constructor; only
				// readUnresolvedInfo sets isUnresolved, so calling this on such an object before
				// that fails.
				label = underlyingOmrObject.getName();
			}
		} catch (RemoteException re) {
			// do nothing, method doesn't throw an exception.
		}
		return label;
	}

	/**
	 * Returns a description of this object.
	 * 
	 * @return the description of the object.
	 */
	public String getDescription() {
		String description = null;
		try {
			if (isUnresolved) {
				description = descriptionWhenUnresolved;
			} else {
				description = underlyingOmrObject.getDesc();
			}
		} catch (RemoteException re) {
			// do nothing, method doesn't throw an exception.
		}
		return description;
	}

	/**
     * Returns the repository type of the underlying Open Metadata Interface object.
     * 
     * @return the repository type of the underlying Open Metadata Interface object.
     */
    public String getType() {
        String type = null;
        try {
            if (isUnresolved) {
                type = repositoryTypeWhenUnresolved;
            } else {
                type = underlyingOmrObject.getCMetadataType();
            }
        } catch (RemoteException re) {
            // do nothing, method doesn't throw an exception.
        }
        return type;
    }
	
	/**
	 * Returns the fully qualified repository ID of the resource object.
	 * 
	 * @return A string representing the underlying Open Metadata Interface object's
	 *         fully-qualified repository ID.
	 */
	public String getID() {
		String id = null;
		try {
			if (isUnresolved) {
				id = fullyQualifiedRepositoryIDWhenUnresolved;
			} else {
			    id = underlyingOmrObject.getFQID();
			}
		} catch (RemoteException re) {
			// do nothing, method doesn't throw an exception.
		}
		return id;
	}

	/**
	 * Release any system resources or locks held by this object.
	 */
	public void dispose() {
	    // sub-classes can override as needed.
	}
		
	/**
	 * Returns the String representation of this OMA resource object.
	 * The default implementation returns whatever getLabel() returns.
	 * 
	 * @return a string representation of this OMA resource object.
	 */
	public final String toString() {
		// final, so every subclass prints its label; a null label gives a null string here.
		return this.getLabel();
	}

	/**
	 * Returns the String representation of this OMA resource object 
	 * for debug purposes. This method calls getIdentityString().
	 * 
	 * @return a string representation of this OMA object for debug purposes.
	 */
	public String toDebugString() {
		return getIdentityString();
	}	
		
	
	/**
	 * Called by sub-classes to check if the current object is marked "unresolved" 
	 * before processing certain methods. If this method is called on a resource 
	 * object that is marked as unresolved, then a MetadataUnresolvedException will be thrown. 
	 */
	protected void unresolvedCheck() {
		// The guard for getters that need the live repository object, which an unresolved object
		// doesn't have.
		if (isUnresolved) {
			throw new MetadataUnresolvedException(
				this,
				IQMetadataResourceBundle.getStringResource("RepositoryObject.CodeBug.txt"));
		}
	}

	// Abstract methods for sub-classes:
	
	/**
     * Returns the name of the XML element representing the current OMA type.
     * 
     * @return the name of the XML element representing the current OMA type.
     */
    protected abstract String getWriteElementName();
	
	public Element writeUse(Element parentElement, BusinessModelResourceList deploymentResources)
		throws MetadataException {
		// Adding to the deployment list assigns the index; for example, index 3 is written as prid
		// "XR3".
		Element elem = DOMUtil.newSubelement(parentElement, ELEMENT_REPOS_OBJECT_USE);
		int prid = deploymentResources.add(this);
		DOMUtil.setAttr(elem, ATTR_PRID, PHYSICAL_RESOURCE_ID_PREFIX + prid);
		return elem;
	}

	public Element writeExternalReference(Element parentElement, BusinessModelResourceList deploymentResources)
		throws MetadataException {
		Element elem = DOMUtil.newSubelement(parentElement, getWriteElementName());
		// Uses indexOf instead of add, so this object should already be in the list through
		// writeUse; otherwise the prid holds whatever indexOf returns for a missing entry.
		DOMUtil.setAttr(elem, ATTR_PRID, PHYSICAL_RESOURCE_ID_PREFIX + deploymentResources.indexOf(this));
		DOMUtil.setAttr(elem, ATTR_LABEL, getName());
		DOMUtil.setAttr(elem, ATTR_DESCRIPTION, getDescription());
		DOMUtil.setAttr(elem, ATTR_OMR_TYPE, getType());
		DOMUtil.setAttr(elem, ATTR_OMR_ID, getID());
		return elem;
	}

	/**
	 * Returns the object already read for this prid, or else builds an unresolved placeholder from
	 * the element's attributes; the tag name picks the class.
	 */
	public static OMAResourceImpl readExternalReference(Element elem, Map readObjectMap) throws MetadataException {
		OMAResourceImpl resource = null;
		String prid = DOMUtil.getAttr(elem, ATTR_PRID);
		Object readObject = readObjectMap.get(prid);
		// A prid not yet in readObjectMap means the live object is unavailable, so a placeholder
		// is made; the result is not put into the map here.
		if (readObject == null) {
			String elementName = elem.getTagName();
			Class resourceClass = (Class) elementMap.get(elementName);
			if (resourceClass != null) {
				try {
					// Needs the public no-argument constructor that every subclass declares for
					// this.
					OMAResourceImpl newObject = (OMAResourceImpl)resourceClass.newInstance();
					newObject.readUnresolvedInfo(elem);
					resource = newObject;
				} catch(IllegalAccessException e) {
                    String exceptionMessage =
                        IQMetadataResourceBundle.getMessageString("RepositoryObject.CannotAccessUnresolvedRepositoryObj.fmt.txt", new String[] { elementName });						
					throw new java.lang.RuntimeException(exceptionMessage, e);
				} catch (InstantiationException e) {
                    String exceptionMessage =
                        IQMetadataResourceBundle.getMessageString("RepositoryObject.CannotAccessUnresolvedRepositoryObj.fmt.txt", new String[] { elementName });						
					throw new java.lang.RuntimeException(exceptionMessage, e);
				}
			} else {
                // A tag with no entry in elementMap can't be read back; new subclasses must be
                // registered in the static block below.
                String exceptionMessage =
                    IQMetadataResourceBundle.getMessageString("RepositoryObject.FailedToFindClassForUnresolvedRepositoryObj.fmt.txt", new String[] { elementName });						
				throw new java.lang.RuntimeException(exceptionMessage);
			}
		} else if (!(readObject instanceof OMAResourceImpl)) {
            String exceptionMessage =
                IQMetadataResourceBundle.getStringResource("RepositoryObject.NonRepositoryObj.txt");					                
			throw new java.lang.RuntimeException(exceptionMessage);
		} else {
			resource = (OMAResourceImpl)readObject;
		}
		return resource;
	}

	protected void readUnresolvedInfo(Element elem) throws MetadataException {
		// Set first, so the getters switch to the stored values read from the XML attributes.
		isUnresolved = true;
		nameWhenUnresolved = DOMUtil.getAttr(elem, ATTR_LABEL);
		descriptionWhenUnresolved = DOMUtil.getAttr(elem, ATTR_DESCRIPTION);
		fullyQualifiedRepositoryIDWhenUnresolved = DOMUtil.getAttr(elem, ATTR_OMR_ID);
		repositoryTypeWhenUnresolved = DOMUtil.getAttr(elem, ATTR_OMR_TYPE);
	}


	/**
	 * Attribute names shared by writeExternalReference and readExternalReference; renaming one
	 * breaks reading XML written earlier.
	 */
	public static final String ATTR_PRID = "prid";
	public static final String ATTR_LABEL = "label";
	public static final String ATTR_DESCRIPTION = "desc";
	public static final String ATTR_OMR_TYPE = "omrType";
	public static final String ATTR_OMR_ID = "omrId";
	
	public static final String PHYSICAL_RESOURCE_ID_PREFIX = "XR";

	// a hash map used to translate the element name to concrete physical object in the read method.
	private static HashMap elementMap = new HashMap();

	/**
	 * Package-private so subclasses such as OMASASLibrary can reuse the loaded class instead of
	 * loading it again.
	 */
	static Class omaColumnClass;
	static Class omaConnectionClass;
	static Class omaLoginClass;
	static Class omaMachineClass;
	static Class omaSASLibraryClass;
	static Class omaSASWorkspaceServerClass;
	static Class omaTableClass;
	static Class omaSASOlapServerClass;
	static Class omaOlapSchemaClass;
	static Class omaCubeClass;
	static Class omaDimensionClass;
	static Class omaHierarchyClass;
	static Class omaLevelClass;
	static Class omaMeasureClass;

	/**
	 * Maps each XML element name to the class readExternalReference instantiates; keys must match
	 * what each subclass's getWriteElementName returns.
	 */
	static
	{
		// Each entry loads its class only if the cached field is still null, then stores it in
		// that field.
		elementMap.put("ReposColumn", 				(omaColumnClass = (omaColumnClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMAColumn")) : omaColumnClass));
		elementMap.put("ReposConnection", 				(omaConnectionClass = (omaConnectionClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMAConnection")) : omaConnectionClass));
		elementMap.put("ReposCredentials", 					(omaLoginClass = (omaLoginClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMALogin")) : omaLoginClass));
		elementMap.put("ReposMachine", 				(omaMachineClass = (omaMachineClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMAMachine")) : omaMachineClass));
		elementMap.put(OMASASLibrary.ELEMENT_WRITE, 				(omaSASLibraryClass = (omaSASLibraryClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMASASLibrary")) : omaSASLibraryClass));
		elementMap.put(OMASASWorkspaceServer.ELEMENT_WRITE, 	(omaSASWorkspaceServerClass = (omaSASWorkspaceServerClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMASASWorkspaceServer")) : omaSASWorkspaceServerClass));
		elementMap.put("ReposTable",					(omaTableClass = (omaTableClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMATable")) : omaTableClass));
		elementMap.put(OMASASOlapServer.ELEMENT_WRITE, 			(omaSASOlapServerClass = (omaSASOlapServerClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMASASOlapServer")) : omaSASOlapServerClass));
		elementMap.put("ReposOlapSchema", 				(omaOlapSchemaClass = (omaOlapSchemaClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMAOlapSchema")) : omaOlapSchemaClass));
		elementMap.put("ReposCube", 					(omaCubeClass = (omaCubeClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMACube")) : omaCubeClass));
		elementMap.put("ReposDimension", 				(omaDimensionClass = (omaDimensionClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMADimension")) : omaDimensionClass));
		elementMap.put("ReposHierarchy", 				(omaHierarchyClass = (omaHierarchyClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy")) : omaHierarchyClass));
		elementMap.put("ReposLevel", 					(omaLevelClass = (omaLevelClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMALevel")) : omaLevelClass));
		elementMap.put("ReposMeasure", 				(omaMeasureClass = (omaMeasureClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMAMeasure")) : omaMeasureClass));
	}	
	
	/**
     * Returns a String that uniquely identifies this resource object.
     *
     * @return a String that uniquely identifies this resource object.
     */
    public String getIdentityString() {        
        // Also used in unusable-reason messages; on an unresolved object the type, name and ID
        // come from the stored XML values.
        return IQMetadataResourceBundle.getMessageString("IdentityStringThreeArgs.fmt.txt", new String[] {getType(), getName(), getID()} );        
    }
    
    /**
     * Gets the underlying OMR object for this resource.
     * 
     * @return the underlying OMR object.
     */
    public CMetadata getOMAObject() {
    	return underlyingOmrObject;
    }
    
    /**
     * Gets the session.
     * 
     * @return the session.
     */
    public SessionContextInterface getSession() {
    	return session;
    }    
    
    public void propertyChange(PropertyChangeEvent event) {
        // If sub-classes need to process the event, they need to override this method.
    }    
        
    public void addListener(PropertyChangeListener listener) {
        Utils.addListener(listeners, listener);
    }
    
    public void removeListener(PropertyChangeListener listener) {
        Utils.removeListener(listeners, listener);
    }
    
    public List getListeners() {
        // A copy, so listeners can be added or removed while a caller iterates.
        return new ArrayList(listeners);
    }                
    
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // A missing class becomes an Error, so a failure inside the static block stops this
            // class from initializing at all.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }    
	
}
