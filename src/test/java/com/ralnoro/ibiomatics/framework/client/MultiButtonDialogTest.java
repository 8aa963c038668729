/*
 * Checks that closing the multi-button dialog through its window returns the value of the last
 * option. showDialog blocks the test thread, so a helper thread watches the open windows and
 * closes the dialog once it is showing.
 */
package com.ralnoro.ibiomatics.framework.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class MultiButtonDialogTest {

    @Test
    void closingTheWindowGivesTheLastOptionsValue() {
        // Polls up to 100 times, 100 ms apart (about ten seconds), for a showing dialog titled
        // File Exists, then sends it a window-closing event.
        Thread closer = new Thread(new Runnable() {
            public void run() {
                for (int tries = 0; tries < 100; tries++) {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i].isShowing() && windows[i] instanceof JDialog && "File Exists".equals(((JDialog) windows[i]).getTitle())) {
                            windows[i].dispatchEvent(new WindowEvent(windows[i], WindowEvent.WINDOW_CLOSING));
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        });
        closer.start();
        String value = MultiButtonDialog.showDialog(null, "Overwrite file a.csv?", "File Exists", JOptionPane.WARNING_MESSAGE,
            new String[][] { { "Yes", "Yes" }, { "No", "No" }, { "Abbrechen", "Cancel" } }, 1);
        assertEquals("Cancel", value);
    }
}
