package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of this class represents the relationship of two conditional expressions.
 * 
 * 
 */
public class CompoundConditionalExpression extends ConditionalExpression {

        /** Fired when the Relation Type property has changed.*/
        public static final String EVENT_RELATION_TYPE_CHANGED = "Relation type changed";
        /** Fired when the Left Expression property has changed.*/
        public static final String EVENT_LEFT_EXPRESSION_CHANGED =
            "Left expression changed";
        /** Fired when the Right Expression property has changed.*/
        public static final String EVENT_RIGHT_EXPRESSION_CHANGED =
            "Right expression changed";
    

    /**
     * An instance must be "something and something", "something or something", or
     * "something nor something"
     */
    private ConditionalRelationType relationType;
    
    /** 
     * The left expression of the binary conditional operation If left is
     * non-null, right must be non-null too.
     */
    private ExpressionInterface leftExpr;
    
    /**
     * The right expression of the binary conditional operation If right is
     * non-null, left must be non-null too.
     */
    private ExpressionInterface rightExpr;
    
    /** types of expressions allowed for arguments */
	private static final int[] VALID_EXPRESSION_TYPES = {9};

    public ConditionalRelationType getRelationType() {
        return relationType;
    }

    /**
     * Sets the relation type.
     * @param relType the relation type.
     */
    public void setRelationType(ConditionalRelationType relType) {
        this.relationType = relType;
        fireChangeEvent(EVENT_RELATION_TYPE_CHANGED);
    }
        
    /**
     * Sets the left expression.
     * @param leftExpr the left expression.
     */
    public void setLeftExpression(ExpressionInterface leftExpr) {
        this.leftExpr = leftExpr;
        fireChangeEvent(EVENT_LEFT_EXPRESSION_CHANGED);
    }
        
    /**
     * @return the left expression
     */
    public ExpressionInterface getLeftExpression() {
        return leftExpr;
    }
    
    /**
     * Sets the right expression.
     * @param rightExpr the right expression.
     */
    public void setRightExpression(ExpressionInterface rightExpr) {
        this.rightExpr = rightExpr;
        fireChangeEvent(EVENT_RIGHT_EXPRESSION_CHANGED);
    }
        
    /**
     * @return the right expression
     */
    public ExpressionInterface getRightExpression() {
        return rightExpr;
    }

    /**
     * @return A list of objects of the requested kind contained in this expression.
     */
    public List getResources(Class requestedClass, int usageType) {
        Class c = Utils.verifyResourceClass(requestedClass);
        List result = new ArrayList();
        Utils.addResource(result, this.leftExpr, c,usageType);
        Utils.addResource(result, this.rightExpr, c, usageType);
        return result;
    }

    /**
     * Both sides must be of the single expression type listed in VALID_EXPRESSION_TYPES.
     */
    protected int[] getValidExpressionTypes() {
        return VALID_EXPRESSION_TYPES;
    }

    /**
     * Returns a list of reasons why this object cannot be generated successfully in a query.
     * @see ConditionalExpression#getReasonsUnusable()
     */
    public List getReasonsUnusable() {
        List reasonsList = new ArrayList();

        // Both expressions present without a relation type, or both expressions missing,
        // make the relation incomplete.
        if ((this.leftExpr != null) && (this.rightExpr != null) && (this.relationType == null)) {
   
            // If only one side is set and the relation type is null, this block reports nothing.
            // Only the subexpression checks below apply.
            Reason relTypeNull = new Reason(this, 2, 29,
                    "CompoundConditionalExpression.HasNullRelationType.txt", new String[0]);
                // no substitutions are required
            reasonsList.add(relTypeNull);
        } else if ((this.leftExpr==null) && (this.rightExpr==null)) {
            Reason leftRightNull = new Reason(this, 2, 30,
                    "CompoundConditionalExpression.HasNullLeftAndRightExpressions.txt", new String[0]);
                // no substitutions are required
            reasonsList.add(leftRightNull);
        }

        // Determine if the two expressions in the binary relation are themselves valid (and this will propagate recursively).
        if (this.leftExpr != null) {
            // Each side is validated recursively, so reasons from nested expressions are collected
            // as well; a side must also be of a type from getValidExpressionTypes.
            List leftSubexprReasons = getReasonsExprIsUnusableAsExpressionArg(this.leftExpr, "Expression.ReferencesNullSubexpression.txt");
            reasonsList.addAll(leftSubexprReasons);      
            reasonsList.addAll(getReasonsUseOfExpressionWithTypeUnusable(this.leftExpr.getExpressionType()));
        } 
        if (this.rightExpr != null) {
            List rightSubexprReasons = getReasonsExprIsUnusableAsExpressionArg(this.rightExpr, "Expression.ReferencesNullSubexpression.txt");
            reasonsList.addAll(rightSubexprReasons);      
            reasonsList.addAll(getReasonsUseOfExpressionWithTypeUnusable(this.rightExpr.getExpressionType()));
        } 
        return reasonsList;
    }
    
    /**
     * Use the supplied data structures to replace all instances of oldRes with newRes in the definition of this object.
     * @see ConditionalExpression#replaceResource(BusinessModelResource, BusinessModelResource, BusinessModel)
     */
    public void replaceResource(BusinessModelResource oldRes, BusinessModelResource newRes, BusinessModel businessModel)
        throws MetadataException
    {
        // Both sides are replaced before a single definition-changed event fires.
        this.leftExpr = singleReplaceResources(this.leftExpr, oldRes, newRes, businessModel);
        this.rightExpr = singleReplaceResources(this.rightExpr, oldRes, newRes, businessModel);
        fireChangeEvent(BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED);    
    }

    /**
     * Returns a copy (deep except for resource references) of this object.
     */
    public Object clone() throws CloneNotSupportedException {
        CompoundConditionalExpression result = (CompoundConditionalExpression) super.clone();
        // A side that is a resource reference is not cloned. The copy keeps the same reference
        // from super.clone.
        if (!(this.leftExpr instanceof BusinessModelResource)) {
            ExpressionInterface clonedLeft = null;
            if (this.leftExpr != null) {
                clonedLeft = (ExpressionInterface) this.leftExpr.clone();
            }
            // The setter also fires a left-expression change event on the copy.
            result.setLeftExpression(clonedLeft);
        }
        if (!(this.rightExpr instanceof BusinessModelResource)) {
            ExpressionInterface clonedRight = null;
            if (this.rightExpr != null) {
                clonedRight = (ExpressionInterface) this.rightExpr.clone();
            }
            result.setRightExpression(clonedRight);
        }
        return result;
    }
    /**
     * Displays the compound constraint as (left relationType right).
     * @return the string representation of this object.
     * 
     */
    public String toString() {
      StringBuffer buf = new StringBuffer();
      // A negated expression is prefixed with NOT inside the same parentheses.
      if(isNegated() == true)
        buf.append("NOT (");
      else
        buf.append("(");
      buf.append(Utils.toString(this.leftExpr)).append(" ");
      buf.append(Utils.toString(this.relationType)).append(" ");
      buf.append(Utils.toString(this.rightExpr)).append(")");
      return buf.toString();
    }

}
