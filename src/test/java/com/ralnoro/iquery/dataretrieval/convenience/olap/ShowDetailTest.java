/*
 * Tests drill-through with ShowDetail. A Sales-by-Time query over SalesCubeMap's cube is adapted
 * to an OLAP data set, and the member names of one cell are read from its axes. Those names are
 * passed to getDetailData, which should return the fact rows behind that cell. A data set without
 * an OLAP server is rejected.
 */
package com.ralnoro.iquery.dataretrieval.convenience.olap;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Drill-through from a cell of Time years by Sales over the repository's cube (see SalesCubeMap).
 */
class ShowDetailTest {

    @AfterAll
    static void tearDown() {
        // Resets SalesCubeMap's static state once this class is done, so other test classes that
        // use the cube start afresh.
        SalesCubeMap.reset();
    }

    @Test
    void returnsTheFactRowsOfOneCell() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = cube.query(cube.item("Time"), cube.measure("Sales"));
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        AxisInterface[] axes = model.getResultSetMetadata().getAxes(0, -1);
        // axes[1] carries the Time years. Tuple 1 is the second year, which the expected rows show
        // to be 2005.
        String year = axes[1].getTuples(0, -1)[1].getElements(0, -1)[0].getName();
        // axes[0] carries the measures, and tuple 0 is Sales.
        String sales = axes[0].getTuples(0, -1)[0].getElements(0, -1)[0].getName();

        // The cell is named by its members, year first and then the measure.
        ResultSet rows = ShowDetail.getDetailData(model, new String[] {year, sales});
        // The detail rows carry columns below the cell's own level, with Quarter as column 2.
        assertEquals("Quarter", rows.getMetaData().getColumnName(2));
        List found = new ArrayList();
        while (rows.next())
            found.add(rows.getString("Year") + " " + rows.getString("Quarter") + " " + rows.getString("Item") + " "
                    + rows.getDouble("Sales"));
        // Only the three 2005 fact rows come back, with their quarter, item and sales value.
        assertEquals(Arrays.asList("2005 Q1 Mountain 200.0", "2005 Q2 Wheels 30.0", "2005 Q2 Road 90.0"), found);
    }

    @Test
    void aDataSetWithoutOLAPServerHasNoDetail() {
        // A default-constructed adapter has no OLAP server behind it, so asking for detail throws
        // OLAPException.
        assertThrows(OLAPException.class,
                () -> ShowDetail.getDetailData(new BusinessQueryToOLAPDataSetAdapter(), new String[0]));
    }
}
