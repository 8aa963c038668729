/*
 * Runs business queries over the sales cube through QueryConnector and compares each returned row,
 * given as its innermost label and its cell, with values derived from the seeded fact rows. Each
 * test starts from a fresh SalesCubeMap and a Product-by-Sales query, which some tests replace by
 * a query over another row item. A test then adds navigation, member, range, rank or data-based
 * steps, sort settings, a total, a page item or a calculated member before calling rows(). rows()
 * runs the query anew on each call, so a test can assert, change a step and assert again. After
 * all tests the seed property that SalesCubeMap sets is cleared.
 */
package com.ralnoro.iquery.strategies.sas.oma.olap;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * OLAP queries over the repository's cube, run as MDX on the OLAP stand-in: Product items by Sales
 * (Road 310, Mountain 350, Wheels 70; lines Bikes 660, Parts 70).
 */
class OLAPStrategyTest {

    /**
     * Built fresh for every test; its constructor points the OLAP server at the query seed through
     * a system property.
     */
    private SalesCubeMap cube;
    private DataSelection query;
    /**
     * The query's reference to Product is result item 0, because query() adds the row item before
     * the column item; steps are added to this reference.
     */
    private DataItem product;

    @BeforeEach
    void setUp() throws Exception {
        cube = new SalesCubeMap();
        query = cube.query(cube.item("Product"), cube.measure("Sales"));
        product = (DataItem) query.getResultItems().get(0);
    }

    @AfterAll
    static void tearDown() {
        // The seed is chosen by a JVM-wide system property, so it is cleared once all tests have
        // run, leaving later test classes on the default seed.
        SalesCubeMap.reset();
    }

    /** Runs the query and returns "member=cell" per row. */
    private List rows() throws Exception {
        // The result map is keyed by query ID, and only this one query is submitted.
        ResultSetInterface result = (ResultSetInterface) new QueryConnector()
                .retrieveQueryResultMap(Collections.singletonList(query)).get(query.getID());
        OLAPDataSetInterface data = (OLAPDataSetInterface) result.getResultSet();
        // Axis 1 holds the row tuples; with a single column tuple, cell i belongs to row i.
        TupleInterface[] rows = data.getResultSetMetadata().getAxes(0, -1)[1].getTuples(0, -1);
        Object[] cells = data.getCells(0, -1);
        List text = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            TupleElementInterface[] elements = rows[i].getElements(0, -1);
            // Only the innermost element's label is kept, and cells print as doubles, e.g.
            // "Road=310.0".
            text.add(elements[elements.length - 1].getLabel() + "=" + cells[i]);
        }
        return text;
    }

    /**
     * setMemberNames takes expressions, so a member's unique name is wrapped as the text of a
     * StringExpression.
     */
    private static StringExpression name(String uniqueName) {
        StringExpression expression = new StringExpression();
        expression.setText(uniqueName);
        return expression;
    }

    @Test
    void drillDownShowsTheChildrenOfTheMember() throws Exception {
        // Before any step Product shows its top lines: Bikes 660 (Road 310 + Mountain 350) and
        // Parts 70.
        assertEquals(Arrays.asList("Bikes=660.0", "Parts=70.0"), rows());
        DataItemNavigationFilter drill = new DataItemNavigationFilter(
                DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE, "[Product].[All Product].[Bikes]");
        // With action type 0 the children replace the current rows; the next test uses type 6,
        // which keeps them.
        drill.setActionType(0);
        product.addStep(drill);
        assertEquals(Arrays.asList("Road=310.0", "Mountain bikes=350.0"), rows());
    }

    @Test
    void expandPutsTheChildrenAfterTheMemberAndCollapseRemovesThem() throws Exception {
        DataItemNavigationFilter expand = new DataItemNavigationFilter(
                DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE, "[Product].[All Product].[Bikes]");
        expand.setActionType(6);
        product.addStep(expand);
        // Expanding keeps both lines and inserts Bikes' children right after Bikes, ahead of
        // Parts.
        assertEquals(Arrays.asList("Bikes=660.0", "Road=310.0", "Mountain bikes=350.0", "Parts=70.0"), rows());
        DataItemNavigationFilter collapse = new DataItemNavigationFilter(
                DataItemNavigationFilter.PARENT_NAVIGATION_FILTER_TYPE, "[Product].[All Product].[Bikes]");
        collapse.setActionType(6);
        // The collapse is added as a second step after the expand, not in its place; applied in
        // turn, the two leave just the two lines.
        product.addStep(collapse);
        assertEquals(Arrays.asList("Bikes=660.0", "Parts=70.0"), rows());
    }

    @Test
    void memberFilterKeepsTheChosenMembersOrDropsThemWhenNegated() throws Exception {
        DataItemMemberFilter filter = new DataItemMemberFilter();
        filter.setMemberNames(Arrays.asList(new Object[] {name("[Product].[All Product].[Parts]")}));
        product.addStep(filter);
        assertEquals(Arrays.asList("Parts=70.0"), rows());
        // Changing the step object already added takes effect on the next run without adding it
        // again, leaving Bikes, the only other line.
        filter.setIsNegated(true);
        assertEquals(Arrays.asList("Bikes=660.0"), rows());
    }

    @Test
    void rangeMemberFilterKeepsTheMembersFromTheFirstToTheLastOrDropsThemWhenNegated() throws Exception {
        query = cube.query(cube.item("Quarter"), cube.measure("Sales"));
        // Both end members are kept, and the range runs from 2004 into 2005 in hierarchy order.
        DataItemMemberFilter range = new DataItemMemberFilter(new String[] {"[Time].[All Time].[2004].[Q2]",
                "[Time].[All Time].[2005].[Q1]"}, DataItemMemberFilter.RANGE_MEMBER_FILTER_TYPE);
        ((DataItem) query.getResultItems().get(0)).addStep(range);
        // Worked out by hand from the seed's fact rows: 2004 Q1 100 + 150, Q2 40 + 120; 2005 Q1 200, Q2 30 + 90
        assertEquals(Arrays.asList("Q2=160.0", "Q1=200.0"), rows());
        // Negated, the range keeps only the quarters outside it: the first quarter of 2004 and the
        // second of 2005.
        range.setIsNegated(true);
        assertEquals(Arrays.asList("Q1=250.0", "Q2=120.0"), rows());
    }

    @Test
    void aCalculatedMemberOfAnotherDimensionThanTheMeasuresJoinsItsAxis() throws Exception {
        query = cube.query(cube.item("Year"), cube.measure("Sales"));
        // The Product calculation is placed on columns next to Sales, and each year still gets a
        // single cell, Sales for Bikes minus Sales for Parts, e.g. 2004: 370 − 40 = 330.
        SalesCubeMap.add(query, cube.calculated("Bikes less parts",
                "[Product].[All Product].[Bikes] - [Product].[All Product].[Parts]"), Role.COLUMN);
        // Worked out by hand from the seed's fact rows: 2004 Bikes 100 + 150 + 120, Parts 40; 2005 Bikes 200 + 90, Parts 30
        assertEquals(Arrays.asList("2004=330.0", "2005=260.0"), rows());
    }

    @Test
    void topTwoRankKeepsTheTwoLargestInOrder() throws Exception {
        query = cube.query(cube.item("Item"), cube.measure("Sales"));
        ((DataItem) query.getResultItems().get(0)).addStep(new DataItemRankFilter(DataItemRankFilter.TOP, 2));
        // Of the three items, TOP 2 keeps the two largest, sorted by value descending: Mountain
        // bikes 350, then Road 310; Wheels 70 is dropped.
        assertEquals(Arrays.asList("Mountain bikes=350.0", "Road=310.0"), rows());
    }

    @Test
    void dataBasedFilterKeepsTheMembersWhoseValuePasses() throws Exception {
        query = cube.query(cube.item("Item"), cube.measure("Sales"));
        ((DataItem) query.getResultItems().get(0)).addStep(new DataItemDataBasedFilter(
                new String[] {"[Measures].[Sales]"}, ComparisonOperator.COMPARE_GT, "100"));
        // Sales is compared with the text "100"; Wheels at 70 fails, and unlike the rank filter
        // the survivors keep their hierarchy order.
        assertEquals(Arrays.asList("Road=310.0", "Mountain bikes=350.0"), rows());
    }

    @Test
    void sortCriteriaOrderTheRowsByTheirCells() throws Exception {
        query = cube.query(cube.item("Item"), cube.measure("Sales"));
        // The sort criterion is the Sales reference, result item 1, on the row axis; ascending
        // order puts Wheels 70 first.
        query.setSortCriteria(new ArrayList(Collections.singletonList(query.getResultItems().get(1))), Role.ROW);
        query.setSortDirection(BusinessQueryActionType.SORT_ASCENDING, Role.ROW);
        assertEquals(Arrays.asList("Wheels=70.0", "Road=310.0", "Mountain bikes=350.0"), rows());
    }

    @Test
    void aLabelSortOrdersTheMembersAndWinsOverTheCellSortWithoutPrecedence() throws Exception {
        query = cube.query(cube.item("Item"), cube.measure("Sales"));
        ((DataItem) query.getResultItems().get(0)).setSortDirection(DataItemActionType.SORT_ASCENDING);
        // The item's own ascending label sort orders the names alphabetically, and without the
        // precedence property it wins over the ascending cell sort set next.
        query.setSortCriteria(new ArrayList(Collections.singletonList(query.getResultItems().get(1))), Role.ROW);
        query.setSortDirection(BusinessQueryActionType.SORT_ASCENDING, Role.ROW);
        assertEquals(Arrays.asList("Mountain bikes=350.0", "Road=310.0", "Wheels=70.0"), rows());
        // With the OLAP sort precedence property true, the cell sort wins, giving the same order
        // as the cell-only sort test.
        query.setQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE, true);
        assertEquals(Arrays.asList("Wheels=70.0", "Road=310.0", "Mountain bikes=350.0"), rows());
    }

    @Test
    void aGrandTotalEndsTheRows() throws Exception {
        // A GRANDTOTAL on rows adds an All Product row last, holding 660 + 70 = 730.
        query.setTotalType("GRANDTOTAL", Role.ROW);
        assertEquals(Arrays.asList("Bikes=660.0", "Parts=70.0", "All Product=730.0"), rows());
    }

    @Test
    void aPageItemFilteredToOneMemberSlicesTheCells() throws Exception {
        query = cube.query(cube.item("Item"), cube.measure("Sales"));
        // Region on the page axis, filtered to East, slices every cell to East's share, e.g. Road
        // 190 of its 310.
        DataItem region = SalesCubeMap.add(query, cube.item("Region"), Role.PAGE);
        DataItemMemberFilter east = new DataItemMemberFilter();
        east.setMemberNames(Arrays.asList(new Object[] {name("[Region].[All Region].[East]")}));
        region.addStep(east);
        assertEquals(Arrays.asList("Road=190.0", "Mountain bikes=200.0", "Wheels=40.0"), rows());
    }

    @Test
    void unsupportedStepFailsWithTheQuery() throws Exception {
        // A list member filter wrapped in a CompoundStep makes the whole query fail with
        // IntelligentQueryException rather than being skipped.
        CompoundStep compound = new CompoundStep();
        compound.addStep(new DataItemMemberFilter(new String[] {"[Product].[All Product].[Parts]"},
                DataItemMemberFilter.LIST_MEMBER_FILTER_TYPE));
        product.addStep(compound);
        assertThrows(IntelligentQueryException.class, this::rows);
    }
}
