package com.ralnoro.ibiomatics.selector.fileinfo;

import com.ralnoro.ibiomatics.common.FileComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a file or folder ("Container") that the selector passes around:
 * where it lives (the source: LOCAL, DOMAIN, RELATIVE, SASLIB or SERVERTEMP,
 * and the system, for example a domain id), its '/'-separated path, split into
 * parent and name, its item type ("Item" or "Container"), its version and the
 * comparator (size, date, checksum) of its content.
 * A RELATIVE path is '/'-rooted and taken relative to a base folder; it may hold "..".
 */
public class FileInfo implements Serializable {
	private String source;
	private String system;
	private String parent;
	private String name;
	private String itemType;
	private String version;
	private FileComparator fileComparator;
	private boolean hidden;
	private boolean versioned;

	/**
	 * Copy constructor.
	 */
	public FileInfo(FileInfo fi) {
		this.source = fi.source;
		this.system = fi.system;
		this.parent = fi.parent;
		this.name = fi.name;
		this.itemType = fi.itemType;
		this.version = fi.version;
		// The comparator object is shared with fi, not duplicated.
		this.fileComparator = fi.fileComparator;
		this.hidden = fi.hidden;
		this.versioned = fi.versioned;
	}

	public FileInfo(String source, String system, String path, String itemType, FileComparator fileComparator) {
		// Splits the path into parent and name.
		this(source, system, path, itemType, fileComparator, true);
	}

	/**
	 * @param parsePath false keeps the path whole as the name, with no parent
	 *                  (used for synthetic roots such as "/C:" or "label(libref)")
	 */
	public FileInfo(String source, String system, String path, String itemType, FileComparator fileComparator, boolean parsePath) {
		this.source = source;
		this.system = system;
		this.itemType = itemType;
		this.fileComparator = fileComparator;
		// Unparsed, "/C:" stays the whole name with a null parent.
		if (!parsePath || path == null) {
			this.name = path;
			return;
		}
		// One trailing separator is dropped, except from a lone "/" or "\", so "/a/b/" becomes
		// "/a/b".
		if (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\")))
			path = path.substring(0, path.length() - 1);
		// '/' and '\' both count as separators, and the last one splits: "/a/b.txt" gives parent
		// "/a" and name "b.txt".
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		// A path like "/x" takes the else branch and gets an empty parent, not null.
		if (sep < 0 || path.length() == 1) {
			this.name = path;
		} else {
			this.parent = path.substring(0, sep);
			this.name = path.substring(sep + 1);
		}
	}

	public FileInfo(String source, String system, String parent, String name, String itemType, FileComparator fileComparator) {
		// Parent and name are kept as given, with no splitting or trimming.
		this.source = source;
		this.system = system;
		this.parent = parent;
		this.name = name;
		this.itemType = itemType;
		this.fileComparator = fileComparator;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSystem() {
		return system;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public FileComparator getFileComparator() {
		return fileComparator;
	}

	public void setFileComparator(FileComparator fileComparator) {
		this.fileComparator = fileComparator;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isVersioned() {
		return versioned;
	}

	public boolean isContainer() {
		return "Container".equals(itemType);
	}

	/**
	 * @return the parent and the name joined by '/', or the name alone when there is no parent
	 */
	public String getPath() {
		if (parent == null)
			return name;
		// A parent that already ends in a separator, such as "C:\", gets no second one.
		if (parent.endsWith("/") || parent.endsWith("\\"))
			return parent + name;
		// An empty parent, as parsed from "/x", gives "/x" back.
		return new StringBuffer().append(parent).append('/').append(name).toString();
	}

	/**
	 * @return the part of the name after its last dot, or null when it has none
	 */
	public String getExtension() {
		if (name == null)
			return null;
		int dot = name.lastIndexOf('.');
		// "a" and "a." have no extension; "a.tar.gz" gives "gz", and ".profile" gives "profile".
		return (dot < 0 || dot == name.length() - 1) ? null : name.substring(dot + 1);
	}

	/**
	 * @return the name without its extension
	 */
	public String getRootName() {
		if (name == null || getExtension() == null)
			return name;
		// Cuts at the last dot, so "a.tar.gz" gives "a.tar".
		return name.substring(0, name.lastIndexOf('.'));
	}

	/**
	 * Equal when source, system (ignoring case), path and version are equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof FileInfo))
			return false;
		FileInfo fi = (FileInfo) o;
		// Versions must match exactly, and null equals only null.
		return equalsIgnoreVersion(fi) && same(version, fi.version);
	}

	public boolean equalsIgnoreVersion(FileInfo fi) {
		// Paths are compared as getPath builds them, case-sensitively. A parsed "/a/b" equals one
		// built from parent "/a" and name "b".
		return fi != null && same(source, fi.source)
			&& (system == null ? fi.system == null : system.equalsIgnoreCase(fi.system))
			&& same(getPath(), fi.getPath());
	}

	public int hashCode() {
		// The system is upper-cased to match the case-insensitive comparison in equals.
		return hash(source) ^ hash(system == null ? null : system.toUpperCase()) ^ hash(getPath()) ^ hash(version);
	}

	/**
	 * Turns a RELATIVE file into an absolute one against the folder of the base
	 * (the base itself when it is a container, else its parent). Other files,
	 * or a null base, give a copy.
	 */
	public FileInfo resolveRelativePathToBase(FileInfo base) {
		if (!"RELATIVE".equals(source) || base == null)
			return new FileInfo(this);
		// For the base file "/d/v.xml" the folder is "/d"; for a container "/d" it is "/d" itself.
		String dir = base.isContainer() ? base.getPath() : base.getParent();
		List segments = split(dir);
		List rel = split(getPath());
		for (int i = 0; i < rel.size(); i++) {
			String s = (String) rel.get(i);
			// A ".." past the root is dropped, so "/../../x" against "/d" gives "/x".
			if (s.equals("..")) {
				if (segments.size() > 0)
					segments.remove(segments.size() - 1);
			} else if (!s.equals("."))
				segments.add(s);
		}
		String path = join(segments);
		// A base folder without a leading separator keeps that form: "C:/d" with "/x" gives
		// "C:/d/x", not "/C:/d/x".
		if (dir != null && dir.length() > 0 && !dir.startsWith("/") && !dir.startsWith("\\"))
			path = path.substring(1);
		// The result takes the base's source and system, and its path is parsed again into parent
		// and name.
		FileInfo ret = new FileInfo(base.source, base.system, path, itemType, fileComparator);
		ret.version = version;
		ret.hidden = hidden;
		ret.versioned = versioned;
		return ret;
	}

	/**
	 * Expresses this file relative to the folder of the base (the base itself when
	 * it is a container, else its parent) as a RELATIVE file with a '/'-rooted path,
	 * using ".." to climb. Returns null when the base is null or lives in another
	 * source or system; a RELATIVE file gives a copy.
	 */
	public FileInfo generateRelativePathFromBase(FileInfo base) {
		if ("RELATIVE".equals(source))
			return new FileInfo(this);
		if (base == null || !same(source, base.source)
				|| !(system == null ? base.system == null : system.equalsIgnoreCase(base.system)))
			return null;
		// Base container "/a/b" and file "/a/c/d.txt" share one segment, so the result is
		// "/../c/d.txt".
		List from = split(base.isContainer() ? base.getPath() : base.getParent());
		List to = split(getPath());
		int common = 0;
		// Segments compare with case, even though systems are compared without it.
		while (common < from.size() && common < to.size() && from.get(common).equals(to.get(common)))
			common++;
		List rel = new ArrayList();
		for (int i = common; i < from.size(); i++)
			rel.add("..");
		rel.addAll(to.subList(common, to.size()));
		// The system is set to "RELATIVE" as well as the source.
		FileInfo ret = new FileInfo("RELATIVE", "RELATIVE", join(rel), itemType, fileComparator);
		ret.version = version;
		ret.hidden = hidden;
		ret.versioned = versioned;
		return ret;
	}

	public String toString() {
		return getPath();
	}

	private static List split(String path) {
		List ret = new ArrayList();
		if (path != null) {
			// Splits on either separator. Empty parts from leading, doubled or trailing separators
			// are dropped.
			String[] parts = path.split("[/\\\\]");
			for (int i = 0; i < parts.length; i++)
				if (parts[i].length() > 0)
					ret.add(parts[i]);
		}
		return ret;
	}

	private static String join(List segments) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < segments.size(); i++)
			sb.append('/').append(segments.get(i));
		// No segments give "/", never an empty string.
		return sb.length() == 0 ? "/" : sb.toString();
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static int hash(Object o) {
		return o == null ? 0 : o.hashCode();
	}
}
