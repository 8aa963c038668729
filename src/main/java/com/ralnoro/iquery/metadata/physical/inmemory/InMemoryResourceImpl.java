package com.ralnoro.iquery.metadata.physical.inmemory;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.InMemoryResource;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Base class defining InMemoryResource implementation
 *  
 */
public abstract class InMemoryResourceImpl implements InMemoryResource, PropertyChangeListener
{
    private String _name;
    private String _description;

    private List listeners = new ArrayList();

    public boolean isUnresolved()
    {
        return false;
    }

    public List getReasonsUnusable()
    {
        return new ArrayList();
    }

    public boolean isUsableInQuery()
    {
        // Always true here, since getReasonsUnusable returns an empty list.
        return getReasonsUnusable().size() == 0;
    }

    public String getIdentityString()
    {
        // The label is passed twice, filling both the second and the third format argument.
        return IQMetadataResourceBundle.getMessageString("IdentityStringThreeArgs.fmt.txt", 
                                                            new String[] { getWriteElementName(),
                                                                           getLabel(), getLabel() 
                                                                         });
    }

    public String getLabel()
    {
        return _name;
    }

    public void setLabel(String name)
    {
        _name = name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String desc)
    {
        _description = desc;
    }

    /**
     * Gives the InMemoryResourceImpl object a chance to place any necessary info
     * into the document it is writing.
     * 
     * @param sectionElement
     * @param repositoryObjects
     * @return an Element containing the fields necessary for a reference to
     *         this object.
     * @throws MetadataException
     */
    public Element writeExternalReference(Element sectionElement, BusinessModelResourceList repositoryObjects)
            throws MetadataException
    {
        Element referenceElement = DOMUtil.newSubelement(sectionElement, getWriteElementName());

        DOMUtil.setAttr(referenceElement, ATTR_LABEL, getLabel());
        DOMUtil.setAttr(referenceElement, ATTR_DESCRIPTION, getDescription());
        DOMUtil.setAttr(referenceElement, ATTR_LOCATION_TYPE, "InformationService PathUrl");

        // Adding to repositoryObjects supplies the index used in the prid. The same index is used
        // to resolve references when the document is read.
        int uid = repositoryObjects.add(this);

        DOMUtil.setAttr(referenceElement, ATTR_PRID, INMEMORY_RESOURCE_ID_PREFIX + uid);

        return referenceElement;
    }

    /**
     * Gives the InMemoryResourceImpl object a location within the document it is
     * writing where it can indicate that it is "used by" this business model.
     * 
     * @param sectionElement
     * @param repositoryObjects
     * @return an Element containing the fields necessary for a use relationship
     *         with this object.
     * @throws MetadataException
     */
    public Element writeUse(Element sectionElement, BusinessModelResourceList repositoryObjects) throws MetadataException
    {
        Element useElement = DOMUtil.newSubelement(sectionElement, ELEMENT_INMEMORY_RESOURCE_USE);

        int uid = repositoryObjects.add(this);
        DOMUtil.setAttr(useElement, ATTR_PRID, INMEMORY_RESOURCE_ID_PREFIX + uid);

        return useElement;
    }

    /**
     * Create an InMemoryResourceImpl object from an 'InMemoryResourceUse' element.
     * 
     * @param inMemoryResourceUseElement
     * @param inMemoryResources
     * @return the InMemoryResourceImpl object corresponding to the
     *         'InMemoryResourceUse' element.
     * @throws MetadataException
     */
    public static InMemoryResource readExternalReference(Element inMemoryResourceUseElement, Map inMemoryResources)
            throws MetadataException
    {
        InMemoryResourceImpl inMemoryResource = null;

        // The prid acts as the key into the map of objects already read. This lets one resource
        // that is referenced many times be built only once.
        String prid = DOMUtil.getAttr(inMemoryResourceUseElement, ATTR_PRID);

        Object o = inMemoryResources.get(prid);

        if (o == null)
        {
            String tagName = inMemoryResourceUseElement.getTagName();
            // With no cached object, the class to build is chosen from the element's tag name
            // through elementMap. An unknown tag gives a RuntimeException.
            Class theClass = (Class)elementMap.get(tagName);

            if (theClass == null)
            {
                String messageText = IQMetadataResourceBundle.getMessageString("InMemoryResourceImpl.FailedToFindClassForUnresolvedRepositoryObj.fmt.txt", new String[] { tagName });

                throw new RuntimeException(messageText);
            }

            try
            {
                // Needs a public no-argument constructor. read then fills in the fields and
                // registers the new object under its prid.
                inMemoryResource = (InMemoryResourceImpl)theClass.newInstance();

                inMemoryResource.read(inMemoryResourceUseElement, inMemoryResources);

            }
            catch (IllegalAccessException ex)
            {
                String messageText = IQMetadataResourceBundle.getMessageString("InMemoryResourceImpl.CannotReadObject.fmt.txt", new String[] { tagName });

                throw new RuntimeException(messageText, ex);
            }
            catch (InstantiationException ex)
            {
                String messageText = IQMetadataResourceBundle.getMessageString("InMemoryResourceImpl.CannotCreateObject.fmt.txt", new String[] { tagName });

                throw new RuntimeException(messageText, ex);
            }
        }
        else
        {
            // The cached object must be an InMemoryResource, or a RuntimeException is thrown. The
            // cast on the next line also needs it to be an InMemoryResourceImpl.
            if (!(o instanceof InMemoryResource))
            {
                String messageText = IQMetadataResourceBundle.getMessageString("InMemoryResourceImpl.NonInMemoryObj.txt", new String[] { prid });

                throw new RuntimeException(messageText);
            }

            inMemoryResource = (InMemoryResourceImpl)o;
        }

        return inMemoryResource;
    }

    /**
     * Gives the InMemoryResourceImpl object a chance to read the fields written using
     * the writeExternalReference write pass method.
     * 
     * @param element
     * @param inMemoryResources
     */
    public void read(Element element, Map inMemoryResources) throws MetadataException
    {
        _name = DOMUtil.getAttr(element, ATTR_LABEL);
        _description = DOMUtil.getAttr(element, ATTR_DESCRIPTION);

        // Registers this object under its prid so that later elements can resolve references to
        // it. Subclasses that read other references first must do so before calling this.
        inMemoryResources.put(DOMUtil.getAttr(element, ATTR_PRID), this);
    }

    /**
     * Override this method to provide a way for the InMemoryResourceImpl object to write
     * itself to an external reference XML section.
     * 
     * @return name of element written by this object.
     */
    protected abstract String getWriteElementName();

    public Object clone() throws CloneNotSupportedException
    {
        // Returns the same instance, not a copy.
        return this;
    }

    /**
     * Add a property change listener
     */
    public void addListener(PropertyChangeListener listener)
    {
        Utils.addListener(listeners, listener);
    }

    /**
     * Remove a property change listener
     */
    public void removeListener(PropertyChangeListener listener)
    {
        Utils.removeListener(listeners, listener);
    }

    /**
     * Get a list of property change listeners
     */
    public List getListeners()
    {
        // Returns a copy, so callers cannot change the listener list.
        return new ArrayList(listeners);
    }

    /**
     * This implementation forwards all property change events to listeners
     * that are listening to this resource
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Every incoming event is forwarded as a definition-changed event. The old and new values
        // are always null.
        Utils.fireChangeEvent(listeners, this,
                BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED,
                null, null);
    }

    static final public String ELEMENT_INMEMORY_RESOURCE_PREFIX = "InMemory";

    static public final String ELEMENT_INMEMORY_RESOURCE_USE = "InMemoryResourceUse";

    public static final String ATTR_LOCATION_TYPE = "locationType";
    public static final String ATTR_PRID = "prid";
    public static final String ATTR_LABEL = "label";
    public static final String ATTR_DESCRIPTION = "desc";

    public static final String INMEMORY_RESOURCE_ID_PREFIX = "XR";

    // Maps element tag names to the resource classes that read them
    private static HashMap elementMap = new HashMap();
    static Class columnClass;
    static Class connectionClass;
    static Class sasLibraryClass;
    static Class softwareServerClass;
    static Class tableClass;
    static
    {
        // Each class is loaded through Class.forName at class initialisation. A class that is
        // missing fails as a NoClassDefFoundError.
        elementMap.put(InMemoryColumn.ELEMENT_WRITE, columnClass == null ? (columnClass = loadClass("com.ralnoro.iquery.metadata.physical.inmemory.InMemoryColumn")) : columnClass);
        elementMap.put(InMemoryConnection.ELEMENT_WRITE, connectionClass == null ? (connectionClass = loadClass("com.ralnoro.iquery.metadata.physical.inmemory.InMemoryConnection")) : connectionClass);
        elementMap.put(InMemorySASLibrary.ELEMENT_WRITE, sasLibraryClass == null ? (sasLibraryClass = loadClass("com.ralnoro.iquery.metadata.physical.inmemory.InMemorySASLibrary")) : sasLibraryClass);
        elementMap.put("InMemorySoftwareServer", softwareServerClass == null ? (softwareServerClass = loadClass("com.ralnoro.iquery.metadata.physical.inmemory.InMemorySoftwareServer")) : softwareServerClass);
        elementMap.put("InMemoryTable", tableClass == null ? (tableClass = loadClass("com.ralnoro.iquery.metadata.physical.inmemory.InMemoryTable")) : tableClass);
    }

    static Class loadClass(String className)
    {
        Class loadedClass;

        try
        {
            loadedClass = Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }

        return loadedClass;
    }
}
