package com.ralnoro.print;

import com.ralnoro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maps a locale's country to a paper size key using country lists read from resources.
 */
public class PrinterUtil
{
public static final String RB_KEY = "PrinterUtil.";

public static final String PAPER_SIZE_LETTER = "Letter";

public static final String PAPER_SIZE_A4 = "A4";

public static final String[] PAPER_SIZE_KEYS = {
    PAPER_SIZE_LETTER, PAPER_SIZE_A4
};

private PrinterUtil() {}

/**
 * Built lazily on first call, with one value per paper size key holding a country list; guarded by
 * the class lock.
 */
private static Map paperSizeToCountriesMap = null;

/**
 * An empty country falls back to every available locale with the same language. If those all share
 * one size, that size is returned; if they differ, defaultFormat is returned.
 */
public final static synchronized String getDefaultPaperSize(Locale locale, String defaultFormat)
{
String localeCountry;
String paperSize = null;

    if (locale == null)
    {
        Locale tmp = Locale.getDefault();
        locale = tmp;
    }
    localeCountry = locale.getCountry();

    if (paperSizeToCountriesMap == null)
    {
        // fill up paperSizeToCountriesMap from translations file.
        paperSizeToCountriesMap = new HashMap();
        for (int i=0;i<PAPER_SIZE_KEYS.length;i++)
        {
            String countries = RB.getStringResource(RB_KEY, PAPER_SIZE_KEYS[i] + ".notrans");
            paperSizeToCountriesMap.put(PAPER_SIZE_KEYS[i], countries);
        }
    }

    if ( (localeCountry == null) || (localeCountry.length() == 0) )
    {
        // default country is empty, so search all java locales with same
        // language, and if they don't resolve to the same paper size, then
        // return the default format.
        List countries = getCountriesForLanguage(locale.getLanguage());

        // if no countries were found, just use the machine's locale.
        if (countries.size() == 0)
        {
            // Still empty, so the lookup below searches for "" and indexOf matches the first map
            // entry.
            localeCountry = locale.getCountry();
        }
        // if only one country was found, use it.
        else if (countries.size() == 1)
        {
            localeCountry = (String)countries.get(0);
        }
        // if more than one country was found, then check they resolve to
        // the same paper size and if so use it, otherwise return the default format.
        else
        {
            // Passing null as default means countries with no entry compare equal to each other as
            // null.
            String defaultPaperSize = getPaperSize((String)countries.get(0), null);
            int nbCountries = countries.size();

            for (int i=1;i<nbCountries;i++)
            {
                if (!Util.equal(defaultPaperSize, getPaperSize((String)countries.get(i), null)))
                {
                    return defaultFormat;
                }
            }
            return defaultPaperSize;
        }
    }

    return getPaperSize(localeCountry, defaultFormat);
}

/**
 * Substring test: "US" matches inside any list containing it, and HashMap order decides which key
 * wins if two lists match.
 */
private static String getPaperSize(String localeCountry, String defaultFormat)
{
    // iterate through the map and look for paper size
    Iterator i = paperSizeToCountriesMap.keySet().iterator();

    while (i.hasNext())
    {
        String paperSize = (String)i.next();
        String countriesStr = (String)paperSizeToCountriesMap.get(paperSize);

        if (countriesStr.indexOf(localeCountry) != -1)
        {
            return paperSize;
        }
    }
    return defaultFormat;
}

public static String getPaperSizeLabel(String paperSizeKey, Locale locale)
{
    return RB.getStringResource(RB_KEY, paperSizeKey + ".Label.txt", locale);
}


private static List getCountriesForLanguage(String language)
{
    List countries = new ArrayList();
    Locale[] locales = Locale.getAvailableLocales();

    for (int i=0;i<locales.length;i++)
    {
        // Locales with no country are skipped so only real country codes are compared.
        if ( (locales[i].getCountry() != null) && (locales[i].getCountry().length() != 0) )
        {
            if (language.equals(locales[i].getLanguage()))
            {
                countries.add(locales[i].getCountry());
            }
        }
    }
    return countries;
}

}
