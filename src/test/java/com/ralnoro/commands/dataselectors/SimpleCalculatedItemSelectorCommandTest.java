/*
 * Checks the simple calculated-item command on the query built by QueryTableExample, with Region
 * and Amount. SHOW gives the view a CalculatedItemListInterface. COMMIT then reads parallel name,
 * description, expression, state and ID lists, one entry per item. A valid item becomes a new
 * result column and the query runs again. An item that cannot be resolved changes nothing, is
 * named in the event info and keeps the command open.
 */
package com.ralnoro.commands.dataselectors;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemListInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.storage.iquery.QueryTableExample;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The calculated item command on a relational query run on H2 (amounts 50, 300, 120, 80).
 */
class SimpleCalculatedItemSelectorCommandTest {

    private DataSelection query;
    private BusinessQueryToTableModelAdapter table;
    private SimpleCalculatedItemSelectorCommand command;
    private TotalsCommandExample.PlainView view;
    private String amount;

    @BeforeEach
    void showSelector() throws Exception {
        // The map comes from QueryTableExample, not from the orders map in TotalsCommandExample.
        // The class notes its amounts as 50, 300, 120, 80.
        query = QueryTableExample.newQuery(QueryTableExample.newMap(), new String[] {"Region", "Amount"});
        table = new BusinessQueryToTableModelAdapter(query);
        // An item is referred to in an expression by its intra-model ID between << and >>.
        amount = "<<" + ((DataItem) query.getResultItems().get(1)).getIntraModelID() + ">>";
        command = new SimpleCalculatedItemSelectorCommand("calculate");
        view = new TotalsCommandExample.PlainView();
        command.setModel(table);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
    }

    /**
     * The five lists are parallel and hold one entry each. ADD_STATE with a null ID marks the
     * entry as a new item rather than a change to an existing one.
     */
    private void submit(String label, String expression) {
        command.setNameList(new String[] {label});
        command.setDescriptionList(new String[] {""});
        command.setExpressionList(new String[] {expression});
        command.setStateList(new String[] {SimpleCalculatedItemSelectorCommand.ADD_STATE});
        command.setIdList(new String[] {null});
        command.execute(BaseSelectorCommand.COMMIT);
    }

    @Test
    void commitAddsTheCalculatedItemAndRunsTheQueryAgain() {
        assertTrue(view.visible);
        assertTrue(view.getSelectorModel() instanceof CalculatedItemListInterface);
        submit("Double amount", amount + " * 2");
        assertEquals(3, table.getColumnCount());
        assertEquals("Double amount", table.getColumnName(2));
        // Row 1 has amount 300, so the new column holds 300 * 2 = 600.
        assertEquals(600.0, ((Number) table.getValueAt(1, 2)).doubleValue());
        assertTrue(command.isContentsChanged());
        assertNull(command.getEventInfo().get(SimpleCalculatedItemSelectorCommand.INVALID_ITEM_KEY));
        // A valid COMMIT hides the view and completes the command.
        assertFalse(view.visible);
        assertTrue(command.isComplete());
    }

    @Test
    void commitWithAnInvalidItemChangesNothingAndNamesIt() {
        // NO_SUCH_ITEM matches no item in the query, so the expression cannot be resolved.
        submit("Broken", "<<NO_SUCH_ITEM>> * 2");
        // The query still has its 2 result items: nothing was added.
        assertEquals(2, query.getResultItems().size());
        assertEquals(List.of("Broken"), command.getEventInfo().get(SimpleCalculatedItemSelectorCommand.INVALID_ITEM_KEY));
        // The command stays incomplete, so the user can correct the item.
        assertFalse(command.isComplete());
    }

    @Test
    void statusNeedsAQueryProviderWithAnItemThatIsNotDetailOnly() throws Exception {
        ActionSupportFilter filter = new ActionSupportFilter();
        filter.setAttribute("model", table);
        // With the table adapter as model, the status code is 4.
        assertEquals(4, command.getCommandStatus(filter));
        ((DataItem) query.getResultItems().get(0)).setUsage(DataItemActionType.USAGE_CATEGORY);
        // Changing only Region's usage to category drops the status to 0, so the status depends on
        // the items' usage and not only on the model.
        assertEquals(0, command.getCommandStatus(filter));
        filter.setAttribute("model", "not a query");
        // A model that is not a query adapter gives status 1.
        assertEquals(1, command.getCommandStatus(filter));
    }
}
