/*
 * Tests DOMUtil's multi-value attributes. A list is joined into one attribute string, with
 * ",next;" between values and ",comma;" escaping a comma inside a value. The string must survive
 * writing to XML and parsing back. An empty list or a missing attribute must read as an empty
 * list.
 */
package com.ralnoro.iquery.metadata.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class DOMUtilTest {

    @Test
    void multiValueAttributeSurvivesXmlRoundTrip() throws Exception {
        // the values of DOMUtil.main: plain, with the delimiter ",next;" and with the escape ",comma;"
        List values = Arrays.asList(new String[] {"1", "2;", ",3", ",comma;4", ",next;5"});
        Element root = DOMUtil.getNewDocumentWithElementName("Root");
        DOMUtil.setMultiValueAttr(root, "vals", values);
        // For example, ",3" becomes ",comma;3" and ",next;5" becomes ",comma;next;5", so a
        // delimiter inside a value is not split on reading.
        assertEquals("1,next;2;,next;,comma;3,next;,comma;comma;4,next;,comma;next;5", DOMUtil.getAttr(root, "vals"));

        String xml = DOMUtil.toString(root);
        Element back = Utils.loadXmlFile(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        assertEquals(values, DOMUtil.getMultiValueAttr(back, "vals"));
        DOMUtil.main(new String[0]);
    }

    @Test
    void emptyListAndMissingAttributeGiveEmptyList() {
        Element root = DOMUtil.getNewDocumentWithElementName("Root");
        DOMUtil.setMultiValueAttr(root, "vals", new ArrayList());
        // An empty list writes an empty attribute rather than no attribute.
        assertEquals("", DOMUtil.getAttr(root, "vals"));
        assertTrue(DOMUtil.getMultiValueAttr(root, "vals").isEmpty());
        // An attribute that was never set also reads as an empty list.
        assertTrue(DOMUtil.getMultiValueAttr(root, "other").isEmpty());
    }
}
