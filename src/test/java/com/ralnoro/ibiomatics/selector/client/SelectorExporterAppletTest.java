/*
 * Starts the exporter frame from command-line-style arguments and works it through its buttons.
 * open writes one file per name into the temp folder and passes each as a fileID group of four
 * arguments. It passes an out folder as the parentPath group, then builds and shows the frame on
 * the event thread. The tests check the table of initial files, remove rows, and export into the
 * out folder, then wait for the status dialog that the export ends with.
 */
package com.ralnoro.ibiomatics.selector.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's frame, started as from the command line, with its server home in a temp folder.
 */
class SelectorExporterAppletTest {
    @TempDir
    Path tmp;
    SelectorExporterApplet frame;

    private SelectorExporterApplet open(String... files) throws Exception {
        // Four slots per file, plus serverHome and the four parentPath slots. For example, two
        // files give 2 * 4 + 5 = 13 slots: the files fill 1 to 8 and parentPath fills 9 to 12.
        String[] args = new String[files.length * 4 + 5];
        args[0] = "serverHome=" + tmp.resolve("home");
        for (int i = 0; i < files.length; i++) {
            Path p = Files.writeString(tmp.resolve(files[i]), "content of " + files[i]);
            // Each file is described by source, system, id and type, keyed by its index, so file 0
            // gives fileID0source=LOCAL and so on.
            args[1 + i * 4] = "fileID" + i + "source=LOCAL";
            args[2 + i * 4] = "fileID" + i + "system=LOCAL";
            args[3 + i * 4] = "fileID" + i + "id=" + p;
            args[4 + i * 4] = "fileID" + i + "type=Item";
        }
        // n is the first slot after the last file group.
        int n = files.length * 4 + 1;
        args[n] = "parentPathsource=LOCAL";
        args[n + 1] = "parentPathsystem=LOCAL";
        args[n + 2] = "parentPathid=" + Files.createDirectories(tmp.resolve("out"));
        args[n + 3] = "parentPathtype=Container";
        SwingUtilities.invokeAndWait(() -> {
            frame = new SelectorExporterApplet(args);
            frame.pack();
            frame.setVisible(true);
        });
        return frame;
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The frame's controller is closed before the frame is disposed, both on the event
            // thread.
            frame.selectorController.close();
            frame.dispose();
        });
    }

    /**
     * Depth-first search for the first JButton with exactly this text.
     */
    private static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText()))
                return (JButton) child;
            if (child instanceof Container) {
                JButton b = button((Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    void frameShowsExporterWithInitialFiles() throws Exception {
        open("a.csv", "b.txt");
        assertTrue(frame.isShowing());
        assertSame(frame.selectorExporter, frame.getContentPane().getComponent(0));
        // One row per initial file, in argument order; column 1 holds the file name.
        assertEquals(2, frame.selectorExporter.parmsTable.getRowCount());
        assertEquals("b.txt", frame.selectorExporter.parmsTable.getValueAt(1, 1));
    }

    @Test
    void removeDropsSelectedRows() throws Exception {
        open("a.csv", "b.txt", "c.sas");
        // Rows 0 and 2 of the three are selected together, so only b.txt remains after Remove.
        SwingUtilities.invokeAndWait(() -> {
            frame.selectorExporter.parmsTable.setRowSelectionInterval(0, 0);
            frame.selectorExporter.parmsTable.addRowSelectionInterval(2, 2);
            button(frame.getContentPane(), Utils.getCommonStringResource("Remove.txt")).doClick();
        });
        assertEquals(1, frame.selectorExporter.parmsTable.getRowCount());
        assertEquals("b.txt", frame.selectorExporter.parmsTable.getValueAt(0, 1));
    }

    @Test
    void exportWritesLocalFilesIntoLocalFolder() throws Exception {
        // NOTES has no extension, so the export must also carry a file without one.
        open("a.csv", "NOTES");
        SwingUtilities.invokeAndWait(() -> button(frame.getContentPane(), RB.getStringResource("SelectorExporter.exportButton.txt")).doClick());
        // the export thread ends with a modal status dialog; close it once it shows
        JDialog status = null;
        // Polls up to 200 times at 100 ms, about twenty seconds, for the dialog titled with the
        // load-complete text.
        for (int i = 0; i < 200 && status == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && RB.getStringResource("SelectorExporter.LoadComplete.txt").equals(((JDialog) w).getTitle()))
                    status = (JDialog) w;
        }
        assertNotNull(status);
        // The lambda needs an effectively final variable, and status is reassigned in the loop.
        final JDialog shown = status;
        SwingUtilities.invokeAndWait(() -> shown.dispose());
        assertEquals("content of a.csv", Files.readString(tmp.resolve("out/a.csv")));
        assertEquals("content of NOTES", Files.readString(tmp.resolve("out/NOTES")));
    }
}
