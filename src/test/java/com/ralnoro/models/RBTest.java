/*
 * Checks RB lookups of string resources by bundle key and resource name, with and without a
 * locale. It also checks a message formatted from the bundle with one argument, and null for names
 * that no bundle holds.
 */
package com.ralnoro.models;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.text.Message;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class RBTest {

    @Test
    void looksUpWithAndWithoutLocale() {
        String full = RB.getStringResource(LongQueue.RB_KEY, "queueFull.ex.txt");
        assertEquals("The queue is full.", full);
        // no German bundle is shipped, so the base bundle answers
        assertEquals(full, RB.getStringResource(LongQueue.RB_KEY, "queueFull.ex.txt", Locale.GERMANY));
        // Message.format takes the bundle from RB.getResources() and puts the argument 7 into the
        // keyNotInCache.ex.txt text.
        assertEquals("The key 7 is not in the cache.",
            Message.format(RB.getResources(), "keyNotInCache.ex.txt", Long.valueOf(7)));
    }

    @Test
    void missingKeyGivesNull() {
        // A missing name gives null rather than an exception, with or without a locale.
        assertNull(RB.getStringResource("noSuchKey.txt"));
        assertNull(RB.getStringResource("noSuchKey.txt", Locale.US));
    }
}
