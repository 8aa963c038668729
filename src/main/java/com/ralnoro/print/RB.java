/*
 * Static front for the "Resources" bundle through one shared RB instance. The two-key overloads
 * concatenate their keys before the lookup.
 */
package com.ralnoro.print;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

final public class RB extends RBBase
{
private static RB rb = new RB();

public
RB()
{
    super("Resources");
}
public static String
getStringResource(String key1, String key2)
{
    // Example: key1 "PrinterUtil." and key2 "A4.notrans" look up "PrinterUtil.A4.notrans".
    return rb._getStringResource(key1+key2);

}
public static String
getStringResource(String key1, String key2, Locale l)
{
    return rb._getStringResource(key1+key2, l);
}

public static String
getStringResource(String key)
{
    return rb._getStringResource(key);
}
public static String
getStringResource(String key, Locale l)
{
    return rb._getStringResource(key, l);
}

public static ResourceBundle
getResources()
{
    return rb._getResources();
}

}
