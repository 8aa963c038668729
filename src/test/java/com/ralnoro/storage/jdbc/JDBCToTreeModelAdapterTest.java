/*
 * Tests the JDBC tree adapter, which builds nodes from the rows using a level column, an index
 * column and a text column. Each node's next relative index bounds the rows below it. Nodes whose
 * children were not read can be filled later from a second result set with addChildren.
 */
package com.ralnoro.storage.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.swing.models.IndexedMutableTreeNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JDBCToTreeModelAdapterTest {

    private Connection connection;

    @BeforeEach
    void createTable() throws Exception {
        connection = DriverManager.getConnection("jdbc:h2:mem:jdbctree" + System.nanoTime());
        Statement s = connection.createStatement();
        s.execute("CREATE TABLE ORG(IDX INT, LVL INT, TXT VARCHAR(20))");
        s.execute("INSERT INTO ORG VALUES (1, 1, 'Sales'), (2, 2, 'North'), (3, 3, 'Oslo'), (4, 2, 'South'),"
            + " (5, 1, 'Finance'), (6, 2, 'Audit')");
    }

    @AfterEach
    void close() throws Exception {
        connection.close();
    }

    /**
     * Columns are found by name, so their order in the SELECT does not matter. levels is how many
     * levels are read when the tree is built.
     */
    private JDBCToTreeModelAdapter tree(String sql, int levels) throws Exception {
        JDBCToTreeModelAdapter model = new JDBCToTreeModelAdapter(connection.createStatement().executeQuery(sql));
        model.setLevelColumnName("LVL");
        model.setIndexColumnName("IDX");
        model.setTextColumnName("TXT");
        model.setInitialLevelsRead(levels);
        return model;
    }

    @Test
    void buildsTheTreeFromLevelsAndIndexes() throws Exception {
        // Rows arrive sorted by text, yet the tree follows IDX and LVL: Sales comes before Finance
        // and holds North and South.
        JDBCToTreeModelAdapter model = tree("SELECT TXT, LVL, IDX FROM ORG ORDER BY TXT", 0);
        Object root = model.getRoot();
        assertEquals(2, model.getChildCount(root));
        IndexedMutableTreeNode sales = (IndexedMutableTreeNode) model.getChild(root, 0);
        assertEquals("Sales", sales.getUserObject());
        // The next relative index is the IDX of the next row at the same or a higher level. Sales
        // (1) is followed by Finance (5), and North (2) by South (4). Finance, the last top node,
        // gets 0.
        assertEquals(5, sales.getNextRelativeIndex());
        IndexedMutableTreeNode north = (IndexedMutableTreeNode) model.getChild(sales, 0);
        assertEquals(4, north.getNextRelativeIndex());
        assertEquals("Oslo", ((IndexedMutableTreeNode) model.getChild(north, 0)).getUserObject());
        assertEquals(0, ((IndexedMutableTreeNode) model.getChild(root, 1)).getNextRelativeIndex());
        assertTrue(model.isLeaf(model.getChild(model.getChild(root, 1), 0)));
    }

    @Test
    void addsChildrenOfALevelReadLater() throws Exception {
        JDBCToTreeModelAdapter model = tree("SELECT IDX, LVL, TXT FROM ORG WHERE LVL <= 1", 1);
        IndexedMutableTreeNode sales = (IndexedMutableTreeNode) model.getChild(model.getRoot(), 0);
        // Only level 1 was read, so Sales is marked as not having its children read and reports
        // none.
        assertFalse(sales.isChildrenRead());
        assertEquals(0, model.getChildCount(sales));
        // A node's children are the rows one level deeper whose IDX lies strictly between the
        // node's index and its next relative index. For Sales that is level 2 with IDX over 1 and
        // under 5.
        PreparedStatement ps = connection.prepareStatement("SELECT IDX, LVL, TXT FROM ORG WHERE LVL = ? AND IDX > ? AND IDX < ?");
        ps.setInt(1, sales.getLevel() + 1);
        ps.setInt(2, sales.getIndex());
        ps.setInt(3, sales.getNextRelativeIndex());
        ResultSet children = ps.executeQuery();
        model.addChildren(sales, children);
        assertTrue(sales.isChildrenRead());
        assertEquals(2, model.getChildCount(sales));
        IndexedMutableTreeNode south = (IndexedMutableTreeNode) model.getChild(sales, 1);
        assertEquals("South", south.getUserObject());
        // South's next relative index 5 is Finance's IDX, the next row at South's level or above.
        assertEquals(5, south.getNextRelativeIndex());
        assertFalse(south.isChildrenRead());
    }
}
