package com.ralnoro.io.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Deletes files and directories (recursively) on a schedule. A deletion that does not succeed is scheduled again with a short
 * retention, so deletions may be retried endlessly.
 * <p>
 * A default implementation is created on first use. Another implementation can be installed with
 * {@link #registerImplementation(FileCleanupInterface)}; the previously installed implementation is then asked to delete all of its
 * files at once.
 * <p>
 * All operations on this interface constitute suggestions and are never guaranteed to be successfully completed.
 */

public class FileCleanup {

    /**
     * Null until first use. Replaced by registerImplementation, and only read or written under the
     * class lock.
     */
    private static FileCleanupInterface _instance = null;

    /**
     * Ensure that an instance of the implementation is installed.
     */

    public static synchronized FileCleanupInterface getInstance() {
        if (_instance == null) {
            _instance = new FileCleanupImpl();
        }
        return _instance;
    }

    public static synchronized void registerImplementation(final FileCleanupInterface impl) {
        if (impl == null) {
            throw new NullPointerException();
        }

        // The new implementation is installed before the old one is flushed, so callers never see
        // a gap. The flush runs while the class lock is still held.
        final FileCleanupInterface _previousInstance = _instance;
        _instance = impl;

        if (_previousInstance != null) {
            // Files still scheduled in the old implementation are never carried over to the new
            // one; they are deleted now or left behind.
            _previousInstance.deleteAllFilesNow();
        }
    }

    /*
     * The default implementation. A sorted map keys lists of files by their termination date, so the cleanup thread can collect
     * everything that has expired by walking the keys in order. A second map records the termination date of each registered file.
     */

    private static class FileCleanupImpl implements FileCleanupInterface {
        private long _cleanupRetentionShort;

        private long _cleanupRetentionMedium;

        private long _cleanupRetentionLong;

        private long _cleanupThreadWakeupInterval;

        private File _tmpFileDirectory;

        private SortedMap _cleanupMap;

        private Map _filesToCleanup;

        private StoppableThread _cleanupThread;

        private FileCleanupImpl() {
            final long ONE_MINUTE_IN_MS = 1000L * 60L;
            final long ONE_HOUR_IN_MINUTES = 60L;

            // Retention times may be overridden by system properties.
            // Each value has a low bound of 1 minute.

            _cleanupRetentionShort = (ONE_MINUTE_IN_MS * Math.max(1, getPropertyAsLong("sas.filecleanup.short.retention.minutes", 15L)));
            // Each property value is in minutes and floored at 1. For example, a medium setting of
            // 0 still gives 1 * 60000 = 60000 ms. Defaults are 15, 120 and 720 minutes.
            _cleanupRetentionMedium = (ONE_MINUTE_IN_MS * Math.max(1, getPropertyAsLong("sas.filecleanup.medium.retention.minutes",
                    2 * ONE_HOUR_IN_MINUTES)));
            _cleanupRetentionLong = (ONE_MINUTE_IN_MS * Math.max(1, getPropertyAsLong("sas.filecleanup.long.retention.minutes",
                    12 * ONE_HOUR_IN_MINUTES)));

            // See how frequently we want to wake up the deletion process.
            // Minimum value of "1" minute.
            // By default, set to 5 minutes

            _cleanupThreadWakeupInterval = (ONE_MINUTE_IN_MS * Math.max(1, getPropertyAsLong("sas.filecleanup.thread.sleep.minutes", 5L)));

            final String tmpDirectory = getProperty("sas.filecleanup.temp.directory", null);
            if (tmpDirectory == null) {
                // Default location is "sas.core.tmpfiles" under java.io.tmpdir. A property that is
                // blank or only whitespace also falls back to this.
                _tmpFileDirectory = new File(new File(System.getProperty("java.io.tmpdir")), "sas.core.tmpfiles");
            } else {
                _tmpFileDirectory = new File(tmpDirectory);
            }

            try {
                // If the temporary directory exists, remove it along with its contents.

                if (_tmpFileDirectory.exists()) {
                    // Everything left in the directory by an earlier run is removed, including the
                    // directory itself. newTemporaryFile recreates it on demand.
                    prune(_tmpFileDirectory);
                }

                _cleanupMap = new TreeMap();
                _filesToCleanup = new HashMap();

                // If anything above throws, the maps and the thread stay null. Later calls then
                // hit NullPointerException, which those methods swallow.
                _cleanupThread = createCleanupThread();

            } catch (final Exception ignore_me) {
            }
        }

        public void registerFileForDeletion(final File file) {
            registerFileForDeletion(file, RETENTION_MEDIUM);
        }

        public void registerFileForDeletion(final File file, final int fileRetention) {
            try {
                if (file == null) {
                    return;
                }

                long retention = _cleanupRetentionMedium;
                // Values below SHORT map to short and values above LONG map to long. Only values
                // strictly between them get the medium retention.
                if (fileRetention <= RETENTION_SHORT) {
                    retention = _cleanupRetentionShort;
                } else {
                    if (fileRetention >= RETENTION_LONG) {
                        retention = _cleanupRetentionLong;
                    }
                }

                setUpFileForDeletion(file, retention);
            } catch (final RuntimeException ignore_me) {
            }
        }

        public File newTemporaryFile() {
            return newTemporaryFile(RETENTION_MEDIUM);
        }

        public File newTemporaryFile(final int fileRetention) {
            return newTemporaryFile(fileRetention, "tmp", "file");
        }

        public File newTemporaryFile(final int fileRetention, String prefix, final String suffix) {
            File f = null;

            try {
                // Locked so that pruning the directory cannot interleave with
                // creating it and the new file inside it.

                synchronized (_tmpFileDirectory) {
                    if (!_tmpFileDirectory.exists()) {
                        _tmpFileDirectory.mkdirs();
                    }

                    // File.createTempFile throws IllegalArgumentException for prefixes shorter
                    // than three characters, and that exception is not caught here.
                    if ((prefix == null) || (prefix.length() < 3)) {
                        prefix = "tmp";
                    }

                    f = File.createTempFile(prefix, suffix, _tmpFileDirectory);
                }
            } catch (final IOException ignore_me) {
                // If we cannot create a temp file, null is returned.
            }

            // When creation failed, f is null, registration ignores it, and null is returned.
            registerFileForDeletion(f, fileRetention);

            return f;
        }

        public void deleteSoon(final File file) {
            try {
                if (file == null) {
                    return;
                }

                // A retention of 1 ms lets the next cleanup pass delete the file.

                setUpFileForDeletion(file, 1);

            } catch (final RuntimeException ignore_me) {
            }
        }

        /**
         * Registering a file that is already scheduled moves it to the new date rather than adding
         * a second entry. The later registration always wins, even when its date is earlier.
         */
        private void setUpFileForDeletion(final File file, final long retention) {
            // Ensure that nobody asks for the file to be assigned a different
            // retention at the time that calculation or assignment is ongoing.

            synchronized (_cleanupMap) {
                // If the file has already been registered, then we will remove it
                // from its prior schedule. We'll register it fresh into a new
                // schedule.

                Date oldTerminationDate = getTerminationDate(file);

                if (oldTerminationDate != null) {
                    // An emptied list is left under its key. executeCleanup removes it once its
                    // date has passed.
                    List dateResident = (List) _cleanupMap.get(oldTerminationDate);

                    if (dateResident != null) {
                        dateResident.remove(file);
                    }

                    _filesToCleanup.remove(file);
                }

                // The file is no longer registered in the _filesToCleanup map.
                //
                // First identify the termination time for its retirement schedule.

                long termination = calculateTermination((new Date()).getTime(), retention);

                // Determine which list of files are scheduled for removal at the
                // same time as this current file. If there are none, we must
                // construct a list to hold them

                Date terminationKey = new Date(termination);

                // Files registered in the same millisecond share one list under an equal Date key.
                List vectorForThisDate = (List) _cleanupMap.get(terminationKey);
                if (vectorForThisDate == null) {
                    vectorForThisDate = new ArrayList();
                    _cleanupMap.put(terminationKey, vectorForThisDate);
                }

                // Add it to this list and record the schedule in the lookup map.

                vectorForThisDate.add(file);

                // The two maps must stay in step. Every file in a list has this reverse entry,
                // which lets it be found and moved.
                _filesToCleanup.put(file, terminationKey);
            }
        }

        public void deleteNow(final File file) {
            try {
                if (file != null) {
                    // prune returns false when anything inside the directory survives. A later
                    // retry is scheduled only if the path still exists.
                    if (!prune(file)) {
                        if (file.exists()) {
                            // The file survived the prune; try again later.

                            registerFileForDeletion(file, RETENTION_SHORT);
                        }
                    }
                }
            } catch (final RuntimeException probably_you_pass_null_ignore_me) {
            }
        }

        public void deleteAllFilesNow() {
            try {
                synchronized (_tmpFileDirectory) {
                    prune(_tmpFileDirectory);
                }

                synchronized (_cleanupMap) {
                    // Entries stay registered, so each pruned file is visited again when its date
                    // comes. prune on a missing path simply returns false.
                    for (File file : (Set<File>) _filesToCleanup.keySet()) {
                        if (file.exists()) {
                            prune(file);
                        }
                    }
                }
            } catch (final RuntimeException ignore_me) {
            }
        }

        // =========================================================
        //
        // P r i v a t e M e t h o d s S e g m e n t
        //
        // =========================================================

        private static long getPropertyAsLong(final String name, final long defaultValue) {
            // A missing, blank or non-numeric property keeps the default.
            long myLong = defaultValue;

            try {
                myLong = Long.parseLong((System.getProperty(name)).trim());
            } catch (final Exception ohWell) {
            }

            return myLong;
        }

        private static String getProperty(final String name, final String defaultValue) {
            String value = null;

            try {
                value = System.getProperty(name);
            } catch (final Exception ignore_me) {
            }

            if ((value == null) || (value.trim().length() == 0)) {
                value = defaultValue;
            }

            return value;
        }

        private StoppableThread createCleanupThread() {
            StoppableThread thread = new StoppableThread(this, "sas.filecleanup.default.implementation");
            // As a daemon thread, it never keeps the JVM alive. Pending deletions are simply
            // abandoned at exit.
            thread.setDaemon(true);
            thread.start();
            return thread;
        }

        private Date getTerminationDate(final File file) {
            Object terminationDate = null;

            synchronized (_cleanupMap) {
                terminationDate = _filesToCleanup.get(file);
            }

            return (Date) terminationDate;
        }

        private long calculateTermination(final long start, final long durationInMilliseconds) {
            return (start + durationInMilliseconds);
        }

        /**
         * Recursive file purging. Returns whether the file itself was deleted.
         */

        private boolean prune(final File file) {
            // Children are deleted first because File.delete fails on a non-empty directory.
            // Failures of the children are not reported, only that of the path itself.
            if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
                String[] fileNames = file.list();

                if (fileNames != null) {
                    for (int i = 0; i < fileNames.length; ++i) {
                        prune(new File(file, fileNames[i]));
                    }
                }
            }

            return file.delete();
        }

        private void executeCleanup() {
            // This size check happens outside the lock, so the result is only a hint. The
            // collection itself is done under the lock.
            if (_cleanupMap.size() > 0) {
                // Build a list of all files whose termination date has passed.

                List fileList = new ArrayList();
                Date now = new Date();

                synchronized (_cleanupMap) {
                    for (Iterator i = _cleanupMap.keySet().iterator(); i.hasNext() == true;) {
                        Date terminationDate = (Date) i.next();
                        if (now.after(terminationDate)) {
                            fileList.addAll((List) _cleanupMap.get(terminationDate));
                            i.remove();
                        } else {
                            // Keys are sorted ascending, so the first key still in the future ends
                            // the scan.
                            break; // no point to continue
                        }
                    }

                    // unregister all files from the map.
                    _filesToCleanup.keySet().removeAll(fileList);
                }

                // Deletion happens outside the lock so that long prunes do not block registration.
                if (fileList.isEmpty() == false) {
                    for (Iterator i = fileList.iterator(); i.hasNext() == true;) {
                        File file = (File) i.next();
                        boolean status = prune(file);
                        // If the path no longer exists, someone else removed it, and that counts
                        // as success.
                        if (status == false) {
                            // now we know that the object was not deleted fully.
                            status = !(file.exists());
                        }
                        if (status == false) {
                            // Try again, later.
                            registerFileForDeletion(file, RETENTION_SHORT);
                        }
                    }
                }
            }
        }

        /**
         * This thread wakes up from time to time and deletes the files whose retention has expired. It ends upon a stop request.
         */

        private static class StoppableThread extends Thread {
            private boolean _stopRequested;

            final private FileCleanupImpl parentImpl;

            StoppableThread(FileCleanupImpl impl, final String threadName) {
                super(threadName);
                parentImpl = impl;
                _stopRequested = false;
            }

            public void run() {
                while (!stopRequested()) {
                    try {
                        // An interrupt from requestStop ends the sleep early. The loop condition
                        // then sees the request.
                        sleep(parentImpl._cleanupThreadWakeupInterval);

                        if (!stopRequested()) {
                            parentImpl.executeCleanup();
                        }
                    } catch (final Exception ignore_me) {
                    }
                }
            }

            public synchronized void requestStop() {
                _stopRequested = true;
                interrupt();
            }

            private synchronized boolean stopRequested() {
                return _stopRequested;
            }
        }
    }
}
