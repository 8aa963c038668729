/*
 * Drives the calculated-item expression dialog on a showing window over a relational query with
 * Region and Amount items. It checks that the dialog shows an expression's text and that OK
 * returns the edited expression. With invalid expressions not savable, OK stays open on a bad one.
 * The filter item editor hands back the expression confirmed in its modal dialog.
 */
package com.ralnoro.swing.visuals.dataselectors.calculateditems;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.dataselectors.filters.FilterValueInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.storage.iquery.QueryTableExample;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The expression edit dialog on a real window (Xvfb), over a relational query.
 */
class AdvancedExpressionEditDialogTest {

    private DataSelection query;
    private String amount;

    @BeforeEach
    void newQuery() throws Exception {
        query = QueryTableExample.newQuery(QueryTableExample.newMap(), new String[] {"Region", "Amount"});
        // Expression text refers to a result item as its intra-model ID between << and >>; this
        // one is the Amount item.
        amount = "<<" + ((DataItem) query.getResultItems().get(1)).getIntraModelID() + ">>";
    }

    /**
     * Renders an expression back into business-scope text, the form the dialog's field shows.
     */
    private String text(ExpressionInterface expression) throws Exception {
        return StringExpressionUtil.getInstance().getText(expression, ResourceScope.BUSINESS_SCOPE, query);
    }

    @Test
    void dialogShowsTheExpressionAndReturnsTheEditedText() throws Exception {
        ExpressionInterface doubled = StringExpressionUtil.getInstance().newExpression(query, amount + " * 2", 2,
                ResourceScope.BUSINESS_SCOPE);
        // The false argument lets setVisible return at once, so the test can inspect the dialog
        // while it shows.
        AdvancedExpressionEditDialog dialog = new AdvancedExpressionEditDialog(null, false, doubled, query, null);
        dialog.pack();
        dialog.setVisible(true);
        assertTrue(dialog.isShowing());
        assertEquals(text(doubled), dialog._expressionField.getText());

        dialog._expressionField.setText(amount + " * 3");
        // OK parses the field, hides the dialog and sets the return value to 1.
        dialog._okButton.doClick();
        assertFalse(dialog.isVisible());
        assertEquals(1, dialog.getReturnValue());
        assertTrue(text(dialog.getExpression()).endsWith("* 3"), text(dialog.getExpression()));
    }

    @Test
    void okKeepsTheDialogOpenOnAnInvalidExpressionWhenItMayNotBeSaved() {
        AdvancedExpressionEditDialog dialog = new AdvancedExpressionEditDialog(null, false, null, query, null);
        // With saving invalid expressions turned off, OK on an unknown item reference keeps the
        // dialog open. The return value stays 0 and a message is shown.
        dialog.setSaveInvalidExpressionsEnabled(false);
        dialog.pack();
        dialog.setVisible(true);
        dialog._expressionField.setText("<<NO_SUCH_ITEM>> + 1");
        dialog._okButton.doClick();
        assertTrue(dialog.isVisible());
        assertEquals(0, dialog.getReturnValue());
        assertFalse(dialog._messageLabel.getText().trim().length() == 0);
        // The dialog is still open here, so it must be disposed.
        dialog.dispose();
    }

    @Test
    void filterItemEditorReturnsTheExpressionConfirmedInItsModalDialog() throws Exception {
        FilterItemEditorAdapter editor = new FilterItemEditorAdapter(query, null);
        editor.setExpression(amount + " + 1");
        // showEditor opens a modal dialog and blocks. A timer firing every 200 ms on the event
        // thread presses OK on any showing dialog of this type, which lets showEditor return.
        Timer confirm = new Timer(200, e -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i] instanceof AdvancedExpressionEditDialog && windows[i].isShowing())
                    ((AdvancedExpressionEditDialog) windows[i])._okButton.doClick();
        });
        confirm.start();
        editor.showEditor(new JFrame());
        confirm.stop();

        assertTrue(editor.isEditOK());
        FilterValueInterface value = (FilterValueInterface) editor.getFilterItemData();
        // The filter value's data is the confirmed expression, still ending in "+ 1".
        assertTrue(text((ExpressionInterface) value.getData()).endsWith("+ 1"));
    }
}
