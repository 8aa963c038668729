/*
 * Tests FileUtils on real files inside a JUnit temporary folder. One test copies a two-level tree,
 * checks the copies that must fail, moves the copy and deletes it. A second test splits file names
 * into parts, and a third deletes a folder that holds a symbolic link.
 */
package com.ralnoro.ibiomatics.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

    @TempDir
    Path tmp;

    @Test
    void copyMoveAndDeleteFolderTree() throws Exception {
        File src = tmp.resolve("src").toFile();
        Files.createDirectories(tmp.resolve("src/sub"));
        Files.writeString(tmp.resolve("src/a.txt"), "alpha");
        Files.writeString(tmp.resolve("src/sub/b.txt"), "beta");

        File copy = tmp.resolve("copy").toFile();
        FileUtils.copyFiles(src, copy, 0, false);
        assertEquals("beta", Files.readString(tmp.resolve("copy/sub/b.txt")));
        // Copying a second time onto the now existing target throws, so with these arguments
        // copyFiles will not copy over a destination that already exists.
        assertThrows(IOException.class, () -> FileUtils.copyFiles(src, copy, 0, false));
        // A target inside the source tree is rejected with IOException as well.
        assertThrows(IOException.class, () -> FileUtils.copyFiles(src, new File(src, "sub/inner"), 0, false));

        File moved = tmp.resolve("moved").toFile();
        FileUtils.moveFiles(copy, moved);
        assertFalse(copy.exists());
        assertEquals("alpha", Files.readString(tmp.resolve("moved/a.txt")));

        // deleteFile reports success as true and removes the whole moved tree, while the separate
        // source tree stays in place.
        assertTrue(FileUtils.deleteFile(moved));
        assertFalse(moved.exists());
        assertTrue(src.exists());
    }

    @Test
    void nameParts() {
        assertEquals("gz", FileUtils.getExtension("/d/archive.tar.gz"));
        // The dot in the folder name "d.x" does not count, so a last segment with no dot gives
        // null.
        assertNull(FileUtils.getExtension("/d.x/Makefile"));
        // Backslash separators are stripped as well as forward slashes.
        assertEquals("b.txt", FileUtils.removePath("C:\\a\\b.txt"));
    }

    @Test
    void deletingAFolderLeavesTheTargetOfALinkInIt() throws Exception {
        Files.createDirectories(tmp.resolve("kept"));
        Files.writeString(tmp.resolve("kept/a.txt"), "alpha");
        Files.createDirectories(tmp.resolve("folder"));
        Files.createSymbolicLink(tmp.resolve("folder/link"), tmp.resolve("kept"));
        assertTrue(FileUtils.deleteFile(tmp.resolve("folder").toFile()));
        assertFalse(Files.exists(tmp.resolve("folder")));
        // Deleting the folder removes only the link, not the folder it points to or the file
        // inside that folder.
        assertTrue(Files.exists(tmp.resolve("kept/a.txt")));
    }
}
