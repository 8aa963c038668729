package com.ralnoro.commands.dataselectors;

import com.ralnoro.dataselectors.DataSelectorInterface;
import com.ralnoro.iquery.metadata.InformationMapExample;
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
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;

/**
 * README example: runs the totals selector command on a relational business query. The query
 * (Region by Amount over SALES.ORDERS) runs on an in-memory H2 database through the query engine;
 * the view is a plain one of the example's own. The command shows the totals selector model in the
 * view, takes the column-totals setting and commits it to the query, which is run again.
 * <pre>
 *   java ... com.ralnoro.commands.dataselectors.TotalsCommandExample
 * </pre>
 */
public class TotalsCommandExample {

    /** A view that only holds the selector model it is given and whether it is shown. */
    public static class PlainView implements DataSelectorInterface {
        /**
         * Public so tests can read the shown model and the visibility flag directly. In the tests
         * SHOW sets visible to true, and both COMMIT and CANCEL set it back to false.
         */
        public Object selectorModel;
        public boolean visible;

        public void setSelectorModel(Object selectorModel) { this.selectorModel = selectorModel; }
        public Object getSelectorModel() { return selectorModel; }
        public void setVisible(boolean visible) { this.visible = visible; }
    }

    /**
     * Creates SALES.ORDERS (REGION, AMOUNT) with five rows in a new H2 database named {@code name},
     * and an information map over it with the data items Region and Amount.
     */
    public static InformationMap newOrdersMap(String name) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after the last connection is
        // dropped, so it can be opened again later by URL. Calling this twice with the same name
        // in one JVM fails at CREATE SCHEMA, because the schema already exists.
        String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
        // The key is built from the same name and port that the connection below gets as hostname
        // and port, so change all three together.
        System.setProperty("com.ralnoro.services.connection.workspace." + name + ".8591", url);
        Connection database = DriverManager.getConnection(url);
        Statement sql = database.createStatement();
        sql.execute("CREATE SCHEMA SALES");
        sql.execute("CREATE TABLE SALES.ORDERS (REGION VARCHAR(10), AMOUNT DECIMAL(10,2))");
        // Five rows, with East twice. The tests expect exactly 5 table rows from this data.
        sql.execute("INSERT INTO SALES.ORDERS VALUES ('East',50),('West',300),('North',120),('South',80),('East',200)");

        InMemoryConnection connection = new InMemoryConnection("analyst", "secret");
        connection.setHostname(name);
        connection.setPort("8591");
        InMemorySoftwareServer server = new InMemorySoftwareServer(connection);
        InMemorySASLibrary library = new InMemorySASLibrary("SALES", "sales", "BASE", null);
        library.setSoftwareServers(new ArrayList(Collections.singletonList(server)));
        InMemoryTable table = new InMemoryTable("ORDERS", library);
        // The first column gets C and CHARACTER and every other column gets N and NUMERIC, so
        // REGION must stay first.
        String[] columns = {"REGION", "AMOUNT"};
        for (int i = 0; i < columns.length; i++) {
            InMemoryColumn column = new InMemoryColumn();
            column.setLabel(columns[i]);
            column.setSasName(columns[i]);
            column.setSasType(i == 0 ? "C" : "N");
            column.setExpressionType(i == 0 ? ExpressionTypes.CHARACTER : ExpressionTypes.NUMERIC);
            column.setOwningTable(table);
            table.getColumns().add(column);
        }
        library.getTables().add(table);

        InformationMap map = InMemoryInformationMapImpl.newInformationMap(InformationMapExample.newService(),
                InformationMapExample.login());
        DataSourceTable source = map.newDataSourceTable(server, library, table);
        map.addDataSource(source);
        // Labels are paired with the source columns by index: Region with the first column and
        // Amount with the second.
        String[] labels = {"Region", "Amount"};
        for (int i = 0; i < labels.length; i++) {
            DataItem item = map.newDataItem();
            item.setLabel(labels[i]);
            item.setExpression((ExpressionInterface) source.getColumns().get(i));
            map.addBusinessItem(item);
        }
        return map;
    }

    /** A query on the map with the data items of the given labels as columns. */
    public static DataSelection newQuery(InformationMap map, String[] labels) throws Exception {
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        for (int i = 0; i < labels.length; i++) {
            // Each item is first registered on the query as a reference, then placed on the
            // columns through that same reference.
            DataItemReference ref = query.newDataItemReference((DataItem) InformationMapExample.item(map, labels[i]));
            query.addBusinessItem(ref);
            query.addResultItem(ref, Role.COLUMN);
        }
        return query;
    }

    public static void main(String[] args) throws Exception {
        // Both items go on the columns, so the column total is the only total set and read here.
        DataSelection query = newQuery(newOrdersMap("totals_example"), new String[] {"Region", "Amount"});
        BusinessQueryToTableModelAdapter table = new BusinessQueryToTableModelAdapter(query);
        System.out.println("Rows: " + table.getRowCount() + ", column total: " + query.getTotalType(Role.COLUMN));

        TotalsCommand command = new TotalsCommand();
        PlainView view = new PlainView();
        command.setModel(table);
        command.setSelector(view);
        // SHOW hands the totals selector model to the view and shows it. The setting below reaches
        // the query only through COMMIT.
        command.execute(BaseSelectorCommand.SHOW);
        System.out.println("The view shows " + view.getSelectorModel().getClass().getName());
        // The flag is passed as a string. "1" turns column totals on, which the query then reports
        // as GRANDTOTAL.
        command.setColumnTotals("1");
        command.execute(BaseSelectorCommand.COMMIT);
        System.out.println("Column total: " + query.getTotalType(Role.COLUMN) + ", changed: "
                + command.getEventInfo() + ", rows: " + table.getRowCount());
    }
}
