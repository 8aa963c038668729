/*
 * Tests ObjectTokenizer, which reads comma-separated text as typed Java values: numbers, quoted
 * and bare strings, booleans and null.
 */
package com.ralnoro.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ObjectTokenizerTest {

    /**
     * Calls nextObject with "," until TT_EOF and keeps getLastObject only for TT_OBJECT tokens, so
     * separators are dropped while a null value is still kept.
     */
    private static List read(ObjectTokenizer tokenizer) throws Exception {
        List values = new ArrayList();
        int token;
        while ((token = tokenizer.nextObject(",", true)) != ObjectTokenizer.TT_EOF) {
            if (token == ObjectTokenizer.TT_OBJECT) {
                values.add(tokenizer.getLastObject());
            }
        }
        return values;
    }

    @Test
    void dumpLineGivesTypedValues() throws Exception {
        // Spaces around values are dropped, and the comma inside quotes stays part of the string.
        // true and null become Boolean.TRUE and null, and a bare word stays a String.
        List values = read(new ObjectTokenizer(new StringReader("12, -3.5 ,\"quoted, text\", true, null, abc")));
        assertEquals(Arrays.asList(Integer.valueOf(12), Double.valueOf(-3.5), "quoted, text", Boolean.TRUE, null, "abc"),
                values);
    }

    @Test
    void digitsFollowedByTextStayText() throws Exception {
        // Digits followed by letters stay one String. 99999999999 is above the int limit of
        // 2147483647, so it comes back as a Long.
        assertEquals(Arrays.asList("12abc", Long.valueOf(99999999999L)),
                read(new ObjectTokenizer(new StringReader("12abc,99999999999"))));
    }

    @Test
    void negativeNumbersBecomeFloatsWhenFloatsAreParsed() throws Exception {
        // The subclass turns on parseFloats(true) after the normal parseNumbers setup, so
        // decimals, negative ones included, come back as Float instead of Double.
        ObjectTokenizer tokenizer = new ObjectTokenizer(new StringReader("-3.5, 0.25")) {
            public void parseNumbers() {
                super.parseNumbers();
                parseFloats(true);
            }
        };
        assertEquals(Arrays.asList(Float.valueOf(-3.5f), Float.valueOf(0.25f)), read(tokenizer));
    }
}
