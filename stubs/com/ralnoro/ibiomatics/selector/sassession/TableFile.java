/*
 * Part of the stand-in for the remote compute session (a product not available here): reads
 * and writes the table files the stand-in session can convert. A table is a list of rows
 * (String[]), the first row holding the column names. Types:
 * CSV    comma-separated values; a value holding the separator, a quote or a line break is
 *        quoted, a quote inside it doubled;
 * TAB    the same with tabs between the values;
 * TBLXML the XML table form
 *        <TABLE><COLUMN name="..."/>...<ROW><VALUE>...</VALUE>...</ROW>...</TABLE>.
 * Files are UTF-8; lines end with "\n" (read: also "\r\n"); empty lines are skipped.
 */
package com.ralnoro.ibiomatics.selector.sassession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

class TableFile {

	private static final String[] TYPES = new String[] { "CSV", "TAB", "TBLXML" };

	static boolean handles(String type) {
		for (int i = 0; i < TYPES.length; i++)
			if (TYPES[i].equalsIgnoreCase(type))
				return true;
		return false;
	}

	static String typeList() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < TYPES.length; i++)
			sb.append(i == 0 ? "" : ", ").append(TYPES[i]);
		return sb.toString();
	}

	static List read(File file, String type) throws Exception {
		if ("TBLXML".equalsIgnoreCase(type))
			return readXML(file);
		PushbackReader in = new PushbackReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			return readDelimited(in, "TAB".equalsIgnoreCase(type) ? '\t' : ',');
		} finally {
			in.close();
		}
	}

	static void write(File file, String type, List rows) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			if ("TBLXML".equalsIgnoreCase(type)) {
				writeXML(out, rows);
			} else {
				Writer w = new OutputStreamWriter(out, "UTF-8");
				writeDelimited(w, rows, "TAB".equalsIgnoreCase(type) ? '\t' : ',');
				w.flush();
			}
		} finally {
			out.close();
		}
	}

	private static List readDelimited(PushbackReader in, char sep) throws IOException {
		List rows = new ArrayList();
		List fields = new ArrayList();
		StringBuffer field = new StringBuffer();
		boolean quoted = false;
		int line = 1;
		int c;
		while ((c = in.read()) != -1) {
			if (c == '"' && field.length() == 0 && !quoted) {
				quoted = true;
				int startLine = line;
				while (true) {
					c = in.read();
					if (c == -1)
						throw new IOException(new StringBuffer().append("the quoted value starting on line ").append(startLine).append(" is not closed").toString());
					if (c == '\n')
						line++;
					if (c == '"') {
						int next = in.read();
						if (next != '"') {
							if (next != -1)
								in.unread(next);
							break;
						}
					}
					field.append((char) c);
				}
			} else if (c == sep) {
				fields.add(field.toString());
				field.setLength(0);
				quoted = false;
			} else if (c == '\r' || c == '\n') {
				if (c == '\r') {
					int next = in.read();
					if (next != '\n' && next != -1)
						in.unread(next);
				}
				line++;
				endRow(rows, fields, field, quoted);
				quoted = false;
			} else if (quoted) {
				throw new IOException(new StringBuffer().append("line ").append(line).append(" has text after a closing quote").toString());
			} else {
				field.append((char) c);
			}
		}
		endRow(rows, fields, field, quoted);
		return rows;
	}

	/**
	 * Adds the row of the fields and the last field, unless it is an empty line.
	 */
	private static void endRow(List rows, List fields, StringBuffer field, boolean quoted) {
		if (fields.isEmpty() && field.length() == 0 && !quoted)
			return;
		fields.add(field.toString());
		rows.add(fields.toArray(new String[0]));
		fields.clear();
		field.setLength(0);
	}

	private static void writeDelimited(Writer out, List rows, char sep) throws IOException {
		for (Iterator it = rows.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			for (int i = 0; i < row.length; i++) {
				if (i > 0)
					out.write(sep);
				String v = row[i] == null ? "" : row[i];
				if (v.indexOf(sep) >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0)
					v = new StringBuffer().append('"').append(v.replaceAll("\"", "\"\"")).append('"').toString();
				out.write(v);
			}
			out.write('\n');
		}
	}

	private static List readXML(File file) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// no external entities: reading a table reads no other files
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element root = builder.build(file).getRootElement();
		if (!"TABLE".equals(root.getName()))
			throw new IOException(new StringBuffer().append("the root element is ").append(root.getName()).append(", not TABLE").toString());
		List rows = new ArrayList();
		List columns = root.getChildren("COLUMN");
		String[] names = new String[columns.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((Element) columns.get(i)).getAttributeValue("name");
		if (names.length > 0)
			rows.add(names);
		for (Iterator it = root.getChildren("ROW").iterator(); it.hasNext();) {
			List values = ((Element) it.next()).getChildren("VALUE");
			String[] row = new String[values.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = ((Element) values.get(i)).getText();
			rows.add(row);
		}
		return rows;
	}

	private static void writeXML(OutputStream out, List rows) throws IOException {
		Element root = new Element("TABLE");
		for (int r = 0; r < rows.size(); r++) {
			String[] row = (String[]) rows.get(r);
			Element parent = (r == 0) ? root : new Element("ROW");
			for (int i = 0; i < row.length; i++) {
				if (r == 0)
					root.addContent(new Element("COLUMN").setAttribute("name", row[i]));
				else
					parent.addContent(new Element("VALUE").addContent(row[i] == null ? "" : row[i]));
			}
			if (r > 0)
				root.addContent(parent);
		}
		XMLOutputter outputter = new XMLOutputter("  ", true, "UTF-8");
		outputter.output(new Document(root), out);
	}
}
