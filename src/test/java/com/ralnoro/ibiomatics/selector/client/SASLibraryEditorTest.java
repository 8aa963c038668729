/*
 * Drives the SAS library editor through the event thread: a local CSV is added into the editable
 * STUDY library through the item chooser and then removed. The test thread shows dialogs with
 * invokeLater, finds them with waitForDialog, which polls the open windows, and clicks buttons
 * with press. It works this way because each modal dialog blocks the event-thread call that shows
 * it. After each step it checks the stored copy on disk, the library manifest held by the
 * controller and the editor's table.
 */
package com.ralnoro.ibiomatics.selector.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The library editor on a controller whose server home is a temp folder; the first library of
 * the shipped configuration, STUDY, is editable.
 */
class SASLibraryEditorTest {
    @TempDir
    Path tmp;
    SelectorController sc;
    SASLibraryEditor editor;
    /**
     * The chooser's remembered system and folder live in user preferences, which outlast the JVM;
     * close removes this node so one run's values do not carry into later runs.
     */
    Preferences chooserPrefs = Preferences.userNodeForPackage(SelectorItemChooser.class).node(SASLibraryEditor.CLASS_NAME + "_OPEN");

    @AfterEach
    void close() throws Exception {
        // dispose runs on the event thread, and the controller is closed only after the editor is
        // gone.
        SwingUtilities.invokeAndWait(() -> editor.dispose());
        sc.close();
        chooserPrefs.removeNode();
    }

    /**
     * Depth-first search of the component tree. A null text matches the first component of the
     * type; otherwise only a button of the type with exactly that text matches.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Waits for a showing dialog with the title, or holding a component of the type. */
    static JDialog waitForDialog(String title, Class<? extends Component> type) throws Exception {
        // Polls 100 times at 100 ms, giving a dialog about ten seconds to appear.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && (title != null ? title.equals(((JDialog) w).getTitle()) : find((JDialog) w, type, null) != null))
                    return (JDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Clicks the button later on the event thread: it may open a modal dialog. */
    private static void press(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, text);
        assertNotNull(b, text);
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    @Test
    void addsLocalFileWithItsSourceAndRemovesIt() throws Exception {
        Path data = Files.writeString(tmp.resolve("Visits.csv"), "id\n1\n");
        // Pointing the chooser at the local system and the temp folder makes it open where
        // Visits.csv was written.
        chooserPrefs.put("CURRENT_SYSTEM", "Local");
        chooserPrefs.put("CURRENT_CONTAINER_Local", tmp.toString());
        Hashtable props = new Hashtable();
        props.put("serverHome", tmp.resolve("home").toString());
        sc = new SelectorController(props, null);
        SwingUtilities.invokeAndWait(() -> editor = new SASLibraryEditor(null, sc));
        // showDialog blocks while the modal dialog is up, so it is queued rather than waited on.
        SwingUtilities.invokeLater(() -> editor.showDialog());
        press(waitForDialog(RB.getStringResource("SASLibraryEditor.", "title.txt"), null), "Add");

        JDialog chooser = waitForDialog(null, ItemChooser.class);
        SwingUtilities.invokeAndWait(() -> find(chooser, ItemChooser.class, null).fileNameField.setText("Visits.csv"));
        press(chooser, Utils.getCommonStringResource("Ok.txt"));
        press(waitForDialog("Add Status", null), "OK");
        // The library copy is stored under the lowercased name visits.csv.
        Path stored = tmp.resolve("home/libraries/STUDY/visits.csv");
        // The table fills in only after the add finishes, so the row count is polled for up to
        // five seconds.
        for (int i = 0; i < 50 && editor.selectedFilesTable.table.getRowCount() == 0; i++)
            Thread.sleep(100);
        assertEquals("id\n1\n", Files.readString(stored));
        LinkedHashMap manifest = (LinkedHashMap) sc.getLibraryManifest(sc.getSASLibrarySpecs(false)[0]).getReturnValues();
        // Under the stored name, the manifest keeps the path of the original local file, and
        // column 2 of the table shows that path.
        assertEquals(data.toString(), ((FileInfo) manifest.get("visits.csv")).getPath());
        assertTrue(String.valueOf(editor.selectedFilesTable.table.getValueAt(0, 2)).contains(tmp.toString()));

        SwingUtilities.invokeAndWait(() -> editor.selectedFilesTable.table.setRowSelectionInterval(0, 0));
        press(editor, "Remove");
        press(waitForDialog("Delete", null), "Yes");
        press(waitForDialog("Remove Status", null), "OK");
        // The same wait as after the add, now for the table to empty.
        for (int i = 0; i < 50 && editor.selectedFilesTable.table.getRowCount() > 0; i++)
            Thread.sleep(100);
        assertFalse(Files.exists(stored));
        assertTrue(((LinkedHashMap) sc.getLibraryManifest(sc.getSASLibrarySpecs(false)[0]).getReturnValues()).isEmpty());
    }
}
