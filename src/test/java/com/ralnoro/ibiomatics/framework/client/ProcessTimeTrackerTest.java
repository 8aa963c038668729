/*
 * Checks that making the progress tracker visible and adding a status message return within a
 * ten-second limit. assertTimeoutPreemptively runs them on another thread and aborts them when the
 * time runs out. The tracker then stays showing until it is hidden.
 */
package com.ralnoro.ibiomatics.framework.client;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ProcessTimeTrackerTest {

    @Test
    void showingDoesNotBlockTheCaller() {
        final ProcessTimeTracker tracker = new ProcessTimeTracker(null, "Exporting", 2, false);
        assertTimeoutPreemptively(Duration.ofSeconds(10), new org.junit.jupiter.api.function.Executable() {
            public void execute() {
                tracker.setVisible();
                tracker.addStatusMsg(new String[] { "Processing item: a.csv", "1 of 2" }, 1);
            }
        });
        assertTrue(tracker.isShowing());
        tracker.setInVisible();
        assertFalse(tracker.isShowing());
    }
}
