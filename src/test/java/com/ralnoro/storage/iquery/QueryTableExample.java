package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.NamedObjectInterface;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.impl.InMemoryInformationMapImpl;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryColumn;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryConnection;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySASLibrary;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySoftwareServer;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryTable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * README example: a business query shown in a JTable. An H2 in-memory database stands in for the
 * workspace server; it holds SALES.ORDERS (REGION, AMOUNT) and SALES.ORG (IDX, LVL, TXT: a tree of
 * organisation units in preorder). The information map has the items Region, Amount, Index,
 * Level and Unit over them.
 * <pre>
 *   java ... com.ralnoro.storage.iquery.QueryTableExample
 * </pre>
 * The tests of this package reuse {@link #newMap()}, {@link #newQuery} and {@link #item}.
 */
public class QueryTableExample {

    /**
     * Host and port go into the system property key and into the connection of newMap. The two
     * must agree, or the workspace lookup does not reach the H2 URL.
     */
    private static final String HOST = "h20-workspace", PORT = "8620";
    /**
     * Also serves as the "already created" flag for createDatabase.
     */
    private static Connection database;

    /** Creates the database (once) and points the workspace stand-in at it. */
    public static synchronized void createDatabase() throws Exception {
        // Repeated calls do nothing. The database outlives connections, so running CREATE SCHEMA a
        // second time would fail. The method is synchronized so that two callers cannot both
        // create it.
        if (database != null)
            return;
        // DB_CLOSE_DELAY=-1 keeps the in-memory database until the JVM exits. Later connections by
        // this URL see the same tables even if all earlier ones were closed.
        String url = "jdbc:h2:mem:h20_query_table;DB_CLOSE_DELAY=-1";
        // The key must use the same HOST and PORT that newMap sets on the InMemoryConnection.
        System.setProperty("com.ralnoro.services.connection.workspace." + HOST + "." + PORT, url);
        database = DriverManager.getConnection(url);
        Statement sql = database.createStatement();
        sql.execute("CREATE SCHEMA SALES");
        sql.execute("CREATE TABLE SALES.ORDERS (REGION VARCHAR(10), AMOUNT DECIMAL(10,2))");
        sql.execute("INSERT INTO SALES.ORDERS VALUES ('East',50),('West',300),('North',120),('South',80)");
        sql.execute("CREATE TABLE SALES.ORG (IDX INT, LVL INT, TXT VARCHAR(20))");
        // Rows are in preorder: each unit follows its parent, and level 1 is the top. Sales (1)
        // holds North (2) with Oslo (3) and South (4). Finance (5) holds Audit (6).
        sql.execute("INSERT INTO SALES.ORG VALUES (1,1,'Sales'),(2,2,'North'),(3,3,'Oslo'),(4,2,'South'),"
                + "(5,1,'Finance'),(6,2,'Audit')");
    }

    /** Builds the information map over the two tables. */
    public static InformationMap newMap() throws Exception {
        createDatabase();
        InMemoryConnection connection = new InMemoryConnection("analyst", "secret");
        connection.setHostname(HOST);
        connection.setPort(PORT);
        InMemorySoftwareServer server = new InMemorySoftwareServer(connection);
        InMemorySASLibrary library = new InMemorySASLibrary("SALES", "sales", "BASE", null);
        // Copied into an ArrayList so the library holds a modifiable list, not the fixed-size
        // singleton.
        library.setSoftwareServers(new ArrayList(Collections.singletonList(server)));
        InformationMap map = InMemoryInformationMapImpl.newInformationMap(InformationMapExample.newService(),
                InformationMapExample.login());
        map.setLabel("Sales");
        DataSourceTable orders = source(map, server, library, "ORDERS", new String[] {"REGION", "AMOUNT"});
        DataSourceTable org = source(map, server, library, "ORG", new String[] {"IDX", "LVL", "TXT"});
        // The last argument is the position in the columns array given to source: 0 is REGION, 1
        // is AMOUNT.
        addItem(map, "Region", orders, 0);
        addItem(map, "Amount", orders, 1);
        // The tree tests look these labels up. Index, Level and Unit map to IDX, LVL and TXT.
        addItem(map, "Index", org, 0);
        addItem(map, "Level", org, 1);
        addItem(map, "Unit", org, 2);
        return map;
    }

    private static DataSourceTable source(InformationMap map, InMemorySoftwareServer server, InMemorySASLibrary library,
            String name, String[] columns) throws Exception {
        InMemoryTable table = new InMemoryTable(name, library);
        for (int i = 0; i < columns.length; i++) {
            // Only REGION and TXT are character columns; every other name becomes numeric. A new
            // text column has to be added to this test.
            boolean text = columns[i].equals("REGION") || columns[i].equals("TXT");
            InMemoryColumn column = new InMemoryColumn();
            column.setLabel(columns[i]);
            column.setSasName(columns[i]);
            // The SAS type and the expression type must agree: C goes with CHARACTER and N with
            // NUMERIC.
            column.setSasType(text ? "C" : "N");
            column.setExpressionType(text ? ExpressionTypes.CHARACTER : ExpressionTypes.NUMERIC);
            column.setOwningTable(table);
            table.getColumns().add(column);
        }
        // The table is registered with the library before the data source is built from it.
        library.getTables().add(table);
        DataSourceTable source = map.newDataSourceTable(server, library, table);
        map.addDataSource(source);
        return source;
    }

    private static void addItem(InformationMap map, String label, DataSourceTable source, int column) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression((ExpressionInterface) source.getColumns().get(column));
        map.addBusinessItem(item);
    }

    /** Returns the business item of the map or query with the given label. */
    public static Object item(InformationMap map, String label) throws Exception {
        // The first item whose label matches wins. Null is returned when none matches.
        List items = map.getObjects(0, BusinessItem.class);
        for (int i = 0; i < items.size(); i++)
            if (label.equals(((NamedObjectInterface) items.get(i)).getLabel()))
                return items.get(i);
        return null;
    }

    /** Builds a query with the named items of the map as columns. */
    public static DataSelection newQuery(InformationMap map, String[] labels) throws Exception {
        // Each label becomes a business item and a result column, in the order given. Callers pick
        // result items by that position.
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        for (int i = 0; i < labels.length; i++) {
            DataItemReference ref = query.newDataItemReference((DataItem) item(map, labels[i]));
            query.addBusinessItem(ref);
            query.addResultItem(ref, Role.COLUMN);
        }
        return query;
    }

    /** Builds the map, a query of Region and Amount, and shows its rows in a JTable. */
    public static JTable newTable() throws Exception {
        DataSelection query = newQuery(newMap(), new String[] {"Region", "Amount"});
        return new JTable(new BusinessQueryToTableModelAdapter(query));
    }

    public static void main(String[] args) throws Exception {
        JFrame frame = new JFrame("Orders");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(newTable()));
        frame.pack();
        frame.setVisible(true);
    }
}
