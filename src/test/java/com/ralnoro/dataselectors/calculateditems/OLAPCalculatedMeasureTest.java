/*
 * Adds a calculated measure to queries over the SalesCubeMap cube through
 * BusinessQueryToCalculatedItemListAdapter, then checks where the committed measure is placed and
 * what cells the query computes for it. A second test checks the level names the adapter gives
 * when asked to include the hierarchy name. SalesCubeMap is reset once after all tests so no cube
 * state carries over.
 */
package com.ralnoro.dataselectors.calculateditems;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A calculated measure of a query over the repository's cube (repository-seed.xml), checked and
 * placed by MDX probes on the OLAP server stand-in, whose cells the query then computes.
 */
class OLAPCalculatedMeasureTest {

    @AfterAll
    static void tearDown() {
        // Clears the cube state the SalesCubeMap instances left behind.
        SalesCubeMap.reset();
    }

    @Test
    void calculatedMeasureJoinsTheMeasuresOnTheColumns() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataItem product = cube.item("Product");
        DataItem sales = cube.measure("Sales");
        DataSelection query = DataSelectionFactory.newDataSelection(cube.map);
        query.addResultItem(product, Role.ROW);
        query.addResultItem(sales, Role.COLUMN);

        BusinessQueryToCalculatedItemListAdapter list = new BusinessQueryToCalculatedItemListAdapter(query);
        // The Product level on the rows has members, which the adapter reports before any item is
        // made.
        assertTrue(list.getLevelHasMembers());
        CalculatedItemInterface item = list.newCalculatedItem();
        item.setLabel("Double sales");
        item.setExpression("<<" + sales.getID() + ">> * 2");
        // Measures in this cube are given type -2, unlike the 2 used for the relational items.
        item.setExpressionType(-2);
        assertTrue(item.validate());
        list.addCalculatedItem(item);
        assertTrue(list.commitChanges());

        List items = query.getResultItems();
        // The committed measure is appended as the last result item.
        DataItem measure = (DataItem) items.get(items.size() - 1);
        assertEquals("Double sales", measure.getLabel());
        // The measure goes to the columns, where Sales already sits, and it counts as part of the
        // measure dimension.
        assertEquals(Role.COLUMN, query.getResultItemRole(measure));
        assertTrue(BusinessQueryOLAPUtil.isInMeasureDimension(query, measure));
        // Sales and Double sales of Bikes, then of Parts
        assertEquals(Arrays.asList(new Object[] {660.0, 1320.0, 70.0, 140.0}),
                Arrays.asList(new BusinessQueryToOLAPDataSetAdapter(query).getCells(0, -1)));
    }

    @Test
    void levelNamesWithTheHierarchyNameShowTheHierarchyOfEachLevel() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataItem year = cube.level("Year");
        DataSelection query = DataSelectionFactory.newDataSelection(cube.map);
        query.addResultItem(year, Role.ROW);
        query.addResultItem(cube.measure("Sales"), Role.COLUMN);

        BusinessQueryToCalculatedItemListAdapter list = new BusinessQueryToCalculatedItemListAdapter(query);
        // With the flag set to true, each level name is followed by its hierarchy in brackets and
        // parentheses, as in "Year ([Time])".
        assertEquals(Arrays.asList(new String[] {"Year ([Time])"}), Arrays.asList(list.getLevelNames(true)));
    }
}
