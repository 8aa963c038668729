/*
 * Models an SQL BETWEEN condition built from three sub-expressions: the tested value, the lower
 * bound and the upper bound, rendered as "(x [NOT] BETWEEN a AND b)". Each setter stores its
 * operand and then fires the change event named by the matching constant, so listeners can tell
 * which part changed. getResources, replaceResource and getReasonsUnusable each visit the three
 * operands in the same order and combine per-operand results from Utils or inherited helpers.
 * clone gives the copy its own clones of the operands, except business model resources, which stay
 * shared with the original.
 */
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *  This class represents a Simple Conditional Expression
 *  as represented in an SQL 'BETWEEN' clause.
 */

public class SimpleConditionalExpression_Between
		extends ConditionalExpression
{

	/**
	 *  These strings are the event strings.
	 */

	public static final String EVENT_WHAT_TO_COMPARE_CHANGED = "What to compare changed";
	public static final String EVENT_LEFT_EXPRESSION_CHANGED = "Left expression changed";
	public static final String EVENT_RIGHT_EXPRESSION_CHANGED = "Right expression changed";

	/**
	 *  Represents the thing (left side).
	 */

    private ExpressionInterface whatToCompare;

	/**
	 *  Represents the expression on the left side of the
	 *  conditional clause.
	 */

    private ExpressionInterface leftExpr;

	/**
	 *  Represents the expression on the right side of the
	 *  conditional clause.
	 */

    private ExpressionInterface rightExpr;

    /**
     *  Public constructor.
     */
    
    public SimpleConditionalExpression_Between()
    {
    	super();
    }

	/**
	 *  Sets the value of WhatToCompare.
	 */

    public void setWhatToCompare(ExpressionInterface value)
    {
        whatToCompare = value;
        // The field is assigned before the event is raised, so the new value is already in place
        // when listeners are notified.
        fireChangeEvent(EVENT_WHAT_TO_COMPARE_CHANGED);
    }

	/**
	 *  Gets the current value of WhatToCompare.
	 */

    public ExpressionInterface getWhatToCompare()
    {
        return whatToCompare;
    }

	/**
	 *  Sets the value of LeftExpression.
	 */

    public void setLeftExpression(ExpressionInterface value)
    {
        leftExpr = value;
        fireChangeEvent(EVENT_LEFT_EXPRESSION_CHANGED);
    }

	/**
	 *  Gets the current value of LeftExpression.
	 */

    public ExpressionInterface getLeftExpression()
    {
        return leftExpr;
    }

	/**
	 *  Sets the value of RightExpression.
	 */

    public void setRightExpression(ExpressionInterface value)
    {
        rightExpr = value;
        fireChangeEvent(EVENT_RIGHT_EXPRESSION_CHANGED);
    }

	/**
	 *  Gets the current value of RightExpression.
	 */

    public ExpressionInterface getRightExpression()
    {

        return rightExpr;

    }

    public List getResources(Class ofWhat, int subclasses)
    {

        // The verified class, not the raw argument, is passed on for every operand.
        Class ofWhat2 = Utils.verifyResourceClass(ofWhat);
        List list = new ArrayList();
        // Results appear in operand order: tested value, then lower bound, then upper bound.
        Utils.addResource(list, whatToCompare, ofWhat2, subclasses);
        Utils.addResource(list, leftExpr, ofWhat2, subclasses);
        Utils.addResource(list, rightExpr, ofWhat2, subclasses);
        return list;

    }

    public void replaceResource(BusinessModelResource from, BusinessModelResource to, BusinessModel newModel)
        throws MetadataException
    {
        // Each operand is reassigned from the helper's return value, because the replacement can
        // be a different object.
        whatToCompare = singleReplaceResources(whatToCompare, from, to, newModel);
        leftExpr = singleReplaceResources(leftExpr, from, to, newModel);
        rightExpr = singleReplaceResources(rightExpr, from, to, newModel);
        // A single definition-changed event covers all three replacements, rather than the
        // per-operand events the setters would fire.
        fireChangeEvent(BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED);

    }

    public List getReasonsUnusable()
    {

        List list = new ArrayList();
        // Each operand has its own message key, so a reason shows which part is unusable; reasons
        // are concatenated in operand order.
        list.addAll(getReasonsExprIsUnusableAsExpressionArg(whatToCompare, "SimpleConditionalExpression_Between.HasEmptyWhatToCompareValue.txt"));
        list.addAll(getReasonsExprIsUnusableAsExpressionArg(leftExpr, "SimpleConditionalExpression_Between.HasEmptyLeftValue.txt"));
        list.addAll(getReasonsExprIsUnusableAsExpressionArg(rightExpr, "SimpleConditionalExpression_Between.HasEmptyRightValue.txt"));
        return list;

    }

    public Object clone()
        throws CloneNotSupportedException
    {

        // super.clone leaves the copy pointing at the same operands as this object. The branches
        // below swap in clones through the setters, so the copy fires its own change events. Null
        // operands and business model resources stay as they are.
        SimpleConditionalExpression_Between simpleconditionalexpression_between = (SimpleConditionalExpression_Between)super.clone();
        if(!(leftExpr instanceof BusinessModelResource) && leftExpr != null)
            simpleconditionalexpression_between.setLeftExpression((ExpressionInterface)leftExpr.clone());
        if(!(rightExpr instanceof BusinessModelResource) && rightExpr != null)
            simpleconditionalexpression_between.setRightExpression((ExpressionInterface)rightExpr.clone());
        if(!(whatToCompare instanceof BusinessModelResource) && whatToCompare != null)
            simpleconditionalexpression_between.setWhatToCompare((ExpressionInterface)whatToCompare.clone());
        return simpleconditionalexpression_between;

    }

    public String toString()
    {

        try
        {
            // For a negated condition on x with bounds 1 and 10 this yields "(x NOT BETWEEN 1 AND
            // 10)". Only the bound texts come from StringExpressionUtil, whose getText can throw
            // MetadataException.
            return "(" + Utils.toString(whatToCompare) + (isNegated()? " NOT": "") + " BETWEEN " + StringExpressionUtil.getInstance().getText(leftExpr) + " AND " + StringExpressionUtil.getInstance().getText(rightExpr) + ")";
        }
        catch(MetadataException metadataexception) {}
        // Reached only when building the text throws MetadataException; a single space is returned
        // in place of the expression.
        return " ";

    }

}
