package com.ralnoro.iquery.strategies.sas.oma.olap;

import com.ralnoro.iom.SASMDX.MDXServer;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.RepositoryTestSupport;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Collections;
import java.util.List;

/**
 * Test helper: a map over the repository's cube SalesCube (repository-seed.xml), served by the OLAP
 * stand-in from the cube seed olap-query-seed.xml (olap-seed.xml with drill-through allowed), and
 * queries over it.
 */
public class SalesCubeMap {

    /** The cube seed of the OLAP query tests, a class path resource. */
    public static final String SEED = "com/ralnoro/iquery/strategies/sas/oma/olap/olap-query-seed.xml";

    /**
     * Public so that tests can hand the map to utilities such as BusinessQueryOLAPUtil.
     */
    public final InformationMap map;
    private final Cube cube;

    /** Points the OLAP stand-in at the tests' cube seed and builds the map. */
    public SalesCubeMap() throws Exception {
        // Set first, so the seed is in place before anything below reaches the server. The
        // property is JVM-wide and stays set until reset().
        System.setProperty(MDXServer.SEED_PROPERTY, SEED);
        IntelligentQueryMetadataServiceInterface service = RepositoryTestSupport.service();
        SessionContextInterface sci = RepositoryTestSupport.session();
        // The first OLAP server, schema and cube are used, matching OMAHierarchyTest.
        SASOlapServer server = (SASOlapServer) service.getSoftwareServers(sci, "Foundation",
                Collections.singletonList(SASOlapServer.class)).get(0);
        OlapSchema schema = (OlapSchema) server.getOlapSchemas().get(0);
        cube = (Cube) schema.getCubes().get(0);
        map = service.newInformationMap(sci);
        // This cube is the map's only data source, so every item resolves against it.
        map.addDataSource(map.newDataSourceCube(server, schema, cube));
    }

    /** Puts the OLAP stand-in back on its default seed. */
    public static void reset() {
        System.clearProperty(MDXServer.SEED_PROPERTY);
    }

    /** A data item of the map over a hierarchy ("Product") or a level ("Year"). */
    public DataItem item(String name) throws Exception {
        return find(name, false);
    }

    /** A data item of the map over a level, also one named like its hierarchy ("Region"). */
    public DataItem level(String name) throws Exception {
        return find(name, true);
    }

    /**
     * Searches dimensions, then hierarchies. A hierarchy's name is checked before its levels, so a
     * level named like its hierarchy is found only with levelOnly set. The first match wins, and
     * no match throws AssertionError instead of returning null.
     */
    private DataItem find(String name, boolean levelOnly) throws Exception {
        List dimensions = cube.getDimensions();
        for (int d = 0; d < dimensions.size(); d++) {
            List hierarchies = ((Dimension) dimensions.get(d)).getHierarchies();
            for (int h = 0; h < hierarchies.size(); h++) {
                Hierarchy hierarchy = (Hierarchy) hierarchies.get(h);
                if (!levelOnly && hierarchy.getHierarchyName().equals(name))
                    return item(name, (ExpressionInterface) hierarchy);
                List levels = hierarchy.getLevels();
                for (int l = 0; l < levels.size(); l++)
                    if (((Level) levels.get(l)).getLevelName().equals(name))
                        return item(name, (ExpressionInterface) levels.get(l));
            }
        }
        throw new AssertionError("no hierarchy or level " + name);
    }

    /** A data item of the map over a measure, e.g. measure("Sales"). */
    public DataItem measure(String name) throws Exception {
        List measures = cube.getMeasures();
        for (int i = 0; i < measures.size(); i++)
            if (((Measure) measures.get(i)).getMeasureUniqueName().equals("[Measures].[" + name + "]"))
                return item(name, (ExpressionInterface) measures.get(i));
        throw new AssertionError("no measure " + name);
    }

    /** A data item of the map over a calculation, e.g. calculated("Double sales", "[Measures].[Sales] * 2"). */
    public DataItem calculated(String label, String text) throws Exception {
        // The text is parsed in this map as a numeric expression. Map items may be referenced by
        // ID as <<id>>.
        return item(label, StringExpressionUtil.getInstance().newExpression(map, text, ExpressionTypes.NUMERIC));
    }

    /**
     * Every call creates and adds a new map item, so asking twice for the same name gives two
     * distinct items.
     */
    private DataItem item(String label, ExpressionInterface expression) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression(expression);
        map.addBusinessItem(item);
        return item;
    }

    /** A query with one item on rows and one on columns. */
    public DataSelection query(DataItem row, DataItem column) throws Exception {
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        add(query, row, Role.ROW);
        add(query, column, Role.COLUMN);
        return query;
    }

    /** Adds an item to a query in a role and returns the query's reference to it. */
    public static DataItem add(DataSelection query, DataItem item, Role role) throws Exception {
        // Returns the query's reference, not the map item. Steps and sort directions in the tests
        // go on this reference.
        DataItemReference ref = query.newDataItemReference(item);
        query.addBusinessItem(ref);
        query.addResultItem(ref, role);
        return ref;
    }
}
