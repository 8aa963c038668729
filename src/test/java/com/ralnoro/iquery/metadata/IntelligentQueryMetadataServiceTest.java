/*
 * Checks the metadata service against the seeded test repository. The tests browse BIP Tree
 * folders, look up objects by path URL and list software servers of given types. They check which
 * repositories are writable, and run the full save, read and delete cycle of an information map.
 * Each test gets a fresh service and session in connect. The helpers labels and count let a test
 * compare the data items of two maps and count repository objects of one metadata type before and
 * after a change.
 */
package com.ralnoro.iquery.metadata;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.iquery.metadata.physical.SASWorkspaceServer;
import com.ralnoro.iquery.metadata.physical.oma.OMATable;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Browses the test repository and keeps an information map in it (repository-seed.xml). */
class IntelligentQueryMetadataServiceTest {

    /**
     * The parenthesised suffix names the object's type, as in the asserted "(BriefInformationMap)"
     * paths; this one addresses the "Shared Data" folder under the BIP Tree.
     */
    private static final PathUrl SHARED = new PathUrl("Foundation:/BIP Tree/Shared Data(Tree)");

    private SessionContextInterface sci;
    private IntelligentQueryMetadataServiceInterface service;

    @BeforeEach
    void connect() throws Exception {
        // service() builds and discards a session of its own, so the session used by the tests is
        // the separate one made on the next line.
        service = RepositoryTestSupport.service();
        sci = RepositoryTestSupport.session();
    }

    @Test
    void browsesFoldersAndServers() throws Exception {
        FolderInterface root = service.getBIPTreeRootFolder(sci, "Foundation");
        assertEquals("Foundation:/BIP Tree(Tree)", root.getPathUrl().toString());
        FolderInterface shared = (FolderInterface) service.getMetadataInterface(sci, SHARED);
        assertEquals("Shared Data", shared.getName());
        // A path to an object that does not exist gives null rather than an exception.
        assertNull(service.getMetadataInterface(sci, new PathUrl("Foundation:/BIP Tree/Nothing(BriefInformationMap)")));
        // The class list selects servers of either type; the seed must hold exactly two that
        // match.
        assertEquals(2, service.getSoftwareServers(sci, "Foundation",
                Arrays.asList(new Class[] {SASWorkspaceServer.class, SASOlapServer.class})).size());
    }

    @Test
    void onlyAWritableRepositoryIsWritable() throws Exception {
        assertTrue(service.isRepositoryWritable(sci, "Foundation"));
        assertFalse(service.isRepositoryWritable(sci, "Archive"));
    }

    /**
     * Keeps the labels in map order, so comparing two results checks both the labels and their
     * order.
     */
    private static List labels(InformationMap map) throws Exception {
        List items = map.getObjects(0, DataItem.class);
        List labels = new ArrayList();
        for (int i = 0; i < items.size(); i++)
            labels.add(((DataItem) items.get(i)).getLabel());
        return labels;
    }

    /**
     * The Filter has only its type set, so the search counts every object of that type in
     * "Foundation".
     */
    private int count(String type) throws Exception {
        Filter filter = new Filter();
        filter.setType(type);
        return ((OMIRepositoryInterface) sci.getUserContext().getRepository("Foundation")).search(filter).size();
    }

    @Test
    void savesReadsAndDeletesAMap() throws Exception {
        InformationMap map = RepositoryTestSupport.ordersMap(service, sci);
        FolderInterface shared = (FolderInterface) service.getMetadataInterface(sci, SHARED);
        // The map is saved under its label "Orders", so its path is the folder path followed by
        // "Orders(BriefInformationMap)".
        BriefInformationMap brief = map.save(shared, "first version");
        PathUrl path = brief.getPathUrl();
        assertEquals("Foundation:/BIP Tree/Shared Data/Orders(BriefInformationMap)", path.toString());

        InformationMap read = service.getInformationMap(sci, path);
        assertEquals("Orders", read.getLabel());
        assertEquals(Arrays.asList(new String[] {"sales", "orders"}), read.getKeywords());
        assertEquals(labels(map), labels(read));
        // Both maps must resolve their table to the identical OMATable object, not merely an equal
        // one.
        assertSame(map.getResources(OMATable.class).get(0), read.getResources(OMATable.class).get(0));
        // Saving wrote exactly one TextStore and at least one Variable into the repository.
        assertEquals(1, count("TextStore"));
        assertTrue(count("Variable") > 0);

        ((BriefInformationMap) service.getMetadataInterface(sci, path)).delete();
        assertNull(service.getMetadataInterface(sci, path));
        // Deleting the map must remove every Transformation, TextStore and Variable that saving
        // created.
        assertEquals(0, count("Transformation") + count("TextStore") + count("Variable"));
        // The two PhysicalTable objects of the seed remain, so the delete leaves the tables the
        // map was built over in place.
        assertEquals(2, count("PhysicalTable"));
    }

    @Test
    void aReadOnlyRepositoryRefusesAMap() throws Exception {
        InformationMap map = RepositoryTestSupport.ordersMap(service, sci);
        FolderInterface archive = service.getBIPTreeRootFolder(sci, "Archive");
        // "Archive" is the read-only repository, so the save must fail with MetadataException.
        assertThrows(MetadataException.class, () -> map.save(archive, "first version"));
        // The failed save must leave no map named "Orders" behind in the archive root.
        assertNull(archive.getItemByType("Orders", "BriefInformationMap"));
    }
}
