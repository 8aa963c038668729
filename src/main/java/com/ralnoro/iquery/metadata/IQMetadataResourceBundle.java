package com.ralnoro.iquery.metadata;

import com.ralnoro.util.RBBase;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class that represents and accesses a
 * ResourceBundle (property list) that contains all
 * the default values for initializing metadata objects.
 * <p>
 * This class models the function of several Swing
 * ResourceBundle classes (for example, look and feel, file chooser, etc.).
 * These classes are a static wrapper for a protected instance of the
 * required resource (in this case the metamodel resource).
 * <p>
 * The next level up in complexity is to make this a subclass of
 * java.util.ResourceBundle, which has an even greater degree of sophistication,
 * but at the cost of additional function calls.
 */
public class IQMetadataResourceBundle extends RBBase
{
    /**
     * Shared zero-length result for failed lookups. It lets callers use the return value without a
     * null check.
     */
    private static final String EMPTY_STR = new String();

    /**
     * The static helpers all read from this bundle, which is built with the protected no-argument
     * constructor.
     */
    public static IQMetadataResourceBundle defaultBundle = new IQMetadataResourceBundle();

    /**
     * Prevent null-argument constructor...
     */
    protected IQMetadataResourceBundle()
    {
    }

    /**
     * Open the resourcebundle with the indicated name.
     *
     * @param name	the name of the resource file to open.
     */
    public IQMetadataResourceBundle(String name)
    {
        super(name);
    }

    /**
     * Open the resourcebundle with the indicated name, for
     * the indicated locale.
     *
     * @param name	the name of the resource file to open.
     * @param locale the locale of the resource file to open.
     */
    public IQMetadataResourceBundle(String name, Locale locale)
    {
        super(name);
        // Loads the resources for the given locale straight away, instead of the default load.
        _getResources(locale);
    }

    /**
     * Equivalent to getStringResource(key + suffix).
     *
     * @param key the string to look up
     * @param suffix the suffix appended to key before the lookup.
     *
     * @return the string for key + suffix, or, if not found,
     *			a zero-length string.
     */
    public static String getStringResource(String key, String suffix)
    {
        // The key and suffix are joined before the lookup, so ("a", ".txt") finds "a.txt". A null
        // suffix would look up "anull".
        String s=defaultBundle._getStringResource(key+suffix);
        if (s== null)
            s=EMPTY_STR;
        return s;
    }

    /**
     * Retrieve a macro var string or constant value from
     * a resourcebundle/properties file.
     * To retrieve a macro var, prefix the value string with
     * an ampersand (& = \046).
     *
     * @param key the string to look up.
     *
     * @return the string for key
     *			If it is not found, then
     *			return a zero-length string.
     */
    public static String getStringResource(String key)
    {
        String s=defaultBundle._getStringResource(key);
        if (s== null)
            s=EMPTY_STR;
        return s;
    }

    /**
     * Retrieve a macro var or constant integer value from
     * a resourcebundle/properties file.
     * To retrieve a macro var, prefix the value string with
     * an ampersand (& = \046).
     *
     * @param key the string to look up.
     * @return the int value of the string for key, or 0 if ill-set.
     */
    public static int getIntResource(String key)
    {
        // A missing key produces an empty string, and parseInt fails on it, so the result is 0.
        return getIntResource(key, 0);
    }

    /**
     * Equivalent to the getIntResource(key) method,
     * except for the substitution of a default value
     * when the lookup string has problems (e.g., not an integer string).
     *
     * @param key the string to look up.
     * @param defaultVal integer to return if key string is ill-set.
     * @return the int value of the string for key, or defaultValue if ill-set.
     */
    public static int getIntResource(String key, int defaultVal)
    {
        // Integer.MIN_VALUE is only a placeholder. Every path assigns result again before it is
        // returned.
        int result=Integer.MIN_VALUE;
        try
        {
            // A missing key or text that is not an integer, such as "12a", returns defaultVal.
            // Surrounding blanks also count as not an integer.
            result=Integer.parseInt(getStringResource(key));
        }
        catch (NumberFormatException e)
        {
            result=defaultVal;
        }

        return result;
    }

    /**
     * Retrieve the ResourceBundle object that defines the variables and values
     * used by the resource bundle (such as, current locale).
     *
     * @return the ResourceBundle object for this resource.
     */
    public static ResourceBundle getResources()
    {
        return defaultBundle._getResources();
    }

    /**
     * Get a formatted <code>String</code> using a <code>MessageFormat</code>.
     *
     * @param key the base-key in resource bundle for formatting
     * @param args an array of <code>Object</code>s for
     * 			filling in the format.
     *
     * @return the resulting <code>String</code> object after format substitutions.
     */
    public static String getMessageString(String key, Object[] args)
    {
        // The pattern comes from the default bundle. If the key is missing, the empty pattern
        // formats to an empty string.
        return MessageFormat.format(getStringResource(key),args); // return a result
    }

    /**
     * Equivalent to getString(key + suffix): key + suffix is looked up
     * here first, then in the default bundle.
     *
     * @param key the string to look up
     * @param suffix the suffix appended to key before the lookup.
     *
     * @return the string for key + suffix, or, if not found,
     *			a zero-length string.
     */
    public String getString(String key, String suffix)
    {
        String x=key+suffix;
        // This instance is searched first and the default bundle second. Because of that fallback,
        // the result is never null.
        String s=_getStringResource(x);
        if (s ==null)
            s=getStringResource(x);
        return s;
    }

    /**
     * Equivalent to Class.getResource().getString(key), except subordinate keys
     * are looked up here first, then up the container hierarchy.
     * It is also equivalent to the static method getStringResource(key).
     * <p>
     * Retrieve a macro var or constant value from
     * a resourcebundle/properties file.
     * To retrieve a macro var, prefix the value string with
     * an ampersand (& = \046).
     *
     * @param key the string to look up.
     * @return the string for key, or a zero-length string if the key does not exist.
     */
    public String getString(String key)
    {
        // Same fallback as the two-argument form: a local entry hides a default entry with the
        // same key.
        String s=_getStringResource(key);
        if (s== null)
            s = getStringResource(key);
        return s;
    }

    /**
     * Retrieve a macro var integer or constant integer value from
     * from a resourcebundle/properties file.
     * <p>
     * To retrieve a macro var, prefix the value string with
     * an ampersand (& = \046).
     *
     * @param key the string to look up.
     *
     * @return the int value of the string for key, or 0 if it doesn't exist or is not an integer.
     */
    public int getInt(String key)
    {
        return getInt(key, 0);
    }

    /**
     * Equivalent to the getInt(key) method,
     * except for the substitution of a default value
     * when the lookup string has problems (e.g., not an integer string).
     *
     * @param key the string to look up.
     * @param defaultVal the integer to return if the key string is ill-set.
     *
     * @return the int value of the string for key, default value if ill-set.
     */
    public int getInt(String key, int defaultVal)
    {
        int result=Integer.MIN_VALUE;
        try
        {
            String s=getString(key);
            // An empty string means the key was found in neither bundle. It goes straight to the
            // default, without causing a parse exception.
            if (s.length()>0)
            {
                result=Integer.parseInt(s);
            }
            else
            {
                result=defaultVal;
            }
        }
        catch (NumberFormatException e)
        {
            result=defaultVal;
        }

        return result;
    }


    /**
     * Retrieve the ResourceBundle object that defines the variables and values
     * used by the resource bundle (such as, current locale).
     *
     * @return the ResourceBundle object for this resource.
     */
    public ResourceBundle getResourceBundle()
    {
        return _getResources();
    }

    /**
     * Get a formatted <code>String</code> using a <code>MessageFormat</code>.
     *
     * @param key the base-key in resource bundle for formatting
     * @param args an array of <code>Object</code>s for
     * 			filling in the format.
     *
     * @return the resulting <code>String</code> object after format substitutions.
     */
    public String messageString(String key, Object[] args)
    {
        // The pattern is looked up in this instance first, then in the default bundle, as in
        // getString(key).
        return MessageFormat.format(getString(key),args); // return a result
    }
}
