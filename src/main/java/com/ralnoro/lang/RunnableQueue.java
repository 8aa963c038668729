package com.ralnoro.lang;

import com.ralnoro.security.BaseSecuritySupport;

import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/**
 * RunnableQueue provides for a queue of tasks which are executed by one or more service threads.
 */

public class RunnableQueue implements Runnable {

    private ThreadGroup group = null;
    private Thread[] serviceThreads = null;
    /**
     * Number of service threads still running. It is boxed in an array so it can serve as its own
     * monitor for shutDown to wait on.
     */
    private int[] threadCensus = null;
    private List taskList = null;
    private boolean shutDown = false;
    private Runnable shutDownTask = null;
    /**
     * The service threads start with the first task queued or the shut down, not in the
     * constructor, so that setDaemon can still change them.
     */
    private boolean started = false;

    public static final int defaultCount = 1;

    public RunnableQueue() {
        this(null, null, defaultCount);
    }

    public RunnableQueue(final int count) {
        this(null, null, count);
    }

    public RunnableQueue(final String name) {
        this(null, name, defaultCount);
    }

    public RunnableQueue(final String name, final int count) {
        this(null, name, count);
    }

    public RunnableQueue(final ThreadGroup group) {
        this(group, null, defaultCount);
    }

    public RunnableQueue(final ThreadGroup group, final int count) {
        this(group, null, count);
    }

    public RunnableQueue(final ThreadGroup group, final String name) {
        this(group, name, defaultCount);
    }

    public RunnableQueue(final ThreadGroup group, final String name, final int count) {
        if (count < 1) {
            throw new IllegalArgumentException();
        }

        // With no group given, the caller's group is used. Its uncaughtException receives task
        // failures.
        this.group = (group != null) ? group : Thread.currentThread().getThreadGroup();

        taskList = new ArrayList();
        serviceThreads = new Thread[count];

        StringBuffer stringBuffer = new StringBuffer();

        BaseSecuritySupport securitySupport = BaseSecuritySupport.securitySupport;

        for (int index = 0; index < count; index++) {
            final Thread serviceThread = securitySupport.createThread(this);
            serviceThreads[index] = serviceThread;

            // name can be null
            final String threadName = (name != null ? stringBuffer.append(name).append(" ").append(index).toString() : null);
            stringBuffer.setLength(0);

            // Set the thread name and daemon state:

            securitySupport.doThreadPrivileged(new PrivilegedAction() {
                public Object run() {
                    if (threadName != null) {
                        serviceThread.setName(threadName);
                    }
                    serviceThread.setDaemon(true); // these start as daemon threads
                    return null; // nothing to return
                }
            });
        }

        threadCensus = new int[1];
        threadCensus[0] = count;

        shutDownTask = new Runnable() {
            public void run() {
                synchronized (taskList) {
                    // When the task is queued, it runs in order after earlier tasks. The other
                    // threads then stop, and tasks still queued are dropped.
                    RunnableQueue.this.shutDown = true;
                    // wake the other service threads so they see the shutdown
                    taskList.notifyAll();
                }
            }
        };
    }

    /**
     * This is a service thread.
     */

    public void run() {
        boolean done = false;
        Runnable runnable = null;

        do {
            synchronized (taskList) {
                try {
                    // While there are no tasks and not stopped...
                    while ((taskList.size() == 0) && !shutDown) {
                        taskList.wait(); // wait for notification about new tasks
                    }

                    // have task - get it now!
                    if (!shutDown) {
                        // Once shutDown is set, no further task is taken, even if the list is not
                        // empty. A null runnable here means "exit".
                        runnable = (Runnable) taskList.remove(0);
                    }
                } catch (final InterruptedException shouldNeverHappen) {
                }
            }

            if (runnable != null) {
                try {
                    runnable.run(); // execute it outside the synchronized block
                    runnable = null;
                } catch (final ThreadDeath death) {
                    // the thread is being stopped: end this service thread
                    done = true;
                    runnable = null;
                } catch (final Throwable runnableException) {
                    // Some application bug - handle with the group handler.
                    group.uncaughtException(Thread.currentThread(), runnableException);
                    runnable = null;
                }
            } else {
                // there are no tasks, just notification of shutdown!
                done = true;
            }
        } while (!done);

        // Indicate that this thread has shut down

        synchronized (threadCensus) {
            // Each thread decrements the count exactly once on exit. Waiters in shutDown wake when
            // it reaches zero.
            threadCensus[0]--;
            threadCensus.notifyAll();
        }
    }

    public boolean enqueueTask(Runnable task) {
        // The check and the add are separately locked, so a task can slip in just after shutdown
        // and never run.
        if (isShutDown()) {
            return false;
        }

        synchronized (taskList) {
            // A null task is accepted but is then treated as a shutdown signal by the thread that
            // takes it.
            taskList.add(task);
            taskList.notifyAll();
            startThreads();
        }

        return true;
    }

    public void shutDown() {
        shutDown(true, false);
    }

    public void shutDown(boolean waitForSignal) {
        shutDown(waitForSignal, false);
    }

    public void shutDown(boolean waitForSignal, boolean viaTask) {
        startThreads();
        if (viaTask) {
            enqueueTask(shutDownTask);
        } else {
            synchronized (taskList) {
                shutDown = true;
                taskList.notifyAll();
            }
        }

        // The wait ends only when every service thread has exited. Calling this from a service
        // thread itself never returns.
        if (waitForSignal) {
            try {
                synchronized (threadCensus) {
                    while (threadCensus[0] > 0) {
                        threadCensus.wait();
                    }
                }
            } catch (final InterruptedException shouldNeverHappen) {
            }
        }
    }

    /**
     * Sets the daemon state of the service threads. Once the first task is queued or the queue
     * is shut down the threads are started, and Thread.setDaemon throws
     * IllegalThreadStateException here.
     */
    public void setDaemon(final boolean daemon) {
        for (int index = 0; index < serviceThreads.length; index++) {
            final Thread serviceThread = serviceThreads[index];

            // Set the daemon state of the thread:

            PrivilegedAction o = new PrivilegedAction() {
                public Object run() {
                    serviceThread.setDaemon(daemon);
                    return null; // nothing to return
                }
            };

            BaseSecuritySupport.securitySupport.doThreadPrivileged(o);
        }
    }

    private void startThreads() {
        synchronized (taskList) {
            if (!started) {
                started = true;
                for (int index = 0; index < serviceThreads.length; index++) {
                    serviceThreads[index].start();
                }
            }
        }
    }

    private boolean isShutDown() {
        boolean result = false;

        synchronized (taskList) {
            result = shutDown || taskList.contains(shutDownTask);
        }

        return result;
    }
}
