package com.ralnoro.iquery.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.RepositoryTestSupport;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A calculated item of a map over the repository's cube (repository-seed.xml): its type is found
 * by running MDX probes on the OLAP server stand-in (olap-seed.xml) through the platform connection.
 */
class BusinessQueryOLAPUtilTest {

    private static DataItem item(InformationMap map, String label, ExpressionInterface expression) throws Exception {
        DataItem item = map.newDataItem();
        item.setLabel(label);
        item.setExpression(expression);
        map.addBusinessItem(item);
        return item;
    }

    private static Measure measure(Cube cube, String name) throws Exception {
        List measures = cube.getMeasures();
        for (int i = 0; i < measures.size(); i++)
            if (((Measure) measures.get(i)).getMeasureUniqueName().equals("[Measures].[" + name + "]"))
                return (Measure) measures.get(i);
        throw new AssertionError("no measure " + name);
    }

    @Test
    void calculatedMeasureIsFoundInTheMeasuresDimension() throws Exception {
        IntelligentQueryMetadataServiceInterface service = RepositoryTestSupport.service();
        SessionContextInterface sci = RepositoryTestSupport.session();
        SASOlapServer server = (SASOlapServer) service.getSoftwareServers(sci, "Foundation",
                Collections.singletonList(SASOlapServer.class)).get(0);
        OlapSchema schema = (OlapSchema) server.getOlapSchemas().get(0);
        Cube cube = (Cube) schema.getCubes().get(0);
        InformationMap map = service.newInformationMap(sci);
        DataSourceCube source = map.newDataSourceCube(server, schema, cube);
        map.addDataSource(source);
        DataItem sales = item(map, "Sales", (ExpressionInterface) measure(cube, "Sales"));
        DataItem units = item(map, "Units", (ExpressionInterface) measure(cube, "Units"));
        DataItem price = item(map, "Price", StringExpressionUtil.getInstance().newExpression(map,
                "<<" + sales.getID() + ">> / <<" + units.getID() + ">>", ExpressionTypes.NUMERIC));

        // the set probe fails on the stand-in (a quotient is no set), the member probe then runs
        assertEquals(2, BusinessQueryOLAPUtil.getDimensionType(map, price.getExpression()));
        assertEquals("Measures", BusinessQueryOLAPUtil.getDimensionName(map, price));
        assertTrue(BusinessQueryOLAPUtil.isInMeasureDimension(map, price));
    }
}
