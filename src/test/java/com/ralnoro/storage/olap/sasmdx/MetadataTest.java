package com.ralnoro.storage.olap.sasmdx;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.OLAPException;

import org.junit.jupiter.api.Test;

/**
 * Member browsing on the OLAP server stand-in over the test cube seed (olap-seed.xml).
 */
class MetadataTest {

    private static String[] names(MemberInterface[] members) throws OLAPException {
        String[] names = new String[members.length];
        for (int i = 0; i < members.length; i++)
            names[i] = members[i].getUniqueName();
        return names;
    }

    private static Filter member(String uniqueName, int treeOperator) {
        Filter filter = new Filter();
        filter.setCubeName("SalesCube");
        filter.setUniqueMemberName(uniqueName);
        filter.setTreeOperator(treeOperator);
        return filter;
    }

    @Test
    void childrenOfAMember() throws Exception {
        Metadata metadata = new Metadata("localhost", 5451, "olapuser", "olappw");
        MemberInterface[] children = metadata.getMembers(member("[Product].[All Product].[Bikes]",
                Filter.CHILDREN_TREE_OPERATOR), 0, -1);
        assertArrayEquals(new String[] {"[Product].[All Product].[Bikes].[Road]",
                "[Product].[All Product].[Bikes].[Mountain]"}, names(children));
        assertEquals("Mountain bikes", children[1].getLabel());
        assertEquals("[Product].[Item]", children[1].getLevel().getUniqueName());
        assertEquals("Bikes", children[1].getParentMember().getName());
    }

    @Test
    void startAndCountWindow() throws Exception {
        Metadata metadata = new Metadata("localhost", 5451, "u", "p");
        Filter level = new Filter();
        level.setUniqueLevelName("[Time].[Quarter]");
        assertEquals(4, metadata.getMembers(level, 0, -1).length);
        assertArrayEquals(new String[] {"[Time].[All Time].[2004].[Q2]", "[Time].[All Time].[2005].[Q1]"},
                names(metadata.getMembers(level, 1, 2)));
        assertEquals(0, metadata.getMembers(level, 9, 2).length);
    }

    @Test
    void ancestorsSiblingsAndSelf() throws Exception {
        Metadata metadata = new Metadata("localhost", 5451, "u", "p");
        String q1 = "[Time].[All Time].[2005].[Q1]";
        assertArrayEquals(new String[] {"[Time].[All Time]", "[Time].[All Time].[2005]", q1},
                names(metadata.getMembers(member(q1, Filter.ANCESTORS_TREE_OPERATOR | Filter.SELF_TREE_OPERATOR), 0, -1)));
        assertArrayEquals(new String[] {"[Time].[All Time].[2005].[Q2]"},
                names(metadata.getMembers(member(q1, Filter.SIBLINGS_TREE_OPERATOR), 0, -1)));
    }

    @Test
    void hierarchyStructureAndDefaults() throws Exception {
        Metadata metadata = new Metadata("localhost", 5451, "u", "p");
        Filter filter = new Filter();
        filter.setUniqueHierarchyName("[Measures]");
        HierarchyInterface measures = metadata.getHierarchies(filter)[0];
        assertEquals("[Measures].[Sales]", measures.getDefaultMember().getUniqueName());
        assertEquals(2, measures.getDimension().getType());
        filter.setUniqueHierarchyName("[time]");
        HierarchyInterface time = metadata.getHierarchies(filter)[0];
        assertEquals(0, time.getStructure());
        assertEquals("[Time].[All Time]", time.getTopMember().getUniqueName());
        assertEquals(1, time.getLevels()[0].getType());
    }

    @Test
    void unknownServerFails() {
        OLAPException e = assertThrows(OLAPException.class, () -> new Metadata("localhost", 1, "u", "p"));
        assertTrue(e.getMessage().contains("localhost:1"), e.getMessage());
    }
}
