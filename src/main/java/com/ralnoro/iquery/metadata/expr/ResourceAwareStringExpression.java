package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifierList;
import com.ralnoro.iquery.metadata.expr.parser.StringExpressionParser;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to provide <code>StringExpression</code>s
 * that can be manipulated as a collection together with the identifiers that 
 * comprise each <code>StringExpression</code>. In order to construct a
 * <code>ResourceAwareStringExpression</code>, it is necessary to have a
 * <code>BusinessModel</code> and string containing the <code>ExpressionText</code>
 * for the <code>StringExpression</code> to be constructed. From this data, the
 * <code>BusinessModel</code> will be used to map the identifiers given to the
 * appropriate <code>BusinessModelResource</code>s. 
 *
 * @see com.ralnoro.iquery.metadata.business.BusinessModelResource
 * @see com.ralnoro.iquery.metadata.business.BusinessModel
 * @see com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifierList
 */
public class ResourceAwareStringExpression extends StringExpression 
{
	/**
	 * Holds the parsed identifiers; getResources, replaceResource, getExpressionIdentifiers and
	 * isCalculatedItem all dereference it without a null check.
	 */
	private ExpressionIdentifierList 	_exprList;
	private ResourceScope				_scope;
	/**
	 * Never assigned in this class, so it stays null; equals therefore compares null to null, and
	 * the text helpers receive a null model.
	 */
	private BusinessModel				_businessModel;

    /**
     * Constructs a new <code>ResourceAwareStringExpression</code> from the given 
     * <code>BusinessModel</code> and <code>String</code>. <em>This is 
     * the primary constructor for <code>ResourceAwareStringExpression</code>s.</em>
     * The given <code>BusinessModel</code> will be used to resolve any identifiers 
     * found in the given expression text.
     * 
     * @param businessModel the <code>BusinessModel</code> used to resolve
     * 						identifiers in the given expression text.
     * @param expressionText the expression text.
     * @param scope the first class object representing the scope
     *        of the resources.
     * @see com.ralnoro.iquery.metadata.expr.ResourceScope
     */
    public ResourceAwareStringExpression(
        BusinessModel businessModel, 
        String expressionText, 
        int expressionType,
        ResourceScope scope) 
    	throws MetadataException
    {
        // Parsing runs before any field is set, so a parse failure throws MetadataException and no
        // object is created.
        _exprList = StringExpressionParser.parseExpression(
        	businessModel, expressionText, scope);
        _scope = scope;
        // The inherited text field is never set by these constructors; the text is produced on
        // demand by StringExpressionUtil from the identifier list.
        setExpressionType(expressionType);
    }
    /**
     * Constructs a new <code>ResourceAwareStringExpression</code> from the given 
     * <code>BusinessModel</code> and <code>String</code> in the business scope.
     * The given <code>BusinessModel</code> will be used to resolve any identifiers 
     * found in the given expression text.
     * 
     * @param businessModel the <code>BusinessModel</code> used to resolve
     * 						identifiers in the given expression text.
     * @param expressionText the expression text.
     * @see com.ralnoro.iquery.metadata.expr.ResourceScope
     */
    public ResourceAwareStringExpression(
        BusinessModel businessModel, 
        String expressionText, 
        int expressionType) 
    	throws MetadataException
    {
        // Defaults the scope to business only.
        this(businessModel, expressionText, expressionType, ResourceScope.BUSINESS_SCOPE);
    }
    /**
     * Constructs a new <code>ResourceAwareStringExpression</code> from the given 
     * <code>BusinessModel</code> and <code>String</code> in the business scope,
     * with an expression type of 0.
     * The given <code>BusinessModel</code> will be used to resolve any identifiers 
     * found in the given expression text.
     * 
     * @param businessModel the <code>BusinessModel</code> used to resolve
     * 						identifiers in the given expression text.
     * @param expressionText the expression text.
     */
    public ResourceAwareStringExpression(
        BusinessModel businessModel, 
        String expressionText) 
    	throws MetadataException
    {
        // Defaults the expression type to 0 and the scope to business only.
        this(businessModel, expressionText, 0, ResourceScope.BUSINESS_SCOPE);
    }
    /**
     *	Constructs a new ResourceAwareStringExpression from an 
     *  ExpressionIdentifierList.  This should be used when exposing
     *  the internal structure of the identifiers within an existing 
     * 	StringExpression to manipulate the expression before adding 
     * 	it to a new list.
     */
    public ResourceAwareStringExpression(
    	ExpressionIdentifierList theIdentifiers, int expressionType )
    {
    	// Defaults the scope to business only; the given list is kept as is, so later changes made
    	// through it also change this expression.
    	this(theIdentifiers, expressionType, ResourceScope.BUSINESS_SCOPE);
    }
    /**
     *	Constructs a new ResourceAwareStringExpression from an 
     *  ExpressionIdentifierList.  This should be used when exposing
     *  the internal structure of the identifiers within an existing 
     * 	StringExpression to manipulate the expression before adding 
     * 	it to a new list.
     * @see com.ralnoro.iquery.metadata.expr.ResourceScope
     */
    public ResourceAwareStringExpression(
    	ExpressionIdentifierList theIdentifiers, int expressionType,
    	ResourceScope scope)
    {
    	// The list is stored without a copy, and a null list is accepted here, in which case
    	// getReasonsUnusable reports the expression as invalid.
    	_exprList = theIdentifiers;
    	_scope = scope;
    	setExpressionType(expressionType);
    }
    /**
     *	Obtain an array of BusinessModelResources in the expression
     * 	by taking advantage of the parsed list.
     * 
     *  @param resourceClass one of the defined BusinessModelResource
     *                       classes, such as item or item folder.
     */
    public List getResources( Class resourceClass, int caching )
    {
    	// first verify the class
    	Class resClass = Utils.verifyResourceClass( resourceClass );
    	// Resources come from the parsed identifier list, not from the inherited resource list, so
    	// setResources has no effect on what this returns.
    	return ( _exprList.getResources( resClass, caching ) );
    }
    /**
     * Return a BusinessModel compatible text value for the visual text 
     * setting.
     * @see #setText(String)
     */
	public String getText() throws MetadataException
	{
		// Uses the combined business and physical scope with a null model, whatever scope this
		// expression was built with.
		return ( StringExpressionUtil.getInstance().getText( 
			this, ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE, null ) );
	}
	/*
     * Return a BusinessModel compatible text value for the visual text 
     * setting.
     * @see #setText(String)
	 */
	public String getText(
		ResourceScope scope, 
		BusinessModel businessModel) 
		throws MetadataException
	{
		// Lets the caller choose the scope and model used to render the text.
		return ( StringExpressionUtil.getInstance().getText( 
			this, scope, businessModel ) );
	}
    /**
     * Image the expression based off of the item names in the given map.
     * The keys in the map will be the original resources, and the values
     * will be the names to use in the image.
     *
     * @param replaceItemNames  The map used to replace original 
     *        items with the given names.
     * @see com.ralnoro.iquery.metadata.business.Item
     */
    public String getText( Map replaceItemNames ) 
        throws MetadataException
    {
        // Resources present as keys in the map are rendered with the mapped names instead of their
        // own.
        return( StringExpressionUtil.getInstance().getText(
            this, replaceItemNames ) );
    }
    /**
     * Setting the text is not supported for this expression.
     * @param newText  the BusinessModel formatted expression text.
     * @throws UnsupportedOperationException always.
     * @see #getText()
     */
    public void setText( String newText )
    {
    	// Always throws, because the text is derived from the identifiers rather than stored;
    	// setVisualText and setValueText are inherited and still write the unused field.
    	throw new UnsupportedOperationException( 
    		IQMetadataResourceBundle.getMessageString(
        		"ResourceAwareStringExpression.MethodNotSupported.fmt.txt",
    			new Object[]{ "setText()" } ) ); 
    }
    /**
     * This override of the isUsableInQuery() verifies that the expression 
     * resources is being tracked, since this is a requirement of any type
     * of resource aware string expression.
     */
    public boolean isUsableInQuery()
    {
        // Same check as the inherited method, spelled out here against this class's own reasons
        // list.
        return ( getReasonsUnusable().size() == 0 );
    }
    /**
     * Returns a list of reasons that this expression is invalid SQL.
     */
    public List getReasonsUnusable()
    {
        List reasons = new ArrayList();
        // A null or empty identifier list is the only condition this class reports as unusable.
        if ( (_exprList == null) || (_exprList.size() == 0) )
        {
			String msg = IQMetadataResourceBundle.
				getStringResource( "ResourceAwareExpression.InvalidExpr.txt" );

            // The numeric codes 2 and 16 are passed through to Reason unchanged.
            reasons.add( new Reason( 
                null, 2, 16, msg ) );
        }
        
        return ( reasons );
    }
    /**
     * Replace any items found in this expression with newItem.  
     * <p>If oldItem does not exist in this expression, then
     * the contents are unchanged.</p>
     * 
     * @param oldItem The old item that needs to be removed.
     * @param newItem The new resource that will be replaced.
     * @param bm The business model; not used by this implementation.
     * @see com.ralnoro.iquery.metadata.business.BusinessModelResource
     */
    public void replaceResource( 
    	BusinessModelResource oldItem, 
    	BusinessModelResource newItem,
    	BusinessModel bm )
    	throws MetadataException
    {
    	// The business model argument is ignored; only the parsed identifier list is updated, and
    	// the inherited resource list is left untouched.
    	_exprList.replaceResource( oldItem, newItem );
    }
	/**
	 * Replace any items found in this expression with newItem.  
	 * <p>If oldItem does not exist in this expression, then
	 * the contents are unchanged.</p>
	 * 
	 * @param oldItem The old item that needs to be removed.
	 * @param newItem The new resource that will be replaced.
	 * @see com.ralnoro.iquery.metadata.business.BusinessModelResource
	 */
	public void replaceResource( 
		BusinessModelResource oldItem, 
		BusinessModelResource newItem )
		throws MetadataException
	{
		// Same as the three-argument form, without a business model.
		_exprList.replaceResource( oldItem, newItem );
	}
	
	/**
	 * Provides all the identifiers parsed from the String. The identifiers,
	 * both named and anonymous, are broken out as a separate item within the
	 * <code>ExpressionIdentifierList</code>.
	 * @return a <code>List</code> of <code>ExpressionIdentitier</code>s.
	 */
	public List getExpressionIdentifiers()
	{
		// Returns the parsed list's identifiers; assumes _exprList is not null.
		return _exprList.getIdentifiers();
	}
	
	/**
	 * Returns the first class object representing the <code>Scope</code> of the
	 * resources in this <code>StringExpression</code>.
	 * @see com.ralnoro.iquery.metadata.expr.ResourceScope
	 */
	public ResourceScope getResourceScope()
	{
		// Null if the instance was built with a null scope.
		return _scope;
	}

	/**
	 * Compares this object against the specified object. The result is <code>
	 * true</code> if and only if the argument is not <code>null</code> and is 
	 * a <code>ResourceAwareStringExpression</code> having the same text,
	 * expression type, resource scope and <code>BusinessModel</code> as this 
	 * object.
	 * @param obj the object to compare this <code>ResourceAwareStringExpression</code> 
	 * 			against.
     * @return <code>true</code> if the objects are equal,
     *         <code>false</code> otherwise
     * @see com.ralnoro.iquery.metadata.business.BusinessModel
     * @see com.ralnoro.iquery.metadata.expr.ResourceScope
	 */
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if (obj == this)
		{
			equals = true;
		}
		else
		if (!(obj instanceof ResourceAwareStringExpression))
		{
			equals =  false;
		}
		else
		{
			// Scope is compared by identity, which works because ResourceScope instances exist
			// only as its three shared constants.
			equals = super.equals(obj) 
				&& (this.getResourceScope() == ((ResourceAwareStringExpression)obj).getResourceScope())
				&& (_businessModel == ((ResourceAwareStringExpression)obj )._businessModel);
		}
		return equals;
	}
	
	/**
	 * Returns a human readable text of this expression, containing the
	 * system names of the resources and the literal text between them.
	 *
	 * @see com.ralnoro.iquery.metadata.expr.parser.StringExpressionUtilImpl
	 */
	public String toString()
	{
		// toString cannot throw a checked exception, so a MetadataException from rendering is
		// wrapped in a RuntimeException.
		try
		{
			return StringExpressionUtil.getInstance().getReadableText( this );
		}
		catch (MetadataException e)
		{
			throw new RuntimeException( e );
		}
	}
	/**
	 * Indicate if this StringExpression contains any aggregate function.
	 * @return true if this StringExpression is an aggregate expression
	 */
	public boolean containsAggregateFunction( ServerProperties serverProps )
    throws MetadataException
    {
    	// cannot determine, so assume
    	// this is not an aggregate expression
    	if ( null == serverProps )
    	{
    		// With no server properties there is no way to recognise aggregate functions, so the
    		// answer defaults to false.
    		return ( false );
    	}
    	// first, ensure that there is a value text value,
    	// since this function cannot be done against the
    	// identifiers
    	StringExpressionUtil.getInstance().getText( this, _scope, _businessModel );
    	
    	// Passes the value text to the server properties to detect aggregate functions.
    	return ( serverProps.containsAggregateFunction( getValueText() ) );
    }
	/**
	 * Indicates whether the parsed identifier list represents a
	 * calculated item.
	 */
	public boolean isCalculatedItem()
	{
		// Delegates to the parsed list, unlike the base class, which always answers true.
		return ( _exprList.isCalculatedItem() );
	}
}
