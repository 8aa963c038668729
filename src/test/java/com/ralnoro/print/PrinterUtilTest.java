/*
 * Tests PrinterUtil.getDefaultPaperSize: the locale's country picks letter for the US and A4 for
 * Germany, and a country with no entry returns the caller's default unchanged.
 */
package com.ralnoro.print;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class PrinterUtilTest {

    @Test
    void paperSizeFollowsTheCountry() {
        assertEquals(PrinterUtil.PAPER_SIZE_LETTER, PrinterUtil.getDefaultPaperSize(Locale.US, "none"));
        assertEquals(PrinterUtil.PAPER_SIZE_A4, PrinterUtil.getDefaultPaperSize(Locale.GERMANY, "none"));
    }

    @Test
    void unlistedCountryGivesTheDefault() {
        // The country "ZZ" has no entry, so the second argument is returned as is.
        assertEquals("none", PrinterUtil.getDefaultPaperSize(new Locale("en", "ZZ"), "none"));
    }
}
