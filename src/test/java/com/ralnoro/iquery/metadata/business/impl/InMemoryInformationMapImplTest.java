/*
 * Tests the in-memory information map that InformationMapExample.newOrdersMap builds over one
 * table. The tests cover the IDs and folders it gets, whether it can be persisted, its server
 * properties, and its XML round trip. They also check the links between the physical resources
 * read back, the rule against moving a folder into its own subfolder, and saving an item that has
 * no expression. readBack writes a map to XML and reads it into a new file-based map made with a
 * fresh service and login, so the comparisons show what survives serialization.
 */
package com.ralnoro.iquery.metadata.business.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.iquery.metadata.physical.Credentials;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySASLibrary;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryTable;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class InMemoryInformationMapImplTest {

    static InformationMap newMap() throws Exception {
        return InformationMapExample.newOrdersMap(InformationMapExample.newService(), InformationMapExample.login(),
                "/data/sales", "BASE");
    }

    /**
     * Passes read an empty HashMap.
     */
    static InformationMap readBack(InformationMap map) throws Exception {
        String xml = InformationMapExample.toXml(map);
        InMemoryInformationMapImpl copy = InMemoryInformationMapImpl.newFileBasedInformationMap(
                InformationMapExample.newService(), InformationMapExample.login());
        copy.read(Utils.loadXmlFile(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement(), new HashMap());
        return copy;
    }

    /**
     * Writes each item as "ID=label;", for example "<map ID>.DII_2=Region;" with the ID qualified
     * by the map ID.
     */
    static String labels(List objects) throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < objects.size(); i++)
            text.append(((BusinessItem) objects.get(i)).getID()).append('=').append(((BusinessItem) objects.get(i)).getLabel()).append(';');
        return text.toString();
    }

    @Test
    void buildsAPersistableRelationalMapOverOneTable() throws Exception {
        InformationMap map = newMap();
        // Every kind of object draws on one counter in creation order: DST_1 is the data source,
        // DII_2 to DII_4 are data items and FII_5 is the filter.
        String id = map.getID() + ".";
        assertEquals(id + "DII_2=Region;" + id + "DII_3=Amount;" + id + "DII_4=Double Amount;" + id + "FII_5=Large Orders;",
                labels(map.getObjects(0, BusinessItem.class)));
        // Three of the four business items are data items; the fourth is the filter.
        assertEquals(3, map.getObjects(0, DataItem.class).size());
        DataSourceTable source = (DataSourceTable) map.getDataSourceByID("DST_1");
        assertEquals("ORDERS", source.getSasName());
        assertEquals(2, source.getColumns().size());
        assertTrue(map.getStructure().isRelational());
        // The message argument lists the reasons when the map cannot be persisted.
        assertTrue(map.isPersistable(), String.valueOf(map.getReasonsNotPersistable()));
        assertEquals(0, map.getReasonsNotPersistable().size());
        // The first subfolder of the root must be the "Measures" folder that newOrdersMap creates.
        assertEquals("Measures", ((MapFolder) map.getRootMapFolder().getSubfolders().get(0)).getLabel());
    }

    @Test
    void serverPropertiesAreTheWorkspaceEntryOfTheInMemoryServer() throws Exception {
        ServerProperties properties = newMap().getServerProperties();
        assertEquals("workspace", properties.getID());
    }

    @Test
    void mapReadBackFromXmlHasTheSameItemsFiltersFoldersAndResources() throws Exception {
        InformationMap map = newMap();
        // A mutable HashMap copy of Map.of is passed, and the test checks that the custom
        // attribute survives reading back.
        map.setAttributes(new HashMap(java.util.Map.of("owner", "sales")));
        InformationMap copy = readBack(map);

        assertEquals(map.getLabel(), copy.getLabel());
        assertEquals(map.getID(), copy.getID());
        assertEquals(labels(map.getObjects(0, BusinessItem.class)), labels(copy.getObjects(0, BusinessItem.class)));
        assertEquals("sales", copy.getAttributes().get("owner"));
        // The short ID "FII_5" finds the item without the map ID prefix.
        FilterItem filter = (FilterItem) copy.getBusinessItemByID("FII_5");
        SimpleConditionalExpression_Comparison greater = (SimpleConditionalExpression_Comparison) filter.getExpression();
        // The filter's left operand must be the copy's own DII_3 object, so references are
        // resolved to items while reading rather than duplicated.
        assertSame(copy.getBusinessItemByID("DII_3"), greater.getLeftExpression());
        // The constant of the comparison is kept as the string "100".
        assertEquals("100", ((com.ralnoro.iquery.metadata.expr.ConstantExpression) greater.getRightExpression()).getValue());
        MapFolder measures = copy.getRootMapFolder().getSubfolder("Measures");
        assertEquals(labels(map.getRootMapFolder().getSubfolder("Measures").getItems()), labels(measures.getItems()));
        // Original and copy must write identical XML.
        assertEquals(InformationMapExample.toXml(map), InformationMapExample.toXml(copy));
    }

    @Test
    void physicalResourcesReadBackAreLinkedToEachOther() throws Exception {
        DataSourceTable source = (DataSourceTable) readBack(newMap()).getDataSourceByID("DST_1");
        // The library is reached through the data source's owning database.
        InMemorySASLibrary library = (InMemorySASLibrary) source.getOwningDatabase();
        InMemoryTable table = (InMemoryTable) library.getTables().get(0);
        assertEquals("ORDERS", table.getSasName());
        assertEquals(2, table.getColumns().size());
        // Each column read back links to the table object it belongs to.
        assertSame(table, ((Column) table.getColumns().get(1)).getOwningTable());
        assertEquals("AMOUNT", ((Column) table.getColumns().get(1)).getSasName());
        SoftwareServer server = (SoftwareServer) library.getSoftwareServers().get(0);
        // The login of the server's first connection must survive the round trip.
        Credentials login = (Credentials) ((Connection) server.getConnections().get(0)).getCredentialsList().get(0);
        assertEquals("analyst", login.getUserid());
        assertEquals("secret", login.getPassword());
        // The statement has the form "LIBNAME <name> <engine> '<path>';".
        assertEquals("LIBNAME SALES BASE '/data/sales';", library.getLibnameStatement());
        // With the fourth argument the options follow the quoted path after a space, as in "...
        // '/data/sales' ACCESS=READONLY;".
        assertEquals("LIBNAME SALES BASE '/data/sales' ACCESS=READONLY;",
                new InMemorySASLibrary("SALES", "/data/sales", "BASE", "ACCESS=READONLY").getLibnameStatement());
    }

    @Test
    void folderCannotBeMovedIntoItsOwnSubfolder() throws Exception {
        MapFolder measures = newMap().getRootMapFolder().getSubfolder("Measures");
        MapFolder inner = measures.newSubfolder();
        // Moving a folder into a folder below itself must throw MetadataException.
        assertThrows(MetadataException.class, () -> measures.moveTo(inner));
        // The failed move must leave the tree as it was, with inner still under measures.
        assertSame(measures, inner.getParent());
    }

    @Test
    void mapWithADataItemWithoutExpressionIsSaved() throws Exception {
        // The new item gets a label but no expression; writing the map to XML must still succeed
        // and include it.
        InformationMap map = newMap();
        DataItem item = map.newDataItem();
        item.setLabel("Pending");
        map.addBusinessItem(item);
        assertTrue(InformationMapExample.toXml(map).contains("Pending"));
    }
}
