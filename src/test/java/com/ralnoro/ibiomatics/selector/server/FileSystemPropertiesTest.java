/*
 * Exercises the selector server's item properties on a temp home. It covers setProperties with
 * refused and accepted values, getProperties on the same or a second server, and the history table
 * from getTableInfo. It also checks the merge of domain names from several study files.
 * domainFile, inherited from TempServerHome, writes a file into the FileSystem domain and returns
 * its FileInfo.
 */
package com.ralnoro.ibiomatics.selector.server;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.selector.TempServerHome;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.server.typeinfo.TableValueProperty;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Item properties and view files of the selector server, on a temp server home.
 */
class FileSystemPropertiesTest extends TempServerHome {
    SelectorServer server;

    @BeforeEach
    void start() throws Exception {
        server = new SelectorServer(serverProps());
    }

    /**
     * A one-entry property map for setProperties.
     */
    private static HashMap map(String name, String value) {
        HashMap m = new HashMap();
        m.put(name, value);
        return m;
    }

    @Test
    void readOnlyPropertyOrUnknownStatusIsRefusedAndNothingStored() throws Exception {
        FileInfo item = domainFile(server, "/a.txt", "abc");
        // The size of abc is 3 and read-only, so the change is refused with a message.
        assertEquals("The property size can not be changed.", server.setProperties(item, map("size", "9")).getCodedMessages()[0].getDefaultMessage());
        HashMap bad = map("status", "Lost");
        // Sent together with the invalid status, the valid reviewer is not stored either: a
        // refused request stores nothing, and both properties stay empty strings.
        bad.put("reviewer", "Ann");
        assertEquals("Lost is not a valid value of the property status.", server.setProperties(item, bad).getCodedMessages()[0].getDefaultMessage());
        HashMap props = (HashMap) server.getProperties(item).getReturnValues();
        assertEquals("3", props.get("size"));
        assertEquals("", props.get("reviewer"));
        assertEquals("", props.get("history"));
    }

    @Test
    void changesAreKeptAcrossServersAndListedInHistoryTable() throws Exception {
        FileInfo item = domainFile(server, "/d/b.csv", "x");
        CodedMessageReturnValue done = server.setProperties(item, map("status", "Final"));
        // Message type 0 marks the accepted change.
        assertEquals(0, done.getCodedMessages()[0].getMessageType());
        // Setting the same value a second time adds no history row.
        server.setProperties(item, map("status", "Final"));
        // A second server on the same home reads back the stored status.
        HashMap kept = (HashMap) new SelectorServer(serverProps()).getProperties(item).getReturnValues();
        assertEquals("Final", kept.get("status"));
        // The history property's value names a table with three columns. Column 1 holds the
        // property, column 2 its new value, and column 0 is not only digits.
        TableValueProperty history = server.getTableInfo((String) kept.get("history"), item, "en_US");
        assertEquals(3, history.getTableHeader().size());
        assertEquals(1, history.getRowData().length);
        assertEquals("status", history.getRowData()[0][1]);
        assertEquals("Final", history.getRowData()[0][2]);
        assertFalse(((String) history.getRowData()[0][0]).matches("\\d+"));
    }

    @Test
    void studyDomainsAreMergedInFileOrder() throws Exception {
        FileInfo one = domainFile(server, "/s1.sdfxml", "<STUDY><DOMAIN name=\"DM\"/><DOMAIN name=\"AE\"/></STUDY>");
        FileInfo two = domainFile(server, "/s2.sdfxml", "<STUDY><DOMAIN name=\"AE\"/><DOMAIN name=\"LB\"/></STUDY>");
        // AE appears in both files but is listed once, at its first position.
        assertArrayEquals(new String[] { "DM", "AE", "LB" }, server.getDomainListFromSDFXMLs(new FileInfo[] { one, two }));
        FileInfo missing = new FileInfo("DOMAIN", "FileSystem", "/none.sdfxml", "Item", null);
        Exception ex = assertThrows(Exception.class, () -> server.getDomainListFromSDFXMLs(new FileInfo[] { one, missing }));
        // A missing file fails the whole call, with its name in the message.
        assertTrue(ex.getMessage().contains("none.sdfxml"), ex.getMessage());
    }
}
