/*
 * Merges the attributes of several entities into one ordered namespace of exposed names, where
 * each name maps to an ordered list of entity/attribute pairs (EntityAttr). addEntity walks an
 * entity's attribute descriptors and appends each pair under that attribute's own name.
 * removeEntity and the key-list methods edit those lists, and a name is dropped once its list is
 * empty. The inner combined EntityInterface reads through the first pair of a name's list and
 * writes to every pair, while the inner TreeModel shows the names and their pairs to tree views.
 * Public mutators end with refreshModelListeners, and entity keys recorded by addEntityKey stay
 * unlinked until relink attaches a loaded entity.
 */
package com.ralnoro.entities;

import java.beans.VetoableChangeListener;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A grouping of several entities, with a single combined attribute namespace.
 * This effectively combines all the attributes for this set of entities (minus conflicts, as defined by 
 * associating a local attribute name with entity : entity attribute pairs).
 * @see EntityInterface
 */
public class AggregateEntity {

    /**
     * Resource Bundle Key.
     */
    public static final String RB_KEY = "AggregateEntity.";

    private String m_aggregateName;
    /**
     * Maps each added EntityInterface to the display name it was added under; relink also puts
     * entries here when it attaches a loaded entity.
     */
    private Map m_allEntities;
    /**
     * Maps each entity key recorded by addEntityKey to its linked entity, or to null while
     * unlinked; validateRelink and getMissingEntities look for those null values.
     */
    private Map m_allEntityKeys;
    /**
     * Maps entity key to entity name so relink can give relinked pairs and m_allEntities their
     * name back.
     */
    private Map m_allEntityNames;
    /**
     * Ordered exposed names; the tree model indexes into it and listAttributeNames returns it in
     * this order. _addToKeyList and _removeFromKeyList keep it in step with the keys of
     * m_exposedAttrMappings.
     */
    private ArrayList m_exposedAttrNames;
    /**
     * Exposed name to an ArrayList of EntityAttr pairs; the first element is the default pair used
     * for every read through the combined entity.
     */
    private Map m_exposedAttrMappings;
    
    /**
     * Both inner objects read the outer fields directly, so every change to the maps and lists is
     * visible through them at once.
     */
    private transient EntityAttrMappingTreeModel m_mappingTreeModel;
    private transient EntityInterface m_exposedEntityInterface;
    
    /**
     * Property name handed to fireTreeStructureChange; because old and new values are passed as
     * null, the equality short-circuit there never applies.
     */
    private static final transient String RootPropertyChange = "root";
    
    /**
     * 
     * Initializes the Entity map to be empty
     *
     */
    public AggregateEntity() {
        m_aggregateName = "";
        m_allEntities = null;
        m_allEntityKeys = null;
        m_allEntityNames = null;
        m_exposedAttrNames = null;
        m_exposedAttrMappings = null;

        // default stuff        
        m_allEntities = new HashMap();
        m_allEntityKeys = new HashMap();
        m_allEntityNames = new HashMap();
        m_exposedAttrNames = new ArrayList();  // preserves order of the exposed names
        m_exposedAttrMappings = new HashMap(); // exposed name -> list of EntityAttr
        // The tree model must exist before the named constructor calls setName, because setName
        // calls refreshModelListeners, which uses the model.
        m_mappingTreeModel = new EntityAttrMappingTreeModel();
        m_exposedEntityInterface = new EntityAttrCombinedEntityInterface();
    }
    
    /**
     * Initializes the Entity map to be empty
     *
     */
    public AggregateEntity(String name) {
    	// this() runs first so the collections and tree model exist before setName sends its
    	// notification.
    	this();
    	setName(name);
    }

    /**
     * Returns all of the entities in the map of entities.
     * @return all of the entities
     */    
    public Map  getEntities()   { return m_allEntities; }    

    /**
     * Changes the name of the AggregateEntity.
     * @param aggregateName String - the name the AggregateEntity will be changed to
     */
    public void setName(String aggregateName) { 
    	m_aggregateName = aggregateName;
    	// Listeners are notified even though no mapping changed; with none registered the fire
    	// returns at once.
    	refreshModelListeners();
    }

    /**
     * Returns the name of the AggregateEntity.
     * @return the name of the AggregateEntity
     */
    public String getName()  { return m_aggregateName;   }

    /**
     * Returning the name lets the aggregate show by name wherever it is rendered as text.
     */
    public String toString() { return m_aggregateName;   }
    
    /**
     * stores the entity key to associate with the entity later so we can relink across serializations
     */
    public void addEntityKey(String entityKey, String entityName) {
        // The key starts unlinked (null) so validateRelink reports it until relink stores the
        // loaded entity; recording an existing key again resets its link to null.
        m_allEntityKeys.put(entityKey, null);
        m_allEntityNames.put(entityKey, entityName);
    }
    
    /**
     * Add an entity to the existing set of entities, given the name to be used.
     * @param ei Entity to add
     * @param name String name of the entity
     */
    public void addEntity(EntityInterface ei, String name) {
        // A repeated add of the same entity is ignored, so it keeps its first name and mappings.
        if (m_allEntities.containsKey(ei) == false) {
            m_allEntities.put(ei, name);
            
            // This call and the listAttributeNames call below are made only for their side
            // effects; their results are discarded and failures ignored, and the mapped list comes
            // from the attribute group.
            try {
            	// get a forced refresh in this entity's attributes, if it's a client proxy
            	ei.getAttributeDescriptors();
            } catch (Exception ignore) {
            } 
            
            try {
                // get a forced refresh in this entity's attributes, if it's a client proxy
                ei.listAttributeNames();
            } catch (RemoteException re) {
            } 

            // Each attribute is exposed under its own name, and a name already exposed gets this
            // pair appended. Example: A and B both have "color", so the list becomes [A.color,
            // B.color], getAttribute("color") reads A, and setAttribute writes both.
            try {
                AttributeGroupInterface ag = ei.getAttributeGroup();
                AttributeDescriptorInterface[] ads = 
                    ag.getAttributeDescriptors(true); // all attrs
                
                int n = ads.length;
                if (n > 0) {
                    // iterate through the entries and add them as exposed
                    for (int i = 0; i < n; i++) {
                        String attrName = ads[i].getName();
                        EntityAttr entityAttr = new EntityAttr(ei, attrName);
                        entityAttr.setEntityName(name);
                        addToKeyList(attrName,entityAttr, -1);
                    }
                }
                refreshModelListeners();
                
            } catch (RemoteException re) {
            	// A RemoteException leaves the entity in m_allEntities with only the attributes
            	// mapped before the failure, and skips the final refresh.
            	re.printStackTrace();
            }
        }
    }

    /**
     * Removes an entity from the list of entities in an AggregateEntity.
     * @param ei EntityInterface - the entity to be removed
     */
    public void removeEntity(EntityInterface ei) {
        // The entity leaves m_allEntities before its pairs are unmapped; if listing its names
        // fails, its pairs stay mapped.
        if (m_allEntities.containsKey(ei) == true) {
            // remove all the mappings to this attribute too
            
            m_allEntities.remove(ei);
            
            String[] allAttrNames = null;
            
            try {
                allAttrNames = ei.listAttributeNames();
            } catch (RemoteException re) {
            } 
            if (allAttrNames != null) {
                // unmap any of this entity's attributes (if any)
                for (int i = 0; i < allAttrNames.length; i++) {
                    String attrName = allAttrNames[i];
                    
                    // create a complete key
                    EntityAttr ea = new EntityAttr(ei, attrName);

                    // Every exposed name is scanned because moveBetweenKeyLists may have placed
                    // the pair under another name. Iterator.remove shrinks the map safely during
                    // iteration, and the name is dropped from m_exposedAttrNames as well so the
                    // two stay in step.
                    Iterator it = m_exposedAttrMappings.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        ArrayList mappings = getKeyList(key);
                        if (mappings.contains(ea)) {
                            mappings.remove(ea);
                            if (mappings.isEmpty()) {
                                it.remove();
                                m_exposedAttrNames.remove(key);
                            }
                        }
                    }
                }
            }
            // The refresh fires even when the entity's attribute names could not be listed.
            refreshModelListeners(); 
        }
    }
    
    /**
     * add the provided entity attr to the list they
     * are exposed as an ordere list - "first" seen by the
     * model entitity that presents them as attributes
     * 
     * -1 indicates unspecified
     * 
     */
    public void addToKeyList(String attrName,EntityAttr entityAttr, int seq) {
    	// A seq of -1 appends; otherwise it is the position in the name's list, and position 0
    	// makes the pair the default for reads.
    	_addToKeyList(attrName, entityAttr, seq);
    	refreshModelListeners();
    }
    
    private void _addToKeyList(String attrName,EntityAttr entityAttr, int seq) {
        // Nothing stops the same pair from being added twice to one list.
        if (m_exposedAttrNames.contains(attrName)) {
            ArrayList mappings = getKeyList(attrName);
            // An index from 0 through size inserts there, and anything larger appends. Example:
            // with [A,B], seq 1 gives [A,new,B] and seq 5 gives [A,B,new].
            if ((seq != -1) && ( seq <= mappings.size())) {
                mappings.add(seq, entityAttr);
            } else {
                mappings.add(entityAttr);
            }
        } else {
            // A new name goes to the end of the exposed order, with a one-element list.
            m_exposedAttrNames.add(attrName);
            ArrayList mappings = new ArrayList();
            mappings.add(entityAttr);
            m_exposedAttrMappings.put(attrName, mappings);
        }        
    }
    
    /**
     * remove an attr from a keylist
     */
    public void removeFromKeyList(String attrName,EntityAttr entityAttr) {
    	_removeFromKeyList(attrName, entityAttr);
	    refreshModelListeners();
    }
    
    private void _removeFromKeyList(String attrName,EntityAttr entityAttr) {
        // attrName must currently be exposed, since getKeyList returns null for an unknown name.
        ArrayList mappings = getKeyList(attrName);
        if (mappings.contains(entityAttr)) {
            mappings.remove(entityAttr);
            if (mappings.isEmpty()) {
                m_exposedAttrMappings.remove(attrName);
                m_exposedAttrNames.remove(attrName);
            }
        }        
    }
    
    /**
     * The remove and add run with no refresh between them, so listeners get one event. Within one
     * list, the index counts positions after removal: moving A in [A,B,C] to index 2 gives
     * [B,C,A]. If removal empties fromKey, the name is dropped, and if toKey is the same name it
     * is re-added at the end of the order.
     */
    public void moveBetweenKeyLists(String fromKey, String toKey, EntityAttr entityAttr, int index) {
    	_removeFromKeyList(fromKey, entityAttr);
    	_addToKeyList(toKey, entityAttr, index);
	    refreshModelListeners();
    }
    
    /**
     * Returns the live list, so changes made through it skip the refresh and the name-order
     * bookkeeping.
     */
    public ArrayList getKeyList(String attrName) {
        return (ArrayList) m_exposedAttrMappings.get(attrName);
    }
    
    /**
     * The default pair is the first in the list; null when the name is unknown or its list is
     * empty.
     */
    private EntityAttr getDefaultEntityAttr(String key) {
        ArrayList al = getKeyList(key);
        if ((al != null) && (! al.isEmpty())) {
            return (EntityAttr) al.get(0);
        }
        return null;
    }

    /**
     * Gives -1 when the pair is absent; the key must be exposed.
     */
    private int indexinKeyList(String key, EntityAttr ea) {
        ArrayList al = getKeyList(key);
        if (al.contains(ea)) {
            return al.indexOf(ea);
        }
        return -1;
    }

    public TreeModel getMappingTreeModel() {
        return m_mappingTreeModel;
    }

    /**
     * The returned entity is a live view over this aggregate, not a snapshot.
     */
    public EntityInterface getEntityInterface() {
        return m_exposedEntityInterface;
    }

    /**
     * called when we change things in our entity structure ourselves, so 
     * that interested parties can update their structures
     */
    public void refreshModelListeners() {
    	// Null old and new values mean the fire always proceeds to the registered listeners.
    	m_mappingTreeModel.fireTreeStructureChange(RootPropertyChange, null, null);
    }
    
    /**
     * Relinks mapped attributes whose entity is not loaded to the given entity,
     * when its "entityKey" attribute matches their entity key.
     * if anything was relinked, return true
     */
    public boolean relink(EntityInterface aggreateEntity) {
        // Reads the candidate's "entityKey" attribute, then attaches it to every unlinked pair
        // (null entity) whose stored key matches. Example: after addEntityKey("k1","Left"),
        // relink(e) with e's entityKey "k1" links the pair, names it "Left", adds e to both maps
        // and returns true. If no name was recorded, pairs are still linked but changed stays
        // false.
        boolean changed = false;
        
        if (aggreateEntity != null) {
            try {
                String og_key = null;
                
                String[] names = aggreateEntity.listAttributeNames();
                for (int i = 0; i < names.length; i++) {
                    String name = names[i];
                    if (name.equals("entityKey")) {
                        og_key = (String) aggreateEntity.getAttribute(name);
                        break;
                    }
                }
                
                // All lists are scanned, since pairs of one entity can sit under many exposed
                // names.
                Iterator it = m_exposedAttrMappings.values().iterator();
                while (it.hasNext()) {
                    ArrayList mappings = (ArrayList) it.next();
                    if (mappings != null) {
                        Iterator it2 = mappings.iterator();
                        while (it2.hasNext()) {
                            EntityAttr ea = (EntityAttr) it2.next();
                            if (ea != null) {
                                EntityInterface ei = ea.getEntity();
                                String key = ea.getEntityKey();
                                if ((ei == null) && (key.equals(og_key))) {
                                    // same one, set the new one
                                    ea.setEntity(aggreateEntity);
                                    
                                    if (m_allEntityNames.containsKey(og_key)) {
                                        String name = (String) m_allEntityNames.get(og_key);
                                        ea.setEntityName(name);
                                        m_allEntities.put(aggreateEntity, name);
                                        m_allEntityKeys.put(og_key, aggreateEntity);
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }
                }                
            } catch (RemoteException ignore) {
            }
        }
        // A RemoteException ends the scan early; links made before it stay in place.
        return changed;
    }

    
    /**
     * True only when every key recorded by addEntityKey is linked, including when none were
     * recorded.
     */
    public boolean validateRelink() {
        boolean valid = true;
        
        Collection values = m_allEntityKeys.values();
        if ((values == null) || (values.contains(null))) {
            valid = false;
        }
        return valid;        
    }
    
    /**
     * Lists the recorded keys whose entity is still null; the array is empty when all are linked.
     */
    public String[] getMissingEntities() {
        Collection values = m_allEntityKeys.values();
        ArrayList missing = new ArrayList();
        
        if (values.contains(null)) {
            Iterator it = m_allEntityKeys.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (m_allEntityKeys.get(key) == null) {
                    missing.add(key); 
                }
            }
        }
        return (String[]) missing.toArray(new String[0]);
    }
    
    /**
     * Three-level tree: the model itself is the root, its children wrap the exposed names in
     * order, and each name's children are its EntityAttr pairs in list order.
     */
    class EntityAttrMappingTreeModel implements TreeModel {
        /**
         * Exposed names are returned by getChild wrapped in these nodes, the kind getIndexOfChild
         * expects.
         */
        class exposedLeaf {
            /**
             * getChild makes a new wrapper on each call, so getIndexOfChild finds wrappers by this
             * name, not by identity.
             */
            public String m_keyName;
            exposedLeaf(String keyName) {
                m_keyName = keyName;
            }
        }
        
        /**
         * Created on the first addTreeModelListener; while it is null, firing does nothing.
         */
        protected transient Vector m_modelListenerList;
        
        EntityAttrMappingTreeModel() {
            m_modelListenerList = null;
        }
        
        /**
         * index must be in range for the list it reads, or ArrayList.get throws
         * IndexOutOfBoundsException.
         */
        public Object getChild(Object parent, int index) {
            Object o = null;
            if (parent == this) {
                return new exposedLeaf((String) m_exposedAttrNames.get(index));
            }
            if (parent instanceof exposedLeaf) {
                String key = ((exposedLeaf) parent).m_keyName;
                ArrayList al = getKeyList(key);
                return al.get(index);
            }
            return o;
        }
        
        /**
         * Pair nodes and any other object report zero children.
         */
        public int getChildCount(Object parent) {
            if (parent == this) {
                return m_exposedAttrNames.size();
            }
            if (parent instanceof exposedLeaf) {
                String key = ((exposedLeaf) parent).m_keyName;
                ArrayList al = getKeyList(key);
                return al.size();
            }
            return 0;
        }

        /**
         * Children of the root must be exposedLeaf instances, and lookup is by name so fresh
         * wrappers still resolve.
         */
        public int getIndexOfChild(Object parent, Object child) {
            if (parent == this) {
                String key = ((exposedLeaf) child).m_keyName;
                return m_exposedAttrNames.indexOf(key);
            }

            if (parent instanceof exposedLeaf) {
                EntityAttr ea = (EntityAttr) child;
                String key = ((exposedLeaf) parent).m_keyName;
                return indexinKeyList(key, ea);
            }
            return -1;
        }
        
        public Object getRoot() { 
            // With nothing exposed the root is null, so a view shows an empty tree until a refresh
            // reports this model as root.
            if (m_exposedAttrNames.isEmpty()) { return null; }
            return this; 
        }
        
        /**
         * Only objects that are not the root, an EntityAttr or an exposedLeaf count as leaves, so
         * pair nodes are reported as non-leaves even though getChildCount gives them no children.
         */
        public boolean isLeaf(Object node) {
            // The root is not a leaf, so tree views expand into the exposed names.
            if (node == this) { return false; }

            if (node instanceof EntityAttr) {
                return false;
            }

            if (node instanceof exposedLeaf) {
                return false;
            }
            return true;
        }
        
        /**
         * Edits made in a tree view are not written back to the mappings.
         */
        public void valueForPathChanged(TreePath treePath, Object obj) {
            // noop
        }
        
        /**
         * A listener already registered (same instance) is not added twice.
         */
        public void addTreeModelListener(TreeModelListener treemodellistener) {
            if(m_modelListenerList == null) {
                m_modelListenerList = new Vector();
            }
            for(int i = 0; i < m_modelListenerList.size(); i++) {
                if(m_modelListenerList.elementAt(i) == treemodellistener) {
                    return;
                }
            }
            m_modelListenerList.addElement(treemodellistener);
        }
        
        public void removeTreeModelListener(TreeModelListener treemodellistener) {
            if(m_modelListenerList == null) {
                return;
            } else {
                m_modelListenerList.removeElement(treemodellistener);
                return;
            }
        }
        
        /**
         * The list is cloned under the lock, so listeners can add or remove themselves during
         * dispatch without changing this loop. The event's path holds only the root, which tells
         * views that the whole structure changed.
         */
        public void fireTreeStructureChange(String propertyName, Object oldValue, Object newValue) {
            // if the values are somehow identical, this is a noop
            if ((oldValue != null) && (oldValue.equals(newValue))) {
                return;
            }
            
            Vector ml = null;
            
            synchronized(this) {
                if(m_modelListenerList == null) { return; }
                ml = (Vector)m_modelListenerList.clone();
            }
            
            TreeModelEvent tme = new TreeModelEvent(this, new TreePath(this));
            int size = ml.size();
            for (int i = 0; i < size; i++) {
                ((TreeModelListener)ml.elementAt(i)).treeStructureChanged(tme);
            }
        }
    }

    /**
     * Reads go to each name's default pair, writes go to every pair of the name, and most
     * operations that change structure throw UnsupportedOperationException.
     */
    class EntityAttrCombinedEntityInterface implements EntityInterface {
        // methods that would remove or restructure attributes are not supported
        
        public AttributeDescriptorInterface[] getAttributeDescriptors() 
            throws RemoteException {
            // Gives one entry per exposed name in order, skipping names whose lookup throws
            // NoSuchElementException.
            AttributeDescriptorInterface[] result = null;
            
            ArrayList al = new ArrayList();
            Iterator it = m_exposedAttrNames.iterator();
            String ecaName = null;
            while (it.hasNext()) {
                ecaName = (String) it.next();
                try {
	                AttributeDescriptorInterface ad = getAttributeDescriptor(ecaName);
	                al.add(ad);
                }
                catch (NoSuchElementException nsee) {
                	// that's ok, just skip it
                }
            }
            result = (AttributeDescriptorInterface[])al.toArray(new AttributeDescriptorInterface[al.size()]);
            return result;
        }
        
        public AttributeDescriptorInterface getAttributeDescriptor(String attrName) 
            throws RemoteException {
            // if there is an entity we map in on this, get it
            // if not, return null
            
            EntityAttr ea = getDefaultEntityAttr(attrName);
            if (ea == null) { return null; }
            // Asks the default pair's entity using that pair's own attribute name, which can
            // differ from the exposed name after moveBetweenKeyLists.
            return ea.getEntity().getAttributeDescriptor(ea.getAttrName());    
        }
        
        public boolean isAttributeAssigned(String attrName) throws RemoteException {
            // Returns false for any name, and the next method likewise for any state.
            return false;
        }
        
        public boolean isAllRequiredAttributesAssigned() throws RemoteException {
            return false;
        }
        
        public void clear() throws RemoteException {
            // intentionally does nothing
        }
        
        public void clearAttribute(String attrName) throws RemoteException {
            // intentionally does nothing
        }
        
        public String getEntityKey() { 
            return null; 
        }
        
        public void setEntityKey(String entityKey) {
            // no ops
        }
        
        /**
         * Returns true for any key given.
         */
        public boolean sameEntity(EntityKeyInterface entityKey) {
            return true;
        }
        
        public void setAttribute(String attrName, Object value)
            throws RemoteException, AttributeSetException{
            
        	// Listeners get a structure event after a value change, even though the tree shape is
        	// unchanged.
        	_setValue(attrName, value);
            
            refreshModelListeners();

        }
        
        private void _setValue(String attrName, Object value)
            throws RemoteException, AttributeSetException{
            
            // Unknown names are rejected before any entity is written. Example: "color" mapped to
            // [A.color, B.color] writes both A and B; if B throws, A has already been updated.
            if (! containsAttributeNamed(attrName)) {
                throw new UnsupportedOperationException(MessageFormat.format(
                        "AggregateEntity.notSupported.txt",
                        "setValue()"));
            }
            
            // map using inverse map, set them all.
            ArrayList al = getKeyList(attrName);

            Iterator it = al.iterator();
            while (it.hasNext()) {
                EntityAttr te = (EntityAttr) it.next();
                if (te != null) {
                    EntityInterface ei = te.getEntity();
                    ei.setAttribute(te.getAttrName(), value);
                }
            }
        }
        
        public void setAttributes(Map attrsMap) 
            throws RemoteException, AttributeSetException{
            // Each name goes through _setValue with one refresh at the end; a failure partway
            // leaves earlier names written and skips the refresh.
            Set attrNames = attrsMap.keySet();
            Iterator it = attrNames.iterator();
            while (it.hasNext()) {
                String attrName = (String) it.next();
                Object value = attrsMap.get(attrName);
                _setValue(attrName, value);
            }        
            refreshModelListeners();
        }
        
        /**
         * Fills the caller's map in place and returns the same map; names that are not exposed get
         * null.
         */
        public Map getAttributes(Map existingValues) throws RemoteException {
            // fill in the current value for every key in the map
            Set attrNames = existingValues.keySet();
            Iterator it = attrNames.iterator();
            while (it.hasNext()) {
                String attrName = (String) it.next();
                Object val = getAttribute(attrName);
                existingValues.put(attrName, val);
            }
            return existingValues;
        }
        
        public AttributeDescriptorInterface[] getBooleanSpecifiedAttributeDescriptors(Map existingValues) {
            return new AttributeDescriptorInterface[0];
        }
        
        public boolean containsAttributeNamed(String attrName) throws RemoteException {
            // just check the exposed names
            return m_exposedAttrNames.contains(attrName);
        }
        
        public Object getAttribute(String attrName) 
            throws RemoteException, NoSuchElementException {
            // Null is returned for an unmapped name, so it cannot be told apart from a stored null
            // value.
            EntityAttr ea = getDefaultEntityAttr(attrName);
            if (ea == null) { return null; }
            return ea.getEntity().getAttribute(ea.getAttrName());
        }

        public String getStringAttribute(String attrName, String defaultVal) throws RemoteException {
            // The stored value must be a String or null, because of the cast.
            String attrValue = (String) getAttribute(attrName);
            if (attrValue == null) {
                attrValue = defaultVal;
            }
            return attrValue;
        }
        
        public Object getAttribute(String attrName, Object defaultVal) throws RemoteException {
            Object attrValue = getAttribute(attrName);
            if (attrValue == null) {
                attrValue = defaultVal;
            }
            return attrValue;
        }
        
        /**
         * Copies the exposed names into a new array in order.
         */
        public String[] listAttributeNames() throws RemoteException {
            Iterator it = m_exposedAttrNames.iterator();
            String[] allNames = new String[m_exposedAttrNames.size()];
            int i = 0;
            while (it.hasNext()) {
                allNames[i++] = (String) it.next();
            }
            return allNames;
        }
        
        public AttributeGroupInterface getAttributeGroup() 
            throws RemoteException {
            
            // The group is built from the combined descriptors; when there are none, it is built
            // from this combined entity instead.
            AttributeGroupInterface result = new AttributeGroup();
            
            AttributeDescriptorInterface[] ads = getAttributeDescriptors();
            
            int n = ads.length;
            if (n > 0) {
                result.addAttributeDescriptors(ads);
            } else {
                result = new AttributeGroup(this);
            }
            return result;
        }
        
        public AttributeTypeInterface getAttributeType(String attrName) 
            throws RemoteException {
            EntityAttr ea = getDefaultEntityAttr(attrName);
            if (ea == null) { return null; }
            return ea.getEntity().getAttributeType(ea.getAttrName());
        }
        
        /**
         * Returns a List of attribute names
         */  
        public List getAttributes() throws RemoteException {
            // preserve ordering
            return new ArrayList(m_exposedAttrNames);
        }
        
        /**
         * Returns a Map indexed by attribute names, containing a List of the registered
         * VetoableChangeListeners for each attribute.
         */  
        public Map getAttributeValidators() throws RemoteException {
        	// first retrieve info from each contained entity
        	Map m1 = new HashMap();
        	// First collects each contained entity's validator map, keyed by entity, so each
        	// entity is asked only once.
        	Iterator it = m_allEntities.keySet().iterator();
        	while (it.hasNext()) {
        		EntityInterface entity = (EntityInterface)it.next();
        		Map validators = entity.getAttributeValidators();
        		m1.put(entity, validators);
        	}
        	
        	// since one aggregate attribute might map to several entity attributes
        	// mush the info into one list
        	Map m2 = new HashMap();
        	// Every exposed name gets a list, possibly empty, joining its pairs' validators in
        	// list order. Example: color mapped to [A.color, B.color], with A having [v1] and B
        	// having [v2], gives color to [v1, v2]. Pairs whose entity was not collected above are
        	// skipped.
        	Iterator keys = m_exposedAttrNames.iterator();
        	while (keys.hasNext()) {
        		String key = (String)keys.next();
        		
        		// create a saved list of validators
        		List allValidators = new ArrayList();
        		m2.put(key, allValidators);
        		
        		ArrayList entityAttrs = getKeyList(key);
     			Iterator it2 = entityAttrs.iterator();
    			while (it2.hasNext()) {
    				EntityAttr entityAttr = (EntityAttr)it2.next();
    				if (entityAttr != null) {
    					EntityInterface entity = entityAttr.getEntity();
    					String attrName = entityAttr.getAttrName();
    					Map entityAttrs2 = (Map)m1.get(entity);
    					if (entityAttrs2 != null) {
    						List v = (List)entityAttrs2.get(attrName);
    						if (v != null) {
    							allValidators.addAll(v);
    						}
    					}
    				}
    			}
        	}
        	return m2;
        }
        
        /**
         * Removing attributes or validators, prototypes and customizers are all rejected with
         * UnsupportedOperationException.
         */
        public void removeAttribute(String attrName) throws RemoteException {
            throw new UnsupportedOperationException(MessageFormat.format(
               	                "AggregateEntity.notSupported.txt",
                               	"removeAttribute"));
        }
        
        public void removeAllAttributes() throws RemoteException {
            throw new UnsupportedOperationException(MessageFormat.format(
               	                "AggregateEntity.notSupported.txt",
                               	"removeAllAttributes"));
        }
        
        public void addAttributeValidator(String attrName, VetoableChangeListener l) throws RemoteException {
        	throw new UnsupportedOperationException(MessageFormat.format(
	                    "AggregateEntity.notSupported.txt",
	                    "addAttributeValidator"));
        }
        
        public void removeAttributeValidator(String attrName, VetoableChangeListener l) throws RemoteException {
            throw new UnsupportedOperationException(MessageFormat.format(
	                    "AggregateEntity.notSupported.txt",
	                    "removeAttributeValidator()"));
        }
        
        public RemoteEntityInterface getPrototype() throws RemoteException {
            throw new UnsupportedOperationException(MessageFormat.format(
	                    "AggregateEntity.notSupported.txt","getPrototype()"));
        }
        
        public void setPrototype(RemoteEntityInterface prototypeEntity) throws RemoteException {
            throw new UnsupportedOperationException(MessageFormat.format(
	                    "AggregateEntity.notSupported.txt","setPrototype()"));
        }
        
        public String getCustomizer(String propertyName) throws RemoteException {
            throw new UnsupportedOperationException(MessageFormat.format(
	                    "AggregateEntity.notSupported.txt","getCustomizer()"));
        }
        
        public void setCustomizer(String propertyName, String customizerId) throws RemoteException {
            throw new UnsupportedOperationException(MessageFormat.format(
	                    "AggregateEntity.notSupported.txt","setCustomizer()"));
        }
        
        public List getCustomizerContexts() {
            // Returns null, not an empty list.
            return null;
        }
    }
}
