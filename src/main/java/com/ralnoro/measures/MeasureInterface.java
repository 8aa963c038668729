package com.ralnoro.measures;

/**
 * The interface of all Measure objects.  Allows the user to
 * perform fundamental operations on the measures, such as:
 *   Find out the magnitude
 *   Get the (original, non-converted) unit
 *   Get the unit's name (as opposed to abbreviation)
 *   Convert the measure to another magnitude in a different unit
 */
public interface MeasureInterface
{

    /**
     * Get the magnitude number value for the measurement.
     */
    public double getMagnitude();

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

}
