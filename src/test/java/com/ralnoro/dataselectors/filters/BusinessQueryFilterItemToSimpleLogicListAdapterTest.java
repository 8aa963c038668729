/*
 * Checks commitChanges of the simple filter list adapter in two cases: with no list model set, and
 * with an empty filter list. Each test builds its own orders map and example query, whose stored
 * filter is the Large Orders item.
 */
package com.ralnoro.dataselectors.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The simple filter list adapter over the example query, which is filtered by Large Orders.
 */
class BusinessQueryFilterItemToSimpleLogicListAdapterTest {

    @Test
    void commitWithoutAListModelKeepsTheStoredFilter() throws Exception {
        InformationMap map = InformationMapExample.newOrdersMap(InformationMapExample.newService(),
                InformationMapExample.login(), "/data/sales", "BASE");
        DataSelection query = InformationMapExample.newQuery(map);
        BusinessQueryFilterItemToSimpleLogicListAdapter adapter = new BusinessQueryFilterItemToSimpleLogicListAdapter();
        // The query is set through the setter and no list model is given, so the commit has
        // nothing to write back.
        adapter.setBusinessQuery(query);
        assertTrue(adapter.commitChanges());
        // The stored filter list still holds only the Large Orders item.
        assertEquals(Collections.singletonList(InformationMapExample.item(map, InformationMapExample.LARGE_ORDERS)),
                query.getFilters());
    }

    @Test
    void commitOfAnEmptyListLeavesAnUnfilteredQueryUnfiltered() throws Exception {
        InformationMap map = InformationMapExample.newOrdersMap(InformationMapExample.newService(),
                InformationMapExample.login(), "/data/sales", "BASE");
        DataSelection query = InformationMapExample.newQuery(map);
        // The filters are cleared before the adapter is built, so it starts from an unfiltered
        // query.
        query.setFilters(new ArrayList());
        assertTrue(new BusinessQueryFilterItemToSimpleLogicListAdapter(query).commitChanges());
        // Committing the empty list leaves the query's filters equal to an empty list.
        assertEquals(Collections.EMPTY_LIST, query.getFilters());
    }
}
