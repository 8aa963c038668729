/*
 * Stores a distance as a magnitude plus a unit chosen from a fixed table, and converts it to other
 * units. The constructors hand the unit to Measure, which calls initializeUnit. That calls
 * parseUnit, which searches dunits in mostCommonlyUsed order by short or long name and keeps the
 * matching index in unitIndex. getMagnitude resolves the target unit the same way and passes both
 * table entries to internalGetEquivalent. It scales the value into the base unit of the source
 * group (mm, meter, foot or AU), crosses to the target group, divides by the target factor, and
 * sends pixel units through the screen resolution.
 */
package com.ralnoro.measures;

import com.ralnoro.text.Message;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class stores a distance value and provides convenience methods.
 */
public class BaseDistance extends Measure
{
    /**
     * Prefix for this class's resource keys. Each unit's long name is looked up as RB_KEY plus the
     * short name plus ".txt", e.g. "Distance.cm.txt", and the console messages printed below use
     * the same prefix.
     */
    public static final String RB_KEY="Distance.";

    static final long serialVersionUID = 103288383102555192L;

    private static final double INCHES_PER_METER        = 39.370d;
    private static final double INCHES_PER_FOOT         = 12.000d;
    private static final double INCHES_PER_POINT        = 0.013837000138370002d;

    /**
     * MM_PER_METER is the cross-group factor used when a meter-group value must become
     * millimeters. The MM_PER_* values after it are the normf factors of the millimeter group in
     * dunits.
     */
    private static final double MM_PER_METER            = 1.0e03d;
    /**
     * Equals INCHES_PER_POINT times 25.40005 mm per inch (MM_PER_FOOT / 12), about 0.35146 mm per
     * point.
     */
    private static final double MM_PER_POINT            = 0.35146050643561094d;
    private static final double MM_PER_ANGSTROM         = 1.0e-07d;
    private static final double MM_PER_NM               = 1.0e-06d;
    private static final double MM_PER_UM               = 1.0e-03d;
    private static final double MM_PER_PICA             = 4.2175260772273315d;     // MM_PER_POINT * 12

    /**
     * METER_PER_MM turns a millimeter-group value into meters. METER_PER_CM through METER_PER_KM
     * are the meter-group normf factors, so 3 km normalizes to 3 × 1000 = 3000 m.
     */
    private static final double METER_PER_MM            = 1.0e-03d;
    private static final double METER_PER_CM            = 1.0e-02d;
    private static final double METER_PER_DM            = 1.0e-01d;
    private static final double METER_PER_DAM           = 1.0e+01d;
    private static final double METER_PER_HM            = 1.0e+02d;
    private static final double METER_PER_KM            = 1.0e+03d;

    /**
     * 1/12, about 0.08333. It serves as the normf of "in" and also turns 1/dpi inches into feet
     * per pixel.
     */
    private static final double FEET_PER_INCH           = 1.0d / INCHES_PER_FOOT;
    private static final double FEET_PER_YARD           = 3.000;
    private static final double FEET_PER_ROD            = 16.5d;
    private static final double FEET_PER_FURLONG        = 660.0d;
    /**
     * 3 × 1760 = 5280 feet per mile.
     */
    private static final double FEET_PER_MILE           = FEET_PER_YARD * 1760.0d;
    private static final double FEET_PER_NMILE          = 6076.11549d;
    /**
     * 16.5 × 960 = 15840 feet per league.
     */
    private static final double FEET_PER_LEAGUE         = FEET_PER_ROD * 960.0d;
    private static final double FEET_PER_LINK           = 0.66d;
    private static final double FEET_PER_CHAIN          = 66.0d;
    private static final double MILES_PER_AU            = 92900000.0d;
    private static final double AU_PER_PARSEC           = 206265.0d;
    /**
     * Follows from 39.37 inches per meter: 39.37 / 12 = 3.2808333. METER_PER_FOOT on the next line
     * is its reciprocal, 0.3048006.
     */
    private static final double FEET_PER_METER        = 3.2808333333333333d;
    private static final double METER_PER_FOOT        = 0.30480060960121924d;
    /**
     * FEET_PER_MM is FEET_PER_METER / 1000, and MM_PER_FOOT is its reciprocal, 304.8006 mm.
     */
    private static final double FEET_PER_MM             = 0.0032808333333333335d;
    private static final double MM_PER_FOOT             = 304.80060960121926d;
    /**
     * 92,900,000 miles × 5280 ft = 4.90512e11 ft. METER_PER_AU is this times METER_PER_FOOT, and
     * MM_PER_AU is that times 1000.
     */
    private static final double FEET_PER_AU             = 4.90512E11d;
    private static final double METER_PER_AU            = 1.4950835661671326E11d;
    private static final double MM_PER_AU               = 1.4950835661671325E14d;
    private static final double MILES_PER_FOOT          = 0.0001893939393939394d;
    private static final double MILES_PER_METER         = 0.0006213699494949494d;
    /**
     * Reciprocals of FEET_PER_AU, METER_PER_AU and MM_PER_AU, used when the target unit is in the
     * AU group.
     */
    private static final double AU_PER_FOOT             = 2.0386861075773886e-12d;
    private static final double AU_PER_METER            = 6.688589337943481e-12d;
    private static final double AU_PER_MM               = 6.688589337943481e-15d;

                                                        // For pixel calculations, this dpi value is used
                                                        // when the graphics environment is headless.
    private static final double DEFAULT_DPI = 96.0;

    /**
     * Each id equals its entry's index in dunits. parseUnit returns the id and every caller
     * indexes dunits with it, so ids must stay contiguous from 0 and in table order.
     */
    private static final int UM_ANGSTROM        =  0;
    private static final int UM_NANOMETER       =  1;
    private static final int UM_MICROMETER      =  2;
    private static final int UM_MILLIMETER      =  3;
    private static final int UM_POINT           =  4;
    private static final int UM_PICA            =  5;

    /**
     * Marks the last id normalized to millimeters (ids 0–5), so it shares its value with UM_PICA.
     * internalGetEquivalent tests groups with <=, so this bound must move if a unit is added to
     * the group.
     */
    private static final int UM_MILLIMETERS     =  5;
    private static final int UM_CENTIMETER      =  6;
    private static final int UM_DECIMETER       =  7;
    private static final int UM_METER           =  8;
    private static final int UM_DEKAMETER       =  9;
    private static final int UM_HECTOMETER      = 10;
    private static final int UM_KILOMETER       = 11;
    /**
     * Marks the last id normalized to meters (ids 6–11).
     */
    private static final int UM_METERS          = 11;

    private static final int UM_INCH            = 12;
    private static final int UM_F00T            = 13;
    private static final int UM_YARD            = 14;
    private static final int UM_ROD             = 15;
    private static final int UM_FUR             = 16;
    private static final int UM_MILE            = 17;
    private static final int UM_NAUTICAL_MILE   = 18;
    private static final int UM_LEAGUE          = 19;
    private static final int UM_LINK            = 20;
    private static final int UM_CHAIN           = 21;
    /**
     * Marks the last id normalized to feet (ids 12–21).
     */
    private static final int UM_FEET            = 21;

    private static final int UM_ASTRONOMICAL_UNIT = 22;
    private static final int UM_PARSEC          = 23;
    /**
     * Marks the last id normalized to AU (ids 22–23).
     */
    private static final int UM_AUS             = 23;
    /**
     * End of the fixed physical units. getUnitType, makeUnitsMap and makeUnitsJavaList treat ids
     * 0–23 as FIXED_UNITS.
     */
    private static final int FIXED              = 23;

    private static final int UM_L_SPACE         = 24;
    private static final int UM_M_SPACE         = 25;
    private static final int UM_N_SPACE         = 26;
    private static final int UM_X_HEIGHT        = 27;
    private static final int UM_FIGURE_WIDTH    = 28;
    private static final int UM_SPACE           = 29;
    private static final int UM_CHARACTER_CELL  = 30;
    private static final int UM_HT              = 31;
    private static final int UM_DP              = 32;
    private static final int UM_LN              = 33;
    /**
     * Font-relative units occupy ids 24–33 and have normf 0 in dunits.
     */
    private static final int FONT               = 33;

    private static final int UM_X_PIXEL         = 34;
    private static final int UM_Y_PIXEL         = 35;
    /**
     * Device units are ids 34–35, the x and y pixel entries.
     */
    private static final int DEVICE             = 35;

    /**
     * Bit flags returned by getUnitType and accepted as a mask by makeUnitsMap and
     * makeUnitsJavaList. They can be ORed, e.g. FIXED_UNITS | DEVICE_UNITS = 0x0009.
     */
    public static int FIXED_UNITS  = 0x0001;
    public static int FONT_UNITS   = 0x0002;
    public static int DEVICE_UNITS = 0x0008;

    /**
     * normf is the factor to the group's base unit: mm per unit, meters per unit, feet per unit or
     * AU per unit. Font units carry 0 and pixels carry 1 (a plain pixel count). Long names are
     * read from the resource bundle when the class initializes.
     */
    private static final UnitInfo dunits[] =
    {
        new UnitInfo("A",                 UM_ANGSTROM,       MM_PER_ANGSTROM,     RB.getStringResource(RB_KEY, "A.txt")),
        new UnitInfo("nm",                UM_NANOMETER,      MM_PER_NM,           RB.getStringResource(RB_KEY, "nm.txt")),
        new UnitInfo("um",                UM_MICROMETER,     MM_PER_UM,           RB.getStringResource(RB_KEY, "um.txt")),
        new UnitInfo("mm",                UM_MILLIMETER,     1.0d,                RB.getStringResource(RB_KEY, "mm.txt")),
        new UnitInfo("pt",                UM_POINT,          MM_PER_POINT,        RB.getStringResource(RB_KEY, "pt.txt")),
        new UnitInfo("pica",              UM_PICA,           MM_PER_PICA,         RB.getStringResource(RB_KEY, "pica.txt")),
        new UnitInfo("cm",                UM_CENTIMETER,     METER_PER_CM,        RB.getStringResource(RB_KEY, "cm.txt")),
        new UnitInfo("dm",                UM_DECIMETER,      METER_PER_DM,        RB.getStringResource(RB_KEY, "dm.txt")),
        new UnitInfo("m",                 UM_METER,          1.0d,        RB.getStringResource(RB_KEY, "m.txt")),
        new UnitInfo("dam",               UM_DEKAMETER,      METER_PER_DAM,       RB.getStringResource(RB_KEY, "dam.txt")),
        new UnitInfo("hm",                UM_HECTOMETER,     METER_PER_HM,        RB.getStringResource(RB_KEY, "hm.txt")),
        new UnitInfo("km",                UM_KILOMETER,      METER_PER_KM,        RB.getStringResource(RB_KEY, "km.txt")),
        new UnitInfo("in",                UM_INCH,           FEET_PER_INCH,       RB.getStringResource(RB_KEY, "in.txt")),
        new UnitInfo("ft",                UM_F00T,           1.0d,                RB.getStringResource(RB_KEY, "ft.txt")),
        new UnitInfo("yd",                UM_YARD,           FEET_PER_YARD,       RB.getStringResource(RB_KEY, "yd.txt")),
        new UnitInfo("rod",               UM_ROD,            FEET_PER_ROD,        RB.getStringResource(RB_KEY, "rod.txt")),
        new UnitInfo("fur",               UM_FUR,            FEET_PER_FURLONG,    RB.getStringResource(RB_KEY, "fur.txt")),
        new UnitInfo("mi",                UM_MILE,           FEET_PER_MILE,       RB.getStringResource(RB_KEY, "mi.txt")),
        new UnitInfo("nmi",               UM_NAUTICAL_MILE,  FEET_PER_NMILE,      RB.getStringResource(RB_KEY, "nmi.txt")),
        new UnitInfo("lg",                UM_LEAGUE,         FEET_PER_LEAGUE,     RB.getStringResource(RB_KEY, "lg.txt")),
        new UnitInfo("li",                UM_LINK,           FEET_PER_LINK,       RB.getStringResource(RB_KEY, "li.txt")),
        new UnitInfo("ch",                UM_CHAIN,          FEET_PER_CHAIN,      RB.getStringResource(RB_KEY, "ch.txt")),
        new UnitInfo("au",                UM_ASTRONOMICAL_UNIT, 1.0d,             RB.getStringResource(RB_KEY, "au.txt")),
        new UnitInfo("pc",                UM_PARSEC,         AU_PER_PARSEC,       RB.getStringResource(RB_KEY, "pc.txt")),
        new UnitInfo("el",                UM_L_SPACE,        0.0d,                RB.getStringResource(RB_KEY, "el.txt")),
        new UnitInfo("em",                UM_M_SPACE,        0.0d,                RB.getStringResource(RB_KEY, "em.txt")),
        new UnitInfo("en",                UM_N_SPACE,        0.0d,                RB.getStringResource(RB_KEY, "en.txt")),
        new UnitInfo("ex",                UM_X_HEIGHT,       0.0d,                RB.getStringResource(RB_KEY, "ex.txt")),
        new UnitInfo("fg",                UM_FIGURE_WIDTH,   0.0d,                RB.getStringResource(RB_KEY, "fg.txt")),
        new UnitInfo("sp",                UM_SPACE,          0.0d,                RB.getStringResource(RB_KEY, "sp.txt")),
        new UnitInfo("cc",                UM_CHARACTER_CELL, 0.0d,                RB.getStringResource(RB_KEY, "cc.txt")),
        new UnitInfo("ht",                UM_HT,             0.0d,                RB.getStringResource(RB_KEY, "ht.txt")),
        new UnitInfo("dp",                UM_DP,             0.0d,                RB.getStringResource(RB_KEY, "dp.txt")),
        new UnitInfo("ln",                UM_LN,             0.0d,                RB.getStringResource(RB_KEY, "ln.txt")),
        new UnitInfo("px",                UM_X_PIXEL,        1.0d,                RB.getStringResource(RB_KEY, "px.txt")),
        new UnitInfo("py",                UM_Y_PIXEL,        1.0d,                RB.getStringResource(RB_KEY, "py.txt")),

    };

    // Order in which the units are searched by parseUnit; it covers every entry of dunits.
    private static int[] mostCommonlyUsed =
    {
        UM_MILLIMETER, UM_CENTIMETER, UM_METER, UM_INCH, UM_F00T, UM_X_PIXEL, UM_Y_PIXEL, UM_M_SPACE, UM_N_SPACE, UM_POINT, UM_PICA, UM_SPACE,
        UM_L_SPACE, UM_CHARACTER_CELL,
        UM_HT, UM_LN,
        UM_FIGURE_WIDTH, UM_DP, UM_X_HEIGHT,
        UM_KILOMETER, UM_DECIMETER,UM_MICROMETER, UM_MILE, UM_YARD,
        UM_ASTRONOMICAL_UNIT,  UM_PARSEC, UM_NAUTICAL_MILE, UM_DEKAMETER, UM_HECTOMETER,
        UM_ANGSTROM, UM_NANOMETER, UM_LEAGUE, UM_LINK, UM_CHAIN, UM_ROD, UM_FUR,
    };

    /**
     * Index into dunits of this distance's own unit, set by initializeUnit while Measure's
     * constructor runs. It has no initializer on purpose: field initializers run after super()
     * returns and would overwrite the value.
     */
    protected int unitIndex;

    /**
     * Class constructor.
     *
     * @param magnitude A number conveying the magnitude of the measurement along a single dimension.
     * @param units The units of the dimension.
     */
    public BaseDistance(double magnitude, String units)
    {
        // Measure calls initializeUnit before storing the magnitude, so an unknown unit throws
        // IllegalArgumentException and no object is built.
        super(magnitude, units);
    }

    /**
     * Class constructor.
     *
     * @param text   A string containing a <code>double</code> and a unit. E.g. "10.25 cm".
     */
    public BaseDistance(String text)
    {
        // Measure parses the leading number with the default-locale NumberFormat, then resolves
        // the remaining trimmed text as the unit.
        super(text);
    }

    /**
     * Get the value of the Measure in a different unit.
     * Same as getMagnitude, but takes a String specifying the unit type to be converted to.
     * If the BaseDistance was constructed with font units or device units, a system-dependent
     * calculation result will be returned. Thus for portability, see
     * {@link #getMagnitude(Object unit, java.awt.Font font)}.
     */
    public double getMagnitude(Object unit)
    {
        // The target may be a short name such as "cm" or a localized long name. An unmatched
        // target yields -1 and an exception that quotes it.
        int toUnits = parseUnit(unit);

        if (toUnits == -1)
        {
            throw new IllegalArgumentException(Message.format(
                RB.getStringResource("invalidUnit.ex.txt"), unit));
        }

        // Example: 2.5 in to "cm" is 2.5 × FEET_PER_INCH = 0.2083 ft, times METER_PER_FOOT =
        // 0.0635 m, divided by 0.01 = 6.35 cm.
        return internalGetEquivalent(dunits[unitIndex], dunits[toUnits], magnitude, null);
    }

    /**
     * Get the value of the Measure in a different unit.
     * 
     * If the BaseDistance was constructed with font units or device units, a system-dependent
     * calculation result will be returned.
     * 
     * @param unit     the unit to convert <code>magnitude</code> to.
     */

    public double getMagnitude(Object unit, Font font)
    {
        // Resolves and rejects the target exactly as the one-argument form does, so an unknown
        // target throws before anything is printed.
        int toUnits = parseUnit(unit);

        if (toUnits == -1)
        {
            throw new IllegalArgumentException(Message.format(
                    RB.getStringResource("invalidUnit.ex.txt"), unit));
        }

        System.out.println(RB.getStringResource(RB_KEY, "methodNotImplemented"));
        return internalGetEquivalent(dunits[unitIndex], dunits[toUnits], magnitude, font);
    }

    /*
     * Return the unit as an Object
    */
    public Object getUnit()
    {
        // Returns the short name, e.g. "cm", which toString appends after the number and which
        // parseUnit accepts back.
        return (Object) dunits[unitIndex].name;
    }

    /*
     * Return the unit as a String
    */
    public String getUnitName()
    {
        // Returns the localized long name from the resource bundle rather than the short name.
        return dunits[unitIndex].longName;
    }

    public int getUnitType()
    {
        // Classifies by id range: 0–23 give FIXED_UNITS, 24–33 give FONT_UNITS and 34–35 give
        // DEVICE_UNITS. For example, "em" (id 25) is FONT_UNITS.
        if (dunits[unitIndex].id <= FIXED)
        {
            return FIXED_UNITS;
        }
        else if (dunits[unitIndex].id <= FONT)
        {
            return FONT_UNITS;
        }
        else
        {
            return DEVICE_UNITS;
        }
    }

    /**
     * Initialize the object with specified units.
     *
     * @param units Units of the dimension.
     */
    protected void initializeUnit(Object units)
    {
        // Also reached through the text constructor. There Measure catches this exception and
        // rethrows one that quotes the whole input text.
        unitIndex = parseUnit(units);
        if (unitIndex == -1)
        {
            throw new IllegalArgumentException( Message.format(
                    RB.getStringResource("invalidUnit.ex.txt"), units)
           );
        }
    }

    /**
     * Is the specified unit valid?
     *
     * @param units The unit to work on.
     *
     * @return <code>true</code> if the unit is valid, otherwise, <code>false</code>.
     */
    public boolean validateUnit(String units)
    {
        // null or an unknown name makes parseUnit return -1, so the result is false.
        return (parseUnit(units) != -1);
    }

    /**
     * Given a unit name, return the unit's index in dunits.
     */
    private int parseUnit(Object units)
    {
        int unitNumber;

        // try the most common first
        for (int i = 0;  i < dunits.length; ++i)
        {
            // The loop bound is dunits.length but the index goes into mostCommonlyUsed, so both
            // arrays must keep the same length, 36 entries each.
            unitNumber = mostCommonlyUsed[i];   // true unit number, index into dunits

            String l = dunits[unitNumber].name;
            // == matches the very String instance handed out by getUnit, and equals matches any
            // other equal string. null or a non-String argument never matches. When two entries
            // share a name, the one earlier in search order wins.
            if (l == units || l.equals(units))
            {
                return unitNumber;
            }

            l = dunits[unitNumber].longName;
            if (l == units || l.equals(units))
            {
                return unitNumber;
            }
        }
        // Callers treat -1 as an unknown unit and throw.
        return -1;      // unmatched unit
    }

    private double internalGetEquivalent(UnitInfo from, UnitInfo to, double magnitude, Font font)
    {
        // Identical units return the magnitude untouched, so "px" to "px" never consults the
        // toolkit.
        if (to.name.equals(from.name))
        {
            return magnitude;
        }

        // Normalizes into the source group's base unit, e.g. 3 km × 1000 = 3000 m or 2 yd × 3 = 6
        // ft.
        double rtnval = magnitude * from.normf;      // magnitude in mm, meters, feet or AU

        // The outer chain picks the target group by id range and the inner chain picks the source
        // group. Each branch multiplies by one cross-group factor, then divides by to.normf.
        if (to.id <= UM_MILLIMETERS)
        {
            if (from.id <= UM_MILLIMETERS)
            {
                rtnval = rtnval / to.normf;
            }
            else if (from.id <= UM_METERS)
            {
                // Example: 0.5 m becomes 0.5 × 1000 = 500 mm; with "um" as the target, 500 / 0.001
                // gives 500000.
                rtnval = (rtnval * MM_PER_METER) / to.normf;
            }
            else if (from.id <= UM_FEET)
            {
                rtnval = (rtnval * MM_PER_FOOT)/to.normf;
            }
            else if (from.id <= UM_AUS)
            {
                rtnval = ( rtnval * MM_PER_AU )/to.normf;
            }
            else if (from.id <= FONT)
            {
                System.out.println(RB.getStringResource(RB_KEY, "fontUnitConversionNotImplemented.txt"));
            }
            else
            {
                // Source is a pixel unit, so rtnval is a pixel count that needs a resolution.
                Toolkit tk = Toolkit.getDefaultToolkit();

                if(tk == null)
                {
                    System.out.println(RB.getStringResource(RB_KEY, "toolkitIsNull.txt"));
                    // With no toolkit the magnitude comes back unconverted.
                    return magnitude;
                }

                double dpi = DEFAULT_DPI;
                // Toolkit.getScreenResolution throws HeadlessException when GraphicsEnvironment is
                // headless, so headless runs keep DEFAULT_DPI.
                if ( !GraphicsEnvironment.isHeadless() )
                {
                    dpi = (double)tk.getScreenResolution();
                }

                // At 96 dpi this is 1/96 in = 0.000868 ft per pixel, so 96 px becomes 1/12 ft ×
                // 304.8 = 25.4 mm.
                double feetPerPixel = (1.0d/dpi)*FEET_PER_INCH;
                rtnval = (rtnval * feetPerPixel * MM_PER_FOOT) / to.normf;
            }
        }
        else if (to.id <= UM_METERS)
        {
            if (from.id <= UM_MILLIMETERS)
            {
                // Example: 1500 mm × 0.001 = 1.5 m, divided by 1 for "m".
                rtnval = (rtnval * METER_PER_MM) / to.normf;
            }
            else if (from.id <= UM_METERS)
            {
                rtnval = rtnval / to.normf;
            }
            else if (from.id <= UM_FEET)
            {
                rtnval = ( rtnval * METER_PER_FOOT )/to.normf;
            }
            else if (from.id <= UM_AUS)
            {
                rtnval = ( rtnval * METER_PER_AU )/to.normf;
            }
            else if (from.id <= FONT)
            {
                System.out.println(RB.getStringResource(RB_KEY, "fontUnitConversionNotImplemented.txt"));
            }
            else
            {
                Toolkit tk = Toolkit.getDefaultToolkit();

                if(tk == null)
                {
                    System.out.println(RB.getStringResource(RB_KEY, "toolkitIsNull.txt"));
                    return magnitude;
                }

                double dpi = DEFAULT_DPI;
                if ( !GraphicsEnvironment.isHeadless() )
                {
                    dpi = (double)tk.getScreenResolution();
                }

                double feetPerPixel = (1.0d/dpi)*FEET_PER_INCH;
                rtnval = (rtnval * feetPerPixel * METER_PER_FOOT) / to.normf;
            }
        }
        else if (to.id <= UM_FEET)
        {
            if (from.id <= UM_MILLIMETERS)
            {
                // Example: 1000 mm × 0.0032808 = 3.2808 ft, divided by FEET_PER_YARD (3) gives
                // 1.0936 yd.
                rtnval = (rtnval * FEET_PER_MM) / to.normf;
            }
            else if (from.id <= UM_METERS)
            {
                rtnval = (rtnval * FEET_PER_METER) / to.normf;
            }
            else if (from.id <= UM_FEET)
            {
                rtnval = rtnval / to.normf;
            }
            else if (from.id <= UM_AUS)
            {
                // Example: 1 pc normalizes to 206265 AU, then × 4.90512e11 gives about 1.0118e17
                // ft.
                rtnval = ( rtnval * FEET_PER_AU )/to.normf;
            }
            else if (from.id <= FONT)
            {
                System.out.println(RB.getStringResource(RB_KEY, "fontUnitConversionNotImplemented.txt"));
            }
            else
            {
                Toolkit tk = Toolkit.getDefaultToolkit();

                if(tk == null)
                {
                    System.out.println(RB.getStringResource(RB_KEY, "toolkitIsNull.txt"));
                    return magnitude;
                }

                double dpi = DEFAULT_DPI;
                if ( !GraphicsEnvironment.isHeadless() )
                {
                    dpi = (double)tk.getScreenResolution();
                }

                double feetPerPixel = (1.0d/dpi)*FEET_PER_INCH;
                rtnval = (rtnval * feetPerPixel) / to.normf;
            }
        }
        else if (to.id <= UM_AUS)
        {
            if (from.id <= UM_MILLIMETERS)
            {
                // Example: 1.4950836e14 mm × AU_PER_MM gives 1 AU.
                rtnval = (rtnval * AU_PER_MM) / to.normf;
            }
            else if (from.id <= UM_METERS)
            {
                rtnval = (rtnval * AU_PER_METER) / to.normf;
            }
            else if (from.id <= UM_FEET)
            {
                rtnval = (rtnval * AU_PER_FOOT) / to.normf;
            }
            else if (from.id <= UM_AUS)
            {
                rtnval = rtnval / to.normf;
            }
            else if (from.id <= FONT)
            {
                System.out.println(RB.getStringResource(RB_KEY, "fontUnitConversionNotImplemented.txt"));
            }
            else
            {
                Toolkit tk = Toolkit.getDefaultToolkit();

                if(tk == null)
                {
                    System.out.println(RB.getStringResource(RB_KEY, "toolkitIsNull.txt"));
                    return magnitude;
                }

                double dpi = DEFAULT_DPI;
                if ( !GraphicsEnvironment.isHeadless() )
                {
                    dpi = (double)tk.getScreenResolution();
                }

                double feetPerPixel = (1.0d/dpi)*FEET_PER_INCH;
                rtnval = (rtnval * feetPerPixel * AU_PER_FOOT) / to.normf;
            }

        }
        else if (to.id <= FONT)
        {
            System.out.println(RB.getStringResource(RB_KEY, "fontUnitConversionNotImplemented.txt"));
        }
        else
        {
            // Target is a pixel unit. The resolution is looked up once and shared by both pixel
            // branches below.
            Toolkit tk = Toolkit.getDefaultToolkit();

            if(tk == null)
            {
                System.out.println(RB.getStringResource(RB_KEY, "toolkitIsNull.txt"));
                return magnitude;
            }

            double dpi = DEFAULT_DPI;
            if ( !GraphicsEnvironment.isHeadless() )
            {
                dpi = (double)tk.getScreenResolution();
            }

            // x and y pixels use the same resolution and math. The distinction only matters for
            // the same-name shortcut above.
            if (to.id == UM_X_PIXEL)  // to pixels
            {
                if (from.id <= UM_MILLIMETERS)
                {
                    // 25.4 mm × (96 × 12 × 0.0032808) = 25.4 × 3.7795, about 96 px at 96 dpi.
                    rtnval = (rtnval * (dpi*INCHES_PER_FOOT * FEET_PER_MM)) / to.normf;
                }
                else if (from.id <= UM_METERS)
                {
                    rtnval = (rtnval * (dpi*INCHES_PER_FOOT * FEET_PER_METER)) / to.normf;
                }
                else if (from.id <= UM_FEET)
                {
                    rtnval = (rtnval * (dpi*INCHES_PER_FOOT)) / to.normf;
                }
                else if (from.id <= UM_AUS)
                {
                    rtnval = ( rtnval * (dpi*INCHES_PER_FOOT * FEET_PER_AU) )/to.normf;
                }
                else if (from.id <= FONT)
                {
                    System.out.println(RB.getStringResource(RB_KEY, "fontUnitConversionNotImplemented.txt"));
                }
                else if (from.id == UM_X_PIXEL)
                {
                    rtnval = rtnval / to.normf;
                }
                else // other device units
                    rtnval = (rtnval / to.normf);
            }
            else if (to.id == UM_Y_PIXEL)  // to pixels
            {
                if (from.id <= UM_MILLIMETERS)
                {
                    rtnval = (rtnval * (dpi*INCHES_PER_FOOT * FEET_PER_MM)) / to.normf;
                }
                else if (from.id <= UM_METERS)
                {
                    rtnval = (rtnval * (dpi*INCHES_PER_FOOT * FEET_PER_METER)) / to.normf;
                }
                else if (from.id <= UM_FEET)
                {
                    rtnval = (rtnval * (dpi*INCHES_PER_FOOT)) / to.normf;
                }
                else if (from.id <= UM_AUS)
                {
                    rtnval = ( rtnval * (dpi*INCHES_PER_FOOT * FEET_PER_AU) )/to.normf;
                }
                else if (from.id <= FONT)
                {
                    System.out.println(RB.getStringResource(RB_KEY, "fontUnitConversionNotImplemented.txt"));
                }
                else if (from.id == UM_Y_PIXEL)
                {
                    rtnval = rtnval / to.normf;
                }
                else // other device units
                    rtnval = (rtnval / to.normf);
            }
        }
        // Every branch leaves its result in rtnval, apart from the early returns for same-name
        // units and a missing toolkit.
        return rtnval;
    }



    /**
     * Construct the unit machinery.
     * 
     * @param unitType a combination of <code>FIXED_UNITS</code>, <code>FONT_UNITS</code>
     * and <code>DEVICE_UNITS</code>
     * @return a <code>Map</code> containing scaling values for the units
     * specified by <code>unitType</code>
     */
    public static Map makeUnitsMap(int unitType)
    {
        // Keys are unit long names and values are meters per unit. A later entry with the same
        // long name would replace an earlier one.
        Map rtnval = new HashMap();

        // set up for conversion calculations
        double magnitude = 1;
        // One meter is the reference, so 1 / (1 m expressed in the unit) gives meters per unit.
        String units = "m";
        BaseDistance p = new BaseDistance(magnitude, units);

        UnitInfo unit;
        int unitsLen = dunits.length;

        if ((unitType & FIXED_UNITS) != 0)
        {

            // Index ranges follow the group bounds; the length test guards against a table shorter
            // than the bound.
            for (int i = 0;  (i <= FIXED && i < unitsLen); ++i)
            {
                unit = dunits[i];
                double bmag = (double)p.getMagnitude(unit.name);
                // Example: "cm" gives bmag = 100, so the stored value is 0.01; "ft" gives 3.2808,
                // so the stored value is 0.3048.
                rtnval.put(unit.longName, new Double(1.0/bmag));
            }
        }
        
        if ((unitType & FONT_UNITS) != 0)
        {
            for (int i = (FIXED+1);  (i <= FONT && i < unitsLen); ++i)
            {
                unit = dunits[i];
                double bmag = (double)p.getMagnitude(unit.name);
                rtnval.put(unit.longName, new Double(1.0/bmag));
            }
        }
        
        if ((unitType & DEVICE_UNITS) != 0)
        {
            for (int i = (FONT+1);  (i <= DEVICE && i < unitsLen); ++i)
            {
                unit = dunits[i];
                // Reads the screen resolution. At 96 dpi, 1 m is about 3779.5 px, so a pixel maps
                // to about 0.000264587 m.
                double bmag = (double)p.getMagnitude(unit.name);
                rtnval.put(unit.longName, new Double(1.0/bmag));
            }
        }
    
        return rtnval;
    }

    /**
     * Construct the unit machinery
     * 
     * @param unitType a combination of <code>FIXED_UNITS</code>, <code>FONT_UNITS</code>
     * and <code>DEVICE_UNITS</code>
     * @return a <code>List</code> containing the long names of the units
     * specified by <code>unitType</code>
     */
    public static List makeUnitsJavaList(int unitType)
    {
        // Long names are added in dunits order: the fixed group first, then font, then device,
        // whatever order the flags are combined in. A mask with none of the three bits gives an
        // empty list.
        List rtnval = new ArrayList();

        UnitInfo unit;
        int unitsLen = dunits.length;

        if ((unitType & FIXED_UNITS) != 0)
        {

            // Uses the same ranges as makeUnitsMap, so list entries line up with that map's keys.
            for (int i = 0;  (i <= FIXED && i < unitsLen); ++i)
            {
                unit = dunits[i];
                rtnval.add(unit.longName);
            }
        }
        
        if ((unitType & FONT_UNITS) != 0)
        {
            for (int i = (FIXED+1);  (i <= FONT && i < unitsLen); ++i)
            {
                unit = dunits[i];
                rtnval.add(unit.longName);
            }
        }
        
        if ((unitType & DEVICE_UNITS) != 0)
        {
            for (int i = (FONT+1);  (i <= DEVICE && i < unitsLen); ++i)
            {
                unit = dunits[i];
                rtnval.add(unit.longName);
            }
        }
    
        return rtnval;
    }


}
