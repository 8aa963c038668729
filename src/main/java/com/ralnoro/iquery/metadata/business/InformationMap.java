package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * An InformationMap is the root of a hierarchy of packages and data items
 * that are organized into folders as a way to expose data items to end users.
 * <p>
 * An InformationMap has a BriefInformationMap, a lightweight form that can
 * represent the content of an InformationMap without loading the entire
 * hierarchy.
 */
public interface InformationMap extends BusinessModel
{
    /**
     * XML element names used when persisting an InformationMap.
     */
    public final static String ELEMENT_INFORMATIONMAP = "InformationMap";
    public final static String ELEMENT_CHANGE_HISTORY_LIST = "ChangeHistoryList";
    public final static String ELEMENT_CHANGE_HISTORY_ITEM = "ChangeHistoryItem";
    public final static String ELEMENT_INFORMATION_MAP_ATTRIBUTE_LIST = "InformationMapAttributeList";
    public final static String ELEMENT_INFORMATION_MAP_ATTRIBUTE = "AttributeItem";

    /**
     * Returns the brief form of this InformationMap.
     *
     * @return the BriefInformationMap, which may be null.
     * @exception MetadataException thrown if the brief map cannot be accessed.
     */
    public BriefInformationMap getBriefMap() throws MetadataException;

    /**
     * Sets the brief form of this InformationMap.
     *
     * @param map is the BriefInformationMap instance.
     */
    void setBriefMap(BriefInformationMap map);

    /**
     * Returns the MapFolder which is a handle to the root folder in the hierarchy of
     * packages and data items that comprise this information map.
     *
     * @return the root of the information map.
     * @exception MetadataException thrown if the MapFolder object
     *		 cannot be accessed.
     */
    public MapFolder getRootMapFolder() throws MetadataException;

    /**
     * Returns the folder containing the specified BusinessItem in this information map.
     * If the BusinessItem does not belong to this information map's package/folder
     * hierarchy, null is returned.
     *
     * @param item the BusinessItem that is to be located.
     * @return the folder that contains the BusinessItem or null.
     * @exception MetadataException thrown if the MapFolder object
     *     cannot be accessed.
     */
    public MapFolder getMapFolderContaining( BusinessItem item ) throws MetadataException;

    /**
     * Returns the List of all BusinessItems that are not currently
     * associated with any MapFolders within the information map.
     *
     * @return a list of BusinessItems that are not associated with folders.
     * @exception MetadataException thrown if the List of BusinessItems
     *     cannot be accessed.
     */
    public List getBusinessItemsNotInMapFolders() throws MetadataException;

    /**
     * Adds a suggested keyword/tag to the InformationMap.
     *
     * @param keyword straightforward string search term.
     */
    public void addKeyword(String keyword);

    /**
     * Returns a list of all keywords suggested in this InformationMap.
     *
     * @return null or a List of strings representing keywords.
     */
    public List getKeywords();

    /**
     * Sets the entire list of keywords for this object.
     *
     * @param keywords a list of Strings.
     */
    void setKeywords(List keywords);

    /**
     * Removes specified keyword from this InformationMap.
     *
     * @param keyword straightforward string search term.
     */
    public void removeKeyword(String keyword);

    /**
     * Returns a List of changed records.
     *
     * @return a (possibly empty) list of change history records.
     * @exception MetadataException thrown if information about the history
     *     could not be obtained.
     */
    public List getChangeHistory() throws MetadataException;

    /**
     * Returns the InformationMap's Attributes.  The keys are the Attribute's
     * Names and the map values the Attribute Values.
     *
     * @return a Map representing the Attributes, null otherwise.
     * @exception MetadataException thrown if the attribute map of this InformationMap
     *   cannot be accessed.
     */
    public Map getAttributes() throws MetadataException;

    /**
     * Set the entire attribute map on this instance.
     *
     * @param attributeMap may be null, or of the key/value string pairs.
     *    The keys are Attribute names, the values, attributes.
     * @exception MetadataException thrown if the attribute map of this InformationMap
     *    could not be set.
     */
    public void setAttributes( Map attributeMap ) throws MetadataException;

    /**
     * Saves the InformationMap to the repository.
     *
     * @param folder the folder object in which this InformationMap should be written.
     *
     * @param map the map's name.
     *
     * @return a lightweight reference to this published InformationMap.
     *
     * @exception  MetadataException  thrown if the InformationMap could not be created.
     */
    public BriefInformationMap save(FolderInterface folder, String map) throws MetadataException;

    /**
     * Initializes the InformationMap from a xml element.
     *
     * @param definition is the XML document element to read or import.
     * @param readopts the options Map.
     * @exception  MetadataException  thrown in case of improper initialization.
     */
    public void read(Element definition, Map readopts) throws MetadataException;

    /**
     * Tests if the InformationMap can be persisted from this client.
     * @return if can be persisted
     */
    public boolean isPersistable();
}
