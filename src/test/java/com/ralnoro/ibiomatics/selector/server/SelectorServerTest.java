/*
 * Runs the selector server directly on a temp home. Most tests write a file into the FileSystem
 * domain with domainFile and then call getFileAsType. Its return array's first element is the path
 * of the converted or stored copy, and its coded messages explain any failure. Other tests check
 * the cache index, which a new server on the same home reads back, as well as container listings
 * through FileInfoSet, refusal of paths outside the server, and encryption of password fields.
 */
package com.ralnoro.ibiomatics.selector.server;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.common.FileComparator;
import com.ralnoro.ibiomatics.selector.TempServerHome;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoSet;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SelectorServerTest extends TempServerHome {
    SelectorServer server;

    @BeforeEach
    void start() throws Exception {
        server = new SelectorServer(serverProps());
    }

    @Test
    void everyTableTypeHasConversionInfo() throws Exception {
        // The TABLE category of the type listing gives the table types, and each must have
        // conversion entries in the type info.
        Hashtable tables = (Hashtable) ((Hashtable) server.getFileListFromAllTypes().get("categories")).get("TABLE");
        Hashtable info = server.getFileTypeInfo();
        assertFalse(tables.isEmpty());
        for (Enumeration e = tables.keys(); e.hasMoreElements();) {
            Hashtable entry = (Hashtable) info.get(e.nextElement());
            assertNotNull(entry.get("CONVERTFROM"));
            assertNotNull(entry.get("CONVERTTO"));
            assertNotNull(entry.get("CONVERSIONTYPE"));
        }
    }

    @Test
    void tableTheSessionCanNotReadGivesCodedFailureNotAFile() throws Exception {
        // Three failures with no output: binary bytes in an xpt file, a CSV with an unclosed
        // quote, and sas, which is not a table conversion target.
        CodedMessageReturnValue binary = server.getFileAsType(domainFile(server, "/d.xpt", "binary"), null, "csv");
        assertNull(((Serializable[]) binary.getReturnValues())[0]);
        assertTrue(binary.getCodedMessages()[0].getDefaultMessage().startsWith("The compute session can not convert"));
        CodedMessageReturnValue broken = server.getFileAsType(domainFile(server, "/e.csv", "a,\"b\n"), null, "tab");
        assertTrue(broken.getCodedMessages()[0].getDefaultMessage().startsWith("The file e.csv could not be read"));
        CodedMessageReturnValue other = server.getFileAsType(domainFile(server, "/f.csv", "a\n"), null, "sas");
        assertTrue(other.getCodedMessages()[0].getDefaultMessage().startsWith("Files of type"));
        // None of the failed conversions leaves a file in home/temp.
        assertEquals(0, tmp.resolve("home/temp").toFile().list().length);
    }

    @Test
    void xmlTableFormKeepsQuotedValues() throws Exception {
        // The CSV has doubled quotes, a comma and a line break inside one quoted field, plus an
        // empty last field; converting to tblxml and back must give the same text.
        String csv = "id,text\n1,\"say \"\"hi\"\", then\nleave\"\n2,\n";
        String xml = (String) ((Serializable[]) server.getFileAsType(domainFile(server, "/t.csv", csv), null, "tblxml").getReturnValues())[0];
        assertTrue(xml.endsWith("/t.tblxml"), xml);
        // The tblxml result lies in the server temp folder, so it is addressed with the SERVERTEMP
        // source.
        FileInfo back = new FileInfo("SERVERTEMP", "SERVERTEMP", xml, "Item", null);
        String path = (String) ((Serializable[]) server.getFileAsType(back, null, "csv").getReturnValues())[0];
        assertEquals(csv, Files.readString(Path.of(path)));
    }

    @Test
    void onlyEditableLibrariesTakeFilesAndMembersAreReadByLibref() throws Exception {
        FileInfo csv = domainFile(server, "/My Data.csv", "a\n1\n");
        // The target is the STUDY library, and the stored name becomes my_data.csv, lowercased
        // with the space turned into an underscore.
        String study = tmp.resolve("home/libraries/STUDY/my data.csv").toString();
        String stored = (String) ((Serializable[]) server.getFileAsType(csv, study, null, true).getReturnValues())[0];
        assertTrue(stored.endsWith("/STUDY/my_data.csv"), stored);
        // A SASLIB member is named by library and member, as in STUDY/my_data.csv.
        FileInfo member = new FileInfo("SASLIB", "SASLIB", "STUDY/my_data.csv", "Item", null);
        String tab = (String) ((Serializable[]) server.getFileAsType(member, null, "tab").getReturnValues())[0];
        assertEquals("a\n1\n", Files.readString(Path.of(tab)));

        // REFDATA is not editable, so the call gives a coded message and writes nothing.
        CodedMessageReturnValue refused = server.getFileAsType(csv, tmp.resolve("home/libraries/REFDATA/x.csv").toString(), null, true);
        assertEquals("Library REFDATA can not be changed.", refused.getCodedMessages()[0].getDefaultMessage());
        assertFalse(Files.exists(tmp.resolve("home/libraries/REFDATA/x.csv")));
    }

    @Test
    void sasValidNameRenamesTheCopyAndReleaseRemovesIt() throws Exception {
        FileInfo csv = domainFile(server, "/1st data-set.csv", "a\n");
        // The valid-name form turns 1st data-set.csv into _1st_data_set.csv. An underscore goes
        // before the leading digit, and the space and hyphen become underscores; the type is given
        // in capitals.
        String path = (String) ((Serializable[]) server.getFileAsType(csv, null, "CSV", true).getReturnValues())[0];
        assertTrue(path.endsWith("/_1st_data_set.csv"), path);
        assertArrayEquals("a\n".getBytes(), server.fileRead(path, 0, 100));
        // Reading at offset 2 of the two-byte copy gives an empty array, marking the end of the
        // file.
        assertEquals(0, server.fileRead(path, 2, 100).length);
        // release removes this copy from disk.
        server.release();
        assertFalse(new File(path).exists());
    }

    @Test
    void pathsOutsideTheServerAreRefused() throws Exception {
        Files.writeString(tmp.resolve("secret"), "x");
        // Reads and writes outside the server's own areas are refused, even a write straight into
        // home/files. So are a path that climbs above the root and an unknown domain system.
        assertThrows(Exception.class, () -> server.fileRead(tmp.resolve("secret").toString(), 0, 10));
        assertThrows(Exception.class, () -> server.fileWrite(tmp.resolve("home/files/x").toString(), new byte[1], false));
        assertThrows(Exception.class, () -> server.getChildren("FileSystem", "/../.."));
        assertThrows(Exception.class, () -> server.getChildren("Other", "/"));
    }

    @Test
    void doubledSlashOfAPathBuiltAtTheRootIsCollapsed() throws Exception {
        domainFile(server, "/views/listing.tbvxml", "<VIEW/>");
        // A path built by joining onto the root may start with //, and the server reduces it to
        // one slash.
        assertEquals("/views/listing.tbvxml", server.getFileInfo("FileSystem", "//views/listing.tbvxml").getPath());
    }

    @Test
    void passwordOfUserInfoIsEncryptedWithTheProjectCipher() throws Exception {
        // Each row is name, label, value and type; only the row of type password has its value
        // encrypted.
        String[][] info = server.encryptUserInfo(new String[][] { { "user", "User", "ann", "text" }, { "pw", "Password", "secret", "password" } });
        assertEquals("ann", info[0][2]);
        assertNotEquals("secret", info[1][2]);
        assertEquals("secret", com.ralnoro.metadata.Util.safeDecrypt(info[1][2]));
    }

    @Test
    void cacheEntryNeedsRefreshOnlyWhenFileChanged() throws Exception {
        // The comparator holds the values that decide whether a cached copy is out of date; before
        // anything is cached, a refresh is needed.
        FileInfo local = new FileInfo("LOCAL", "LOCAL", "/client/a.csv", "Item", new FileComparator(3, new java.util.Date(1000), 77));
        assertTrue(server.refreshOfCacheFileRequired(local));
        String path = server.addNewFileToCache(local);
        server.fileWrite(path, "abc".getBytes(), false);
        FileInfo sameOtherCase = new FileInfo("LOCAL", "Local", "/client/a.csv", "Item", new FileComparator(3, new java.util.Date(1000), 77));
        // The system differs only in case, so this is the same entry and needs no refresh.
        assertFalse(server.refreshOfCacheFileRequired(sameOtherCase));
        // the index is kept in the server home
        SelectorServer again = new SelectorServer(new Hashtable(Collections.singletonMap("serverHome", tmp.resolve("home").toString())));
        assertEquals(path, again.getFilePathFromCache(local));
        // Changing the checksum makes the cached copy stale.
        local.getFileComparator().setChecksum(78);
        assertTrue(again.refreshOfCacheFileRequired(local));
        // Deleting the entry removes both the index entry and the cached file.
        again.deleteFileInCache(local);
        assertNull(again.getFilePathFromCache(local));
        assertFalse(new File(path).exists());
    }

    @Test
    void containerListingFiltersByCategoryAndReportsMissingFiles() throws Exception {
        domainFile(server, "/in/a.csv", "1");
        domainFile(server, "/in/b.sas", "2");
        domainFile(server, "/in/.hidden.csv", "3");
        FileInfo folder = server.getFileInfo("FileSystem", "/in");
        // Only the TABLE category is listed, so b.sas is not a table and .hidden.csv, whose name
        // starts with a dot, is left out.
        FileInfoSet tables = new FileInfoSet(folder, new HashSet(Arrays.asList(new String[] { "TABLE" })));
        FileInfo[] found = (FileInfo[]) server.getFileInfosForContainer(tables, null).getReturnValues();
        assertEquals(1, found.length);
        assertEquals("/in/a.csv", found[0].getPath());

        FileInfoSet listed = new FileInfoSet(folder, null);
        // Set type 1 lists files relative to the container; the one that does not exist is dropped
        // with a message.
        listed.setSetType(1);
        listed.setFileInfoList(Arrays.asList(new FileInfo[] { new FileInfo("RELATIVE", "RELATIVE", "/b.sas", "Item", null),
            new FileInfo("RELATIVE", "RELATIVE", "/gone.sas", "Item", null) }));
        CodedMessageReturnValue cmrv = server.getFileInfosForContainer(listed, null);
        assertEquals(1, ((FileInfo[]) cmrv.getReturnValues()).length);
        assertTrue(cmrv.getCodedMessages()[0].getDefaultMessage().startsWith("The listed file"));
    }

    @Test
    void filesListedRelativeToTheContainerAreLeftOutOfAnExcludingSet() throws Exception {
        domainFile(server, "/in/a.csv", "1");
        domainFile(server, "/in/b.csv", "2");
        FileInfoSet excluding = new FileInfoSet(server.getFileInfo("FileSystem", "/in"), null);
        // Set type 2 names files to leave out of the container's listing.
        excluding.setSetType(2);
        excluding.setFileInfoList(Arrays.asList(new FileInfo[] { new FileInfo("RELATIVE", "RELATIVE", "/b.csv", "Item", null) }));
        FileInfo[] found = (FileInfo[]) server.getFileInfosForContainer(excluding, null).getReturnValues();
        assertEquals(1, found.length);
        assertEquals("/in/a.csv", found[0].getPath());
    }
}
