/*
 * Tests that BusinessQueryToListModelAdapter shows one element per result row of a Region and
 * Amount query sorted by region. An element is first the region alone and then the output of a
 * template whose {0} and {1} take the row's first and second columns.
 */
package com.ralnoro.storage.iquery;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class BusinessQueryToListModelAdapterTest {

    @Test
    void showsOneElementPerRowThroughTheTemplate() throws Exception {
        DataSelection query = QueryTableExample.newQuery(QueryTableExample.newMap(), new String[] {"Region", "Amount"});
        DataItem region = (DataItem) query.getResultItems().get(0);
        region.setSortDirection(DataItemActionType.SORT_ASCENDING);
        // Ascending order puts East first and North second among East, North, South and West.
        query.setSortOrderPrecedence(new ArrayList(Collections.singletonList(region)));
        BusinessQueryToListModelAdapter model = new BusinessQueryToListModelAdapter(query);
        assertEquals(4, model.getSize());
        // With no template, an element is the first column's value.
        assertEquals("East", model.getElementAt(0));
        model.setTemplateText("{0}: {1,number,0.00}");
        assertEquals("North: 120.00", model.getElementAt(1));
    }
}
