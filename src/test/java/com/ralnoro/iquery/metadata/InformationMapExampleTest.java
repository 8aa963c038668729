/*
 * Runs InformationMapExample.main with two file paths in a temporary folder, then parses both XML
 * files that it writes. The map file is checked by its root label and by the labels of its
 * DataItem and Filter elements. The query file is read back into a DataSelection, and its label,
 * its result items in order and its single filter are checked.
 */
package com.ralnoro.iquery.metadata;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class InformationMapExampleTest {

    /** Labels of the elements of the given tag below the root. */
    private static List labels(Element root, String tag) {
        // getElementsByTagName searches every depth below the root, in document order, so items
        // saved inside map folders are found too.
        NodeList nodes = root.getElementsByTagName(tag);
        List labels = new ArrayList();
        for (int i = 0; i < nodes.getLength(); i++)
            labels.add(((Element) nodes.item(i)).getAttribute("label"));
        return labels;
    }

    @Test
    void mainSavesTheMapAndTheQueryWithTheirItemsAndFilter(@TempDir Path dir) throws Exception {
        File map = dir.resolve("map.xml").toFile(), query = dir.resolve("query.xml").toFile();
        // Given two arguments, main writes the map and the query to these files instead of
        // printing them.
        InformationMapExample.main(new String[] {map.getPath(), query.getPath()});
        Element mapRoot = Utils.loadXmlFile(map).getDocumentElement();
        assertEquals("Orders", mapRoot.getAttribute("label"));
        // Exactly the three data items and the one filter are expected, in the order the example
        // adds them.
        assertEquals(List.of("Region", "Amount", "Double Amount"), labels(mapRoot, "DataItem"));
        assertEquals(List.of("Large Orders"), labels(mapRoot, "Filter"));

        // readDataSelection gets the same metadata service and session that main used, because
        // InformationMapExample caches both in static fields.
        DataSelection saved = DataSelectionFactory.readDataSelection(Utils.loadXmlFile(query).getDocumentElement(),
                new HashMap(), InformationMapExample.newService(), InformationMapExample.login());
        assertEquals("Large orders by region", saved.getLabel());
        // Result items come back in the order the query added them: Region, then Amount.
        assertEquals("Region", ((NamedObjectInterface) saved.getResultItems().get(0)).getLabel());
        assertEquals("Amount", ((NamedObjectInterface) saved.getResultItems().get(1)).getLabel());
        assertEquals(1, saved.getFilters().size());
        assertEquals("Large Orders", ((FilterItem) saved.getFilters().get(0)).getLabel());
    }
}
