/*
 * Checks the data-item selector command on a relational query that starts with only Region as a
 * column. In setup, SHOW gives the view a role model. PROCESS with the column role, the
 * UPDATE_ITEMS action and Amount's ID then adds Amount to that role model. COMMIT must carry the
 * role change into the query and its table, and CANCEL must leave both as they were.
 */
package com.ralnoro.commands.dataselectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.dataselectors.dataitems.TableRoles;
import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.util.RoleInterface;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The data-item selector command on a relational query run on H2: the column role of the view
 * gets an item, and commit makes it a result column of the query.
 */
class DataItemSelectorCommandTest {

    private static InformationMap map;
    private DataSelection query;
    private BusinessQueryToTableModelAdapter table;
    private DataItemSelectorCommand command;
    private TotalsCommandExample.PlainView view;

    @BeforeAll
    static void createMap() throws Exception {
        // The database name differs from the other test classes' names, because newOrdersMap
        // cannot create the same named H2 database twice in one JVM.
        map = TotalsCommandExample.newOrdersMap("h24_dataitems");
    }

    @BeforeEach
    void showSelector() throws Exception {
        query = TotalsCommandExample.newQuery(map, new String[] {"Region"});
        table = new BusinessQueryToTableModelAdapter(query);
        assertEquals(1, table.getColumnCount());
        command = new DataItemSelectorCommand("Role Selector");
        view = new TotalsCommandExample.PlainView();
        command.setModel(table);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
        // Role and data both name the column role. Together with the action and the selected item
        // IDs, they tell PROCESS which role to change and how.
        command.setRole("column");
        command.setData("column");
        command.setAction(DataItemSelectorCommand.UPDATE_ITEMS);
        command.setSelectedItems(new String[] {((DataItem) InformationMapExample.item(map, "Amount")).getID()});
        command.execute(BaseSelectorCommand.PROCESS);
    }

    /**
     * The test takes the first role of the view's TableRoles as the column role.
     */
    private RoleInterface columnRole() {
        return ((TableRoles) view.getSelectorModel()).getRoles()[0];
    }

    @Test
    void commitMakesTheAddedItemAResultColumn() throws Exception {
        // After PROCESS the role model holds Region and Amount, 2 items, while the query still has
        // its single column until COMMIT.
        assertEquals(2, columnRole().getRoleItems().size());
        command.execute(BaseSelectorCommand.COMMIT);
        assertEquals(2, query.getResultItems(Role.COLUMN).size());
        assertEquals(2, table.getColumnCount());
        // The row count stays at 5 with the second column added: the two East orders remain
        // separate rows.
        assertEquals(5, table.getRowCount());
        assertEquals("INITIALIZE", command.getEventInfo().get("ROW_COLUMN"));
    }

    @Test
    void cancelLeavesTheQueryUnchanged() throws Exception {
        // CANCEL must leave the query and the table at one column while still completing the
        // command.
        command.execute(BaseSelectorCommand.CANCEL);
        assertEquals(1, query.getResultItems(Role.COLUMN).size());
        assertEquals(1, table.getColumnCount());
        assertTrue(command.isComplete());
    }
}
