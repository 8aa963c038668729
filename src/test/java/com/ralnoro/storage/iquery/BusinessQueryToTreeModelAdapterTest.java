/*
 * Tests BusinessQueryToTreeModelAdapter over QueryTableExample's organisation table, where the
 * Index, Level and Unit items give each row's position, depth and text. The root's children are
 * the level-1 units, and a node's children are loaded only when the model is asked for its child
 * count. The adapter needs the level and index items set before any read. Refresh and setModel
 * with a new query both rebuild the same tree.
 */
package com.ralnoro.storage.iquery;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.swing.models.IndexedMutableTreeNode;

import org.junit.jupiter.api.Test;

class BusinessQueryToTreeModelAdapterTest {

    /**
     * Index, level and text are result items 0, 1 and 2, matching the labels each test passes.
     */
    private static BusinessQueryToTreeModelAdapter tree(DataSelection query) {
        BusinessQueryToTreeModelAdapter model = new BusinessQueryToTreeModelAdapter(query);
        model.setIndexDataItem((DataItem) query.getResultItems().get(0));
        model.setLevelDataItem((DataItem) query.getResultItems().get(1));
        model.setTextDataItem((DataItem) query.getResultItems().get(2));
        return model;
    }

    @Test
    void readsTheFirstLevelAndLoadsChildrenOnExpansion() throws Exception {
        BusinessQueryToTreeModelAdapter model = tree(
            QueryTableExample.newQuery(QueryTableExample.newMap(), new String[] {"Index", "Level", "Unit"}));
        Object root = model.getRoot();
        // Sales and Finance are the two level-1 rows.
        assertEquals(2, model.getChildCount(root));
        IndexedMutableTreeNode sales = (IndexedMutableTreeNode) model.getChild(root, 0);
        assertEquals("Sales", sales.getUserObject());
        // The node itself has no children until the model is asked for its child count.
        assertEquals(0, sales.getChildCount());

        assertEquals(2, model.getChildCount(sales));
        IndexedMutableTreeNode north = (IndexedMutableTreeNode) model.getChild(sales, 0);
        assertEquals("North", north.getUserObject());
        assertEquals("South", ((IndexedMutableTreeNode) model.getChild(sales, 1)).getUserObject());
        // Oslo, at level 3 right after North, becomes North's child.
        assertEquals("Oslo", ((IndexedMutableTreeNode) model.getChild(north, 0)).getUserObject());
        // Finance's first child, Audit, has no rows below it.
        assertTrue(model.isLeaf(model.getChild(model.getChild(root, 1), 0)));
    }

    @Test
    void levelAndIndexItemsMustBeSet() throws Exception {
        BusinessQueryToTreeModelAdapter model = new BusinessQueryToTreeModelAdapter(
            QueryTableExample.newQuery(QueryTableExample.newMap(), new String[] {"Index", "Level"}));
        // Index and level are unset, so the first tree read throws.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> model.getChildCount(model.getRoot()));
        assertEquals("The level and index data items must be set.", e.getMessage());
    }

    @Test
    void refreshAndANewQueryAreReadAgain() throws Exception {
        BusinessQueryToTreeModelAdapter model = tree(
            QueryTableExample.newQuery(QueryTableExample.newMap(), new String[] {"Index", "Level", "Unit"}));
        assertEquals(2, model.getChildCount(model.getRoot()));
        model.refresh();
        assertEquals("Sales", ((IndexedMutableTreeNode) model.getChild(model.getRoot(), 0)).getUserObject());

        DataSelection query = QueryTableExample.newQuery(QueryTableExample.newMap(), new String[] {"Index", "Level", "Unit"});
        model.setModel(query);
        // The items are set again from the new query before the tree is read.
        model.setIndexDataItem((DataItem) query.getResultItems().get(0));
        model.setLevelDataItem((DataItem) query.getResultItems().get(1));
        model.setTextDataItem((DataItem) query.getResultItems().get(2));
        assertEquals(2, model.getChildCount(model.getRoot()));
        assertSame(query, model.getModel());
    }
}
