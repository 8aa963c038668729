/*
 * Checks that Logger.warn reaches java.util.logging once platform services are deployed from the
 * shared descriptor. A handler on the logger named after this class must collect exactly one
 * record, with level WARNING and the unchanged message text.
 */
package com.ralnoro.iquery.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class LoggerTest {

    @Test
    void messagesGoThroughTheLoggingService() throws Exception {
        // Deployment comes first, so that Logger has the platform logging service to pass the
        // message to.
        PFSUtilities.deployPlatformServices(PFSUtilitiesTest.DESCRIPTOR, "Query and Reporting", "BIP Core Services");
        final List records = new ArrayList();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { records.add(r); }
            public void flush() {}
            public void close() {}
        };
        java.util.logging.Logger jul = java.util.logging.Logger.getLogger(LoggerTest.class.getName());
        jul.addHandler(handler);
        try {
            // The record is only caught if it lands on the logger named after this class, where
            // the handler is attached; this is passed as the caller.
            Logger.warn("disk almost full", this);
        } finally {
            // The handler is removed in finally, so it stops collecting records even if warn
            // throws.
            jul.removeHandler(handler);
        }
        assertEquals(1, records.size());
        assertEquals("disk almost full", ((LogRecord) records.get(0)).getMessage());
        assertEquals(Level.WARNING, ((LogRecord) records.get(0)).getLevel());
    }
}
