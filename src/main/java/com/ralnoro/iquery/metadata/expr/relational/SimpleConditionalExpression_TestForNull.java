package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *  This class represents a Simple Conditional Expression
 *  as represented in an SQL 'Test to see if a value is NULL' clause.
 *  The syntax for this clause looks something like this:
 *
 *  (What To Compare {IS NOT | IS} NULL)
 */

public class SimpleConditionalExpression_TestForNull
		extends ConditionalExpression
		implements BusinessModelResourceReferencer
{

	/**
	 *  Represents the thing (left side).
	 */

    private ExpressionInterface whatToCompare;

    /**
     *  Public constructor.
     */

    public SimpleConditionalExpression_TestForNull()
    {
    	super();
    }

	/**
	 *  Sets the value of WhatToCompare.
	 */

    public void setWhatToCompare(ExpressionInterface value)
    {
        whatToCompare = value;
    }

	/**
	 *  Gets the value of WhatToCompare.
	 */

    public ExpressionInterface getWhatToCompare()
    {
        return whatToCompare;
    }

/**
 * Retrieves a List of all the leaf nodes of a node tree.
 * 
 * @param ofWhatType the base class of the objects to return
 * @param options the options to use
 * @return a list of objects of the proper class.
 */

    public List getResources(Class ofWhatType, int options) {
        // Only the tested value can hold resources, so the result has at most what
        // Utils.addResource adds for that one operand.
        Class                  actualOfWhatType = Utils.verifyResourceClass(ofWhatType);
        List                   resources = new ArrayList();

        Utils.addResource (resources, whatToCompare, actualOfWhatType, options);
        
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
        // After the single operand is replaced, one definition-changed event is fired.
        whatToCompare = singleReplaceResources(whatToCompare, fromWhichResource, toWhichResource, inWhichModel);
        
        fireChangeEvent (BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED);
    }
    
/**
 * Return a list of reasons this object is unusable.
 * 
 * @return a list of the reasons, could be empty if this object is usable.
 */

    public List getReasonsUnusable() {
        // The only requirement is a usable tested value, and its reasons are returned directly
        // under this class's message key.
        return getReasonsExprIsUnusableAsExpressionArg (whatToCompare, "SimpleConditionalExpression_TestForNull.HasEmptyWhatToCompareValue.txt");
    }

/**
 * Provide a clone operation that does a semi-deep copy.
 * 
 * @return A cloned copy of this object.
 */
    public Object clone() 
        throws CloneNotSupportedException {
        
        // A tested value that is a business model resource is shared with the original. A tested
        // value that is anything else and not null is cloned.
        SimpleConditionalExpression_TestForNull clone = (SimpleConditionalExpression_TestForNull) super.clone();
        
        if (!(whatToCompare instanceof BusinessModelResource) && whatToCompare != null) {
            clone.setWhatToCompare((ExpressionInterface)whatToCompare.clone());
        }
        
        return clone;
    }

/**
 * Output this object as a string.
 */

    public String toString() {
        // Renders "(x IS NULL)", or "(x IS NOT NULL)" when negated. The NOT goes after IS here,
        // unlike the BETWEEN and IN forms, which put it before the keyword.
        return "(" +Utils.toString(whatToCompare) +" IS " +(isNegated()? "NOT " : "") +"NULL" +")";
    }

}
