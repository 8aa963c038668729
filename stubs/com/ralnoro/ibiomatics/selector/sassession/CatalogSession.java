/*
 * Part of the stand-in for the remote compute session (a product not available here): the
 * catalogs the session has allocated, the search path (format search path or autocall path)
 * they form, and the one catalog open for editing, whose changes go to a copy of it until the
 * copy is saved. Catalog files are in the stand-in's own format (see Catalog).
 */
package com.ralnoro.ibiomatics.selector.sassession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class CatalogSession {
	/**
	 * The name that opens a new, empty catalog for editing.
	 */
	public static final String NEW_CATALOG = "*NEW*";
	/**
	 * The member type entry that holds the actions of members of any other type.
	 */
	public static final String ALL_TYPES = "*ALL*";

	/**
	 * Member types: type, label, the search path that finds members of the type, actions.
	 */
	private static final String[][] MEMBER_TYPES = {
		{ "FORMAT", "Numeric format", "fmtsearch", "browse edit rename copy delete" },
		{ "FORMATC", "Character format", "fmtsearch", "browse edit rename copy delete" },
		{ "INFMT", "Numeric informat", "fmtsearch", "browse edit rename copy delete" },
		{ "INFMTC", "Character informat", "fmtsearch", "browse edit rename copy delete" },
		{ "SOURCE", "Source program", "sasautos", "browse edit compile rename copy delete" },
		{ ALL_TYPES, "Other member", "", "browse rename copy delete" } };

	private static final String[][] ACTIONS = { { "browse", "Browse" }, { "edit", "Edit" }, { "compile", "Compile" },
		{ "rename", "Rename" }, { "copy", "Copy" }, { "delete", "Remove" } };

	private File workDir;
	/**
	 * catalog name -> the File it was read from
	 */
	private Hashtable files = new Hashtable();
	/**
	 * catalog name -> the Catalog as read
	 */
	private Hashtable catalogs = new Hashtable();
	private int allocations = 0;
	private String app = null;
	private List searchPath = new ArrayList();
	private Catalog edited = null;
	private File editedFile = null;

	/**
	 * @param workDir the folder for the copies of the edited catalogs
	 */
	public CatalogSession(File workDir) {
		this.workDir = workDir;
	}

	/**
	 * Allocates the catalog file, reading it (again). A file gets the name "CATn.ROOT", n
	 * counting the files allocated and ROOT made from the file name; it keeps that name when
	 * allocated again.
	 *
	 * @return the name of the catalog
	 * @throws IOException when the file can not be read as a catalog
	 */
	public synchronized String allocate(File file) throws IOException {
		File f = file.getCanonicalFile();
		Catalog catalog = Catalog.read(f);
		String name = null;
		for (Enumeration e = files.keys(); name == null && e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (f.equals(files.get(key)))
				name = key;
		}
		if (name == null) {
			StringBuffer root = new StringBuffer();
			String fileName = f.getName().toUpperCase();
			for (int i = 0; i < fileName.length() && fileName.charAt(i) != '.' && root.length() < 32; i++) {
				char c = fileName.charAt(i);
				root.append((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') ? c : '_');
			}
			name = new StringBuffer().append("CAT").append(++allocations).append('.').append(root.length() == 0 ? "CATALOG" : root.toString()).toString();
		}
		files.put(name, f);
		catalogs.put(name, catalog);
		return name;
	}

	/**
	 * Sets the search path.
	 *
	 * @param app   "fmtsearch" searches formats and informats, "sasautos" source programs, any
	 *              other value every member
	 * @param names allocated catalog names in search order
	 */
	public synchronized void setSearchPath(String app, List names) {
		this.app = app;
		searchPath = new ArrayList(names);
	}

	/**
	 * @return one row per member the search path finds, in name and type order: name, type,
	 *         then the name of each catalog holding it, in search order
	 */
	public synchronized String[][] getSearchPathMembers() {
		TreeMap rows = new TreeMap();
		for (int i = 0; i < searchPath.size(); i++) {
			Catalog.Member[] members = ((Catalog) catalogs.get(searchPath.get(i))).getMembers();
			for (int j = 0; j < members.length; j++) {
				String[] type = getType(members[j].getType());
				if (("fmtsearch".equalsIgnoreCase(app) || "sasautos".equalsIgnoreCase(app)) && (type == null || !type[2].equalsIgnoreCase(app)))
					continue;
				String key = new StringBuffer().append(members[j].getName()).append('.').append(members[j].getType()).toString();
				List row = (List) rows.get(key);
				if (row == null) {
					rows.put(key, row = new ArrayList());
					row.add(members[j].getName());
					row.add(members[j].getType());
				}
				row.add(searchPath.get(i));
			}
		}
		String[][] ret = new String[rows.size()][];
		int i = 0;
		for (Iterator it = rows.values().iterator(); it.hasNext();)
			ret[i++] = (String[]) ((List) it.next()).toArray(new String[0]);
		return ret;
	}

	/**
	 * @return the allocated catalog of that name
	 */
	public synchronized Catalog getCatalog(String name) throws Exception {
		Catalog ret = name == null ? null : (Catalog) catalogs.get(name);
		if (ret == null)
			throw new Exception(new StringBuffer().append("No catalog ").append(name).append(" is allocated in the session.").toString());
		return ret;
	}

	/**
	 * Opens a copy of the allocated catalog, or a new empty catalog for NEW_CATALOG, for editing,
	 * in place of the catalog opened before.
	 */
	public synchronized void edit(String name) throws Exception {
		boolean isNew = NEW_CATALOG.equals(name);
		edited = isNew ? new Catalog() : getCatalog(name).copy();
		editedFile = new File(workDir, isNew ? "new.sas7bcat" : ((File) files.get(name)).getName());
	}

	/**
	 * @return the catalog open for editing
	 */
	public synchronized Catalog getEdited() throws Exception {
		if (edited == null)
			throw new Exception("No catalog is open for editing.");
		return edited;
	}

	/**
	 * Writes the edited catalog to its copy in the work folder.
	 *
	 * @return the copy
	 */
	public synchronized File writeEdited() throws Exception {
		getEdited();
		workDir.mkdirs();
		edited.write(editedFile);
		return editedFile;
	}

	/**
	 * @return the file the allocated catalog was read from
	 */
	public synchronized File getFile(String name) throws Exception {
		getCatalog(name);
		return (File) files.get(name);
	}

	/**
	 * Saves the edited catalog to the target file. The named catalog, when allocated, is then
	 * read from the target.
	 *
	 * @return the target
	 */
	public synchronized File save(String name, File target) throws Exception {
		getEdited().write(target);
		if (name != null && files.containsKey(name)) {
			files.put(name, target.getCanonicalFile());
			catalogs.put(name, Catalog.read(target));
		}
		return target;
	}

	/***********************************************************************
	 * Member types
	 **********************************************************************/
	private static String[] getType(String type) {
		for (int i = 0; i < MEMBER_TYPES.length - 1; i++)
			if (MEMBER_TYPES[i][0].equalsIgnoreCase(type))
				return MEMBER_TYPES[i];
		return null;
	}

	/**
	 * @return true for a format or informat type
	 */
	public static boolean isFormatType(String type) {
		String[] row = getType(type);
		return row != null && "fmtsearch".equals(row[2]);
	}

	/**
	 * @return true when members of the type allow the action ("browse", "edit", "compile",
	 *         "rename", "copy", "delete"); a type not known here allows those of ALL_TYPES
	 */
	public static boolean allows(String type, String action) {
		String[] row = getType(type);
		row = row == null ? MEMBER_TYPES[MEMBER_TYPES.length - 1] : row;
		return (" " + row[3] + " ").indexOf(" " + action + " ") >= 0;
	}

	/**
	 * @return type -> Hashtable {"label": label of the type, "actions": Hashtable action ->
	 *         label of the action}, for each member type a catalog can store
	 */
	public static Hashtable getMemberTypeInfo() {
		Hashtable ret = new Hashtable();
		for (int i = 0; i < MEMBER_TYPES.length - 1; i++) {
			Hashtable info = new Hashtable();
			info.put("label", MEMBER_TYPES[i][1]);
			Hashtable actions = new Hashtable();
			String[][] rows = getActions(MEMBER_TYPES[i][0]);
			for (int j = 0; j < rows.length; j++)
				actions.put(rows[j][0], rows[j][1]);
			info.put("actions", actions);
			ret.put(MEMBER_TYPES[i][0], info);
		}
		return ret;
	}

	/**
	 * @return type -> String[][] of {action, label of the action}, for each member type and
	 *         ALL_TYPES
	 */
	public static Hashtable getMemberTypeActions() {
		Hashtable ret = new Hashtable();
		for (int i = 0; i < MEMBER_TYPES.length; i++)
			ret.put(MEMBER_TYPES[i][0], getActions(MEMBER_TYPES[i][0]));
		return ret;
	}

	private static String[][] getActions(String type) {
		List ret = new ArrayList();
		for (int i = 0; i < ACTIONS.length; i++)
			if (allows(type, ACTIONS[i][0]))
				ret.add(ACTIONS[i].clone());
		return (String[][]) ret.toArray(new String[0][]);
	}
}
