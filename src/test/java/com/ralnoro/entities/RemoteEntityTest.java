/*
 * Checks that a RemoteEntity, like Entity, lets a validator veto a converted value. The caller
 * gets an AttributeSetException carrying the veto message, and the earlier value is kept.
 */
package com.ralnoro.entities;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyVetoException;
import org.junit.jupiter.api.Test;

class RemoteEntityTest {

    @Test
    void vetoedValueIsTakenBackAndTheCallerTold() throws Exception {
        RemoteEntity e = new RemoteEntity();
        AttributeDescriptor ad = new AttributeDescriptor("count");
        ad.setType(AttributeTypeFactory.INT_ATTRIBUTE_TYPE);
        e.getAttributeGroup().addAttributeDescriptor(ad, -1);
        // The validator refuses only the value 7, and it sees the value after the text has been
        // converted to Integer.
        e.addAttributeValidator("count", evt -> {
            if (Integer.valueOf(7).equals(evt.getNewValue())) {
                throw new PropertyVetoException("no sevens", evt);
            }
        });
        e.setAttribute("count", "5");
        AttributeSetException veto = assertThrows(AttributeSetException.class, () -> e.setAttribute("count", "7"));
        assertEquals("no sevens", veto.getMessage());
        // The attribute still holds 5, the last value that was accepted.
        assertEquals(Integer.valueOf(5), e.getAttribute("count"));
    }
}
