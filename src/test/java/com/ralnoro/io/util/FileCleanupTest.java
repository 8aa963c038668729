/*
 * Checks that FileCleanup puts its temporary files in the folder named by a system property and
 * that deleteNow removes them.
 */
package com.ralnoro.io.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCleanupTest {

    @TempDir
    Path folder;

    @Test
    void temporaryFileIsGoneAfterDeleteNow() {
        // The property is set before getInstance. The parent-folder check below shows that
        // newTemporaryFile uses this folder.
        System.setProperty("sas.filecleanup.temp.directory", folder.resolve("cleanup").toString());
        FileCleanupInterface cleanup = FileCleanup.getInstance();
        File file = cleanup.newTemporaryFile();
        assertTrue(file.exists());
        assertEquals(folder.resolve("cleanup").toFile(), file.getParentFile());
        cleanup.deleteNow(file);
        assertFalse(file.exists());
    }
}
