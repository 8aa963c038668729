package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.expr.parser.StringExpressionUtilImpl;

import java.util.Map;

/**
 * String expression singleton class providing access to the JVM-wide
 * {@link com.ralnoro.iquery.metadata.expr.StringExpressionUtil} implementation.
 */
public abstract class StringExpressionUtil
{
    /**
     * The single instance.
     */
    private static StringExpressionUtil _instance = new StringExpressionUtilImpl();

    /**
     * Get the singleton instance.
     * 
     * @return the <code>StringExpressionUtil</code> instance.
     */
    public static StringExpressionUtil getInstance()
    {
        // The single instance is created when this class loads and is shared by every caller in
        // the JVM.
        return ( _instance );
    }

    /**
     * Create a new <code>ResourceAwareStringExpression</code> object from
     * an business model definition and a <code>BusinessModel</code>.
     *
     * @param businessModel the <code>BusinessModel</code> containing the
     *        definition.
     * @param definitionText the business definition starting with the root which
     *        is either a <code>BusinessModel</code>, <code>ItemFolder</code>
     *        or <code>Item</code>.
     * @param expressionType the expression type.
     * @return the <code>ExpressionInterface</code> equivalent.
     */
    public abstract ExpressionInterface newExpression(
        BusinessModel businessModel,
        String definitionText,
        int expressionType )
        throws MetadataException;

    /**
     * Create a new <code>ResourceAwareStringExpression</code> object from
     * an business model definition and a <code>BusinessModel</code>.
     *
     * @param businessModel the <code>BusinessModel</code> containing the
     *        definition.
     * @param definitionText the business definition starting with the root which
     *        is either a <code>BusinessModel</code>, <code>ItemFolder</code>
     *        or <code>Item</code>.
     * @return the <code>ExpressionInterface</code> equivalent.
     */
    public abstract ExpressionInterface newExpression(
        BusinessModel businessModel,
        String definitionText )
        throws MetadataException;

    /**
     * Create a new <code>ResourceAwareStringExpression</code> object from
     * an business model definition and a <code>BusinessModel</code>.
     *
     * @param businessModel the <code>BusinessModel</code> containing the
     *        definition.
     * @param definitionText the business definition starting with the root which
     *        is either a <code>BusinessModel</code>, <code>ItemFolder</code>
     *        or <code>Item</code>.
     * @param scope the first class object representing the scope
     *        object.
     * @return the <code>ExpressionInterface</code>.
     */
    public abstract ExpressionInterface newExpression(
        BusinessModel businessModel,
        String definitionText,
        int expressionType,
        ResourceScope scope )
        throws MetadataException;
    
    /**
     * Return a text value for the given expression that is based off of
     * business item names.
     *
     * @param expr  The expression used as the basis for the text returned
     * @return A sql text version of the expression based on the literal
     *         definition of an item's name.
     *
     * @see com.ralnoro.iquery.metadata.business.Item
     */
    public abstract String getText( ExpressionInterface expr )
        throws MetadataException;

    /**
     * Return a text value for the given expression within the given scope.
     *
     * @param expr  The expression used as the basis for the text returned
     * @param scope The scope of the resource.
     * @param bm    The business model used for name lookup.
     * @return A sql text version of the expression.
     *
     * @see com.ralnoro.iquery.metadata.business.Item
     */
    public abstract String getText( 
        ExpressionInterface expr, 
        ResourceScope scope, 
        BusinessModel bm )
        throws MetadataException;
    
    /**
     * Provides a human readable message of this expression
     * @param expr The expression used as the basis for the text returned
     * @return readable message containing system names and literals of this 
     * expression.
     * @see com.ralnoro.iquery.metadata.business.Item
     */
    public abstract String getReadableText( ExpressionInterface expr )
    throws MetadataException;
        
    /**
     * Return a text value for the given expression that is based off of
     * business item names identified in a map.   The keys in the map
     * will be the resources, and the values will be the text used
     * during generation of the text.
     *
     * @param replaceMap  Provides a map of resources and newly defined
     *                    names for the given resource.
     * @return A sql text version of the expression.
     *
     * @see com.ralnoro.iquery.metadata.business.Item
     */
    public abstract String getText( 
        ResourceAwareStringExpression expr, 
        Map replaceMap )
        throws MetadataException;
}
