/*
 * Checks that encoding removes every slash so a name stays one path segment, and that decode and
 * decodePath give the name back unchanged.
 */
package com.ralnoro.ibiomatics.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FilePathEncoderTest {

    @Test
    void nameHoldingSlashSurvivesAsOneSegment() {
        String name = "Q1/Q2 at 100%";
        String encoded = FilePathEncoder.encode(name);
        assertEquals(-1, encoded.indexOf('/'));
        assertEquals(name, FilePathEncoder.decode(encoded));
        assertEquals("/study/" + name, FilePathEncoder.decodePath("/study/" + encoded));
    }
}
