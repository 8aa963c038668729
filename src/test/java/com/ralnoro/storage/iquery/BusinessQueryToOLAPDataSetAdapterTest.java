/*
 * Tests BusinessQueryToOLAPDataSetAdapter over the SalesCubeMap cube with a Time by Sales query.
 * Axis 0 holds the measure, axis 1 the year members, and the cells hold the summed sales and their
 * formatted text. A drill step plus refresh reruns the query and fires one contents-changed event,
 * and an adapter built with no query shows a 24-cell sample. A connection whose result wraps null
 * makes construction, setModel and getCells throw IllegalStateException.
 */
package com.ralnoro.storage.iquery;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.strategies.sas.oma.olap.OLAPResultSet;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The OLAP data set of a query over the repository's cube (see SalesCubeMap): Time years by Sales.
 */
class BusinessQueryToOLAPDataSetAdapterTest {

    @AfterAll
    static void tearDown() {
        // Restores SalesCubeMap's static state once all tests have run.
        SalesCubeMap.reset();
    }

    /**
     * Returns the name of the last element of the given tuple; (0, -1) is the call form used
     * throughout to get the full list.
     */
    private static String name(AxisInterface axis, int tuple) throws Exception {
        TupleElementInterface[] elements = axis.getTuples(0, -1)[tuple].getElements(0, -1);
        return elements[elements.length - 1].getName();
    }

    @Test
    void rowsHoldTheMembersAndCellsTheSummedMeasure() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = cube.query(cube.item("Time"), cube.measure("Sales"));
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        AxisInterface[] axes = model.getResultSetMetadata().getAxes(0, -1);
        assertEquals("[Measures].[Sales]", name(axes[0], 0));
        assertEquals("[Time].[All Time].[2004]", name(axes[1], 0));
        assertEquals("[Time].[All Time].[2005]", name(axes[1], 1));
        // 410 for 2004 and 320 for 2005; the formatted cells show no decimals.
        assertArrayEquals(new Object[] {410.0, 320.0}, model.getCells(0, -1));
        assertArrayEquals(new String[] {"410", "320"}, model.getFormattedCells(0, -1));
        assertEquals("SalesCube", model.getCubeName());
        // Element 0 of the 2005 tuple, looked up as a TUPLE_ELEMENT, is expected to map back to
        // the query's Time item.
        TupleElementInterface year = axes[1].getTuples(0, -1)[1].getElements(0, -1)[0];
        assertSame(query.getResultItems().get(0),
                BusinessQueryToOLAPDataSetAdapter.findDataItem(query, model, year, BusinessQueryToOLAPDataSetAdapter.TUPLE_ELEMENT));
    }

    @Test
    void refreshRunsTheChangedQueryAndTellsTheListeners() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = cube.query(cube.item("Time"), cube.measure("Sales"));
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        // A one-slot array, so the anonymous listener can count the events.
        final int[] events = new int[1];
        model.addContentsChangedListener(new ContentsChangedListener() {
            public void contentsChanged(ContentsChangedEvent event) {
                events[0]++;
            }
        });
        DataItemNavigationFilter drill = new DataItemNavigationFilter(
                DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE, "[Time].[All Time].[2005]");
        ((DataItem) query.getResultItems().get(0)).addStep(drill);
        // Reruns the query with the drill step on 2005's children and is expected to fire one
        // event.
        model.refreshBusinessQuery(query);
        assertEquals(1, events[0]);
        assertEquals("[Time].[All Time].[2005].[Q2]", name(model.getResultSetMetadata().getAxes(0, -1)[1], 1));
        // After the drill, axis 1 holds 2005's members, with Q2 at position 1, and their cells are
        // 200 and 120.
        assertArrayEquals(new Object[] {200.0, 120.0}, model.getCells(0, -1));
    }

    @Test
    void withoutAQueryTheSampleIsShown() throws Exception {
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter();
        // The no-argument adapter attaches a default model.
        assertTrue(model.isDefaultModelAttached());
        assertEquals(24, model.getCells(0, -1).length);
    }

    @Test
    void aResultThatIsNoOLAPDataSetFailsEveryCall() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        final DataSelection query = cube.query(cube.item("Time"), cube.measure("Sales"));
        QueryConnectionInterface relational = new QueryConnectionInterface() {
            public Map retrieveQueryResultMap(List queries) {
                // The result map is keyed by the query ID and holds an OLAPResultSet that wraps
                // null.
                return Collections.singletonMap(query.getID(), new OLAPResultSet(null));
            }
        };
        assertThrows(IllegalStateException.class, () -> new BusinessQueryToOLAPDataSetAdapter(query, relational));
        // With a null query, construction succeeds; the failure comes once a query is set or cells
        // are read.
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(null, relational);
        assertThrows(IllegalStateException.class, () -> model.setModel(query));
        assertThrows(IllegalStateException.class, () -> model.getCells(0, -1));
    }
}
