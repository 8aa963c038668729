/*
 * Tests a relational query (DataSelection) over the in-memory Orders map built by
 * InformationMapExample. The tests cover its validity, the rule on result item roles, writing it
 * to XML together with its map and reading it back, and copying it. newQuery builds the shared
 * fixture. describe flattens the parts a query should keep into one string, so two equal describe
 * results stand for equal content.
 */
package com.ralnoro.iquery.metadata.business.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataSelectionImplTest {

    /**
     * The map is built over the path "/data/sales" with engine "BASE". On top of the example query
     * come a descending sort on Amount, a labelled grand total on the column role and distinct
     * values.
     */
    static DataSelection newQuery() throws Exception {
        InformationMap map = InformationMapExample.newOrdersMap(InformationMapExample.newService(),
                InformationMapExample.login(), "/data/sales", "BASE");
        DataSelection query = InformationMapExample.newQuery(map);
        // Index 1 is Amount, since the result items come in the order Region, Amount in the
        // expected describe text.
        DataItem amount = (DataItem) query.getResultItems().get(1);
        amount.setSortDirection(DataItemActionType.SORT_DESCENDING);
        // Amount is the only entry of the sort precedence, and describe reads that first entry.
        query.setSortOrderPrecedence(List.of(amount));
        query.setTotalType("GRANDTOTAL", Role.COLUMN);
        // The label is keyed by role and total type, so it must use the same "GRANDTOTAL" that
        // describe passes to getTotalLabel.
        query.setTotalLabel("All regions", Role.COLUMN, "GRANDTOTAL");
        query.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
        return query;
    }

    /** Label, role and sort direction of each result item, filters, totals and the distinct flag. */
    static String describe(DataSelection query) throws Exception {
        // Gives text such as "Large orders by
        // region:Region/COLUMN/SORT_NONE;Amount/COLUMN/SORT_DESCENDING; sorted by Amount ...".
        StringBuffer text = new StringBuffer(query.getLabel()).append(':');
        List items = query.getResultItems();
        for (int i = 0; i < items.size(); i++) {
            DataItem item = (DataItem) items.get(i);
            text.append(item.getLabel()).append('/').append(query.getResultItemRole(item)).append('/')
                    .append(item.getSortDirection()).append(';');
        }
        // Reads only the first sort entry and the first filter, so a query passed here needs at
        // least one of each.
        text.append(" sorted by ").append(((DataItem) query.getSortOrderPrecedence().get(0)).getLabel());
        text.append(" filters ").append(((FilterItem) query.getFilters().get(0)).getLabel());
        text.append(" total ").append(query.getTotalType(Role.COLUMN)).append(' ')
                .append(query.getTotalLabel(Role.COLUMN, "GRANDTOTAL"));
        text.append(" distinct ").append(query.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES));
        return text.toString();
    }

    @Test
    void composesAValidRelationalQueryWithFilterSortAndTotals() throws Exception {
        DataSelection query = newQuery();
        // The message argument prints the reasons when the query is not valid.
        assertTrue(query.isValid(), String.valueOf(query.getReasonsNotValid()));
        assertEquals(2, query.getResultItems(Role.COLUMN).size());
        assertEquals("Large orders by region:Region/COLUMN/SORT_NONE;Amount/COLUMN/SORT_DESCENDING;"
                + " sorted by Amount filters Large Orders total GRANDTOTAL All regions distinct true", describe(query));
    }

    @Test
    void pageRoleIsNotValidInARelationalQuery() throws Exception {
        DataSelection query = newQuery();
        DataItem region = (DataItem) query.getResultItems().get(0);
        // A relational query allows only the column role or no role, so PAGE must make it invalid.
        query.setResultItemRole(region, Role.PAGE);
        assertFalse(query.isValid());
        // The first reason must point at the very item whose role was changed and give the
        // subreason for roles.
        Reason reason = (Reason) query.getReasonsNotValid().get(0);
        assertSame(region, reason.getObject());
        assertEquals(Reason.SUBREASON_ONLY_COLUMN_AND_NULL_ROLE_ALLOWED, reason.getSubReason());
    }

    @Test
    void queryWrittenWithItsMapIsReadBackWithTheSameContent() throws Exception {
        DataSelection query = newQuery();
        // The XML carries the map as well, so the reader can rebuild the parent model from it with
        // an empty HashMap and a fresh service and login.
        String xml = InformationMapExample.toXml(query);
        DataSelection copy = DataSelectionFactory.readDataSelection(
                Utils.loadXmlFile(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement(), new HashMap(),
                InformationMapExample.newService(), InformationMapExample.login());
        assertEquals(describe(query), describe(copy));
        // The parent of the copy is the map read back from the XML, with its label "Orders".
        BusinessModelImpl map = (BusinessModelImpl) copy.getParentBusinessModel();
        assertEquals("Orders", map.getLabel());
        assertTrue(copy.isValid(), String.valueOf(copy.getReasonsNotValid()));
        // Writing the copy must reproduce the XML byte for byte, so nothing is lost or reordered
        // in the round trip.
        assertEquals(xml, InformationMapExample.toXml(copy));
    }

    @Test
    void copyIsAnIndependentQueryWithTheSameContent() throws Exception {
        DataSelection query = newQuery();
        DataSelection copy = query.copy();
        assertEquals(describe(query), describe(copy));
        // Relabelling the copy must leave the original's label as it was.
        copy.setLabel("Changed");
        assertEquals("Large orders by region", query.getLabel());
    }
}
