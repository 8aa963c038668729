/*
 * Checks the export command, which on COMMIT writes its table model as comma-separated lines, a
 * header of column names first. The target file comes from the selector model, which may be a path
 * string or a File. After SHOW it is read from the view, so a file chosen there wins over the
 * preset one. Values with commas or quotes are quoted, and COMMIT with no target throws
 * IllegalStateException.
 */
package com.ralnoro.commands.dataselectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The export command writes the rows of its model to the file its selector model names.
 */
class ExportSelectorCommandTest {

    /**
     * JUnit gives each test a new temporary directory, so file names can repeat across tests
     * without clashing.
     */
    @TempDir
    File folder;

    @Test
    void commitWritesTheRowsOfAQuery() throws Exception {
        BusinessQueryToTableModelAdapter table = new BusinessQueryToTableModelAdapter(TotalsCommandExample.newQuery(
                TotalsCommandExample.newOrdersMap("h24_export"), new String[] {"Region", "Amount"}));
        File file = new File(folder, "orders.csv");
        ExportSelectorCommand command = new ExportSelectorCommand();
        command.setModel(table);
        command.setSelectorModel(file.getPath());
        command.execute(BaseSelectorCommand.COMMIT);
        List lines = Files.readAllLines(file.toPath());
        // One header line plus the five order rows makes 6 lines.
        assertEquals(6, lines.size());
        assertEquals("Region,Amount", lines.get(0));
        // The expected line is built from the table's own values, so the test does not depend on
        // row order or on how amounts are printed.
        assertEquals(table.getValueAt(0, 0) + "," + table.getValueAt(0, 1), lines.get(1));
    }

    @Test
    void valuesWithCommasAndQuotesAreQuoted() throws Exception {
        File file = new File(folder, "quoted.csv");
        ExportSelectorCommand command = new ExportSelectorCommand();
        // One row holds a value with a comma and a value with double quotes, to check quoting.
        command.setModel(new DefaultTableModel(new Object[][] {{"a,b", "say \"hi\""}}, new Object[] {"x", "y"}));
        command.setSelectorModel(file);
        command.execute(BaseSelectorCommand.COMMIT);
        // Each value goes inside quotes and each inner quote is doubled, so say "hi" becomes "say
        // ""hi""".
        assertEquals("\"a,b\",\"say \"\"hi\"\"\"", Files.readAllLines(file.toPath()).get(1));
    }

    @Test
    void commitWritesToTheFileChosenInTheView() throws Exception {
        File preset = new File(folder, "preset.csv");
        File chosen = new File(folder, "chosen.csv");
        ExportSelectorCommand command = new ExportSelectorCommand();
        TotalsCommandExample.PlainView view = new TotalsCommandExample.PlainView();
        command.setModel(new DefaultTableModel(new Object[][] {{"a"}}, new Object[] {"x"}));
        command.setSelectorModel(preset);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
        // The file is changed in the view after SHOW, as a user choosing a file would. COMMIT must
        // read it from there.
        view.setSelectorModel(chosen);
        command.execute(BaseSelectorCommand.COMMIT);
        assertEquals(Arrays.asList("x", "a"), Files.readAllLines(chosen.toPath()));
        // The preset file must never be created, proving that only the chosen file was written.
        assertFalse(preset.exists());
    }

    @Test
    void commitWithoutADestinationFails() {
        ExportSelectorCommand command = new ExportSelectorCommand();
        command.setModel(new DefaultTableModel());
        // The model alone gives no destination, so COMMIT has nowhere to write and throws.
        assertThrows(IllegalStateException.class, () -> command.execute(BaseSelectorCommand.COMMIT));
    }
}
