package com.ralnoro.ibiomatics.selector.server;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.sassession.Catalog;
import com.ralnoro.ibiomatics.selector.sassession.CatalogCompiler;
import com.ralnoro.ibiomatics.selector.sassession.CatalogSession;
import com.ralnoro.ibiomatics.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * The catalog requests of the selector server, served by the catalogs of the compute session.
 * Format members are checked with {@link FormatChecker} before they are stored; a member the
 * checker finds fault with is not stored and its messages come back in one error message.
 * Failures come back as coded messages (texts in the CodedMessages bundle).
 */
class CatalogService {
	static final int MSG_NOT_STORED = 220;
	static final int MSG_BAD_NAME = 221;
	static final int MSG_EXISTS = 222;
	static final int MSG_CATALOG = 223;
	static final int MSG_BAD_TYPE = 224;
	static final int MSG_NO_MEMBER = 225;
	static final int MSG_COMPILED = 226;
	static final int MSG_COMPILE_ERRORS = 227;
	static final int MSG_NOT_COMPILABLE = 228;
	static final int MSG_FAILED = 229;

	private static final String EDITED = "open for editing";

	private CatalogSession session;
	/**
	 * Where formats compiled from code outside a catalog go, for the life of the session.
	 */
	private Catalog work = new Catalog();

	/**
	 * @param workDir the folder for the copies of the edited catalogs
	 */
	CatalogService(File workDir) {
		session = new CatalogSession(workDir);
	}

	/**
	 * Allocates the catalogs, which then form the search path of the application (fmtsearch or
	 * sasautos), in their order. Each catalog is read again.
	 *
	 * @param files the server file of each catalog, null when it is not on the server
	 * @return for each catalog {"ALLOC": its name in the session}, or {"MESSAGE": why it could
	 *         not be allocated}
	 */
	Hashtable[] listInitialize(String app, FileInfo[] cats, File[] files) {
		// The result has one entry per file, in the same order; cats is read at the same index, so
		// it needs at least as many entries.
		Hashtable[] ret = new Hashtable[files.length];
		List names = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			ret[i] = new Hashtable();
			try {
				if (files[i] == null)
					throw new Exception("the file is not on the server.");
				String name = session.allocate(files[i]);
				ret[i].put("ALLOC", name);
				// Only allocated catalogs join the search path, so a failed one is left out and
				// the rest keep their order.
				names.add(name);
			} catch (Exception ex) {
				ret[i].put("MESSAGE", new CodedMessage(MSG_CATALOG, 4, cats[i] == null ? "" : cats[i].getName(), ex.getMessage()));
			}
		}
		// Set even when nothing was allocated, which gives an empty search path.
		session.setSearchPath(app, names);
		return ret;
	}

	String[][] getCatalogMembers() {
		return session.getSearchPathMembers();
	}

	/**
	 * @param catName an allocated catalog, or null for the catalog open for editing
	 * @return the content of the member as a Hashtable, or an error message
	 */
	CodedMessageReturnValue getContent(String catName, String name, String type) {
		Catalog.Member member = null;
		try {
			member = getCatalog(catName).get(name, type);
		} catch (Exception ex) {
			return new CodedMessageReturnValue(new CodedMessage(MSG_FAILED, 4, ex.getMessage()), null);
		}
		if (member == null)
			return new CodedMessageReturnValue(new CodedMessage(MSG_NO_MEMBER, 4, name, type, catName == null ? EDITED : catName), null);
		Hashtable content = member.getContent();
		// Fills in an empty table or text, so a format type always has a "format" entry and any
		// other type a "source" entry.
		if (CatalogSession.isFormatType(type) && content.get("format") == null)
			content.put("format", new String[0][]);
		else if (!CatalogSession.isFormatType(type) && content.get("source") == null)
			content.put("source", "");
		return new CodedMessageReturnValue(new CodedMessage[0], content);
	}

	private Catalog getCatalog(String catName) throws Exception {
		// Null selects the catalog open for editing, as in getContent and getMembers.
		return catName == null ? session.getEdited() : session.getCatalog(catName);
	}

	/**
	 * @return the label of the member of the allocated catalog, null when it has no such member
	 */
	String getLabel(String catName, String name, String type) throws Exception {
		Catalog.Member member = session.getCatalog(catName).get(name, type);
		return member == null ? null : member.getLabel();
	}

	/**
	 * Opens a copy of the allocated catalog, or a new catalog for "*NEW*", for editing.
	 *
	 * @return null when done, else why not
	 */
	CodedMessage initialize(String catName) {
		try {
			session.edit(catName);
			return null;
		} catch (Exception ex) {
			return new CodedMessage(MSG_CATALOG, 4, catName, ex.getMessage());
		}
	}

	/**
	 * Allocates the catalog file and opens a copy of it for editing.
	 *
	 * @param file the server file of the catalog, null when it is not on the server
	 * @return null when done, else why not
	 */
	CodedMessage initialize(FileInfo cat, File file) {
		try {
			if (file == null)
				throw new Exception("the file is not on the server.");
			session.edit(session.allocate(file));
			return null;
		} catch (Exception ex) {
			return new CodedMessage(MSG_CATALOG, 4, cat == null ? "" : cat.getName(), ex.getMessage());
		}
	}

	/**
	 * @param catName an allocated catalog, or null for the catalog open for editing
	 * @return a row per member: name, type, label, last changed, created
	 */
	String[][] getMembers(String catName) throws Exception {
		Catalog.Member[] members = getCatalog(catName).getMembers();
		String[][] ret = new String[members.length][];
		for (int i = 0; i < members.length; i++)
			ret[i] = new String[] { members[i].getName(), members[i].getType(), members[i].getLabel(),
				date(members[i].getModified()), date(members[i].getCreated()) };
		return ret;
	}

	private static String date(long time) {
		return DateUtils.dateToShortString(new Date(time), "yyyy-MM-dd HH:mm:ss", null, null);
	}

	/**
	 * Stores the member in the catalog open for editing.
	 *
	 * @param replace false refuses to replace a member of the same name and type
	 * @return null when stored, else why not
	 */
	CodedMessage setContent(String name, String type, String label, Hashtable content, boolean replace) {
		try {
			return store(session.getEdited(), name, type, label, content, replace);
		} catch (Exception ex) {
			return new CodedMessage(MSG_FAILED, 4, ex.getMessage());
		}
	}

	private CodedMessage store(Catalog catalog, String name, String type, String label, Hashtable content, boolean replace) {
		// The type is upper-cased before the checks and the lookup, and is stored that way; a null
		// type becomes "".
		type = type == null ? "" : type.toUpperCase();
		if (!CatalogSession.allows(type, "edit"))
			return new CodedMessage(MSG_BAD_TYPE, 4, type);
		if (!validName(name, type))
			return new CodedMessage(MSG_BAD_NAME, 4, name, type);
		Catalog.Member old = catalog.get(name, type);
		if (old != null && !replace)
			return new CodedMessage(MSG_EXISTS, 4, name.toUpperCase(), type);
		// A copy, so the dataType default added below does not change the caller's table.
		content = new Hashtable(content);
		// An informat without a dataType is checked and stored as numeric.
		if (type.equals("INFMT") && content.get("dataType") == null)
			content.put("dataType", "NUM");
		if (CatalogSession.isFormatType(type)) {
			CodedMessage[] found = new FormatChecker().checkFormatData(type, (String) content.get("dataType"),
				(String[][]) content.get("format"), (String) content.get("other")).getCodedMessages();
			if (found != null && found.length > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < found.length; i++)
					sb.append(i == 0 ? "" : " ").append(found[i].getDefaultMessage());
				return new CodedMessage(MSG_NOT_STORED, 4, name.toUpperCase(), type, sb.toString());
			}
		}
		long now = System.currentTimeMillis();
		// A replaced member keeps its creation time; a new one gets now for both times.
		Catalog.Member member = new Catalog.Member(name, type, label, old == null ? now : old.getCreated(), now);
		member.setContent(content);
		catalog.put(member);
		return null;
	}

	/**
	 * A member name is 1 to 32 letters, digits and underscores, not starting with a digit; the
	 * name of a format or informat does not end with a digit either.
	 */
	private static boolean validName(String name, String type) {
		// The pattern ensures at least one character before charAt runs. "AGE1" is a valid name
		// for other types but not for a format; "1AGE" is never valid.
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]{0,31}")
			&& !(CatalogSession.isFormatType(type) && Character.isDigit(name.charAt(name.length() - 1)));
	}

	/**
	 * Renames a member of the catalog open for editing; a null label keeps the label.
	 *
	 * @return false when there is no such member, the new name is not valid or taken
	 */
	boolean rename(String name, String type, String newName, String newLabel) throws Exception {
		Catalog catalog = session.getEdited();
		Catalog.Member member = catalog.get(name, type);
		// Nothing changes when this returns false. The type is used as given here, not upper-cased
		// as in store.
		if (member == null || !CatalogSession.allows(type, "rename") || !validName(newName, type))
			return false;
		Catalog.Member other = catalog.get(newName, type);
		// Renaming a member to the name it already has is allowed, so only the label and the
		// modified time change.
		if (other != null && other != member)
			return false;
		// Removed first so the member is not kept under both names; the creation time is kept and
		// the modified time becomes now.
		catalog.remove(name, type);
		catalog.put(member.copy(newName, newLabel == null ? member.getLabel() : newLabel, member.getCreated(), System.currentTimeMillis()));
		return true;
	}

	/**
	 * Copies a member of the catalog open for editing under a new name; a null label keeps the
	 * label.
	 *
	 * @return false when there is no such member, the new name is not valid, or taken and
	 *         replace is false
	 */
	boolean copy(String name, String type, String newName, String newLabel, boolean replace) throws Exception {
		Catalog catalog = session.getEdited();
		Catalog.Member member = catalog.get(name, type);
		if (member == null || !CatalogSession.allows(type, "copy") || !validName(newName, type))
			return false;
		Catalog.Member other = catalog.get(newName, type);
		// Copying a member onto itself is refused even with replace.
		if (other == member || (other != null && !replace))
			return false;
		long now = System.currentTimeMillis();
		// The copy counts as a new member: created and modified are both now.
		catalog.put(member.copy(newName, newLabel == null ? member.getLabel() : newLabel, now, now));
		return true;
	}

	boolean delete(String name, String type) throws Exception {
		// remove is only called for types that allow deletion.
		return CatalogSession.allows(type, "delete") && session.getEdited().remove(name, type);
	}

	/**
	 * Compiles the source member of the catalog open for editing; the formats it defines are
	 * stored in that catalog.
	 *
	 * @return a message saying how it went, and the log of the compile
	 */
	CodedMessageReturnValue compile(String name, String type) throws Exception {
		Catalog catalog = session.getEdited();
		Catalog.Member member = catalog.get(name, type);
		if (member == null)
			return new CodedMessageReturnValue(new CodedMessage(MSG_NO_MEMBER, 4, name, type, EDITED), null);
		if (!CatalogSession.allows(type, "compile"))
			return new CodedMessageReturnValue(new CodedMessage(MSG_NOT_COMPILABLE, 4, member.getType()), null);
		StringBuffer log = new StringBuffer();
		int[] counts = run((String) member.getContent().get("source"), catalog, log);
		// Success only when the log holds no ERROR lines; these include compiler errors as well as
		// refused formats.
		CodedMessage done = counts[1] == 0
			? new CodedMessage(MSG_COMPILED, 0, member.getName(), member.getType(), String.valueOf(counts[0]))
			: new CodedMessage(MSG_COMPILE_ERRORS, 4, member.getName(), member.getType(), String.valueOf(counts[1]));
		return new CodedMessageReturnValue(new CodedMessage[] { done }, log.toString());
	}

	/**
	 * Compiles code; the formats it defines go to the session's work catalog.
	 *
	 * @return the log
	 */
	String compileSource(String source) {
		StringBuffer log = new StringBuffer();
		// The counts are dropped; the caller only gets the log.
		run(source, work, log);
		return log.toString();
	}

	/**
	 * @return {formats stored, error lines in the log}
	 */
	private int[] run(String source, Catalog into, StringBuffer log) {
		// Each compiled format goes through store, so it is checked like a member stored by hand,
		// and replace is true, so a format defined again overwrites the old one.
		List formats = CatalogCompiler.compile(source, log);
		int stored = 0;
		for (int i = 0; i < formats.size(); i++) {
			Catalog.Member format = (Catalog.Member) formats.get(i);
			Catalog.Member old = into.get(format.getName(), format.getType());
			// An existing member's label is kept; a new member gets an empty label.
			CodedMessage cm = store(into, format.getName(), format.getType(), old == null ? "" : old.getLabel(), format.getContent(), true);
			if (cm == null) {
				stored++;
				log.append("NOTE: The format ").append(format.getName()).append(" (").append(format.getType()).append(") has been output.\n");
			} else
				log.append("ERROR: ").append(cm.getDefaultMessage()).append('\n');
		}
		int errors = 0;
		// Errors are counted over the whole log: two compiler ERROR lines and one refused format
		// give 3.
		String[] lines = log.toString().split("\n");
		for (int i = 0; i < lines.length; i++)
			errors += lines[i].startsWith("ERROR:") ? 1 : 0;
		return new int[] { stored, errors };
	}

	/**
	 * @return the copy of the catalog open for editing, written with its present members
	 */
	File getEditedFile() throws Exception {
		return session.writeEdited();
	}

	/**
	 * @return the file the allocated catalog was read from
	 */
	File getFile(String catName) throws Exception {
		return session.getFile(catName);
	}

	/**
	 * Saves the catalog open for editing to the target; the allocated catalog catName then reads
	 * the target.
	 */
	File update(String catName, File target) throws Exception {
		return session.save(catName, target);
	}

	Hashtable getMemberTypeInfo() {
		return CatalogSession.getMemberTypeInfo();
	}

	Hashtable getMemberTypeActions() {
		return CatalogSession.getMemberTypeActions();
	}
}
