package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.RepositoryTestSupport;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * README example: drills down one member of an OLAP business query. The information map lies over
 * the cube SalesCube of the test repository (repository-seed.xml), whose data the OLAP server
 * stand-in serves from olap-seed.xml. The query has the Time hierarchy on the rows and the measure
 * Sales on the columns; drilling down on the year 2004 shows its quarters.
 * <pre>
 *   java ... com.ralnoro.commands.olap.DrillDownExample
 * </pre>
 * The tests of this package build their queries with {@link #newSalesMap()} and {@link #newQuery}
 * and their command contexts with {@link #filter}.
 */
public class DrillDownExample {

    /**
     * Builds an information map over SalesCube with one data item per hierarchy (labels Time,
     * Product, Region) and per measure (Sales, Units, MaxPrice).
     */
    public static InformationMap newSalesMap() throws Exception {
        IntelligentQueryMetadataServiceInterface service = RepositoryTestSupport.service();
        SessionContextInterface sci = RepositoryTestSupport.session();
        // Takes the first OLAP server of Foundation, its first schema and its first cube, so
        // SalesCube must stay first in each of those lists.
        SASOlapServer server = (SASOlapServer) service.getSoftwareServers(sci, "Foundation",
                Collections.singletonList(SASOlapServer.class)).get(0);
        OlapSchema schema = (OlapSchema) server.getOlapSchemas().get(0);
        Cube cube = (Cube) schema.getCubes().get(0);
        InformationMap map = service.newInformationMap(sci);
        map.addDataSource(map.newDataSourceCube(server, schema, cube));
        List dimensions = cube.getDimensions();
        for (int i = 0; i < dimensions.size(); i++) {
            Dimension dimension = (Dimension) dimensions.get(i);
            // The Measures dimension gets no hierarchy item. Instead, each measure gets its own
            // item below.
            if (!dimension.getDimensionName().equals("Measures"))
                item(map, dimension.getDimensionName(), dimension.getHierarchies().get(0));
        }
        List measures = cube.getMeasures();
        for (int i = 0; i < measures.size(); i++) {
            String uniqueName = ((Measure) measures.get(i)).getMeasureUniqueName();
            // The label is the text inside the last brackets of the unique name:
            // "[Measures].[Sales]" gives "Sales".
            item(map, uniqueName.substring(uniqueName.lastIndexOf('[') + 1, uniqueName.length() - 1), measures.get(i));
        }
        return map;
    }

    /**
     * Adds a data item to the map. The public item method below finds one by label.
     */
    private static void item(InformationMap map, String label, Object expression) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression((ExpressionInterface) expression);
        map.addBusinessItem(item);
    }

    /** Returns the data item of the map with the given label. */
    public static DataItem item(BusinessModel map, String label) throws Exception {
        // Returns the first item whose label matches, so with duplicate labels the earlier one in
        // this list wins. A missing label throws IllegalArgumentException.
        List items = map.getObjects(true, DataItem.class);
        for (int i = 0; i < items.size(); i++)
            if (label.equals(((DataItem) items.get(i)).getLabel()))
                return (DataItem) items.get(i);
        throw new IllegalArgumentException("No data item " + label);
    }

    /** A query of the map with the items of the given labels on the rows and on the columns. */
    public static DataSelection newQuery(InformationMap map, String[] rows, String[] columns) throws Exception {
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        // Rows are added before columns, each in the order given. That order sets the order of
        // dimensions within an axis.
        for (int i = 0; i < rows.length; i++)
            query.addResultItem(item(map, rows[i]), Role.ROW);
        for (int i = 0; i < columns.length; i++)
            query.addResultItem(item(map, columns[i]), Role.COLUMN);
        return query;
    }

    /** The tuple elements of one axis (0 columns, 1 rows) of a data set, tuple by tuple. */
    public static TupleElementInterface[][] elements(OLAPDataSetInterface dataSet, int axis) throws Exception {
        // Read anew on every call, so calling it after a command reflects the changed result.
        TupleInterface[] tuples = dataSet.getResultSetMetadata().getAxes(0, -1)[axis].getTuples(0, -1);
        TupleElementInterface[][] elements = new TupleElementInterface[tuples.length][];
        for (int i = 0; i < tuples.length; i++)
            elements[i] = tuples[i].getElements(0, -1);
        return elements;
    }

    /** The labels of the tuples of one axis, the elements of a tuple joined by "/". */
    public static List labels(OLAPDataSetInterface dataSet, int axis) throws Exception {
        TupleElementInterface[][] elements = elements(dataSet, axis);
        List labels = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
            StringBuffer label = new StringBuffer();
            for (int j = 0; j < elements[i].length; j++)
                label.append(j == 0 ? "" : "/").append(elements[i][j].getLabel());
            labels.add(label.toString());
        }
        return labels;
    }

    /** The context of a command: the model, and the tuple element and level name when not null. */
    public static ActionSupportFilter filter(Object model, TupleElementInterface tupleElement, String uniqueLevelName) {
        ActionSupportFilter filter = new ActionSupportFilter();
        // All three attributes are set, including those that are null.
        filter.setAttribute("model", model);
        filter.setAttribute("tupleElement", tupleElement);
        filter.setAttribute("uniqueLevelName", uniqueLevelName);
        return filter;
    }

    public static void main(String[] args) throws Exception {
        InformationMap map = newSalesMap();
        DataSelection query = newQuery(map, new String[] {"Time"}, new String[] {"Sales"});
        BusinessQueryToOLAPDataSetAdapter adapter = new BusinessQueryToOLAPDataSetAdapter(query);
        System.out.println("Rows: " + labels(adapter, 1));

        DrillDownCommand drillDown = new DrillDownCommand("drillDown", true);
        drillDown.setModel(adapter);
        // Row tuple 0, element 0 is the year 2004.
        drillDown.setTupleElement(elements(adapter, 1)[0][0]);
        drillDown.execute(null);
        System.out.println("Changed: " + drillDown.isContentsChanged() + " " + drillDown.getEventInfo());
        System.out.println("Rows after drilling down on 2004: " + labels(adapter, 1));
    }
}
