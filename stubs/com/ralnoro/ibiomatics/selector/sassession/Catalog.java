/*
 * Part of the stand-in for the remote compute session (a product not available here): a
 * catalog, the session's store of formats, informats and source programs, kept in a file of
 * this stand-in's own plain text format (not the product's binary catalog format).
 */
package com.ralnoro.ibiomatics.selector.sassession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * A catalog: members keyed by name and type, each with a label, the times it was created and
 * last changed, and its content. The content is a Hashtable: "source" (String) for a source
 * member; "format" (String[][] of {range, label}), "other" (String) and "dataType" ("NUM" or
 * "CHAR") for a format member.
 * <p>
 * The file is UTF-8 text, one record per line, the fields of a record separated by tabs (a tab,
 * line end or backslash inside a field is written \t, \n or \\):
 * <pre>
 * CATALOG  1
 * MEMBER   name  type  label  created  modified    (times in milliseconds)
 * SOURCE   text                                    (source member)
 * ROW      range  label                            (format member, one record per row)
 * OTHER    label
 * DATATYPE NUM|CHAR
 * </pre>
 * The records after a MEMBER record belong to that member. Names and types are upper case.
 */
public class Catalog {
	private static final String HEADER = "CATALOG\t1";

	/**
	 * "NAME.TYPE" -> Member, in name order
	 */
	private TreeMap members = new TreeMap();

	/**
	 * Reads a catalog file.
	 *
	 * @throws IOException when the file can not be read or is not a catalog file
	 */
	public static Catalog read(File file) throws IOException {
		Catalog ret = new Catalog();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			if (!HEADER.equals(in.readLine()))
				throw new IOException(new StringBuffer().append(file.getName()).append(" is not a catalog file.").toString());
			Member member = null;
			String line;
			for (int n = 2; (line = in.readLine()) != null; n++) {
				String[] f = split(line);
				if (f[0].equals("MEMBER") && f.length == 6)
					ret.put(member = new Member(f[1], f[2], f[3], parseTime(f[4]), parseTime(f[5])));
				else if (member != null && f[0].equals("SOURCE") && f.length == 2)
					member.content.put("source", f[1]);
				else if (member != null && f[0].equals("ROW") && f.length == 3)
					member.addRow(f[1], f[2]);
				else if (member != null && f[0].equals("OTHER") && f.length == 2)
					member.content.put("other", f[1]);
				else if (member != null && f[0].equals("DATATYPE") && f.length == 2)
					member.content.put("dataType", f[1]);
				else if (line.length() > 0)
					throw new IOException(new StringBuffer().append(file.getName()).append(", line ").append(n).append(": not a catalog record.").toString());
			}
		} finally {
			in.close();
		}
		return ret;
	}

	private static long parseTime(String s) throws IOException {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException ex) {
			throw new IOException(new StringBuffer().append("Not a time: ").append(s).toString());
		}
	}

	/**
	 * Writes the catalog to the file, replacing it.
	 */
	public void write(File file) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(HEADER);
			out.write('\n');
			Member[] all = getMembers();
			for (int i = 0; i < all.length; i++) {
				Member m = all[i];
				writeRecord(out, new String[] { "MEMBER", m.name, m.type, m.label, String.valueOf(m.created), String.valueOf(m.modified) });
				if (m.content.get("source") != null)
					writeRecord(out, new String[] { "SOURCE", (String) m.content.get("source") });
				String[][] rows = (String[][]) m.content.get("format");
				for (int j = 0; rows != null && j < rows.length; j++)
					writeRecord(out, new String[] { "ROW", rows[j][0], rows[j][1] });
				if (m.content.get("other") != null)
					writeRecord(out, new String[] { "OTHER", (String) m.content.get("other") });
				if (m.content.get("dataType") != null)
					writeRecord(out, new String[] { "DATATYPE", (String) m.content.get("dataType") });
			}
		} finally {
			out.close();
		}
	}

	private static void writeRecord(Writer out, String[] fields) throws IOException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				sb.append('\t');
			String f = fields[i] == null ? "" : fields[i];
			for (int j = 0; j < f.length(); j++) {
				char c = f.charAt(j);
				if (c == '\\')
					sb.append("\\\\");
				else if (c == '\t')
					sb.append("\\t");
				else if (c == '\n')
					sb.append("\\n");
				else if (c != '\r')
					sb.append(c);
			}
		}
		out.write(sb.append('\n').toString());
	}

	private static String[] split(String line) {
		ArrayList fields = new ArrayList();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\t') {
				fields.add(sb.toString());
				sb.setLength(0);
			} else if (c == '\\' && i + 1 < line.length()) {
				c = line.charAt(++i);
				sb.append(c == 't' ? '\t' : c == 'n' ? '\n' : c);
			} else
				sb.append(c);
		}
		fields.add(sb.toString());
		return (String[]) fields.toArray(new String[0]);
	}

	private static String key(String name, String type) {
		return new StringBuffer().append(name).append('.').append(type).toString().toUpperCase();
	}

	/**
	 * @return the member, or null when the catalog has none of that name and type
	 */
	public Member get(String name, String type) {
		return (Member) members.get(key(name, type));
	}

	/**
	 * Stores the member, replacing one of the same name and type.
	 */
	public void put(Member member) {
		members.put(key(member.name, member.type), member);
	}

	/**
	 * @return true when the member was there
	 */
	public boolean remove(String name, String type) {
		return members.remove(key(name, type)) != null;
	}

	/**
	 * @return the members in name and type order
	 */
	public Member[] getMembers() {
		return (Member[]) members.values().toArray(new Member[0]);
	}

	/**
	 * @return a copy holding copies of the members
	 */
	public Catalog copy() {
		Catalog ret = new Catalog();
		Member[] all = getMembers();
		for (int i = 0; i < all.length; i++)
			ret.put(all[i].copy(all[i].name, all[i].label, all[i].created, all[i].modified));
		return ret;
	}

	/**
	 * A member of a catalog.
	 */
	public static class Member {
		private String name;
		private String type;
		private String label;
		private long created;
		private long modified;
		private Hashtable content = new Hashtable();

		public Member(String name, String type, String label, long created, long modified) {
			this.name = name.toUpperCase();
			this.type = type.toUpperCase();
			this.label = label == null ? "" : label;
			this.created = created;
			this.modified = modified;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getLabel() {
			return label;
		}

		public long getCreated() {
			return created;
		}

		public long getModified() {
			return modified;
		}

		/**
		 * @return a copy of the content
		 */
		public Hashtable getContent() {
			Hashtable ret = new Hashtable(content);
			String[][] rows = (String[][]) content.get("format");
			if (rows != null) {
				String[][] copy = new String[rows.length][];
				for (int i = 0; i < rows.length; i++)
					copy[i] = (String[]) rows[i].clone();
				ret.put("format", copy);
			}
			return ret;
		}

		/**
		 * Takes the source, or the format rows, other label and data type, of the content.
		 */
		public void setContent(Hashtable newContent) {
			content.clear();
			String[] keys = { "source", "other", "dataType" };
			for (int i = 0; i < keys.length; i++)
				if (newContent.get(keys[i]) != null)
					content.put(keys[i], newContent.get(keys[i]).toString());
			String[][] rows = (String[][]) newContent.get("format");
			if (rows != null)
				content.put("format", new String[0][]);
			for (int i = 0; rows != null && i < rows.length; i++)
				addRow(rows[i][0], rows[i][1]);
		}

		private void addRow(String range, String rowLabel) {
			String[][] rows = (String[][]) content.get("format");
			String[][] more = new String[rows == null ? 1 : rows.length + 1][];
			if (rows != null)
				System.arraycopy(rows, 0, more, 0, rows.length);
			more[more.length - 1] = new String[] { range == null ? "" : range, rowLabel == null ? "" : rowLabel };
			content.put("format", more);
		}

		/**
		 * @return a member of the same type and content under another name and label
		 */
		public Member copy(String newName, String newLabel, long newCreated, long newModified) {
			Member ret = new Member(newName, type, newLabel, newCreated, newModified);
			ret.setContent(content);
			return ret;
		}
	}
}
