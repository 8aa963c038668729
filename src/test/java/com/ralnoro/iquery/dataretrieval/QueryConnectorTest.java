/*
 * Runs business queries built on an in-memory information map through QueryConnector against an H2
 * in-memory database and checks the rows that come back. createDatabase runs once per class: it
 * fills the tables and stores the JDBC URL in a system property keyed by the host and port that
 * buildMap sets on the map's connection. buildMap gives each test a fresh map, so items, filters,
 * governing rules and prompts added in one test do not reach the next, while all tests share the
 * database rows. Helpers turn items into a selection with one result column each, and rows into
 * lists of strings compared by list equality.
 */
package com.ralnoro.iquery.dataretrieval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeTypeFactory;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.PossibleFilterValue;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Governing;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.JoinType;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.impl.InMemoryInformationMapImpl;
import com.ralnoro.iquery.metadata.business.impl.JoinImpl;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryColumn;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryConnection;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySASLibrary;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySoftwareServer;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryTable;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs relational business queries on an H2 database that stands in for the workspace server:
 * SALES.ORDERS (ID, REGION, AMOUNT, CUSTID) and SALES.CUSTOMERS (CUSTID, NAME), joined by a
 * Join rule of the information map.
 */
class QueryConnectorTest {

    /**
     * Used both in the system property key set in createDatabase and as the hostname and port of
     * the map's connection in buildMap.
     */
    private static final String HOST = "h19-workspace", PORT = "8591";
    /**
     * Opened once in createDatabase and left open for the whole class; direct reads expected rows
     * through it without going through the connector.
     */
    private static Connection database;

    private InformationMap map;
    private DataSourceTable orders, customers;
    /**
     * discount maps to a DISCOUNT column that the map's ORDERS table declares but the H2 table
     * SALES.ORDERS lacks; only verifyOfMissingColumnFails uses it.
     */
    private DataItem region, amount, name, discount;

    @BeforeAll
    static void createDatabase() throws Exception {
        // DB_CLOSE_DELAY=-1 makes H2 keep the named in-memory database for the life of the JVM, so
        // every later connection to this URL sees the same tables.
        String url = "jdbc:h2:mem:h19_query_connector;DB_CLOSE_DELAY=-1";
        // The key is a fixed prefix followed by HOST and PORT, separated by dots; buildMap gives
        // the map's connection the same two values.
        System.setProperty("com.ralnoro.services.connection.workspace." + HOST + "." + PORT, url);
        database = DriverManager.getConnection(url);
        Statement sql = database.createStatement();
        // Both tables live in schema SALES, the same name given as the first argument of the
        // library in buildMap.
        sql.execute("CREATE SCHEMA SALES");
        sql.execute("CREATE TABLE SALES.ORDERS (ID INT, REGION VARCHAR(10), AMOUNT DECIMAL(10,2), CUSTID INT)");
        // Every expected value comes from these six orders: East 50+150+200=400, West 300+80=380,
        // North 120, grand total 900; CUSTID 1 has 50 and 300, 2 has 150 and 80, 3 has 120 and
        // 200.
        sql.execute("INSERT INTO SALES.ORDERS VALUES (1,'East',50,1),(2,'East',150,2),(3,'West',300,1),"
                + "(4,'North',120,3),(5,'West',80,2),(6,'East',200,3)");
        sql.execute("CREATE TABLE SALES.CUSTOMERS (CUSTID INT, NAME VARCHAR(10))");
        // CUSTID 1 to 3 map to Ann, Bob and Cy, so the inner join gives each order exactly one
        // name.
        sql.execute("INSERT INTO SALES.CUSTOMERS VALUES (1,'Ann'),(2,'Bob'),(3,'Cy')");
    }

    @BeforeEach
    void buildMap() throws Exception {
        InMemoryConnection connection = new InMemoryConnection("analyst", "secret");
        connection.setHostname(HOST);
        connection.setPort(PORT);
        InMemorySoftwareServer server = new InMemorySoftwareServer(connection);
        // The first argument is SALES, the same name as the H2 schema that holds both tables.
        InMemorySASLibrary library = new InMemorySASLibrary("SALES", "sales", "BASE", null);
        // A new ArrayList copies the singleton into a list the library can change, instead of the
        // fixed-size singleton list.
        library.setSoftwareServers(new ArrayList(Collections.singletonList(server)));
        // ORDERS.ID is left out of the map's table; the order of this array fixes the column
        // indexes that item and the join use below.
        InMemoryTable ordersTable = table(library, "ORDERS", new String[] {"REGION", "AMOUNT", "CUSTID", "DISCOUNT"});
        InMemoryTable customersTable = table(library, "CUSTOMERS", new String[] {"CUSTID", "NAME"});

        // A new map for each test; both tables become data sources of it before any item refers to
        // their columns.
        map = InMemoryInformationMapImpl.newInformationMap(InformationMapExample.newService(), InformationMapExample.login());
        orders = map.newDataSourceTable(server, library, ordersTable);
        map.addDataSource(orders);
        customers = map.newDataSourceTable(server, library, customersTable);
        map.addDataSource(customers);
        // Indexes follow the arrays above: 0 is REGION, 1 AMOUNT and 3 DISCOUNT of ORDERS, and 1
        // is NAME of CUSTOMERS.
        region = item("Region", orders, 0);
        amount = item("Amount", orders, 1);
        discount = item("Discount", orders, 3);
        name = item("Name", customers, 1);

        // The cast to JoinImpl gives access to the setters used below; the rule is an inner join
        // from orders to customers.
        JoinImpl join = (JoinImpl) map.newJoin();
        join.setLeftDataSource(orders);
        join.setRightDataSource(customers);
        join.setType(JoinType.INNER);
        // Column 2 of ORDERS and column 0 of CUSTOMERS are both CUSTID in the arrays passed to
        // table.
        join.setJoinCondition(compare((ExpressionInterface) orders.getColumns().get(2), ComparisonOperator.COMPARE_EQ,
                (ExpressionInterface) customers.getColumns().get(0)));
        map.addBusinessRule(join);
    }

    /**
     * Each name serves as both label and column name; REGION and NAME become character columns
     * ("C"), any other name numeric ("N"). Each column points back to its table, and the table is
     * appended to the library's tables.
     */
    private static InMemoryTable table(InMemorySASLibrary library, String tableName, String[] columns) throws Exception {
        InMemoryTable table = new InMemoryTable(tableName, library);
        for (int i = 0; i < columns.length; i++) {
            InMemoryColumn column = new InMemoryColumn();
            column.setLabel(columns[i]);
            column.setSasName(columns[i]);
            boolean text = columns[i].equals("REGION") || columns[i].equals("NAME");
            column.setSasType(text ? "C" : "N");
            column.setExpressionType(text ? ExpressionTypes.CHARACTER : ExpressionTypes.NUMERIC);
            column.setOwningTable(table);
            table.getColumns().add(column);
        }
        library.getTables().add(table);
        return table;
    }

    /**
     * The item's expression is the data source column at the given index; the item is registered
     * on the current map before it is returned.
     */
    private DataItem item(String label, DataSourceTable source, int column) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression((ExpressionInterface) source.getColumns().get(column));
        map.addBusinessItem(item);
        return item;
    }

    /**
     * Builds the comparison left op right; callers use it for the join condition and for filters
     * on an item, a prompt and a query reference.
     */
    private static SimpleConditionalExpression_Comparison compare(ExpressionInterface left, ComparisonOperator op,
            ExpressionInterface right) throws Exception {
        SimpleConditionalExpression_Comparison comparison = new SimpleConditionalExpression_Comparison();
        comparison.setLeftExpression(left);
        comparison.setComparisonOperator(op);
        comparison.setRightExpression(right);
        return comparison;
    }

    /**
     * Each item gets one reference that is both a business item and a COLUMN result item, so
     * result item i belongs to items[i]; ref relies on that order.
     */
    private DataSelection query(DataItem[] items) throws Exception {
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        for (int i = 0; i < items.length; i++) {
            DataItemReference ref = query.newDataItemReference(items[i]);
            query.addBusinessItem(ref);
            query.addResultItem(ref, Role.COLUMN);
        }
        return query;
    }

    /**
     * Returns the reference at a position in the result items, which query set to the item given
     * at that position.
     */
    private DataItemReference ref(DataSelection query, int column) {
        return (DataItemReference) query.getResultItems().get(column);
    }

    /** Runs the query through the connector and returns its rows, each value as text. */
    private static List rows(DataSelection query) throws Exception {
        // The connector takes a list of queries and returns a map keyed by query ID, so the single
        // query's result is looked up by its ID.
        ResultSetInterface result = (ResultSetInterface) new QueryConnector()
                .retrieveQueryResultMap(Collections.singletonList(query)).get(query.getID());
        ResultSet rs = (ResultSet) result.getResultSet();
        List rows = new ArrayList();
        while (rs.next()) {
            List row = new ArrayList();
            // String.valueOf turns null into "null" and a DECIMAL(10,2) value into text such as
            // "300.00", which is why expected amounts carry two decimals.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                row.add(String.valueOf(rs.getObject(i)));
            rows.add(row);
        }
        // The result is closed before returning; tests that need the column metadata run the query
        // a second time.
        result.close();
        return rows;
    }

    /** The rows of the query sorted by their text. */
    private static List sortedRows(DataSelection query) throws Exception {
        List rows = rows(query);
        // Rows are ordered by their toString text, not by number: "[1, 300.00]" sorts before "[1,
        // 50.00]" because '3' comes before '5'.
        Collections.sort(rows, (a, b) -> a.toString().compareTo(b.toString()));
        return rows;
    }

    /** The rows of a direct SQL query on the test data, sorted by their text. */
    private static List direct(String sql) throws Exception {
        // Only the first two columns are read, as strings; H2 gives DECIMAL(10,2) values with two
        // decimals, the same text rows produces.
        ResultSet rs = database.createStatement().executeQuery(sql);
        List rows = new ArrayList();
        while (rs.next())
            rows.add(row(rs.getString(1), rs.getString(2)));
        // Sorted the same way as sortedRows, so both sides of a comparison come in the same fixed
        // order.
        Collections.sort(rows, (a, b) -> a.toString().compareTo(b.toString()));
        return rows;
    }

    /** Checks that the last row's second value is the sum of those of the shown rows before it. */
    private static void assertTotalIsTheSumOfTheShownRows(List rows, int shown) {
        // The rows must be exactly the shown ones plus one total row, which comes last.
        assertEquals(shown + 1, rows.size());
        BigDecimal sum = new BigDecimal(0);
        for (int i = 0; i < shown; i++)
            sum = sum.add(new BigDecimal((String) ((List) rows.get(i)).get(1)));
        assertEquals(sum, new BigDecimal((String) ((List) rows.get(shown)).get(1)));
    }

    private static List row(String a, String b) {
        return Arrays.asList(new String[] {a, b});
    }

    @Test
    void filteredSortedQueryReturnsMatchingRowsInOrder() throws Exception {
        DataSelection query = query(new DataItem[] {region, amount});
        ConstantExpression hundred = new ConstantExpression();
        hundred.setExpressionType(ExpressionTypes.NUMERIC);
        hundred.setValue("100");
        FilterItem large = map.newFilterItem();
        // AMOUNT > 100 keeps 150, 300, 120 and 200 and drops 50 and 80; the filter item is
        // registered on the map before the query uses it.
        large.setExpression(compare(amount, ComparisonOperator.COMPARE_GT, hundred));
        map.addBusinessItem(large);
        query.setFilters(new ArrayList(Collections.singletonList(large)));
        // Descending amount order 300, 200, 150, 120 gives West, East, East, North.
        ref(query, 1).setSortDirection(DataItemActionType.SORT_DESCENDING);
        query.setSortOrderPrecedence(new ArrayList(Collections.singletonList(ref(query, 1))));

        assertEquals(Arrays.asList(new Object[] {row("West", "300.00"), row("East", "200.00"), row("East", "150.00"),
                row("North", "120.00")}), rows(query));

        // The query runs again because rows closed its result; only the column metadata is checked
        // here.
        ResultSetInterface result = (ResultSetInterface) new QueryConnector()
                .retrieveQueryResultMap(Collections.singletonList(query)).get(query.getID());
        ResultSet rs = (ResultSet) result.getResultSet();
        // The first column is named by the reference's result set ID, while the second column's
        // label is the item's label.
        assertEquals(ref(query, 0).getResultSetID(), rs.getMetaData().getColumnName(1));
        assertEquals("Amount", rs.getMetaData().getColumnLabel(2));
        result.close();
    }

    @Test
    void promptedFilterRunsWithTheSetValueElseTheDefault() throws Exception {
        Prompt minAmount = map.newPrompt();
        minAmount.setLabel("MinAmount");
        AttributeDescriptor descriptor = new AttributeDescriptor("MinAmount");
        descriptor.setType(AttributeTypeFactory.INT_ATTRIBUTE_TYPE);
        // The default 100 applies while the query has no MinAmount attribute, so the first check
        // expects the orders above 100.
        descriptor.setDefault(new Integer(100));
        minAmount.setAttributeDescriptor(descriptor);
        map.addBusinessItem(minAmount);
        FilterItem large = map.newFilterItem();
        large.setExpression(compare(amount, ComparisonOperator.COMPARE_GT, minAmount));
        map.addBusinessItem(large);
        DataSelection query = query(new DataItem[] {region, amount});
        query.setFilters(new ArrayList(Collections.singletonList(large)));

        assertEquals(direct("SELECT REGION, AMOUNT FROM SALES.ORDERS WHERE AMOUNT > 100"), sortedRows(query));
        // Setting the attribute on the query's entity replaces the default, so only 300 and 200
        // remain above 150.
        query.getEntity().setAttribute("MinAmount", new Integer(150));
        assertEquals(direct("SELECT REGION, AMOUNT FROM SALES.ORDERS WHERE AMOUNT > 150"), sortedRows(query));
    }

    @Test
    void aggregateItemGroupsByTheOthers() throws Exception {
        DataSelection query = query(new DataItem[] {region, amount});
        // SUM over amount, with region as the only other column, groups by region: East 400, North
        // 120, West 380, in ascending region order.
        ref(query, 1).setUsage(DataItemActionType.USAGE_AGGREGATE);
        ref(query, 1).setAggregationType(map.getServerProperties().getFunctionByNameID(FunctionNameID.SUM));
        ref(query, 0).setSortDirection(DataItemActionType.SORT_ASCENDING);
        query.setSortOrderPrecedence(new ArrayList(Collections.singletonList(ref(query, 0))));

        assertEquals(Arrays.asList(new Object[] {row("East", "400.00"), row("North", "120.00"), row("West", "380.00")}),
                rows(query));
    }

    @Test
    void distinctValuesAndRowLimit() throws Exception {
        DataSelection query = query(new DataItem[] {region});
        // The six orders hold three regions: East, West and North.
        query.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
        assertEquals(3, rows(query).size());

        // The governing rule is added after the first query ran; the new two-column query would
        // give six rows and returns two.
        Governing governing = map.newGoverning();
        governing.setOutputObservations(2);
        map.addBusinessRule(governing);
        assertEquals(2, rows(query(new DataItem[] {region, amount})).size());
    }

    @Test
    void topThreeRankStepKeepsTheThreeLargestRows() throws Exception {
        DataSelection query = query(new DataItem[] {region, amount});
        // TOP 3 on amount keeps 300, 200 and 150; the region sort puts both East rows first, but
        // their order between them is not fixed, so containsAll is used.
        ref(query, 1).addStep(new DataItemRankFilter(DataItemRankFilter.TOP, 3));
        ref(query, 0).setSortDirection(DataItemActionType.SORT_ASCENDING);
        query.setSortOrderPrecedence(new ArrayList(Collections.singletonList(ref(query, 0))));

        List rows = rows(query);
        assertEquals(3, rows.size());
        assertTrue(rows.containsAll(Arrays.asList(new Object[] {row("West", "300.00"), row("East", "200.00"),
                row("East", "150.00")})));
        assertEquals("East", ((List) rows.get(0)).get(0));
    }

    @Test
    void bottomRankStepKeepsTiesOnlyWhenAsked() throws Exception {
        // Ranks on CUSTID (column 2 of ORDERS): the bottom value, 1, has two orders, 50 and 300.
        DataItem customer = item("Customer", orders, 2);
        DataSelection query = query(new DataItem[] {customer, amount});
        // With the third argument true, both tied rows are kept; as text, "300.00" sorts before
        // "50.00".
        ref(query, 0).addStep(new DataItemRankFilter(DataItemRankFilter.BOTTOM, 1, true));
        assertEquals(Arrays.asList(new Object[] {row("1", "300.00"), row("1", "50.00")}), sortedRows(query));

        query = query(new DataItem[] {customer, amount});
        // With false, only one of the two rows with CUSTID 1 is expected.
        ref(query, 0).addStep(new DataItemRankFilter(DataItemRankFilter.BOTTOM, 1, false));
        assertEquals(1, rows(query).size());
    }

    @Test
    void rankOfAHiddenAggregateRanksTheGroups() throws Exception {
        DataSelection query = query(new DataItem[] {region});
        // The amount reference is added by hand with the HIDDEN role, so it is not a returned
        // column and each row holds only the region.
        DataItemReference total = query.newDataItemReference(amount);
        query.addBusinessItem(total);
        query.addResultItem(total, Role.HIDDEN);
        total.setUsage(DataItemActionType.USAGE_AGGREGATE);
        total.setAggregationType(map.getServerProperties().getFunctionByNameID(FunctionNameID.SUM));
        // The group sums are East 400, West 380 and North 120; TOP 2 keeps East and West.
        total.addStep(new DataItemRankFilter(DataItemRankFilter.TOP, 2));

        assertEquals(Arrays.asList(new Object[] {Collections.singletonList("East"), Collections.singletonList("West")}),
                sortedRows(query));
    }

    @Test
    void grandTotalRowComesLastWithTheLabel() throws Exception {
        DataSelection query = query(new DataItem[] {region, amount});
        ref(query, 1).setUsage(DataItemActionType.USAGE_AGGREGATE);
        ref(query, 1).setAggregationType(map.getServerProperties().getFunctionByNameID(FunctionNameID.SUM));
        // Descending region order gives West 380, North 120, East 400; the total row follows with
        // the query's grand-total label and 400+380+120=900.
        ref(query, 0).setSortDirection(DataItemActionType.SORT_DESCENDING);
        query.setSortOrderPrecedence(new ArrayList(Collections.singletonList(ref(query, 0))));
        query.setTotalType(BusinessQuery.GRANDTOTAL, Role.COLUMN);

        assertEquals(Arrays.asList(new Object[] {row("West", "380.00"), row("North", "120.00"), row("East", "400.00"),
                row(query.getTotalLabel(Role.COLUMN, BusinessQuery.GRANDTOTAL), "900.00")}), rows(query));
    }

    @Test
    void rowLimitKeepsTheTotalRowWhichSumsOnlyTheRowsReturned() throws Exception {
        // Output is limited to two rows by a rule set on the map before the query is built.
        Governing governing = map.newGoverning();
        governing.setOutputObservations(2);
        map.addBusinessRule(governing);
        DataSelection query = query(new DataItem[] {region, amount});
        ref(query, 1).setUsage(DataItemActionType.USAGE_AGGREGATE);
        ref(query, 1).setAggregationType(map.getServerProperties().getFunctionByNameID(FunctionNameID.SUM));
        ref(query, 0).setSortDirection(DataItemActionType.SORT_DESCENDING);
        query.setSortOrderPrecedence(new ArrayList(Collections.singletonList(ref(query, 0))));
        query.setTotalType(BusinessQuery.GRANDTOTAL, Role.COLUMN);

        // Only West 380 and North 120 come back, and the total is their sum, 500, not the 900 of
        // all groups.
        assertEquals(Arrays.asList(new Object[] {row("West", "380.00"), row("North", "120.00"),
                row(query.getTotalLabel(Role.COLUMN, BusinessQuery.GRANDTOTAL), "500.00")}), rows(query));
    }

    @Test
    void totalRowSumsTheRowsOfARankedOrAggregateFilteredQuery() throws Exception {
        DataSelection query = query(new DataItem[] {region, amount});
        ref(query, 1).setUsage(DataItemActionType.USAGE_AGGREGATE);
        ref(query, 1).setAggregationType(map.getServerProperties().getFunctionByNameID(FunctionNameID.SUM));
        query.setTotalType(BusinessQuery.GRANDTOTAL, Role.COLUMN);
        // TOP 1 keeps East 400 alone, so the total row must also read 400.00.
        ref(query, 1).addStep(new DataItemRankFilter(DataItemRankFilter.TOP, 1));
        assertTotalIsTheSumOfTheShownRows(rows(query), 1);

        // Removes the rank step, so the next run filters on the aggregate instead.
        ref(query, 1).removeStep(0);
        ConstantExpression threeHundred = new ConstantExpression();
        threeHundred.setExpressionType(ExpressionTypes.NUMERIC);
        threeHundred.setValue("300");
        // The filter item is created and registered on the query, not on the map.
        FilterItem largeRegions = query.newFilterItem();
        // The comparison uses the aggregate reference, not the item, so it tests group sums: East
        // 400 and West 380 exceed 300 and North 120 does not, for a total of 780.00.
        largeRegions.setExpression(compare(ref(query, 1), ComparisonOperator.COMPARE_GT, threeHundred));
        query.addBusinessItem(largeRegions);
        query.setFilters(new ArrayList(Collections.singletonList(largeRegions)));
        assertTotalIsTheSumOfTheShownRows(rows(query), 2);
    }

    @Test
    void offlineResultsAreCopiedOffTheServer() throws Exception {
        DataSelection query = query(new DataItem[] {region, amount});
        RetrievalPolicy offline = new RetrievalPolicy();
        offline.setPolicyValue(RetrievalPolicy.OFFLINE);
        // The same retrieval, with the OFFLINE policy passed as the second argument.
        ResultSetInterface result = (ResultSetInterface) new QueryConnector()
                .retrieveQueryResultMap(Collections.singletonList(query), offline).get(query.getID());
        ResultSet rs = (ResultSet) result.getResultSet();
        // The test expects no statement behind the result set and a scrollable set: last() moves
        // to row 6, one row per order.
        assertEquals(null, rs.getStatement());
        assertTrue(rs.last());
        assertEquals(6, rs.getRow());
        // The column is found by the reference's result set ID; East is the region of the last
        // order inserted.
        assertEquals("East", rs.getString(rs.findColumn(ref(query, 0).getResultSetID())));
        result.close();
    }

    @Test
    void itemsOfTwoTablesAreJoinedByTheJoinRule() throws Exception {
        DataSelection query = query(new DataItem[] {name, amount});
        // Ascending amounts give 50 Ann, 80 Bob, 120 Cy, 150 Bob, 200 Cy, 300 Ann, each name
        // reached through CUSTID by the join rule.
        ref(query, 1).setSortDirection(DataItemActionType.SORT_ASCENDING);
        query.setSortOrderPrecedence(new ArrayList(Collections.singletonList(ref(query, 1))));

        assertEquals(Arrays.asList(new Object[] {row("Ann", "50.00"), row("Bob", "80.00"), row("Cy", "120.00"),
                row("Bob", "150.00"), row("Cy", "200.00"), row("Ann", "300.00")}), rows(query));
    }

    @Test
    void possibleFilterValuesAreTheDistinctValues() throws Exception {
        // Expects the three distinct regions as East, North, West; the first is checked by its
        // unformatted value and the third by its formatted one.
        List values = new IQDataServices().getPossibleFilterValues(region);
        assertEquals(3, values.size());
        assertEquals("East", ((PossibleFilterValue) values.get(0)).getUnformatted());
        assertEquals("West", ((PossibleFilterValue) values.get(2)).getFormatted());
    }

    @Test
    void verifyOfMissingColumnFails() throws Exception {
        // Passes for amount, whose AMOUNT column exists in SALES.ORDERS; discount's DISCOUNT
        // column does not exist there, so verify throws with reason code FAILED.
        new IQDataServices().verify(map, amount);
        DataServicesException e = assertThrows(DataServicesException.class,
                () -> new IQDataServices().verify(map, discount));
        assertEquals(DataServicesException.FAILED, e.getReasonCode());
    }
}
