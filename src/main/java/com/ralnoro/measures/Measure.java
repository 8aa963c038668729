package com.ralnoro.measures;

import com.ralnoro.PublicClonable;
import com.ralnoro.util.NumberUtil;
import com.ralnoro.util.Util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * The abstract base class of all Measure objects.  Allows the user to
 * perform fundamental operations on the measures, such as:
 *   Find out the magnitude
 *   Get the (original, non-converted) unit
 *   Get the unit's name (as opposed to abbreviation)
 *   Convert the measure to another magnitude in a different unit
 */
public abstract class Measure implements MeasureInterface, PublicClonable, Serializable
{
	static final long serialVersionUID = -6504648673403471770L;

    public static final String RB_KEY="Measure.";

    /**
     * The magnitude value of this measure.
     */
    protected double magnitude;

    /**
     * Class constructor.
     * 
     * @param magnitude A number conveying the magnitude of the measurement along a 
     * single dimension.
     * @param units The units of the dimension.
     */
    protected Measure(double magnitude, Object units)
    {
        // The unit is validated before the magnitude is stored, so a bad unit throws and leaves no
        // half-built object.
        initializeUnit(units);
        this.magnitude = magnitude;
    }

    /**
     * Class constructor.
     * 
     * @param text   A string containing a <code>double</code> and a unit. E.g., 
     * "10.25 sec".
     */
    protected Measure(String text)
    {
        setText(text);
    }

    /**
     * Get the magnitude number value for the measurement.
     */
    public double getMagnitude()
    {
        return magnitude;
    }

    /**
     * Get the value of the Measure in a different unit.
     * 
     * @param units the units to convert <code>magnitude</code> to.
     */
    abstract public double getMagnitude(Object units);

    /**
     * Get the original units.
     */
    abstract public Object getUnit();

    /**
     * Get the original units' name.
     */
    abstract public String getUnitName();

    /**
     * Initialize the object with specified units.
     * 
     * @param units Units of the dimension.
     */
    abstract protected void initializeUnit(Object units);

    /**
     * Formats the measure as a string, suitable for subsequent use in input to a variable.
     * 
     * @return the formatted measure value
     */
    public String toString()
    {
        return (new StringBuffer().append(NumberUtil.toString(getMagnitude())))
                .append(" ").append(getUnit()).toString();
    }

    /**
     * Clone this Measure.  Cloning is supported since it is part of the implementation
     * specification for this class.
     *
     * @see PublicClonable
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Should not get here
            return null;
        }
    }

    /**
     * This method performs a value compare.  Two measures are equal if they have
     * identical magnitudes and units.
     */
    public boolean equals(MeasureInterface obj)
    {
        // Magnitudes are compared with ==, so values in different units that describe the same
        // length are not equal. For example, 1 m is not equal to 100 cm.
        return( (obj.getMagnitude() == getMagnitude()) && Util.equal( obj.getUnit(), getUnit() ) );
    }

    /**
     * This method overrides 'equals' to perform a value compare.  Two measures are equal
     * if they have identical magnitudes and units.
     */
     public final boolean equals(Object obj)
     {
        if ( obj instanceof MeasureInterface )
            return equals( (MeasureInterface)obj );
        return false;   // Note: non-MeasureInterface objects cannot be equal
    }

    /**
     * Returns a hash code based on the value of the Measure object.
     */
    public int hashCode()
    {
        int rtnval = 0;
        // The magnitude is truncated to int, which keeps the hash consistent with equals because
        // equal magnitudes truncate alike.
        rtnval += (int)(getMagnitude());
        if ( getUnit() != null )
            rtnval += getUnit().hashCode();

        return rtnval;
    }

    /**
     * Set the magnitude and units for this Measure based on the input string.
     *
     * @param text   A string containing a <code>double</code> and a unit. E.g. "10.25 sec".
     */
    private void setText(String text)
    {
        try
        {
            text = text.trim();

            // The parse uses the default locale's NumberFormat, so the decimal separator depends
            // on the locale. For example, "10,25 cm" reads as 10.25 in a locale that uses a comma
            // and as 1025 in one that groups with commas.
            NumberFormat nf = NumberFormat.getInstance();
            // Use a ParsePosition so we can tell immediately if a number
            // is provided at all.
            ParsePosition pp = new ParsePosition(0);
            Number mag = nf.parse(text, pp);

            if ( (mag == null)                 // unparseable
            ||   (pp.getIndex() == 0)          // nothing parseable
            )                                  
            {
                throw new Exception(); // shunt to common error processing
            }

            double magValue = mag.doubleValue();                // extract just this below
            // Everything after the parsed number is taken as the unit, and surrounding spaces are
            // trimmed. For example, "10.25 cm" gives magnitude 10.25 and unit "cm".
            String u = text.substring( pp.getIndex() ).trim();  // assume any following text is the units

            initializeUnit(u);      // an invalid unit is reported as an invalid argument below

            magnitude = magValue;   // valid units and magnitude, set them. Note: integer magnitudes get double-ized.
        }
        // invalid magnitude or unit
        catch (Exception e)
        {
            throw new IllegalArgumentException( MessageFormat.format(
                RB.getStringResource(RB_KEY,"invalidArgument.ex.txt"), text) );
        }

    }
}
