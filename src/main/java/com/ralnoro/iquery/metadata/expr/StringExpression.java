package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Basic string based implementation of ExpressionInterface.
 */
public class StringExpression
    implements ExpressionInterface, BusinessModelResourceReferencer
{
    /*
     * The expression type.
     */
    private int _expressionType;

    /*
     * The resources referenced in this string expression.
     */
    private List resources;

    /*
     * The expression text.
     */
    private String _text;
    
    /**
     * PropertyChangeListener list.
     */
    private List listeners;
    
    /**
     * Create a blank string expression.
     */
    public StringExpression()
    {
        // Both lists start empty rather than null, so the loops and copies below never meet a null
        // list.
        listeners 	= new ArrayList();
        resources 	= new ArrayList();
    }
    /**
     * Get the expression text.
     */
    public String getText() 
    	throws MetadataException
    {
        return (_text);
    }
    /**
     * Get the visual text of the expression, which is identical to the source
     * text.  This is being provided as another method in ExpressionInterface.
     */
    public String getVisualText()
    {
    	String visualText = "";
    	try
    	{
    		// A MetadataException is swallowed and the empty string returned, so callers cannot
    		// tell a failure from empty text; a null text is also returned as null.
    		visualText = getText();
    	} 
    	catch (MetadataException e)
    	{
    		// do nothing, return blank string
    	}
        return (visualText);
    }
    /**
     * Set the visual text of the expression, which is identical to the 
     * source text.  This is being provided as another method in 
     * ExpressionInterface.
     */
    public void setVisualText( String newText )
    {
        // Visual, value and plain text all share one field, so setting any one of them changes all
        // three.
        _text = newText;
    }    
    /**
     * Get the value text of the expression, which is identical to the source 
     * text.  This is being provided as another method in ExpressionInterface.
     */
    public String getValueText()
    {
    	String valueText = "";
    	try
    	{
    		// Behaves the same as getVisualText: an exception is swallowed and the empty string
    		// returned.
    		valueText = getText();
    	} 
    	catch (MetadataException e)
    	{
    		// do nothing, return blank string
    	}
        return (valueText);
    }
    /**
     * Set the value text of the expression, which is identical to the 
     * source text.  This is being provided as another method in 
     * ExpressionInterface.
     */
    public void setValueText( String newText )
    {
        _text = newText;
    }    
    /*
     * Set the expression text (convenience routine - same as setValueText()).
     */
    public void setText( String newText )
    {
        _text = newText;
    }
    /**
     * Return the expression type.
     */
    public int getExpressionType()
    {
        return ( _expressionType );
    }
    /**
     * Set the expression type.
     * @param expressionType the expression type.
     */
    public void setExpressionType( int expressionType )
    {
        _expressionType = expressionType;
    }
    /**
     * Get resources, filtering with the given resourceClass.   For example,
     * if Item is passed in, only Item instances will be returned.   If
     * <code>null</code> is passed in, no matter what type of resource it is,
     * the resulting list will be returned.
     *
     * @param resourceClass one of the defined BusinessModelResource
     *        classes, such as <code>Item.class</code> or 
     *        <code>ItemFolder.class</code> to restrict the type of
     *        resources being returned.
     * @param howNested  Instructs most of the resource methods to obtain all
     *        the resources in a resource container being retrieved.   For
     *        example, if the resource is an item folder, and 
     *        <code>GET_NESTED_MAX<code> is passed in, then the 
     *        contents of all subfolders would be obtain as well.  Note that
     *        <code>GET_DIRECT</code> will only obtain immediate children.
     * @return the list of resources connected to the receiver.   The
     *         elements are <code>BusinessModelResource</code>s.
     */
    public List getResources( Class resourceClass, int howNested )
    {
        List filteredList = new ArrayList();
        
        // check the class for validity
        Class resClass = Utils.verifyResourceClass( resourceClass );
        
        // retrieve any resource from the list of resources that matches the
	// given resource class and nesting level.
        for ( Iterator iter = resources.iterator(); iter.hasNext(); )
        {
            // Each resource is filtered by class and expanded by nesting level inside the helper.
            Utils.addResource( 
            	filteredList, iter.next(), resClass, howNested );
        }

        // return the build list
        return ( filteredList );
    }
    /**
     * Set the resources referenced in this string expression.
     * @param newResources the resources referenced in the string expression.
     */
    public void setResources( List newResources )
    {
        // Copies the elements, so later changes to the caller's list do not affect this
        // expression; null clears all resources.
        resources.clear();

        if (newResources != null)
        {
            resources.addAll(newResources);
        }
    }    
    
    /**
     * If the old resource is being referenced in the expression, and
     * the resource that is being changed is different, then replace
     * it with the new one, replacing all old instances with the new
     * one.
     *
     * @param oldItem The old item that needs to be removed.
     * @param newItem The new resource that will be replaced.
     * @param bm  The business model holding the resources.
     * @see com.ralnoro.iquery.metadata.business.BusinessModelResource
     */
    public void replaceResource( 
        BusinessModelResource oldItem,
        BusinessModelResource newItem,
        BusinessModel bm ) throws MetadataException
    {
        // Every element is passed through the helper and stored back, so all occurrences of the
        // old item are handled in one pass.
        for ( int idx = 0; idx < resources.size(); idx++ )
        {
            // get the original resources
            BusinessModelResource origResource = 
                (BusinessModelResource)resources.get( idx );
            
            resources.set( idx,
                Utils.replaceResource( origResource, oldItem, newItem, bm ) );
        }
    }
    
    /**
     * Evaluate the use of this expression in a query relative to 
     * the ability to generate SQL.
     * <p>This implementation calls <code>getReasonsUnusable()</code>, so
     * it is usually not necessary to override this method.</p>
     * @return  true  When the expression can be used in a query.
     * @see getReasonsUnusable
     */
    public boolean isUsableInQuery()
    {
        // Any subclass that adds reasons automatically changes this result.
        return( getReasonsUnusable().size() == 0 );
    }
    
    /**
     * Get a list of reasons why the expression cannot be used in a query. If 
     * <code>isUsableInQuery()</code> returns <code>true</code> the list will
     * be empty.
     * <p>
     * <code>isUsableInQuery()</code> calls this method. Either can be 
     * overridden.
     * </p>
     * @return a <code>List</code> of <code>Reason</code>s.
     * @see com.ralnoro.iquery.metadata.business.Reason
     */
    public List getReasonsUnusable()
    {
        List reasons = new ArrayList();
       
        // None of these checks add a reason, so the base class always returns an empty list and is
        // always usable.
        if ( _text == null )
        {
            // no reason reported yet
        }

        if ( _text == null )
        {
            // no reason reported yet
        }

        if ( _expressionType == 0 )
        {
            // no reason reported yet
        }

        return ( reasons );
    }

    /**
     * Create a shallow clone of this object
     * @return the shallow clone
     */
    public Object clone() 
    	throws CloneNotSupportedException
    {
        // StringExpression does not implement Cloneable itself, so Object.clone() throws
        // CloneNotSupportedException unless a subclass does; any copy is shallow and shares the
        // listener and resource lists.
        return super.clone();
    }

    /**
     * Return a printable string for the instance.
     * @return a <code>String</code> describing the instance.
     */
    public String toString()
    {		
    	// The visual and value text both print the single _text field.
    	return(
            "StringExpression:" +
            "  visualText=" + _text + 
            ", valueText=" + _text + 
            ", expressionType=" + _expressionType +
            ", resourceList=" + Utils.toString( resources ) );
    }

    /**
     * PropertyChangeListener implementation.  This will catch events and 
     * propagate to all listeners.
     * @param changeEvent  The property change event.
     * @see com.ralnoro.iquery.metadata.business.Item
     */
    public void propertyChange( PropertyChangeEvent changeEvent )
    {
        // Any incoming change event is forwarded as a definition-changed event, without the old or
        // new value.
        Utils.fireChangeEvent(
            listeners, this, 
            EVENT_OBJECT_DEFINITION_CHANGED, null, null );
    }
    /**
     * Add a listener to this class, so other classes can capture events
     * that happen in a resource.
     *
     * @param listener The listener to add to the list of listeners for this
     *                 instance.
     */
    public void addListener( PropertyChangeListener listener ) 
    {
        Utils.addListener( listeners, listener );
    }
    /**
     * Remove the listener passed in from the list of listeners.
     *
     * @param listener The listener to remove from the list.
     */
    public void removeListener( PropertyChangeListener listener ) 
    {
        Utils.removeListener( listeners, listener );
    }
    /**
     *  Obtain a list of listeners for this object.  If there are none, 
     *  then return an empty list (not null).
     */
    public List getListeners()
    {
        // for safety, pass along a copy of the listener list
        List clonedList = new ArrayList( listeners );
        // Returns a copy, so callers can change their list without touching this object's
        // listeners.
        return ( clonedList );
    }
    /**
     * Compares this expression against an <code>ExpressionInterface</code> for equality.
     * Two expressions are considered equal if their expression types match as well
     * as their expression text.     
     * @param obj the object to compare this <code>ExpressionInterface</code> against.
     * @return <code>true</code> if the object matches, <code>false</code> otherwise
     * @see com.ralnoro.iquery.metadata.expr.ExpressionInterface
     */	
	public boolean equals( Object obj )
	{
		boolean equal;
		if ( obj == this)
		{
			equal = true;
		}
		else
		{
			try
			{
				// A null text is equal only to another null text.
				equal = ( (obj instanceof StringExpression ) && 
			    (((StringExpression)obj).getExpressionType() == this.getExpressionType()) && 
			    ((((StringExpression)obj).getText() == null) ? (this.getText() == null) :
			    (((StringExpression)obj).getText().equals( this.getText() ) ) ) );
			}
			catch ( MetadataException e )
			{
				// A failure to obtain either text counts as not equal.
				equal = false;
			}
		}
		return equal;
	}
	
	/**
	 * A hashcode value for this expression based on the underlying text.
	 * @return  A hashcode based on the text of this expression
	 * @see com.ralnoro.iquery.metadata.expr.ExpressionInterface
	 */
	public int hashCode()
	{
		int hashCode;
		try
		{
			// Hashes the text only, which is consistent with equals since equal objects have equal
			// text; a null text hashes to zero.
			String text = getText();
			hashCode = ( text == null ) ? 0 : text.hashCode();
		}
		catch ( MetadataException e )
		{
			// Falls back to the identity hash if the text cannot be read.
			hashCode = super.hashCode();
		}
		return hashCode;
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
    		return ( false );
    	}
    	return ( serverProps.containsAggregateFunction( getValueText() ) );
    }
	/**
	 * Currently all StringExpressions represent calculated item columns.
	 */
	public boolean isCalculatedItem()
	{
		// Subclasses such as ResourceAwareStringExpression override this.
		return ( true );
	}
}
