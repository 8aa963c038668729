package com.ralnoro.ibiomatics.selector.server;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;
import com.ralnoro.ibiomatics.selector.server.typeinfo.AttributeGroup;
import com.ralnoro.ibiomatics.selector.server.typeinfo.TableValueProperty;
import com.ralnoro.ibiomatics.utils.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * The properties of the items of the FileSystem domain and their type definition:
 * <ul>
 * <li>tab "General": name, size (files only) and date modified, read from the item;</li>
 * <li>tab "Details": a description and the group "Review" of a status (one of
 * {@link #STATUSES}) and a reviewer, kept by the server;</li>
 * <li>tab "History": the changes made to the kept properties, as a table.</li>
 * </ul>
 * The kept properties and the history live in one properties file, keyed by the path of the
 * item below the domain folder. The value of the history property is an XML table that
 * {@link #getTableInfo} reads: <code>&lt;TABLE&gt;&lt;COLUMN&gt;label&lt;/COLUMN&gt;...
 * &lt;ROW&gt;&lt;CELL type="date"&gt;milliseconds&lt;/CELL&gt;&lt;CELL&gt;text&lt;/CELL&gt;...&lt;/ROW&gt;...&lt;/TABLE&gt;</code>.
 */
class FileSystemProperties {
	static final String NAME = "name";
	static final String SIZE = "size";
	static final String MODIFIED = "modified";
	static final String DESCRIPTION = "description";
	static final String STATUS = "status";
	static final String REVIEWER = "reviewer";
	static final String HISTORY = "history";
	static final String[] STATUSES = { "Draft", "In review", "Final" };
	/**
	 * This order sets the order of the kept values in getProperties and of history entries written
	 * in one call.
	 */
	private static final String[] KEPT = { DESCRIPTION, STATUS, REVIEWER };

	/**
	 * Message codes (texts in the CodedMessages bundle).
	 */
	static final int MSG_NO_ITEM = 240;
	static final int MSG_NOT_SETTABLE = 241;
	static final int MSG_BAD_VALUE = 242;

	private File storeFile;
	private File filesDir;
	/**
	 * "path|property" -> value; "path|history.n" -> "milliseconds|property|value"
	 */
	private Properties store = new Properties();

	FileSystemProperties(File storeFile, File filesDir) throws Exception {
		this.storeFile = storeFile;
		this.filesDir = filesDir;
		// Without the file the store starts empty; setProperties creates the file on first use.
		if (storeFile.exists()) {
			InputStream in = new FileInputStream(storeFile);
			try {
				store.load(in);
			} finally {
				in.close();
			}
		}
	}

	/**
	 * @return one AttributeGroup per tab; no size for a folder
	 */
	ArrayList getTypeDef(boolean container) {
		AttributeGroup general = new AttributeGroup("General", null, "");
		general.getAttrs().add(new Attribute(NAME, "Name", "plain", 0, 1, 1, true, false));
		// Folders have no size; getProperties also leaves size out for a directory, so the two
		// must agree.
		if (!container)
			general.getAttrs().add(new Attribute(SIZE, "Size (bytes)", "plain", 0, 1, 1, true, false));
		general.getAttrs().add(new Attribute(MODIFIED, "Modified", "plainDate", 0, 1, 1, true, false));
		AttributeGroup details = new AttributeGroup("Details", null, "");
		details.getAttrs().add(new Attribute(DESCRIPTION, "Description", "textarea", 30, 4, 1, false, false));
		AttributeGroup review = new AttributeGroup("review", "Review", "");
		review.getAttrs().add(new Attribute(STATUS, "Status", "dropdown", 0, 1, 1, false, true));
		review.getAttrs().add(new Attribute(REVIEWER, "Reviewer", "text", 20, 1, 1, false, false));
		details.getAttrs().add(review);
		AttributeGroup history = new AttributeGroup("History", null, "scrollableTable");
		history.getAttrs().add(new Attribute(HISTORY, "History", "none", 0, 1, 1, true, false));
		ArrayList ret = new ArrayList();
		ret.add(general);
		ret.add(details);
		ret.add(history);
		return ret;
	}

	/**
	 * @return the values of every property of the type definition; the history is "" while
	 *         nothing was changed
	 */
	HashMap getProperties(File item) throws Exception {
		// key throws for a missing item, so nothing is read for it.
		String key = key(item);
		HashMap ret = new LinkedHashMap();
		// The domain folder itself is shown as "/".
		ret.put(NAME, item.equals(filesDir) ? "/" : item.getName());
		if (!item.isDirectory())
			ret.put(SIZE, String.valueOf(item.length()));
		ret.put(MODIFIED, DateUtils.dateToLongString(new Date(item.lastModified())));
		for (int i = 0; i < KEPT.length; i++)
			ret.put(KEPT[i], store.getProperty(key + "|" + KEPT[i], STATUS.equals(KEPT[i]) ? STATUSES[0] : ""));
		Element table = new Element("TABLE");
		String[] labels = { "Changed", "Property", "New value" };
		for (int i = 0; i < labels.length; i++)
			table.addContent(new Element("COLUMN").addContent(labels[i]));
		// History entries are read from index 0 up to the first missing index, so they must be
		// numbered without gaps, which setProperties keeps.
		for (int n = 0; store.getProperty(key + "|" + HISTORY + "." + n) != null; n++) {
			// The limit of 3 lets a value contain '|': "1000|description|a|b" gives "1000",
			// "description", "a|b".
			String[] change = store.getProperty(key + "|" + HISTORY + "." + n).split("\\|", 3);
			Element row = new Element("ROW");
			row.addContent(new Element("CELL").setAttribute("type", "date").addContent(change[0]));
			row.addContent(new Element("CELL").addContent(change[1]));
			row.addContent(new Element("CELL").addContent(change[2]));
			table.addContent(row);
		}
		// "" rather than an empty table when the item has no history.
		ret.put(HISTORY, table.getChildren("ROW").isEmpty() ? "" : new XMLOutputter().outputString(table));
		return ret;
	}

	/**
	 * Stores the given kept properties of the item and adds each change to its history. Nothing
	 * is stored when the item does not exist, a name is not a kept property or a status is not
	 * one of the statuses; the message says which.
	 */
	synchronized CodedMessageReturnValue setProperties(File item, HashMap properties) throws Exception {
		if (!item.exists())
			return new CodedMessageReturnValue(new CodedMessage(MSG_NO_ITEM, 4, item.getName()), null);
		List kept = Arrays.asList(KEPT);
		// Every name and value is checked before anything is stored, so one bad entry leaves the
		// store and the file unchanged.
		for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			Object value = properties.get(name);
			if (!kept.contains(name))
				return new CodedMessageReturnValue(new CodedMessage(MSG_NOT_SETTABLE, 4, name), null);
			if (value == null || (STATUS.equals(name) && !Arrays.asList(STATUSES).contains(value)))
				return new CodedMessageReturnValue(new CodedMessage(MSG_BAD_VALUE, 4, name, String.valueOf(value)), null);
		}
		String key = key(item);
		int n = 0;
		// Finds the next free history index, so new entries follow the old ones.
		while (store.getProperty(key + "|" + HISTORY + "." + n) != null)
			n++;
		long now = System.currentTimeMillis();
		for (int i = 0; i < KEPT.length; i++) {
			String value = (String) properties.get(KEPT[i]);
			// An unchanged value adds no history entry. A status that was never stored counts as
			// changed even when set to the first status.
			if (value == null || value.equals(store.getProperty(key + "|" + KEPT[i])))
				continue;
			store.setProperty(key + "|" + KEPT[i], value);
			// All changes from one call share the same time.
			store.setProperty(key + "|" + HISTORY + "." + n++, new StringBuffer().append(now).append('|').append(KEPT[i]).append('|').append(value).toString());
		}
		// The whole store is rewritten each time; the method is synchronized so calls on one
		// instance do not interleave their updates.
		OutputStream out = new FileOutputStream(storeFile);
		try {
			store.store(out, "Kept properties of the FileSystem domain items: path|property=value, path|history.n=time|property|value");
		} finally {
			out.close();
		}
		// Returns the values as now stored, with the new history rows.
		return new CodedMessageReturnValue(new CodedMessage(0, 0), getProperties(item));
	}

	/**
	 * @return the values a dropdown property can take
	 */
	List getPossibleValues(String propertyName) throws Exception {
		if (!STATUS.equals(propertyName))
			throw new Exception(new StringBuffer().append("The property ").append(propertyName).append(" has no list of values.").toString());
		return new ArrayList(Arrays.asList(STATUSES));
	}

	/**
	 * Reads a table value: headers from the COLUMN elements, rows from the ROW elements; cells
	 * of type "date" are shown in the medium date and time style of the locale (such as "fr" or
	 * "en_GB").
	 */
	static TableValueProperty getTableInfo(String xml, String locale) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// The parser then does not read external entities named in the table XML.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element table = builder.build(new StringReader(xml)).getRootElement();
		ArrayList header = new ArrayList();
		for (Iterator i = table.getChildren("COLUMN").iterator(); i.hasNext();)
			header.add(((Element) i.next()).getTextTrim());
		// "en_GB" gives Locale("en", "GB"), "fr" gives Locale("fr", ""), and null or "" the
		// default locale.
		String[] parts = (locale == null ? "" : locale).split("_");
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
			parts[0].length() == 0 ? Locale.getDefault() : new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
		List rows = table.getChildren("ROW");
		Object[][] data = new Object[rows.size()][];
		for (int r = 0; r < data.length; r++) {
			List cells = ((Element) rows.get(r)).getChildren("CELL");
			// Each row is as wide as the header: missing cells stay null and extra cells are
			// ignored.
			data[r] = new Object[header.size()];
			for (int c = 0; c < cells.size() && c < header.size(); c++) {
				Element cell = (Element) cells.get(c);
				// A date cell must hold a millisecond count or Long.parseLong throws; other cells
				// keep their untrimmed text.
				data[r][c] = "date".equals(cell.getAttributeValue("type")) ? format.format(new Date(Long.parseLong(cell.getTextTrim()))) : cell.getText();
			}
		}
		return new TableValueProperty(header, data);
	}

	/**
	 * @return the '/'-separated path of the item below the domain folder
	 */
	private String key(File item) throws Exception {
		if (!item.exists())
			throw new Exception(new StringBuffer().append("No such item: ").append(item.getName()).toString());
		// The domain folder itself gives "", and a folder's key ends in "/". An item outside the
		// domain folder is not relativized, so its whole URI path becomes the key.
		return filesDir.toURI().relativize(item.toURI()).getPath();
	}
}
