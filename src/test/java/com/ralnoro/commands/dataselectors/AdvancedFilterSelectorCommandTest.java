/*
 * Checks the advanced filter selector command on a relational query over H2 and on an OLAP query
 * over SalesCubeMap. In setup, SHOW hands the view a filter model and one test node, Amount
 * greater than 100, is added to it. The tests then drive PROCESS, COMMIT or CANCEL and read the
 * effect back from the query and from the adapter's rows. The fields are rebuilt before each test,
 * so no test sees another's filter. The map and its database are built once for the class.
 */
package com.ralnoro.commands.dataselectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.dataselectors.filters.AdvancedFilterModelInterface;
import com.ralnoro.dataselectors.filters.FilterableItemInterface;
import com.ralnoro.dataselectors.filters.FilterableListModelInterface;
import com.ralnoro.dataselectors.filters.BaseAdvancedFilterObjectFactory;
import com.ralnoro.dataselectors.filters.DefaultAdvancedFilterModelAdapter;
import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The advanced filter selector command on a relational query run on H2 and on an OLAP query run on
 * the cube stand-in (see SalesCubeMap): the view adds a test to the filter model it is shown;
 * process leaves the rows as they are, commit filters them.
 */
class AdvancedFilterSelectorCommandTest {

    private static InformationMap map;
    private DataSelection query;
    private BusinessQueryToTableModelAdapter table;
    private AdvancedFilterSelectorCommand command;
    private TotalsCommandExample.PlainView view;

    /**
     * newOrdersMap runs CREATE SCHEMA SALES in an in-memory H2 database that DB_CLOSE_DELAY=-1
     * keeps open for the life of the JVM. A second call with the same name would fail, so it runs
     * once per class under a name no other test class uses.
     */
    @BeforeAll
    static void createMap() throws Exception {
        map = TotalsCommandExample.newOrdersMap("h25_advanced_filter");
    }

    /**
     * reset is called on the class, not on a cube instance, and runs once after the last test. The
     * OLAP test builds a new SalesCubeMap and filters it.
     */
    @AfterAll
    static void defaultSeed() {
        SalesCubeMap.reset();
    }

    @BeforeEach
    void showSelector() throws Exception {
        // The query runs over the five order rows East 50, West 300, North 120, South 80 and East
        // 200, so it starts with 5 rows.
        query = TotalsCommandExample.newQuery(map, new String[] {"Region", "Amount"});
        table = new BusinessQueryToTableModelAdapter(query);
        assertEquals(5, table.getRowCount());
        command = new AdvancedFilterSelectorCommand("Filter");
        view = new TotalsCommandExample.PlainView();
        command.setModel(table);
        command.setSelector(view);
        // SHOW puts the command's filter model into the view as its selector model and shows the
        // view. The cast below relies on the model being an AdvancedFilterModelInterface.
        command.execute(BaseSelectorCommand.SHOW);
        AdvancedFilterModelInterface filters = (AdvancedFilterModelInterface) view.getSelectorModel();
        BaseAdvancedFilterObjectFactory factory =
                (BaseAdvancedFilterObjectFactory) ((DefaultAdvancedFilterModelAdapter) filters).getFilterObjectFactory();
        // The node is only added to the filter model. The query gets no filter until COMMIT, which
        // is what the tests below rely on.
        filters.addSelection(factory.newTestNode(null, null, InformationMapExample.item(map, "Amount"),
                ComparisonOperator.COMPARE_GT, false, Collections.singletonList("100"), filters.getDataSource()));
    }

    @Test
    void commitFiltersTheRows() throws Exception {
        // PROCESS alone must not narrow the rows, so the count stays at 5.
        command.execute(BaseSelectorCommand.PROCESS);
        assertEquals(5, table.getRowCount());
        command.execute(BaseSelectorCommand.COMMIT);
        assertEquals(1, query.getFilters().size());
        // Only 300, 120 and 200 exceed 100, so 50 and 80 drop out and 5 rows become 3.
        assertEquals(3, table.getRowCount());
        assertEquals("INITIALIZE", command.getEventInfo().get("ROW_COLUMN"));
        assertTrue(command.isContentsChanged());
    }

    @Test
    void olapMemberFilterCommittedThroughTheCommandNarrowsTheRows() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataItem region = cube.level("Region");
        DataSelection olapQuery = DataSelectionFactory.newDataSelection(cube.map);
        olapQuery.addResultItem(region, Role.ROW);
        BusinessQueryToOLAPDataSetAdapter cells = new BusinessQueryToOLAPDataSetAdapter(olapQuery);
        // Axis index 1 holds the Region tuples, East and West, so there are 2 before filtering.
        assertEquals(2, cells.getResultSetMetadata().getAxes(0, -1)[1].getTuples(0, -1).length);

        // The view from setup is reused. This command's SHOW replaces its selector model, and the
        // relational node added in setup never reaches a query because that command is never
        // committed.
        command = new AdvancedFilterSelectorCommand("Filter");
        command.setModel(cells);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
        // For an OLAP model the selector model is a list of filterable items, each with its own
        // filter model. The first item's model is used here.
        FilterableItemInterface item = (FilterableItemInterface)
                ((FilterableListModelInterface) view.getSelectorModel()).getFilterableItems().get(0);
        AdvancedFilterModelInterface filters = item.getFilterModel();
        BaseAdvancedFilterObjectFactory factory =
                (BaseAdvancedFilterObjectFactory) ((DefaultAdvancedFilterModelAdapter) filters).getFilterObjectFactory();
        // The test compares the Region level against one member's unique name, so only the East
        // member should remain.
        filters.addSelection(factory.newTestNode(null, null, region, ComparisonOperator.COMPARE_EQ, false,
                Collections.singletonList("[Region].[All Region].[East]"), filters.getDataSource()));
        command.execute(BaseSelectorCommand.PROCESS);
        command.execute(BaseSelectorCommand.COMMIT);

        // The tuples are read again from the adapter after COMMIT, which must have run the
        // filtered query again.
        TupleInterface[] rows = cells.getResultSetMetadata().getAxes(0, -1)[1].getTuples(0, -1);
        assertEquals(1, rows.length);
        assertEquals("East", rows[0].getElements(0, -1)[0].getLabel());
    }

    @Test
    void cancelLeavesTheRowsUnfiltered() throws Exception {
        command.execute(BaseSelectorCommand.CANCEL);
        // The check accepts either a null or an empty filter list, so it holds whichever one the
        // query reports when nothing was committed.
        assertTrue(query.getFilters() == null || query.getFilters().isEmpty());
        assertEquals(5, table.getRowCount());
    }
}
