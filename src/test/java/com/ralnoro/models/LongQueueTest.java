/*
 * Checks LongQueue as a first-in first-out queue that grows past its starting capacity when built
 * with true, and as a stack through push and pop. It also checks the IllegalStateException thrown
 * when the queue is full or empty, and the message text of each.
 */
package com.ralnoro.models;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LongQueueTest {

    @Test
    void firstInFirstOutAcrossGrowth() {
        // Capacity 2 with the flag set, so queuing five values must enlarge the queue while
        // keeping insertion order.
        LongQueue q = new LongQueue(2, true);
        for (long v = 1; v <= 5; v++) {
            q.queue(v);
        }
        for (long v = 1; v <= 5; v++) {
            assertEquals(v, q.dequeue());
        }
        assertTrue(q.isEmpty());
    }

    @Test
    void popTakesTheNewest() {
        LongQueue q = new LongQueue(3);
        q.push(1);
        q.push(2);
        q.push(3);
        // pop takes the newest value, 3, while peek shows the oldest, 1.
        assertEquals(3, q.pop());
        assertEquals(1, q.peek());
        assertEquals(2, q.pop());
    }

    @Test
    void fullQueueRejectsMore() {
        // Built without the flag, the queue is full after two values, so a third queue call
        // throws.
        LongQueue q = new LongQueue(2);
        q.queue(1);
        q.queue(2);
        assertTrue(q.isFull());
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> q.queue(3));
        assertEquals("The queue is full.", e.getMessage());
    }

    @Test
    void emptyQueueHasNothingToTake() {
        LongQueue q = new LongQueue(2);
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> q.dequeue());
        assertEquals("The queue is empty.", e.getMessage());
        // pop on an empty queue fails as well; only the exception type is checked here.
        assertThrows(IllegalStateException.class, () -> q.pop());
    }
}
