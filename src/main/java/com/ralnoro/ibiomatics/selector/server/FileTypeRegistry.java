package com.ralnoro.ibiomatics.selector.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The file types and type categories of the selector server, read from the file
 * <code>filetypes.txt</code> of this package. Each line is "CATEGORY|id|label" or
 * "TYPE|id|label|extension|category|CONVERTFROM|CONVERTTO|CONVERSIONTYPE"; the type id is
 * the extension in upper case. The tables handed out are new copies on each call.
 */
class FileTypeRegistry {
	/**
	 * The file is read as a class resource of this package, so it must sit on the class path next
	 * to this class.
	 */
	private static final String CONFIG = "filetypes.txt";

	/**
	 * type id -> String[]{id, label, extension, category, CONVERTFROM, CONVERTTO, CONVERSIONTYPE}
	 */
	private Map types = new LinkedHashMap();
	/**
	 * category id -> label
	 */
	private Map categories = new LinkedHashMap();

	FileTypeRegistry() throws Exception {
		for (Iterator it = readConfig(CONFIG, "file type").iterator(); it.hasNext();) {
			String line = (String) it.next();
			// The limit -1 keeps trailing empty fields, so "CATEGORY|X|" still counts as three
			// fields and an empty label is accepted.
			String[] f = line.split("\\|", -1);
			// A line with a field too many or too few fails the whole registry rather than being
			// skipped.
			if ("CATEGORY".equals(f[0]) && f.length == 3)
				categories.put(f[1], f[2]);
			else if ("TYPE".equals(f[0]) && f.length == 8)
				types.put(f[1], new String[] { f[1], f[2], f[3], f[4], f[5], f[6], f[7] });
			else
				throw new Exception(new StringBuffer().append("Bad line in ").append(CONFIG).append(": ").append(line).toString());
		}
	}

	/**
	 * Reads a configuration file of this package.
	 * @param what what the file configures, for the message when it is missing
	 * @return its lines, trimmed, without blank lines and comment lines (starting with #)
	 */
	static List readConfig(String name, String what) throws Exception {
		InputStream in = FileTypeRegistry.class.getResourceAsStream(name);
		if (in == null)
			throw new Exception(new StringBuffer().append("The ").append(what).append(" configuration ").append(name).append(" is missing.").toString());
		List ret = new ArrayList();
		// UTF-8 is named so the labels read the same whatever the platform's default charset is.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
					ret.add(line);
			}
		} finally {
			// Closing the reader also closes the resource stream under it.
			reader.close();
		}
		return ret;
	}

	/**
	 * @return one row {type id, label, extension} per type, in the order of the configuration
	 */
	String[][] getFileTypes() {
		String[][] ret = new String[types.size()][];
		int i = 0;
		for (Iterator it = types.values().iterator(); it.hasNext(); i++) {
			String[] t = (String[]) it.next();
			ret[i] = new String[] { t[0], t[1], t[2] };
		}
		return ret;
	}

	Hashtable getFileList() {
		Hashtable ret = new Hashtable();
		for (Iterator it = types.values().iterator(); it.hasNext();) {
			String[] t = (String[]) it.next();
			ret.put(t[0], t[1]);
		}
		return ret;
	}

	Hashtable getCategoryList() {
		return new Hashtable(categories);
	}

	/**
	 * @return the labels of the types of one category, keyed by type id
	 */
	Hashtable getCategoryMembers(String category) {
		Hashtable ret = new Hashtable();
		for (Iterator it = types.values().iterator(); it.hasNext();) {
			String[] t = (String[]) it.next();
			// A type whose category is no configured CATEGORY is a member of none, and a null
			// category matches nothing.
			if (t[3].equals(category))
				ret.put(t[0], t[1]);
		}
		return ret;
	}

	Hashtable getFileListFromAllTypes() {
		Hashtable cats = new Hashtable();
		for (Iterator it = categories.keySet().iterator(); it.hasNext();) {
			String category = (String) it.next();
			cats.put(category, getCategoryMembers(category));
		}
		Hashtable ret = new Hashtable();
		ret.put("categories", cats);
		ret.put("files", getFileList());
		return ret;
	}

	/**
	 * @return CONVERTFROM, CONVERTTO and CONVERSIONTYPE of each given type id; null or unknown
	 *         ids are left out
	 */
	Hashtable getFileTypeInfo(String[] typeIds) {
		Hashtable ret = new Hashtable();
		// A null array gives an empty table. An id that matches by extension is keyed by its type
		// id, so "csv" and "CSV" give one entry.
		for (int i = 0; typeIds != null && i < typeIds.length; i++) {
			String[] t = getType(typeIds[i]);
			if (t == null)
				continue;
			Hashtable info = new Hashtable();
			info.put("CONVERTFROM", t[4]);
			info.put("CONVERTTO", t[5]);
			info.put("CONVERSIONTYPE", t[6]);
			ret.put(t[0], info);
		}
		return ret;
	}

	String[] getTypeIds() {
		return (String[]) types.keySet().toArray(new String[0]);
	}

	/**
	 * @return the type with this id, or whose extension this is (ignoring case), or null
	 */
	String[] getType(String idOrExtension) {
		if (idOrExtension == null)
			return null;
		for (Iterator it = types.values().iterator(); it.hasNext();) {
			String[] t = (String[]) it.next();
			// First match in configuration order wins, so an extension shared by two types always
			// finds the earlier one.
			if (t[0].equalsIgnoreCase(idOrExtension) || t[2].equalsIgnoreCase(idOrExtension))
				return t;
		}
		return null;
	}

	/**
	 * @return true when files of the one type can be converted into the other: the source can
	 *         be converted from, the target converted to, and both have the same conversion type
	 */
	boolean isConvertible(String[] from, String[] to) {
		// The flags are compared case-sensitively: only "Y" counts, and a conversion type of
		// "NONE" never converts.
		return from != null && to != null && "Y".equals(from[4]) && "Y".equals(to[5])
			&& !"NONE".equals(from[6]) && from[6].equals(to[6]);
	}

	/**
	 * Turns a filter list of type and category ids into the upper-case type ids it selects.
	 *
	 * @return null when the list selects every type (empty, holds "ALL", or names no known id)
	 */
	Set getSelectedTypeIds(Set filter) {
		// "ALL" and the ids are matched case-sensitively, as the keys stand in the configuration.
		if (filter == null || filter.contains("ALL"))
			return null;
		Set ret = new java.util.HashSet();
		for (Iterator it = filter.iterator(); it.hasNext();) {
			String id = (String) it.next();
			if (categories.containsKey(id))
				ret.addAll(getCategoryMembers(id).keySet());
			else if (types.containsKey(id))
				ret.add(id);
		}
		// An empty result means no filter, not no types: a list of only unknown ids selects
		// everything.
		return ret.isEmpty() ? null : ret;
	}
}
