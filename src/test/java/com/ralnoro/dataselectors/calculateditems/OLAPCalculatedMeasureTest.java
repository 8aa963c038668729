package com.ralnoro.dataselectors.calculateditems;

import static org.junit.jupiter.api.Assertions.*;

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
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A calculated measure of a query over the repository's cube (repository-seed.xml), checked and
 * placed by MDX probes on the OLAP server stand-in, whose cells the query then computes.
 */
class OLAPCalculatedMeasureTest {

    private static DataItem item(InformationMap map, String label, Object expression) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression((ExpressionInterface) expression);
        map.addBusinessItem(item);
        return item;
    }

    @Test
    void calculatedMeasureJoinsTheMeasuresOnTheColumns() throws Exception {
        IntelligentQueryMetadataServiceInterface service = RepositoryTestSupport.service();
        SessionContextInterface sci = RepositoryTestSupport.session();
        SASOlapServer server = (SASOlapServer) service.getSoftwareServers(sci, "Foundation",
                Collections.singletonList(SASOlapServer.class)).get(0);
        OlapSchema schema = (OlapSchema) server.getOlapSchemas().get(0);
        Cube cube = (Cube) schema.getCubes().get(0);
        InformationMap map = service.newInformationMap(sci);
        map.addDataSource(map.newDataSourceCube(server, schema, cube));
        DataItem product = item(map, "Product", ((Dimension) cube.getDimensions().get(1)).getHierarchies().get(0));
        DataItem sales = item(map, "Sales", cube.getMeasures().get(0));
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        query.addResultItem(product, Role.ROW);
        query.addResultItem(sales, Role.COLUMN);

        BusinessQueryToCalculatedItemListAdapter list = new BusinessQueryToCalculatedItemListAdapter(query);
        assertTrue(list.getLevelHasMembers());
        CalculatedItemInterface item = list.newCalculatedItem();
        item.setLabel("Double sales");
        item.setExpression("<<" + sales.getID() + ">> * 2");
        item.setExpressionType(-2);
        assertTrue(item.validate());
        list.addCalculatedItem(item);
        assertTrue(list.commitChanges());

        List items = query.getResultItems();
        DataItem measure = (DataItem) items.get(items.size() - 1);
        assertEquals("Double sales", measure.getLabel());
        assertEquals(Role.COLUMN, query.getResultItemRole(measure));
        assertTrue(BusinessQueryOLAPUtil.isInMeasureDimension(query, measure));
        // Sales and Double sales of Bikes, then of Parts
        assertEquals(Arrays.asList(new Object[] {660.0, 1320.0, 70.0, 140.0}),
                Arrays.asList(new BusinessQueryToOLAPDataSetAdapter(query).getCells(0, -1)));
    }
}
