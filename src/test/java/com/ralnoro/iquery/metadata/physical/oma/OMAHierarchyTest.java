/*
 * Checks that the [Time] hierarchy of the repository's cube, read through the metadata service,
 * gives members with the unique names, parent links, child lists and level contents of the seeded
 * OLAP data. Before each test the set-up takes the first OLAP server returned for "Foundation",
 * then the first cube of that server's first schema. It keeps the first hierarchy of the dimension
 * whose unique name is "[Time]" in a field that both tests start from. If no dimension matches,
 * the field stays null and each test fails with a NullPointerException.
 */
package com.ralnoro.iquery.metadata.physical.oma;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.RepositoryTestSupport;
import com.ralnoro.iquery.metadata.business.QualifiedLevel;
import com.ralnoro.iquery.metadata.impl.olap.olapserver.OlapServerMember;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * OLAP members of the test repository's cube (repository-seed.xml), read from the OLAP server
 * stand-in at the schema's host and port (olap-seed.xml).
 */
class OMAHierarchyTest {

    /**
     * Set again before every test by readTimeHierarchy; stays null when the cube has no [Time]
     * dimension.
     */
    private Hierarchy time;

    @BeforeEach
    void readTimeHierarchy() throws Exception {
        IntelligentQueryMetadataServiceInterface service = RepositoryTestSupport.service();
        SessionContextInterface sci = RepositoryTestSupport.session();
        SASOlapServer server = (SASOlapServer) service.getSoftwareServers(sci, "Foundation",
                Collections.singletonList(SASOlapServer.class)).get(0);
        Cube cube = (Cube) ((OlapSchema) server.getOlapSchemas().get(0)).getCubes().get(0);
        // The loop does not stop at a match, so if several dimensions matched, the first hierarchy
        // of the last one would be kept.
        for (int i = 0; i < cube.getDimensions().size(); i++) {
            Dimension dimension = (Dimension) cube.getDimensions().get(i);
            if (dimension.getDimensionUniqueName().equals("[Time]"))
                time = (Hierarchy) dimension.getHierarchies().get(0);
        }
    }

    /**
     * Joins member names with single spaces and no leading or trailing space, e.g. members 2004
     * and 2005 give "2004 2005"; every element must be an OlapServerMember or the cast fails.
     */
    private static String names(List members) throws Exception {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < members.size(); i++)
            names.append(i == 0 ? "" : " ").append(((OlapServerMember) members.get(i)).getMemberName());
        return names.toString();
    }

    @Test
    void topMemberAndItsChildrenComeFromTheOLAPServer() throws Exception {
        // The test relies on getMember(2) returning the hierarchy's All member, whose children are
        // the two years in seed order.
        OlapServerMember all = (OlapServerMember) time.getMember(2);
        assertEquals("[Time].[All Time]", all.getMemberUniqueName());
        assertEquals("2004 2005", names(all.getChildrenMembers()));
        // Index 1 is the second child, 2005; its parent link must lead back to the All member, and
        // it has two quarters below it.
        OlapServerMember year = (OlapServerMember) all.getChildrenMembers().get(1);
        assertEquals("[Time].[All Time]", year.getParentUniqueName());
        assertEquals(2, year.getChildrenCardinality());
    }

    @Test
    void levelMembersMatchTheCubeSeed() throws Exception {
        // Level index 1 of this hierarchy is the quarter level, so its members are the quarters of
        // every year.
        QualifiedLevel quarter = (QualifiedLevel) time.getLevels().get(1);
        List members = quarter.getMembers();
        // Quarters of both years come in hierarchy order, 2004 first, so the plain names repeat;
        // only the unique name tells the fourth entry apart as 2005's Q2.
        assertEquals("Q1 Q2 Q1 Q2", names(members));
        assertEquals("[Time].[All Time].[2005].[Q2]", ((OlapServerMember) members.get(3)).getMemberUniqueName());
    }
}
