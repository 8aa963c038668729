/*
 * Exercises the OLAP drill commands on a Time-by-Sales business query that is rebuilt before each
 * test, with the years 2004 and 2005 on the row axis. Each test gives a command the adapter
 * through setModel, then picks a tuple element, either directly or by axis, tuple and element
 * indexes. It calls execute, reads the row labels back from the adapter and checks the command's
 * event info. Status checks use filter contexts built from the same adapter, so the expected codes
 * depend on the axis state that earlier drills in the same test left behind.
 */
package com.ralnoro.commands.olap;

import static com.ralnoro.commands.olap.DrillDownExample.elements;
import static com.ralnoro.commands.olap.DrillDownExample.filter;
import static com.ralnoro.commands.olap.DrillDownExample.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drill down, drill up, drill to level and drill to a member name on the Time by Sales query of
 * the cube stand-in.
 */
class DrillCommandsTest {

    /**
     * Rebuilt before every test, so a drill in one test never changes the axis that another test
     * sees.
     */
    private BusinessQueryToOLAPDataSetAdapter adapter;

    @BeforeEach
    void runQuery() throws Exception {
        // Time is on the rows and Sales on the columns, so axis 1 holds the Time members and axis
        // 0 the single Sales member.
        adapter = new BusinessQueryToOLAPDataSetAdapter(DrillDownExample.newQuery(DrillDownExample.newSalesMap(),
                new String[] {"Time"}, new String[] {"Sales"}));
    }

    /**
     * Re-read on every call, so the result reflects the axis after any drill; after drilling 2004,
     * row(0) is Q1 rather than 2004.
     */
    private TupleElementInterface row(int tuple) throws Exception {
        return elements(adapter, 1)[tuple][0];
    }

    /**
     * Shared step that replaces 2004 on the rows with its quarters, so later checks see Q1 and Q2
     * at indexes 0 and 1.
     */
    private void drillDownOn2004() throws Exception {
        DrillDownCommand drillDown = new DrillDownCommand("drillDown", true);
        drillDown.setModel(adapter);
        drillDown.setTupleElement(row(0));
        drillDown.execute(null);
    }

    @Test
    void drillDownOnAYearShowsItsQuarters() throws Exception {
        DrillDownCommand drillDown = new DrillDownCommand("drillDown", true);
        drillDown.setModel(adapter);
        TupleElementInterface year = row(0);
        assertTrue(drillDown.isSupported(filter(adapter, year, null)));
        assertEquals(0, drillDown.getCommandStatus(filter(adapter, year, null)));
        // No event info exists before the first execute, so this is null.
        assertNull(drillDown.getEventInfo());

        drillDown.setTupleElement(year);
        drillDown.execute(null);

        // The axis now holds only the children of the chosen year, so 2005 is no longer shown.
        assertEquals(Arrays.asList(new String[] {"Q1", "Q2"}), labels(adapter, 1));
        assertTrue(drillDown.isContentsChanged());
        assertEquals("INITIALIZE", drillDown.getEventInfo().get("ROW"));
        assertEquals(year, drillDown.getEventInfo().get("tupleElement"));
    }

    @Test
    void outsideSwingTheElementIsFoundByItsIndexes() throws Exception {
        // Uses the one-argument constructor; the element is not set directly but located at axis
        // 1, tuple 1, element 0, which is 2005, so the first row afterwards is 2005's first
        // quarter.
        DrillDownCommand drillDown = new DrillDownCommand("drillDown");
        drillDown.setModel(adapter);
        drillDown.setAxisIndex(Integer.valueOf(1));
        drillDown.setTupleIndex(Integer.valueOf(1));
        drillDown.setTupleElementIndex(Integer.valueOf(0));
        drillDown.execute(null);

        assertEquals("[Time].[All Time].[2005].[Q1]", row(0).getName());
        assertEquals("INITIALIZE", drillDown.getEventInfo().get("ROW"));
    }

    @Test
    void drillDownIsRefusedOnAMeasureAndOnAMemberWithoutChildren() throws Exception {
        // This command never gets setModel; its status comes from the filter's model alone.
        DrillDownCommand drillDown = new DrillDownCommand("drillDown", true);
        TupleElementInterface sales = elements(adapter, 0)[0][0];
        assertFalse(drillDown.isSupported(filter(adapter, sales, null)));
        assertEquals(1, drillDown.getCommandStatus(filter(adapter, sales, null)));

        // After the drill, row 0 is Q1, and drill down on it gives status 4 instead of 0.
        drillDownOn2004();
        assertFalse(drillDown.isSupported(filter(adapter, row(0), null)));
        assertEquals(4, drillDown.getCommandStatus(filter(adapter, row(0), null)));
    }

    @Test
    void drillUpUndoesADrillDownOnly() throws Exception {
        DrillUpCommand drillUp = new DrillUpCommand("drillUp", true);
        drillUp.setModel(adapter);
        // With no drill down done yet, drill up on 2004 gives 4; it gives 0 only after the drill
        // down below.
        assertEquals(4, drillUp.getCommandStatus(filter(adapter, row(0), null)));

        drillDownOn2004();
        assertTrue(drillUp.isSupported(filter(adapter, row(0), null)));
        assertEquals(0, drillUp.getCommandStatus(filter(adapter, row(0), null)));
        drillUp.setTupleElement(row(0));
        drillUp.execute(null);

        // Drilling up from Q1 restores both years, including 2005, which the drill down had
        // hidden.
        assertEquals(Arrays.asList(new String[] {"2004", "2005"}), labels(adapter, 1));
        assertEquals("INITIALIZE", drillUp.getEventInfo().get("ROW"));
    }

    @Test
    void drillToLevelDropsTheNavigation() throws Exception {
        drillDownOn2004();
        DrillToLevelCommand drillToLevel = new DrillToLevelCommand("drillToLevel", true);
        drillToLevel.setModel(adapter);
        // row(1) is Q2 here; drilling to level from a quarter brings back the years.
        drillToLevel.setTupleElement(row(1));
        drillToLevel.execute(null);

        assertEquals(Arrays.asList(new String[] {"2004", "2005"}), labels(adapter, 1));
        assertEquals("DRILL_TO_LEVEL_ACTION", drillToLevel.getEventInfo().get("actionType"));
    }

    @Test
    void drillDownOnAMemberNameShowsItsChildren() throws Exception {
        DrillDownMemberNameCommand drill = new DrillDownMemberNameCommand("drillMember", true);
        drill.setModel(adapter);
        drill.setTupleElement(row(0));
        // The element set is 2004 but the member name is 2005, and 2005's quarters appear, so the
        // member name decides which member is drilled.
        drill.setUniqueMemberName("[Time].[All Time].[2005]");
        drill.execute(null);

        assertEquals(Arrays.asList(new String[] {"Q1", "Q2"}), labels(adapter, 1));
        assertEquals("[Time].[All Time].[2005].[Q1]", row(0).getName());
        assertEquals("INITIALIZE", drill.getEventInfo().get("ROW"));
    }
}
