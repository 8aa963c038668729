/*
 * Tests stored processes of the seeded test repository inside maps and queries. A map built by
 * RepositoryTestSupport over the workspace server lists the stored processes available to it. A
 * RunStoredProcess rule that wraps one of them, once added to the map, gives a query over that map
 * prompts taken from the stored process's parameters. A map over the in-memory server lists none.
 */
package com.ralnoro.iquery.metadata.business.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeGroupInterface;
import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.RepositoryTestSupport;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.RunStoredProcess;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.physical.JFSResourceFactory;
import com.ralnoro.iquery.metadata.physical.StoredProcess;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Stored processes of the test repository (repository-seed.xml) in maps and queries. */
class StoredProcessesTest {

    private SessionContextInterface sci;
    private IntelligentQueryMetadataServiceInterface service;

    @BeforeEach
    void connect() throws Exception {
        service = RepositoryTestSupport.service();
        sci = RepositoryTestSupport.session();
        // The root folder returned here is not kept; the call only has to have been made for
        // "Foundation" before each test.
        service.getBIPTreeRootFolder(sci, "Foundation");
    }

    @Test
    void storedProcessParametersBecomeQueryPrompts() throws Exception {
        InformationMap map = RepositoryTestSupport.ordersMap(service, sci);
        // The seed offers exactly one stored process to this map, named "Regional Report".
        List available = map.getAvailableStoredProcesses();
        assertEquals(1, available.size());
        StoredProcessInterface report = (StoredProcessInterface) available.get(0);
        assertEquals("Regional Report", report.getName());

        RunStoredProcess rule = map.newRunStoredProcess();
        // JFSResourceFactory wraps the repository's stored process as a map resource of type
        // StoredProcess.
        rule.setStoredProcess((StoredProcess) JFSResourceFactory.newJFSResource(report));
        map.addBusinessRule(rule);
        DataSelection query = DataSelectionFactory.newDataSelection(map);
        // The query refers to the map's first data item, Region, and adds the reference as a
        // business item before placing it in the COLUMN role.
        DataItemReference region = query.newDataItemReference((DataItem) map.getObjects(0, DataItem.class).get(0));
        query.addBusinessItem(region);
        query.addResultItem(region, Role.COLUMN);

        // The prompts live in the attribute group of the query's entity, which needs the cast to
        // DataSelectionImpl.
        AttributeGroupInterface prompts = ((DataSelectionImpl) query).getEntity().getAttributeGroup();
        AttributeDescriptorInterface regionPrompt = prompts.getAttributeDescriptor("region", false);
        // The "region" prompt takes its default "East" from the stored process parameter, and
        // "year" must also be present.
        assertEquals("East", regionPrompt.getDefault());
        assertTrue(prompts.containsAttributeDescriptorNamed("year", false));
    }

    @Test
    void inMemoryServerHasNoStoredProcesses() throws Exception {
        // This map uses the in-memory server of InformationMapExample, whose list must be empty.
        InformationMap map = InformationMapExample.newOrdersMap(service, sci, "/data/sales", "BASE");
        assertTrue(map.getAvailableStoredProcesses().isEmpty());
    }
}
