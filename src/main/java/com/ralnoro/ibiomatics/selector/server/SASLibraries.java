package com.ralnoro.ibiomatics.selector.server;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.common.FileComparator;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * The libraries of the selector server, read from the file <code>saslibraries.txt</code> of
 * this package. Each line is "LIBRARY|libref|label|editable (Y or N)|DATA, AUTOCALL or FORMATS"
 * or "EDITORS|user names" (comma-separated, "*" for every user; the users who may change the
 * editable libraries). Each library is the folder <code>&lt;LIBREF&gt;</code> of the libraries
 * folder, made when missing, whose hidden file <code>.manifest.xml</code> records for each file
 * of the library the file it was copied from:
 * <pre>
 * &lt;MANIFEST&gt;&lt;ENTRY name="data.csv"&gt;&lt;FILE source system id type version size date checksum/&gt;&lt;/ENTRY&gt;...&lt;/MANIFEST&gt;
 * </pre>
 */
class SASLibraries {
	private static final String CONFIG = "saslibraries.txt";
	/**
	 * The leading dot keeps the manifest out of getFileInfos and refuses it in checkWrite.
	 */
	private static final String MANIFEST = ".manifest.xml";

	static final int MSG_RECORDED = 212;
	static final int MSG_DROPPED = 213;
	static final int MSG_NOT_EDITABLE = 214;

	private File root;
	/**
	 * upper-case libref -> SASLibrarySpec
	 */
	private Map specs = new LinkedHashMap();
	private Set editors = new HashSet();

	SASLibraries(File root) throws Exception {
		this.root = root;
		for (Iterator it = FileTypeRegistry.readConfig(CONFIG, "library").iterator(); it.hasNext();) {
			String line = (String) it.next();
			String[] f = line.split("\\|", -1);
			// The index in this list is the mode, so DATA is 0, AUTOCALL 1 and FORMATS 2, matching
			// SASLibrarySpec. It is -1 for an unknown kind or a line without five fields.
			int mode = f.length == 5 ? Arrays.asList(new String[] { "DATA", "AUTOCALL", "FORMATS" }).indexOf(f[4]) : -1;
			if ("EDITORS".equals(f[0]) && f.length == 2) {
				String[] names = f[1].split(",");
				for (int i = 0; i < names.length; i++)
					editors.add(names[i].trim());
			} else if ("LIBRARY".equals(f[0]) && mode >= 0 && f[1].matches("[A-Za-z_][A-Za-z0-9_]{0,7}") && f[3].matches("[YN]")) {
				// The folder and key are the upper-case libref, so "adam" and "ADAM" lines share
				// one folder and the later spec replaces the earlier.
				File folder = new File(root, f[1].toUpperCase());
				if (!folder.isDirectory() && !folder.mkdirs())
					throw new Exception(new StringBuffer().append("Can not create the library folder ").append(folder).toString());
				specs.put(f[1].toUpperCase(), new SASLibrarySpec(f[1].toUpperCase(), f[2], folder.getAbsolutePath().replace('\\', '/'), "Y".equals(f[3]), mode));
			} else
				throw new Exception(new StringBuffer().append("Bad line in ").append(CONFIG).append(": ").append(line).toString());
		}
	}

	SASLibrarySpec[] getSpecs(boolean editableOnly) {
		List ret = new ArrayList();
		for (Iterator it = specs.values().iterator(); it.hasNext();) {
			SASLibrarySpec spec = (SASLibrarySpec) it.next();
			if (!editableOnly || spec.getEditable())
				ret.add(spec);
		}
		return (SASLibrarySpec[]) ret.toArray(new SASLibrarySpec[0]);
	}

	/**
	 * @return true when the user running the server is one of the editors
	 */
	boolean userCanEdit() {
		// This is the account running the server process, not a name the client supplies.
		return editors.contains("*") || editors.contains(System.getProperty("user.name"));
	}

	/**
	 * @return the folder of the configured library with the libref of the given spec
	 */
	File getFolder(SASLibrarySpec library) throws Exception {
		String libref = library == null ? null : library.getLibref();
		// Only the libref of the given spec is used, matched ignoring case; its path and flags are
		// not trusted.
		if (libref == null || !specs.containsKey(libref.toUpperCase()))
			throw new Exception(new StringBuffer().append("No such library: ").append(libref).toString());
		return new File(root, libref.toUpperCase());
	}

	/**
	 * @return the files of the library, by name, as SERVERTEMP items; the manifest and other
	 *         hidden files are left out
	 */
	FileInfo[] getFileInfos(SASLibrarySpec library) throws Exception {
		File[] files = getFolder(library).listFiles();
		Arrays.sort(files);
		List ret = new ArrayList();
		for (int i = 0; i < files.length; i++)
			if (files[i].isFile() && !files[i].getName().startsWith("."))
				ret.add(new FileInfo("SERVERTEMP", "SERVERTEMP", files[i].getAbsolutePath().replace('\\', '/'), "Item",
					new FileComparator(files[i].length(), new Date(files[i].lastModified()), -1L)));
		return (FileInfo[]) ret.toArray(new FileInfo[0]);
	}

	File getManifestFile(SASLibrarySpec library) throws Exception {
		return new File(getFolder(library), MANIFEST);
	}

	/**
	 * @return file name -> FileInfo of the file it was copied from, in the order recorded
	 */
	LinkedHashMap readManifest(SASLibrarySpec library) throws Exception {
		LinkedHashMap ret = new LinkedHashMap();
		File manifest = getManifestFile(library);
		if (!manifest.exists())
			return ret;
		List entries = new SAXBuilder().build(manifest).getRootElement().getChildren("ENTRY");
		for (Iterator it = entries.iterator(); it.hasNext();) {
			Element entry = (Element) it.next();
			Element file = entry.getChild("FILE");
			FileInfo fi = FileInfoUtils.elementToFileInfo(entry);
			// size, date and checksum are written together by toElement, so size alone tells
			// whether all three are there.
			if (file.getAttributeValue("size") != null)
				fi.setFileComparator(new FileComparator(Long.parseLong(file.getAttributeValue("size")),
					new Date(Long.parseLong(file.getAttributeValue("date"))), Long.parseLong(file.getAttributeValue("checksum"))));
			ret.put(entry.getAttributeValue("name"), fi);
		}
		return ret;
	}

	/**
	 * Merges the mappings (file name -> source FileInfo) into the manifest of an editable
	 * library. A name is taken as the library file the name becomes as a member name (see
	 * memberName); names whose file the library no longer holds are dropped.
	 *
	 * @return a message for each name recorded or dropped, with the merged manifest
	 */
	CodedMessageReturnValue updateManifest(SASLibrarySpec library, Map mappings) throws Exception {
		File folder = getFolder(library);
		String libref = folder.getName();
		// The folder name is the upper-case libref, the key of specs.
		if (!userCanEdit() || !((SASLibrarySpec) specs.get(libref)).getEditable())
			return new CodedMessageReturnValue(new CodedMessage(MSG_NOT_EDITABLE, 4, libref), null);
		LinkedHashMap manifest = readManifest(library);
		List recorded = new ArrayList();
		// With null mappings the manifest is only rewritten, dropping entries whose file is gone.
		for (Iterator it = mappings == null ? null : mappings.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// The name is mapped as memberName does, so "my data.csv" is recorded as
			// "my_data.csv"; an existing entry of that name is replaced in place.
			String name = memberName((String) e.getKey());
			manifest.put(name, e.getValue());
			recorded.add(name);
		}
		List messages = new ArrayList();
		Element root = new Element("MANIFEST");
		for (Iterator it = manifest.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String name = (String) e.getKey();
			// Old and new entries alike are dropped when their file is missing, so a just-recorded
			// name gives MSG_DROPPED instead of MSG_RECORDED.
			if (!new File(folder, name).isFile()) {
				// Removing through the iterator also removes the entry from the map returned
				// below.
				it.remove();
				messages.add(new CodedMessage(MSG_DROPPED, 0, name, libref));
				continue;
			}
			if (recorded.contains(name))
				messages.add(new CodedMessage(MSG_RECORDED, 0, name, libref));
			root.addContent(new Element("ENTRY").setAttribute("name", name).addContent(toElement((FileInfo) e.getValue())));
		}
		// The whole manifest is written anew from the merged entries.
		OutputStream out = new FileOutputStream(getManifestFile(library));
		try {
			new XMLOutputter("  ", true, "UTF-8").output(new Document(root), out);
		} finally {
			out.close();
		}
		return new CodedMessageReturnValue((CodedMessage[]) messages.toArray(new CodedMessage[0]), manifest);
	}

	private static Element toElement(FileInfo fi) {
		Element file = new Element("FILE").setAttribute("source", fi.getSource()).setAttribute("system", fi.getSystem())
			.setAttribute("id", fi.getPath()).setAttribute("type", fi.getItemType());
		if (fi.getVersion() != null)
			file.setAttribute("version", fi.getVersion());
		FileComparator fc = fi.getFileComparator();
		// A comparator without a date writes none of the three, which readManifest reads as no
		// comparator.
		if (fc != null && fc.getDate() != null)
			file.setAttribute("size", String.valueOf(fc.getSize())).setAttribute("date", String.valueOf(fc.getDate().getTime()))
				.setAttribute("checksum", String.valueOf(fc.getChecksum()));
		return file;
	}

	/**
	 * @return null when the file may be written: it is not in the libraries folder, or it is a
	 *         visible file of an editable library and the user is an editor; else a message
	 */
	CodedMessage checkWrite(File file) throws Exception {
		// The canonical path resolves ".." and links, so a name cannot reach the library folders
		// by a detour or leave them.
		File f = file.getCanonicalFile();
		if (!f.getPath().startsWith(root.getCanonicalPath() + File.separator))
			return null;
		File folder = f.getParentFile();
		// Only a file directly in a library folder has a spec: libraries/ADAM/x.csv is of ADAM,
		// while libraries/ADAM/sub/x.csv is refused as "sub" and a file directly in libraries/ as
		// "libraries".
		SASLibrarySpec spec = folder.getParentFile().equals(root.getCanonicalFile()) ? (SASLibrarySpec) specs.get(folder.getName()) : null;
		if (spec == null || !spec.getEditable() || !userCanEdit() || f.getName().startsWith("."))
			return new CodedMessage(MSG_NOT_EDITABLE, 4, spec == null ? folder.getName() : spec.getLibref());
		return null;
	}

	/**
	 * @return the name a file gets as a library member: its name before the extension made a
	 *         valid member name, the extension kept
	 */
	static String memberName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// With no dot, a leading dot or a trailing dot the whole name is made valid: ".hidden"
		// gives "_hidden", "a." gives "a_".
		if (dot <= 0 || dot == fileName.length() - 1)
			return SelectorServer.sasValidName(fileName);
		// Only the stem is limited to 32 characters; "1st data.csv" gives "_1st_data.csv".
		return new StringBuffer().append(SelectorServer.sasValidName(fileName.substring(0, dot))).append(fileName.substring(dot)).toString();
	}
}
