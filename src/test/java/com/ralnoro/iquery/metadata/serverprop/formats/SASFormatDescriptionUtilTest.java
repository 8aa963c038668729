/*
 * Checks that a format string such as DOLLAR12.2 splits into its base name, the width before the
 * dot and the decimal width after it.
 */
package com.ralnoro.iquery.metadata.serverprop.formats;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SASFormatDescriptionUtilTest {

    @Test
    void formatStringGivesWidthAndDecimals() throws Exception {
        SASFormatAttributes attributes = SASFormatDescriptionUtil.getFormatAttributes("DOLLAR12.2");
        assertEquals("DOLLAR", attributes.getBaseFormatName());
        assertEquals(12, attributes.getWidth());
        assertEquals(2, attributes.getDecimalWidth());
    }
}
