/*
 * Checks the rotate, move and shift commands on OLAP queries built by DrillDownExample. Each test
 * asks a command for its status and support through a filter, sets the model and a level name or
 * tuple element, executes, and reads the axis labels and the event info the command leaves. Axis 1
 * of the adapter holds the rows and axis 0 the columns, as the rotate test shows. Labels of nested
 * items are joined with a slash, outer item first.
 */
package com.ralnoro.commands.olap;

import static com.ralnoro.commands.olap.DrillDownExample.elements;
import static com.ralnoro.commands.olap.DrillDownExample.filter;
import static com.ralnoro.commands.olap.DrillDownExample.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Rotate, move and shift of the items of a query on the cube stand-in.
 */
class AxisCommandsTest {

    /**
     * Unique level names in bracket form; they point a command at the Year, Line or measures level
     * through the filter or setUniqueLevelName.
     */
    private static final String YEAR = "[Time].[Year]", LINE = "[Product].[Line]", MEASURES = "[Measures].[Measures]";

    /**
     * Builds the adapter over a new query whose row and column items are named by label, in order.
     */
    private static BusinessQueryToOLAPDataSetAdapter query(String[] rows, String[] columns) throws Exception {
        return new BusinessQueryToOLAPDataSetAdapter(DrillDownExample.newQuery(DrillDownExample.newSalesMap(), rows, columns));
    }

    @Test
    void rotateSwapsRowsAndColumns() throws Exception {
        BusinessQueryToOLAPDataSetAdapter adapter = query(new String[] {"Time"}, new String[] {"Sales"});
        RotateCommand rotate = new RotateCommand("rotate", true);
        // Without a model the status is 2; with one it is 0 and the command is supported.
        assertEquals(2, rotate.getCommandStatus(filter(null, null, null)));
        assertTrue(rotate.isSupported(filter(adapter, null, null)));
        assertEquals(0, rotate.getCommandStatus(filter(adapter, null, null)));
        rotate.setModel(adapter);
        rotate.execute(null);

        assertEquals(Arrays.asList(new String[] {"Sales"}), labels(adapter, 1));
        // Rotation swaps the axes: Sales moves to the rows and the years to the columns, and
        // ROW_COLUMN reports EXCHANGE rather than the INITIALIZE the other commands report.
        assertEquals(Arrays.asList(new String[] {"2004", "2005"}), labels(adapter, 0));
        assertEquals("EXCHANGE", rotate.getEventInfo().get("ROW_COLUMN"));
    }

    @Test
    void moveTakesAnItemToTheOtherAxis() throws Exception {
        BusinessQueryToOLAPDataSetAdapter adapter = query(new String[] {"Time", "Product"}, new String[] {"Sales"});
        MoveCommand move = new MoveCommand("move", true);
        assertEquals(0, move.getCommandStatus(filter(adapter, null, LINE)));
        move.setModel(adapter);
        move.setUniqueLevelName(LINE);
        move.execute(null);

        // Line moves to the columns ahead of the measure, giving one column per line and measure;
        // Year is then alone on the rows, and its status turns 4.
        assertEquals(Arrays.asList(new String[] {"2004", "2005"}), labels(adapter, 1));
        assertEquals(Arrays.asList(new String[] {"Bikes/Sales", "Parts/Sales"}), labels(adapter, 0));
        assertEquals("INITIALIZE", move.getEventInfo().get("ROW_COLUMN"));
        assertEquals(4, move.getCommandStatus(filter(adapter, null, YEAR)));
    }

    @Test
    void shiftMovesADimensionOnePlaceOnItsAxis() throws Exception {
        BusinessQueryToOLAPDataSetAdapter adapter = query(new String[] {"Time", "Product"}, new String[] {"Sales"});
        ShiftCommand shift = new ShiftCommand("shift", true);
        shift.setMoveType(ShiftCommand.MOVE_IN);
        // MOVE_IN is refused on Line, the inner row level, with status 8, but accepted on Year.
        // Shifting Year puts Product outside it, so the first row label becomes Bikes/2004, and
        // only the ROW axis is reported.
        assertFalse(shift.isSupported(filter(adapter, null, LINE)));
        assertEquals(8, shift.getCommandStatus(filter(adapter, null, LINE)));
        assertEquals(0, shift.getCommandStatus(filter(adapter, null, YEAR)));
        shift.setModel(adapter);
        shift.setUniqueLevelName(YEAR);
        shift.execute(null);

        assertEquals("Bikes/2004", labels(adapter, 1).get(0));
        assertEquals("INITIALIZE", shift.getEventInfo().get("ROW"));
    }

    @Test
    void shiftMeasureSwapsTwoMeasures() throws Exception {
        BusinessQueryToOLAPDataSetAdapter adapter = query(new String[] {"Time"}, new String[] {"Sales", "Units"});
        ShiftMeasureCommand shift = new ShiftMeasureCommand("shiftMeasure", true);
        shift.setMoveType(ShiftMeasureCommand.MOVE_OUT);
        // Statuses for a row element (4), the second measure (8) and the first measure (0); moving
        // the first measure out swaps it with Units.
        assertEquals(4, shift.getCommandStatus(filter(adapter, elements(adapter, 1)[0][0], null)));
        assertEquals(8, shift.getCommandStatus(filter(adapter, elements(adapter, 0)[1][0], null)));
        assertTrue(shift.isSupported(filter(adapter, elements(adapter, 0)[0][0], null)));
        assertEquals(0, shift.getCommandStatus(filter(adapter, elements(adapter, 0)[0][0], null)));
        shift.setModel(adapter);
        shift.setTupleElement(elements(adapter, 0)[0][0]);
        shift.execute(null);

        assertEquals(Arrays.asList(new String[] {"Units", "Sales"}), labels(adapter, 0));
        assertEquals("INITIALIZE", shift.getEventInfo().get("COLUMN"));
    }

    @Test
    void shiftMeasurePastTheLastPlaceKeepsTheMeasuresInTheQuery() throws Exception {
        BusinessQueryToOLAPDataSetAdapter adapter = query(new String[] {"Time"}, new String[] {"Sales", "Units"});
        ShiftMeasureCommand shift = new ShiftMeasureCommand("shiftMeasure", true);
        shift.setMoveType(ShiftMeasureCommand.MOVE_OUT);
        shift.setModel(adapter);
        // The last measure has no next place, yet both measures stay on the columns after
        // executing.
        shift.setTupleElement(elements(adapter, 0)[1][0]);
        shift.execute(null);

        assertEquals(2, adapter.getBusinessQuery().getResultItems(Role.COLUMN).size());
    }

    @Test
    void preventMeasureMoveShiftKeepsMeasuresInPlace() throws Exception {
        BusinessQueryToOLAPDataSetAdapter adapter = query(new String[] {"Region"}, new String[] {"Time", "Sales"});
        PreventMeasureMoveShiftCommand shift = new PreventMeasureMoveShiftCommand("shift", true);
        shift.setMoveType(ShiftCommand.MOVE_IN);
        // With Time and Sales on the columns, shifting Year in is refused with status 2, and
        // shifting the measures out gives status 4.
        assertFalse(shift.isSupported(filter(adapter, null, YEAR)));
        assertEquals(2, shift.getCommandStatus(filter(adapter, null, YEAR)));
        shift.setMoveType(ShiftCommand.MOVE_OUT);
        assertEquals(4, shift.getCommandStatus(filter(adapter, null, MEASURES)));
    }
}
