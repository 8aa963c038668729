/*
 * Acts as a client-side facade that forwards file, domain, catalog and library requests to a
 * selector server object built by an ApplicationFactory, and handles local-file-system cases
 * itself with java.io. Each item is a FileInfo whose source string ("LOCAL", "DOMAIN", "RELATIVE",
 * "SASLIB", "SERVERTEMP") chooses the path. Local files are uploaded in chunks into a server-side
 * cache before any server conversion, while other sources go straight to the server. Many lookups
 * (file types, domain list, type tables, member type info, library specs, application types and
 * URLs) are fetched once and then reused from fields, some of them static and so shared by every
 * instance. Registered glass panes show a wait cursor around long operations. The constructor must
 * succeed before other calls, and close releases the server object.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.common.FileComparator;
import com.ralnoro.ibiomatics.common.FilePathEncoder;
import com.ralnoro.ibiomatics.framework.client.ApplicationFactory;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.framework.client.UserSuppliedInfoDialog;
import com.ralnoro.ibiomatics.nls.Message;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoSet;
import com.ralnoro.ibiomatics.selector.server.SASLibrarySpec;
import com.ralnoro.ibiomatics.selector.server.SelectorServerInterface;
import com.ralnoro.ibiomatics.selector.server.typeinfo.TableValueProperty;
import com.ralnoro.ibiomatics.utils.DateUtils;
import com.ralnoro.ibiomatics.utils.FileUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client-side controller that performs file, domain and catalog operations through the selector server.
 *
 * @see com.ralnoro.ibiomatics.selector.server.SelectorServer
 */
public class SelectorController {
	/**
	 * Label used as the top segment of the local tree: getLocalItems treats the path "/Local file
	 * system" as a request for the file-system roots, and getLocalChildren gives a child whose
	 * path is "/" this name.
	 */
	public static final String LOCAL_SYSTEM = "Local file system";
	/**
	 * getSASLibItems treats any path ending with this label as a request for the list of libraries
	 * rather than for one library's members.
	 */
	public static final String SASLIB_SYSTEM = "SAS Libraries";

	private static final String CLASS_NAME = SelectorController.class.getName();
	/**
	 * Simple class name plus a dot, "SelectorController.", used as the key prefix when
	 * putClientFileOnServer looks up its warning text.
	 */
	private static final String MAIN_RESOURCE_TAG = new StringBuffer().append(CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1)).append(".").toString();
	
	private static final Log logger = LogFactory.getLog(CLASS_NAME);
	/**
	 * Passed with the version "1" both to createApplication in the constructor and to
	 * releaseApplication in close; both calls must use the same pair.
	 */
	private static final String SELECTOR_SERVER_CLASS = "com.ralnoro.ibiomatics.selector.server.SelectorServer";

	/**
	 * getTableInfo prepends this header to the raw XML fragment before sending it to the server.
	 */
	private static final String XML_DOCUMENT_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/**
	 * Construction properties; the constructor reads "connectionID" from them and hands them to a
	 * new ApplicationFactory when none is supplied.
	 */
	private Hashtable props = null;
	private String connectionID = null;
	private SelectorServerInterface selectorServer = null;
	private ApplicationFactory applicationFactory = null;
	/**
	 * Per-instance caches filled on first successful call of getMemberTypeInfo and
	 * getMemberTypeActions; they stay null, and are fetched again, while the server fails.
	 */
	private Hashtable catMemberTypeInfo = null;
	private Hashtable catMemberActionsInfo = null;
	/**
	 * Held only for getCurrentOpenFileInfo and setCurrentOpenFileInfo; nothing else in this class
	 * reads it.
	 */
	private FileInfo catFile = null;
	/**
	 * Rows of file type data used as [type id, display label, extension] by
	 * parseFileHashForDisplay and the lookup methods. It is static, so every constructor
	 * overwrites the value seen by all instances.
	 */
	private static String[][] fileTypes = null;
	/**
	 * Static caches shared by all instances: the first non-null server result is kept for the life
	 * of the class and never refreshed, while a failure leaves null so the next call retries.
	 */
	private static Hashtable fileList = null;
	private static Hashtable categoryList = null;
	private static Hashtable fileInfoList = null;
	private static Map domainList = null;

	/**
	 * Components that show the wait cursor; a set, so adding the same pane twice keeps a single
	 * entry.
	 */
	private Set glassPanes = Collections.synchronizedSet(new HashSet());
	private String currentSelectedSystem = null;
	private javax.swing.Icon folderIcon = null;
	private javax.swing.Icon fileIcon = null;
	/**
	 * Set in the constructor by a case-sensitive search for "Windows" in os.name; getFileInfoIcon
	 * asks the platform for system icons only when it is true.
	 */
	private boolean isWindows = true;
	/**
	 * Empty string means "not fetched yet"; the getter methods call the server while the value is
	 * still empty, so an empty answer from the server leads to another request next time.
	 */
	private String dataExplorerURL = "";
	private String jobEditorURL = "";
        private String jobLogViewerURL = "";
	/**
	 * Created lazily by createAppTypes and keyed by application name ("DataExplorer", "JobEditor",
	 * "JobLogViewer").
	 */
	private Hashtable appTypes = null;
	/**
	 * Server table holding a "categories" sub-table and a "files" sub-table, fetched once by
	 * getFileListFromTypes.
	 */
	private Hashtable fileListFromAllTypes = null;
	/**
	 * Filled by the first getSASLibrarySpecs call that yields a non-null array; the editableOnly
	 * flag of that call decides the contents for all later calls, and getSASLibrarySpecForLibref
	 * searches only this array.
	 */
	private SASLibrarySpec[] sasLibrarySpecs = null;

	/**
	 * The server object must exist before getFileTypes and getDomainList can run, so the order
	 * here matters; a failure to create the server or read file types propagates, while a domain
	 * list failure only shows an error dialog. The two icons created at the end are the fallbacks
	 * used by getFileInfoIcon.
	 */
	public SelectorController(Hashtable passedProps, ApplicationFactory appFactory) throws Exception {
		String osName = System.getProperty("os.name");
		isWindows = (osName.indexOf("Windows") > -1);
		props = passedProps;
		connectionID = (String) props.get("connectionID");
		applicationFactory = appFactory;
		// A null factory makes the controller build its own from the same properties.
		if (null == applicationFactory)
			applicationFactory = new ApplicationFactory(props);
		selectorServer = (SelectorServerInterface) applicationFactory.createApplication(SELECTOR_SERVER_CLASS, "1");
		fileTypes = selectorServer.getFileTypes();
		getDomainList();
		fileIcon = RB.createImage(RB.getStringResource("Selector.imgFile"));
		folderIcon = RB.createImage(RB.getStringResource("Selector.imgFolder"));
	}

	public ApplicationFactory getApplicationFactory() {
		return applicationFactory;
	}

	/**
	 * Null components are logged and ignored.
	 */
	public void addGlassPane(Component glp) {
		logger.trace(new StringBuffer().append("Adding glassPane as ").append((glp == null) ? "null" : glp.getClass().getName()).toString());
		if (glp != null)
			glassPanes.add(glp);
	}

	public void removeGlassPane(Component glp) {
		logger.trace(new StringBuffer().append("Adding glassPane as ").append((glp == null) ? "null" : glp.getClass().getName()).toString());
		if (glp != null)
			glassPanes.remove(glp);
	}

	/**
	 * Makes each registered pane visible and sets the wait cursor on it; callers pair it with
	 * showNormalCursor in a finally block. There is no nesting count, so when copyFiles calls
	 * putFilesOnServer, the inner finally already hides the panes before copyFiles ends.
	 */
	public void showWaitCursor() {
		if (glassPanes != null && glassPanes.size() > 0) {
			for (Iterator i = glassPanes.iterator(); i.hasNext();) {
				Component glassPane = (Component) i.next();
				logger.trace(new StringBuffer().append("glassPane is a ").append((glassPane == null) ? "null" : glassPane.getClass().getName()).toString());
				if (glassPane == null)
					continue;
				glassPane.setVisible(true);
				glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}
	}

	/**
	 * Reverses showWaitCursor for every registered pane: default cursor first, then hidden.
	 */
	public void showNormalCursor() {
		if (glassPanes != null && glassPanes.size() > 0) {
			for (Iterator i = glassPanes.iterator(); i.hasNext();) {
				Component glassPane = (Component) i.next();
				logger.trace(new StringBuffer().append("glassPane is a ").append((glassPane == null) ? "null" : glassPane.getClass().getName()).toString());
				if (glassPane == null)
					continue;
				glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glassPane.setVisible(false);
			}
		}
	}

	/**
	 * Any server exception is logged and reported as false, so "cannot edit" and "call failed"
	 * look the same to the caller.
	 */
	public boolean userCanEditSASLibraries() {
		boolean ret = false;
		try {
			ret = selectorServer.userCanEditSASLibraries();
		} catch (Exception ex) {
                    logger.error("Error in userCanEditSASLibraries", ex);
                }
		return ret;
	}

	/**
	 * Only the first successful fetch reaches the server; a null or failed fetch leaves the cache
	 * empty so the next call tries again.
	 */
	public SASLibrarySpec[] getSASLibrarySpecs(boolean editableOnly) {
		if (sasLibrarySpecs == null) {
			try {
				sasLibrarySpecs = selectorServer.getSASLibrarySpecs(editableOnly);
			} catch (Exception ex) {
                            logger.error("Error in getSASLibrarySpecs", ex);
                        }
		}
		return sasLibrarySpecs;
	}

	/**
	 * Thin server wrappers: exceptions are logged and null is returned, so callers must treat null
	 * as failure.
	 */
	public FileInfo[] getLibraryFileInfoList(SASLibrarySpec library) {
		FileInfo[] ret = null;
		try {
			ret = selectorServer.getLibraryFileInfoList(library);
		} catch (Exception ex) {
                    logger.error("Error in getLibraryFileInfoList", ex);
                }
		return ret;
	}

	public CodedMessageReturnValue updateLibraryManifest(SASLibrarySpec library, LinkedHashMap fileMappings) {
		CodedMessageReturnValue ret = null;
		try {
			ret = selectorServer.updateLibraryManifest(library, fileMappings);
		} catch (Exception ex) {
                    logger.error("Error in updateLibraryManifest", ex);
                }
		return ret;
	}

	public CodedMessageReturnValue getLibraryManifest(SASLibrarySpec library) {
		CodedMessageReturnValue ret = null;
		try {
			ret = selectorServer.getLibraryManifest(library);
		} catch (Exception ex) {
                    logger.error("Error in getLibraryManifest", ex);
                }
		return ret;
	}

	public FileInfo getLibraryManifestFileInfo(SASLibrarySpec library) {
		FileInfo ret = null;
		try {
			ret = selectorServer.getLibraryManifestFileInfo(library);
		} catch (Exception ex) {
                    logger.error("Error in getLibraryManifestFileInfo", ex);
                }
		return ret;
	}

	/**
	 * Case-insensitive libref match against the cached array only; returns null when
	 * getSASLibrarySpecs has not loaded the cache yet or nothing matches.
	 */
	private SASLibrarySpec getSASLibrarySpecForLibref(String libref) {
		SASLibrarySpec ret = null;
		if (libref != null && sasLibrarySpecs != null && sasLibrarySpecs.length > 0) {
			for (int i = 0; i < sasLibrarySpecs.length; i++) {
				if (libref.equalsIgnoreCase(sasLibrarySpecs[i].getLibref())) {
					ret = sasLibrarySpecs[i];
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * For LOCAL files whose comparator is missing or invalid, builds a new comparator from the
	 * file at the path and stores it on the same object; null and non-local infos pass through
	 * unchanged.
	 */
	private FileInfo validateFileInfo(FileInfo info) throws Exception {
		if (info != null && "LOCAL".equalsIgnoreCase(info.getSource()) && !FileComparator.isValidFileComparator(info.getFileComparator()))
			info.setFileComparator(FileComparator.createFileComparator(new File(info.getPath())));
		return info;
	}

	/**
	 * Renders a FileInfo as display text. A null file gives "", and a null or blank format gives
	 * "name (path)". Otherwise '%' followed by S, s, N, B, R, P, T, E, V or D inserts system,
	 * source, decoded name, base name, root, decoded path, type label, extension, version or date.
	 * Example: format "%N - %V" with a null version yields the decoded name, " - ", then "<version
	 * not available>". Needs fileTypes loaded by a constructor, and domainList loaded for DOMAIN
	 * files.
	 */
	public static String parseFileHashForDisplay(FileInfo file, String format) {
		String ret = null;
		if (file == null) {
			return "";
		}
		String name = file.getName();
		String path = file.getParent();
		// A blank parent becomes the root "/", and a RELATIVE parent starting with "/" is shown as
		// "." plus that path, for example "/dir" becomes "./dir".
		if (path == null || path.trim().length() == 0)
			path = "/";
		if ("RELATIVE".equals(file.getSource()) && path.startsWith("/")) {
			path = ".".concat(path);
		}
		String baseName = "";
		// A container takes its base name from its own path and an item from its parent, so an
		// item shows the folder that holds it.
		if (file.isContainer()) {
			baseName = file.getPath();
		} else {
			baseName = path;
		}
		if (baseName == null) {
			baseName = "/";
		}
		// Keeps the text after the last slash only when that slash is not the first character:
		// "/a/b" gives "b", while "/a" stays "/a" because its only slash is at index 0.
		if (baseName.length() > 1 && baseName.lastIndexOf("/") > 0) {
			baseName = baseName.substring(baseName.lastIndexOf("/") + 1);
		}
		String type = file.getExtension();
		String extension = "";
		java.util.Date d = null;
		if (file.getFileComparator() != null)
			d = file.getFileComparator().getDate();
		String date = d == null ? "<date not available>" : d.toString();
		String system = file.getSystem();
		String source = file.getSource();
		String version = file.getVersion();
		String root = file.getRootName();
		if (version == null)
			version = "<version not available>";
		// Maps the file's extension to a type row: on a case-insensitive match with the first
		// column, type becomes the row's label and extension its third column; with no match, type
		// stays the raw extension and extension stays "".
		for (int i = 0; i < fileTypes.length; i++) {
			if (type != null && type.equalsIgnoreCase(fileTypes[i][0])) {
				type = fileTypes[i][1];
				extension = fileTypes[i][2];
			}

		}

		// For domain files, the system id is replaced by the "LABEL" entry of the matching
		// domainList entry, compared case-insensitively.
		if ("DOMAIN".equalsIgnoreCase(source)) {
			String[] systemIds = (String[]) domainList.keySet().toArray(new String[0]);
			for (int i = 0; i < systemIds.length; i++)
				if (system.equalsIgnoreCase(systemIds[i]))
					system = (String) ((Map) domainList.get(systemIds[i])).get("LABEL");

		}
		if (format == null || format.trim().length() == 0) {
			ret = new StringBuffer().append(name).append(" (").append(path).append(")").toString();
		} else {
			char chars[] = format.toCharArray();
			boolean escaped = false;
			ret = "";
			// Each recognised letter is literal text unless the previous character was an unpaired
			// '%', and every substitution resets the escape flag.
			for (int i = 0; i < chars.length; i++) {
				switch (chars[i]) {
				case 83: // 'S'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(system).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("S").toString();
					break;

				case 115: // 's'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(source).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("s").toString();
					break;

				case 78: // 'N'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(FilePathEncoder.decode(name)).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("N").toString();
					break;

				case 66: // 'B'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(baseName).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("B").toString();
					break;

				case 82: // 'R'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(root).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("R").toString();
					break;

				case 80: // 'P'
					if (escaped) {
						String newPath = FilePathEncoder.decodePath(path);
						if ("RELATIVE".equals(file.getSource()) && newPath.startsWith("/")) {
							newPath = newPath.substring(1);
						}
						ret = new StringBuffer().append(ret).append(newPath).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("P").toString();
					break;

				case 84: // 'T'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(type).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("T").toString();
					break;

				case 69: // 'E'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(extension).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("E").toString();
					break;

				case 86: // 'V'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(version).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("V").toString();
					break;

				case 68: // 'D'
					if (escaped) {
						ret = new StringBuffer().append(ret).append(date).toString();
						escaped = !escaped;
						break;
					}
					ret = new StringBuffer().append(ret).append("D").toString();
					break;

				// A '%' toggles the escape state, so "%%" yields one literal '%' while a single
				// '%' only waits for the next character.
				case 37: // '%'
					if (escaped)
						ret = new StringBuffer().append(ret).append("%").toString();
					escaped = !escaped;
					break;

				// Any other character is copied and cancels a pending escape, so "%x" renders as
				// "x" with the percent sign dropped.
				default:
					ret = new StringBuffer().append(ret).append(String.valueOf(chars[i])).toString();
					escaped = false;
					break;
				}
			}

		}
		return ret;
	}

	/**
	 * Synchronized so only one thread fills the static cache. On failure an error dialog is shown
	 * and null returned; the next call asks the server again.
	 */
	public synchronized Map getDomainList() {
		if (domainList == null)
			try {
				domainList = selectorServer.getDomainList();
			} catch (Exception ex) {
				logger.error("Getting Domain implementation list.", ex);
				handleException("Error getting Domain implementation list.", ex);
			}
		return domainList;
	}

	/**
	 * Only DOMAIN files with a system id trigger authentication; every other file, including null,
	 * counts as already authenticated and returns true.
	 */
	public boolean authenticateToDomain(FileInfo file, Frame parent, boolean useNative) {
		String domainID = null;
		String source = null;
		if (file != null)
			source = file.getSource();
		if (file != null)
			domainID = file.getSystem();
		if (source != null && source.equalsIgnoreCase("DOMAIN") && domainID != null)
			return authenticateToDomain(domainID, parent, useNative);
		else
			return true;
	}

	/**
	 * Asks the server with checkIfAlreadyAuthenticated set. A non-null answer lists the parameters
	 * still needed; a dialog collects them and they are sent back, repeating until the server
	 * answers null (true) or the user cancels (false). Since domainConnect turns server exceptions
	 * into null, a failing server call also ends the loop with true; any other exception gives
	 * false.
	 */
	public boolean authenticateToDomain(String domainID, Frame parent, boolean useNative) {
		try {
			String newParms[][] = (String[][]) null;

			if (domainID != null)
				newParms = domainConnect(domainID, null, true, useNative);

			String userEnteredParms[][];

			// The update clause runs only after a dialog round that was not cancelled, so
			// userEnteredParms is always set before it is sent.
			for (; newParms != null; newParms = domainConnect(domainID, userEnteredParms, true, useNative)) {

				UserSuppliedInfoDialog domainConnectDialog = new UserSuppliedInfoDialog(parent, null, new StringBuffer().append(domainID).append(" Connect Information").toString(), newParms);
				domainConnectDialog.show(null);
				userEnteredParms = domainConnectDialog.getUserInfoAsArray();

				if (domainConnectDialog.isCanceled)
					return false;
			}

			return true;
		} catch (Exception ex) {
			logger.error("Caught Exception passing user entered parms to domainConnectDialog: ", ex);
		}
		return false;
	}

	/**
	 * Same prompting loop as above, but without the already-authenticated check, and a cancel
	 * throws "Authentication cancelled". Returns the values the user typed in the last round,
	 * passed through the server's encryptUserInfo. Null is returned when no prompt was needed or
	 * domainID is null.
	 */
	public String[][] authenticateToDomain(String domainID, Frame parent, String userInfo[][], boolean useNative) throws Exception {
		logger.debug(new StringBuffer().append(">>authenticateToDomain with domainID ").append(domainID).append(", and parms ").append(userInfo).toString());
		String retUserInfo[][] = (String[][]) null;
		String newParms[][] = (String[][]) null;
		if (domainID != null)
			newParms = domainConnect(domainID, userInfo, false, useNative);

		while (newParms != null) {
			UserSuppliedInfoDialog domainConnectDialog = new UserSuppliedInfoDialog(parent, null, new StringBuffer().append(domainID).append(" Connect Information").toString(), newParms);
			domainConnectDialog.show(null);
			String userEnteredParms[][] = domainConnectDialog.getUserInfoAsArray();
			if (domainConnectDialog.isCanceled)
				throw new Exception("Authentication cancelled");
			newParms = domainConnect(domainID, userEnteredParms, false, useNative);
			// Only the round whose answer is null, meaning the server accepted the values, records
			// them as the result.
			if (newParms == null)
				retUserInfo = userEnteredParms;
		}
		if (retUserInfo != null)
			retUserInfo = selectorServer.encryptUserInfo(retUserInfo);
		return retUserInfo;
	}

	public synchronized String[][] getFileTypes() throws Exception {

		if (fileTypes == null) {
			fileTypes = selectorServer.getFileTypes();
		}
		return fileTypes;
	}

	/**
	 * Finds the first row whose extension column matches case-insensitively and returns it as a
	 * one-row array with the caller's spelling of the extension: "TXT" matching a row ending in
	 * "txt" yields {id, label, "TXT"}. No match gives null.
	 */
	public synchronized String[][] getFileTypesFromExtension(String extension) throws Exception {
		String[][] ret = (String[][]) null;
		if (fileTypes == null)
			fileTypes = selectorServer.getFileTypes();
		for (int i = 0; i < fileTypes.length; i++)
			if (fileTypes[i][2].equalsIgnoreCase(extension)) {
				ret = (new String[][] { { fileTypes[i][0], fileTypes[i][1], extension } });
				break;
			}

		return ret;
	}

	/**
	 * Finds the first row whose type id matches case-insensitively and returns a one-row copy of
	 * it, or null when none matches.
	 */
	public synchronized String[][] getExtensionsFromFileType(String type) throws Exception {
		String[][] ret = (String[][]) null;
		if (fileTypes == null)
			fileTypes = selectorServer.getFileTypes();
		for (int i = 0; i < fileTypes.length; i++)
			if (fileTypes[i][0].equalsIgnoreCase(type)) {
				ret = (new String[][] { { fileTypes[i][0], fileTypes[i][1], fileTypes[i][2] } });
				break;
			}

		return ret;
	}

	/**
	 * Static, fetched-once caches; a failure is logged and gives null, which getConvertFromTypes
	 * and getConvertToTypes do not expect.
	 */
	public Hashtable getFileList() {
		if (fileList == null)
			try {
				fileList = selectorServer.getFileList();
			} catch (Exception ex) {
				logger.error("Error getting file type/category info", ex);
				ex.printStackTrace();
			}
		return fileList;
	}

	public Hashtable getCategoryList() {
		if (categoryList == null)
			try {
				categoryList = selectorServer.getCategoryList();
			} catch (Exception ex) {
				logger.error("Error getting file type/category info", ex);
				ex.printStackTrace();
			}
		return categoryList;
	}

	public Hashtable getFileInfo() {
		if (fileInfoList == null)
			try {
				fileInfoList = selectorServer.getFileTypeInfo();
			} catch (Exception ex) {
				logger.error("Error getting file type/category info", ex);
				ex.printStackTrace();
			}
		
		return fileInfoList;
	}

	/**
	 * Builds a table of the entries whose key is one of the requested ids: every entry of a
	 * matching category, plus every matching entry of the file table. The first value stored for a
	 * key wins. Example: types {"C1", "T2"}, with category C1 holding T1 and T3, gives T1, T3 and
	 * T2. Null or empty types, or a failed fetch, give null.
	 */
	public Hashtable getFileListFromTypes(String[] types) {
		Hashtable ret = null;
		if (types != null && types.length > 0) {
			try {
				if (fileListFromAllTypes == null)
					fileListFromAllTypes = selectorServer.getFileListFromAllTypes();
			} catch (Exception e) {
				logger.error("Error getting file type/category info", e);
				return null;
			}
			ret = new Hashtable();
			Hashtable categories = (Hashtable) fileListFromAllTypes.get("categories");
			Hashtable files = (Hashtable) fileListFromAllTypes.get("files");
			HashSet typeids = new HashSet();
			for (int i = 0; i < types.length; i++)
				typeids.add(types[i]);

			if (categories != null) {
				for (Enumeration e = categories.keys(); e.hasMoreElements();) {
					String category = (String) e.nextElement();
					if (typeids.contains(category)) {
						Hashtable catTypes = (Hashtable) categories.get(category);
						for (Enumeration e2 = catTypes.keys(); e2.hasMoreElements();) {
							String typeKey = (String) e2.nextElement();
							if (!ret.containsKey(typeKey))
								ret.put(typeKey, (String) catTypes.get(typeKey));
						}

					}
				}

			}
			if (files != null) {
				for (Enumeration e = files.keys(); e.hasMoreElements();) {
					String fileType = (String) e.nextElement();
					if (typeids.contains(fileType) && !ret.containsKey(fileType))
						ret.put(fileType, (String) files.get(fileType));
				}

			}
		}
		return ret;
	}

	/**
	 * Not cached: each call asks the server, and failures are logged and give null.
	 */
	public Hashtable getFileInfoFromTypes(String[] types) {
		Hashtable fileInfoFromTypes = null;
		try {
			fileInfoFromTypes = selectorServer.getFileTypeInfoFromTypes(types);
		} catch (Exception ex) {
			logger.error("Error getting file type/category info", ex);
			ex.printStackTrace();
		}
		return fileInfoFromTypes;
	}

	/**
	 * Collects the type ids whose info table has CONVERTFROM set to "Y" (any case); the order
	 * follows Hashtable enumeration and is not defined.
	 */
	public String[] getConvertFromTypes() {
		List ret = new ArrayList();
		Hashtable h = getFileInfo();
		logger.debug(new StringBuffer().append("FILEINFO = ").append(h).toString());
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			Hashtable info = (Hashtable) h.get(key);
			if (info != null && "Y".equalsIgnoreCase((String) info.get("CONVERTFROM")))
				ret.add(key);
		}

		return (String[]) ret.toArray(new String[0]);
	}

	/**
	 * Same as getConvertFromTypes but tests the CONVERTTO flag.
	 */
	public String[] getConvertToTypes() {
		List ret = new ArrayList();
		Hashtable h = getFileInfo();
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			Hashtable info = (Hashtable) h.get(key);
			if (info != null && "Y".equalsIgnoreCase((String) info.get("CONVERTTO")))
				ret.add(key);
		}

		return (String[]) ret.toArray(new String[0]);
	}

	public String getFilePathFromCache(FileInfo file) throws Exception {
		return selectorServer.getFilePathFromCache(file);
	}

	public void deleteFileInCache(FileInfo file) throws Exception {
		selectorServer.deleteFileInCache(file);
	}

	/**
	 * Uploads a local file into the server cache when the server says its cached copy is stale,
	 * and returns the possibly updated FileInfo. Non-local files pass through unchanged. A LOCAL
	 * file with no path, a missing path or a directory path has its cache entry removed, triggers
	 * a warning dialog and yields null.
	 */
	protected FileInfo putClientFileOnServer(FileInfo file) throws Exception {
		String serverPath = null;
		logger.debug(new StringBuffer().append("putClientFileOnServer: ").append(file).toString());
		file = validateFileInfo(file);
		if (file != null && "LOCAL".equalsIgnoreCase(file.getSource())) {
			boolean isNewFile = false;
			try {
				if ("LOCAL".equalsIgnoreCase(file.getSource())) {
					String filename = file.getPath();
					if (filename == null) {
						selectorServer.deleteFileInCache(file);
						JOptionPane.showMessageDialog(null, Message.format(RB.getStringResource(MAIN_RESOURCE_TAG, "msgReferencedFileDoesNotExist.txt"), filename), Utils.getCommonStringResource("Warning.txt"), JOptionPane.WARNING_MESSAGE);
						return null;
					}
					File tmpFile = new File(filename);
					if (!tmpFile.exists() || tmpFile.isDirectory()) {
						selectorServer.deleteFileInCache(file);
						JOptionPane.showMessageDialog(null, Message.format(RB.getStringResource(MAIN_RESOURCE_TAG, "msgReferencedFileDoesNotExist.txt"), filename), Utils.getCommonStringResource("Warning.txt"), JOptionPane.WARNING_MESSAGE);
						return null;
					}
					if (null == file.getFileComparator())
						file.setFileComparator(FileComparator.createFileComparator(tmpFile));
				}
				// The real checksum is held back as -1 while the cache entry is created or
				// updated, and is written again only after all bytes have been copied, so the
				// entry records the checksum only for a finished upload.
				if (selectorServer.refreshOfCacheFileRequired(file)) {
					long checksum = file.getFileComparator().getChecksum();
					file.getFileComparator().setChecksum(-1L);
					serverPath = selectorServer.getFilePathFromCache(file);
					if (serverPath == null) {
						isNewFile = true;
						serverPath = selectorServer.addNewFileToCache(file);
					} else {
						isNewFile = false;
						selectorServer.updateFileInCache(file);
					}
					String fullpath = file.getPath();
					copyClientFileToServer(fullpath, serverPath);
					file.getFileComparator().setChecksum(checksum);
					selectorServer.updateFileInCache(file);
				}
				return file;
			} catch (Exception ex) {
				if (isNewFile)
					selectorServer.deleteFileInCache(file);
				ex.printStackTrace();
				throw new Exception(new StringBuffer().append("Caught ").append(ex).append("on file ").append(file).append(" serverPath = ").append(serverPath).toString());
			}
		} else {
			logger.debug(new StringBuffer().append("File '").append(file).append("' is not LOCAL source - nothing to put on server.").toString());
			return file;
		}
	}

	/**
	 * Resolves each file against base (or copies it when base is null), keys it by its array
	 * index, and uploads the set. The result follows Hashtable value order, not input order, and
	 * leaves out entries that resolved to null or whose local file was missing.
	 */
	public FileInfo[] putFilesOnServer(FileInfo files[], FileInfo base) throws Exception {
		List retFiles = new ArrayList();
		if (files != null && files.length > 0) {
			FileInfo[] absFiles = new FileInfo[files.length];
			Hashtable ht = new Hashtable(files.length);
			for (int i = 0; i < files.length; i++) {
				absFiles[i] = (base != null) ? files[i].resolveRelativePathToBase(base) : new FileInfo(files[i]);
				if (absFiles[i] != null)
					ht.put(new Integer(i), absFiles[i]);
			}

			ht = putFilesOnServer(ht);
			if (ht != null)
				retFiles = new ArrayList(ht.values());
		}
		return (FileInfo[]) retFiles.toArray(new FileInfo[0]);
	}

	/**
	 * Works on a copy so the caller's table is not changed; an entry whose resolution gives null
	 * keeps its original FileInfo.
	 */
	public Hashtable putFilesOnServer(Hashtable files, FileInfo base) throws Exception {
		// resolve relative paths against base
		Hashtable tmp = new Hashtable(files);
		for (Enumeration e = tmp.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			FileInfo absFileInfo = ((FileInfo) tmp.get(key)).resolveRelativePathToBase(base);
			if (absFileInfo != null)
				tmp.put(key, absFileInfo);
		}

		return putFilesOnServer(tmp);
	}

	/**
	 * Uploads each entry and returns a table under the same keys. If an upload throws, a warning
	 * is shown and the original FileInfo is kept in the result; if it returns null (missing local
	 * file), the key is left out. The wait cursor is shown for the whole loop.
	 */
	public Hashtable putFilesOnServer(Hashtable files) throws Exception {
		showWaitCursor();
		try {
			try {
				Hashtable ret = new Hashtable();
				for (Enumeration i = files.keys(); i.hasMoreElements();) {
					Object key = i.nextElement();
					FileInfo file = (FileInfo) files.get(key);
					String linkedFiles[] = null;
					try {
						logger.debug(new StringBuffer().append("Putting file[").append(key).append("] = ").append(file).append(" on server.").toString());
						file = putClientFileOnServer(file);
					} catch (Exception ex) {
						logger.error("Error copying file", ex);
						JOptionPane.showMessageDialog(null, new StringBuffer().append("Error copying file ").append(file != null ? file.getPath() : "<NOT SPECIFIED>").append(" on client down to server.").toString(), "Warning", JOptionPane.WARNING_MESSAGE);
					}
					if (file != null) {
						// For non-DOMAIN files whose extension can carry embedded files, the local
						// files they link to are uploaded too. These linked files are not added to
						// the returned table. A file without an extension has none.
						if (!"DOMAIN".equals(file.getSource()) && file.getExtension() != null && XMLLinkUtils.extensionCanHaveEmbeddedFiles(file.getExtension())) {
							try {
								XMLLinkUtils linkUtils = new XMLLinkUtils(this);
								linkedFiles = linkUtils.getLocalLinkedFileNames(file);
							} catch (Exception ex) {
								logger.debug(new StringBuffer().append("Can not get linked files for ").append(file.getPath()).append(".  More info:").append(ex).toString());
							}
							if (linkedFiles != null && linkedFiles.length > 0) {
								logger.debug("Linked files:");
								for (int j = 0; j < linkedFiles.length; j++) {
									FileInfo linkedFile = new FileInfo("LOCAL", "LOCAL", linkedFiles[j], "Item", null);
									logger.debug(new StringBuffer().append("    linked file = ").append(linkedFile).toString());
									try {
										putClientFileOnServer(linkedFile);
									} catch (Exception ex) {
										JOptionPane.showMessageDialog(null, new StringBuffer().append("Error copying linked file ").append(linkedFile != null ? linkedFile.getPath() : "<NOT SPECIFIED>").append(" on client down to server.").toString(), "Warning", JOptionPane.WARNING_MESSAGE);
									}
								}

							}
						}
						ret.put(key, file);
					}
				}

				return ret;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		} finally {
			showNormalCursor();
		}
	}

	/**
	 * Converts the file on the server, then copies the result down. A null clientPath throws and a
	 * null fileInfo returns null. The first return value is the server file name; null there
	 * throws with the server's messages. On success the return values are replaced by the client
	 * file name.
	 */
	public CodedMessageReturnValue getFileAsTypeOnClient(FileInfo fileInfo, String clientPath, String returnType) throws Exception {
		logger.trace(new StringBuffer().append(">> getFileAsTypeOnClient ").append(fileInfo).append(" clientPath=").append(clientPath).append(" returnType=").append(returnType).toString());
		if (clientPath == null) {
			throw new Exception("Error in getFileAsTypeOnClient: Client location to copy to is null.");
		}
		if (fileInfo == null) {
			return null;
		}
		CodedMessageReturnValue ret = null;
		try {
			ret = getFileAsType(fileInfo, null, returnType);
			String serverFilename = (String) ((Serializable[]) ret.getReturnValues())[0];
			if (serverFilename == null)
				throw new Exception(CodedMessageHelper.getMessages(ret, ", "));
			File tmpDirTest = new File(clientPath);
			String clientFilename = null;
			// When clientPath is a directory, the target is that directory plus the server file's
			// name, created empty if missing; otherwise clientPath is used as the file name
			// itself.
			if (tmpDirTest.isDirectory()) {
				String displayname = FileUtils.removePath(serverFilename);
				File clientFile = new File(clientPath, displayname);
				logger.trace(new StringBuffer().append("Creating temp file=").append(clientFile.getAbsolutePath()).toString());
				if (!clientFile.exists())
					clientFile.createNewFile();
				clientFilename = clientFile.getPath();
			} else {
				clientFilename = clientPath;
			}
			copyServerFileToClient(serverFilename, clientFilename);
			ret.setReturnValues(clientFilename);
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("Caught Exception calling getFileAsTypeOnClient: ", ex);
			throw ex;
		}
		logger.debug(new StringBuffer().append("ret Hash from getFileAsTypeOnClient").append(ret).toString());
		return ret;
	}

	/**
	 * LOCAL files are first uploaded under key 0 and the uploaded FileInfo, which is null when the
	 * local file was missing, is what the server converts; other sources go to the server as
	 * given.
	 */
	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String returnType) throws Exception {
		CodedMessageReturnValue cmrv = null;
		String source = fileInfo.getSource();
		try {
			if ("LOCAL".equalsIgnoreCase(source)) {
				Hashtable h = new Hashtable();
				h.put(new Integer(0), fileInfo);
				Hashtable h2 = putFilesOnServer(h);
				FileInfo h3 = (FileInfo) h2.get(new Integer(0));
				cmrv = selectorServer.getFileAsType(h3, destinationPath, returnType);
			} else {
				cmrv = selectorServer.getFileAsType(fileInfo, destinationPath, returnType);
			}
			return cmrv;
		} catch (Exception ex) {
			logger.error("Caught Exception calling getFileAsType: ", ex);
			throw ex;
		}
	}

	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String returnType, boolean createSasValidName) throws Exception {
		CodedMessageReturnValue cmrv = null;
		String source = fileInfo.getSource();
		try {
			if ("LOCAL".equalsIgnoreCase(source)) {
				Hashtable h = new Hashtable();
				h.put(new Integer(0), fileInfo);
				Hashtable h2 = putFilesOnServer(h);
				FileInfo h3 = (FileInfo) h2.get(new Integer(0));
				cmrv = selectorServer.getFileAsType(h3, destinationPath, returnType, createSasValidName);
			} else {
				cmrv = selectorServer.getFileAsType(fileInfo, destinationPath, returnType, createSasValidName);
			}
			return cmrv;
		} catch (Exception ex) {
			logger.error("Caught Exception calling getFileAsType: ", ex);
			throw ex;
		}
	}

	/**
	 * No upload step here, so a LOCAL fileInfo reaches the server without being cached first.
	 */
	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String baseName, String returnType) throws Exception {
		CodedMessageReturnValue cmrv = null;
		try {
			cmrv = selectorServer.getFileAsType(fileInfo, destinationPath, baseName, returnType);
			return cmrv;
		} catch (Exception ex) {
			logger.error("Caught Exception calling getFileAsType: ", ex);
			throw ex;
		}
	}

	/**
	 * Selection-set calls are plain pass-throughs that print and rethrow any exception.
	 */
	public void setSelectionSet(String key, java.util.Hashtable set) throws Exception {
		try {
			selectorServer.setSelectionSet(key, set);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public java.util.Hashtable getSelectionSet(String key) throws Exception {
		try {
			return selectorServer.getSelectionSet(key);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void clearSelectionSet(String key) throws Exception {
		try {
			selectorServer.clearSelectionSet(key);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Writes an empty array without append to start the server file afresh, then appends chunks of
	 * up to 1,000,000 bytes. A short read is copied into an exact-length array so no stale bytes
	 * from a previous read are sent: a 2,500,000-byte file goes as 1,000,000, 1,000,000 and
	 * 500,000. On failure a warning dialog is shown and the exception rethrown.
	 */
	protected void copyClientFileToServer(String clientFilename, String serverFilename) throws Exception {
		logger.debug(new StringBuffer().append("Copying ").append(clientFilename).append(" to ").append(serverFilename).toString());
		try {
			selectorServer.fileWrite(serverFilename, new byte[0], false);
			FileInputStream fis = new FileInputStream(clientFilename);
			byte buff[] = new byte[1000000];
			int numBytes = 0;
			do {
				numBytes = fis.read(buff);
				if (numBytes > 0)
					if (numBytes < 1000000) {
						byte buff2[] = new byte[numBytes];
						System.arraycopy(buff, 0, buff2, 0, numBytes);
						selectorServer.fileWrite(serverFilename, buff2, true);
					} else {
						selectorServer.fileWrite(serverFilename, buff, true);
					}
			} while (numBytes > 0);
			fis.close();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, new StringBuffer().append("Error copying file ").append(clientFilename).append(" on client down to server.").toString(), "Warning", JOptionPane.WARNING_MESSAGE);
			throw ex;
		}
	}

	/**
	 * Null gives false; only the exact string "LOCAL" is checked on the client, every other source
	 * asks the server.
	 */
	public boolean fileInfoExists(FileInfo fileInfo) throws Exception {
		if (fileInfo == null)
			return false;
		else if (!"LOCAL".equals(fileInfo.getSource()))
			return selectorServer.fileInfoExists(fileInfo);
		else {
			File f = new File(fileInfo.getPath());
			return f.exists();
		}
	}

	/**
	 * Opens the client file truncated and reads the server file in 1,000,000-byte slices at
	 * increasing offsets, stopping on a null, empty or short slice. Example: 1,500,000 bytes take
	 * one full read and one of 500,000; exactly 2,000,000 bytes need a third, empty read. On
	 * failure the stream is closed, an error dialog is shown, the partial client file deleted and
	 * the exception rethrown.
	 */
	public void copyServerFileToClient(String serverFilename, String clientFilename) throws Exception {
		FileOutputStream fos = new FileOutputStream(clientFilename, false);
		byte buff[] = null;
		long off = 0L;
		do
			try {
				buff = selectorServer.fileRead(serverFilename, off, 1000000);
				if (buff != null && buff.length > 0) {
					fos.write(buff);
					off += buff.length;
				}
				if (buff == null || buff.length < 1000000 || buff.length == 0)
					buff = null;
			} catch (Exception ex) {
				fos.close();
				handleException("Error copying file on server up to client.", ex);
				File f = new File(clientFilename);
				if (f != null)
					f.delete();
				throw ex;
			}
		while (buff != null);
		fos.close();
	}

	/**
	 * Copies without recording upload properties.
	 */
	public FileInfo copyFiles(FileInfo srcFile, FileInfo destnFile, String returnType) throws Exception {
		return copyFiles(srcFile, destnFile, returnType, false);
	}
	
	/**
	 * Copies between any mix of local and server sides, optionally converting to returnType. The
	 * result starts as a copy of destnFile. In the two branches that end on the server it is
	 * replaced by the server's addItem result. In the two that end locally it stays that copy,
	 * even when the real target became a child of a folder. Errors are rethrown with the message
	 * of the deepest cause.
	 */
	public FileInfo copyFiles(FileInfo srcFile, FileInfo destnFile, String returnType, boolean setUploadProperties) throws Exception{
		showWaitCursor();
	
		logger.debug(new StringBuffer().append("in copyFiles method, sourceFile is : ").append(srcFile).toString());
		logger.debug(new StringBuffer().append("in copyFiles method, destFile is : ").append(destnFile).toString());
		
		FileInfo fileInfoActuallyGotten = new FileInfo(destnFile);
		
		FileInfo sourceFile = new FileInfo(srcFile);
		FileInfo destFile = new FileInfo(destnFile);
		
		boolean sourceFileLocal = "LOCAL".equalsIgnoreCase(sourceFile.getSource());
		boolean destFileLocal = "LOCAL".equalsIgnoreCase(destFile.getSource());
		
		String destName = destFile.getName();
		String destId = destFile.getPath();
		
		String typeDest = destFile.getItemType();
		boolean destIsAContainer = false;
		if(typeDest != null){
			destIsAContainer = typeDest.equalsIgnoreCase("Container");
		}
		
		HashMap uploadProperties = null;
		// Upload properties record the source system and path, with remoteRefreshable "true" only
		// for non-local sources.
		if(setUploadProperties) {
			uploadProperties = new HashMap(3);
			uploadProperties.put("lastUploadHost", srcFile.getSystem());
			uploadProperties.put("lastUploadPath", srcFile.getPath());
			if(!sourceFileLocal) {
				uploadProperties.put("remoteRefreshable", "true");
			} else {
				uploadProperties.put("remoteRefreshable", "false");
			}
		}
		try{
			// Local to server: upload, convert on the server into a temporary file, then add that
			// file at the destination.
			if(sourceFileLocal && !destFileLocal){
				Hashtable h = new Hashtable();
				h.put(new Integer(0), sourceFile);
				h = putFilesOnServer(h);
				sourceFile = (FileInfo) h.get(new Integer(0));
				
				logger.debug(new StringBuffer().append("hash after calling putFilesOnServer: ").append(sourceFile).toString());
				
				CodedMessageReturnValue cmrv = selectorServer.getFileAsType(sourceFile, null, returnType);
				String serverFile = (String)((Serializable[])cmrv.getReturnValues())[0];
				fileInfoActuallyGotten = (FileInfo)((Serializable[])cmrv.getReturnValues())[1];
				if (serverFile == null)
					throw new Exception(CodedMessageHelper.getMessages(cmrv, ", "));
				
				FileInfo tmpServerFile = new FileInfo("SERVERTEMP", "SERVERTEMP", serverFile, "Item", null);
				
				// call addItem to copy the server temp file to the destination
					if(destIsAContainer){
						
						String sourceName = sourceFile.getName();
						String sourceFileExt = FileUtils.getExtension(sourceName);
						if(sourceFileExt == null){
							sourceFileExt = sourceFile.getExtension();
						}
						destFile.setParent(destFile.getPath());
						destFile.setName(sourceName);
						destFile.setItemType("Item");
						
						fileInfoActuallyGotten = selectorServer.addItem(tmpServerFile, destFile, uploadProperties);
					}
					else{
						fileInfoActuallyGotten = selectorServer.addItem(tmpServerFile, destFile, uploadProperties);
					}
			} else if(!sourceFileLocal && destFileLocal){
				
				// call getFileAsType to do Server to client copy
				
				CodedMessageReturnValue cmrv = selectorServer.getFileAsType(sourceFile, null, returnType);
				String serverFile = (String)((Serializable[])cmrv.getReturnValues())[0];
				if (serverFile == null)
					throw new Exception(CodedMessageHelper.getMessages(cmrv, ", "));
					
					// A container target is created with all missing parents, and the source name
					// gets its extension from the FileInfo when the name has none, for example
					// "report" with extension "txt" becomes "report.txt".
					if(destIsAContainer){
						 File destDir = new File(destId);
						 boolean destDirCreated = false;
						 if(!destDir.exists()){
							 destDirCreated = destDir.mkdirs();
						 }
						 String sourceName = sourceFile.getName();
						 String sourceFileExt = FileUtils.getExtension(sourceName);
						 if(sourceFileExt == null){
						 	sourceFileExt = sourceFile.getExtension();
						 	if(sourceFileExt != null){
						 		sourceName = sourceName + "." + sourceFileExt;
						 	}
						 }
						 File newDestFile = new File(destDir, sourceName);
						 destId = newDestFile.getPath();
					}
					else{
						// A non-container target that is an existing directory receives a file
						// named after the destination FileInfo.
						File newFile = new File(destId);
						 if(newFile.isDirectory()){
						 	newFile = new File(newFile, destName);
						 }
						 destId = newFile.getPath();
					}
					copyServerFileToClient(serverFile, destId);

			}else if(!sourceFileLocal && !destFileLocal){
				
				// call getFileAsType to do Server to server copy
				
					CodedMessageReturnValue cmrv = selectorServer.getFileAsType(sourceFile, null, returnType);
					String serverFile = (String)((Serializable[])cmrv.getReturnValues())[0];
					fileInfoActuallyGotten = (FileInfo)((Serializable[])cmrv.getReturnValues())[1];
					if (serverFile == null)
						throw new Exception(CodedMessageHelper.getMessages(cmrv, ", "));
						
						FileInfo tmpServerFile = new FileInfo("SERVERTEMP", "SERVERTEMP", serverFile, "Item", null);
						
						// call addItem to copy the server temp file to the destination
							if(destIsAContainer){
								
								String sourceName = sourceFile.getName();
								String sourceFileExt = FileUtils.getExtension(sourceName);
								if(sourceFileExt == null){
								 	sourceFileExt = sourceFile.getExtension();
								 	if(sourceFileExt != null){
								 		sourceName = sourceName + "." + sourceFileExt;
								 	}
								}
								destFile.setParent(destFile.getPath());
								destFile.setName(sourceName);
								destFile.setItemType("Item");
								
								 fileInfoActuallyGotten = selectorServer.addItem(tmpServerFile, destFile, uploadProperties);
							}
							else{
								 fileInfoActuallyGotten = selectorServer.addItem(tmpServerFile, destFile, uploadProperties);
							}
	
		 	} else if(sourceFileLocal && destFileLocal){
		 		if(destIsAContainer){
		 			 File destDir = new File(destId);
		 			 boolean destDirCreated = false;
		 			 if(!destDir.exists()){
		 				 destDirCreated = destDir.mkdirs();
		 			 }
		 			 String sourceName = sourceFile.getName();
		 			 String sourceFileExt = FileUtils.getExtension(sourceName);
		 			 if(sourceFileExt == null){
		 			 	sourceFileExt = sourceFile.getExtension();
		 			 	if(sourceFileExt != null){
		 			 		sourceName = sourceName + "." + sourceFileExt;
		 			 	}
		 			 }
		 			 File newDestFile = new File(destDir, sourceName);
		 			 destId = newDestFile.getPath();
		 		}
		 		else{ 
		 			 File newFile = new File(destId);
		 			 if(newFile.isDirectory()){
		 			 	newFile = new File(newFile, destName);
		 			 }
		 			 destId = newFile.getPath();
		 		}
		 		
		 		String srcType = sourceFile.getExtension();
		 		String retType = returnType;
		 		
		 		// A conversion runs only when the source extension and returnType are both
		 		// non-blank and differ ignoring case; it goes through the server and back to
		 		// destId. Otherwise the file is copied byte for byte.
		 		if(srcType != null && retType != null && srcType.trim().length() > 0 && retType.trim().length() > 0
		 				&& !srcType.equalsIgnoreCase(retType)){
		 			Hashtable h = new Hashtable();
		 			h.put(new Integer(0), sourceFile);
		 			h = putFilesOnServer(h);
		 			sourceFile = (FileInfo) h.get(new Integer(0));
		 			
		 			logger.debug(new StringBuffer().append("hash after calling putFilesOnServer: ").append(sourceFile).toString());
	
		 			getFileAsTypeOnClient(sourceFile, destId, returnType);
		 		}
		 		else{
		 			FileUtils.copyFile(sourceFile.getPath(), destId);
		 		}
		 	}
		}
		 catch(Exception e){
			logger.error(new StringBuffer().append("Caught Exception in copyFiles method, sourceFile is: ").append(sourceFile).append(", ")
							.append("destFile is: ").append(destFile).append("...").toString(), e);
			String errorMessage = e.getMessage();
			Throwable t = e;
			// Walks to the deepest cause for the message: an exception "A" caused by one with
			// message "B" reports "B"; a null message falls back to "Error copying files.".
			while(null != t.getCause()){
				errorMessage = t.getCause().getMessage();
				t = t.getCause();
			}

			if (null == errorMessage)
				errorMessage = "Error copying files.";
			throw new Exception(errorMessage, e);
		} finally {
			showNormalCursor();
		}
		
		return fileInfoActuallyGotten;
		 	
	}

	/**
	 * Lists the children of a local path as FileInfo objects. A null path gives an empty list.
	 */
	public ArrayList getLocalItems(String path, String itemsOrContainers, boolean getHidden) throws Exception {
		ArrayList childList = new ArrayList();
		// At the local root, the roots are listed with this class's own permissions. A
		// single root is listed directly. Several roots are shown as containers with the separator
		// removed, for example "C:\" becomes "/C:".
		if (path != null && path.equals("/" + LOCAL_SYSTEM)) {
			File roots[] = (File[]) AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return File.listRoots();
				}
			});
			// With a single root, such as "/", its subdirectories are listed directly and files
			// are left out.
			if (roots.length == 1) {
				childList = getLocalChildren(roots[0].getAbsolutePath(), false, true, getHidden);
			} else {
				FileInfo currentFileInfo = null;
				for (int ii = 0; ii < roots.length; ii++) {
					String thePath = roots[ii].getPath();
					thePath = thePath.replaceAll("\\\\", "/");
					thePath = new StringBuffer().append("/").append(thePath.substring(0, thePath.length() - 1)).toString();
					// add to list as directories
					String type = "Container";
					currentFileInfo = new FileInfo("LOCAL", "LOCAL", thePath, type, null, false);
					childList.add(currentFileInfo);
				}
			}
		} else if (path != null) {
			// A trailing "/" is added before listing. itemsOrContainers "both", "items" or
			// "containers" picks what to include; any other value excludes both regular files and
			// directories.
			if(!path.endsWith("/")){
				path = new StringBuffer().append(path).append("/").toString();
			}
			boolean includeContainers = "both".equalsIgnoreCase(itemsOrContainers) || "containers".equalsIgnoreCase(itemsOrContainers);
			boolean includeFiles = "both".equalsIgnoreCase(itemsOrContainers) || "items".equalsIgnoreCase(itemsOrContainers);
			childList = getLocalChildren(path, includeFiles, includeContainers, getHidden);
		}
		return childList;
	}

	/**
	 * The library label path yields one container per library spec, named "label(libref)"; any
	 * other non-null path lists that library's members.
	 */
	public ArrayList getSASLibItems(String path, String itemsOrContainers, boolean getHidden) throws Exception {
		ArrayList childList = new ArrayList();
		if (path != null && path.endsWith(SASLIB_SYSTEM)) {
			SASLibrarySpec libs[] = getSASLibrarySpecs(false);
			FileInfo currentFileInfo = null;
			for (int i = 0; libs != null && i < libs.length; i++) {
				String thePath = new StringBuffer().append(libs[i].getLabel()).append("(").append(libs[i].getLibref()).append(")").toString();
				String type = "Container";
				currentFileInfo = new FileInfo("SASLIB", "SASLIB", thePath, type, null, false);
				childList.add(currentFileInfo);
			}

		} else if (path != null) {
			childList = getSASLibChildren(path);
		}
		return childList;
	}

	/**
	 * "containers" keeps only containers; any other value keeps items and containers alike. Hidden
	 * children are dropped unless getHidden is set, and a null array from the server gives an
	 * empty list.
	 */
	public ArrayList getDomainItems(String domainID, String path, String itemsOrContainers, boolean getHidden) throws Exception {
		showWaitCursor();
		ArrayList childList = new ArrayList();
		try {
			FileInfo children[] = selectorServer.getChildren(domainID, path);
			if (children == null) {
				return childList;
			}
			for (int ii = 0; ii < children.length; ii++) {
				FileInfo childInfo = children[ii];
				if (itemsOrContainers.equalsIgnoreCase("containers")) {
					if (childInfo.isContainer() && (!childInfo.isHidden() || getHidden)) {
						childList.add(childInfo);
					}
				} else {
					if (!childInfo.isHidden() || getHidden) {
						childList.add(childInfo);
					}
				}
			}
		} finally {
			showNormalCursor();
		}
		return childList;
	}

	/**
	 * Returns the server's list of parameters still required, or null when none are needed. Server
	 * exceptions are logged and also turned into null, which callers read as "nothing more
	 * needed".
	 */
	public String[][] domainConnect(String domainID, String userInfo[][], boolean checkIfAlreadyAuthenticated, boolean useNative) throws Exception {
		String[][] ret = (String[][]) null;
		try {
			ret = selectorServer.domainConnect(domainID, userInfo, checkIfAlreadyAuthenticated, useNative);
		} catch (Exception ex) {
			logger.error(new StringBuffer().append("Problem connecting to domain: ").append(domainID).toString(), ex);
		}
		return ret;
	}

	/**
	 * Errors are logged and give null, like domainConnect.
	 */
	public String[][] getRequiredParms(String domainID) throws Exception {
		String[][] ret = (String[][]) null;
		try {
			ret = selectorServer.getRequiredParms(domainID);
		} catch (Exception ex) {
			logger.error(new StringBuffer().append("Problem connecting to domain: ").append(domainID).toString(), ex);
		}
		return ret;
	}

	/**
	 * Unlike its neighbours, this wrapper rethrows server errors after logging them.
	 */
	public String getParent(String domainID, String moniker) throws Exception {
		String parentNode = null;
		try {
			parentNode = selectorServer.getParent(domainID, moniker);
		} catch (Exception e) {
			logger.error("Caught Exception in getParent method: ", e);
			throw e;
		}
		return parentNode;
	}

	/**
	 * Errors are logged and give null.
	 */
	public String[][] getUserInfo(String domainID) {
		String[][] ret = (String[][]) null;
		try {
			ret = selectorServer.getUserInfo(domainID);
		} catch (Exception ex) {
			logger.error("Caught Exception calling getUserInfo: ", ex);
		}
		return ret;
	}

	/**
	 * Errors are only logged, so the caller cannot tell whether the values were stored.
	 */
	public void setUserInfo(String usersBranch, String domainID, String userInfo[][]) {
		try {
			selectorServer.setUserInfo(domainID, userInfo);
		} catch (Exception ex) {
			logger.error("Caught Exception calling setUserInfo: ", ex);
		}
	}

	public FileInfo getFileInfo(String domainID, String path) throws Exception {
		return selectorServer.getFileInfo(domainID, path);
	}

	public FileInfo getCurrentOpenFileInfo() {
		return catFile;
	}

	public void setCurrentOpenFileInfo(FileInfo newVal) {
		catFile = newVal;
	}

	public String getCurrentSystem() {
		return currentSelectedSystem;
	}

	public void setCurrentSystem(String newValue) {
		currentSelectedSystem = newValue;
	}

	/**
	 * Server errors are printed and reported as false.
	 */
	public boolean startSAS() {
		boolean ret = false;
		try {
			ret = selectorServer.startSAS();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean stopSAS() {
		boolean ret = false;
		try {
			ret = selectorServer.stopSAS();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Catalog wrappers print any server exception and return null or false; even those declaring
	 * throws Exception never rethrow, so callers must check the result.
	 */
	public Hashtable[] catalogListInitialize(String app, FileInfo cats[], boolean refresh) {
		Hashtable codedMessageReturnValue[] = null;
		try {
			codedMessageReturnValue = selectorServer.catalogListInitialize(app, cats, refresh);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codedMessageReturnValue;
	}

	public CodedMessage catalogInitialize(String catName) {
		CodedMessage codedMessage = null;
		try {
			codedMessage = selectorServer.catalogInitialize(catName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codedMessage;
	}

	public String getEditedFile() {
		String ret = null;
		try {
			ret = selectorServer.getEditedFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public CodedMessage catalogInitialize(FileInfo cat) {
		CodedMessage codedMessage = null;
		try {
			codedMessage = selectorServer.catalogInitialize(cat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codedMessage;
	}

	public String[][] getMembers(String catName) {
		String ret[][] = (String[][]) null;
		try {
			ret = selectorServer.getMembers(catName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String[][] getMembers() {
		String ret[][] = (String[][]) null;
		try {
			ret = selectorServer.getMembers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String[][] getCatalogMembers() {
		String ret[][] = (String[][]) null;
		try {
			ret = selectorServer.getCatalogMembers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public CodedMessageReturnValue getCatalogMemberContent(String catName, String memberName, String memberType) throws Exception {
		CodedMessageReturnValue codedMessageReturnValue = null;
		try {
			codedMessageReturnValue = selectorServer.getCatalogMemberContent(catName, memberName, memberType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codedMessageReturnValue;
	}

	public CodedMessageReturnValue getMemberContent(String memName, String memType) throws Exception {
		CodedMessageReturnValue codedMessageReturnValue = null;
		try {
			codedMessageReturnValue = selectorServer.getMemberContent(memName, memType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codedMessageReturnValue;
	}

	public CodedMessageReturnValue getMemberContent(String catName, String memName, String memType) throws Exception {
		CodedMessageReturnValue codedMessageReturnValue = null;
		try {
			codedMessageReturnValue = selectorServer.getMemberContent(catName, memName, memType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codedMessageReturnValue;
	}

	public CodedMessage setMemberContent(String memName, String memType, String memLabel, Hashtable content, boolean replace) {
		CodedMessage ret = null;
		try {
			ret = selectorServer.setMemberContent(memName, memType, memLabel, content, replace);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getCatalogMemberLabel(String catalog, String memberName, String memberType) {
		String ret = null;
		try {
			ret = selectorServer.getCatalogMemberLabel(catalog, memberName, memberType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Fetched once per instance; a failure leaves the cache null so the next call retries.
	 */
	public Hashtable getMemberTypeInfo() {
		try {
			if (catMemberTypeInfo == null) {
				catMemberTypeInfo = selectorServer.getMemberTypeInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catMemberTypeInfo;
	}

	public Hashtable getMemberTypeActions() {
		try {
			if (catMemberActionsInfo == null)
				catMemberActionsInfo = selectorServer.getMemberTypeActions();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catMemberActionsInfo;
	}

	public boolean renameMember(String memName, String memType, String newName, String newLabel) {
		boolean ret = false;
		try {
			ret = selectorServer.renameMember(memName, memType, newName, newLabel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean copyMember(String memName, String memType, String newName, String newLabel, boolean replace) {
		boolean ret = false;
		try {
			ret = selectorServer.copyMember(memName, memType, newName, newLabel, replace);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String compileSourceCode(String source) {
		String ret = null;
		try {
			ret = selectorServer.compileSourceCode(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean deleteMember(String memName, String memType) {
		boolean ret = false;
		try {
			ret = selectorServer.deleteMember(memName, memType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public CodedMessageReturnValue compileMember(String memName, String memType) {
		CodedMessageReturnValue ret = null;
		try {
			ret = selectorServer.compileMember(memName, memType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String updateCatalog(String allocName, FileInfo file, String newPath) throws Exception {
		String ret = null;
		try {
			ret = selectorServer.updateCatalog(allocName, file, newPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Shows a modal error dialog over parent (null uses a default frame) with msg only; ex is not
	 * shown in the dialog.
	 */
	protected void handleException(java.awt.Component parent, String msg, Exception ex) {
		Frame parentFrame = null;
		if (parent instanceof java.awt.Component)
			parentFrame = (java.awt.Frame) JOptionPane.getFrameForComponent(parent);
		if (parent instanceof java.awt.Frame)
			parentFrame = (java.awt.Frame) parent;
		JOptionPane.showMessageDialog(parent, msg, "Error", 0);
	}

	protected void handleException(String msg, Exception ex) {
		handleException(null, msg, ex);
	}

	/**
	 * Releases the server with the same class and version used to create it and clears the field,
	 * so server-backed methods fail after close; a second close skips the release.
	 */
	public void close() {
		try {
			if (selectorServer != null)
				applicationFactory.releaseApplication(selectorServer, SELECTOR_SERVER_CLASS, "1");
			selectorServer = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("Error closing selector server.", ex);
		}
		logger.debug("SelectorServer connection closed.");
	}

	/**
	 * Loads an image from the class path; any exception while loading is logged and null returned.
	 */
	public static javax.swing.ImageIcon createImage(String aFilePath) {
		javax.swing.ImageIcon image = null;
		try {
			URL url = SelectorController.class.getClassLoader().getResource(aFilePath);
			image = new javax.swing.ImageIcon(url);
		} catch (Exception ioe) {
			logger.error("createImage() Error: ", ioe);
		}
		return image;
	}

	public FileInfo addItem(FileInfo source, FileInfo dest) throws Exception {
		return selectorServer.addItem(source, dest);
	}
	
	/**
	 * For LOCAL, builds "parent + separator + name" and creates that single folder; the parent
	 * must be an existing directory and mkdir must succeed, otherwise an exception is thrown, and
	 * "" is returned. DOMAIN returns the server's result; other sources do nothing and return "".
	 */
	public String addContainer(FileInfo fileInfo) throws Exception {
		String rval = "";
		if(fileInfo.getSource().equals("LOCAL"))
		{
			File parentFolder;
			File newFolder;		
			Object[] args = {fileInfo.getParent(), FileUtils.getFileSepChar(), fileInfo.getName()};
			String folderPath = MessageFormat.format("{0}{1}{2}", args);
			parentFolder = new File(fileInfo.getParent());
			newFolder = new File(folderPath);
			boolean created = false;
			if (parentFolder.isDirectory()) {
				created = newFolder.mkdir();
				if (!created) {
					throw new Exception("Folder was not created successfully: " + newFolder.getName());
				}
			} else {
				throw new Exception("Invalid parent specified, not a container");
			}
		}
		else if(fileInfo.getSource().equals("DOMAIN"))
		{
			rval = selectorServer.addContainer(fileInfo);
		}		
		return rval;
	}

	public boolean[] getSupports(String domainID) throws Exception {
		return selectorServer.getSupports(domainID);
	}

	public String[] getVersions(FileInfo file) throws Exception {
		return selectorServer.getVersions(file);
	}

	/**
	 * Containers that are LOCAL, or RELATIVE with a LOCAL base, are resolved on the client; all
	 * others go to the server. A null set or container, or any exception, gives null.
	 */
	public CodedMessageReturnValue getFileInfosForContainer(FileInfoSet fileInfoSet, FileInfo basePath) throws Exception {
		CodedMessageReturnValue codedMessageReturnValue = null;
		try {
			if (fileInfoSet != null && fileInfoSet.getSourceContainer() != null)
				if ("LOCAL".equals(fileInfoSet.getSourceContainer().getSource()) || ("RELATIVE".equals(fileInfoSet.getSourceContainer().getSource()) && basePath != null && "LOCAL".equals(basePath.getSource()))) {
					codedMessageReturnValue = getLocalFileInfosForContainer(fileInfoSet, basePath);
				} else {
					codedMessageReturnValue = selectorServer.getFileInfosForContainer(fileInfoSet, basePath);
				}
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error getting FileInfos for ").append(fileInfoSet).toString(), e);
		}
		return codedMessageReturnValue;
	}

	/**
	 * Lists the non-hidden items of the resolved container and selects files by set type. Type 1
	 * checks an explicit list and reports each missing file. Type 0 takes every item passing the
	 * extension filter, and type 2 takes those passing it that are not in the list. Messages: (3,
	 * 0, count) when files were found and none are missing, (103, 1) when nothing was found, (100,
	 * 4, path) on an exception.
	 */
	public CodedMessageReturnValue getLocalFileInfosForContainer(FileInfoSet fileInfoSet, FileInfo basePath) throws Exception {
		CodedMessageReturnValue cmrv = null;
		ArrayList allChildren = new ArrayList();
		ArrayList childList = new ArrayList();
		FileInfo sourcePathInfo = null;
		try {
			FileInfo children[] = null;
			if (null != fileInfoSet.getSourceContainer())
				sourcePathInfo = fileInfoSet.getSourceContainer().resolveRelativePathToBase(basePath);
			if (sourcePathInfo != null) {
				boolean getHidden = false;
				allChildren = getLocalItems(sourcePathInfo.getPath(), "items", getHidden);
				children = (FileInfo[]) allChildren.toArray(new FileInfo[0]);
			}
			if (children != null) {
				int setType = fileInfoSet.getSetType();
				List fileInfoList = fileInfoSet.getFileInfoList();
				// The filter is a sorted copy of the set's list, extended with the type ids
				// returned by getFileListFromTypes; when that lookup gives nothing, the filter is
				// dropped and every extension passes.
				java.util.Set filterList = fileInfoSet.getFilterList() == null ? new java.util.TreeSet() : new java.util.TreeSet(fileInfoSet.getFilterList());
				Hashtable fileExtensions = getFileListFromTypes((String[]) filterList.toArray(new String[0]));
				if (fileExtensions != null && fileExtensions.size() > 0)
					filterList.addAll(fileExtensions.keySet());
				else
					filterList = null;
				boolean hasFiles = false;
				boolean filesMissing = false;
				List codedMessages = new ArrayList();
				// Each listed file is resolved against the container and must match one of the
				// actual children; a missing one adds a (101, 3) message showing its name and
				// version, and found ones are still returned.
				if (setType == 1) {
					for (int i = 0; i < fileInfoList.size(); i++) {
						FileInfo childInfo = (FileInfo) fileInfoList.get(i);
						if (childInfo != null)
							childInfo = childInfo.resolveRelativePathToBase(sourcePathInfo);
						if (fileInfoIsInFileInfoList(childInfo, java.util.Arrays.asList(children), sourcePathInfo)) {
							childList.add(childInfo);
							hasFiles = true;
						} else {
							filesMissing = true;
							codedMessages.add(new CodedMessage(101, 3, parseFileHashForDisplay(childInfo, "%N - %V")));
						}
					}

				} else {
					for (int i = 0; i < children.length; i++) {
						FileInfo childInfo = children[i];
						String extension = childInfo.getExtension();
						// Extensions are upper-cased before the lookup, so filter entries must be
						// upper case to match: "notes.txt" passes only if the filter holds "TXT"
						// or "ALL".
						extension = extension == null ? extension : extension.toUpperCase();
						if (childInfo.isContainer() || (filterList != null && !filterList.contains("ALL") && !filterList.contains(extension)))
							continue;
						if (setType == 0) {
							childList.add(childInfo);
							hasFiles = true;
						} else if (setType == 2 && !fileInfoIsInFileInfoList(childInfo, fileInfoList, sourcePathInfo)) {
							childList.add(childInfo);
							hasFiles = true;
						}
					}

				}
				// When some files were found but others are missing, the result carries the
				// missing-file messages and no count message.
				if (hasFiles) {
					if (!filesMissing)
						codedMessages.add(new CodedMessage(3, 0, String.valueOf(childList.size())));
					cmrv = new CodedMessageReturnValue((CodedMessage[]) codedMessages.toArray(new CodedMessage[0]), (FileInfo[]) childList.toArray(new FileInfo[0]));
				} else {
					cmrv = new CodedMessageReturnValue(new CodedMessage(103, 1), null);
				}
			} else {
				String path = null;
				if (sourcePathInfo != null)
					path = sourcePathInfo.getPath();
				if (path != null)
					cmrv = new CodedMessageReturnValue(new CodedMessage(102, 3, path), null);
				else
					cmrv = new CodedMessageReturnValue(new CodedMessage(0, 0), null);
			}
		} catch (Exception ex) {
			logger.error("Error occurred in getLocalFileInfosForContainer.", ex);
			String path = null;
			if (sourcePathInfo != null)
				path = sourcePathInfo.getPath();
			cmrv = new CodedMessageReturnValue(new CodedMessage(100, 4, path), null);
		}
		return cmrv;
	}

	/**
	 * Resolves each list entry against basePath and compares it to the child ignoring version. An
	 * unversioned child matches on that alone. A versioned child also needs equal versions, both
	 * null, or "*" in the list entry: version "2" matches an entry "*" or "2" but not "1".
	 */
	private boolean fileInfoIsInFileInfoList(FileInfo childInfo, List fileInfoList, FileInfo basePath) {
		if (childInfo != null && fileInfoList != null && fileInfoList.size() > 0) {
			for (Iterator i = fileInfoList.iterator(); i.hasNext();) {
				FileInfo fi = (FileInfo) i.next();
				if (fi != null)
					fi = fi.resolveRelativePathToBase(basePath);
				if (childInfo.equalsIgnoreVersion(fi))
					if (!childInfo.isVersioned())
						return true;
					else {
						String childVersion = childInfo.getVersion();
						String fiVersion = fi.getVersion();
						if (fiVersion == null && childVersion == null || fiVersion != null && (fiVersion.equals("*") || fiVersion.equals(childVersion)))
							return true;
					}
			}

		}
		return false;
	}

	/**
	 * Case-insensitive comparison, so a null current system is neither local nor a library system.
	 */
	public boolean isCurrentSystemLocal() {
		return "LOCAL".equalsIgnoreCase(getCurrentSystem());
	}

	public boolean isCurrentSystemSASLib() {
		return "SASLIB".equalsIgnoreCase(getCurrentSystem());
	}

	/**
	 * On Windows, local paths ending in ":" get a separator so "C:" names the drive root. Floppy
	 * drives get the folder icon without a system icon lookup. Existing files get the system icon,
	 * missing ones the file icon, and any exception falls back to directory or file icon.
	 */
	public javax.swing.Icon getFileInfoIcon(FileInfo fi) {
		javax.swing.Icon icon = null;
		if (fi.getSource().equals("LOCAL") && isWindows) {
			FileInfo file = fi;
			String filePath = file.getPath();
			if (filePath.endsWith(":"))
				filePath = new StringBuffer().append(filePath).append(File.separator).toString();
			File theFile = new File(filePath);
			try {
				FileSystemView view = FileSystemView.getFileSystemView();
				if (!view.isFloppyDrive(theFile))
					icon = theFile.exists() ? view.getSystemIcon(theFile) : fileIcon;
				else

					icon = folderIcon;
			} catch (Exception ex) {
				if (theFile.isDirectory()) {
					icon = folderIcon;
				} else {
					icon = fileIcon;
				}
			}
		} else if (fi.isContainer()) {
			icon = folderIcon;
		} else {
			icon = fileIcon;
		}

		return icon;
	}

	/**
	 * Local names come from the platform's display name, falling back to the path when blank or
	 * for floppy drives, with a leading "/" removed so "/C:" shows as "C:". Other sources show the
	 * decoded name, with a leading "/" removed for RELATIVE.
	 */
	public String getFileInfoDispayName(FileInfo fi) {
		String ret = null;
		if (fi.getSource().equals("LOCAL")) {
			FileSystemView view = FileSystemView.getFileSystemView();
			FileInfo file = fi;
			String filePath = file.getPath();
			if (filePath.endsWith(":"))
				filePath = new StringBuffer().append(filePath).append(File.separator).toString();
			File theFile = new File(filePath);
			if (!view.isFloppyDrive(theFile))
				ret = view.getSystemDisplayName(theFile);
			else
				ret = filePath;
			if (ret == null || ret.trim().length() == 0)
				ret = filePath;
			if (ret.startsWith("/"))
				ret = ret.substring(1);
		} else {
			ret = FilePathEncoder.decode(fi.getName());
			if ("RELATIVE".equals(fi.getSource()) && ret.startsWith("/")) {
				ret = ret.substring(1);
			}

		}
		return ret;
	}

	/**
	 * For LOCAL, builds an ordered map of name, last-modified text, size (files only) and absolute
	 * path under localized keys, with CodedMessage(0, 0). A missing file reports a last-modified
	 * of time zero. DOMAIN asks the server; other sources give null.
	 */
	public CodedMessageReturnValue getProperties(FileInfo fileInfo) throws Exception {
		CodedMessageReturnValue ret = null;
		HashMap properties = null;
		if (fileInfo.getSource().equals("LOCAL")) {
			File localFile = new File(fileInfo.getPath());
			properties = new LinkedHashMap();
			String lastModified = DateUtils.dateToLongString(new Date(localFile.lastModified()));
			properties.put(RB.getStringResource("SelectorController.localFileSysPropertyFileName.txt"), fileInfo.getName());
			properties.put(RB.getStringResource("SelectorController.localFileSysPropertyLastModified.txt"), lastModified);
			if (!localFile.isDirectory())
				properties.put(RB.getStringResource("SelectorController.localFileSysPropertyFileSize.txt"), Long.toString(localFile.length()));
			properties.put(RB.getStringResource("SelectorController.localFileSysPropertyFilePath.txt"), localFile.getAbsolutePath());
			CodedMessage cmsg = new CodedMessage(0, 0);
			ret = new CodedMessageReturnValue(cmsg, properties);
		} else if (fileInfo.getSource().equals("DOMAIN"))
			ret = selectorServer.getProperties(fileInfo);
		return ret;
	}

	/**
	 * DOMAIN forwards non-empty maps to the server. For LOCAL only the entry under the localized
	 * file-name key is read, other entries are ignored and the result is null. An empty map does
	 * nothing.
	 */
	public CodedMessageReturnValue setProperties(FileInfo fileInfo, HashMap properties) throws Exception {
		CodedMessageReturnValue ret = null;
		if (fileInfo.getSource().equals("DOMAIN") && properties.size() > 0)
			ret = selectorServer.setProperties(fileInfo, properties);
		else if (fileInfo.getSource().equals("LOCAL") && properties.size() > 0) {
			String newName = (String) properties.get(RB.getStringResource("SelectorController.localFileSysPropertyFileName.txt"));
			String currentName = fileInfo.getName();
			// The name property is treated as a new name within the file's own directory. A failed
			// rename throws.
			if (!currentName.equals(newName)) {
				File localFile = new File(fileInfo.getPath());
				if (!localFile.renameTo(new File(localFile.getParentFile(), newName)))
					throw new Exception("Rename failed: " + localFile.getPath());
			}
		}
		return ret;
	}

	/**
	 * Only DOMAIN items have type definitions; LOCAL throws UnsupportedOperationException and
	 * other sources give null.
	 */
	public ArrayList getTypeDefInfo(FileInfo fileInfo) throws Exception {
		ArrayList attrGroups = null;
		if (fileInfo.getSource().equals("DOMAIN"))
			attrGroups = selectorServer.getTypeDefInfo(fileInfo);
		else if (fileInfo.getSource().equals("LOCAL"))
			throw new UnsupportedOperationException("Typedef Information not supported by the Local File System");
		return attrGroups;
	}

	/**
	 * An empty value gives null without a server call; otherwise the fragment is wrapped as an XML
	 * document with the UTF-8 header.
	 */
	public TableValueProperty getTableInfo(String tablePropertyVal, FileInfo info, String locale) throws Exception {
		TableValueProperty rval = null;
		if (!"".equals(tablePropertyVal)) {
			StringBuffer xmlBuf = new StringBuffer().append(XML_DOCUMENT_HEADER);
			xmlBuf.append(tablePropertyVal);
			String xmlInput = xmlBuf.toString();
			rval = selectorServer.getTableInfo(xmlInput, info, locale);
		} else {
			rval = null;
		}
		return rval;
	}

	/**
	 * Server errors are logged and give null.
	 */
	public Hashtable getTableViewDataFiles(FileInfo viewFile) {
		try {
			return selectorServer.getTableViewDataFiles(viewFile);
		} catch (Exception ex) {
			logger.error("Error getTableViewDataFiles", ex);
		}
		return null;
	}

	public String[] getDomainListFromSDFXMLs(FileInfo sdfXMLs[]) {
		try {
			return selectorServer.getDomainListFromSDFXMLs(sdfXMLs);
		} catch (Exception ex) {
			logger.error("Error getDomainListFromSDFXMLs", ex);
		}
		return null;
	}

	/**
	 * LOCAL deletes an existing file and returns null, and a missing one is skipped silently.
	 * DOMAIN and SERVERTEMP go to the server; any other source throws.
	 */
	public CodedMessageReturnValue delete(FileInfo fileInfo) throws Exception {
		CodedMessageReturnValue ret = null;
		if (fileInfo.getSource().equals("LOCAL")) {
			File localFile = new File(fileInfo.getPath());
			if (localFile.exists())
				FileUtils.deleteFile(localFile);
		} else if (fileInfo.getSource().equals("DOMAIN") || fileInfo.getSource().equals("SERVERTEMP")) {
			ret = selectorServer.delete(fileInfo);
		} else {
			logger.info(new StringBuffer().append("Delete not supported on specified object's source ").append(fileInfo.getPath()).toString());
			throw new Exception("Delete not supported on specified object's source");
		}
		return ret;
	}

	/**
	 * A DOMAIN source is handed to the server whatever the target's source is; LOCAL to LOCAL is
	 * copied on the client; every other pairing throws.
	 */
	public CodedMessageReturnValue copyEntity(FileInfo copyFileInfo, FileInfo targetFileInfo) throws Exception {
		CodedMessageReturnValue ret = null;
		if (copyFileInfo.getSource().equals("DOMAIN"))
			ret = selectorServer.copyEntity(copyFileInfo, targetFileInfo);
		else if (copyFileInfo.getSource().equals("LOCAL") && targetFileInfo.getSource().equals("LOCAL")) {
			File srcFile = new File(copyFileInfo.getPath());
			File targetFile = new File(targetFileInfo.getPath());
			FileUtils.copyFiles(srcFile, targetFile, 0, false);
		} else {
			throw new Exception(new StringBuffer().append("Copy not supported for the specified object's source").append(copyFileInfo.getPath()).toString());
		}
		return ret;
	}

	/**
	 * Same routing as copyEntity: DOMAIN to the server, LOCAL to LOCAL on the client, anything
	 * else throws.
	 */
	public CodedMessageReturnValue moveEntity(FileInfo moveFileInfo, FileInfo targetFileInfo) throws Exception {
		CodedMessageReturnValue ret = null;
		if (moveFileInfo.getSource().equals("DOMAIN"))
			ret = selectorServer.moveEntity(moveFileInfo, targetFileInfo);
		else if (moveFileInfo.getSource().equals("LOCAL") && targetFileInfo.getSource().equals("LOCAL")) {
			File srcFile = new File(moveFileInfo.getPath());
			File targetFile = new File(targetFileInfo.getPath());
			FileUtils.moveFiles(srcFile, targetFile);
		} else {
			throw new Exception("Move not supported for the specified source");
		}
		return ret;
	}

	/**
	 * An item counts as a root when its system is not exactly "FileSystem" and its parent is
	 * exactly "/"; items of the "FileSystem" system never count as roots.
	 */
	private boolean isRootNode(FileInfo fileInfo) {
		boolean rval = false;
		logger.debug(new StringBuffer().append("In IsRootNodeParent: PATH= ").append(fileInfo.getParent()).append("Domain Name =").append(fileInfo.getSystem()).toString());
		if (!fileInfo.getSystem().equals("FileSystem"))
			if (fileInfo.getParent().equals("/")) {
				rval = true;
			}
		logger.debug(new StringBuffer().append("IsRootNode returned : ").append(rval).toString());
		return rval;
	}

	/**
	 * && binds before ||, so a DOMAIN item is copyable without a read check while a LOCAL item
	 * must also be readable; roots are never copyable.
	 */
	public boolean canCopy(FileInfo fileInfo) throws Exception {
		boolean ret = false;
		if (!isRootNode(fileInfo) && (fileInfo.getSource().equals("DOMAIN") || fileInfo.getSource().equals("LOCAL") && canRead(fileInfo)))
			ret = true;
		return ret;
	}

	/**
	 * The target must be a container, writable, in the same system as the source domain id, and
	 * DOMAIN or LOCAL; canWrite already gives false for other sources.
	 */
	public boolean canPaste(FileInfo fileInfo, String srcDomainID) throws Exception {
		boolean ret = false;
		if (fileInfo.isContainer() && canWrite(fileInfo) && srcDomainID.equals(fileInfo.getSystem()) && (fileInfo.getSource().equals("DOMAIN") || fileInfo.getSource().equals("LOCAL")))
			ret = true;
		return ret;
	}

	public boolean canCut(FileInfo fileInfo) throws Exception {
		boolean ret = false;;
		if (!isRootNode(fileInfo) && (fileInfo.getSource().equals("DOMAIN") || fileInfo.getSource().equals("LOCAL")) && canDelete(fileInfo))
			ret = true;
		logger.debug(new StringBuffer().append("canCut returned : ").append(ret).toString());
		return ret;
	}

	/**
	 * Roots are never deletable. A LOCAL item is deletable when the item itself is writable; its
	 * parent directory is not checked.
	 */
	public boolean canDelete(FileInfo fileInfo) throws Exception {
		boolean ret = false;
		if (!isRootNode(fileInfo)) {
			if (fileInfo.getSource().equals("DOMAIN"))
				ret = selectorServer.canDelete(fileInfo);
			else if (fileInfo.getSource().equals("LOCAL")) {
				File theFile = new File(fileInfo.getPath());
				ret = theFile.canWrite();
			}
		}
		logger.debug(new StringBuffer().append("canDelete returned : ").append(ret).toString());
		return ret;
	}

	/**
	 * Sources other than DOMAIN and LOCAL are never writable.
	 */
	public boolean canWrite(FileInfo fileInfo) throws Exception {
		boolean ret = false;
		if (fileInfo.getSource().equals("DOMAIN"))
			ret = selectorServer.canWrite(fileInfo);
		else if (fileInfo.getSource().equals("LOCAL")) {
			File theFile = new File(fileInfo.getPath());
			ret = theFile.canWrite();
		}
		logger.debug(new StringBuffer().append("canWite returned : ").append(ret).toString());
		return ret;
	}

	public boolean canRead(FileInfo fileInfo) throws Exception {
		boolean ret = false;
		if (fileInfo.getSource().equals("DOMAIN"))
			ret = selectorServer.canRead(fileInfo);
		else if (fileInfo.getSource().equals("LOCAL")) {
			File theFile = new File(fileInfo.getPath());
			ret = theFile.canRead();
		}
		return ret;
	}

	/**
	 * listFiles gives null for a non-directory or an I/O error, which yields an empty list. Files
	 * need includeFiles and directories need includeContainers; entries that are neither pass both
	 * tests. Hidden entries are skipped unless getHidden is set.
	 */
	private ArrayList getLocalChildren(String filePath, boolean includeFiles, boolean includeContainers, boolean getHidden) throws Exception {
		ArrayList childList = new ArrayList();
		File currentPath = new File(filePath);
		File fileList[] = currentPath.listFiles();
		if (fileList != null && fileList.length > 0) {
			for (int ii = 0; ii < fileList.length; ii++) {
				File child = fileList[ii];
				if ((!child.isFile() || includeFiles) && (!child.isDirectory() || includeContainers)) {
					String path = child.getAbsolutePath();
					String itemType = "";
					if (child.isDirectory()) {
						itemType = "Container";
					} else {
						itemType = "Item";
					}
					FileInfo childInfo = new FileInfo("LOCAL", "LOCAL", path, itemType, null);
					if (path.equals("/"))
						childInfo.setName(LOCAL_SYSTEM);
					if (!child.isHidden() || getHidden)
						childList.add(childInfo);
				}
			}

		}
		return childList;
	}

	/**
	 * The regex keeps the text inside the last pair of parentheses, so "Label(LIB)" gives "LIB",
	 * and a string without parentheses stays as it is. Members are returned as items named
	 * "LIB/member".
	 */
	private ArrayList getSASLibChildren(String filePath) throws Exception {
		ArrayList childList = new ArrayList();
		String path = filePath.replaceAll(".*\\((.*)\\)", "$1");
		SASLibrarySpec lib = getSASLibrarySpecForLibref(path);
		if (lib != null) {
			FileInfo fileList[] = getLibraryFileInfoList(lib);
			for (int i = 0; fileList != null && i < fileList.length; i++) {
				FileInfo childInfo = new FileInfo("SASLIB", "SASLIB", new StringBuffer().append(path).append("/").append(fileList[i].getName()).toString(), "Item", null);
				childList.add(childInfo);
			}

		}
		return childList;
	}

	/**
	 * Only DOMAIN items have property value lists; every other source throws
	 * UnsupportedOperationException.
	 */
	public List getPossibleValues(FileInfo fileInfo, String propertyName) throws Exception {
		List rval = null;
		if (fileInfo.getSource().equals("DOMAIN")) {
			rval = selectorServer.getPossibleValues(fileInfo, propertyName);
		} else {
			throw new UnsupportedOperationException(new StringBuffer().append("Types not supported for the specified object's domain ").append(fileInfo.getName()).toString());
		}
		return rval;
	}

	/**
	 * Not cached: an empty name returns "" without a server call, and every other name asks the
	 * server each time.
	 */
	public String getApplicationURL(String appName) throws Exception {
		String applicationURL = "";
		if (!"".equals(appName))
			applicationURL = selectorServer.getApplicationURL(appName);
		logger.debug(new StringBuffer().append(appName).append(" URL is =").append(applicationURL).toString());
		return applicationURL;
	}

	/**
	 * Kept in the field once the server returns a non-empty URL.
	 */
	public String getDataExplorerApplicationURL() throws Exception {
		if ("".equals(dataExplorerURL))
			dataExplorerURL = selectorServer.getApplicationURL("DataExplorer");
		logger.debug(new StringBuffer().append("DataExplorer is =").append(dataExplorerURL).toString());
		return dataExplorerURL;
	}

	/**
	 * Types are cached per application name in appTypes; the server is asked again on each call
	 * until it returns a list.
	 */
	public ArrayList getDataExplorerApplicationTypes() throws Exception {
		if (appTypes == null)
			createAppTypes();
		ArrayList dataExplorerTypes = (ArrayList) appTypes.get("DataExplorer");
		if (dataExplorerTypes == null) {
			logger.trace("Getting Data Explorer type from registry");
			dataExplorerTypes = selectorServer.getApplicationTypes("DataExplorer");
			if (dataExplorerTypes != null) {
				logger.trace(new StringBuffer().append("Num Data Explorer types = ").append(dataExplorerTypes.size()).toString());
				appTypes.put("DataExplorer", dataExplorerTypes);
			} else
				logger.trace("Null Data Explorer types");
		}
		return dataExplorerTypes;
	}

	public String getJobEditorApplicationURL() throws Exception {
		if ("".equals(jobEditorURL))
			jobEditorURL = selectorServer.getApplicationURL("JobEditor");
		logger.debug(new StringBuffer().append("jobEditorURL is =").append(jobEditorURL).toString());
		return jobEditorURL;
	}

	public ArrayList getJobEditorApplicationTypes() throws Exception {
		if (appTypes == null)
			createAppTypes();
		ArrayList jobEditorTypes = (ArrayList) appTypes.get("JobEditor");
		if (jobEditorTypes == null) {
			logger.trace("Getting Job editor type from registry");
			jobEditorTypes = selectorServer.getApplicationTypes("JobEditor");
			if (jobEditorTypes != null) {
				logger.trace(new StringBuffer().append("Num job editor types = ").append(jobEditorTypes.size()).toString());
				appTypes.put("JobEditor", jobEditorTypes);
			} else
				logger.trace("Null job editor types");
		}
		return jobEditorTypes;
	}
		
	public ArrayList getJobLogViewerApplicationTypes() throws Exception {
		if (appTypes == null)
			createAppTypes();
		ArrayList jobLogViewerTypes = (ArrayList) appTypes.get("JobLogViewer");
		// A null result is not stored, because Hashtable rejects null values.
		if (jobLogViewerTypes == null) {
			jobLogViewerTypes = selectorServer.getApplicationTypes("JobLogViewer");
			if (jobLogViewerTypes != null)
				appTypes.put("JobLogViewer", jobLogViewerTypes);
		}
		return jobLogViewerTypes;
	}

	public String getJobLogViewerApplicationURL() throws Exception {
		if ("".equals(jobLogViewerURL))
			jobLogViewerURL = selectorServer.getApplicationURL("JobLogViewer");
		logger.debug(new StringBuffer().append("jobLogViewerURL is =").append(jobLogViewerURL).toString());
		return jobLogViewerURL;

	}

	/**
	 * The null check runs under the lock, so concurrent first calls end up sharing a single table.
	 */
	private synchronized void createAppTypes() {
		if (appTypes == null)
			appTypes = new Hashtable();
	}

	public boolean serverFileExists(String serverPath) throws Exception {
		return selectorServer.serverFileExists(serverPath);
	}
}
