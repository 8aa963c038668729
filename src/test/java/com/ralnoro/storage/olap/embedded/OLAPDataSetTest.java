/*
 * Tests the embedded OLAPDataSet over a hand-built result set: a 2-tuple column axis, a 3-tuple
 * row axis, and six cells in row-major order. It checks tuple and element lookup, that negative
 * bounds select everything, formatted cells, and read-only refusal.
 */
package com.ralnoro.storage.olap.embedded;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The in-memory data set as the OLAP adapters build it: tuples of name-only elements on a
 * column and a row axis, cells in row-major order.
 */
class OLAPDataSetTest {

    /**
     * Each tuple holds two elements built from a name alone.
     */
    private static TupleInterface tuple(String a, String b) throws OLAPException {
        return new Tuple(new TupleElementInterface[] {new TupleElement(a), new TupleElement(b)});
    }

    private static OLAPDataSet sample() throws OLAPException {
        // The column axis gets no headers. The dimension names the test expects, Time and x, come
        // from its first tuple's element names.
        AxisInterface columns = new Axis(0, null, new TupleInterface[] {tuple("[Time].[2004]", "x"), tuple("[Time].[2005]", "y")});
        AxisInterface rows = new Axis(1, new String[] {"Product", "Region"},
                new TupleInterface[] {tuple("a", "East"), tuple("b", "East"), tuple("c", "West")});
        ResultSet resultSet = new ResultSet();
        resultSet.setResultSetMetadata(new ResultSetMetadata(new AxisInterface[] {columns, rows}));
        // Six cells fill 2 columns by 3 rows; the -1 end bound stores the whole array from cell 0.
        resultSet.setCells(0, -1, new Object[] {1.0, 2.0, 3.0, 4.0, 5.0, 1234.5});
        return new OLAPDataSet(resultSet);
    }

    @Test
    void axesTuplesAndRowMajorCells() throws Exception {
        OLAPDataSet ds = sample();
        AxisInterface[] axes = ds.getResultSetMetadata().getAxes(0, -1);
        assertEquals(6, ds.getCellCount());
        // the row axis' second tuple (b) holds cells 2 and 3: the column axis varies fastest
        assertEquals("b", axes[1].getTuples(1, 1)[0].getElements(0, 1)[0].getName());
        // Cell index is row * 2 + column, so row b (1) holds cells 2 and 3.
        assertEquals(Arrays.asList(3.0, 4.0), Arrays.asList(ds.getCells(2, 3)));
        assertArrayEquals(new String[] {"Time", "x"}, axes[0].getDimensionNames());
        assertArrayEquals(new String[] {"Product", "Region"}, axes[1].getAxisHeaders());
        // This picks element 1 of the row axis' third tuple, West. Its label equals the name it
        // was built from, and it links back to its tuple and axis.
        TupleElementInterface element = ds.getResultSetMetadata().getElements(1, 2, 1, 1)[0];
        assertEquals("West", element.getLabel());
        assertSame(axes[1], element.getTuple().getAxis());
        assertEquals(1, element.getTupleElementIndex());
    }

    @Test
    void negativeBoundsMeanAll() throws Exception {
        OLAPDataSet ds = sample();
        // Negative bounds widen to the whole range. A start past the end or after the end gives
        // nothing, and getAxes(1, 5) stops at the last axis.
        assertEquals(3, ds.getResultSetMetadata().getTuples(1, -12, -18).length);
        assertEquals(2, ds.getResultSetMetadata().getAxes(0, -1)[0].getTuples(-12, -18).length);
        assertEquals(1, ds.getResultSetMetadata().getAxes(1, 5).length);
        assertEquals(0, ds.getResultSetMetadata().getAxes(0, -1)[1].getTuples(7, 2).length);
    }

    @Test
    void formattedCellsAndWriting() throws Exception {
        OLAPDataSet ds = sample();
        ds.setLocale(Locale.US);
        // Text set for cell 0 replaces its formatting. Cell 1 is formatted from its value 2.0 as
        // "2".
        ds.setFormattedCells(0, 0, new String[] {"one"});
        assertArrayEquals(new String[] {"one", "2"}, ds.getFormattedCells(0, 1));
        assertEquals("1,234.5", ds.getFormattedCells(5, -1)[0]);
        // Writing a new value to cell 0 drops the text set earlier, so 9.0 formats as "9".
        ds.setCells(0, 0, new Object[] {9.0});
        assertEquals("9", ds.getFormattedCells(0, 0)[0]);
        ds.setReadOnly(true);
        // Once read-only, writes throw, as do a cell range past cell 5 and any query.
        assertThrows(OLAPException.class, () -> ds.setCells(0, 0, new Object[] {1.0}));
        assertThrows(OLAPException.class, () -> ds.getCells(4, 6));
        assertThrows(OLAPException.class, () -> ds.executeQuery("SELECT FROM x"));
    }
}
