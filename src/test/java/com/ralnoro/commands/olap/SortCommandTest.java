/*
 * Checks the sort command on a Region-by-Sales query that is rebuilt before each test. A sort gets
 * its category and direction before use. A cell sort then takes the measure's tuple element, and a
 * label sort takes the unique level name. Both cases end with West before East. After a sort has
 * run, the same request gives status 8, and a label sort on a measure is refused with 1.
 */
package com.ralnoro.commands.olap;

import static com.ralnoro.commands.olap.DrillDownExample.elements;
import static com.ralnoro.commands.olap.DrillDownExample.filter;
import static com.ralnoro.commands.olap.DrillDownExample.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Sorting the Region by Sales query of the cube stand-in (East 430, West 300) by labels and by
 * the cells of a measure.
 */
class SortCommandTest {

    /**
     * Unique name of the level on the rows, used for the label sort.
     */
    private static final String REGION = "[Region].[Region]";

    private BusinessQueryToOLAPDataSetAdapter adapter;

    @BeforeEach
    void runQuery() throws Exception {
        adapter = new BusinessQueryToOLAPDataSetAdapter(DrillDownExample.newQuery(DrillDownExample.newSalesMap(),
                new String[] {"Region"}, new String[] {"Sales"}));
    }

    /**
     * Sets category and direction but no model; the status checks read the model from the filter
     * context.
     */
    private static SortCommand sort(int category, int type) {
        SortCommand sort = new SortCommand("sort", true);
        sort.setSortCategory(category);
        sort.setSortType(type);
        return sort;
    }

    @Test
    void sortByTheCellsOfAMeasureOrdersTheRows() throws Exception {
        TupleElementInterface sales = elements(adapter, 0)[0][0];
        SortCommand sort = sort(SortCommand.CELL_SORT, SortCommand.ASCENDING);
        assertEquals(0, sort.getCommandStatus(filter(adapter, sales, null)));
        sort.setModel(adapter);
        sort.setTupleElement(sales);
        sort.execute(null);

        // Ascending by Sales puts West, with the lower value, before East.
        assertEquals(Arrays.asList(new String[] {"West", "East"}), labels(adapter, 1));
        assertEquals("INITIALIZE", sort.getEventInfo().get("ROW"));
        // Run on a freshly read Sales element, the same sort request now gives 8 instead of 0.
        assertEquals(8, sort.getCommandStatus(filter(adapter, elements(adapter, 0)[0][0], null)));
    }

    @Test
    void sortByLabelsOrdersTheMembersOfALevel() throws Exception {
        SortCommand sort = sort(SortCommand.LABEL_SORT, SortCommand.DESCENDING);
        assertEquals(0, sort.getCommandStatus(filter(adapter, null, REGION)));
        sort.setModel(adapter);
        sort.setUniqueLevelName(REGION);
        sort.execute(null);

        // Descending by label puts West before East, since West follows East alphabetically.
        assertEquals(Arrays.asList(new String[] {"West", "East"}), labels(adapter, 1));
        assertEquals("INITIALIZE", sort.getEventInfo().get("ROW"));
        assertEquals(8, sort.getCommandStatus(filter(adapter, null, REGION)));
    }

    @Test
    void labelSortIsRefusedForAMeasure() throws Exception {
        SortCommand sort = sort(SortCommand.LABEL_SORT, SortCommand.ASCENDING);
        assertFalse(sort.isSupported(filter(adapter, elements(adapter, 0)[0][0], null)));
        assertEquals(1, sort.getCommandStatus(filter(adapter, elements(adapter, 0)[0][0], null)));
    }
}
