package com.ralnoro.commands.olap;

import static com.ralnoro.commands.olap.DrillDownExample.elements;
import static com.ralnoro.commands.olap.DrillDownExample.filter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Sorting the Region by Sales query of the cube stand-in by labels and by the cells of a measure:
 * the command sets the sort of the query and runs it again.
 */
class SortCommandTest {

    private static final String REGION = "[Region].[Region]";

    private BusinessQueryToOLAPDataSetAdapter adapter;

    @BeforeEach
    void runQuery() throws Exception {
        adapter = new BusinessQueryToOLAPDataSetAdapter(DrillDownExample.newQuery(DrillDownExample.newSalesMap(),
                new String[] {"Region"}, new String[] {"Sales"}));
    }

    private static SortCommand sort(int category, int type) {
        SortCommand sort = new SortCommand("sort", true);
        sort.setSortCategory(category);
        sort.setSortType(type);
        return sort;
    }

    @Test
    void cellSortSortsTheOtherAxisByTheMeasure() throws Exception {
        TupleElementInterface sales = elements(adapter, 0)[0][0];
        SortCommand sort = sort(SortCommand.CELL_SORT, SortCommand.ASCENDING);
        assertEquals(0, sort.getCommandStatus(filter(adapter, sales, null)));
        sort.setModel(adapter);
        sort.setTupleElement(sales);
        sort.execute(null);

        BusinessQuery query = adapter.getBusinessQuery();
        assertTrue(query.getQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE));
        assertEquals(BusinessQueryActionType.SORT_ASCENDING, query.getSortDirection(Role.ROW));
        assertEquals(Arrays.asList(new Object[] {DrillDownExample.item(query.getBusinessModel(), "Sales")}),
                query.getSortCriteria(Role.ROW));
        assertEquals("INITIALIZE", sort.getEventInfo().get("ROW"));
        assertEquals(8, sort.getCommandStatus(filter(adapter, elements(adapter, 0)[0][0], null)));
    }

    @Test
    void labelSortSetsTheDirectionOfTheLevelsItem() throws Exception {
        SortCommand sort = sort(SortCommand.LABEL_SORT, SortCommand.DESCENDING);
        assertEquals(0, sort.getCommandStatus(filter(adapter, null, REGION)));
        sort.setModel(adapter);
        sort.setUniqueLevelName(REGION);
        sort.execute(null);

        BusinessQuery query = adapter.getBusinessQuery();
        assertFalse(query.getQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE));
        assertEquals(DataItemActionType.SORT_DESCENDING, ((DataItem) query.getResultItems(Role.ROW).get(0)).getSortDirection());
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
