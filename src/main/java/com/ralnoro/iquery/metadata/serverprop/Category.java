package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.NamedObjectInterface;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The category class implements all the categories. Once a category is
 * created, it is kept in the map, so the same persistent form always
 * refers to the same category instance. Each category instance is
 * identified by a persistent string object contained as a field in the
 * class. This is distinct from the description/display name which is
 * stored in the resource bundle. These information are read on demand.
 *
 */
public class Category implements Comparable, NamedObjectInterface{

    /**
     * Registry of the categories, keyed by their persistent form
     */
    private static Map map = Collections.synchronizedMap(new HashMap());
    
    /**
     * Every constant registers itself in map through the constructor, so fromPersistentForm finds
     * them; map must be initialized before these lines, which its earlier declaration guarantees.
     */
    public static final Category CAT_ALL = new Category("cat_all");
    
    public static final Category CAT_FUNCTIONS = 
        new Category("cat_functions");
    public static final Category CAT_AGGREGATE = 
        new Category("cat_aggregate");
    public static final Category CAT_COUNTING_AGGREGATE = 
        new Category("cat_counting_aggregation");
    public static final Category CAT_NONCOUNTING_AGGREGATE = 
        new Category("cat_noncounting_aggregation");
    public static final Category CAT_OPERATORS = 
        new Category("cat_operators");
    public static final Category CAT_SCALAR = 
        new Category("cat_scalar");
    public static final Category CAT_CONDITIONAL = 
        new Category("cat_conditional");
    public static final Category CAT_LOGICAL = 
        new Category("cat_logical");
    public static final Category CAT_COMPARISON = 
        new Category("cat_comparison");
    public static final Category CAT_LANGUAGE_SYNTAX = 
        new Category("cat_lang_syntax");
        
    /**
     * The id used to specify resource strings and retrieve the category object
     */
    private String persistentForm;
    /**
     * Filled lazily from the resource bundle on first getLabel call.
     */
    private String displayName;
    private String description;
    
    /**
     * Children keep insertion order, which is the document order in which read added them.
     */
    private ArrayList children;
    
    private static final String TAG_CAT = "Category";
    private static final String TAG_CAT_GROUP = "CategoryGroup";
    private static final String ATTR_ID = "catId";
    
    /**
     * Creates a category with the given persistent form and registers it
     * in the map.
     * @param persistentForm - internal id. Should be uninternationalized. Should be unique
     */
    private Category(String persistentForm) {
        // Constructing with an id already in map replaces the earlier registration; getCategory
        // avoids this by looking up first.
        this.persistentForm = persistentForm;
        this.displayName = null;
        this.description = null;
        this.children = new ArrayList();
        // we should store a reference to the category in the map
        map.put(persistentForm,this);
    }
    
    public String getPersistentForm(){
	    return this.persistentForm;
    }
    
    /**
     * Returns null for a null or unregistered id instead of throwing.
     */
    public static  Category fromPersistentForm(String catId){
	    Category cat = null;
	    
	    if(catId != null){
		    cat = (Category)(map.get(catId));
	    }
	    
	    return cat;
    }
    
    /**
     * Returns the list of children in the form of an array list. The order
     * is important since it will determine how the UI displays the categories
     * in a group of categories
     * @return the content of the category children ArrayList
     */
    List getChildren() {
        // The live list is returned, so callers can alter this category's children.
        return children;
    }
    
    /**
     * Determines whether this category has children.
     */
    boolean hasChildren() {
        return !children.isEmpty();
    }
    
    /**
     * Returns the display name of the category
     */
    public String getDisplayName() {
        return getLabel();
    }
    
    /**
     * Returns the display name of the category
     */
    public String getLabel() {
        // A null result from the bundle leaves the cache empty and is looked up again on the next
        // call.
        if(displayName == null) {
            displayName = IQMetadataResourceBundle.getStringResource( 
                persistentForm + ".displayName.txt" );
        }
        return displayName;
    }
    
    /**
     * Returns the description of the category
     */
    public String getDescription() {
        if(description == null) {
            description = IQMetadataResourceBundle.getStringResource(
                persistentForm + ".description.txt");
        }
        return description;
    }
    
    /**
     * Compares two IQ categories together based on their persistent form.
     * @param o object to compare with the category object
     */
    public int compareTo(Object o) {
        // Never used; the method returns the comparison or throws.
        int compareValue = -1;
        
        if( o instanceof Category ) {
            Category c = (Category) o;
            // Ordering follows the persistent id, for example "cat_all" sorts before
            // "cat_functions", not the translated display name.
            return persistentForm.compareTo(c.persistentForm);
        } else {
            // Comparing with a non-Category, including null, always throws ClassCastException.
            throw new ClassCastException();
        }
    }
    
    /**
     * Reads an NSR function category node, creating new categories as needed.
     * Only a 'CategoryGroup' node is read; the category for it and all the
     * categories nested inside it are created and linked to their parents.
     * @param categoryElem
     */
    public static void read(Element categoryElem) {
        /*
            The parent node is of type 'CategoryGroup'
            <CategoryGroup catId="cat_all">
                <!-- Function Category -->
                <Category catId="cat_functions">
                </Category>
                <!-- Operator Category -->
                <Category catId="cat_operators">
                </Category>
            </CategoryGroup>
        */
         if( categoryElem.getTagName().equals(TAG_CAT_GROUP) ) {
            // Root parent level, Type 1.
            // Generate the category object corresponding to itself if the cat
            // has not been generated
            Category parentCat = getCategory(categoryElem);
            
            // Read the children inside and create the relationship to the parent
            readGroupCategory(categoryElem, parentCat);
        } 
    }
    
    /**
     * Reads the inside of the category group category object. This will keep on
     * reading and generating all the categories related to the parent and
     * then creating the relationship between the parent node and the childs.
     */
    private static void readGroupCategory(Element categoryGroupElem, Category parentCat) {
        // Only Category and CategoryGroup children are used; other element tags are skipped.
        List kids = Utils.getKidElements(categoryGroupElem);
        Iterator iter = kids.iterator();
        while(iter.hasNext()) {
            Element kid = (Element)iter.next();
            
            // We may have Category Group and Category node here
            String kidTagName = kid.getTagName();
            if( kidTagName.equals(TAG_CAT) )  {
                // Create the leaf node and insert it as a child of the parent node, once
                Category category = getCategory(kid);
                if (!parentCat.children.contains(category))
                    parentCat.children.add(category);
            } else if( kidTagName.equals(TAG_CAT_GROUP) ) {
                // Create the new level of group category using recursive 
                // function call
                Category category = getCategory(kid);
                // The child is linked before its own children are read, and nesting depth sets
                // recursion depth. A group read again keeps its children once.
                if (!parentCat.children.contains(category))
                    parentCat.children.add(category);
                readGroupCategory(kid, category);
            } 
        }
    }
    
    /**
     * Returns an instance of Category corresponding to the XML node that represents it
     * in the NSR. The node holds the name of the category in its id attribute; if the
     * category exists in the local cache it is returned. Otherwise a new instance is
     * created and stored in the local cache of categories.
     * @param node the category element
     * @return the category for the node
     */
    private static Category getCategory(Element node) {
        // A missing catId attribute gives an empty string, which is then registered like any other
        // id.
        String categoryName = node.getAttribute(ATTR_ID);
        Category result = fromPersistentForm(categoryName);
        
        if(result == null) {
            // Ids met for the first time in the file become new registered categories alongside
            // the constants.
            result = new Category(categoryName);
        }
        
        return result;
    } 
    public String toString() { return getLabel(); }
}
