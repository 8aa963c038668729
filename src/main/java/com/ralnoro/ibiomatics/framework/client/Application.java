package com.ralnoro.ibiomatics.framework.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main frame of a client program. The String[] constructor shows a splash window and reads the
 * command line: each "key=value" argument goes into commandLineArguments, the numbered keys
 * fileID&lt;n&gt;source, id, system, type and version become FileInfos in the Hashtable
 * "initialFileInfos" (n as Integer key), and parentPathsource, id, system and type become the
 * FileInfo "parentPath".
 */
public class Application extends JFrame {
	private final static String CLASS_NAME = Application.class.getName();
	private final static Log logger = LogFactory.getLog(CLASS_NAME);

	/**
	 * Holds the String value of each argument, except "initialFileInfos" (a Hashtable) and
	 * "parentPath" (a FileInfo).
	 */
	protected Hashtable commandLineArguments = new Hashtable();
	protected SplashWindow splashWindow = new SplashWindow();

	public Application() {
	}

	public Application(String[] args) {
		splashWindow.setVisible(true);
		for (int i = 0; args != null && i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// eq is -1 when there is no '=' and 0 when the key is empty; both are skipped. When a
			// key repeats, the later value wins.
			if (eq < 1) {
				logger.warn(new StringBuffer().append("Ignoring argument '").append(args[i]).append("', it is not of the form key=value.").toString());
				continue;
			}
			commandLineArguments.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		// These two hold FileInfos built below, never the text of an argument.
		commandLineArguments.remove("initialFileInfos");
		commandLineArguments.remove("parentPath");

		Hashtable fileInfos = new Hashtable();
		// A key "fileIDsource" gives an empty number and lands in the warning below. Keys
		// "fileID1source" and "fileID01source" both give key 1, and whichever comes later
		// overwrites the other.
		for (Iterator i = new ArrayList(commandLineArguments.keySet()).iterator(); i.hasNext();) {
			String key = (String) i.next();
			if (!key.startsWith("fileID") || !key.endsWith("source"))
				continue;
			String number = key.substring("fileID".length(), key.length() - "source".length());
			try {
				Integer n = Integer.valueOf(number);
				// Uses the number as written, so "01" reads the arguments fileID01id,
				// fileID01system and so on.
				FileInfo fileInfo = createFileInfo("fileID" + number);
				if (fileInfo != null)
					fileInfos.put(n, fileInfo);
			} catch (NumberFormatException ex) {
				logger.warn(new StringBuffer().append("Ignoring argument ").append(key).append(", its number is not valid.").toString());
			}
		}
		// Left out when empty, so a missing key means no initial files.
		if (!fileInfos.isEmpty())
			commandLineArguments.put("initialFileInfos", fileInfos);
		FileInfo parentPath = createFileInfo("parentPath");
		if (parentPath != null)
			commandLineArguments.put("parentPath", parentPath);
	}

	/**
	 * Builds the FileInfo given by the arguments prefix + source, id, system, type and version;
	 * null when the source is blank or the FileInfo cannot be built.
	 */
	private FileInfo createFileInfo(String prefix) {
		String source = (String) commandLineArguments.get(prefix + "source");
		// Only the source is required and trimmed. id, system and type are passed as given and may
		// be null.
		if (source == null || source.trim().length() == 0)
			return null;
		String id = (String) commandLineArguments.get(prefix + "id");
		try {
			FileInfo fileInfo = new FileInfo(source.trim(), (String) commandLineArguments.get(prefix + "system"), id, (String) commandLineArguments.get(prefix + "type"), null);
			String version = (String) commandLineArguments.get(prefix + "version");
			// Without a version argument the FileInfo keeps the version it was built with.
			if (version != null)
				fileInfo.setVersion(version);
			return fileInfo;
		} catch (Exception ex) {
			logger.error(new StringBuffer().append("Skipping file '").append(id).append("'.  ").toString(), ex);
			return null;
		}
	}

	public static void setMainTitle(Frame frame, String title) {
		frame.setTitle(title);
	}

	/**
	 * Returns the values of a map keyed by Integer, in key order; null for null.
	 */
	public static List getFileInfoMapAsList(Hashtable fileInfoMap) {
		if (fileInfoMap == null)
			return null;
		// Sorting by Integer key puts negative numbers first: keys 2, -1 and 5 give -1, 2, 5.
		return new ArrayList(new TreeMap(fileInfoMap).values());
	}

	/**
	 * Window shown in the middle of the screen while the program starts.
	 */
	public static class SplashWindow extends JWindow {
		public SplashWindow() {
			JPanel panel = new JPanel(new BorderLayout(10, 10));
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(20, 30, 20, 30)));
			panel.add(new JLabel(RB.getStringResource("Application.splash.txt")), BorderLayout.CENTER);
			JProgressBar bar = new JProgressBar();
			bar.setIndeterminate(true);
			panel.add(bar, BorderLayout.SOUTH);
			getContentPane().add(panel);
			// pack sets the size first, so setLocationRelativeTo(null) can center the window on
			// the screen.
			pack();
			setLocationRelativeTo(null);
		}

		public void close() {
			setVisible(false);
			dispose();
		}
	}
}
