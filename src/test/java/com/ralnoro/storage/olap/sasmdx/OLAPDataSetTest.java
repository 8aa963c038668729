package com.ralnoro.storage.olap.sasmdx;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.MDXServer;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * MDX on the OLAP server stand-in over the test cube seed (olap-seed.xml); the expected cells
 * are sums of the seed's fact rows.
 */
class OLAPDataSetTest {

    private static OLAPDataSet run(String mdx) throws OLAPException {
        IMDXServer server = MDXServer.find("localhost", 5451);
        return new OLAPDataSet(server, mdx);
    }

    private static String[] names(AxisInterface axis, int element) throws OLAPException {
        TupleInterface[] tuples = axis.getTuples(0, -1);
        String[] names = new String[tuples.length];
        for (int i = 0; i < tuples.length; i++)
            names[i] = tuples[i].getElements(element, 1)[0].getLabel();
        return names;
    }

    @Test
    void crossJoinWithSlicerSumsFacts() throws Exception {
        OLAPDataSet ds = run("SELECT {[Measures].[Sales], [Measures].[Units]} ON COLUMNS, "
                + "CrossJoin([Time].[Year].Members, [Product].[All Product].Children) ON ROWS "
                + "FROM [SalesCube] WHERE ([Region].[All Region].[East])");
        assertEquals("SalesCube", ds.getCubeName());
        AxisInterface rows = ds.getResultSetMetadata().getAxes(0, -1)[1];
        assertArrayEquals(new String[] {"Time", "Product"}, rows.getDimensionNames());
        assertArrayEquals(new String[] {"2004", "2004", "2005", "2005"}, names(rows, 0));
        assertArrayEquals(new String[] {"Bikes", "Parts", "Bikes", "Parts"}, names(rows, 1));
        // East only: 2004 Bikes 100/2, 2004 Parts 40/8, 2005 Bikes 200+90 / 4 (+ empty), 2005 Parts nothing
        assertEquals(Arrays.asList(100.0, 2.0, 40.0, 8.0, 290.0, 4.0, null, null),
                Arrays.asList(ds.getCells(0, -1)));
        assertEquals(8, ds.getCellCount());
    }

    @Test
    void calculatedMemberProbe() throws Exception {
        OLAPDataSet ds = run("With Member [Measures].[BIQTempMem7] as '[Measures].[Sales] / [Measures].[Units]' "
                + "Select {[Measures].[BIQTempMem7]} on columns From SalesCube");
        AxisInterface columns = ds.getResultSetMetadata().getAxes(0, -1)[0];
        assertEquals("Measures", columns.getDimensionNames()[0]);
        assertEquals("[Measures].[BIQTempMem7]", columns.getTuples(0, 1)[0].getElements(0, 1)[0].getName());
        assertEquals(730.0 / 24.0, ((Double) ds.getCells(0, 0)[0]).doubleValue(), 1e-9);
    }

    @Test
    void namedSetProbeAndMaxAggregation() throws Exception {
        OLAPDataSet ds = run("With Set [BIQTempSet3] as '[Time].[All Time].[2004].Children' "
                + "Select {[BIQTempSet3]} on columns, {[Measures].[MaxPrice]} on rows From SalesCube");
        assertEquals("Time", ds.getResultSetMetadata().getAxes(0, -1)[0].getDimensionNames()[0]);
        assertEquals(Arrays.asList(60.0, 65.0), Arrays.asList(ds.getCells(0, -1)));
    }

    @Test
    void descendantsShowAncestorsAsContext() throws Exception {
        OLAPDataSet ds = run("SELECT Descendants([Time].[All Time].[2005], [Time].[Quarter], SELF_AND_BEFORE) ON COLUMNS "
                + "FROM SalesCube");
        AxisInterface columns = ds.getResultSetMetadata().getAxes(0, -1)[0];
        assertArrayEquals(new String[] {"[Time].[Year]", "[Time].[Quarter]"}, columns.getUniqueLevelNames());
        TupleElementInterface[] year = columns.getTuples(0, 1)[0].getElements(0, -1);
        TupleElementInterface[] q2 = columns.getTuples(2, 1)[0].getElements(0, -1);
        assertEquals(2, year[0].getSpan());
        assertEquals(2, year[0].getChildCount());
        assertTrue(q2[0].isContextual());
        assertEquals("Q2", q2[1].getLabel());
        assertEquals(2, q2[1].getLevelDepth());
        assertEquals(Arrays.asList(320.0, 200.0, 120.0), Arrays.asList(ds.getCells(0, -1)));
    }

    @Test
    void membersNamedByTheirPathBelowTheAllMember() throws Exception {
        OLAPDataSet ds = run("SELECT [Product].[Item].Members ON COLUMNS FROM SalesCube "
                + "WHERE ([Time].[2005].[Q2], [Region].[West])");
        assertArrayEquals(new String[] {"Road", "Mountain bikes", "Wheels"}, names(ds.getResultSetMetadata().getAxes(0, 1)[0], 0));
        assertEquals(Arrays.asList(null, null, 30.0), Arrays.asList(ds.getCells(0, -1)));
    }

    @Test
    void unsupportedMdxNamesTheConstruct() {
        OLAPException e = assertThrows(OLAPException.class,
                () -> run("SELECT TopCount([Time].[Year].Members, 1) ON COLUMNS FROM SalesCube"));
        assertTrue(e.getMessage().contains("TopCount"), e.getMessage());
        e = assertThrows(OLAPException.class, () -> run("SELECT {[Time].[1999]} ON COLUMNS FROM SalesCube"));
        assertTrue(e.getMessage().contains("[Time].[1999]"), e.getMessage());
    }
}
