/*
 * Checks the show-detail command, which turns one data cell, given as a row element and a column
 * element, into a table model of the fact rows behind it. The MDX server seed is chosen through a
 * system property. One test sets it to the SalesCubeMap seed before building the query; the other
 * keeps the default and expects the command to be refused with status 2.
 */
package com.ralnoro.commands.olap;

import static com.ralnoro.commands.olap.DrillDownExample.elements;
import static com.ralnoro.commands.olap.DrillDownExample.filter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iom.SASMDX.MDXServer;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The detail rows behind one cell of the Time by Sales query of the cube stand-in.
 */
class ShowDetailDataCommandTest {

    @AfterEach
    void defaultSeed() {
        // System properties are JVM-wide; without this reset, the seed set by one test would stay
        // in force for every test that runs after it.
        System.clearProperty(MDXServer.SEED_PROPERTY);
    }

    /**
     * Each test calls this after any property change, so the query is built against the seed in
     * force at that point.
     */
    private static BusinessQueryToOLAPDataSetAdapter query() throws Exception {
        return new BusinessQueryToOLAPDataSetAdapter(DrillDownExample.newQuery(DrillDownExample.newSalesMap(),
                new String[] {"Time"}, new String[] {"Sales"}));
    }

    @Test
    void theModelHoldsTheFactRowsOfTheCell() throws Exception {
        System.setProperty(MDXServer.SEED_PROPERTY, SalesCubeMap.SEED);
        BusinessQueryToOLAPDataSetAdapter adapter = query();
        ShowDetailDataCommand showDetail = new ShowDetailDataCommand("showDetail", true);
        assertTrue(showDetail.isSupported(filter(adapter, null, null)));
        assertEquals(0, showDetail.getCommandStatus(filter(adapter, null, null)));
        showDetail.setModel(adapter);
        // The cell is row tuple 1, the year 2005, crossed with the Sales column, given as the row
        // element and then the column element.
        showDetail.setTupleElements(new TupleElementInterface[] {elements(adapter, 1)[1][0], elements(adapter, 0)[0][0]});

        TableModel rows = showDetail.getShowDetailDataModel();
        List found = new ArrayList();
        // Reads columns 1 and 3 of each detail row, in model order; three rows are expected, one
        // for Q1 and two for Q2.
        for (int i = 0; i < rows.getRowCount(); i++)
            found.add(rows.getValueAt(i, 1) + " " + rows.getValueAt(i, 3));
        assertEquals(Arrays.asList(new String[] {"Q1 Mountain", "Q2 Wheels", "Q2 Road"}), found);
    }

    @Test
    void aCubeWithoutDrillThroughHasNoDetail() throws Exception {
        BusinessQueryToOLAPDataSetAdapter adapter = query();
        ShowDetailDataCommand showDetail = new ShowDetailDataCommand("showDetail", true);
        assertFalse(showDetail.isSupported(filter(adapter, null, null)));
        assertEquals(2, showDetail.getCommandStatus(filter(adapter, null, null)));
    }
}
