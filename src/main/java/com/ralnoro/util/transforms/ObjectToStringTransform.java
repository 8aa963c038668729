package com.ralnoro.util.transforms;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns an object into the text shown for it in a locale: numbers and dates in
 * that locale's formats, anything else through toString.
 */
public class ObjectToStringTransform implements TransformInterface {

    /**
     * A shared instance for the default locale.
     */
    public static final ObjectToStringTransform defaultInstance = new ObjectToStringTransform(null);

    private Locale locale;

    /**
     * @param locale the locale of the formats; null means the default locale
     *        at each call
     */
    public ObjectToStringTransform(Locale locale) {
        this.locale = locale;
    }

    /**
     * Returns the text for the object; null gives an empty string.
     */
    public Object transform(Object o) {
        if (o == null) {
            // Null is shown as an empty string and not as "null".
            return "";
        }
        // Resolved at each call, so defaultInstance follows a later change of the default locale.
        Locale l = (locale == null) ? Locale.getDefault() : locale;
        if (o instanceof Number) {
            // Formats are made per call because NumberFormat and DateFormat are not thread-safe.
            // For example, 1234.5 gives "1,234.5" in US English.
            return NumberFormat.getInstance(l).format(o);
        }
        if (o instanceof Date) {
            // Every Date subclass is shown with both date and time.
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, l).format((Date) o);
        }
        return o.toString();
    }
}
