package com.ralnoro.ibiomatics.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * File name helpers and copy, move and delete of files and folder trees.
 */
public class FileUtils {

	/**
	 * @return the part of the last path segment after its last dot, or null when it has none
	 */
	public static String getExtension(String fileName) {
		if (fileName == null)
			return null;
		String name = removePath(fileName);
		int dot = name.lastIndexOf('.');
		// Only the last segment is searched. For example, "a/b.tar.gz" gives "gz", "dir.x/readme"
		// gives null, "name." gives null and ".profile" gives "profile".
		return (dot < 0 || dot == name.length() - 1) ? null : name.substring(dot + 1);
	}

	/**
	 * @return the last segment of a path separated by '/' or '\'
	 */
	public static String removePath(String path) {
		if (path == null)
			return null;
		// When neither separator occurs, lastIndexOf gives -1, so the whole path is returned. For
		// example, "C:\\x/y.txt" gives "y.txt".
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * @return the file separator of this system
	 */
	public static String getFileSepChar() {
		return File.separator;
	}

	/**
	 * Copies one file, creating the folders of the destination when missing.
	 */
	public static void copyFile(String source, String destination) throws IOException {
		File dest = new File(destination);
		// A bare file name has no parent, so no folders are created for it.
		if (dest.getParentFile() != null)
			dest.getParentFile().mkdirs();
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end of the stream. With a non-empty buffer it never
				// returns 0 before that.
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				// The nested finally blocks close both streams even when a read or write fails.
				out.close();
			}
		} finally {
			in.close();
		}
		// The destination takes the source's modification time. The result of setLastModified is
		// not checked.
		dest.setLastModified(new File(source).lastModified());
	}

	/**
	 * Copies a file, or a folder with its contents, to the destination.
	 *
	 * @param level     the nesting level of this call below the first one (0 for the caller)
	 * @param overwrite false makes an existing destination file an error
	 * @throws IOException if the source is missing, a file exists and overwrite is false,
	 *                     or a copy fails
	 */
	public static void copyFiles(File source, File destination, int level, boolean overwrite) throws IOException {
		if (!source.exists())
			throw new IOException("File does not exist: " + source);
		// Only the top call checks this. Canonical paths resolve "..", and the appended separator
		// keeps "/a/bc" from counting as inside "/a/b". Copying /a into /a/b would otherwise keep
		// finding the folders it just made.
		if (level == 0 && destination.getCanonicalPath().startsWith(source.getCanonicalPath() + File.separator))
			throw new IOException("Can not copy a folder into itself: " + destination);
		if (source.isDirectory()) {
			// An existing destination folder is reused, so its contents are merged with the
			// source's.
			if (!destination.isDirectory() && !destination.mkdirs())
				throw new IOException("Can not create folder: " + destination);
			File[] children = source.listFiles();
			// listFiles returns null when the folder cannot be listed, and that folder is then
			// copied as empty.
			for (int i = 0; children != null && i < children.length; i++)
				copyFiles(children[i], new File(destination, children[i].getName()), level + 1, overwrite);
		} else {
			if (destination.exists() && !overwrite)
				throw new IOException("File already exists: " + destination);
			copyFile(source.getPath(), destination.getPath());
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 *
	 * @return true when everything was deleted
	 */
	public static boolean deleteFile(File file) {
		boolean ok = true;
		// A symbolic link is deleted itself and never followed, so files outside the tree are
		// kept.
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			ok &= deleteFile(children[i]);
		// The children go first because a folder that is not empty cannot be deleted.
		return file.delete() && ok;
	}

	/**
	 * Moves a file or folder tree to the destination, which must not exist yet.
	 */
	public static void moveFiles(File source, File destination) throws IOException {
		if (destination.exists())
			throw new IOException("File already exists: " + destination);
		// Renaming is tried first. When it fails, for example across file systems, the tree is
		// copied and then deleted.
		if (source.renameTo(destination))
			return;
		// Overwrite is off, and the destination was checked not to exist above.
		copyFiles(source, destination, 0, false);
		// When deletion fails, the full copy stays and the source may be partly deleted.
		if (!deleteFile(source))
			throw new IOException("Copied but could not delete: " + source);
	}
}
