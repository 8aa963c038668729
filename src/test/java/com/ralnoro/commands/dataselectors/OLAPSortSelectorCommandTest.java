package com.ralnoro.commands.dataselectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.dataselectors.sort.OLAPSortSelectorAdapter;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.RepositoryTestSupport;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.dataselectors.sort.SortedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

/**
 * The OLAP sort selector command on the cube stand-in (olap-seed.xml): sorting the regions by
 * their sales (East 430, West 300) in ascending order puts West first.
 */
class OLAPSortSelectorCommandTest {

    private static DataItem item(InformationMap map, String label, Object expression) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression((ExpressionInterface) expression);
        map.addBusinessItem(item);
        return item;
    }

    private static List rowLabels(BusinessQueryToOLAPDataSetAdapter adapter) throws Exception {
        TupleInterface[] tuples = adapter.getResultSetMetadata().getAxes(0, -1)[1].getTuples(0, -1);
        List labels = new ArrayList();
        for (int i = 0; i < tuples.length; i++) {
            labels.add(tuples[i].getElements(0, -1)[0].getLabel());
        }
        return labels;
    }

    @Test
    void sortingRowsBySalesAscendingReordersThem() throws Exception {
        IntelligentQueryMetadataServiceInterface service = RepositoryTestSupport.service();
        SessionContextInterface sci = RepositoryTestSupport.session();
        SASOlapServer server = (SASOlapServer) service.getSoftwareServers(sci, "Foundation",
                Collections.singletonList(SASOlapServer.class)).get(0);
        OlapSchema schema = (OlapSchema) server.getOlapSchemas().get(0);
        Cube cube = (Cube) schema.getCubes().get(0);
        InformationMap map = service.newInformationMap(sci);
        map.addDataSource(map.newDataSourceCube(server, schema, cube));
        Hierarchy regions = (Hierarchy) ((Dimension) cube.getDimensions().get(2)).getHierarchies().get(0);
        DataItem region = item(map, "Region", regions.getLevels().get(0));
        DataItem sales = item(map, "Sales", cube.getMeasures().get(0));
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        query.addResultItem(region, Role.ROW);
        query.addResultItem(sales, Role.COLUMN);
        BusinessQueryToOLAPDataSetAdapter adapter = new BusinessQueryToOLAPDataSetAdapter(query);
        List unsorted = rowLabels(adapter);

        OLAPSortSelectorCommand command = new OLAPSortSelectorCommand("Sort");
        TotalsCommandExample.PlainView view = new TotalsCommandExample.PlainView();
        command.setModel(adapter);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
        OLAPSortSelectorAdapter sort = (OLAPSortSelectorAdapter) view.getSelectorModel();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("sorted");
        root.add(new DefaultMutableTreeNode(new SortedItem("Sales", 0, Collections.singletonList(sales.getID()), 1)));
        sort.setSortedCellValueItems(new DefaultTreeModel(root));
        sort.setSortedCellValueDirections(new int[] {0});
        sort.setCellValueHierarchicalSort(false);
        command.execute(BaseSelectorCommand.COMMIT);

        assertEquals(Arrays.asList(new String[] {"East", "West"}), unsorted);
        assertEquals(Arrays.asList(new String[] {"West", "East"}), rowLabels(adapter));
    }
}
