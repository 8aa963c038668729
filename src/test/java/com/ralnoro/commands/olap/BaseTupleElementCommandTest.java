/*
 * Checks that isIQSupported answers for the model in the filter it is given, so one command's
 * relational model does not change what another command answers for an OLAP one. A second test
 * checks that a drill-down command finds the data item of a row tuple element from its model.
 */
package com.ralnoro.commands.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;

import org.junit.jupiter.api.Test;

/**
 * Whether the business model is an OLAP one is remembered by each command for its own last model
 * (selectors notes C6).
 */
class BaseTupleElementCommandTest {

    /** A model that only hands out its query; the check reads no data. */
    private static BusinessQueryProviderInterface provider(final BusinessQuery query) {
        // Returns the wrapped query and ignores refreshBusinessQuery, so the support check reads
        // only the query.
        return new BusinessQueryProviderInterface() {
            public BusinessQuery getBusinessQuery() { return query; }
            public void refreshBusinessQuery(BusinessQuery businessQuery) { }
        };
    }

    @Test
    void aCommandOnARelationalQueryDoesNotChangeAnotherCommandsAnswer() throws Exception {
        Object olap = provider(DrillDownExample.newQuery(DrillDownExample.newSalesMap(),
                new String[] {"Time"}, new String[] {"Sales"}));
        // A relational query from InformationMapExample's orders map, for which isIQSupported is
        // expected to answer false.
        Object relational = provider(InformationMapExample.newQuery(InformationMapExample.newOrdersMap(
                InformationMapExample.newService(), InformationMapExample.login(), "sales", "BASE")));
        RotateCommand onOLAP = new RotateCommand("rotate", true);
        RotateCommand onRelational = new RotateCommand("rotate", true);

        assertTrue(onOLAP.isIQSupported(DrillDownExample.filter(olap, null, null), BusinessQueryActionType.RESULT_ITEM));
        assertFalse(onRelational.isIQSupported(DrillDownExample.filter(relational, null, null),
                BusinessQueryActionType.RESULT_ITEM));
        // onOLAP is asked again after onRelational has answered for the relational query; true
        // again shows each command keeps its own answer.
        assertTrue(onOLAP.isIQSupported(DrillDownExample.filter(olap, null, null), BusinessQueryActionType.RESULT_ITEM));
    }

    @Test
    void outsideSwingAnElementSetWithoutIndexesFindsItsDataItem() throws Exception {
        BusinessQueryToOLAPDataSetAdapter adapter = new BusinessQueryToOLAPDataSetAdapter(DrillDownExample.newQuery(
                DrillDownExample.newSalesMap(), new String[] {"Time"}, new String[] {"Sales"}));
        DrillDownCommand drillDown = new DrillDownCommand("drillDown");
        drillDown.setModel(adapter);
        // The first element on axis 1, the row axis holding Time, resolves through getDataItem to
        // the Time item.
        drillDown.setTupleElement(DrillDownExample.elements(adapter, 1)[0][0]);

        assertEquals("Time", drillDown.getDataItem().getLabel());
    }
}
