package com.ralnoro.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Conversions between numbers and text in the machine form, with the
 * default-locale form accepted as a second choice when reading.
 */
public final class NumberUtil {

    private NumberUtil() {}

    /**
     * Reads a double. The machine form ("12.5", "1e3") is tried first; if that
     * fails, the whole text must parse in the default locale's number format.
     *
     * @exception NumberFormatException the text is a number in neither form
     */
    public static double doubleValueOf(String s) throws NumberFormatException {
        try {
            // A null text throws NullPointerException here, so the fallback is never reached with
            // null.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            // Leading and trailing spaces are trimmed because the locale parse would otherwise
            // stop at them.
            String text = s.trim();
            ParsePosition pp = new ParsePosition(0);
            Number n = NumberFormat.getInstance().parse(text, pp);
            // A partial parse such as "12abc" stops at index 2 and is rejected. The first error is
            // rethrown.
            if (n == null || pp.getIndex() != text.length()) {
                throw e;
            }
            return n.doubleValue();
        }
    }

    /**
     * Writes a double in the machine form without an exponent and without a
     * trailing ".0" on whole numbers, e.g. 10.25 gives "10.25" and 2.0 gives "2".
     */
    public static String toString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return Double.toString(d);
        }
        // Double.toString gives the shortest exact form. For example 1e-5 is "1.0E-5", and as a
        // plain string it becomes "0.00001".
        BigDecimal b = new BigDecimal(Double.toString(d)).stripTrailingZeros();
        // Any zero, -0.0 included, gives "0" and never "-0" or "0.0".
        if (b.signum() == 0) {
            return "0";
        }
        return b.toPlainString();
    }
}
