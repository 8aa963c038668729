package com.ralnoro.ibiomatics.selector;

import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.server.SelectorServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base of the tests that run a selector server whose home is the folder "home" of a temp folder.
 * A controller the test puts in sc is closed after the test.
 */
public abstract class TempServerHome {
    @TempDir
    protected Path tmp;
    protected SelectorController sc;

    @AfterEach
    void closeController() {
        // Stays null in tests that make no controller.
        if (sc != null)
            sc.close();
    }

    /** Server properties naming the server home. */
    protected Hashtable serverProps() {
        Hashtable props = new Hashtable();
        props.put("serverHome", tmp.resolve("home").toString());
        return props;
    }

    /** Writes the text to the path of the server's file-system domain. */
    protected Path writeDomainFile(String path, String text) throws Exception {
        // The file-system domain's root is home/files; path starts with '/', so it is appended as
        // is.
        Path p = tmp.resolve("home/files" + path);
        Files.createDirectories(p.getParent());
        return Files.writeString(p, text);
    }

    /** Writes the text to the path of the server's file-system domain; returns the server's file. */
    protected FileInfo domainFile(SelectorServer server, String path, String text) throws Exception {
        // Written first so the server finds the file when asked for its FileInfo.
        writeDomainFile(path, text);
        return server.getFileInfo("FileSystem", path);
    }
}
