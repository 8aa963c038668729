package com.ralnoro.commands.dataselectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The selector life cycle: the step comes from the event or the "mode" attribute, and the view is
 * made from the action class when none is set.
 */
class BaseSelectorCommandTest {

    @Test
    void showMakesTheViewFromTheActionClassAndHandsItTheSelectorModel() {
        ExportSelectorCommand command = new ExportSelectorCommand();
        command.actionClass = TotalsCommandExample.PlainView.class.getName();
        command.setSelectorModel("orders.csv");
        command.setAttribute("mode", "show");
        // A null event leaves the step to the "mode" attribute set above, and with no view set the
        // command makes one from actionClass.
        command.execute(null);
        TotalsCommandExample.PlainView view = (TotalsCommandExample.PlainView) command.getSelector();
        assertTrue(view.visible);
        assertEquals("orders.csv", view.getSelectorModel());
        // Show alone does not complete the command.
        assertFalse(command.isComplete());
    }

    @Test
    void anUnknownStepIsRefused() {
        // A step name the command does not know throws, even on a fresh command with no model or
        // view.
        assertThrows(IllegalArgumentException.class, () -> new ExportSelectorCommand().execute("PRINT"));
    }
}
