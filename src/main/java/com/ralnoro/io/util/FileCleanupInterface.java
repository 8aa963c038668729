package com.ralnoro.io.util;

import java.io.File;

/**
 * Any file can be registered using registerFileForDeletion(File) or directly eliminated using deleteNow(File).
 * <p>
 * This can be used by any application to ensure the automatic deletion of output data.
 */

public interface FileCleanupInterface {

    /**
     * These are ordered retention classes. Implementations may compare them with <= and >=, so new
     * values must keep that order.
     */
    final int RETENTION_SHORT = 0;
    final int RETENTION_MEDIUM = 1;
    final int RETENTION_LONG = 2;

    public void registerFileForDeletion(final File fileToDestroyLater);

    /**
     * The second argument is one of the RETENTION_ constants, not a time span.
     */
    public void registerFileForDeletion(final File fileToDestroyLater, final int amountOfWaitingTimeBeforeDestruction);

    /**
     * Generate a temporary file that will be automatically deleted later.
     */

    public File newTemporaryFile();

    /**
     * Generate a temporary file that will be automatically deleted later.
     */

    public File newTemporaryFile(final int amountOfWaitingTimeBeforeDestruction);

    /**
     * Using the given prefix and suffix, a temporary file is created and selected to be recycled.
     */

    public File newTemporaryFile(final int amountOfWaitingTimeBeforeDestruction, String prefix, final String suffix);

    /**
     * A file that cannot be deleted immediately may be scheduled for a later retry.
     */
    public void deleteNow(final File fileToDeleteInstantly);

    /**
     * Delete the file at the next cleanup opportunity.
     */

    public void deleteSoon(final File fileToDeleteEventually);

    /**
     * This is called on the outgoing implementation when a new one is registered.
     */
    public void deleteAllFilesNow();
}
