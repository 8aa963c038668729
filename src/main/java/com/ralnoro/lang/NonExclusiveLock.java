package com.ralnoro.lang;

import com.ralnoro.security.BaseSecuritySupport;

import java.security.PrivilegedAction;

/**
 * Controls access to a resource through shared (non-exclusive) or exclusive execution. There are two priorities: with
 * PRIORITY_EXCLUSIVE, a waiting writer keeps new readers out until it has run. With PRIORITY_NON_EXCLUSIVE, readers only block while
 * a writer is executing, and a writer waits until no readers are waiting or executing.
 */
public abstract class NonExclusiveLock {
    public final static int PRIORITY_EXCLUSIVE = 0; // Waiting writers block new readers
    public final static int PRIORITY_NON_EXCLUSIVE = 1; // Writer blocked by ALL readers

    public static NonExclusiveLock getInstance() {
        return getInstance(PRIORITY_EXCLUSIVE);
    }

    public static NonExclusiveLock getInstance(final int priority) {
        switch (priority) {
        case PRIORITY_EXCLUSIVE:
            return new PriorityExclusive();
        case PRIORITY_NON_EXCLUSIVE:
            return new PriorityNonExclusive();
        default:
            throw new IllegalArgumentException(Integer.toString(priority));
        }
    }

    public abstract int getPriority();

    public abstract void executeExclusive(final Runnable run);

    public abstract void executeNonExclusive(final Runnable run);

    /**
     * The interrupt flag is set again before the task runs. The task therefore sees any
     * interruption that happened while waiting, and the lock itself never throws
     * InterruptedException.
     */
    protected static void execute(final Runnable run, final boolean interrupted) {
        // Restore the interrupt status swallowed while waiting, then run the task.

        if (interrupted) {
            PrivilegedAction o = new PrivilegedAction() {
                public Object run() {
                    Thread.currentThread().interrupt();
                    return null;
                }
            };

            BaseSecuritySupport.securitySupport.doThreadPrivileged(o);
        }

        run.run();
    }

    /**
     * Readers never block readers; writers wait for all readers.
     */
    private static class PriorityNonExclusive extends NonExclusiveLock {
        public int getPriority() {
            return PRIORITY_NON_EXCLUSIVE;
        }

        public void executeExclusive(final Runnable run) {
            boolean interrupted = false;

            synchronized (lock) {
                writersWaiting++;

                // Waiting readers also count here, so a steady stream of readers can hold a writer
                // off indefinitely.
                while ((writersExecuting > 0) || (readersExecuting > 0) || (readersWaiting > 0)) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException interruption) {
                        // Remember this and propagate it later.
                        interrupted = true;
                    }
                }

                // Stop waiting ... start executing:

                writersWaiting--;
                writersExecuting++;
            }

            try {
                execute(run, interrupted);
            } finally {
                synchronized (lock) {
                    writersExecuting--;
                    // notifyAll is used because readers and writers wait on the same monitor with
                    // different conditions.
                    lock.notifyAll();
                }
            }
        }

        public void executeNonExclusive(final Runnable run) {
            boolean interrupted = false;

            synchronized (lock) {
                readersWaiting++;

                while (writersExecuting > 0) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException interruption) {
                        // Remember this and propagate it later.
                        interrupted = true;
                    }
                }

                // Stop waiting ... start executing:

                readersWaiting--;
                readersExecuting++;
            }

            try {
                execute(run, interrupted);
            } finally {
                synchronized (lock) {
                    readersExecuting--;
                    lock.notifyAll();
                }
            }
        }
    }

    /**
     * Waiting writers block new readers, and executing readers block writers.
     */

    private static class PriorityExclusive extends NonExclusiveLock {
        public int getPriority() {
            return PRIORITY_EXCLUSIVE;
        }

        public void executeExclusive(final Runnable run) {
            boolean interrupted = false;

            synchronized (lock) {
                writersWaiting++;

                // Writers do not wait on waiting readers, and readers give way to any waiting
                // writer.
                while ((writersExecuting > 0) || (readersExecuting > 0)) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException interruption) {
                        // Remember this and propagate it later.
                        interrupted = true;
                    }
                }

                // Stop waiting ... start executing:

                writersWaiting--;
                writersExecuting++;
            }

            try {
                execute(run, interrupted);
            } finally {
                synchronized (lock) {
                    writersExecuting--;
                    lock.notifyAll();
                }
            }
        }

        public void executeNonExclusive(final Runnable run) {
            boolean interrupted = false;

            synchronized (lock) {
                readersWaiting++;

                // Readers already executing finish first. Only new readers are held back by a
                // waiting writer.
                while ((writersWaiting > 0) || (writersExecuting > 0)) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException interruption) {
                        // Remember this and propagate it later.
                        interrupted = true;
                    }
                }

                // Stop waiting ... start executing:

                readersWaiting--;
                readersExecuting++;
            }

            try {
                execute(run, interrupted);
            } finally {
                synchronized (lock) {
                    readersExecuting--;
                    lock.notifyAll();
                }
            }
        }
    }

    protected int readersWaiting = 0;
    protected int readersExecuting = 0;
    protected int writersWaiting = 0;
    protected int writersExecuting = 0;
    /**
     * A zero-length array is used only as the monitor shared by all counters. Every counter change
     * happens inside synchronized(lock).
     */
    protected int[] lock = new int[0];
}
