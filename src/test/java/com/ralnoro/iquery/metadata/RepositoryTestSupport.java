package com.ralnoro.iquery.metadata;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.SASLibrary;
import com.ralnoro.iquery.metadata.physical.SASWorkspaceServer;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.user.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Test helper: a session of a user who may connect to the repositories "Foundation" (writable)
 * and "Archive" (read-only) of the test seed repository-seed.xml, with the information service
 * deployed.
 */
public class RepositoryTestSupport {

    /** The test seed, a class path resource. */
    public static final String SEED = "com/ralnoro/iquery/metadata/repository-seed.xml";

    /** Returns a new session; each one gets its own connections. */
    public static SessionContextInterface session() throws Exception {
        // Set before the information service is found or deployed below; it names the class path
        // resource SEED.
        System.setProperty("com.ralnoro.metadata.seed", SEED);
        try {
            // Deploys the information service only when discovery cannot find one, so later calls
            // in the same JVM reuse the first deployment.
            DiscoveryService.defaultInstance().findService(new ServiceTemplate(new Class[] {InformationServiceInterface.class}));
        } catch (ServiceNotAvailableException e) {
            DiscoveryService.defaultInstance().deployService(new InformationService());
        }
        // One connection definition per repository the user may connect to, with only the name
        // property set.
        List definitions = new ArrayList();
        String[] names = {"Foundation", "Archive"};
        for (int i = 0; i < names.length; i++) {
            Properties definition = new Properties();
            definition.setProperty("name", names[i]);
            definitions.add(definition);
        }
        // Each call builds a new session context for the user analyst.
        return new SessionService().newSessionContext(new UserContext("analyst", "DefaultAuth", definitions));
    }

    /** The metadata service. */
    public static IntelligentQueryMetadataServiceInterface service() throws Exception {
        // Called for its side effects: the seed property and the information service must be in
        // place before the factory creates the service. The returned session is dropped.
        session();
        return IntelligentQueryMetadataServiceFactory.newService();
    }

    /**
     * Builds the map "Orders" (keywords sales, orders) over the repository's table ORDERS of the
     * library SALES of the workspace server, with the data items Region and Amount.
     */
    public static InformationMap ordersMap(IntelligentQueryMetadataServiceInterface service,
            SessionContextInterface sci) throws Exception {
        // Takes the first workspace server of Foundation, then its first library and that
        // library's first table. Any empty list makes get(0) throw.
        SASWorkspaceServer server = (SASWorkspaceServer) service.getSoftwareServers(sci, "Foundation",
                Collections.singletonList(SASWorkspaceServer.class)).get(0);
        SASLibrary library = (SASLibrary) server.getSasLibraries().get(0);
        Table table = (Table) library.getTables().get(0);
        InformationMap map = service.newInformationMap(sci);
        map.setLabel("Orders");
        map.setKeywords(new ArrayList(Arrays.asList(new String[] {"sales", "orders"})));
        DataSourceTable source = map.newDataSourceTable(server, library, table);
        map.addDataSource(source);
        // Item 0 is labelled Region and item 1 Amount. Each uses the source column at the same
        // index, so the table needs at least two columns.
        for (int i = 0; i < 2; i++) {
            DataItem item = map.newDataItem();
            item.setLabel(i == 0 ? "Region" : "Amount");
            item.setExpression((ExpressionInterface) source.getColumns().get(i));
            map.addBusinessItem(item);
        }
        return map;
    }
}
