/*
 * Tests IQDataServices.getMembers on OLAP items of SalesCubeMap. It covers the members of a level,
 * the members of an item with and without its children navigation step, and the rejection of a
 * measure.
 */
package com.ralnoro.iquery.dataservices;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Members of OLAP data items of a map over the repository's cube (see SalesCubeMap).
 */
class IQDataServicesOLAPTest {

    @AfterAll
    static void tearDown() {
        SalesCubeMap.reset();
    }

    /**
     * Turns the PossibleFilterValue results into their formatted labels so they can be compared as
     * plain strings.
     */
    private static List labels(List values) {
        List labels = new ArrayList();
        for (int i = 0; i < values.size(); i++)
            labels.add(((PossibleFilterValue) values.get(i)).getFormatted());
        return labels;
    }

    @Test
    void membersOfALevelAndOfAnItemAfterItsSteps() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        IQDataServices services = new IQDataServices();
        List quarters = services.getMembers(cube.item("Quarter"), -1);
        // Quarters repeat, Q1 and Q2 once for each year, because the formatted label does not name
        // the year.
        assertEquals(Arrays.asList("Q1", "Q2", "Q1", "Q2"), labels(quarters));
        // The unformatted value is the full member path, which includes the year, so repeated
        // labels stay distinct.
        assertEquals("[Time].[All Time].[2004].[Q1]", ((PossibleFilterValue) quarters.get(0)).getUnformatted());

        DataItem product = cube.item("Product");
        product.addStep(new DataItemNavigationFilter(DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE,
                "[Product].[All Product].[Bikes]"));
        // With -1 the item's members come back without the step applied.
        assertEquals(Arrays.asList("Bikes", "Parts"), labels(services.getMembers(product, -1)));
        // With 0 the children step on Bikes is applied, giving the children of Bikes.
        assertEquals(Arrays.asList("Road", "Mountain bikes"), labels(services.getMembers(product, 0)));
    }

    @Test
    void aMeasureHasNoMembers() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        // A measure has no members, so getMembers throws DataServicesException.
        assertThrows(DataServicesException.class, () -> new IQDataServices().getMembers(cube.measure("Sales"), -1));
    }
}
