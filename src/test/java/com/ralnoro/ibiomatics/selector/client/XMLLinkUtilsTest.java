/*
 * Builds a small project on disk with links of several kinds and checks, in order, the full list
 * of local paths that getLocalLinkedFileNames gathers from it.
 */
package com.ralnoro.ibiomatics.selector.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLLinkUtilsTest {

    @TempDir
    Path tmp;

    /**
     * One FILE element whose system repeats its source.
     */
    private static String file(String source, String id, String type) {
        return "<FILE source=\"" + source + "\" system=\"" + source + "\" id=\"" + id + "\" type=\"" + type + "\"/>";
    }

    @Test
    void findsFilesLinkedDirectlyAndThroughLinkedXmlAndProgramHeaders() throws Exception {
        Files.createDirectories(tmp.resolve("proj/sub"));
        String shared = tmp.resolve("shared").toString();
        Path main = tmp.resolve("proj/main.xml");
        // The main file links a.xml relatively and b.txt by a local path. It also holds a FILESET
        // whose list is relative to the /data container, and a c.txt placed after a BASEPATH that
        // points at the shared folder.
        Files.writeString(main, "<STUDY>"
            + file("RELATIVE", "/sub/a.xml", "Item")
            + file("LOCAL", shared + "/b.txt", "Item")
            + "<FILESET setType=\"1\">" + file("RELATIVE", "/data", "Container")
            + "<fileInfoList>" + file("RELATIVE", "/d1.txt", "Item") + "</fileInfoList></FILESET>"
            + "<BASEPATH>" + file("LOCAL", shared, "Container") + "</BASEPATH>"
            + file("RELATIVE", "/c.txt", "Item")
            + "</STUDY>");
        // a.xml climbs out of sub to prog.sas, which names m.sas in a HEADER inside a SAS comment.
        Files.writeString(tmp.resolve("proj/sub/a.xml"), "<X>" + file("RELATIVE", "/../prog.sas", "Item") + "</X>");
        Files.writeString(tmp.resolve("proj/prog.sas"),
            "/* <HEADER>" + file("RELATIVE", "/macros/m.sas", "Item") + "</HEADER> */\ndata x; run;\n");

        String[] names = new XMLLinkUtils(null).getLocalLinkedFileNames(
            new FileInfo("LOCAL", "LOCAL", main.toString(), "Item", null));

        String p = tmp.resolve("proj").toString();
        // Links are followed depth first, so prog.sas and m.sas come right after a.xml. d1.txt
        // resolves under /data and c.txt under the BASEPATH folder, and files that do not exist
        // are still listed.
        assertEquals(Arrays.asList(p + "/sub/a.xml", p + "/prog.sas", p + "/macros/m.sas",
            shared + "/b.txt", p + "/data/d1.txt", shared + "/c.txt"), Arrays.asList(names));
    }
}
