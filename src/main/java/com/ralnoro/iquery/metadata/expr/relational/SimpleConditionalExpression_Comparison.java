package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *  This class represents a Simple Conditional Expression
 *  as represented in an SQL Comparison clause.
 */

public class SimpleConditionalExpression_Comparison
		extends ConditionalExpression
		implements BusinessModelResourceReferencer
{

	/**
	 *  The names of events this class may broadcast.
	 */

	public static final String EVENT_COMPARISON_OPERATOR_CHANGED = "Comparison operator changed";
	public static final String EVENT_LEFT_EXPRESSION_CHANGED = "Left expression changed";
	public static final String EVENT_RIGHT_EXPRESSION_CHANGED = "Right expression changed";

	/**
	 *  The operator to use between the two expressions.
	 */

    private ComparisonOperator comparisonOperator;

   /**
	 *  The left expression of the conditional clause.
	 */

    private ExpressionInterface leftExpr;

   /**
	 *  The right expression of the conditional clause.
	 */

    private ExpressionInterface rightExpr;


    /**
     *  Empty constructor.
     */

    public SimpleConditionalExpression_Comparison()
    {
    	super();
    }

    /**
     *  Sets the comparisonOperator of this class.
     *  @param comparisonOperator The comparison operator to use to compare these items.
     */

    public void setComparisonOperator(ComparisonOperator comparisonOperator)
    {
        this.comparisonOperator = comparisonOperator;
        fireChangeEvent(EVENT_COMPARISON_OPERATOR_CHANGED);
    }

    /**
     *  Gets the comparisonOperator for this class.
     */

    public ComparisonOperator getComparisonOperator()
    {
        return comparisonOperator;
    }

    /**
     *  Sets the left expression of the conditional expression.
     */

    public void setLeftExpression(ExpressionInterface param1)
    {
       	leftExpr = param1;
        fireChangeEvent(EVENT_LEFT_EXPRESSION_CHANGED);
    }

    /**
     *  Sets the right expression of the conditional expression.
     */

    public void setRightExpression(ExpressionInterface param1)
    {
        rightExpr = param1;
        fireChangeEvent(EVENT_RIGHT_EXPRESSION_CHANGED);
    }

    /**
     *  Gets the left expression for this condition.
     */

    public ExpressionInterface getLeftExpression()
    {
        return leftExpr;
    }

    /**
     *  Gets the right expression for this condition.
     */

    public ExpressionInterface getRightExpression()
    {
        return rightExpr;
    }

    /**
     * Only the two operands are searched. The comparison operator is never reported as a resource.
     */
    public List getResources(Class ofWhat, int subclasses)
    {

        Class ofWhat2 = Utils.verifyResourceClass(ofWhat);
        List list = new ArrayList();
        Utils.addResource(list, leftExpr, ofWhat2, subclasses);
        Utils.addResource(list, rightExpr, ofWhat2, subclasses);
        return list;

    }

    /**
     * Only the operands are replaced, and the operator is left as it is. One definition-changed
     * event follows both replacements.
     */
    public void replaceResource(BusinessModelResource from, BusinessModelResource to, BusinessModel newModel)
        throws MetadataException
    {
        leftExpr = singleReplaceResources(leftExpr, from, to, newModel);
        rightExpr = singleReplaceResources(rightExpr, from, to, newModel);
        fireChangeEvent(BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED);
    }

    /**
     * Both operands go through the shared argument check. The operator is checked only for null
     * and adds its own reason when missing.
     */
    public List getReasonsUnusable()
    {

        List list = new ArrayList();
        list.addAll(getReasonsExprIsUnusableAsExpressionArg(leftExpr, "SimpleConditionalExpression_Comparison.HasNullLeftValue.txt"));
        list.addAll(getReasonsExprIsUnusableAsExpressionArg(rightExpr, "SimpleConditionalExpression_Comparison.HasNullRightValue.txt"));
        if(comparisonOperator == null)
            list.add(new Reason(this, 2, 54, "SimpleConditionalExpression_Comparison.HasNullComparisonOperator.txt", new String[0]));
        return list;

    }

    /**
     * Provide a clone operation that does a semi-deep copy.
     *
     * @return A cloned copy of this object.
     */

    public Object clone()
        throws CloneNotSupportedException
    {

        // The operator reference stays shared with the original. Operands that are not business
        // model resources and not null are cloned and set through the setters, so the clone fires
        // its own change events.
        SimpleConditionalExpression_Comparison simpleconditionalexpression_comparison = (SimpleConditionalExpression_Comparison)super.clone();
        if(!(leftExpr instanceof BusinessModelResource) && leftExpr != null)
            simpleconditionalexpression_comparison.setLeftExpression((ExpressionInterface)leftExpr.clone());
        if(!(rightExpr instanceof BusinessModelResource) && rightExpr != null)
            simpleconditionalexpression_comparison.setRightExpression((ExpressionInterface)rightExpr.clone());
        return simpleconditionalexpression_comparison;

    }

    /**
     *  Output this object as a string.
     */

    public String toString()
    {

        // Renders, for example, "(a = b)", with the operator text coming from Utils.toString. If
        // the text lookup fails, an empty string is returned, whereas the between form returns a
        // single space.
        try
        {
            return "(" + StringExpressionUtil.getInstance().getText(leftExpr) + " " + Utils.toString(comparisonOperator) + " " + StringExpressionUtil.getInstance().getText(rightExpr) + ")";
        }
        catch(MetadataException metadataexception) {}
        return "";

    }
}
