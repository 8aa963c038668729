package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.serverprop.ServerAttribute;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * <code>TimestampValueExpression</code> provides a specific implementation of
 * an expression holding a <code>Timestamp<code> object consisting of the
 * date, time and nanosecond values represented by the timestamp.
 * @see java.sql.Timestamp
 * @see com.ralnoro.iquery.metadata.expr.ExpressionInterface
 */
public class TimestampValueExpression extends AbstractTimeValueExpression 
{
    /**
     * Attribute name for the nanosecond-precision value in the <code>Timestamp
     * </code>.
     * @see java.sql.Timestamp
     * @see #read(Element)
     * @see #write(Element)
     */
    private static final String ATTR_NANOS="nanos";
    /**
     * Expression XML tag name for marshalling.
     */
    public static final String ELEMENT_TIMESTAMP_VALUE_EXPRESSION = 
        "TimestampValueExpression";

    /**
     * Returns a newly created <code>TimestampValueExpression</code> object. 
     * <em>This expression will be empty until the 
     * <code>setTimestampValue()</code> is called.</em>
     * @see #setTimestampValue(Timestamp)
     */
    public TimestampValueExpression()
    {
    }
    /**
     * Returns a <code>TimestampValueExpression</code> initialized with the given 
     * <code>Timestamp<code> value.
     * @see #getTimestampValue()
     */
    public TimestampValueExpression( Timestamp timestampValue ) 
    {
        // Passes the value through setTimestampValue; the Date constructor below calls setValue
        // directly instead.
        setTimestampValue( timestampValue );
    }
    /**
     * Returns a <code>TimestampValueExpression</code> initialized with the given 
     * <code>Date<code> value.
     * @see #getTimestampValue()
     */
    public TimestampValueExpression( Date timestampValue ) 
    {
        setValue( timestampValue );
    }
    /**
     * Returns the <code>Timestamp<code> value held by this expression.
     * @return a <code>Timestamp<code> object.
     * @see java.sql.Timestamp
     */
    public Timestamp getTimestampValue() 
    {
        // The cast assumes the stored value is a Timestamp, or null for an empty expression.
        return ( ( Timestamp ) getValue() );
    }
    /**
     * Sets the timestamp value.
     */
    public void setTimestampValue( Timestamp timestamp ) 
    {
        setValue( timestamp );
    }
    /**
     * Returns the date formatting object used to parse/format the 
     * timestamp information, set to GMT.
     */
    protected SimpleDateFormat getFormatter()
    {
        SimpleDateFormat sdf = ( SimpleDateFormat ) 
        	DateFormat.getDateTimeInstance();
        // The formatter is fixed to GMT; nanoseconds are carried separately by the nanos
        // attribute.
        sdf.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        return sdf;
    }
    /**
     * Returns the server attribute holding the query generation pattern
     * for timestamp values.
     * @see com.ralnoro.iquery.metadata.serverprop.ServerAttribute
     */
    protected ServerAttribute getQueryGenerationPatternAttribute()
    {
        return (ServerAttribute.TIMESTAMP_QUERY_GENERATION_PATTERN);
    }
    /**
     * Returns the <code>Timestamp<code> object based on the provided <code>long
     * </code> value.
     * @see java.sql.Timestamp
     */
    Date newCoreObject( long time )
    {
        // A Timestamp built from milliseconds has at most millisecond precision, so read()
        // restores the finer nanos afterwards.
        return( new Timestamp (time) );
    }
    /**
     * Returns the <code>Element</code> representing the 
     * <code>TimestampValueExpression</code>.
     * @param parent the root <code>Element</code>.
     * @see org.w3c.dom.Element
     */
    public Element write( Element parent)
		throws MetadataException
    {
        // The superclass writes the main value; the nanoseconds are then added as their own
        // attribute.
        Element node = super.write(  parent );
    	Timestamp timestamp = getTimestampValue();

    	// With no value, no nanos attribute is written.
    	if  ( timestamp != null )
    	{
    		// setIntAttr() for nanos
    	    DOMUtil.setIntAttr( node, ATTR_NANOS, timestamp.getNanos() );
		}

        return node;
    }
    /**
     * Reads the <code>Timestamp</code> information into the class.
     * @param node expects the <code>TimestampValueExpression</code> element.
     */
    public void read( Element node ) throws MetadataException
    {
        // get generation pattern and value from super class
        super.read( node );
        // Must run after super.read, which sets the value whose nanos are adjusted next.
        Timestamp timestamp = getTimestampValue();
        // only apply the nanos value when a timestamp was read
        // and the nanos attribute is present
        if ( timestamp != null ) 
        {
            // A missing attribute leaves the nanos as they were parsed, so older XML without nanos
            // still reads correctly.
            if ( DOMUtil.getAttr( node, ATTR_NANOS ) != null )
            {
                // The stored Timestamp is changed in place, so anyone holding it sees the new
                // nanos.
                timestamp.setNanos( DOMUtil.getIntAttr( node, ATTR_NANOS ) );
            }
        }
    }
    /**
     * Returns an <code>int</code> representing the expression type value for the
     * <code>TIMESTAMP<code> expression.
     * @see com.ralnoro.iquery.metadata.expr.ExpressionInterface
     */
    public int getExpressionType()
    {
        // Type code 6 marks a timestamp expression; time expressions use 5.
        return( 6 );
    }
    /** 
     * Returns the <code>Element</code> name to be used when writing this
     * expression.
     * @see org.w3c.dom.Element
     */
    protected String getWriteElementName()
    {
        return( ELEMENT_TIMESTAMP_VALUE_EXPRESSION );
    }
}
