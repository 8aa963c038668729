/*
 * Tests the Statistics keywords: lookup by exact upper-case name, by index 0 through 38 and
 * through getEnum. It also tests the editor's localized tags and its text conversion. Finally it
 * checks the write and read round trip, where an unknown stored value fails with IOException.
 */
package com.ralnoro.stat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.jupiter.api.Test;

class StatisticsTest {

    @Test
    void keywordsAreFoundByNameIndexAndValue() {
        assertSame(Statistics.MEAN, Statistics.get("MEAN"));
        // Index 0 is CSS and 38 is VAR, the last of the 39 keywords, so 39 is out of range and
        // gives null.
        assertSame(Statistics.CSS, Statistics.get(0));
        assertSame(Statistics.VAR, Statistics.get(38));
        assertNull(Statistics.get(39));
        // Name lookup is case-sensitive.
        assertNull(Statistics.get("mean"));
        assertEquals(5, Statistics.MEAN.getIndex());
        assertSame(Statistics.P5, Statistics.getEnum(17));
        assertEquals(Statistics.count, Statistics.getEnums().length);
    }

    @Test
    void editorShowsLocalizedNames() {
        StatisticsEditor editor = new StatisticsEditor();
        String[] tags = editor.getTags();
        // One tag per keyword, with tag 0 being CSS's displayed name.
        assertEquals(39, tags.length);
        assertEquals("Corrected sum of squares", tags[0]);
        editor.setValue(Statistics.STD);
        assertEquals("Standard deviation", editor.getAsText());
        editor.setAsText("Standard error of the mean");
        assertSame(Statistics.STDMEAN, editor.getValue());
        // setAsText takes only the displayed name; the keyword name STD is rejected.
        assertThrows(IllegalArgumentException.class, () -> editor.setAsText("STD"));
    }

    @Test
    void writtenKeywordIsReadBackAndUnknownValueFails() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        Statistics.Q3.write(out);
        // A raw int 40 after Q3 matches no keyword, so the second read must fail.
        out.writeInt(40);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertSame(Statistics.Q3, Statistics.read(in));
        assertThrows(IOException.class, () -> Statistics.read(in));
    }
}
