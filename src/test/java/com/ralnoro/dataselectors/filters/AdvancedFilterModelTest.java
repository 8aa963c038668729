/*
 * Drives the advanced filter model adapter end to end. Tests are built through its filter object
 * factory, added as selections and committed into the business query. The query is then run
 * through QueryConnector against an in-memory H2 table, and the IDs it returns are read back. A
 * system property keyed by the connection's host and port points the workspace connection at the
 * H2 URL, so the metadata built before each test resolves to that database. The six rows give each
 * filter a distinct result: amounts 50, 150, 300, 120, 80 and 200; regions East, East, West,
 * North, West and East; notes only on rows 1, 3 and 5.
 */
package com.ralnoro.dataselectors.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.impl.InMemoryInformationMapImpl;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryColumn;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryConnection;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySASLibrary;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySoftwareServer;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryTable;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Filters built through BusinessQueryToAdvancedFilterModelAdapter and committed to a query over
 * an H2 table SALES.ORDERS (ID, REGION, AMOUNT, NOTE) standing in for the workspace server.
 */
class AdvancedFilterModelTest {

    /**
     * Host and port given to the connection in buildQuery; they also end the property key set in
     * createDatabase, which is how the two are matched.
     */
    private static final String HOST = "h25-workspace", PORT = "8625";

    private InformationMap map;
    private DataItem id, region, amount, note;
    private DataSelection query;
    private BusinessQueryToAdvancedFilterModelAdapter model;

    @BeforeAll
    static void createDatabase() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this first connection is
        // dropped, so connections opened later by the query still see the schema and rows.
        String url = "jdbc:h2:mem:h25_filters;DB_CLOSE_DELAY=-1";
        // Must be set before any query runs, which is why it happens once per class, ahead of
        // every test.
        System.setProperty("com.ralnoro.services.connection.workspace." + HOST + "." + PORT, url);
        Statement sql = DriverManager.getConnection(url).createStatement();
        sql.execute("CREATE SCHEMA SALES");
        sql.execute("CREATE TABLE SALES.ORDERS (ID INT, REGION VARCHAR(10), AMOUNT DECIMAL(10,2), NOTE VARCHAR(20))");
        sql.execute("INSERT INTO SALES.ORDERS VALUES (1,'East',50,'rush order'),(2,'East',150,NULL),"
                + "(3,'West',300,'gift'),(4,'North',120,NULL),(5,'West',80,'rush'),(6,'East',200,NULL)");
    }

    @BeforeEach
    void buildQuery() throws Exception {
        InMemoryConnection connection = new InMemoryConnection("analyst", "secret");
        connection.setHostname(HOST);
        connection.setPort(PORT);
        InMemorySoftwareServer server = new InMemorySoftwareServer(connection);
        InMemorySASLibrary library = new InMemorySASLibrary("SALES", "sales", "BASE", null);
        library.setSoftwareServers(new ArrayList(Collections.singletonList(server)));
        InMemoryTable table = new InMemoryTable("ORDERS", library);
        String[] columns = {"ID", "REGION", "AMOUNT", "NOTE"};
        for (int i = 0; i < columns.length; i++) {
            InMemoryColumn column = new InMemoryColumn();
            column.setLabel(columns[i]);
            column.setSasName(columns[i]);
            // Columns 1 and 3, REGION and NOTE, are character columns; ID and AMOUNT are numeric,
            // matching the H2 column types.
            boolean text = i == 1 || i == 3;
            column.setSasType(text ? "C" : "N");
            column.setExpressionType(text ? ExpressionTypes.CHARACTER : ExpressionTypes.NUMERIC);
            column.setOwningTable(table);
            table.getColumns().add(column);
        }
        library.getTables().add(table);
        map = InMemoryInformationMapImpl.newInformationMap(InformationMapExample.newService(), InformationMapExample.login());
        DataSourceTable orders = map.newDataSourceTable(server, library, table);
        map.addDataSource(orders);
        // Column indexes follow the order of the columns array: 0 ID, 1 REGION, 2 AMOUNT, 3 NOTE.
        id = item("Id", orders, 0);
        region = item("Region", orders, 1);
        amount = item("Amount", orders, 2);
        note = item("Note", orders, 3);

        query = DataSelectionFactory.newDataSelection(map);
        // Only the Id item is a result column, so every run returns just IDs, and ids() reads them
        // from column 1.
        DataItemReference ref = query.newDataItemReference(id);
        query.addBusinessItem(ref);
        query.addResultItem(ref, Role.COLUMN);
        // The adapter is built after the result item exists; a test that needs the committed
        // filters read back builds a new adapter over the same query.
        model = new BusinessQueryToAdvancedFilterModelAdapter(query);
    }

    private DataItem item(String label, DataSourceTable source, int column) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression((ExpressionInterface) source.getColumns().get(column));
        map.addBusinessItem(item);
        return item;
    }

    /**
     * The cast reaches newTestNode and findMatchingFilterItem on the base factory.
     */
    private BaseAdvancedFilterObjectFactory factory() {
        return (BaseAdvancedFilterObjectFactory) model.getFilterObjectFactory();
    }

    /** A test on the item, made through the factory as the selector command makes it. */
    private FilterLogicTestNodeInterface test(DataItem item, Object condition, boolean negated, Object[] values) {
        // Values become a list; null stays null for conditions without operands, such as the null
        // test. The factory returns null when the item does not offer the condition.
        return factory().newTestNode(null, null, item, condition, negated,
                values == null ? null : Arrays.asList(values), model.getDataSource());
    }

    /** Adds the tests to the model, commits, and returns the IDs of the rows the query then returns. */
    private List idsAfter(FilterLogicTestNodeInterface[] tests) throws Exception {
        // Every addSelection must succeed before the commit writes the tests into the query's
        // filters.
        for (int i = 0; i < tests.length; i++) {
            assertTrue(model.addSelection(tests[i]));
        }
        assertTrue(model.commitChanges());
        return ids();
    }

    private List ids() throws Exception {
        // Runs the single query and picks its result by the query's ID.
        ResultSetInterface result = (ResultSetInterface) new QueryConnector()
                .retrieveQueryResultMap(Collections.singletonList(query)).get(query.getID());
        ResultSet rs = (ResultSet) result.getResultSet();
        List ids = new ArrayList();
        while (rs.next()) {
            ids.add(Integer.valueOf(rs.getInt(1)));
        }
        // The result is closed after reading, and the IDs are sorted so the comparisons ignore row
        // order.
        result.close();
        Collections.sort(ids);
        return ids;
    }

    private static List ids(int[] values) {
        List list = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            list.add(Integer.valueOf(values[i]));
        }
        return list;
    }

    @Test
    void greaterThanConditionBecomesFilterItemAndFiltersRows() throws Exception {
        // Amount > 100 keeps 150, 300, 120 and 200, which are rows 2, 3, 4 and 6.
        List rows = idsAfter(new FilterLogicTestNodeInterface[] {
                test(amount, ComparisonOperator.COMPARE_GT, false, new Object[] {"100"})});
        assertTrue(query.getFilters().get(0) instanceof FilterItem);
        assertEquals(ids(new int[] {2, 3, 4, 6}), rows);
    }

    @Test
    void betweenCondition() throws Exception {
        // Both ends of the range are included: 150, 120 and 200 pass, so row 6 with exactly 200 is
        // kept.
        assertEquals(ids(new int[] {2, 4, 6}), idsAfter(new FilterLogicTestNodeInterface[] {
                test(amount, SimpleConditionalExpression_Between.class, false, new Object[] {"100", "200"})}));
    }

    @Test
    void inListCondition() throws Exception {
        // West covers rows 3 and 5, and North covers row 4.
        assertEquals(ids(new int[] {3, 4, 5}), idsAfter(new FilterLogicTestNodeInterface[] {
                test(region, SimpleConditionalExpression_In.class, false, new Object[] {"West", "North"})}));
    }

    @Test
    void isNullCondition() throws Exception {
        // NOTE is null on rows 2, 4 and 6; this condition takes no values.
        assertEquals(ids(new int[] {2, 4, 6}), idsAfter(new FilterLogicTestNodeInterface[] {
                test(note, SimpleConditionalExpression_TestForNull.class, false, null)}));
    }

    @Test
    void containsCondition() throws Exception {
        // Matches 'rush order' on row 1 and 'rush' on row 5.
        assertEquals(ids(new int[] {1, 5}), idsAfter(new FilterLogicTestNodeInterface[] {
                test(note, FunctionNameID.CONTAINS, false, new Object[] {"rush"})}));
    }

    @Test
    void testsAreJoinedWithAndOrAndNot() throws Exception {
        FilterLogicTestNodeInterface east = test(region, SimpleConditionalExpression_In.class, false, new Object[] {"East"});
        FilterLogicTestNodeInterface large = test(amount, ComparisonOperator.COMPARE_GE, false, new Object[] {"200"});
        // Tests added one after another are joined by AND: East together with amount >= 200 leaves
        // only row 6.
        assertEquals(ids(new int[] {6}), idsAfter(new FilterLogicTestNodeInterface[] {east, large}));

        // The new adapter reads back the two committed tests, so the tree edits below act on what
        // the query stored.
        model = new BusinessQueryToAdvancedFilterModelAdapter(query);
        assertEquals(2, model.getSelectionCount());
        SimpleFilterLogicTreeInterface tree = model.getSelectionTree();
        // With OR, East rows 1, 2 and 6 pass, plus row 3 with 300 >= 200.
        tree.setLeafConditionalRelationType(0, "OR");
        assertTrue(model.commitChanges());
        assertEquals(ids(new int[] {1, 2, 3, 6}), ids());

        // Negating leaf 1 gives East OR amount < 200: East rows 1, 2 and 6, plus North 120 on row
        // 4 and West 80 on row 5.
        tree.setLeafNegated(1, true);
        assertTrue(model.commitChanges());
        assertEquals(ids(new int[] {1, 2, 4, 5, 6}), ids());
    }

    @Test
    void clearingTheNegationOfATestThatIsNotNegatedKeepsTheOtherTest() throws Exception {
        FilterLogicTestNodeInterface east = test(region, SimpleConditionalExpression_In.class, false, new Object[] {"East"});
        FilterLogicTestNodeInterface large = test(amount, ComparisonOperator.COMPARE_GE, false, new Object[] {"200"});
        assertEquals(ids(new int[] {6}), idsAfter(new FilterLogicTestNodeInterface[] {east, large}));

        // Clearing the negation of a test that is not negated must leave both tests and their AND
        // in place, so the result stays row 6.
        model.getSelectionTree().setLeafNegated(0, false);
        assertTrue(model.commitChanges());
        assertEquals(ids(new int[] {6}), ids());
    }

    @Test
    void filterDefinedOnTheMapBecomesANamedMapFilter() throws Exception {
        // This adapter works on the map instead of a query; its commit adds a filter to the map
        // under the label set before the commit.
        BusinessModelToAdvancedFilterModelAdapter mapModel = new BusinessModelToAdvancedFilterModelAdapter(map);
        BaseAdvancedFilterObjectFactory mapFactory = (BaseAdvancedFilterObjectFactory) mapModel.getFilterObjectFactory();
        mapModel.addSelection(mapFactory.newTestNode(null, null, amount, ComparisonOperator.COMPARE_GT, false,
                Collections.singletonList("100"), mapModel.getDataSource()));
        mapModel.setFilterLabel("Large orders");
        assertTrue(mapModel.commitChanges());
        List filters = map.getObjects(0, FilterItem.class);
        assertEquals(1, filters.size());
        assertEquals("Large orders", ((FilterItem) filters.get(0)).getLabel());
    }

    @Test
    void possibleValuesOfAColumnAreListed() throws Exception {
        // The six rows hold three distinct regions, and the expected values are listed once each
        // in alphabetical order.
        FilterItemInterface regionItem = factory().findMatchingFilterItem(model.getDataSource(), region);
        List labels = new ArrayList();
        for (Iterator i = regionItem.getActualValues().getFirstValues(0).iterator(); i.hasNext();) {
            labels.add(((FilterValueInterface) i.next()).getFormattedValue());
        }
        assertEquals(Arrays.asList(new String[] {"East", "North", "West"}), labels);
    }

    @Test
    void invalidValueIsRefused() {
        FilterLogicTestNodeInterface test = test(amount, ComparisonOperator.COMPARE_GT, false, new Object[] {"lots"});
        // "lots" is not numeric, so validating a greater-than test on Amount throws
        // FilterException.
        assertThrows(FilterException.class, () -> model.isValidFilter(test));
    }

    @Test
    void conditionNotOfferedForTheItemGivesNoTest() {
        // Contains works on the character Note item; the numeric Amount item does not offer it, so
        // the factory gives null instead of a test.
        assertNull(test(amount, FunctionNameID.CONTAINS, false, new Object[] {"1"}));
    }
}
