package com.ralnoro.iquery.metadata;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.impl.Utils;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InformationMapExampleTest {

    @Test
    void mainSavesTheMapAndTheQueryToXmlFiles(@TempDir Path dir) throws Exception {
        File map = dir.resolve("map.xml").toFile(), query = dir.resolve("query.xml").toFile();
        InformationMapExample.main(new String[] {map.getPath(), query.getPath()});
        assertEquals("InMemoryInformationMap", Utils.loadXmlFile(map).getDocumentElement().getTagName());
        assertEquals("DataSelection", Utils.loadXmlFile(query).getDocumentElement().getTagName());
    }
}
