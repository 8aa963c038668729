/*
 * Tests that each locator kind survives encode and BaseResourceLocator.getResourceLocator with its
 * class, equality and resolved URL kept. A second test checks that the resource-name property
 * notifies listeners only on real changes, and that a null name comes back as null after encoding.
 */
package com.ralnoro.net;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class BaseResourceLocatorTest {

    @Test
    void encodedLocatorsDecodeToEqualLocators() throws Exception {
        // One locator of each kind: an address, a class-relative path written with backslashes,
        // and a relative file.
        ResourceLocatorInterface[] locators = {
                new BaseResourceLocator("http://127.0.0.1/help/index.html"),
                new ClassResourceLocator("com\\ralnoro\\stat\\Resources.properties", BaseResourceLocatorTest.class),
                new FileResourceLocator("build/report.txt") };
        for (int i = 0; i < locators.length; i++) {
            BaseResourceLocator locator = (BaseResourceLocator) locators[i];
            ResourceLocatorInterface decoded = BaseResourceLocator.getResourceLocator(locator.encode());
            assertSame(locator.getClass(), decoded.getClass());
            assertEquals(locator, decoded);
            // The encoded text serves as the failure message, so a failed lookup shows what was
            // decoded.
            assertNotNull(decoded.getResource(), locator.encode());
            assertEquals(locator.getResource().toExternalForm(), decoded.getResource().toExternalForm());
        }
    }

    @Test
    void unsetNameEncodesAsNullAndFiresOnlyOnChange() {
        BaseResourceLocator locator = new BaseResourceLocator();
        List events = new ArrayList();
        locator.addPropertyChangeListener(e -> events.add(e.getNewValue()));
        // Setting "" on a fresh locator fires nothing, so here an unset name and "" count as
        // equal.
        locator.setResourceName("");
        assertEquals(0, events.size());
        locator.setResourceName("file:/tmp/a.txt");
        // The same name set twice fires only once.
        locator.setResourceName("file:/tmp/a.txt");
        assertEquals(1, events.size());
        locator.setResourceName(null);
        // Clearing the name is the second event, and the null name survives the encode and decode.
        assertNull(((BaseResourceLocator) BaseResourceLocator.getResourceLocator(locator.encode())).getResourceName());
        assertEquals(2, events.size());
    }
}
