/*
 * Tests the reading of server property descriptions in two ways. From the default list, the first
 * entry that accepts an in-memory server must supply the aggregate function names, a SUM syntax
 * template and the opening identifier quote. From a class path resource, a function template with
 * a repeating parameter is expanded, and a second read must not list any function twice.
 */
package com.ralnoro.iquery.metadata.serverprop;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.physical.inmemory.InMemoryConnection;
import com.ralnoro.iquery.metadata.physical.inmemory.InMemorySoftwareServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServerPropertiesTest {

    @Test
    void workspaceEntryGivesAggregateFunctionsAndAttributes() throws Exception {
        InMemorySoftwareServer server = new InMemorySoftwareServer(new InMemoryConnection("alice", "secret"));
        ServerProperties workspace = null;
        // The loop stops at the first entry whose isPropertiesFor accepts the server; if none
        // does, workspace stays null and the next assertion fails with a NullPointerException.
        for (Iterator it = ServerProperties.readServerProperties().iterator(); it.hasNext() && workspace == null;) {
            ServerProperties sp = (ServerProperties) it.next();
            if (sp.isPropertiesFor(server))
                workspace = sp;
        }
        assertEquals("workspace", workspace.getID());
        List names = new ArrayList();
        for (Iterator it = workspace.getFunctions(Category.CAT_AGGREGATE).iterator(); it.hasNext();)
            names.add(((Function) it.next()).getNameID());
        // containsAll lets the entry hold further aggregate functions besides these six; if one is
        // missing, the collected names are shown in the failure message.
        assertTrue(names.containsAll(List.of("Sum", "Avg", "Count", "CountDistinct", "Min", "Max")), names.toString());
        // The template for one argument refers to it by the placeholder {0}.
        assertEquals("SUM({0})", workspace.getFunctionByNameID(FunctionNameID.SUM).getSyntaxTemplateFor(1));
        assertEquals("\"", workspace.getServerAttributeValue(ServerAttribute.IDENTIFIER_QUOTE_START));
    }

    @Test
    void repeatingParameterTakesTheArgumentsAfterTheFixedOnes() throws Exception {
        ServerProperties sp = (ServerProperties) ServerProperties.readServerProperties(getClass().getResourceAsStream("IQServerProperties.xml")).get(0);
        // With three arguments the fixed first parameter stays {0}, and the repeating one expands
        // to {1},{2}, joined by commas inside the parentheses.
        assertEquals("{0} IN ({1},{2})", sp.getFunctionByNameID(FunctionNameID.IN).getSyntaxTemplateFor(3));
    }

    @Test
    void readingAgainDoesNotRepeatFunctions() throws Exception {
        // The result of this first read is dropped; it only matters for any state it leaves
        // behind, which must not duplicate functions in the second read.
        ServerProperties.readServerProperties(getClass().getResourceAsStream("IQServerProperties.xml"));
        ServerProperties sp = (ServerProperties) ServerProperties.readServerProperties(getClass().getResourceAsStream("IQServerProperties.xml")).get(0);
        List functions = sp.getFunctions(Category.CAT_ALL);
        // The set is smaller than the list exactly when some function appears twice, as judged by
        // the functions' equals and hashCode.
        assertEquals(functions.size(), new HashSet(functions).size());
    }
}
