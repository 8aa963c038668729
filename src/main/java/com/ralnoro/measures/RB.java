/*
 * Static lookup of localized strings from the "Resources" bundle through RBBase, sharing one
 * instance created at class load. The two-argument forms concatenate a prefix such as "Distance."
 * with a key such as "mm.txt" before the lookup.
 */
package com.ralnoro.measures;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

// Resource Bundle subclass

public final class RB extends RBBase
{
    private static RB rb = new RB();
    public RB()
    {
        super("Resources");
    }

    public static String getStringResource(String justification, String resource)
    {
        // "Distance." and "cm.txt" become the single key "Distance.cm.txt".
        return rb._getStringResource(justification+resource);
    }

    public static String getStringResource(String justification, String resource, Locale locale)
    {
        return rb._getStringResource(justification+resource, locale);
    }

    public static String getStringResource(String resource)
    {
        return rb._getStringResource(resource);
    }

    public static String getStringResource(String resource, Locale locale)
    {
        return rb._getStringResource(resource, locale);
    }

    final public static ResourceBundle getResources()
    {
        return rb._getResources();
    }

}
