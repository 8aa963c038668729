/*
 * Checks that checkFormatData accepts a table of numeric ranges that do not overlap and reports
 * overlapping ones, with lines counted from 1.
 */
package com.ralnoro.ibiomatics.selector.server;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import org.junit.jupiter.api.Test;

class FormatCheckerTest {

    @Test
    void validNumericTableKeepsEveryRange() {
        String[][] table = {{"LOW-<10", "1"}, {"10-20", "2"}, {"20<-HIGH", "3"}};
        // The ranges meet at 10 and 20 without overlapping, since < excludes each boundary on one
        // side. The last argument becomes an OTHER row, so three ranges give four rows.
        CodedMessageReturnValue r = new FormatChecker().checkFormatData("INFMT", "NUM", table, "9");
        assertNull(r.getCodedMessages());
        String[][] values = (String[][]) r.getReturnValues();
        assertEquals(4, values.length);
        assertArrayEquals(new String[] {"OTHER", "9"}, values[3]);
    }

    @Test
    void overlappingRangesAreReported() {
        String[][] table = {{"1-5", "A"}, {"3-8", "B"}};
        // One message for the pair, on the later line, naming the earlier one.
        CodedMessage[] msgs = new FormatChecker().checkFormatData("FORMAT", null, table, null).getCodedMessages();
        assertEquals(1, msgs.length);
        assertEquals("Line 2: range \"3-8\" overlaps range \"1-5\" on line 1.", msgs[0].getDefaultMessage());

        // LOW-HIGH covers every value, so any other range overlaps it.
        table = new String[][] {{"LOW-HIGH", "All"}, {"5", "Five"}};
        msgs = new FormatChecker().checkFormatData("FORMAT", null, table, null).getCodedMessages();
        assertEquals(1, msgs.length);
        assertEquals("Line 2: range \"5\" overlaps range \"LOW-HIGH\" on line 1.", msgs[0].getDefaultMessage());
    }
}
