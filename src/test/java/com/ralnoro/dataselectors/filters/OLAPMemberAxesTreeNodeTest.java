/*
 * Checks that a deferred-retrieval tree node, built on an in-memory OLAP data set, lists the axes
 * it is asked for in the order asked, each with the tuples of that axis as its children. The
 * result set is assembled by hand from embedded axes, tuples and cells.
 */
package com.ralnoro.dataselectors.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.storage.olap.embedded.Axis;
import com.ralnoro.storage.olap.embedded.OLAPDataSet;
import com.ralnoro.storage.olap.embedded.ResultSet;
import com.ralnoro.storage.olap.embedded.ResultSetMetadata;
import com.ralnoro.storage.olap.embedded.Tuple;
import com.ralnoro.storage.olap.embedded.TupleElement;

import org.junit.jupiter.api.Test;

/**
 * The tree of cell-sortable tuples the OLAP sort selector offers: one node per axis asked for, in
 * the order asked, each holding one node per tuple of the axis.
 */
class OLAPMemberAxesTreeNodeTest {

    @Test
    void axesAreListedWithTheirTuplesWhenFirstExpanded() throws Exception {
        // Two row tuples of one element each, in the order the tree must keep.
        TupleInterface[] rows = {new Tuple(new TupleElementInterface[] {new TupleElement("[Region].[East]")}),
                new Tuple(new TupleElementInterface[] {new TupleElement("[Region].[West]")})};
        // Axis 0 holds a single column tuple, the Sales measure.
        AxisInterface columns = new Axis(0, null, new TupleInterface[] {
                new Tuple(new TupleElementInterface[] {new TupleElement("[Measures].[Sales]")})});
        ResultSet result = new ResultSet();
        result.setResultSetMetadata(new ResultSetMetadata(new AxisInterface[] {columns, new Axis(1, null, rows)}));
        // Two cells: one column times two rows.
        result.setCells(0, -1, new Object[] {1.0, 2.0});

        // The axis order {1, 0} puts the rows before the columns, so the first child is the Rows
        // node.
        OLAPMemberDeferredRetrievalTreeNode root =
                new OLAPMemberDeferredRetrievalTreeNode(new OLAPDataSet(result), new int[] {1, 0}, true);
        // Two axes were asked for, so the root has two children.
        assertEquals(2, root.getChildCount());
        OLAPMemberTreeNode rowNode = (OLAPMemberTreeNode) root.getChildAt(0);
        assertEquals("Rows", rowNode.getLabel());
        assertEquals(2, rowNode.getChildCount());
        // assertSame proves that the second row node holds the very tuple object given to the data
        // set.
        assertSame(rows[1], ((OLAPMemberTreeNode) rowNode.getChildAt(1)).getData());
        // The second child is axis 0, labelled Columns.
        assertEquals("Columns", ((OLAPMemberTreeNode) root.getChildAt(1)).getLabel());
    }
}
