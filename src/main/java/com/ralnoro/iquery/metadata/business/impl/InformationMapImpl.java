package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModelReferenceInfo;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.ChangeHistoryItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.InformationMapPersistor;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * <code>InformationMapImpl</code> is the reference implementation of business
 * interface <code>InformationMap</code>
 *
 * @see com.ralnoro.iquery.metadata.business.InformationMap
 * @see com.ralnoro.iquery.metadata.business.BusinessObject
 * @see com.ralnoro.iquery.metadata.business.BusinessModel
 */
public class InformationMapImpl extends BusinessModelImpl implements InformationMap {
    private MapFolderImpl   rootMapFolder;
    private BriefInformationMap briefMap;
    private List            keywords;                      //List of String's
    private List            changeHistory;                 //List of ChangeHistoryItem's
    private Map             attributes;                    //Map of <String, String>
    private Hashtable       items;                         //BusinessItem=>MapFolder
    private Hashtable       folders;                       //MapFolder=>[BusinessItems]
    private Locale          dataLocale;

    static final String ELEMENT_DATA_LOCALE = "DataLocale";
    static final String ATTR_LOCALE_LANGUAGE = "language";
    static final String ATTR_LOCALE_COUNTRY = "country";
    static final String ATTR_LOCALE_VARIANT = "variant";

    public static final String ATTR_TIMESTAMP  = "timestamp";
    public static final String ATTR_TIMEZONE_ID = "timezoneID";
    public static final String ATTR_ENTITY     = "entity";
    public static final String ATTR_KEY        = "key";
    public static final String ATTR_VALUE      = "value";

    private static final String linesep = System.getProperty("line.separator");

    /**
     * Factory method to create a new information map with the given
     * <code>IntelligentQueryMetadataServiceInterface</code> and
     * <code>SessionContextInterface</code>
     *
     * @param iqmsi   the <code>IntelligentQueryMetadataServiceInterface</code>
     * @param context the <code>SessionContextInterface</code>
     * @return a <code>InformationMap</code>
     */
    public static InformationMap newInformationMap(
            IntelligentQueryMetadataServiceInterface iqmsi,
            SessionContextInterface context) {
        return new InformationMapImpl(iqmsi, context);
    }

    /**
     * Factory method to create a new information map with the given
     * <code>IntelligentQueryMetadataServiceInterface</code> and
     * <code>SessionContextInterface</code> and <code>Locale</code>
     *
     * @param iqmsi   the <code>IntelligentQueryMetadataServiceInterface</code>
     * @param context the <code>SessionContextInterface</code>
     * @param dataLocale  the <code>Locale</code>
     * @return a <code>InformationMap</code>
     * @throws IllegalArgumentException if <code>dataLocale</code> is <code>null</code>
     */
    public static InformationMap newInformationMap(
        IntelligentQueryMetadataServiceInterface iqmsi, 
        SessionContextInterface context, Locale dataLocale) {
            return new InformationMapImpl(iqmsi, context, dataLocale);
    }


    /**
     * Create an <code>InformationMap</code> associated with the specified session and
     * intelligent query metadata service.
     *
     * @param iqmsi the <code>IntelligentQueryMetadataServiceInterface</code>
     * @param context the <code>SessionContextInterface</code>
     */
    protected InformationMapImpl(
        IntelligentQueryMetadataServiceInterface iqmsi,
        SessionContextInterface context) {
        this(iqmsi, context, Locale.getDefault());
    }

    /**
     * Create an <code>InformationMap</code> associated with the specified session and
     * intelligent query metadata service.
     *
     * @param iqmsi   the <code>IntelligentQueryMetadataServiceInterface</code>
     * @param context the <code>SessionContextInterface</code>
     * @param dataLocale  the data <code>Locale</code>
     * @throws IllegalArgumentException if <code>dataLocale</code> is <code>null</code>
     */
    protected InformationMapImpl(
        IntelligentQueryMetadataServiceInterface iqmsi,
        SessionContextInterface context,
        Locale dataLocale) {

        super(context, iqmsi);

        keywords      = new ArrayList();
        changeHistory = new ArrayList();
        attributes    = new HashMap();
        items      = new Hashtable();
        folders       = new Hashtable();
        // The null check comes after the collections are built but before the root folder is
        // created, so no root folder is registered for a map that is rejected.
        if( dataLocale == null ){
            String msg = IQMetadataResourceBundle.getStringResource("InformationMap.NullLocale.txt");
            throw new IllegalArgumentException(msg);
        }
        this.dataLocale = dataLocale;
        // initialize the root map folder
        rootMapFolder = new MapFolderImpl(this, null);
        // The root folder must be registered here so that items can be added to it; a folder
        // missing from "folders" has no item list.
        addMapFolder(rootMapFolder);
    }

    /**
     * Get the BriefInformationMap associated with this
     * InformationMap.  This method will return
     * <code>null</code> if the InformationMap has not been saved.
     *
     * @return the <code>BriefInformationMap</code> metadata object
     * @throws MetadataException if a metadata service error occurs
     *         retrieving the brief information map
     */
    public BriefInformationMap getBriefMap()
        throws MetadataException {
        return briefMap;
    }

    public void setBriefMap(BriefInformationMap briefMap) {
        this.briefMap = briefMap;
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.BusinessModel#getReferenceInfo
     */
    public BusinessModelReferenceInfo getReferenceInfo(){
        String pathUrl = null;
        String modelurl = getID();

        if (briefMap != null) {
            try {
                // The path URL is optional: if the brief map cannot supply one, the service and
                // remote exceptions are swallowed and the reference info carries a null path.
                com.ralnoro.services.information.metadata.PathUrl path = briefMap.getPathUrl();
                if (path != null) {
                    pathUrl = path.toString();
                }
            } catch (com.ralnoro.services.ServiceException e) {
            } catch (java.rmi.RemoteException e) {
            }
        }
        BusinessModelReferenceInfo bmri = new BusinessModelReferenceInfoImpl(
                                                  this,
                                                  modelurl,
                                                  pathUrl,
                                                  "InformationService PathUrl");
        return bmri;
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#getRootMapFolder
     */
    public MapFolder getRootMapFolder() throws MetadataException {
        return rootMapFolder;
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#getMapFolderContaining
     */
    public MapFolder getMapFolderContaining(BusinessItem item)
        throws MetadataException {
        // addBusinessItemToMapFolder(item,mf) handle folder containment
        // 1 item can only be in 1 folder at a time
        return (MapFolder) items.get(item);
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#getBusinessItemsNotInMapFolders
     */
    public List getBusinessItemsNotInMapFolders() throws MetadataException {
        //need to traverse all items in the infomap to check if they are a
        //descendents of one of the folders.
        //if not, they are not in a folder
        List noParents = new ArrayList();
        // The BusinessItem class is resolved once and cached in the static field; the race on
        // first use is harmless because every thread resolves the same Class.
        List itemList = getObjects(false, (businessItemClass == null)
            ? (businessItemClass = classForName(
                "com.ralnoro.iquery.metadata.business.BusinessItem"))
            : businessItemClass);
        for (int i = 0, l = itemList.size(); i < l; i++) {
            BusinessItem item = (BusinessItem) itemList.get(i);
            // An item counts as "not in a folder" only when it has no entry in the item-to-folder
            // table, so the check is a lookup rather than a walk of the folder tree.
            if (!items.containsKey(item)) {
                noParents.add(item);
            }
        }
        return noParents;
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#addKeyword
     */
    public void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#getKeywords
     */
    public List getKeywords() {
        return new ArrayList(keywords);
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#setKeywords
     */
    public void setKeywords(List list) {
        keywords = new ArrayList(list);
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#removeKeyword
     */
    public void removeKeyword(String keyword) {
        keywords.remove(keyword);
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#getChangeHistory
     */
    public List getChangeHistory() throws MetadataException {
        return new ArrayList(changeHistory);
    }

    /**
     * set the List of <code>ChangeHistoryItem</code>'s
     *
     * @param list the new <code>List</code>
     */
    void setChangeHistory(List list) throws MetadataException {
        changeHistory = new ArrayList(list);
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#getAttributes
     */
    public Map getAttributes() throws MetadataException {
        return new HashMap(attributes);
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.InformationMap#setAttributes
     */
    public void setAttributes(Map m) throws MetadataException {
        if (m != null) {
            attributes = new HashMap(m);
        }
        else {
            attributes = new HashMap();
        }
    }

    /**
     * Set the label of this InformationMap
     * @param label the label
     */
    public void setLabel(String label) throws MetadataException{
        if (label != null) {
            // Rejects any ISO control character; the reported position is 1-based, so a tab as the
            // first character is reported as position 1.
            for (int i=0; i<label.length(); i++) {
                if (Character.isISOControl(label.charAt(i))) {
                    String errormsg = IQMetadataResourceBundle.getMessageString(
                                                                "InformationMapImpl.InvalidLabelChars.fmt.txt",
                                                                new String[] { Integer.toString(i+1) }
                                                              );
                    throw new MetadataException(errormsg);
                }
            }
        }
        super.setLabel(label);
    }

    /**
     * Get the Locale object that identifies a language in which the data that belongs to this Information Map resides in the underlying physical store (i.e. database).
     * @return data language locale
     */
    public Locale getDataLocale(){
        return dataLocale;
    }

    /**
     * package API
     */
    void addMapFolder(MapFolder mapFolder) {
        folders.put((MapFolder) mapFolder, new ArrayList());
    }

    /**
     * package API
     */
    List getMapFolderItems(MapFolder mapFolder) {
        return (List) folders.get(mapFolder);
    }

    /**
     * package API
     */
    void addBusinessItemToMapFolder(BusinessItem item, MapFolder mapFolder) {
        //keep track of BusinessItem to MapFolder mapping
        if (items.containsKey(item)) {
            Object old = items.get(item);
            ((List) folders.get(old)).remove(item);
        }
        // Assumes mapFolder was registered through addMapFolder; an unregistered folder has no
        // list in "folders" and the add below throws NullPointerException.
        items.put(item, mapFolder);
        ((List) folders.get(mapFolder)).add(item);
    }

    /**
     * package API
     */
    void removeMapFolder(MapFolder mapFolder) {
        //Remove the key (mapFolder) and the associated value
        if (mapFolder != null) {
            folders.remove(mapFolder);
        }
    }

    /**
     * package API
     */
    void removeBusinessItem(BusinessItem item, MapFolder mapFolder) {
        if ((item != null) && (mapFolder != null)) {
            items.remove(item);
            ((List) folders.get(mapFolder)).remove(item);
        }
    }

    /**
     * package API
     */
    List removeAllBusinessItems(MapFolder mapFolder) {
        List children = new ArrayList();
        if (mapFolder != null) {
            // Items are removed through the iterator so the folder's own list is emptied while it
            // is being walked, avoiding a ConcurrentModificationException.
            for (Iterator i = getMapFolderItems(mapFolder).iterator();
                 i.hasNext(); ) {
                BusinessItem child = (BusinessItem) i.next();
                items.remove(child);
                children.add(child);
                i.remove();
            }
        }
        return children;
    }

    public synchronized List removeBusinessItem(BusinessItem item) throws MetadataException {
        // The superclass returns the items removed in cascade with this one; each of them must
        // also be removed from its map folder, or it would be written back into the folder XML on
        // the next save.
        List cascade = super.removeBusinessItem(item);
//Remove from InformationMap object
//need to remove from map folder element meta else it will be back
        removeBusinessItem(item, getMapFolderContaining(item));
        for (Iterator i = cascade.iterator(); i.hasNext(); ) {
            item = (BusinessItem) i.next();
            // The parameter is reused as the loop variable; after this loop it no longer refers to
            // the item originally passed in.
            removeBusinessItem(item, getMapFolderContaining(item));
        }
        return cascade;
    }

    /**
     * save this <code>InformationMap</code> to the information service
     *
     * @param folder the information map folder
     * @param changeHistoryDescription the description of the change in the infomap
     *               that caused this save
     * @return a <code>BriefInformationMap</code> metadata object
     */
    public synchronized BriefInformationMap save(
        FolderInterface folder, String changeHistoryDescription)
        throws MetadataException {

        if (folder == null) {
            String msg =
                IQMetadataResourceBundle.getStringResource(
                    "InformationMapImpl.NullSaveToFolder.txt");
            throw new IllegalArgumentException(msg);
        }

        if (!isPersistable()) {
            String txt = IQMetadataResourceBundle.getStringResource(
                "InformationMapImpl.NotPersistable.txt");
            throw new MetadataException(txt);
        }

        // Snapshot of the history taken before the new entry is appended, so every failure path
        // below can restore the list as it was before this save.
        List changeHistoryCache = getChangeHistory();
        try{

            InformationMapPersistor persistor = null;
            BriefInformationMap brief = null;
            // Looks up an existing map of the same label in the target folder; a null result means
            // this save creates a new object, otherwise it updates the existing one.
            brief = (BriefInformationMap)folder.getItemByType(getLabel(), "BriefInformationMap");

//for update brief different from null, folder writeable is not enough
//must check for object metadata update permission

            if (brief == null) {
//for create must check for write permission on folder.
                boolean ownsWrite = folder.isAuthorized("WriteMetadata");
                if (ownsWrite){
                    //ok
                }else{
                    String msg =
                        IQMetadataResourceBundle.getStringResource(
                            "InformationMapImpl.NotAuthorizedToCreate.txt");
                    throw new MetadataException(msg);
                }
            }else{
                boolean ownsWrite = brief.isAuthorized("WriteMetadata");
                if (ownsWrite){
                    //ok
                }else{
                    String msg =
                        IQMetadataResourceBundle.getStringResource(
                            "InformationMapImpl.NotAuthorizedToUpdate.txt");
                    throw new MetadataException(msg);
                }
            }

            ChangeHistoryItem chi =
                new ChangeHistoryItem(new Date(), TimeZone.getDefault().getID());
            String user = getSession().getUserContext().getName();
            chi.setUserName((user == null) ? "" : user);
            chi.setDescription(
                (changeHistoryDescription == null)
                    ? ""
                    : changeHistoryDescription);
            // The entry is appended before writing so that the persisted XML already contains this
            // save's history item.
            changeHistory.add(chi);
            
            persistor = InformationMapPersistor.newPersistor(folder.getRepository());
            // briefMap is only replaced once the write returns; on an exception it keeps its
            // previous value.
            briefMap = persistor.write(this, brief, folder, getSession());
            return briefMap;

        }catch(MetadataException e) {
            // Roll back the history entry added above so a failed save leaves no trace in the
            // in-memory history.
            setChangeHistory(changeHistoryCache);
            throw e;
        }catch(com.ralnoro.services.ServiceException e) {
            setChangeHistory(changeHistoryCache);
            throw new MetadataException( e, null );
        }catch(java.rmi.RemoteException e) {
            setChangeHistory(changeHistoryCache);
            throw new MetadataException( e, null );
        }
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.BusinessObject#write
     */
    public Element write(Element meta, BusinessModelResourceList resources)
        throws MetadataException {

        Element info = super.write(meta, resources);
        // The order of the child elements here fixes the XML layout; read() matches children by
        // tag name, so it does not depend on this order.
        writeLocale( info );
        rootMapFolder.write(info, resources);
        writeChangeHistory(info);
        writeInformationMapAttributes(info);
        
        return info;
    }

    private void writeChangeHistory(Element parent) throws MetadataException {
        Element list = DOMUtil.newSubelement(parent, "ChangeHistoryList");
        for (Iterator i = changeHistory.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof ChangeHistoryItem) {
                ChangeHistoryItem item = (ChangeHistoryItem) o;
                Date timestamp = item.getTimestamp();
                String timezoneID = item.getTimeZoneID();
                String userName = item.getUserName();
                String description = item.getDescription();
                Element element = DOMUtil.newSubelement(list, "ChangeHistoryItem");
                // The timestamp is stored as epoch milliseconds, so 1000 ms after the epoch is
                // written as "1000"; readChangeHistory parses it back with Long.parseLong.
                DOMUtil.setAttr(element, ATTR_TIMESTAMP, String.valueOf(timestamp.getTime()));
                DOMUtil.setAttr(element, ATTR_TIMEZONE_ID, timezoneID);
                DOMUtil.setAttr(element, "label", userName);
                DOMUtil.setAttr(element, "desc", description);
            }
        }
    }
    
    /**
     * write Information Map Attributes into meta XML.
     * format is:
     * <InformationMapAttributeList>
        <AttributeItem key="X" value="Y" />
        ...
       </InformationMapAttributeList>
     */
    private void writeInformationMapAttributes(Element parent) throws MetadataException {
        Element list = DOMUtil.newSubelement(parent, "InformationMapAttributeList");
        // Non-String keys or values are silently left out of the XML; isPersistable rejects maps
        // that hold them, so a normal save never reaches this case.
        for (Iterator i = attributes.keySet().iterator(); i.hasNext(); ) {
            Object o = i.next();
            if( o instanceof String ) {
                String key = (String)o;
                o = attributes.get( key );
                if( o instanceof String ) {
                    String value = (String)o;
                    Element element = DOMUtil.newSubelement( list, "AttributeItem" );
                    DOMUtil.setAttr( element, ATTR_KEY, key );
                    DOMUtil.setAttr( element, ATTR_VALUE, value );
                }
            }
        }
    }
 
    private void writeLocale( Element parent ) throws MetadataException {
        if( dataLocale != null ){
            Element loc = DOMUtil.newSubelement( parent, ELEMENT_DATA_LOCALE );
            DOMUtil.setAttr(loc, ATTR_LOCALE_LANGUAGE, dataLocale.getLanguage());
            DOMUtil.setAttr(loc, ATTR_LOCALE_COUNTRY,  dataLocale.getCountry()); 
            DOMUtil.setAttr(loc, ATTR_LOCALE_VARIANT,  dataLocale.getVariant()); 
        }
    }
    
    /**
     * @see com.ralnoro.iquery.metadata.business.BusinessObject#read
     */
    public void read(Element meta, Map resources) throws MetadataException {
        // The superclass reads the shared model content first; only the children handled below
        // belong to the information map itself.
        super.read(meta, resources, new HashMap());
        List kids = Utils.getKidElements(meta);
        for (int i = 0, l = kids.size(); i < l; i++) {
            Element e = (Element) kids.get(i);
            String tagName = e.getTagName();
            if (tagName.equals("MapFolder")) {
                // The persisted MapFolder is read into the existing root folder rather than
                // replacing it, so the root stays registered in "folders".
                rootMapFolder.read(e, resources);
            }
            else if (tagName.equals("ChangeHistoryList")) {
                readChangeHistory(e);
            }
            else if (tagName.equals("InformationMapAttributeList")){
                readInformationMapAttributes(e);
            }else if (tagName.equals(ELEMENT_DATA_LOCALE)) {
                readLocale(e);
            }
        }
    }

    private void readLocale(Element element) {
        if( element != null ) {
            String lang = DOMUtil.getAttr(element, ATTR_LOCALE_LANGUAGE);
            String ctry = DOMUtil.getAttr(element, ATTR_LOCALE_COUNTRY);
            String vart = DOMUtil.getAttr(element, ATTR_LOCALE_VARIANT);
            // A missing country or variant becomes an empty string; a missing language is passed
            // through unchanged.
            dataLocale = new Locale( lang,  (ctry != null ? ctry : ""),  (vart != null ? vart : "") );
        }
        else{
            // Only reached when the element is null; a map without a DataLocale element never
            // calls this method and keeps its constructor locale.
            dataLocale = Locale.getDefault();
        }
    }
    
    
    private void readChangeHistory(Element meta) throws MetadataException {
        List kids = Utils.getKidElements(meta);
        for (int i = 0, l = kids.size(); i < l; i++) {
            Element e = (Element) kids.get(i);
            if (e.getTagName().equals("ChangeHistoryItem")) {
                String sts =
                    DOMUtil.getAttr(e, ATTR_TIMESTAMP);
                String tzi =
                    DOMUtil.getAttr(e, ATTR_TIMEZONE_ID);
                String ul =
                    DOMUtil.getAttr(e, "label");
                String ud =
                    DOMUtil.getAttr(e, "desc");
                // A missing or non-numeric timestamp makes parseLong throw NumberFormatException,
                // which ends the whole read.
                long ts = Long.parseLong(sts);
                ChangeHistoryItem item =
                    new ChangeHistoryItem(new Date(ts), tzi);
                item.setUserName(ul);
                item.setDescription(ud);
                // Entries are appended to the existing history, so reading twice into the same
                // object duplicates them.
                changeHistory.add(item);
            }
        }
    }

    /**
     * read the Information Map Attributes from meta XML
     */
    private void readInformationMapAttributes(Element meta) throws MetadataException {
        List kids = Utils.getKidElements(meta);
        for (int i = 0, l = kids.size(); i < l; i++) {
            Element e = (Element) kids.get(i);
            if (e.getTagName().equals("AttributeItem")) {
                String key = DOMUtil.getAttr(e, ATTR_KEY);
                String value = DOMUtil.getAttr(e, ATTR_VALUE);
                // A later AttributeItem with the same key overwrites an earlier one.
                attributes.put(key, value);
            }
        }
    }

    /**
     * @see com.ralnoro.iquery.metadata.business.BusinessModel#isPersistable
     */
    public boolean isPersistable() {
        Logger.debug(">> InformationMap isPersistable", this);
        boolean result = super.isPersistable();
// must be persistable

        if (!result) {
            return false;
        }

// if exists, attributes keys and values are strings
        try {
            // Iterates over a copy of the keys but reads values from the live map; "result" in the
            // loop condition stops the walk at the first non-String key or value.
            for (Iterator i = getAttributes().keySet().iterator();
                result && i.hasNext();) {
                Object key = i.next();
                Object value = attributes.get(key);
                if (!(key instanceof String)) {
                    result = false;
                }
                if (!(value instanceof String)) {
                    result = false;
                }
            }
        }
        catch (MetadataException me) {
            result = false;
        }

// exists, keywords are strings
        for (Iterator i = keywords.iterator(); result && i.hasNext();) {
            Object key = i.next();
            if (!(key instanceof String)) {
                result = false;
            }
        }

// children are valid
        if (result) {
            // The folder tree is checked last and only when everything else passed, since it is
            // the most expensive check.
            result = rootMapFolder.isPersistable();
        }
        Logger.debug("<< InformationMap ", this);
        return result;
    }

    /**
     * Returns a string representation of this object;
     * @return string representation of this object
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(linesep).append("InformationMap name: ");
        sb.append(getLabel()).append(", desc: ");
        sb.append(getDescription()).append(linesep);
        sb.append("InformationMap contents: ").append(rootMapFolder.toString());
        return sb.toString();
    }

    protected String getWriteElementName() {
        return "InformationMap";
    }

    static Class businessItemClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A missing interface class is treated as a broken installation rather than a
            // recoverable error, hence the unchecked Error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
