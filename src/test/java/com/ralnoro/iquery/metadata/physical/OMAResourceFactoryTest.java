/*
 * Checks that physical metadata read from the test repository comes back as linked resource
 * objects. These cover a workspace server with its machine, connection, credentials, libraries,
 * tables and columns; a database library; server contexts resolved by
 * OMAResourceFactory.getReposObject; and an OLAP server with its schema, cube, dimensions,
 * hierarchies, levels and measures. connect gives each test a fresh service and session, and
 * server and named find objects by class and by label, failing the test when none match.
 * assertSame checks that parent and child links lead to the same objects, and several values are
 * joined into one string so a single assertion checks them together.
 */
package com.ralnoro.iquery.metadata.physical;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.RepositoryTestSupport;
import com.ralnoro.iquery.metadata.business.impl.QualifiedLevelImpl;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Reads the physical metadata of the test repository (repository-seed.xml) through the OMA resources. */
class OMAResourceFactoryTest {

    /**
     * The session and service, both replaced before every test by connect.
     */
    private SessionContextInterface sci;
    private IntelligentQueryMetadataServiceInterface service;

    @BeforeEach
    void connect() throws Exception {
        service = RepositoryTestSupport.service();
        sci = RepositoryTestSupport.session();
    }

    /**
     * Asks the service for servers of one class in the Foundation repository; the assertion fails
     * unless exactly one server of that class exists.
     */
    private Object server(Class type) throws Exception {
        List servers = service.getSoftwareServers(sci, "Foundation", Collections.singletonList(type));
        assertEquals(1, servers.size());
        return servers.get(0);
    }

    /**
     * A linear search by label; fail throws, so the final return null is only there because the
     * method must return a value.
     */
    private static Object named(List resources, String label) {
        for (int i = 0; i < resources.size(); i++)
            if (label.equals(((PhysicalResource) resources.get(i)).getLabel()))
                return resources.get(i);
        fail("no " + label + " in " + resources);
        return null;
    }

    @Test
    void workspaceServerGivesItsLibrariesTablesColumnsAndConnection() throws Exception {
        // The label, version and machine come from the seed data; the connection's host and port
        // are checked as one string.
        SASWorkspaceServer server = (SASWorkspaceServer) server(SASWorkspaceServer.class);
        assertEquals("Sales Workspace", server.getLabel());
        assertEquals("9.1", server.getVersion());
        assertEquals("dataserver.example.com", server.getMachine().getLabel());
        Connection connection = (Connection) server.getConnections().get(0);
        assertEquals("dataserver.example.com:8591", connection.getHostname() + ":" + connection.getPort());
        // The first credentials of the first connection are checked as a single userid/password
        // text.
        Credentials login = (Credentials) connection.getCredentialsList().get(0);
        assertEquals("sasdemo/demo123", login.getUserid() + "/" + login.getPassword());

        // The library is looked up by label because this server also has a second library,
        // "Customer Database", which the next test reads.
        SASLibrary library = (SASLibrary) named(server.getSasLibraries(), "Sales Library");
        assertEquals("LIBNAME SALES BASE '/data/sales' access=readonly;", library.getLibnameStatement());
        // The libname statement must read back word for word, and the library must not be marked
        // preassigned.
        assertFalse(library.isPreassigned());
        Table orders = (Table) library.getTables().get(0);
        assertEquals("ORDERS", orders.getSasName());
        // assertSame checks that links lead back to the same objects, not to equal copies: table
        // to library, column to table, and library to server.
        assertSame(library, orders.getOwningDatabase());
        Column amount = (Column) named(orders.getColumns(), "AMOUNT");
        // Type, format and length are joined so one assertion checks all three.
        assertEquals("N DOLLAR12.2 8", amount.getSasType() + " " + amount.getSasFormat() + " " + amount.getSasLength());
        assertSame(orders, amount.getOwningTable());
        assertSame(server, library.getSoftwareServers().get(0));
    }

    @Test
    void databaseLibraryTakesItsTablesFromItsSchema() throws Exception {
        SASWorkspaceServer server = (SASWorkspaceServer) server(SASWorkspaceServer.class);
        SASLibrary library = (SASLibrary) named(server.getSasLibraries(), "Customer Database");
        Table customers = (Table) library.getTables().get(0);
        // This table is checked by its DBMS name, the lower-case customers, rather than by the
        // upper-case name checked for ORDERS.
        assertEquals("customers", customers.getDbmsName());
        assertSame(library, customers.getOwningDatabase());
        assertEquals("LIBNAME CUST ODBC;", library.getLibnameStatement());
    }

    @Test
    void serverContextMapsToItsIomLogicalServerOnly() throws Exception {
        // Called before the repository is taken from the session's user context; its returned
        // folder is not used.
        service.getBIPTreeRootFolder(sci, "Foundation");
        OMIRepositoryInterface repository = (OMIRepositoryInterface) sci.getUserContext().getRepository("Foundation");
        // Searches for every ServerContext; the test expects the workspace server's context first
        // and the OLAP server's second.
        Filter filter = new Filter();
        filter.setType("ServerContext");
        List contexts = repository.search(filter);
        // The first context must resolve to a workspace server whose logical server is the same
        // object reached through server().
        SASWorkspaceServer workspace = (SASWorkspaceServer) OMAResourceFactory.getReposObject(
                (CMetadata) ((MetadataInterface) contexts.get(0)).getRepositoryEntity(), sci);
        assertSame(((SoftwareServer) server(SASWorkspaceServer.class)).getLogicalServer(), workspace.getLogicalServer());
        // the OLAP server's context uses no server of type "Logical IOM Server"
        assertNull(OMAResourceFactory.getReposObject((CMetadata) ((MetadataInterface) contexts.get(1)).getRepositoryEntity(), sci));
    }

    @Test
    void olapServerGivesSchemaCubeDimensionsLevelsAndMeasures() throws Exception {
        SASOlapServer server = (SASOlapServer) server(SASOlapServer.class);
        OlapSchema schema = (OlapSchema) server.getOlapSchemas().get(0);
        assertEquals("SalesSchema", schema.getLabel());
        // The schema's connection is read through a cast to the OMA schema class; host, port and
        // user are checked as one string.
        Connection connection = ((com.ralnoro.iquery.metadata.physical.oma.OMAOlapSchema) schema).getConnection();
        assertEquals("localhost:5451 olapuser", connection.getHostname() + ":" + connection.getPort() + " "
                + ((Credentials) connection.getCredentialsList().get(0)).getUserid());
        Cube cube = (Cube) schema.getCubes().get(0);
        assertEquals("SalesCube", cube.getCubeName());
        assertSame(schema, cube.getOwningOlapSchema());
        // The cube has four dimensions, among them Time and Measures, which the tests below read.
        assertEquals(4, cube.getDimensions().size());

        Dimension time = (Dimension) named(cube.getDimensions(), "Time");
        // Time is checked for dimension type 0, its unique name and its default hierarchy, also
        // named Time.
        assertEquals(0, time.getDimensionType());
        assertEquals("[Time].[Time]", time.getUniqueName());
        assertEquals("Time", time.getDefaultHierarchy());
        assertSame(cube, time.getOwningCube());
        Hierarchy hierarchy = (Hierarchy) time.getHierarchies().get(0);
        assertEquals("Time", hierarchy.getHierarchyUniqueName());
        assertEquals("All Time", hierarchy.getAllMember());
        // The level at index 1 is Quarter, numbered 2, one deeper than the first Time level, as
        // the next test shows.
        QualifiedLevelImpl quarter = (QualifiedLevelImpl) hierarchy.getLevels().get(1);
        assertEquals("[Time].[Quarter] 2 Time", quarter.getLevelUniqueName() + " " + quarter.getLevelNumber() + " " + quarter.getDimensionName());

        Measure sales = (Measure) named(cube.getMeasures(), "Sales");
        assertEquals("[Measures].[Sales] SalesCube", sales.getUniqueName() + " " + sales.getCubeName());
        assertTrue(sales.isInMeasureDimension());
        // The aggregator is compared as a number through the OMA measure class: 1 for Sales and 4
        // for MaxPrice.
        assertEquals(1, ((com.ralnoro.iquery.metadata.physical.oma.OMAMeasure) sales).getAggregator());
        assertEquals(4, ((com.ralnoro.iquery.metadata.physical.oma.OMAMeasure) named(cube.getMeasures(), "MaxPrice")).getAggregator());
    }

    @Test
    void levelNumberIsTheDepthOfTheLevelInItsHierarchy() throws Exception {
        SASOlapServer server = (SASOlapServer) server(SASOlapServer.class);
        Cube cube = (Cube) ((OlapSchema) server.getOlapSchemas().get(0)).getCubes().get(0);
        List time = ((Hierarchy) ((Dimension) named(cube.getDimensions(), "Time")).getHierarchies().get(0)).getLevels();
        List measures = ((Hierarchy) ((Dimension) named(cube.getDimensions(), "Measures")).getHierarchies().get(0)).getLevels();
        // below the all member, as the OLAP server numbers them; Measures has no all member
        assertEquals("1 2 0", ((QualifiedLevelImpl) time.get(0)).getLevelNumber() + " "
                + ((QualifiedLevelImpl) time.get(1)).getLevelNumber() + " " + ((QualifiedLevelImpl) measures.get(0)).getLevelNumber());
    }

    @Test
    void dimensionNamesTheAllMemberOfItsDefaultHierarchy() throws Exception {
        SASOlapServer server = (SASOlapServer) server(SASOlapServer.class);
        Cube cube = (Cube) ((OlapSchema) server.getOlapSchemas().get(0)).getCubes().get(0);
        Dimension time = (Dimension) named(cube.getDimensions(), "Time");
        // The expected text is the dimension's unique name, [Time].[Time], followed by its
        // hierarchy's all member, All Time, in brackets.
        assertEquals("[Time].[Time].[All Time]", time.getUniqueNameWithHierarchyAllMember());
    }
}
