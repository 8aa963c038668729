package com.ralnoro.iquery.metadata;

import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.impl.InMemoryInformationMapImpl;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryColumn;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryConnection;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySASLibrary;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySoftwareServer;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryTable;
import com.ralnoro.iquery.util.PFSUtilities;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.user.UserContext;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * README example: builds an information map over one table (ORDERS: REGION, AMOUNT) kept in
 * memory, a business query on it with a filter, and saves both to XML.
 * <pre>
 *   java ... com.ralnoro.iquery.metadata.InformationMapExample [map.xml query.xml]
 * </pre>
 * Other tests reuse its steps: {@link #login()}, {@link #newService()}, {@link #newOrdersMap},
 * {@link #newQuery}, {@link #toXml}.
 */
public class InformationMapExample {

    /** Labels of the map's items. */
    public static final String REGION = "Region", AMOUNT = "Amount", DOUBLE_AMOUNT = "Double Amount",
            LARGE_ORDERS = "Large Orders";

    /**
     * Cached for the whole process, so every test that calls login or newService shares the same
     * objects.
     */
    private static SessionContextInterface session;
    private static IntelligentQueryMetadataServiceInterface service;

    /**
     * A session of the example user. A deployed program logs in through
     * PFSUtilities.deployPlatformServices and PFSUtilities.loginUser; the example builds its user
     * and session with the platform stand-in directly, so it deploys no user service that would
     * serve other callers in the same process.
     */
    public static synchronized SessionContextInterface login() throws Exception {
        // Created only once; later calls return the same session.
        if (session == null) {
            UserContext user = new UserContext("analyst", "DefaultAuth", new ArrayList());
            session = new SessionService().newSessionContext(user);
            // The user and the session refer to each other; the session is built from the user
            // first, then linked back to it.
            user.setSessionContext(session);
        }
        return session;
    }

    /** The metadata service; deploys the information service first when none is deployed. */
    public static synchronized IntelligentQueryMetadataServiceInterface newService() throws Exception {
        // Checks for an information service first, so one that is already deployed stays in place
        // and is not deployed a second time.
        if (service == null) {
            try {
                PFSUtilities.findService(InformationServiceInterface.class);
            } catch (ServiceNotAvailableException e) {
                DiscoveryService.defaultInstance().deployService(new InformationService());
            }
            // Created only after an information service is known to be deployed.
            service = IntelligentQueryMetadataServiceFactory.newService();
        }
        return service;
    }

    /**
     * Builds the map: server, library at {@code libraryPath} (engine {@code engine}), table ORDERS
     * with REGION and AMOUNT, data items Region, Amount and Double Amount (&lt;&lt;Amount&gt;&gt; * 2),
     * filter Large Orders (Amount &gt; 100), and a map folder "Measures" with the two numbers.
     */
    public static InformationMap newOrdersMap(IntelligentQueryMetadataServiceInterface svc,
            SessionContextInterface sci, String libraryPath, String engine) throws Exception {
        InMemoryConnection connection = new InMemoryConnection("analyst", "secret");
        InMemorySoftwareServer server = new InMemorySoftwareServer(connection);
        server.setLabel("Workspace");
        InMemorySASLibrary library = new InMemorySASLibrary("SALES", libraryPath, engine, null);
        // A modifiable copy, since the list from Collections.singletonList cannot be added to.
        library.setSoftwareServers(new ArrayList(Collections.singletonList(server)));
        InMemoryTable table = new InMemoryTable("ORDERS", library);
        // REGION has to come first and AMOUNT second: the data items below take source columns 0
        // and 1 by index.
        table.getColumns().add(newColumn(table, "REGION", "C", ExpressionTypes.CHARACTER));
        table.getColumns().add(newColumn(table, "AMOUNT", "N", ExpressionTypes.NUMERIC));
        // The table has to be in the library before the map builds a data source from it.
        library.getTables().add(table);

        InformationMap map = InMemoryInformationMapImpl.newInformationMap(svc, sci);
        map.setLabel("Orders");
        DataSourceTable source = map.newDataSourceTable(server, library, table);
        map.addDataSource(source);

        // Depends on the source keeping the table's column order: 0 is REGION, 1 is AMOUNT.
        DataItem region = newItem(map, REGION, (com.ralnoro.iquery.metadata.expr.ExpressionInterface) source.getColumns().get(0));
        DataItem amount = newItem(map, AMOUNT, (com.ralnoro.iquery.metadata.expr.ExpressionInterface) source.getColumns().get(1));
        // The expression names Amount by its ID between << and >>, so Amount must already be in
        // the map, e.g. "<<ID>> * 2".
        DataItem doubled = newItem(map, DOUBLE_AMOUNT, StringExpressionUtil.getInstance().newExpression(
                map, "<<" + amount.getID() + ">> * 2", ExpressionTypes.NUMERIC));

        SimpleConditionalExpression_Comparison greater = new SimpleConditionalExpression_Comparison();
        greater.setLeftExpression(amount);
        greater.setComparisonOperator(ComparisonOperator.COMPARE_GT);
        ConstantExpression hundred = new ConstantExpression();
        hundred.setExpressionType(ExpressionTypes.NUMERIC);
        // The value is kept as text; the NUMERIC type makes it the number 100.
        hundred.setValue("100");
        greater.setRightExpression(hundred);
        FilterItem large = map.newFilterItem();
        large.setLabel(LARGE_ORDERS);
        large.setExpression(greater);
        map.addBusinessItem(large);

        // Folders only group items that already belong to the map: Amount and Double Amount under
        // Measures, Region and the filter at the root.
        MapFolder measures = map.getRootMapFolder().newSubfolder();
        measures.setLabel("Measures");
        measures.addBusinessItem(amount);
        measures.addBusinessItem(doubled);
        map.getRootMapFolder().addBusinessItem(region);
        map.getRootMapFolder().addBusinessItem(large);
        return map;
    }

    /**
     * The SAS type letter has to agree with the expression type: "C" goes with CHARACTER and "N"
     * with NUMERIC.
     */
    private static InMemoryColumn newColumn(InMemoryTable table, String name, String sasType, int type) throws Exception {
        InMemoryColumn column = new InMemoryColumn();
        column.setLabel(name);
        column.setSasName(name);
        column.setSasType(sasType);
        column.setExpressionType(type);
        column.setOwningTable(table);
        return column;
    }

    private static DataItem newItem(InformationMap map, String label,
            com.ralnoro.iquery.metadata.expr.ExpressionInterface expression) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression(expression);
        map.addBusinessItem(item);
        return item;
    }

    /** Returns the map's business item of the given label, or null. */
    public static Object item(InformationMap map, String label) throws Exception {
        // Returns the first item whose label matches, so labels are expected to be unique within
        // the map.
        List items = map.getObjects(0, com.ralnoro.iquery.metadata.business.BusinessItem.class);
        for (int i = 0; i < items.size(); i++)
            if (label.equals(((NamedObjectInterface) items.get(i)).getLabel()))
                return items.get(i);
        return null;
    }

    /** Builds a query on the map: Region and Amount as columns, filtered by Large Orders. */
    public static DataSelection newQuery(InformationMap map) throws Exception {
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        query.setLabel("Large orders by region");
        String[] labels = {REGION, AMOUNT};
        for (int i = 0; i < labels.length; i++) {
            // Each label here has to name a data item, because of the cast.
            DataItemReference ref = query.newDataItemReference((DataItem) item(map, labels[i]));
            query.addBusinessItem(ref);
            // Region is added first, then Amount, both as columns; readers of the saved query rely
            // on this order.
            query.addResultItem(ref, Role.COLUMN);
        }
        // A modifiable list holding the single filter.
        query.setFilters(new ArrayList(Collections.singletonList(item(map, LARGE_ORDERS))));
        return query;
    }

    /** Writes a map or query (its write method) into a new document and returns the XML text. */
    public static String toXml(Object mapOrQuery) throws Exception {
        // Each call starts a new document under an "Example" root, so the map and the query are
        // written separately.
        Element root = DOMUtil.getNewDocumentWithElementName("Example");
        Element element;
        if (mapOrQuery instanceof DataSelection) {
            DataSelection query = (DataSelection) mapOrQuery;
            element = query.write(root, new BusinessModelResourceList(query));
        } else {
            InformationMap map = (InformationMap) mapOrQuery;
            element = map.write(root, new BusinessModelResourceList(map));
        }
        return DOMUtil.toString(element);
    }

    /** Builds the map and the query and writes them to the two files named, or to standard output. */
    public static void main(String[] args) throws Exception {
        // The library path and engine only go into the in-memory library's metadata.
        InformationMap map = newOrdersMap(newService(), login(), "/data/sales", "BASE");
        DataSelection query = newQuery(map);
        // Index 0 is the map and index 1 the query, matching args[0] and args[1].
        String[] xml = {toXml(map), toXml(query)};
        for (int i = 0; i < xml.length; i++) {
            // With a single argument, the map goes to that file and the query to standard output.
            if (args.length > i) {
                OutputStream out = new FileOutputStream(args[i]);
                // The XML text is always written as UTF-8, whatever the platform's default
                // encoding.
                out.write(xml[i].getBytes("UTF-8"));
                out.close();
            } else {
                System.out.println(xml[i]);
            }
        }
    }
}
