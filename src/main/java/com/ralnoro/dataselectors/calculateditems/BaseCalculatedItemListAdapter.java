package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.expressions.visuals.DataSourceTreeInterface;
import com.ralnoro.expressions.visuals.FunctionTreeInterface;
import com.ralnoro.expressions.visuals.OperationListInterface;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 *  An adapter between a CalculatedItemInterface and an object implementing
 *  the CalculatedItemListInterface.
 *  
 *  
 */
public abstract class BaseCalculatedItemListAdapter implements CalculatedItemListInterface {

    /** A name synchronized with the one in the business model object. */
    protected String _name;
    
    /** A text description synchronized with the one in the business model object. */
    protected String _description;
    
    /** A list of all the CalculatedItemInterface's in a business model object. */
    protected List _calculatedItemList;

    /** The helper class for acquiring physical data source trees and other objects to be bound to the visual controls. */
    protected CalculatedObjectFactoryInterface _objectFactory;
    
    /** List index number indicating which calculated item is selected for creation, deletion, or modification. */
    protected int _selectionIndex = -1;


    /**
     * Constructs an adapter for a business model object.
     *
     * @param util the helper class for acquiring physical data source trees and other objects to be bound to the visual controls.
     */
    BaseCalculatedItemListAdapter(CalculatedObjectFactoryInterface util) 
    {
        // initialize
        _objectFactory = util;   // interface to objects in a data access middle-tier or DOM-like tree

        // the list is filled from the business model calculated items
        _calculatedItemList = new InnerListOfCalculatedItems(false);
    }
    
    /**
     * Returns the name value of the adapted business model list object adapted.
     * A name can be named anything. However, name need to be distinct across
     * data item named levels, otherwise unexpected results will occur.
     */
    public String getName() {
        // No check for uniqueness is made here despite the distinctness rule.
        return this._name;
    }
    
    /**
     * Sets the name value of the adapted business model object adapted.
     * A name can be named anything. However, name need to be distinct across
     * data item named levels, otherwise unexpected results will occur.
     * 
     * @param value the new distinct value
     */
    public void setName(String value) {
        _name = value;
    }
    
    
    /**
     * Returns the textual description of the adapted business model object adapted.
     */
    public String getDescription() {
        return this._description;
    }
    
    /**
     * Sets the description of the adapted business model object.
     * 
     * @param value the new value.
     */
    public void setDescription(String value) {
        _description = value;
    }
    
    /**
      * Returns the list that contains CalculatedItemInterface objects.
      *
      * @return the list that contains CalculatedItemInterface objects.
      */    
    public List getCalculatedItemList() {
        // The returned list is live: adding or removing through it records business model objects
        // to create or delete at commit time.
        return _calculatedItemList;
    }
    
    /**
     * For all adapted CalculatedItemInterface objects, commits and saves the objects.
     */
    public boolean commitChanges()
    {
        if ( _calculatedItemList == null )
            return false;
        // The cast relies on the list having been built as InnerListOfCalculatedItems in the
        // constructor. A different List placed in the field would fail here.
        return ((InnerListOfCalculatedItems)_calculatedItemList).commitChanges();
    }
    
    /**
     * Returns true if the leaf level's members are taken into account for the
     * calculation.
     */
    public boolean getLevelHasMembers() {
        return _objectFactory.getLevelHasMembers();
    }
    
    /**
     * Returns the measure names.
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getMeasureNames() for details.
     */
    public String[] getMeasureNames() {
        return _objectFactory.getMeasureNames();
    }
    
    /**  
     * Returns the members and member path prefixes for a specific OLAP level in an OLAP cube. Typically for a leaf level, 
     * this query returns members that are defined by a column in the level's data item object.
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getMemberNames(String) for details.
     * 
     * @param hierarchicalName A valid level name for the current cube.
     */
    public String[] getMemberNames(String hierarchicalName) {
        return _objectFactory.getMemberNames(hierarchicalName);
    }
        
    /**
     * Returns the levels and level path names.
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getLevelNames(boolean) for details.
     */
    public String[] getLevelNames(boolean hierarchicalFormat) { return _objectFactory.getLevelNames(hierarchicalFormat); }

    
    /**
     * Returns the level names (with ":" delimiters or just the leaf level name).
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getLevelNameMap(boolean) for details.
     */
    public Map getLevelNameMap(boolean hierarchicalFormat) {
        return _objectFactory.getLevelNameMap(hierarchicalFormat);
    }
    
    /**
     * Returns the measure names.
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getMeasureNameMap() for details.
     */
    public Map getMeasureNameMap() {
        return _objectFactory.getMeasureNameMap();
    }
    
    /**
     * Returns the hierarchical data source tree for the currently chosen module in an OLAP modeling environment. 
     * 
     * @return the hierarchical data source tree for the currently chosen module in an OLAP modeling environment. 
     */  
    public DataSourceTreeInterface getDataSourceTree() {
        return _objectFactory.getDataSourceTree();
    }
    
    /**
     * Returns an object used for creating a function tree that contains all available functions, constants, parameters,
     * external programs, and any other functions available
     * @return an FunctionTreeInterface object used for creating a function tree that contains all available functions, constants, parameters,
     * external programs, and any other functions available
     */
    public FunctionTreeInterface getFunctionListTree() {
        return _objectFactory.getFunctionListTree();
    }
    
    /**
     * Returns an object used for creating a list of all valid operations (+, -, *, /, etc) that may participate in a calculated column or 
     * calculated measure expression or a filter expression.
     * @return an object used for creating a list of all valid operations (+, -, *, /, etc) that may participate in a calculated column or 
     * calculated measure expression or a filter expression.
     */
    public OperationListInterface getOperationList() {
        return _objectFactory.getOperationList();
    }
    
    /**
     * Returns the hierarchical physical data source tree with the physical names of tables.
     * 
     * @return the hierarchical physical data source tree.
     */
    public DataSourceTreeInterface getPhysicalDataSourceTree() {
        return _objectFactory.getPhysicalDataSourceTree();
    }
    
    /**
     * Returns the hierarchical business data source tree with the business names of tables.
     * 
     * @return the hierarchical business data source tree.
     */
    public DataSourceTreeInterface getBusinessDataSourceTree() {
        return _objectFactory.getBusinessDataSourceTree();
    }
    
    /**
     * Returns the hierarchical prompt data source tree.
     * 
     * @return the hierarchical prompt data source tree.
     */
    public DataSourceTreeInterface getPromptDataSourceTree() {
        return _objectFactory.getPromptDataSourceTree();
    }
    

    // ------------------------------------------------------------
    // Local implementation of a List interface to hold calculated items 
    // ------------------------------------------------------------
    
    /**
     * List of calculated items.
     *
     */
    public class InnerListOfCalculatedItems implements List {


        /** The internal list of calculated items to be saved into the business model object. */
        List _calculatedItemsToSave = null;

        /** The internal list of business model object items. */
        List _businessModelItemsToUpdate = null;

        /** Business model objects whose calculated items were removed from this list. */
        List _businessModelItemsToDelete = null;

        /**
         * Constructs the list from the business model calculated item objects.
         */
        public InnerListOfCalculatedItems(boolean keepBaseModels) {
            // The three lists are created before any loading so that commitChanges() and remove()
            // never see null lists.
            _businessModelItemsToDelete = new ArrayList();
            // get the business model objects
            _calculatedItemsToSave = new ArrayList();
            // _businessModelItemsToUpdate and _calculatedItemsToSave must stay index-aligned:
            // entry i of one is the business model object behind item i of the other.
            _businessModelItemsToUpdate = _objectFactory.getBusinessModelCalculatedItemObjects(keepBaseModels);
            // create a calculated item for each business model object
            int size = _businessModelItemsToUpdate.size();
            // One adapter per business model object, in the same order, sets up the index
            // alignment that add and remove maintain.
            for (int count = 0; count < size; ++count) {
                Object anObject = _businessModelItemsToUpdate.get(count);
                // Each item is built from its own business object, so committing it later updates
                // that object rather than creating a new one.
                CalculatedItemInterface aCalculatedItem = _objectFactory.newCalculatedItemFromBusinessObject(anObject);
                _calculatedItemsToSave.add(aCalculatedItem);
            }
        }

        /**
         * Commit the changes of all calculated items in this list.
         */
        public boolean commitChanges() {
            // first, remove any business model objects that were removed
            Iterator iter = _businessModelItemsToDelete.iterator();
            // Deletions come first, so an item removed and then re-added under the same name does
            // not collide with the old object.
            while(iter.hasNext()) {
                Object bmObj = iter.next();
                // Null entries come from items added in this session that were never committed;
                // there is nothing in the model to remove for them.
                if ( bmObj != null)
                    _objectFactory.removeBusinessModelCalculatedItemObject(bmObj);
                // Entries are dropped as they are processed, so a second commit does not delete
                // them again.
                iter.remove();
            }
            // second, commit all calculated items that were either added in the list or updated
            // using the setCalculatedItemAt() method
            int size = _calculatedItemsToSave.size();
            CalculatedItemInterface aCalculatedItem = null;
            boolean isValid = false;
            // Items are committed in list order; new items with no business object are created by
            // their own commitChanges().
            for (int i = 0; i < size; i++) {
                aCalculatedItem = (CalculatedItemInterface)_calculatedItemsToSave.get(i);
                isValid = aCalculatedItem.commitChanges();
                // This stops at the first failure. Deletions already done and earlier commits stay
                // applied, and later items remain uncommitted.
                if ( !isValid )
                    return false; // if any are not valid, then return false.
                // A new item's business object exists only now; it fills the null placeholder so
                // that a later removal deletes it from the model.
                if ( _businessModelItemsToUpdate.get(i) == null && aCalculatedItem instanceof BaseCalculatedItemAdapter )
                    _businessModelItemsToUpdate.set(i, ((BaseCalculatedItemAdapter)aCalculatedItem).getBusinessModelObject());
            }
            return true;
        }
        
        Object setCalculatedItemAt(int index, CalculatedItemInterface calculatedItem) {
            // Only the item list changes. The business object at this index stays recorded, and
            // the old item is not added to the delete list.
            return _calculatedItemsToSave.set(index, calculatedItem); 
            // note that _businessModelItemsToUpdate should already be set.
        }
        
        void addCalculatedItemAt(int index, CalculatedItemInterface calculatedItem) {
            // A null placeholder keeps the two lists aligned. The new item gets its business
            // object when it commits itself, and the list's commit puts it in the placeholder.
            _businessModelItemsToUpdate.add(index, null);
            _calculatedItemsToSave.add(index, calculatedItem); 
        }
        
        Object removeCalculatedItemAt(int index) {
            // The business object is read before removal so that it can be deleted from the model
            // at the next commit.
            Object bmObj = _businessModelItemsToUpdate.get(index);
            // This may add null when the removed item was added and not committed yet;
            // commitChanges() skips such entries.
            _businessModelItemsToDelete.add(bmObj);
            // Both lists are trimmed at the same index to keep them aligned.
            _businessModelItemsToUpdate.remove(index);
            return _calculatedItemsToSave.remove(index); 
        }

        CalculatedItemInterface getCalculatedItemAt(int index) {
            return (CalculatedItemInterface)_calculatedItemsToSave.get(index);
        }
        

        /* (non-Javadoc)
         * @see java.util.List
         */
        public Object set(int index, Object element) {
            // Null and foreign types are rejected before any list changes, so a failed set leaves
            // both lists untouched.
            if (element == null) {
                throw new IllegalArgumentException("attempt to add a null node");
            }
            if (! (element instanceof CalculatedItemInterface) ) {
                throw new ClassCastException("attempt to add node not of class FilterLogicCalculatedItemInterface");
            }
            return setCalculatedItemAt(index, (CalculatedItemInterface)element);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public void add(int index, Object element) {
            // The same checks as set(); the business-object placeholder is only added after they
            // pass.
            if (element == null) {
                throw new IllegalArgumentException("attempt to add a null node");
            }
            if (! (element instanceof CalculatedItemInterface) ) {
                throw new ClassCastException("attempt to add node not of class FilterLogicCalculatedItemInterface");
            }
            addCalculatedItemAt(index, (CalculatedItemInterface)element);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public Object remove(int index) {
            return removeCalculatedItemAt(index);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public Object get(int index) {
            return getCalculatedItemAt(index);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean addAll(int dummy0, Collection collection) {
            // first validate that each element being added implements the CalculatedItemInterface.
            Iterator iter = collection.iterator();
            // Every element is checked before any insertion, so one bad element leaves the list
            // unchanged instead of half filled.
            while (iter.hasNext()) {
                Object element = iter.next();
                if (element == null) {
                    throw new IllegalArgumentException("attempt to add a null node");
                }
                if (! (element instanceof CalculatedItemInterface) ) {
                    throw new ClassCastException("attempt to add node not of class CalculatedItemInterface");
                }
            }
            // Now call add() on each element.
            iter = collection.iterator();
            // The index advances per element so the collection keeps its iteration order. For
            // example, adding [a, b] at 2 puts a at 2 and b at 3.
            int index = dummy0;
            while (iter.hasNext()) {
                Object element = iter.next();
                // Each add goes through add(int, Object) so that every item gets its null
                // business-object placeholder.
                add(index, element);
                index++;
            }
            
            // True exactly when something was inserted, because every element was checked and
            // added.
            return (!collection.isEmpty());
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean containsAll(Collection collection) {
            Iterator iter = collection.iterator();
            Object element;
            while (iter.hasNext()) {
                element = iter.next();
          	    // Membership uses the item list's equals(), not identity.
          	    if (!contains(element))
          	        return false;
            } 
            return true;
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean removeAll(Collection collection) {
            boolean changed = false;
            Iterator iter = collection.iterator();
            Object element;
            while (iter.hasNext()) {
                element = iter.next();
                // Calls remove(Object), so each hit is recorded for deletion. Only the first equal
                // occurrence is removed per element.
                if (remove(element))
                    changed = true;
            }
            return changed;
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean remove(Object element) {
            // The first occurrence found by equals() is removed, keeping the lists aligned through
            // remove(int).
            int index = indexOf(element);
            if (index < 0)
                return false;
            // Calls remove(int), which records the business object for deletion at commit.
            remove(index);
            return true;
        }
    
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean add(Object element) {
            // Appends through the validating add(int, Object), so null and foreign types throw
            // here too.
            this.add(this.size(), element);
            return true;
        }
    
        /* (non-Javadoc)
         * @see java.util.List
         */
        public void clear() {
		  // Removing one at a time through remove(0) queues every business object for deletion. A
		  // bulk clear would leave them in the model.
		  while (!_calculatedItemsToSave.isEmpty()) {
			    remove(0);
		  }
        }
    
	    /* (non-Javadoc)
         * @see java.util.List
         */
	    public boolean contains(Object element) {
	        return _calculatedItemsToSave.contains(element);
	    }
    
        /* (non-Javadoc)
         * @see java.util.List
         */
        public Iterator iterator() {
            return syncedListIterator(0);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public ListIterator listIterator() {
            return syncedListIterator(0);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public ListIterator listIterator(int index) {
            return syncedListIterator(index);
        }

        private ListIterator syncedListIterator(int index) {
            final InnerListOfCalculatedItems self = InnerListOfCalculatedItems.this;
            return new AbstractList() {
                public Object get(int i) { return self.get(i); }
                public int size() { return self.size(); }
                public Object set(int i, Object e) { return self.set(i, e); }
                public void add(int i, Object e) { self.add(i, e); }
                public Object remove(int i) { return self.remove(i); }
            }.listIterator(index);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean retainAll(Collection collection) {
            boolean changed = false;
            for (int i = size() - 1; i >= 0; i--) {
                if (!collection.contains(get(i))) {
                    remove(i);
                    changed = true;
                }
            }
            return changed;
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean addAll(Collection collection) {
            return addAll(size(), collection);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public List subList(int startIndex, int endIndex) {
            // Unsupported because a view could not keep the parallel business-object list in step.
            throw new UnsupportedOperationException("subList is not supported for this list");
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public int indexOf(Object object) {
            return _calculatedItemsToSave.indexOf(object);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean equals(Object object) {
            // Equality and hashCode follow the item list only, so two lists with the same items
            // compare equal whatever their business objects.
            return _calculatedItemsToSave.equals(object);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public int hashCode() {
            return _calculatedItemsToSave.hashCode();
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public boolean isEmpty() {
            return _calculatedItemsToSave.isEmpty();
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public int lastIndexOf(Object object) {
            return this._calculatedItemsToSave.lastIndexOf(object);
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public int size() {
            return this._calculatedItemsToSave.size();
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public Object[] toArray() {
            return _calculatedItemsToSave.toArray();
        }
        
        /* (non-Javadoc)
         * @see java.util.List
         */
        public Object[] toArray(Object[] array) {
            return _calculatedItemsToSave.toArray(array);
        }
        
    } // end of inner class


    /**
     *  Convenience method to create brand new CalculatedItemInterface objects ready to be
     *  edited by a component such as Edit Calculated Item dialog.
     * @return the new calculated item.
     */
    public CalculatedItemInterface newCalculatedItem() {
        CalculatedItemInterface aCalculatedItemInterface = null;
        // create a calculated item without a business model object
        aCalculatedItemInterface = _objectFactory.newCalculatedItemFromBusinessObject(null);
        return aCalculatedItemInterface;
    }
    
    /**
     *  Convenience method to create brand new objects from the input object
     * @param toBeCloned the calculated item object to be cloned.
     * @return the new copy of the calculated item object.
     */
    public CalculatedItemInterface newCalculatedItem( CalculatedItemInterface toBeCloned ) {
        CalculatedItemInterface aCalculatedItemInterface = null;
        // copy the given calculated item
        aCalculatedItemInterface = _objectFactory.newCalculatedItem(toBeCloned);
        return aCalculatedItemInterface;
    }
 
    /**
     * Convenience method for all dataSelectors so that they know when a first item is added
     * where to cast the object.
     * 
     * @param value the new calculated item to be added.
     */
    public boolean addCalculatedItem(CalculatedItemInterface value) {
        // Goes through the inner list's add, which appends and sets up the null business-object
        // placeholder.
        return getCalculatedItemList().add(value);
    }

    /**
     * Returns true if the calculated item is selected in the list of calculated Items; otherwise false.
     * @return true if the calculated item is selected in the list of calculated Items; otherwise false.
     */
    public boolean isCalculatedItemSelected() {
        // -1 is the only value treated as no selection. Any other index, even an out-of-range one,
        // counts as selected.
        return _selectionIndex != -1;
    }
    
    /**
     * After this call has been made, the getSelectedCalculatedItem() method will return null since 
     * the cursor is unset or -1.
     * <p>A "selection cursor" is an index value that indicates the currently selected calculated item.  An "unset cursor" or 
     * "null cursor" is -1 since there is no current selection.  
     */    
    public void clearSelectionCursor() {
        // Only the cursor is reset; the list itself is untouched.
        _selectionIndex = -1;
    }
    
   
    /**
     * Returns the number of calculated items in calculatedItems.
     * @return the number of calculated items in calculatedItems
     */
    public int getSelectionCount() {
        // This is the size of the whole list, not the number of selected items.
        return getCalculatedItemList().size();
    }
    
     /**
     *  Gets the current selection within an iteration of all calculated items.
     *
     * @return the current selection within an iteration of all calculated items.
     */
    public int getSelectionCursor() {
        return _selectionIndex;
    }

    /**
     * Sets the current selection of the next calculated item for further reading, modifying,
     * or deleting by the caller.
     *
     * @param index The integer index of the calculated item in the calculatedItems.  Must
     * be a valid index value within the range of items.
     */
    public void setSelectionCursor(int index) {
        // No range check is made; an invalid index fails only when the selected item is read,
        // replaced or removed.
        _selectionIndex = index;
    }
    
    /**
     *  Returns the currently selected calculated item.
     *
     * @return the CalculatedItemInterface currently selected.
     */
    public CalculatedItemInterface getSelectedCalculatedItem() {
        // Only -1 is screened. Any other out-of-range index throws from the underlying list.
        if ( _selectionIndex == -1 )
            return null;
        // Reads through the list so the item at the cursor is current even after replacements.
        return (CalculatedItemInterface)getCalculatedItemList().get(_selectionIndex);
    }
    
    /**
     *  Replaces the currently selected calculated item.
     *
     * @param editedItem the item to be accepted as a replacement in the calculatedItems
     * at the current selection.
     */
    public void updateSelectedCalculatedItem(CalculatedItemInterface editedItem) {
         // Replacement keeps the business object at this index, so the edited item's commit works
         // against the slot's existing model data. A cursor of -1 makes the underlying list throw.
         getCalculatedItemList().set(_selectionIndex, editedItem);
    }
    
    /**
     *  Removes the currently selected calculated item.
     */
    public void removeSelectedCalculatedItem() {
        // The cursor is not reset after removal. It now points at the next item, or past the end
        // if the last item was removed.
        getCalculatedItemList().remove(_selectionIndex);
    }
    
    
    /**
     * Removes all calculated items from the list.
     */
    public void removeAllCalculatedItems() {
        // Uses the inner clear(), so every removed item's business object is deleted from the
        // model at the next commit.
        _calculatedItemList.clear();
    }
    
    /**
     * Returns true when it is possible to remove all calculated items.
     * @return true if calculated items can be removed.
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#canRemoveAllCalculatedItems()
     */
    public boolean canRemoveAllCalculatedItems() {
        // Delegates the decision to the factory; removeAllCalculatedItems() does not check this
        // itself.
        return _objectFactory.canRemoveAllCalculatedItems();
    }

    /**
     * @return Maximum number of observations that will be returned from the server
     */
    public int getMaxOutputObservations() {
        // Without a factory the default governing limit is returned instead of failing.
        if (_objectFactory != null)
            return _objectFactory.getMaxOutputObservations();
        else
            return BaseCalculatedObjectFactory.DEFAULT_GOVERNING_LIMIT;
    }

    /**
     * @param max Maximum number of observations that will be returned from the server
     */
    public void setMaxOutputObservations(int max) {
        // With no factory the value is silently dropped, and the getter keeps returning the
        // default limit.
        if (_objectFactory != null)
            _objectFactory.setMaxOutputObservations(max);
    }


}
