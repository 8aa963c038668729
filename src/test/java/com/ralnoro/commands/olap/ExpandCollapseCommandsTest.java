/*
 * Checks the expand and collapse commands on a Time-by-Sales query that is rebuilt before each
 * test. Unlike a drill down, expand keeps the year and inserts child tuples after it, each with
 * two elements that labels joins as year/quarter. It reports ROW as REFRESH with the expanded
 * member's unique name under TUPLE. ExpandAll and CollapseAll take a unique level name instead of
 * a tuple element, act on every member of that level and report ROW as INITIALIZE. Status codes
 * are checked through filter contexts before and after each change.
 */
package com.ralnoro.commands.olap;

import static com.ralnoro.commands.olap.DrillDownExample.elements;
import static com.ralnoro.commands.olap.DrillDownExample.filter;
import static com.ralnoro.commands.olap.DrillDownExample.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Expand and collapse of one member and of a whole level on the Time by Sales query of the cube
 * stand-in.
 */
class ExpandCollapseCommandsTest {

    /**
     * Unique level names passed to filters and to setUniqueLevelName: YEAR is the level on the
     * rows, MEASURES the level of the column measure.
     */
    private static final String YEAR = "[Time].[Year]", MEASURES = "[Measures].[Measures]";

    private BusinessQueryToOLAPDataSetAdapter adapter;

    @BeforeEach
    void runQuery() throws Exception {
        adapter = new BusinessQueryToOLAPDataSetAdapter(DrillDownExample.newQuery(DrillDownExample.newSalesMap(),
                new String[] {"Time"}, new String[] {"Sales"}));
    }

    /**
     * After an expand of 2004, tuple 1 is the 2004/Q1 tuple, whose element 0 is 2004 and element 1
     * is Q1.
     */
    private TupleElementInterface row(int tuple, int element) throws Exception {
        return elements(adapter, 1)[tuple][element];
    }

    @Test
    void expandShowsTheQuartersBelowTheYearAndCollapseHidesThem() throws Exception {
        ExpandCommand expand = new ExpandCommand("expand", true);
        expand.setModel(adapter);
        expand.setTupleElement(row(0, 0));
        expand.execute(null);

        // The year tuple stays in place and its quarter tuples follow it directly, ahead of 2005.
        assertEquals(Arrays.asList(new String[] {"2004", "2004/Q1", "2004/Q2", "2005"}), labels(adapter, 1));
        assertEquals("REFRESH", expand.getEventInfo().get("ROW"));
        assertEquals(Collections.singletonList("[Time].[All Time].[2004]"), expand.getEventInfo().get("TUPLE"));

        // This 2004 is the year element inside a child tuple, not the top-level 2004 at row(0, 0).
        TupleElementInterface contextual2004 = row(1, 0);
        CollapseCommand collapse = new CollapseCommand("collapse", true);
        // Collapse gives 4 on the top-level 2004 and 0 on the 2004 inside a child tuple, so the
        // collapse below is applied through that element.
        assertEquals(4, collapse.getCommandStatus(filter(adapter, row(0, 0), null)));
        assertEquals(0, collapse.getCommandStatus(filter(adapter, contextual2004, null)));
        collapse.setModel(adapter);
        collapse.setTupleElement(contextual2004);
        collapse.execute(null);

        assertEquals(Arrays.asList(new String[] {"2004", "2005"}), labels(adapter, 1));
        assertEquals("REFRESH", collapse.getEventInfo().get("ROW"));
        assertEquals(Collections.singletonList("[Time].[All Time].[2004]"), collapse.getEventInfo().get("TUPLE"));
    }

    @Test
    void expandIsRefusedOnAMeasureAndOnAQuarter() throws Exception {
        ExpandCommand expand = new ExpandCommand("expand", true);
        TupleElementInterface sales = elements(adapter, 0)[0][0];
        assertEquals(1, expand.getCommandStatus(filter(adapter, sales, null)));
        assertTrue(expand.isSupported(filter(adapter, row(0, 0), null)));

        expand.setModel(adapter);
        expand.setTupleElement(row(0, 0));
        expand.execute(null);
        // row(1, 1) is Q1 inside the 2004/Q1 tuple; expand on it gives 4.
        assertFalse(expand.isSupported(filter(adapter, row(1, 1), null)));
        assertEquals(4, expand.getCommandStatus(filter(adapter, row(1, 1), null)));
    }

    @Test
    void expandAllAndCollapseAllWorkOnAWholeLevel() throws Exception {
        CollapseAllCommand collapseAll = new CollapseAllCommand("collapseAll", true);
        // Before anything is expanded, CollapseAll on the year level gives 8, the same code that
        // ExpandAll gives once the level is expanded.
        assertEquals(8, collapseAll.getCommandStatus(filter(adapter, null, YEAR)));

        ExpandAllCommand expandAll = new ExpandAllCommand("expandAll", true);
        // A measures level gives 1, the same code that expand gives on the Sales element.
        assertEquals(1, expandAll.getCommandStatus(filter(adapter, null, MEASURES)));
        assertEquals(0, expandAll.getCommandStatus(filter(adapter, null, YEAR)));
        expandAll.setModel(adapter);
        expandAll.setUniqueLevelName(YEAR);
        expandAll.execute(null);

        // Every year on the level now has its quarters directly after it.
        assertEquals(Arrays.asList(new String[] {"2004", "2004/Q1", "2004/Q2", "2005", "2005/Q1", "2005/Q2"}),
                labels(adapter, 1));
        assertEquals("INITIALIZE", expandAll.getEventInfo().get("ROW"));

        // Once the level is expanded, the two codes swap: ExpandAll gives 8 and CollapseAll gives
        // 0.
        assertEquals(8, expandAll.getCommandStatus(filter(adapter, null, YEAR)));
        assertEquals(0, collapseAll.getCommandStatus(filter(adapter, null, YEAR)));
        collapseAll.setModel(adapter);
        collapseAll.setUniqueLevelName(YEAR);
        collapseAll.execute(null);

        assertEquals(Arrays.asList(new String[] {"2004", "2005"}), labels(adapter, 1));
        assertEquals("INITIALIZE", collapseAll.getEventInfo().get("ROW"));
    }
}
