/*
 * Tests how Application reads its command line. name=value pairs become entries; numbered fileID
 * groups become initial file infos in index order; the parentPath group becomes one container file
 * info; a blank source or a value given directly for one of these built keys gives no entry.
 */
package com.ralnoro.ibiomatics.framework.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class ApplicationTest {

    @Test
    void commandLineGivesArgumentsInitialFilesAndParentPath() {
        // stray has no equals sign and is dropped, while fileParseFormat keeps everything after
        // the first equals sign. fileID3 comes before fileID0 on the line but after it in the
        // list.
        Application app = new Application(new String[] {
            "connectionID=c1", "fileParseFormat=a=b", "stray",
            "fileID3source=LOCAL", "fileID3system=LOCAL", "fileID3id=/tmp/b.csv", "fileID3type=File",
            "fileID0source=DOMAIN", "fileID0system=FileSystem", "fileID0id=/data/a.sas7bdat", "fileID0type=File",
            "fileID0version=2",
            "parentPathsource=DOMAIN", "parentPathsystem=FileSystem", "parentPathid=/out", "parentPathtype=Container" });
        // The constructor opens a splash window, which is closed here.
        app.splashWindow.close();
        Hashtable args = app.commandLineArguments;
        assertEquals("c1", args.get("connectionID"));
        assertEquals("a=b", args.get("fileParseFormat"));
        assertFalse(args.containsKey("stray"));

        List files = Application.getFileInfoMapAsList((Hashtable) args.get("initialFileInfos"));
        assertEquals(2, files.size());
        FileInfo first = (FileInfo) files.get(0);
        assertEquals("/data/a.sas7bdat", first.getPath());
        assertEquals("2", first.getVersion());
        // The second file is the fileID3 group, the local one.
        assertEquals("LOCAL", ((FileInfo) files.get(1)).getSource());

        FileInfo parent = (FileInfo) args.get("parentPath");
        assertEquals("/out", parent.getPath());
        assertTrue(parent.isContainer());
        app.dispose();
    }

    @Test
    void blankSourceAndTextForTheBuiltKeysGiveNoFiles() {
        // The blank source gives no file, and the values given directly for initialFileInfos and
        // parentPath are not kept.
        Application app = new Application(new String[] { "fileID0source= ", "fileID0id=/a", "initialFileInfos=x", "parentPath=/y" });
        app.splashWindow.close();
        assertNull(app.commandLineArguments.get("initialFileInfos"));
        assertNull(app.commandLineArguments.get("parentPath"));
        assertNull(Application.getFileInfoMapAsList(null));
        app.dispose();
    }
}
