/*
 * Tests the JDBC table adapter against a fresh in-memory SALES table. It covers headers taken from
 * column labels or from another column info key, trimming and numeric conversion, and paged
 * read-ahead with its INSERT events. It also checks locale-based formatting and writing back
 * through an updatable result set. Each test opens its own connection in createTable, and close
 * releases it.
 */
package com.ralnoro.storage.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.table.TableException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JDBCToTableModelAdapterTest {

    /**
     * Opened anew before each test and closed after it, so every test starts from the five
     * inserted rows.
     */
    private Connection connection;

    @BeforeEach
    void createTable() throws Exception {
        connection = DriverManager.getConnection("jdbc:h2:mem:jdbctable" + System.nanoTime());
        Statement s = connection.createStatement();
        s.execute("CREATE TABLE SALES(ID INT PRIMARY KEY, REGION VARCHAR(10), AMOUNT DECIMAL(10,2), SOLD DATE)");
        // Row 1's region has trailing spaces so trimming can be seen. Five rows let a read-ahead
        // of 2 take several pages. The NULL dates show how empty values format.
        s.execute("INSERT INTO SALES VALUES (1, 'North  ', 1234.5, DATE '2024-03-01'), (2, 'South', 20, NULL),"
            + " (3, 'East', 3, NULL), (4, 'West', 4, NULL), (5, 'Centre', 5, NULL)");
    }

    @AfterEach
    void close() throws Exception {
        connection.close();
    }

    private ResultSet query(String sql) throws Exception {
        return connection.createStatement().executeQuery(sql);
    }

    @Test
    void showsRowsWithLabelsAsHeadersAndNamesAsColumnInfo() throws Exception {
        // The quoted alias becomes the column header, while the NAME info still gives the
        // underlying column REGION.
        JDBCToTableModelAdapter model = new JDBCToTableModelAdapter(
            query("SELECT ID, REGION AS \"Sales region\", AMOUNT FROM SALES ORDER BY ID"));
        model.setTrimUsed(true);
        model.setRetrieveNumericTypesAsDouble(true);
        assertEquals(5, model.getRowCount());
        assertEquals("Sales region", model.getColumnName(1));
        // getColumnInfo counts columns from 1, unlike the 0-based getColumnName, so column 2 here
        // is REGION.
        assertEquals("REGION", model.getColumnInfo(2, "NAME"));
        assertEquals("SALES.REGION", model.getColumnInfo(2, "IDENTIFIER"));
        assertEquals("North", model.getValueAt(0, 1));
        assertEquals(Double.valueOf(1234.5), model.getValueAt(0, 2));
        assertEquals(Double.class, model.getColumnClass(2));
        // Switching the header source to the NAME info replaces the alias with the real column
        // name.
        model.setColumnInfoUsed("NAME");
        assertEquals("REGION", model.getColumnName(1));
        // An unknown info key and a column number past the three selected both raise
        // TableException.
        assertThrows(TableException.class, () -> model.getColumnInfo(1, "SCHEMA"));
        assertThrows(TableException.class, () -> model.getColumnInfo(4, "NAME"));
    }

    @Test
    void readsAheadPageByPageAndReportsTheNewRows() throws Exception {
        JDBCToTableModelAdapter model = new JDBCToTableModelAdapter(query("SELECT ID FROM SALES ORDER BY ID"));
        model.setReadAheadAmount(2);
        List events = new ArrayList();
        model.addTableModelListener(e -> events.add(e));
        // With read-ahead 2, only two rows are fetched at first, so the count is not yet accurate.
        assertEquals(2, model.getRowCount());
        assertFalse(model.isAccurateRowCountAvailable());
        assertEquals(2, model.getValueAt(1, 0));
        // After getValueAt(1, 0), the first event is an INSERT for rows 2 to 3, the next page of
        // two rows.
        TableModelEvent e = (TableModelEvent) events.get(0);
        assertEquals(TableModelEvent.INSERT, e.getType());
        assertEquals(2, e.getFirstRow());
        assertEquals(3, e.getLastRow());
        // Asking for the true count makes getRowCount report all 5 rows and marks the count
        // accurate.
        model.setTrueRowCountCalculated(true);
        assertEquals(5, model.getRowCount());
        assertTrue(model.isAccurateRowCountAvailable());
    }

    @Test
    void formatsValuesByColumnTypeAndLocale() throws Exception {
        JDBCToTableModelAdapter model = new JDBCToTableModelAdapter(query("SELECT AMOUNT, SOLD FROM SALES ORDER BY ID"));
        model.setFormatLocale(Locale.US);
        // With a US locale, the DECIMAL(10,2) column formats with grouping and two decimals, the
        // pattern getFormat returns. The NULL date in row 2 formats as an empty string.
        assertEquals("1,234.50", model.getFormattedValueAt(0, 0));
        assertEquals("#,##0.00", model.getFormat(0));
        assertEquals("Mar 1, 2024", model.getFormattedValueAt(0, 1));
        assertEquals("", model.getFormattedValueAt(1, 1));
        // With formatted data in use, the column class turns to String and getValueAt returns
        // text, so 20 reads as "20.00".
        model.setFormattedDataUsed(true);
        assertEquals(String.class, model.getColumnClass(0));
        assertEquals("20.00", model.getValueAt(1, 0));
    }

    @Test
    void writesValuesOnlyWhenNotReadOnly() throws Exception {
        // An updatable result set lets setValueAt write through to the SALES row, which the later
        // query reads back.
        ResultSet rs = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE)
            .executeQuery("SELECT ID, REGION FROM SALES ORDER BY ID");
        JDBCToTableModelAdapter model = new JDBCToTableModelAdapter(rs);
        // While read-only, this write is ignored. The value keeps its trailing spaces because
        // trimming is off in this test.
        model.setValueAt("Nord", 0, 1);
        assertEquals("North  ", model.getValueAt(0, 1));
        model.setReadOnly(false);
        model.setValueAt("Nord", 0, 1);
        assertEquals("Nord", model.getValueAt(0, 1));
        ResultSet check = query("SELECT REGION FROM SALES WHERE ID = 1");
        check.next();
        assertEquals("Nord", check.getString(1));
    }
}
