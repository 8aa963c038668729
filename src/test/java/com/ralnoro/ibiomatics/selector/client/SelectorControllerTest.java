/*
 * Runs the client controller against a selector server whose home is a temp folder, using setup
 * inherited from TempServerHome. Tests build local or domain FileInfo values and call copyFiles,
 * putClientFileOnServer, addContainer or getDomainItems. They then check the files that end up
 * under home/files or the temp folder. The missing-file test runs the upload on its own thread,
 * because the controller shows a modal warning and waits until it is closed.
 */
package com.ralnoro.ibiomatics.selector.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.nls.Message;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.TempServerHome;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The controller against a real selector server whose home is a temp folder.
 */
class SelectorControllerTest extends TempServerHome {
    @BeforeEach
    void start() throws Exception {
        // sc is inherited; each test gets a fresh controller on the temp server home.
        sc = new SelectorController(serverProps(), null);
    }

    /**
     * A local FileInfo whose source and system are both LOCAL and whose path is the full file
     * path.
     */
    private static FileInfo local(Path p, String type) {
        return new FileInfo("LOCAL", "LOCAL", p.toString(), type, null);
    }

    @Test
    void copyToFileSystemDomainAndBackRefreshesChangedFile() throws Exception {
        Path src = Files.writeString(tmp.resolve("data.csv"), "a,b\n1,2\n");
        // The six-argument form gives parent and name separately, so this names /data.csv in the
        // FileSystem domain, stored at home/files/data.csv.
        FileInfo dest = new FileInfo("DOMAIN", "FileSystem", "/", "data.csv", "Item", null);
        FileInfo stored = sc.copyFiles(local(src, "Item"), dest, "csv", true);
        assertEquals("/data.csv", stored.getPath());
        assertEquals("a,b\n1,2\n", Files.readString(tmp.resolve("home/files/data.csv")));

        // After the source changes, copying again must replace the stored copy with the new
        // content.
        Files.writeString(src, "a,b\n1,2\n3,4\n");
        sc.copyFiles(local(src, "Item"), dest, "csv", true);
        assertEquals("a,b\n1,2\n3,4\n", Files.readString(tmp.resolve("home/files/data.csv")));

        Path back = tmp.resolve("back");
        // With a Container as destination, the file lands inside it under its own name, at
        // back/data.csv.
        sc.copyFiles(stored, local(back, "Container"), "csv", false);
        assertEquals("a,b\n1,2\n3,4\n", Files.readString(back.resolve("data.csv")));
    }

    @Test
    void fileWithoutExtensionIsUploadedAsItIs() throws Exception {
        Path src = Files.writeString(tmp.resolve("README"), "plain");
        sc.copyFiles(local(src, "Item"), new FileInfo("DOMAIN", "FileSystem", "/", "README", "Item", null), null, false);
        assertEquals("plain", Files.readString(tmp.resolve("home/files/README")));
    }

    @Test
    void missingLocalFileIsSkippedWithItsOwnMessage() throws Exception {
        // The array slot lets the lambda hand its result back to the test thread.
        FileInfo[] file = { local(tmp.resolve("gone.csv"), "Item") };
        Thread upload = new Thread(() -> {
            try {
                file[0] = sc.putClientFileOnServer(file[0]);
            } catch (Exception ex) {
            }
        });
        upload.start();
        // The warning is modal, so the upload thread stays blocked until the dialog is disposed;
        // the message names the missing path.
        JDialog warning = SASLibraryEditorTest.waitForDialog(Utils.getCommonStringResource("Warning.txt"), null);
        assertEquals(Message.format(RB.getStringResource("SelectorController.msgReferencedFileDoesNotExist.txt"), tmp.resolve("gone.csv").toString()),
            ((JOptionPane) warning.getContentPane().getComponent(0)).getMessage());
        warning.dispose();
        upload.join(10000);
        // The missing file gives a null result instead of a FileInfo.
        assertNull(file[0]);
    }

    @Test
    void domainListingShowsCreatedFolder() throws Exception {
        assertEquals("/reports", sc.addContainer(new FileInfo("DOMAIN", "FileSystem", "/", "reports", "Container", null)));
        ArrayList children = sc.getDomainItems("FileSystem", "/", "containers", false);
        assertEquals(1, children.size());
        FileInfo folder = (FileInfo) children.get(0);
        assertEquals("/reports", folder.getPath());
        assertTrue(folder.isContainer());
        assertTrue(new File(tmp.toFile(), "home/files/reports").isDirectory());
    }

    @Test
    void exportAsTabSeparatedKeepsTheRows() throws Exception {
        Path src = Files.writeString(tmp.resolve("data.csv"), "name,city\nAnn,\"Paris, TX\"\n");
        sc.copyFiles(local(src, "Item"), local(tmp.resolve("data.tab"), "Item"), "tab", false);
        // The quoted field "Paris, TX" keeps its comma and loses its quotes once tabs separate the
        // fields.
        assertEquals("name\tcity\nAnn\tParis, TX\n", Files.readString(tmp.resolve("data.tab")));
    }

    @Test
    void tableConversionFailsWithMessageAndWritesNothing() throws Exception {
        Path src = Files.writeString(tmp.resolve("data.csv"), "a\n");
        Exception ex = assertThrows(Exception.class, () -> sc.copyFiles(local(src, "Item"),
            new FileInfo("DOMAIN", "FileSystem", "/", "data.xpt", "Item", null), "xpt", false));
        // The failure message mentions CSV, and no output is left at the target.
        assertTrue(ex.getMessage().contains("CSV"), ex.getMessage());
        assertFalse(Files.exists(tmp.resolve("home/files/data.xpt")));
    }
}
