/*
 * Checks FileInfo's path parts, its equality and its conversion between absolute and RELATIVE
 * paths.
 */
package com.ralnoro.ibiomatics.selector.fileinfo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FileInfoTest {

    @Test
    void pathFollowsParentAndNameAndExtensionMayBeMissing() {
        FileInfo fi = new FileInfo("LOCAL", "LOCAL", "/data/in/a.sas", "Item", null);
        assertEquals("/data/in", fi.getParent());
        assertEquals("a.sas", fi.getName());
        assertEquals("sas", fi.getExtension());
        // Setting parent and name rebuilds the path, and a name without a dot has a null
        // extension.
        fi.setParent("/out");
        fi.setName("README");
        assertEquals("/out/README", fi.getPath());
        assertNull(fi.getExtension());
    }

    @Test
    void equalityIgnoresCaseOfSystemButNotVersion() {
        FileInfo a = new FileInfo("LOCAL", "Local", "/data/a.sas", "Item", null);
        // The six-argument constructor takes parent and name apart; it still equals the
        // five-argument one with the joined path, and the system comparison ignores case.
        FileInfo b = new FileInfo("LOCAL", "LOCAL", "/data", "a.sas", "Item", null);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.setVersion("2");
        assertNotEquals(a, b);
        assertTrue(a.equalsIgnoreVersion(b));
    }

    @Test
    void relativePathRoundTripClimbsWithDotDot() {
        FileInfo file = new FileInfo("LOCAL", "LOCAL", "/data/lib/m.sas", "Item", null);
        FileInfo baseDir = new FileInfo("LOCAL", "LOCAL", "/data/proj", "Container", null);
        FileInfo rel = file.generateRelativePathFromBase(baseDir);
        assertEquals("RELATIVE", rel.getSource());
        // Going from /data/proj to /data/lib/m.sas, the relative path climbs one folder with /..
        // and then descends.
        assertEquals("/../lib/m.sas", rel.getPath());

        // a file as base stands for its folder
        FileInfo baseFile = new FileInfo("LOCAL", "LOCAL", "/data/proj/main.xml", "Item", null);
        FileInfo back = rel.resolveRelativePathToBase(baseFile);
        assertEquals(file, back);
        assertEquals("m.sas", back.getName());

        // A base with a different source gives no relative path.
        assertNull(file.generateRelativePathFromBase(new FileInfo("DOMAIN", "FileSystem", "/data", "Container", null)));
    }

    @Test
    void relativeFileAgainstAFileInTheRootFolderKeepsTheRoot() {
        FileInfo base = new FileInfo("DOMAIN", "FileSystem", "/list.tbvxml", "Item", null);
        // The base's folder is the root, so joining it with /dm.csv must not give //dm.csv.
        FileInfo data = new FileInfo("RELATIVE", "RELATIVE", "/dm.csv", "Item", null).resolveRelativePathToBase(base);
        assertEquals("/dm.csv", data.getPath());
    }
}
