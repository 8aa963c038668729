package com.ralnoro.measures;

/**
 * One row of the BaseDistance unit table. Its id must equal its position in that table.
 */
class UnitInfo
{
    String name;       // short name, used for conversions
    int id;            // used by code to determine whether font or device unit
    double normf;      // normalization factor to convert unit -> mm, meters, feet or AU
    String longName;   // long name

    public UnitInfo(String name, int id, double normf, String longName)
    {
        this.name = name;
        this.id = id;
        this.normf = normf;
        this.longName = longName;
    }
}
