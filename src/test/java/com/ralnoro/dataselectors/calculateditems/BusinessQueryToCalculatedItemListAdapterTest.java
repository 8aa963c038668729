/*
 * Covers how calculated items move from the adapter into a relational query: they are created,
 * validated, added, committed and then read back by recomputing the query's table. Before each
 * test a fresh Region and Amount query is built, and amount holds the "<<id>>" reference to the
 * Amount result item, which the expressions build on. A change reaches the query only when
 * commitChanges is called, and a new adapter over the same query shows what was stored.
 */
package com.ralnoro.dataselectors.calculateditems;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.storage.iquery.QueryTableExample;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Calculated items of a relational query over the H2 orders table of QueryTableExample
 * (amounts 50, 300, 120, 80).
 */
class BusinessQueryToCalculatedItemListAdapterTest {

    private InformationMap map;
    private DataSelection query;
    private BusinessQueryToCalculatedItemListAdapter list;
    private String amount;

    @BeforeEach
    void newQuery() throws Exception {
        map = QueryTableExample.newMap();
        query = QueryTableExample.newQuery(map, new String[] {"Region", "Amount"});
        list = new BusinessQueryToCalculatedItemListAdapter(query);
        // Result item 1 is Amount, and its intra-model ID wrapped in << >> is how an expression
        // refers to it.
        amount = "<<" + ((DataItem) query.getResultItems().get(1)).getIntraModelID() + ">>";
    }

    private CalculatedItemInterface newItem(String label, String expression) {
        CalculatedItemInterface item = list.newCalculatedItem();
        item.setLabel(label);
        item.setExpression(expression);
        // The type is set to 2 here, and validate accepts that value in these tests, while
        // itemWithoutATypeIsRefused sets 0 to trigger a rejection.
        item.setExpressionType(2);
        return item;
    }

    /**
     * Recomputes the query through a new table adapter and turns each cell of the column into a
     * double, so the values compare equal to List.of literals such as 100.0.
     */
    private List column(int column) {
        BusinessQueryToTableModelAdapter table = new BusinessQueryToTableModelAdapter(query);
        List values = new ArrayList();
        for (int row = 0; row < table.getRowCount(); row++)
            values.add(((Number) table.getValueAt(row, column)).doubleValue());
        return values;
    }

    @Test
    void committedItemBecomesAResultItemWithDoubledValues() throws Exception {
        CalculatedItemInterface item = newItem("Double amount", amount + " * 2");
        assertTrue(item.validate());
        list.addCalculatedItem(item);
        assertTrue(list.commitChanges());

        // After the commit the query has three result items: Region, Amount and the new item at
        // index 2.
        assertEquals(3, query.getResultItems().size());
        assertEquals("Double amount", ((DataItem) query.getResultItems().get(2)).getLabel());
        assertNotNull(item.getId());
        // Each of the amounts 50, 300, 120 and 80 is doubled, giving 100, 600, 240 and 160.
        assertEquals(List.of(100.0, 600.0, 240.0, 160.0), column(2));
    }

    @Test
    void expressionNamingAnUnknownItemIsRefusedWithItsReason() {
        BaseCalculatedItemAdapter item = (BaseCalculatedItemAdapter) newItem("Bad", "<<NO_SUCH_ITEM>> * 2");
        assertFalse(item.validate());
        assertNotNull(item.getLastInvalidExpressionException());
        // The message shown for a refused item is the message of the stored exception.
        assertEquals(item.getLastInvalidExpressionException().getMessage(), item.getLastInvalidCalculatedItemMessage());
    }

    @Test
    void expressionTheServerCannotRunIsRefused() {
        BaseCalculatedItemAdapter item = (BaseCalculatedItemAdapter) newItem("Broken", amount + " / 0");
        assertFalse(item.validate());
        // The expression is syntactically sound, and validation fails only because the division by
        // zero is refused when the expression is run.
        assertTrue(item.getLastInvalidCalculatedItemMessage().toLowerCase().contains("division"),
                item.getLastInvalidCalculatedItemMessage());
    }

    @Test
    void itemWithoutATypeIsRefused() {
        BaseCalculatedItemAdapter item = (BaseCalculatedItemAdapter) newItem("Untyped", amount + " * 2");
        item.setExpressionType(0);
        assertFalse(item.validate());
        assertEquals(BaseCalculatedObjectFactory.ERROR_TYPENOTSET, item.getLastInvalidCalculatedItemMessage());
    }

    @Test
    void editedItemIsRecalculatedAndRemovedItemLeavesTheQuery() throws Exception {
        list.addCalculatedItem(newItem("Scaled amount", amount + " * 2"));
        assertTrue(list.commitChanges());

        // A new adapter over the committed query must read the stored calculated item back from
        // the query.
        BusinessQueryToCalculatedItemListAdapter again = new BusinessQueryToCalculatedItemListAdapter(query);
        assertEquals(1, again.getCalculatedItemList().size());
        again.setSelectionCursor(0);
        again.getSelectedCalculatedItem().setExpression(amount + " * 3");
        assertTrue(again.commitChanges());
        // After the edit the factor is 3: 50, 300, 120 and 80 become 150, 900, 360 and 240.
        assertEquals(List.of(150.0, 900.0, 360.0, 240.0), column(2));

        again.setSelectionCursor(0);
        again.removeSelectedCalculatedItem();
        assertTrue(again.commitChanges());
        // Removing the item and committing leaves only Region and Amount, and a fresh adapter
        // finds no calculated items.
        assertEquals(2, query.getResultItems().size());
        assertTrue(new BusinessQueryToCalculatedItemListAdapter(query).getCalculatedItemList().isEmpty());
    }

    @Test
    void itemAddedAndCommittedIsRemovedByTheSameList() throws Exception {
        // Here the same adapter that committed the item also removes it, so the item it just added
        // must be removable after a commit.
        list.addCalculatedItem(newItem("Scaled amount", amount + " * 2"));
        assertTrue(list.commitChanges());
        list.setSelectionCursor(0);
        list.removeSelectedCalculatedItem();
        assertTrue(list.commitChanges());
        assertEquals(2, query.getResultItems().size());
        assertTrue(new BusinessQueryToCalculatedItemListAdapter(query).getCalculatedItemList().isEmpty());
    }
}
