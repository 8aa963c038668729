/*
 * Tests BusinessQueryToTableModelAdapter over a Region and Amount query of QueryTableExample's
 * four orders. It covers column labels, column info before any data read, sorting with its update
 * event and its direction check. It also covers a refresh after adding an Amount > 100 filter,
 * which shrinks four rows to two with a delete event and then an update. Each test gets a fresh
 * map, query and adapter, and events collects every TableModelEvent.
 */
package com.ralnoro.storage.iquery;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.table.SortException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BusinessQueryToTableModelAdapterTest {

    private InformationMap map;
    private DataSelection query;
    private BusinessQueryToTableModelAdapter model;
    /**
     * Every TableModelEvent the adapter fires, in order; a test clears it before the step it
     * checks.
     */
    private List events = new ArrayList();

    @BeforeEach
    void createModel() throws Exception {
        map = QueryTableExample.newMap();
        query = QueryTableExample.newQuery(map, new String[] {"Region", "Amount"});
        model = new BusinessQueryToTableModelAdapter(query);
        // Registered after construction, so events fired while building the adapter are not seen.
        model.addTableModelListener(e -> events.add(e));
    }

    /**
     * Amount is result item 1, and its result-set ID names the column in sort and
     * isColumnSortable.
     */
    private String amountID() {
        return ((DataItem) query.getResultItems().get(1)).getResultSetID();
    }

    private List column(int column) {
        List values = new ArrayList();
        for (int row = 0; row < model.getRowCount(); row++)
            values.add(model.getValueAt(row, column));
        return values;
    }

    @Test
    void exampleTableShowsTheRowsUnderTheItemLabels() throws Exception {
        JTable table = QueryTableExample.newTable();
        assertEquals(4, table.getRowCount());
        assertEquals("Region", table.getColumnName(0));
        assertEquals("Amount", table.getColumnName(1));
    }

    @Test
    void columnInfoNameIsTheResultSetIdBeforeAnyOtherCall() throws Exception {
        // getColumnInfo takes 2 for Amount while getValueAt uses 1, so info columns count from 1.
        assertEquals(amountID(), model.getColumnInfo(2, "NAME"));
        assertEquals("Amount", model.getColumnInfo(2, "LABEL"));
        assertTrue(model.isColumnSortable(amountID()));
    }

    @Test
    void sortOnOneColumnReordersTheRows() throws Exception {
        model.getRowCount();
        // Direction 1 gives descending amounts: 300, 120, 80, 50.
        model.sort(new String[] {amountID()}, new int[] {1});
        assertEquals(List.of(300.0, 120.0, 80.0, 50.0), column(1));
        TableModelEvent e = (TableModelEvent) events.get(events.size() - 1);
        assertEquals(TableModelEvent.UPDATE, e.getType());
        // The update covers all four rows, ending at row 3.
        assertEquals(3, e.getLastRow());
        assertArrayEquals(new int[] {1}, model.getSortedDirections());
    }

    @Test
    void sortRejectsADirectionOtherThanZeroOrOneInAnyPlace() {
        String regionID = ((DataItem) query.getResultItems().get(0)).getResultSetID();
        // Direction 2 in the second place is refused even though the first direction is valid.
        assertThrows(SortException.class, () -> model.sort(new String[] {regionID, amountID()}, new int[] {0, 2}));
    }

    @Test
    void refreshAfterAddingAFilterDropsRowsAndFiresDelete() throws Exception {
        assertEquals(4, model.getRowCount());
        SimpleConditionalExpression_Comparison greater = new SimpleConditionalExpression_Comparison();
        greater.setLeftExpression((DataItem) QueryTableExample.item(map, "Amount"));
        greater.setComparisonOperator(ComparisonOperator.COMPARE_GT);
        ConstantExpression hundred = new ConstantExpression();
        hundred.setExpressionType(ExpressionTypes.NUMERIC);
        hundred.setValue("100");
        greater.setRightExpression(hundred);
        FilterItem large = map.newFilterItem();
        large.setExpression(greater);
        map.addBusinessItem(large);
        // Amount > 100 keeps only West at 300 and North at 120.
        query.setFilters(new ArrayList(Collections.singletonList(large)));
        events.clear();

        model.refreshBusinessQuery(query);

        assertEquals(2, model.getRowCount());
        // The second-to-last event deletes rows 2 and 3, which no longer exist; the last event
        // updates the remaining rows.
        TableModelEvent delete = (TableModelEvent) events.get(events.size() - 2);
        assertEquals(TableModelEvent.DELETE, delete.getType());
        assertEquals(2, delete.getFirstRow());
        assertEquals(3, delete.getLastRow());
        assertEquals(TableModelEvent.UPDATE, ((TableModelEvent) events.get(events.size() - 1)).getType());
    }
}
