package com.ralnoro.ibiomatics.selector.server;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.common.FileComparator;
import com.ralnoro.ibiomatics.common.FilePathEncoder;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoSet;
import com.ralnoro.ibiomatics.selector.sassession.SASSession;
import com.ralnoro.ibiomatics.selector.server.typeinfo.TableValueProperty;
import com.ralnoro.ibiomatics.utils.FileUtils;
import com.ralnoro.net.crypto.CipherInterface;
import com.ralnoro.net.crypto.Crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The selector server, created in the client's process by the application factory. Its data
 * lives under a server home folder (property "serverHome", default
 * <code>~/.ibiomatics/selector-server</code>):
 * <ul>
 * <li><code>cache/</code> copies of uploaded client files, with <code>cache/index.properties</code>
 * telling which client file each one is and the size, date and checksum it had;</li>
 * <li><code>temp/</code> the files handed out by getFileAsType (source SERVERTEMP), removed by
 * release();</li>
 * <li><code>files/</code> the one domain of this server, "FileSystem", which needs no login and
 * keeps no versions;</li>
 * <li><code>libraries/</code> the folders of the libraries, configured in
 * <code>saslibraries.txt</code> of this package (see {@link SASLibraries}).</li>
 * </ul>
 * Paths handed to the client are absolute, '/'-separated paths of this machine; file access
 * by path is allowed only inside cache/, temp/ and libraries/. Domain paths are '/'-rooted
 * below files/, each segment encoded with {@link FilePathEncoder}.
 * File types come from <code>filetypes.txt</code>, application addresses from
 * <code>applications.properties</code>, both in this package.
 * Table conversion between types and the reading of library members are done by the compute
 * session ({@link SASSession}), which the server starts when they need it.
 * Catalogs are kept by the compute session's catalog stand-in (see {@link CatalogService}).
 * The properties of FileSystem items and their type definition are kept in
 * <code>itemproperties.properties</code> of the home (see {@link FileSystemProperties}); view
 * and study definition files are read by {@link ViewFiles}.
 */
public class SelectorServer implements SelectorServerInterface {
	private final static String CLASS_NAME = SelectorServer.class.getName();
	private final static Log logger = LogFactory.getLog(CLASS_NAME);

	public static final String FILE_SYSTEM_DOMAIN = "FileSystem";
	private static final String CACHE_INDEX = "index.properties";

	/**
	 * Message codes of this server (texts in the CodedMessages bundle).
	 */
	static final int MSG_FILE_NOT_ON_SERVER = 200;
	static final int MSG_NOT_CONVERTIBLE = 202;

	private File home;
	private File cacheDir;
	private File tempDir;
	private File filesDir;
	private File librariesDir;
	private FileTypeRegistry registry;
	private SASLibraries libraries;
	private SASSession session = new SASSession();
	private Properties applications = new Properties();
	/**
	 * cache key -> "server path|size|date|checksum"
	 */
	private Properties cacheIndex = new Properties();
	private Hashtable selectionSets = new Hashtable();
	private Hashtable userInfos = new Hashtable();
	/**
	 * The temp folders this server made, removed by release().
	 */
	private Vector tempFolders = new Vector();

	public SelectorServer(Hashtable props) throws Exception {
		String homePath = (props == null) ? null : (String) props.get("serverHome");
		if (homePath == null || homePath.trim().length() == 0)
			homePath = new File(new File(System.getProperty("user.home"), ".ibiomatics"), "selector-server").getPath();
		// The home is made canonical so that the folders below it compare as prefixes of the
		// canonical paths in getDomainFile and getHomeFile.
		home = new File(homePath).getCanonicalFile();
		cacheDir = makeFolder("cache");
		tempDir = makeFolder("temp");
		filesDir = makeFolder("files");
		librariesDir = makeFolder("libraries");
		// A bad line in either configuration makes the constructor throw and no server is made.
		libraries = new SASLibraries(librariesDir);
		registry = new FileTypeRegistry();
		InputStream in = SelectorServer.class.getResourceAsStream("applications.properties");
		// applications.properties is optional; without it every application has the address "" and
		// no types.
		if (in != null) {
			try {
				applications.load(in);
			} finally {
				in.close();
			}
		}
		File index = new File(cacheDir, CACHE_INDEX);
		// The index is kept across runs, so files uploaded earlier are still found in the cache.
		if (index.exists()) {
			in = new FileInputStream(index);
			try {
				cacheIndex.load(in);
			} finally {
				in.close();
			}
		}
		logger.debug(new StringBuffer().append("Selector server home is ").append(home).toString());
	}

	private File makeFolder(String name) throws IOException {
		File f = new File(home, name);
		if (!f.isDirectory() && !f.mkdirs())
			throw new IOException(new StringBuffer().append("Can not create the server folder ").append(f).toString());
		return f;
	}

	/**
	 * Removes the temp files this server handed out and forgets its selection sets and logins.
	 */
	public void release() {
		// Only temp folders are removed; the cache and its index stay for the next run.
		for (int i = 0; i < tempFolders.size(); i++)
			FileUtils.deleteFile((File) tempFolders.get(i));
		tempFolders.clear();
		selectionSets.clear();
		userInfos.clear();
	}

	/***********************************************************************
	 * File types
	 **********************************************************************/
	public String[][] getFileTypes() throws Exception {
		return registry.getFileTypes();
	}

	public Hashtable getFileList() throws Exception {
		return registry.getFileList();
	}

	public Hashtable getCategoryList() throws Exception {
		return registry.getCategoryList();
	}

	public Hashtable getFileListFromAllTypes() throws Exception {
		return registry.getFileListFromAllTypes();
	}

	public Hashtable getFileTypeInfo() throws Exception {
		return registry.getFileTypeInfo(registry.getTypeIds());
	}

	public Hashtable getFileTypeInfoFromTypes(String[] types) throws Exception {
		return registry.getFileTypeInfo(types);
	}

	/***********************************************************************
	 * Domains
	 **********************************************************************/
	/**
	 * @return a new map holding the one domain "FileSystem"; the caller may change it
	 */
	public Map getDomainList() throws Exception {
		Map domain = new LinkedHashMap();
		domain.put("LABEL", "Server files");
		domain.put("ID", FILE_SYSTEM_DOMAIN);
		domain.put("NATIVE", Boolean.FALSE);
		Map ret = new LinkedHashMap();
		ret.put(FILE_SYSTEM_DOMAIN, domain);
		return ret;
	}

	/**
	 * The FileSystem domain needs no login, so it is always connected.
	 */
	public String[][] domainConnect(String domainID, String[][] userInfo, boolean checkIfAlreadyAuthenticated, boolean useNative) throws Exception {
		// No login is needed, so nothing is asked for and the given userInfo is not stored.
		checkDomain(domainID);
		return null;
	}

	public String[][] getRequiredParms(String domainID) throws Exception {
		checkDomain(domainID);
		return new String[0][];
	}

	/**
	 * Only what setUserInfo stored is returned; null for any other domain, which is not checked.
	 */
	public String[][] getUserInfo(String domainID) throws Exception {
		return (String[][]) userInfos.get(domainID);
	}

	public void setUserInfo(String domainID, String[][] userInfo) throws Exception {
		if (userInfo == null)
			userInfos.remove(domainID);
		else
			userInfos.put(domainID, userInfo);
	}

	/**
	 * Returns a copy of rows {name, prompt, value, kind} whose "password" values are encrypted
	 * with the project's own cipher and written as Base64 text.
	 */
	public String[][] encryptUserInfo(String[][] userInfo) throws Exception {
		if (userInfo == null)
			return null;
		// A new cipher per call, opened with empty properties.
		CipherInterface cipher = Crypto.getCrypto("sasproprietary", new Properties()).openCipher();
		String[][] ret = new String[userInfo.length][];
		for (int i = 0; i < userInfo.length; i++) {
			// Each row is cloned, so the caller's rows keep their plain values.
			ret[i] = (String[]) userInfo[i].clone();
			// Rows of fewer than four fields or with a null value are copied unchanged; the kind
			// is matched ignoring case.
			if (ret[i].length > 3 && "password".equalsIgnoreCase(ret[i][3]) && ret[i][2] != null) {
				// The UTF-8 bytes are encrypted so a non-ASCII password gives the same result on
				// every platform.
				byte[] plain = ret[i][2].getBytes("UTF-8");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				cipher.encrypt(plain, 0, plain.length, out);
				ret[i][2] = Base64.getEncoder().encodeToString(out.toByteArray());
			}
		}
		return ret;
	}

	/**
	 * @return {versioned, writable}: the FileSystem domain keeps no versions and can be written
	 */
	public boolean[] getSupports(String domainID) throws Exception {
		checkDomain(domainID);
		return new boolean[] { false, true };
	}

	private void checkDomain(String domainID) throws Exception {
		if (!FILE_SYSTEM_DOMAIN.equals(domainID))
			throw new Exception(new StringBuffer().append("Unknown domain: ").append(domainID).toString());
	}

	/***********************************************************************
	 * Browsing
	 **********************************************************************/
	public FileInfo[] getChildren(String domainID, String path) throws Exception {
		File dir = getDomainFile(domainID, path);
		if (!dir.isDirectory())
			throw new Exception(new StringBuffer().append("Not a folder: ").append(path).toString());
		String[] names = dir.list();
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		// The root "/" already ends with '/', so its children become "/name", not "//name".
		String base = normalize(path);
		if (!base.endsWith("/"))
			base = base + "/";
		FileInfo[] ret = new FileInfo[names.length];
		for (int i = 0; i < names.length; i++)
			ret[i] = makeDomainFileInfo(domainID, base + FilePathEncoder.encode(names[i]), new File(dir, names[i]));
		return ret;
	}

	public FileInfo getFileInfo(String domainID, String path) throws Exception {
		File f = getDomainFile(domainID, path);
		if (!f.exists())
			throw new Exception(new StringBuffer().append("No such item in ").append(domainID).append(": ").append(path).toString());
		return makeDomainFileInfo(domainID, normalize(path), f);
	}

	/**
	 * @return the path of the parent folder; the root "/" is its own parent
	 */
	public String getParent(String domainID, String path) throws Exception {
		checkDomain(domainID);
		path = normalize(path);
		int slash = path.lastIndexOf('/');
		// "/a/b" gives "/a"; "/a" and "/" give "/".
		return slash <= 0 ? "/" : path.substring(0, slash);
	}

	/**
	 * @return no versions: the FileSystem domain keeps none
	 */
	public String[] getVersions(FileInfo file) throws Exception {
		checkDomain(file.getSystem());
		return new String[0];
	}

	public boolean fileInfoExists(FileInfo fileInfo) throws Exception {
		File f = getServerFile(fileInfo);
		return f != null && f.exists();
	}

	public boolean canRead(FileInfo fileInfo) throws Exception {
		File f = getServerFile(fileInfo);
		return f != null && f.canRead();
	}

	public boolean canWrite(FileInfo fileInfo) throws Exception {
		File f = getServerFile(fileInfo);
		return f != null && f.canWrite();
	}

	/**
	 * @return true when the item exists, is not the domain root and its folder can be written
	 */
	public boolean canDelete(FileInfo fileInfo) throws Exception {
		File f = getServerFile(fileInfo);
		// The domain root can never be deleted, whatever its folder allows.
		return f != null && f.exists() && !f.equals(filesDir) && f.getParentFile().canWrite();
	}

	/**
	 * Lists the items of the file set's container (resolved against the base when RELATIVE) in
	 * a domain of this server. Set type 0 takes every item that passes the type filter, 1 the
	 * listed files (each missing one gives a warning), 2 the items that pass the filter and are
	 * not listed.
	 */
	public CodedMessageReturnValue getFileInfosForContainer(FileInfoSet fileInfoSet, FileInfo basePath) throws Exception {
		FileInfo container = fileInfoSet.getSourceContainer().resolveRelativePathToBase(basePath);
		String path = container.getPath();
		FileInfo[] children = null;
		try {
			if (!"DOMAIN".equals(container.getSource()))
				throw new Exception("Not a domain folder");
			children = getChildren(container.getSystem(), path);
		} catch (Exception ex) {
			// Any failure here (not a domain, unknown domain, bad path, not a folder) becomes
			// message 102 with no return value.
			return new CodedMessageReturnValue(new CodedMessage(102, 3, path), null);
		}
		// null means no type filter.
		Set types = registry.getSelectedTypeIds(fileInfoSet.getFilterList());
		List fileInfoList = fileInfoSet.getFileInfoList() == null ? new ArrayList() : fileInfoSet.getFileInfoList();
		List found = new ArrayList();
		List messages = new ArrayList();
		// Set type 1 takes the listed files without filtering by type; versions are ignored when
		// matching.
		if (fileInfoSet.getSetType() == 1) {
			for (int i = 0; i < fileInfoList.size(); i++) {
				FileInfo listed = ((FileInfo) fileInfoList.get(i)).resolveRelativePathToBase(container);
				if (contains(Arrays.asList(children), listed))
					found.add(listed);
				else
					messages.add(new CodedMessage(101, 3, new StringBuffer().append(FilePathEncoder.decode(listed.getName())).append(" - ").append(listed.getVersion()).toString()));
			}
		} else {
			List excluded = new ArrayList();
			for (int i = 0; i < fileInfoList.size(); i++)
				excluded.add(((FileInfo) fileInfoList.get(i)).resolveRelativePathToBase(container));
			for (int i = 0; i < children.length; i++) {
				String ext = children[i].getExtension();
				// Type ids are upper-case extensions, hence the upper-casing; with a filter, files
				// without extension are left out.
				if (children[i].isContainer() || children[i].isHidden() || (types != null && (ext == null || !types.contains(ext.toUpperCase()))))
					continue;
				// Set type 0 ignores the list; any other type leaves out the listed items.
				if (fileInfoSet.getSetType() == 0 || !contains(excluded, children[i]))
					found.add(children[i]);
			}
		}
		// Nothing found gives message 103 alone, and the warnings for missing files are not
		// returned.
		if (found.isEmpty())
			return new CodedMessageReturnValue(new CodedMessage(103, 1), null);
		// The count message is given only when there are no warnings.
		if (messages.isEmpty())
			messages.add(new CodedMessage(3, 0, String.valueOf(found.size())));
		return new CodedMessageReturnValue((CodedMessage[]) messages.toArray(new CodedMessage[0]), (FileInfo[]) found.toArray(new FileInfo[0]));
	}

	private boolean contains(List list, FileInfo fileInfo) {
		for (int i = 0; i < list.size(); i++)
			if (fileInfo.equalsIgnoreVersion((FileInfo) list.get(i)))
				return true;
		return false;
	}

	/***********************************************************************
	 * Changing domain items
	 **********************************************************************/
	public FileInfo addItem(FileInfo source, FileInfo dest) throws Exception {
		return addItem(source, dest, null);
	}

	/**
	 * Copies a server file (SERVERTEMP, or a domain item) to the domain item dest, replacing it.
	 * The folder of dest must exist. The given properties (where the file was uploaded from)
	 * are not stored; the FileSystem domain keeps only those of {@link FileSystemProperties}.
	 */
	public FileInfo addItem(FileInfo source, FileInfo dest, HashMap properties) throws Exception {
		File from = getServerFile(source);
		if (from == null || !from.isFile())
			throw new Exception(new StringBuffer().append("The file ").append(source).append(" is not on the server.").toString());
		if (!"DOMAIN".equals(dest.getSource()) || dest.isContainer())
			throw new Exception(new StringBuffer().append("Not a domain item: ").append(dest).toString());
		File to = getDomainFile(dest.getSystem(), dest.getPath());
		// to is below files/, so it always has a parent folder.
		if (!to.getParentFile().isDirectory())
			throw new Exception(new StringBuffer().append("The folder ").append(dest.getParent()).append(" does not exist.").toString());
		// A folder of that name is never replaced by a file.
		if (to.isDirectory())
			throw new Exception(new StringBuffer().append("A folder has the name ").append(dest.getPath()).toString());
		FileUtils.copyFile(from.getPath(), to.getPath());
		return makeDomainFileInfo(dest.getSystem(), normalize(dest.getPath()), to);
	}

	/**
	 * Creates the folder; its parent folder must exist.
	 *
	 * @return the path of the new folder
	 */
	public String addContainer(FileInfo fileInfo) throws Exception {
		File f = getDomainFile(fileInfo.getSystem(), fileInfo.getPath());
		if (f.exists())
			throw new Exception(new StringBuffer().append("Already exists: ").append(fileInfo.getPath()).toString());
		// mkdir, not mkdirs: a missing parent folder makes this fail.
		if (!f.mkdir())
			throw new Exception(new StringBuffer().append("Folder was not created: ").append(fileInfo.getPath()).toString());
		return normalize(fileInfo.getPath());
	}

	/**
	 * Deletes a domain item (a folder with its contents) or a server temp file.
	 */
	public CodedMessageReturnValue delete(FileInfo fileInfo) throws Exception {
		File f = getServerFile(fileInfo);
		if (f == null || !f.exists())
			throw new Exception(new StringBuffer().append("No such item: ").append(fileInfo).toString());
		// canDelete is checked again here, so the domain root and items in a folder that can not
		// be written stay.
		if (!canDelete(fileInfo) || !FileUtils.deleteFile(f))
			throw new Exception(new StringBuffer().append("Could not delete ").append(fileInfo).toString());
		return new CodedMessageReturnValue(new CodedMessage[0], null);
	}

	/**
	 * Copies a domain item into the target folder, or to the target path when that is not an
	 * existing folder. The return value is the FileInfo of the copy.
	 */
	public CodedMessageReturnValue copyEntity(FileInfo copyFileInfo, FileInfo targetFileInfo) throws Exception {
		return copyOrMove(copyFileInfo, targetFileInfo, false);
	}

	public CodedMessageReturnValue moveEntity(FileInfo moveFileInfo, FileInfo targetFileInfo) throws Exception {
		return copyOrMove(moveFileInfo, targetFileInfo, true);
	}

	private CodedMessageReturnValue copyOrMove(FileInfo source, FileInfo target, boolean move) throws Exception {
		File from = getDomainFile(source.getSystem(), source.getPath());
		// The domain root can not be copied or moved.
		if (!from.exists() || from.equals(filesDir))
			throw new Exception(new StringBuffer().append("Can not copy or move ").append(source).toString());
		String targetPath = normalize(target.getPath());
		File to = getDomainFile(target.getSystem(), targetPath);
		if (to.isDirectory()) {
			// The domain path is built with the encoded name, as getChildren builds it, while the
			// file uses the plain disk name.
			targetPath = (targetPath.endsWith("/") ? targetPath : targetPath + "/") + FilePathEncoder.encode(from.getName());
			to = new File(to, from.getName());
		}
		if (move)
			FileUtils.moveFiles(from, to);
		else
			FileUtils.copyFiles(from, to, 0, false);
		return new CodedMessageReturnValue(new CodedMessage[0], makeDomainFileInfo(target.getSystem(), targetPath, to));
	}

	/***********************************************************************
	 * Cache of client files and server file access
	 **********************************************************************/
	public synchronized String getFilePathFromCache(FileInfo file) throws Exception {
		String[] entry = getCacheEntry(file);
		return entry == null ? null : entry[0];
	}

	/**
	 * Makes a new cache file for the client file (its content is written by the client through
	 * fileWrite) and records the file's comparator.
	 *
	 * @return the server path of the cache file
	 */
	public synchronized String addNewFileToCache(FileInfo file) throws Exception {
		// Each cache file gets its own new folder, so two client files of one name never collide,
		// and deleteFileInCache can remove that folder.
		File dir = Files.createTempDirectory(cacheDir.toPath(), "c").toFile();
		String serverPath = toServerPath(new File(dir, nameOnDisk(file.getName())));
		// The entry is recorded before the client writes the content, with the comparator the
		// client gave now.
		putCacheEntry(file, serverPath);
		return serverPath;
	}

	/**
	 * Records the file's present comparator for its cache entry.
	 */
	public synchronized void updateFileInCache(FileInfo file) throws Exception {
		String[] entry = getCacheEntry(file);
		if (entry == null)
			throw new Exception(new StringBuffer().append("Not in the cache: ").append(file).toString());
		// The server path stays; only size, date and checksum are replaced.
		putCacheEntry(file, entry[0]);
	}

	public synchronized void deleteFileInCache(FileInfo file) throws Exception {
		String[] entry = getCacheEntry(file);
		if (entry == null)
			return;
		// The folder made for this file by addNewFileToCache goes with it.
		FileUtils.deleteFile(new File(entry[0]).getParentFile());
		cacheIndex.remove(getCacheKey(file));
		saveCacheIndex();
	}

	/**
	 * @return true when the file is not cached, its cache copy is gone, the recorded or given
	 *         comparator is not valid, or size, date or checksum differ
	 */
	public synchronized boolean refreshOfCacheFileRequired(FileInfo file) throws Exception {
		String[] entry = getCacheEntry(file);
		FileComparator fc = file.getFileComparator();
		if (entry == null || !new File(entry[0]).isFile() || !FileComparator.isValidFileComparator(fc))
			return true;
		// The index holds the numbers as decimal text, so they are compared as text of the same
		// longs: a size of 1024 is stored and compared as "1024".
		return !(entry[1].equals(String.valueOf(fc.getSize())) && entry[2].equals(String.valueOf(fc.getDate().getTime()))
			&& entry[3].equals(String.valueOf(fc.getChecksum())));
	}

	/**
	 * @return source|system|path[|version], source and system in upper case (a LOCAL file's
	 *         system is "LOCAL" or "Local" depending on the screen that made it)
	 */
	private String getCacheKey(FileInfo file) {
		// String.valueOf turns a null source or system into "NULL" instead of throwing. The path
		// keeps its case, so paths differing in case are different entries.
		StringBuffer key = new StringBuffer().append(String.valueOf(file.getSource()).toUpperCase()).append('|')
			.append(String.valueOf(file.getSystem()).toUpperCase()).append('|').append(file.getPath());
		if (file.getVersion() != null)
			key.append('|').append(file.getVersion());
		return key.toString();
	}

	/**
	 * @return {server path, size, date, checksum} or null
	 */
	private String[] getCacheEntry(FileInfo file) {
		String value = cacheIndex.getProperty(getCacheKey(file));
		if (value == null)
			return null;
		// Limit 4 keeps any '|' of the server path inside the last field. The stored order is
		// size|date|checksum|path; the path is moved to the front.
		String[] f = value.split("\\|", 4);
		return new String[] { f[3], f[0], f[1], f[2] };
	}

	private void putCacheEntry(FileInfo file, String serverPath) throws IOException {
		FileComparator fc = file.getFileComparator();
		// -1 stands for a missing comparator or date.
		StringBuffer value = new StringBuffer().append(fc == null ? -1 : fc.getSize()).append('|')
			.append(fc == null || fc.getDate() == null ? -1 : fc.getDate().getTime()).append('|')
			.append(fc == null ? -1 : fc.getChecksum()).append('|').append(serverPath);
		cacheIndex.setProperty(getCacheKey(file), value.toString());
		// The index is written on every change so a restart finds it current.
		saveCacheIndex();
	}

	private void saveCacheIndex() throws IOException {
		OutputStream out = new FileOutputStream(new File(cacheDir, CACHE_INDEX));
		try {
			cacheIndex.store(out, "Uploaded client files: key source|system|path, value size|date|checksum|server path");
		} finally {
			out.close();
		}
	}

	public void fileWrite(String serverPath, byte[] bytes, boolean append) throws Exception {
		// getHomeFile confines the write to cache/, temp/ and libraries/, so the mkdirs below
		// stays inside them.
		File f = getHomeFile(serverPath);
		f.getParentFile().mkdirs();
		// Without append the file is truncated first.
		OutputStream out = new FileOutputStream(f, append);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public byte[] fileRead(String serverPath, long offset, int length) throws Exception {
		RandomAccessFile in = new RandomAccessFile(getHomeFile(serverPath), "r");
		try {
			// A file of 100 bytes read at offset 90 with length 50 gives 10 bytes; an offset past
			// the end gives an empty array.
			long left = Math.max(0, in.length() - offset);
			// The result is at most length, an int, so the cast never overflows.
			byte[] ret = new byte[(int) Math.min(length, left)];
			in.seek(offset);
			in.readFully(ret);
			return ret;
		} finally {
			in.close();
		}
	}

	public boolean serverFileExists(String serverPath) throws Exception {
		return getHomeFile(serverPath).exists();
	}

	/***********************************************************************
	 * Conversion
	 **********************************************************************/
	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String returnType) throws Exception {
		return getFileAsType(fileInfo, destinationPath, null, returnType, false);
	}

	/**
	 * @param createSasValidName true makes the name of the file a valid member name (letters,
	 *                           digits and '_', not starting with a digit, at most 32 long)
	 */
	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String returnType, boolean createSasValidName) throws Exception {
		return getFileAsType(fileInfo, destinationPath, null, returnType, createSasValidName);
	}

	/**
	 * @param baseName the name of the result without its extension
	 */
	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String baseName, String returnType) throws Exception {
		return getFileAsType(fileInfo, destinationPath, baseName, returnType, false);
	}

	/**
	 * Puts a copy of the server copy of the file (the cache copy of a LOCAL file, a domain item,
	 * a server temp file or a library member) at destinationPath: into it when it is a folder,
	 * else as that file; when null, into a new temp folder. A type that is blank or the file's
	 * own type gives a plain copy that keeps the name; another table type has the compute
	 * session convert the rows, and the copy gets the extension of that type. A file written
	 * into a library folder must be in an editable library.
	 *
	 * @return return values {server path of the copy, FileInfo of the file that was read}, both
	 *         null on failure, with a message saying why
	 */
	private CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String baseName, String returnType, boolean createSasValidName) throws Exception {
		File from = null;
		// Library members are found by the compute session, which is started for this.
		if (fileInfo != null && "SASLIB".equals(fileInfo.getSource()))
			from = startSession().getMemberFile(fileInfo.getPath());
		else if (fileInfo != null)
			from = getServerFile(fileInfo);
		if (from == null || !from.isFile())
			return failed(new CodedMessage(MSG_FILE_NOT_ON_SERVER, 4, fileInfo == null ? "<not specified>" : fileInfo.getPath()));
		String ext = fileInfo.getExtension();
		String[] fromType = registry.getType(ext);
		String[] toType = null;
		// A type equal to the extension ignoring case ("csv" for "x.CSV") gives a plain copy with
		// no lookup.
		if (returnType != null && returnType.trim().length() > 0 && !returnType.equalsIgnoreCase(ext)) {
			toType = registry.getType(returnType);
			String fromId = fromType != null ? fromType[0] : (ext != null ? ext.toUpperCase() : "(none)");
			String toId = toType == null ? returnType : toType[0];
			if (fromId.equalsIgnoreCase(toId))
				toType = null; // the same type under another extension: a plain copy
			else if (!registry.isConvertible(fromType, toType))
				return failed(new CodedMessage(MSG_NOT_CONVERTIBLE, 4, fromId, toId));
		}
		// toExt is null for a file without extension copied as it is.
		String toExt = toType == null ? ext : toType[2];
		String name = fileInfo.getName();
		// The name is rebuilt only for a new base name or a conversion: for a target type with
		// extension csv, "dm.txt" becomes "dm.csv".
		if (baseName != null || toType != null)
			name = new StringBuffer().append(baseName != null ? baseName : fileInfo.getRootName()).append(toExt == null ? "" : "." + toExt).toString();
		// memberName keeps the extension, so only the stem is changed.
		if (createSasValidName)
			name = SASLibraries.memberName(name);
		File to;
		File newFolder = null;
		if (destinationPath == null) {
			// Each call gets its own temp folder, so results of the same name never collide.
			newFolder = Files.createTempDirectory(tempDir.toPath(), "t").toFile();
			to = new File(newFolder, nameOnDisk(name));
		} else {
			to = getHomeFile(destinationPath);
			// Into a folder the computed name is used; otherwise destinationPath names the file
			// itself and keeps its own name.
			if (to.isDirectory())
				to = new File(to, nameOnDisk(name));
			else if (createSasValidName)
				to = new File(to.getParentFile(), SASLibraries.memberName(to.getName()));
		}
		// The library check comes before anything is written; in cache/ and temp/ it never
		// objects.
		CodedMessage problem = libraries.checkWrite(to);
		if (problem == null && toType != null)
			problem = startSession().convertTable(from, fromType[0], to, toType[0]);
		else if (problem == null && !to.equals(from))
			FileUtils.copyFile(from.getPath(), to.getPath());
		if (problem != null) {
			// Only a temp folder made by this call is removed; a file at a given destinationPath
			// is left as it is.
			if (newFolder != null)
				FileUtils.deleteFile(newFolder);
			return failed(problem);
		}
		// The folder is kept for release() only when the call succeeded.
		if (newFolder != null)
			tempFolders.add(newFolder);
		FileInfo gotten = new FileInfo(fileInfo);
		// When the caller gave no comparator, one is taken from the file that was read.
		if (gotten.getFileComparator() == null)
			gotten.setFileComparator(FileComparator.createFileComparator(from));
		return new CodedMessageReturnValue(new CodedMessage[0], new Serializable[] { toServerPath(to), gotten });
	}

	/**
	 * Starts the compute session, if it does not run, with the libraries assigned.
	 */
	private synchronized SASSession startSession() throws Exception {
		// Synchronized so two callers can not start two sessions; after stopSAS the next call
		// starts and assigns the libraries again.
		if (!session.isRunning()) {
			session.start();
			SASLibrarySpec[] specs = libraries.getSpecs(false);
			for (int i = 0; i < specs.length; i++)
				session.assignLibrary(specs[i].getLibref(), libraries.getFolder(specs[i]));
		}
		return session;
	}

	private CodedMessageReturnValue failed(CodedMessage message) {
		// Two nulls keep the shape of the success value, so callers can index both places either
		// way.
		return new CodedMessageReturnValue(new CodedMessage[] { message }, new Serializable[] { null, null });
	}

	/**
	 * Makes a valid member name: characters other than letters, digits and '_' become '_', a
	 * leading digit gets a '_' in front, and the name is cut to 32 characters.
	 */
	static String sasValidName(String name) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; name != null && i < name.length(); i++) {
			char c = name.charAt(i);
			// c < 128 keeps only ASCII letters and digits, which Character.isLetterOrDigit alone
			// would not: "Größe 1" gives "Gr__e_1".
			sb.append((c < 128 && Character.isLetterOrDigit(c)) || c == '_' ? c : '_');
		}
		// An empty name gives "_". The prefix comes before the cut, so a 32-character name
		// starting with a digit loses its last character.
		if (sb.length() == 0 || Character.isDigit(sb.charAt(0)))
			sb.insert(0, '_');
		return sb.length() > 32 ? sb.substring(0, 32) : sb.toString();
	}

	/***********************************************************************
	 * Files and paths
	 **********************************************************************/
	/**
	 * @return "/" for a null or empty path, else the path with a leading and no trailing '/',
	 *         and each run of '/' made one
	 */
	private static String normalize(String path) {
		if (path == null || path.trim().length() == 0)
			return "/";
		// Backslashes count as separators: "a\\b//c/" gives "/a/b/c".
		path = path.replace('\\', '/').replaceAll("/{2,}", "/");
		if (!path.startsWith("/"))
			path = "/" + path;
		while (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	private static String nameOnDisk(String name) {
		// Only the last segment is kept, so a name can not carry folders, and it is decoded into
		// the name on disk.
		return FilePathEncoder.decode(FileUtils.removePath(name));
	}

	private static String toServerPath(File f) {
		return f.getAbsolutePath().replace('\\', '/');
	}

	/**
	 * @return the file of a domain path, which must lie below files/
	 */
	private File getDomainFile(String domainID, String path) throws Exception {
		checkDomain(domainID);
		// The canonical file resolves "..", so a path like "/../x" ends outside files/ and is
		// refused.
		File f = new File(filesDir, FilePathEncoder.decodePath(normalize(path))).getCanonicalFile();
		// The root itself is allowed; the separator in the prefix keeps a sibling like "files2"
		// out.
		if (!f.equals(filesDir) && !f.getPath().startsWith(filesDir.getPath() + File.separator))
			throw new Exception(new StringBuffer().append("Not a path of ").append(domainID).append(": ").append(path).toString());
		return f;
	}

	/**
	 * @return the file of a server path, which must lie inside cache/, temp/ or libraries/
	 */
	private File getHomeFile(String serverPath) throws Exception {
		// A null path resolves against the working directory and is refused unless that lies
		// inside an allowed folder.
		File f = new File(serverPath == null ? "" : serverPath).getCanonicalFile();
		// Only entries below these folders are allowed, never the folders themselves, the home or
		// files/.
		File[] allowed = new File[] { cacheDir, tempDir, librariesDir };
		for (int i = 0; i < allowed.length; i++)
			if (f.getPath().startsWith(allowed[i].getPath() + File.separator))
				return f;
		throw new Exception(new StringBuffer().append("Not a path of the selector server: ").append(serverPath).toString());
	}

	/**
	 * @return the server file of a DOMAIN, SERVERTEMP or cached LOCAL FileInfo; null for a LOCAL
	 *         file not in the cache and for other sources
	 */
	private File getServerFile(FileInfo fileInfo) throws Exception {
		String source = fileInfo.getSource();
		if ("DOMAIN".equals(source))
			return getDomainFile(fileInfo.getSystem(), fileInfo.getPath());
		if ("SERVERTEMP".equals(source))
			return getHomeFile(fileInfo.getPath());
		// LOCAL is matched ignoring case, as in getCacheKey.
		if ("LOCAL".equalsIgnoreCase(source)) {
			String serverPath = getFilePathFromCache(fileInfo);
			// The stored path is checked again against the allowed folders.
			return serverPath == null ? null : getHomeFile(serverPath);
		}
		return null;
	}

	private FileInfo makeDomainFileInfo(String domainID, String path, File f) throws IOException {
		String type = f.isDirectory() ? "Container" : "Item";
		// Domain files get no checksum (-1) and folders no comparator.
		FileComparator fc = f.isDirectory() ? null : new FileComparator(f.length(), new Date(f.lastModified()), -1L);
		FileInfo ret = "/".equals(path) ? new FileInfo("DOMAIN", domainID, path, type, fc, false) : new FileInfo("DOMAIN", domainID, path, type, fc);
		// A leading dot marks the item hidden, which getFileInfosForContainer leaves out.
		ret.setHidden(f.getName().startsWith("."));
		return ret;
	}

	/***********************************************************************
	 * Libraries and the compute session
	 **********************************************************************/
	public boolean userCanEditSASLibraries() throws Exception {
		return libraries.userCanEdit();
	}

	public SASLibrarySpec[] getSASLibrarySpecs(boolean editableOnly) throws Exception {
		return libraries.getSpecs(editableOnly);
	}

	/**
	 * @return the files of the library as SERVERTEMP items, so that they can be deleted
	 */
	public FileInfo[] getLibraryFileInfoList(SASLibrarySpec library) throws Exception {
		return libraries.getFileInfos(library);
	}

	/**
	 * @return the manifest: a LinkedHashMap of file name -> FileInfo of the file it was copied from
	 */
	public CodedMessageReturnValue getLibraryManifest(SASLibrarySpec library) throws Exception {
		return new CodedMessageReturnValue(new CodedMessage[0], libraries.readManifest(library));
	}

	/**
	 * @return the manifest file as a SERVERTEMP item (without a comparator while there is none)
	 */
	public FileInfo getLibraryManifestFileInfo(SASLibrarySpec library) throws Exception {
		File f = libraries.getManifestFile(library);
		return new FileInfo("SERVERTEMP", "SERVERTEMP", toServerPath(f), "Item", f.exists() ? FileComparator.createFileComparator(f) : null);
	}

	public CodedMessageReturnValue updateLibraryManifest(SASLibrarySpec library, LinkedHashMap fileMappings) throws Exception {
		return libraries.updateManifest(library, fileMappings);
	}

	public boolean startSAS() throws Exception {
		return startSession().isRunning();
	}

	/**
	 * @return true when the session was running
	 */
	public boolean stopSAS() throws Exception {
		return session.stop();
	}

	/***********************************************************************
	 * Selection sets and applications
	 **********************************************************************/
	public void setSelectionSet(String key, Hashtable set) throws Exception {
		// Selection sets live only in memory until release(); as a Hashtable it takes no null key
		// or set.
		selectionSets.put(key, set);
	}

	/**
	 * @return the set stored under the key, or null
	 */
	public Hashtable getSelectionSet(String key) throws Exception {
		return (Hashtable) selectionSets.get(key);
	}

	public void clearSelectionSet(String key) throws Exception {
		selectionSets.remove(key);
	}

	/**
	 * @return the address of the named application, "" when none is configured
	 */
	public String getApplicationURL(String appName) throws Exception {
		// The value is trimmed; a missing entry gives "".
		return applications.getProperty(new StringBuffer().append(appName).append(".url").toString(), "").trim();
	}

	/**
	 * @return the type ids the named application opens; empty when it is not configured
	 */
	public ArrayList getApplicationTypes(String appName) throws Exception {
		ArrayList ret = new ArrayList();
		// Comma-separated, blanks dropped: "CSV, TXT," gives [CSV, TXT].
		String[] types = applications.getProperty(new StringBuffer().append(appName).append(".types").toString(), "").split(",");
		for (int i = 0; i < types.length; i++)
			if (types[i].trim().length() > 0)
				ret.add(types[i].trim());
		return ret;
	}

	/***********************************************************************
	 * Catalogs of the compute session (see CatalogService)
	 **********************************************************************/
	private CatalogService catalogService = null;

	private synchronized CatalogService catalogs() throws IOException {
		if (catalogService == null) {
			// The catalog folder is made once, on first use, and is registered so release()
			// removes it.
			File dir = Files.createTempDirectory(tempDir.toPath(), "cat").toFile();
			tempFolders.add(dir);
			catalogService = new CatalogService(dir);
		}
		return catalogService;
	}

	/**
	 * @return the server file of a catalog, null when it is not on the server
	 */
	private File catalogFile(FileInfo cat) {
		try {
			File f = cat == null ? null : getServerFile(cat);
			return f != null && f.isFile() ? f : null;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Allocates the catalogs (each read again, whatever refresh says) as the search path of app.
	 */
	public Hashtable[] catalogListInitialize(String app, FileInfo[] cats, boolean refresh) throws Exception {
		File[] files = new File[cats == null ? 0 : cats.length];
		for (int i = 0; i < files.length; i++)
			files[i] = catalogFile(cats[i]);
		return catalogs().listInitialize(app, cats, files);
	}

	public String[][] getCatalogMembers() throws Exception {
		return catalogs().getCatalogMembers();
	}

	public CodedMessageReturnValue getCatalogMemberContent(String catName, String memberName, String memberType) throws Exception {
		return catalogs().getContent(catName, memberName, memberType);
	}

	public String getCatalogMemberLabel(String catalog, String memberName, String memberType) throws Exception {
		return catalogs().getLabel(catalog, memberName, memberType);
	}

	public CodedMessage catalogInitialize(String catName) throws Exception {
		return catalogs().initialize(catName);
	}

	public CodedMessage catalogInitialize(FileInfo cat) throws Exception {
		return catalogs().initialize(cat, catalogFile(cat));
	}

	/**
	 * @return the server path of the copy of the edited catalog, written with its present members
	 */
	public String getEditedFile() throws Exception {
		return toServerPath(catalogs().getEditedFile());
	}

	public String[][] getMembers() throws Exception {
		return catalogs().getMembers(null);
	}

	public String[][] getMembers(String catName) throws Exception {
		return catalogs().getMembers(catName);
	}

	public CodedMessageReturnValue getMemberContent(String memName, String memType) throws Exception {
		return catalogs().getContent(null, memName, memType);
	}

	public CodedMessageReturnValue getMemberContent(String catName, String memName, String memType) throws Exception {
		return catalogs().getContent(catName, memName, memType);
	}

	public CodedMessage setMemberContent(String memName, String memType, String memLabel, Hashtable content, boolean replace) throws Exception {
		return catalogs().setContent(memName, memType, memLabel, content, replace);
	}

	public boolean renameMember(String memName, String memType, String newName, String newLabel) throws Exception {
		return catalogs().rename(memName, memType, newName, newLabel);
	}

	public boolean copyMember(String memName, String memType, String newName, String newLabel, boolean replace) throws Exception {
		return catalogs().copy(memName, memType, newName, newLabel, replace);
	}

	public boolean deleteMember(String memName, String memType) throws Exception {
		return catalogs().delete(memName, memType);
	}

	public CodedMessageReturnValue compileMember(String memName, String memType) throws Exception {
		return catalogs().compile(memName, memType);
	}

	public String compileSourceCode(String source) throws Exception {
		return catalogs().compileSource(source);
	}

	/**
	 * Saves the edited catalog to newPath (a server path), else to the server file of file,
	 * else to the file the catalog allocName was read from; a copy of a client file in the
	 * cache is not written (the client saves through getEditedFile). The catalog allocName then
	 * reads the file written.
	 *
	 * @return the server path of the file written
	 */
	public String updateCatalog(String allocName, FileInfo file, String newPath) throws Exception {
		// newPath wins over file, and file over the file the catalog was read from; only newPath
		// is confined by getHomeFile.
		File target = newPath != null ? getHomeFile(newPath) : file != null ? getServerFile(file) : catalogs().getFile(allocName);
		// A cache copy stands for a client file, which the client itself saves from getEditedFile.
		if (target == null || target.getPath().startsWith(cacheDir.getPath() + File.separator))
			throw new Exception(new StringBuffer().append("The catalog ").append(allocName).append(" can not be written to that file on the server; a client file is saved through getEditedFile.").toString());
		return toServerPath(catalogs().update(allocName, target));
	}

	public Hashtable getMemberTypeInfo() throws Exception {
		return catalogs().getMemberTypeInfo();
	}

	public Hashtable getMemberTypeActions() throws Exception {
		return catalogs().getMemberTypeActions();
	}

	/***********************************************************************
	 * Item properties (see FileSystemProperties) and views (see ViewFiles)
	 **********************************************************************/
	private FileSystemProperties itemProperties = null;

	private synchronized FileSystemProperties getItemProperties() throws Exception {
		if (itemProperties == null)
			itemProperties = new FileSystemProperties(new File(home, "itemproperties.properties"), filesDir);
		return itemProperties;
	}

	/**
	 * @return the file of a FileSystem domain item; only those have properties
	 */
	private File getItemFile(FileInfo fileInfo) throws Exception {
		if (fileInfo == null || !"DOMAIN".equals(fileInfo.getSource()))
			throw new Exception(new StringBuffer().append("Only items of a domain have properties: ").append(fileInfo).toString());
		return getDomainFile(fileInfo.getSystem(), fileInfo.getPath());
	}

	/**
	 * @return the file of a server copy (a domain item, a cached LOCAL file or a server temp file)
	 */
	private File getExistingServerFile(FileInfo fileInfo) throws Exception {
		File f = fileInfo == null ? null : getServerFile(fileInfo);
		if (f == null || !f.isFile())
			throw new Exception(new CodedMessage(MSG_FILE_NOT_ON_SERVER, 4, String.valueOf(fileInfo)).getDefaultMessage());
		return f;
	}

	/**
	 * @return a HashMap of the item's properties
	 */
	public CodedMessageReturnValue getProperties(FileInfo fileInfo) throws Exception {
		return new CodedMessageReturnValue(new CodedMessage(0, 0), getItemProperties().getProperties(getItemFile(fileInfo)));
	}

	/**
	 * Stores the kept properties (description, status, reviewer) of the item.
	 *
	 * @return the item's properties after the change, or an error message
	 */
	public CodedMessageReturnValue setProperties(FileInfo fileInfo, HashMap properties) throws Exception {
		return getItemProperties().setProperties(getItemFile(fileInfo), properties);
	}

	public ArrayList getTypeDefInfo(FileInfo fileInfo) throws Exception {
		File f = getItemFile(fileInfo);
		if (!f.exists())
			throw new Exception(new StringBuffer().append("No such item in ").append(fileInfo.getSystem()).append(": ").append(fileInfo.getPath()).toString());
		return getItemProperties().getTypeDef(f.isDirectory());
	}

	public List getPossibleValues(FileInfo fileInfo, String propertyName) throws Exception {
		// Called only to refuse items that are not of a domain.
		getItemFile(fileInfo);
		return getItemProperties().getPossibleValues(propertyName);
	}

	public TableValueProperty getTableInfo(String xmlInput, FileInfo fileInfo, String locale) throws Exception {
		return FileSystemProperties.getTableInfo(xmlInput, locale);
	}

	public Hashtable getTableViewDataFiles(FileInfo viewFile) throws Exception {
		return ViewFiles.getTableViewDataFiles(viewFile, getExistingServerFile(viewFile));
	}

	public String[] getDomainListFromSDFXMLs(FileInfo[] sdfXMLs) throws Exception {
		File[] files = new File[sdfXMLs == null ? 0 : sdfXMLs.length];
		for (int i = 0; i < files.length; i++)
			files[i] = getExistingServerFile(sdfXMLs[i]);
		return ViewFiles.getDomains(files);
	}
}
