package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  This class represents a Simple Conditional Expression
 *  as represented in an SQL 'IN' clause.  The syntax for
 *  this clause looks something like this:
 *
 *  What To Compare IN (Value1, Value2, Value3, ...)
 */

public class SimpleConditionalExpression_In
		extends ConditionalExpression
		implements BusinessModelResourceReferencer
{

	/**
	 *  These strings are the event strings.
	 */

	public static final String EVENT_WHAT_TO_COMPARE_CHANGED = "What to compare changed";
	public static final String EVENT_COMPARISON_LIST_CHANGED = "Comparison list changed";

	/**
	 *  Represents the thing (left side).
	 */

    private ExpressionInterface whatToCompare;

	/**
	 *  Represents the values with which to compare.
	 *  This list should contain one or more items.  These
	 *  items are all of type ExpressionInterface.
	 */

    private List comparisonList = new ArrayList();

    /**
     *  Public constructor.
     */

    public SimpleConditionalExpression_In()
    {
    	super();
    }

	/**
	 *  Sets the value of WhatToCompare.  This
	 *  is the element on the left side of the
	 *  'IN' Keyword.
	 */

    public void setWhatToCompare(ExpressionInterface value)
    {
        whatToCompare = value;
        fireChangeEvent(EVENT_WHAT_TO_COMPARE_CHANGED);
    }

	/**
	 *  Gets the value of WhatToCompare.  This
	 *  is the element on the left side of the
	 *  'IN' Keyword.
	 */

    public ExpressionInterface getWhatToCompare()
    {
        return whatToCompare;
    }

	/**
	 *  Sets the value of ComparisonList.  This
	 *  is a list of values used for the comparison.
	 *
	 *  @param listOfExpressions This is the list of
	 *  expressions. This verifies the proper type.
	 */

    public void setComparisonList(List listOfExpressions)
    {

        // Type checking runs before any listener or list change. A list with a wrong item type is
        // therefore rejected while the current items and their listeners are still in place.
        listOfExpressions = Utils.getGoodInputList(listOfExpressions);
        Utils.ensureProperArgumentTypes(listOfExpressions, new Class[] { ExpressionInterface.class });
        // Listeners are removed from the old items before they are added to the new ones. The new
        // contents are then copied into the same list object, so this instance keeps ownership of
        // its list.
        Utils.removeListenerOnTheseObjects(this, comparisonList);
        Utils.addListenerOnTheseObjects(this, listOfExpressions);
        comparisonList.clear();
        comparisonList.addAll(listOfExpressions);
        fireChangeEvent(EVENT_COMPARISON_LIST_CHANGED);
    }

	/**
	 *  Gets the value of ComparisonList.  This
	 *  is a list of values used for the comparison.
	 */

    public List getComparisonList()
    {
        // Returns a copy. Edits to the returned list do not reach this object and fire no events;
        // use setComparisonList to change the items.
        return new ArrayList(comparisonList);
    }

/**
 * Retrieves a List of all the leaf nodes of a node tree.
 * 
 * @param ofWhatType the base class of the objects to return
 * @param options the options to use
 * @return a list of objects of the proper class.
 */

    public List getResources(Class ofWhatType, int options) {
        Class                  actualOfWhatType = Utils.verifyResourceClass(ofWhatType);
        List                   resources = new ArrayList();

        Utils.addResource (resources,           whatToCompare,         actualOfWhatType, options);
        
        // The resources come from the tested value first and then from each comparison item in
        // list order.
        int sz = comparisonList.size();
        
        for (int i=0; i<sz; ++i) {
            Utils.addResource (resources,           comparisonList.get(i), actualOfWhatType, options); 
        }
        
        return resources;
    }

/**
 * Replace all occurrences of the resource <code>fromWhichResource</code> and replace it with the
 * resource <code>toWhichResource</code>.
 * 
 * @param fromWhichResource the value to be replaced
 * @param toWhichResource the replacement value
 * @param inWhichModel This object will have the resources regenerated in this business model.
 */

    public void replaceResource (BusinessModelResource fromWhichResource,
                                                           BusinessModelResource toWhichResource,
                                                           BusinessModel          inWhichModel)
        throws MetadataException {
        whatToCompare = singleReplaceResources(whatToCompare, fromWhichResource, toWhichResource, inWhichModel);
        
        // Each item is replaced in place by its index, so the list keeps its size and order. A
        // single event is fired after the whole list has been processed.
        for (int i=0; i<comparisonList.size(); ++i) {
            ExpressionInterface localComparisonItem = (ExpressionInterface) comparisonList.get(i);
            localComparisonItem = singleReplaceResources(localComparisonItem, fromWhichResource, toWhichResource, inWhichModel);
            comparisonList.set(i, localComparisonItem);
        }
        
        fireChangeEvent (BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED);
    }
    
/**
 * Return a list of reasons this object is unusable.
 * 
 * @return a list of the reasons, could be empty if this object is usable.
 */

    public List getReasonsUnusable() {
        List               reasons = new ArrayList();
        
        // Weeds out the null case.
        
        reasons.addAll (getReasonsExprIsUnusableAsExpressionArg(whatToCompare, "SimpleConditionalExpression_In.HasEmptyWhatToCompareValue.txt"));
        
        // Every item is checked, and each failing item contributes its own reasons under a common
        // message key.
        for (Iterator i=comparisonList.iterator(); i.hasNext(); ) {
            ExpressionInterface expr = (ExpressionInterface) i.next();
            reasons.addAll (getReasonsExprIsUnusableAsExpressionArg(expr, "Expression.ReferencesNullSubexpression.txt"));
        }
        
        // Check the comparisonList if it is empty.
        
        if (comparisonList.size() == 0) {
            // An empty list is unusable even when the tested value is fine, because IN needs at
            // least one value.
            reasons.add (new Reason(this, 2, 55, "SimpleConditionalExpression_In.EmptyComparisonList.txt", new String[0]));
        }
        
        return reasons;
    }

/**
 * Provide a clone operation that does a semi-deep copy.
 * 
 * @return A cloned copy of this object.
 */
    
    public Object clone() 
        throws CloneNotSupportedException {
        // After super.clone the clone still points at the original's list object. It has to get a
        // fresh list before setComparisonList runs. Otherwise the clear() in that setter would
        // empty the original's list and detach the original's listeners.
        SimpleConditionalExpression_In clone = (SimpleConditionalExpression_In) super.clone();
        
        // Give the clone its own list so the original's list is left untouched.
        clone.comparisonList = new ArrayList();
        
        // Clone this particular object's WhatToCompare.
        
        if (!(whatToCompare instanceof BusinessModelResource) && whatToCompare != null) {
            clone.setWhatToCompare((ExpressionInterface)whatToCompare.clone());
        }
        
        // At this point we will have to clone each member of the comparison list.  We will then
        // set the ComparisonList of this new object to that new "collection" of items.
        
        List                   newList = new ArrayList();
        
        // Items that are business model resources are shared rather than cloned;
        // every other item is cloned.
        
        for (Iterator i=comparisonList.iterator(); i.hasNext(); ) {
            ExpressionInterface oei = (ExpressionInterface) i.next();
            
            // Items that are business model resources are shared between the original and the
            // clone. Only the other items are copied.
            if (!(oei instanceof BusinessModelResource)) {
                // This isn't a business model resource so we'll clone it.
                newList.add (oei.clone());
            } else {
                newList.add (oei);
            }
        }
       
        // The new list goes through the setter so that the clone registers itself as a listener on
        // its own items and fires a list-changed event.
        clone.setComparisonList(newList);
        
        return clone;
    }

/**
 * Output this object as a string.
 */

    public String toString() {
        // Renders, for example, "(x NOT IN (...))", with the values formatted by Utils.toString on
        // the whole list.
        return "(" +Utils.toString(whatToCompare) +(isNegated()? " NOT": "")+" IN ("+Utils.toString(comparisonList)+"))";
    }
}
