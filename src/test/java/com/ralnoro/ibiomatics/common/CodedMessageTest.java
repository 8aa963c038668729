/*
 * Checks that a coded message fills the text of its code with its arguments and keeps its type,
 * and that code 99999 gives a text made of the number and the argument.
 */
package com.ralnoro.ibiomatics.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CodedMessageTest {

    @Test
    void textOfCodeIsFilledWithArguments() {
        CodedMessage m = new CodedMessage(20, 4, "a.sas", "/libs/work", "disk full");
        assertEquals("Could not copy a.sas to /libs/work: disk full", m.getDefaultMessage());
        assertEquals(4, m.getMessageType());
        assertEquals("Message 99999: x", new CodedMessage(99999, 0, "x").getDefaultMessage());
    }
}
