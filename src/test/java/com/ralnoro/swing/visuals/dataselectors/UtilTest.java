/*
 * Checks rank status text: a count ranking with "1" adds "ties included", and a percent ranking
 * appends the based-on text built from the measure and its names.
 */
package com.ralnoro.swing.visuals.dataselectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void rankStatusNamesTiesOnlyForACountRanking() {
        assertEquals("Top 3 (count), ties included", Util.localizeRankStatus("Top", 3, "count", "1", null));
        assertEquals("Bottom 10 (percent), based on Sales where 2004, East", Util.localizeRankStatus("Bottom", 10,
                "percent", "2", Util.localizeBasedOnMeasureDesc("Sales", new String[] {"2004", "East"})));
    }
}
