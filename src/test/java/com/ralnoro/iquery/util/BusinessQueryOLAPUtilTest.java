package com.ralnoro.iquery.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A calculated item of a map over the repository's cube (see SalesCubeMap): its type is found by
 * running MDX probes on the OLAP server stand-in through the platform connection.
 */
class BusinessQueryOLAPUtilTest {

    @AfterAll
    static void defaultSeed() {
        SalesCubeMap.reset();
    }

    @Test
    void calculatedMeasureIsFoundInTheMeasuresDimension() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataItem sales = cube.measure("Sales");
        DataItem units = cube.measure("Units");
        DataItem price = cube.calculated("Price", "<<" + sales.getID() + ">> / <<" + units.getID() + ">>");

        // the set probe fails on the stand-in (a quotient is no set), the member probe then runs
        assertEquals(2, BusinessQueryOLAPUtil.getDimensionType(cube.map, price.getExpression()));
        assertEquals("Measures", BusinessQueryOLAPUtil.getDimensionName(cube.map, price));
        assertTrue(BusinessQueryOLAPUtil.isInMeasureDimension(cube.map, price));
    }

    @Test
    void hierarchyInBetweenLeavesTheTypeOfACalculatedMeasure() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataItem doubled = cube.calculated("Double sales", "[Measures].[Sales] * 2");

        assertEquals(2, BusinessQueryOLAPUtil.getDimensionType(cube.map, doubled.getExpression()));
        assertEquals(3, BusinessQueryOLAPUtil.getDimensionType(cube.map, cube.item("Product").getExpression()));
        assertEquals(2, BusinessQueryOLAPUtil.getDimensionType(cube.map, doubled.getExpression()));
    }

    @Test
    void twoItemsOfOneDimensionWithoutARoleBothGetOne() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = DataSelectionFactory.newDataSelection(cube.map);
        DataItem time = SalesCubeMap.add(query, cube.item("Time"), null);
        DataItem year = SalesCubeMap.add(query, cube.item("Year"), null);

        BusinessQueryOLAPUtil.cleanUpNullRolesInQuery(query);
        assertNotNull(query.getResultItemRole(time));
        assertNotNull(query.getResultItemRole(year));
    }
}
