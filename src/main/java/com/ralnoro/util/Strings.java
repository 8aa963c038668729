package com.ralnoro.util;

import java.util.Vector;

/**
 * String helpers: wildcard matching, searching an array and splitting
 * bracketed names.
 */
public final class Strings {

    private Strings() {}

    /**
     * Tests whether a text matches a pattern in which <code>*</code> stands for
     * any run of characters (also an empty one); all other characters match
     * themselves.
     *
     * @param text the text to test
     * @param pattern the pattern
     * @param ignoreCase true to compare letters without regard to case
     */
    public static boolean match(String text, String pattern, boolean ignoreCase) {
        if (text == null || pattern == null) {
            return false;
        }
        if (ignoreCase) {
            // toLowerCase uses the default locale, so case folding can differ between locales.
            text = text.toLowerCase();
            pattern = pattern.toLowerCase();
        }
        int t = 0;
        int p = 0;
        int starP = -1;
        int starT = 0;
        // For example "ab*cd" against "abxcd": the star first takes nothing, 'c' fails on 'x',
        // then the star takes 'x' and "cd" matches. Only the last star is retried, and there is no
        // recursion.
        while (t < text.length()) {
            if (p < pattern.length() && pattern.charAt(p) == '*') {
                // remember the star and try to match it with nothing first
                starP = p++;
                starT = t;
            } else if (p < pattern.length() && pattern.charAt(p) == text.charAt(t)) {
                p++;
                t++;
            } else if (starP >= 0) {
                // let the last star take one more character
                p = starP + 1;
                t = ++starT;
            } else {
                return false;
            }
        }
        // Stars left at the end match the empty rest of the text, so "abc" matches "abc**".
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }

    /**
     * Returns the index of the first element of the array that equals the
     * string, or -1 if there is none.
     */
    public static int indexOf(String s, String[] array) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            // Util.equal is used, so a null s finds the first null element.
            if (Util.equal(s, array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits a string at each separator after taking off a leading prefix and a
     * trailing suffix; for example "[a].[b]" with "[", "].[" and "]" gives
     * {"a", "b"}.
     *
     * @param s the string to split
     * @param prefix taken off the front when the string starts with it
     * @param separator the text between two parts
     * @param suffix taken off the end when the string ends with it
     */
    public static String[] split(String s, String prefix, String separator, String suffix) {
        // The prefix and the suffix are each taken off at most once. A null s throws
        // NullPointerException.
        if (prefix != null && prefix.length() > 0 && s.startsWith(prefix)) {
            s = s.substring(prefix.length());
        }
        if (suffix != null && suffix.length() > 0 && s.endsWith(suffix)) {
            s = s.substring(0, s.length() - suffix.length());
        }
        Vector parts = new Vector();
        int start = 0;
        int next;
        while ((next = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, next));
            start = next + separator.length();
        }
        // The rest after the last separator is always added. An empty string gives {""}, and two
        // separators next to each other give an empty part.
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
