/*
 * Stand-in for the remote compute session that the selector server starts and drives (a
 * product not available here). Like the real session it must be started before use, holds
 * the libraries assigned to it (libref -> server folder) and converts table files from one
 * type to another. It reads and writes only the table types of TableFile (comma-separated,
 * tab-separated and the XML table form); for any other type, such as data sets or transport
 * files, it answers with a message saying it can not convert them.
 */
package com.ralnoro.ibiomatics.selector.sassession;

import com.ralnoro.ibiomatics.common.CodedMessage;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class SASSession {

	/**
	 * Message codes of the session (texts in the CodedMessages bundle).
	 */
	public static final int MSG_CANNOT_CONVERT = 210;
	public static final int MSG_BAD_TABLE = 211;

	private boolean running = false;

	/**
	 * Upper-case libref -> folder.
	 */
	private Hashtable libraries = new Hashtable();

	/**
	 * Starts the session; starting a running session does nothing.
	 *
	 * @return true, the session runs
	 */
	public synchronized boolean start() {
		running = true;
		return true;
	}

	/**
	 * Stops the session, which drops its library assignments.
	 *
	 * @return true when the session was running
	 */
	public synchronized boolean stop() {
		boolean wasRunning = running;
		running = false;
		libraries.clear();
		return wasRunning;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Assigns the libref to an existing folder, replacing an earlier assignment.
	 */
	public synchronized void assignLibrary(String libref, File folder) throws Exception {
		checkRunning();
		if (!folder.isDirectory())
			throw new Exception(new StringBuffer().append("Library ").append(libref).append(": ").append(folder).append(" is not a folder.").toString());
		libraries.put(libref.toUpperCase(), folder);
	}

	/**
	 * @param memberPath "LIBREF/file name" (a leading '/' is ignored), the path of a library
	 *                   member; as in the real session, librefs and member names are not case
	 *                   sensitive
	 * @return the file of the member in the folder assigned to its libref
	 */
	public synchronized File getMemberFile(String memberPath) throws Exception {
		checkRunning();
		String path = (memberPath != null && memberPath.startsWith("/")) ? memberPath.substring(1) : memberPath;
		int slash = path == null ? -1 : path.indexOf('/');
		if (slash <= 0 || slash == path.length() - 1 || path.indexOf('/', slash + 1) >= 0)
			throw new Exception(new StringBuffer().append("Not a library member: ").append(memberPath).toString());
		File folder = (File) libraries.get(path.substring(0, slash).toUpperCase());
		if (folder == null)
			throw new Exception(new StringBuffer().append("Library ").append(path.substring(0, slash)).append(" is not assigned in the session.").toString());
		String name = path.substring(slash + 1);
		String[] names = folder.list();
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].equalsIgnoreCase(name))
				return new File(folder, names[i]);
		return new File(folder, name);
	}

	/**
	 * Reads the table file from as a table of type fromType and writes its rows to the file to
	 * as type toType. Nothing is written when the table can not be read.
	 *
	 * @return null when done, else a message saying why not
	 */
	public CodedMessage convertTable(File from, String fromType, File to, String toType) throws Exception {
		checkRunning();
		if (!TableFile.handles(fromType) || !TableFile.handles(toType))
			return new CodedMessage(MSG_CANNOT_CONVERT, 4, fromType, toType, TableFile.typeList());
		List rows = null;
		try {
			rows = TableFile.read(from, fromType);
		} catch (Exception ex) {
			return new CodedMessage(MSG_BAD_TABLE, 4, from.getName(), fromType, ex.getMessage());
		}
		TableFile.write(to, toType, rows);
		return null;
	}

	private void checkRunning() throws Exception {
		if (!running)
			throw new Exception("The compute session is not started.");
	}
}
