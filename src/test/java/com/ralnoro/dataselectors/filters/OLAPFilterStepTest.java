/*
 * Tests that filter nodes added to an advanced filter model for the Region level of an OLAP query,
 * once committed, appear as steps on that level and change the rows the query returns. Before each
 * test, buildQuery makes a query with Region on rows and Sales on columns, and binds the model to
 * Region. The helpers factory and text cast what the model and the steps hand back. rowLabels
 * reads the row members through an OLAP data-set adapter. SalesCubeMap.reset is called once, after
 * every test of the class has run.
 */
package com.ralnoro.dataselectors.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * OLAP filters on a map over the repository's cube (see SalesCubeMap): a member filter and a data-based filter with a measure qualifier, committed
 * through the filter model of a query item, become the item's filter steps; the member filter
 * narrows the rows of the query.
 */
class OLAPFilterStepTest {

    private DataSelection query;
    private DataItem region, sales;
    private BusinessQueryToAdvancedFilterModelAdapter model;

    /**
     * Runs once after all tests of the class. It must be static because JUnit requires that of
     * AfterAll methods under its default per-method lifecycle.
     */
    @AfterAll
    static void tearDown() {
        SalesCubeMap.reset();
    }

    @BeforeEach
    void buildQuery() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        region = cube.level("Region");
        sales = cube.measure("Sales");
        query = DataSelectionFactory.newDataSelection(cube.map);
        // Region goes on the row axis and Sales on the column axis, which is why rowLabels reads
        // axis index 1 for the Region members.
        query.addResultItem(region, Role.ROW);
        query.addResultItem(sales, Role.COLUMN);
        // The model edits the filter of region only, so commitChanges writes its nodes as steps
        // onto that item.
        model = new BusinessQueryToAdvancedFilterModelAdapter(query, region);
    }

    private BaseAdvancedFilterObjectFactory factory() {
        // The cast holds only while the model hands out a BaseAdvancedFilterObjectFactory; any
        // other factory type fails here with ClassCastException.
        return (BaseAdvancedFilterObjectFactory) model.getFilterObjectFactory();
    }

    private static String text(Object expression) throws Exception {
        // Values such as member names come back as expressions, and the cast fails for any
        // expression that is not a StringExpression.
        return ((StringExpression) expression).getText();
    }

    /** The row members of the query as the cube stand-in returns them. */
    private List rowLabels() throws Exception {
        // Axis index 1 is read as the row axis. Only the first element of each row tuple is
        // labelled, which is the Region member in this query.
        TupleInterface[] tuples = new BusinessQueryToOLAPDataSetAdapter(query).getResultSetMetadata().getAxes(0, -1)[1]
                .getTuples(0, -1);
        List labels = new ArrayList();
        for (int i = 0; i < tuples.length; i++) {
            labels.add(tuples[i].getElements(0, -1)[0].getLabel());
        }
        return labels;
    }

    @Test
    void memberFilterBecomesAStepAndNarrowsTheRows() throws Exception {
        // The query runs on an OLAP map, so the model must report OLAP mode, which the member and
        // data-based nodes below rely on.
        assertTrue(model.isOLAP());
        // The value list holds one unique member name; after the commit, this equality test
        // becomes a DataItemMemberFilter.
        model.addSelection(factory().newTestNode(null, null, region, ComparisonOperator.COMPARE_EQ, false,
                Arrays.asList(new String[] {"[Region].[All Region].[West]"}), model.getDataSource()));
        assertTrue(model.commitChanges());
        List steps = region.getSteps();
        // The new filter is read from the last step of region, so any earlier steps the item
        // carries are passed over.
        DataItemMemberFilter step = (DataItemMemberFilter) steps.get(steps.size() - 1);
        assertEquals("[Region].[All Region].[West]", text(step.getMemberNames().get(0)));
        // With West the only member kept, the row axis shrinks to a single tuple labelled West.
        assertEquals(Arrays.asList(new String[] {"West"}), rowLabels());
    }

    @Test
    void filterOfFourMemberTestsCanBeOpenedAgain() throws Exception {
        // Four equality tests on four different members, added one at a time.
        String[] regions = {"West", "East", "North", "South"};
        for (int i = 0; i < regions.length; i++) {
            model.addSelection(factory().newTestNode(null, null, region, ComparisonOperator.COMPARE_EQ, false,
                    Arrays.asList(new String[] {"[Region].[All Region].[" + regions[i] + "]"}), model.getDataSource()));
        }
        assertTrue(model.commitChanges());
        // A fresh model over the same query and item reads the committed steps back, so a count of
        // 4 shows that each test survives the round trip instead of being merged or dropped.
        assertEquals(4, new BusinessQueryToAdvancedFilterModelAdapter(query, region).getSelectionCount());
    }

    @Test
    void dataBasedFilterWithMeasureQualifierKeepsTheRowsAboveTheValue() throws Exception {
        // The qualifier ties the comparison to the Sales measure, so each Region is judged by its
        // Sales value instead of by its member name.
        List qualifiers = Collections.singletonList(new DefaultFilterQualifier("Sales", sales));
        // This overload takes the qualifier list before the operator. COMPARE_GT with 350 keeps
        // the members whose Sales exceed 350.
        model.addSelection(factory().newTestNode(null, null, region, qualifiers, ComparisonOperator.COMPARE_GT, false,
                Arrays.asList(new String[] {"350"}), model.getDataSource()));
        assertTrue(model.commitChanges());
        List steps = region.getSteps();
        DataItemDataBasedFilter step = (DataItemDataBasedFilter) steps.get(steps.size() - 1);
        assertEquals(ComparisonOperator.COMPARE_GT, step.getOperator());
        // The single right-hand value is the 350 passed above.
        assertEquals(1, step.getRightExpression().size());
        // In the cube's data only East passes the test, so the row axis holds just East.
        assertEquals(Arrays.asList(new String[] {"East"}), rowLabels());
    }
}
