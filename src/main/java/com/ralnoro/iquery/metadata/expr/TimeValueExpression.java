package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.serverprop.ServerAttribute;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Expression node holding a time value.
 */
public class TimeValueExpression extends AbstractTimeValueExpression
{
    /**
     * XML element name for marshalling.
     */
    public static final String ELEMENT_TIME_VALUE_EXPRESSION = 
        "TimeValueExpression";

    /**
     * Create a new, empty <code>TimeValueExpression</code> object.
     * @see #setTimeValue(Time timeValue)
     */
    public TimeValueExpression()
    {
    }
    /**
     * Create a new <code>TimeValueExpression</code> containing the given 
     * value.
     * @param timeValue the time value to be held by this expression.
     * @see java.sql.Time 
     */
    public TimeValueExpression( Time timeValue ) 
    {
        // Delegates to the inherited setValue, so getTimeValue() returns whatever object the
        // superclass stores.
        setTimeValue( timeValue );
    }
    /**
     * Create a new <code>TimeValueExpression</code> containing the given 
     * value.
     * @param timeValue the time value to be held by this expression.
     * @see java.sql.Time  
     */
    public TimeValueExpression( Date timeValue ) 
    {
        // The Date is stored as given; getTimeValue() casts the stored value to Time, so it throws
        // ClassCastException unless the superclass converts it.
        setValue( timeValue );
    }
    /**
     * Returns the <code>Time</code> value held by this expression.
     * @return a <code>Time</code> object.
     * @see java.sql.Time
     */
    public Time getTimeValue() 
    {
        // The cast assumes the stored value is a Time, or null for an empty expression.
        return ( ( Time ) getValue() );
    }
    /**
     * Set the time value held by this expression object.
     * @param time the <code>Time</code> value.
     * @see java.sql.Time
     */
    public void setTimeValue( Time time ) 
    {
        setValue( time );
    }
    /**
     * Returns a <code>SimpleDateFormat</code> for time values in GMT.
     * @return a <code>SimpleDateFormat</code> representing a 
     * <code>java.text.DateFormat</code> time formatter.
     * @see java.text.SimpleDateFormat
     * @see java.text.DateFormat
     */
    protected SimpleDateFormat getFormatter()
    {
        // The default-locale time instance is cast to SimpleDateFormat; the pattern follows the
        // locale, so formatted text can differ between locales.
        SimpleDateFormat sdf = ( SimpleDateFormat ) 
        	DateFormat.getTimeInstance();
        // GMT is fixed so that formatting and parsing do not shift the time by the local zone
        // offset.
        sdf.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        return sdf;
    }
    /**
     * Returns the query generation pattern attribute name.
     * @return returns <code>ServerAttribute.TIME_QUERY_GENERATION_PATTERN</code>
     */
    protected ServerAttribute getQueryGenerationPatternAttribute()
    {
        return (ServerAttribute.TIME_QUERY_GENERATION_PATTERN);
    }
    /**
     * Returns a <code>Time</code> object based on the provided <code>long</code>
     * information.
     * @param time long value used to create a new <code>Date</code> object
     * @see java.sql.Time
     */
    Date newCoreObject( long time )
    {
        // Wraps the milliseconds as a Time so that getTimeValue's cast succeeds.
        return( new Time (time) );
    }
    /**
     * Returns the <code>ExpressionInterface</code> type value for a 
     * <code>Time</code> expression.
     * @see com.ralnoro.iquery.metadata.expr.ExpressionInterface
     */
    public int getExpressionType()
    {
        // Type code 5 marks a time expression; timestamp expressions use 6.
        return( 5 );
    }
    protected String getWriteElementName()
    {
        return( ELEMENT_TIME_VALUE_EXPRESSION );
    }
}
