package com.ralnoro.measures;

import com.ralnoro.text.Message;

/**
 * This class stores a distance value and provides convenience methods.
 */
public class BaseLength extends BaseDistance
{
    static final long serialVersionUID = 1322962397113020376L;

    /**
     * Class constructor.
     *
     * @param magnitude A number conveying the magnitude of the measurement along a single dimension.
     * @param units The units of the dimension.
     */
    public BaseLength(double magnitude, String units)
    {
        // The superclass has already set the unit before the sign is checked, so an invalid unit
        // is reported ahead of a negative magnitude.
        super(magnitude, units);
        if (magnitude < 0)
        {
            throw new IllegalArgumentException(Message.format(
                RB.getStringResource("Length.negativeMagnitude.ex.txt"), new Double(magnitude)));
        }
    }

    /**
     * Class constructor.
     *
     * @param text   A string containing a <code>double</code> and a unit. E.g. "10.25 cm".
     */
    public BaseLength(String text)
    {
        super(text);
        // After parsing, a negative parsed value is rejected, and zero is allowed.
        if (magnitude < 0)
        {
            throw new IllegalArgumentException(Message.format(
                RB.getStringResource("Length.negativeMagnitude.ex.txt"), new Double(magnitude)));
        }
    }
}
