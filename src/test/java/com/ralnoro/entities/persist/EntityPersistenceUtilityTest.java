/*
 * Round-trips entities through the XML writer and reader of EntityPersistenceUtility: a
 * prompt-shaped entity with one richly set descriptor, an entity with typed values written in both
 * the full and the compact form, and malformed input. Each test writes the entity to a string,
 * reads it back and compares what returns.
 */
package com.ralnoro.entities.persist;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeTypeFactory;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityDate;
import com.ralnoro.entities.EntityInterface;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class EntityPersistenceUtilityTest {

    @Test
    void promptDescriptorComesBackAsEntityKeyPlusOne() throws Exception {
        // the shape PromptImpl writes: an empty key and one descriptor at index 0
        Entity entity = new Entity();
        entity.setEntityKey("");
        AttributeDescriptor ad = new AttributeDescriptor("region");
        ad.setType(AttributeTypeFactory.STRING_ATTRIBUTE_TYPE);
        ad.setLabel(Locale.US, "Sales region");
        // A null locale sets the fallback label. The Germany lookup below gets it because only
        // Locale.US has a label of its own.
        ad.setLabel(null, "Region");
        ad.setRequired(true);
        ad.setDefault("East");
        ad.setSupplementalProperty("promptKind", "list");
        // Only this one descriptor is written, yet two are read back below.
        entity.getAttributeGroup().addAttributeDescriptor(ad, 0);

        EntityInterface back =
            EntityPersistenceUtility.createEntityFromXML(EntityPersistenceUtility.writeXMLToString(entity));
        AttributeDescriptorInterface[] ads = back.getAttributeDescriptors();
        // The reader returns one descriptor more than was written, so region is looked up by name,
        // not by index.
        assertEquals(2, ads.length);
        assertEquals("", back.getEntityKey());
        AttributeDescriptorInterface region = back.getAttributeDescriptor("region");
        // STRING_ATTRIBUTE_TYPE reads back with the SQL type VARCHAR.
        assertEquals(java.sql.Types.VARCHAR, region.getType().getSQLType());
        assertEquals("Sales region", region.getLabel(Locale.US));
        assertEquals("Region", region.getLabel(Locale.GERMANY));
        assertTrue(region.isRequired());
        // Visible was never set, yet it reads back as true.
        assertTrue(region.isVisible());
        assertEquals("East", region.getDefault());
        assertEquals("list", region.getSupplementalProperty("promptKind"));
    }

    @Test
    void typedValuesRoundTripInBothForms() throws Exception {
        Entity entity = new Entity();
        entity.setEntityKey("query-1");
        AttributeDescriptor count = new AttributeDescriptor("count");
        count.setType(AttributeTypeFactory.INT_ATTRIBUTE_TYPE);
        // This editor entry is what the compact form leaves out.
        count.setEditor("client", "SpinnerEditor");
        entity.getAttributeGroup().addAttributeDescriptor(count, -1);
        AttributeDescriptor when = new AttributeDescriptor("when");
        when.setType(AttributeTypeFactory.DATE_ATTRIBUTE_TYPE);
        entity.getAttributeGroup().addAttributeDescriptor(when, -1);
        // count is set as the text 12 but is typed INT, so it reads back as Integer 12.
        entity.setAttribute("count", "12");
        // 1000L × 86400 × 365 = 31,536,000,000 ms, one 365-day span. The L keeps the product in
        // long arithmetic, where int would overflow.
        entity.setAttribute("when", new EntityDate(1000L * 86400 * 365));
        // tags and ratio get no descriptor here. Together with count and when they make four named
        // attributes, and five descriptors come back below.
        entity.setAttribute("tags", new String[] {"a", "b"});
        entity.setAttribute("ratio", Double.valueOf(0.5));
        // The flag is cleared only after the values are set, so reading back false in both forms
        // shows the flag itself is written.
        count.setModifiable(false);

        String full = EntityPersistenceUtility.writeXMLToString(entity);
        // These arguments select the compact form, which drops the editor and any expert
        // attribute.
        String compact = EntityPersistenceUtility.writeXMLToString(entity, false, true);
        assertTrue(full.contains("SpinnerEditor"));
        assertFalse(compact.contains("SpinnerEditor"));
        assertFalse(compact.contains("expert="));
        // Both forms must give back the same key, values, flags and descriptor count.
        for (String xml : new String[] {full, compact}) {
            EntityInterface back = EntityPersistenceUtility.createEntityFromXML(xml);
            assertEquals("query-1", back.getEntityKey());
            assertEquals(Integer.valueOf(12), back.getAttribute("count"));
            assertFalse(back.getAttributeDescriptor("count").isModifiable());
            assertEquals(new EntityDate(1000L * 86400 * 365), back.getAttribute("when"));
            assertArrayEquals(new String[] {"a", "b"}, (String[]) back.getAttribute("tags"));
            assertEquals(Double.valueOf(0.5), back.getAttribute("ratio"));
            assertEquals(5, back.getAttributeDescriptors().length);
        }
    }

    @Test
    void malformedXmlGivesAnUncheckedError() {
        // The truncated attribute must surface as the unchecked IllegalArgumentException, not as a
        // checked parser exception.
        assertThrows(IllegalArgumentException.class,
            () -> EntityPersistenceUtility.createEntityFromXML("<Entity><Value name="));
    }
}
