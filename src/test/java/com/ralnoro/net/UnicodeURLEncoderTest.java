/*
 * Checks that UnicodeURLEncoder writes wide characters as backslash-u escapes and keeps every
 * output char at or below 0xFF. It also checks that decode restores the exact input, including the
 * literal backslash.
 */
package com.ralnoro.net;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UnicodeURLEncoderTest {

    @Test
    void encodeDecodeRoundTrip() {
        String text = "path\\to \u20ac\u4e2d caf\u00e9";
        String encoded = UnicodeURLEncoder.encode(text);
        // Either case of the hex digits is accepted in the escape.
        assertTrue(encoded.contains("\\u20ac") || encoded.contains("\\u20AC"), encoded);
        for (int i = 0; i < encoded.length(); i++) {
            assertTrue(encoded.charAt(i) <= 0xFF, encoded);
        }
        assertEquals(text, UnicodeURLEncoder.decode(encoded));
    }
}
