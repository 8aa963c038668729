/*
 * Checks the totals command on the H2 orders query. Setup runs SHOW, which gives the view a
 * RelationalTotalsSelectorInterface with column totals off. Each test then commits or cancels. The
 * test checks the query's column total type, the table events recorded by a listener, the
 * command's event info, and whether the view is still shown.
 */
package com.ralnoro.commands.dataselectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.dataselectors.totals.RelationalTotalsSelectorInterface;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The totals command on a relational query run on H2 through the query engine.
 */
class TotalsCommandTest {

    private static InformationMap map;
    private DataSelection query;
    private BusinessQueryToTableModelAdapter table;
    private TotalsCommand command;
    private TotalsCommandExample.PlainView view;
    /**
     * JUnit creates a new instance for each test, so this list starts empty in each one.
     */
    private final List events = new ArrayList();

    @BeforeAll
    static void createMap() throws Exception {
        map = TotalsCommandExample.newOrdersMap("h24_totals");
    }

    @BeforeEach
    void showSelector() throws Exception {
        query = TotalsCommandExample.newQuery(map, new String[] {"Region", "Amount"});
        table = new BusinessQueryToTableModelAdapter(query);
        assertEquals(5, table.getRowCount());
        // The listener is added after the first row count, so events from the initial run are not
        // recorded. Any event seen later comes from the command.
        table.addTableModelListener(e -> events.add(e));
        command = new TotalsCommand();
        view = new TotalsCommandExample.PlainView();
        command.setModel(table);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
    }

    @Test
    void commitSetsTheColumnGrandTotalAndRunsTheQueryAgain() {
        assertTrue(view.visible);
        // SHOW reads the query as it is: no column total yet, so the flag is off.
        assertFalse(((RelationalTotalsSelectorInterface) view.getSelectorModel()).columnTotals());
        command.setColumnTotals("1");
        command.execute(BaseSelectorCommand.COMMIT);
        // Setting column totals to "1" and committing sets the column total type to GRANDTOTAL,
        // and the query runs again, which fires the events checked next.
        assertEquals("GRANDTOTAL", query.getTotalType(Role.COLUMN));
        assertFalse(events.isEmpty());
        assertTrue(command.isContentsChanged());
        assertEquals("INITIALIZE", command.getEventInfo().get("ROW_COLUMN"));
        assertFalse(view.visible);
        assertTrue(command.isComplete());
    }

    @Test
    void commitWithTheFlagOffClearsAnExistingTotal() throws Exception {
        // The total is set on the query directly, after SHOW. The command's flag stays off, so
        // COMMIT writes the off state and removes it.
        query.setTotalType("GRANDTOTAL", Role.COLUMN);
        command.execute(BaseSelectorCommand.COMMIT);
        assertEquals("TOTAL_NONE", query.getTotalType(Role.COLUMN));
    }

    @Test
    void cancelLeavesTheQueryUnchanged() {
        command.setColumnTotals("1");
        // The flag was set but CANCEL discards it: no total, no table events, no event info, and
        // the view is hidden.
        command.execute(BaseSelectorCommand.CANCEL);
        assertEquals("TOTAL_NONE", query.getTotalType(Role.COLUMN));
        assertTrue(events.isEmpty());
        assertFalse(command.isContentsChanged());
        assertNull(command.getEventInfo());
        assertFalse(view.visible);
    }

    @Test
    void supportedOnlyForAModelThatProvidesAQuery() {
        ActionSupportFilter filter = new ActionSupportFilter();
        filter.setAttribute("model", table);
        assertTrue(command.isSupported(filter));
        // A bare DataSelection does not count as a model that provides a query. Only the table
        // adapter is supported.
        filter.setAttribute("model", query);
        assertFalse(command.isSupported(filter));
    }
}
