package com.ralnoro.ibiomatics.selector.server;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads the files of the open-view dialog. A view file (types TBVXML and CDVXML) is XML whose
 * root element names the view's transform in its attribute "transform" and whose FILE children
 * are the data files of the view (for a CDVXML view, study definition files):
 * <pre>
 * &lt;VIEW transform="listing"&gt;
 *   &lt;FILE source="RELATIVE" system="RELATIVE" id="/data/dm.csv" type="Item"/&gt;
 * &lt;/VIEW&gt;
 * </pre>
 * A study definition file (SDFXML) names its domains in DOMAIN elements:
 * <code>&lt;STUDY&gt;&lt;DOMAIN name="DM"/&gt;...&lt;/STUDY&gt;</code>.
 */
class ViewFiles {

	/**
	 * @param viewFile   the view as the client names it; RELATIVE data files are resolved
	 *                   against it
	 * @param serverCopy the server's copy of the view file
	 * @return "transform" (absent when the view names none) and "files" (FileInfo[])
	 */
	static Hashtable getTableViewDataFiles(FileInfo viewFile, File serverCopy) throws Exception {
		// The root's FILE children are read in document order and none are skipped.
		Element root = read(serverCopy);
		List files = new ArrayList();
		// Each entry is resolved against the view as the client names it, not against the server
		// copy, so RELATIVE ids follow the client's location.
		for (Iterator i = root.getChildren("FILE").iterator(); i.hasNext();)
			files.add(FileInfoUtils.elementToFileInfo((Element) i.next()).resolveRelativePathToBase(viewFile));
		Hashtable ret = new Hashtable();
		// The key is left out rather than set to null, because Hashtable.put throws
		// NullPointerException on a null value.
		if (root.getAttributeValue("transform") != null)
			ret.put("transform", root.getAttributeValue("transform"));
		// A view without FILE children gives an empty array, never null.
		ret.put("files", (FileInfo[]) files.toArray(new FileInfo[0]));
		return ret;
	}

	/**
	 * @return the names of the domains of the study definition files, each once, in the order
	 *         of the files
	 */
	static String[] getDomains(File[] sdfFiles) throws Exception {
		List ret = new ArrayList();
		for (int f = 0; f < sdfFiles.length; f++) {
			for (Iterator i = read(sdfFiles[f]).getChildren("DOMAIN").iterator(); i.hasNext();) {
				String name = ((Element) i.next()).getAttributeValue("name");
				// A DOMAIN without a name is skipped. A name seen again keeps the position of its
				// first occurrence, across files too.
				if (name != null && !ret.contains(name))
					ret.add(name);
			}
		}
		return (String[]) ret.toArray(new String[0]);
	}

	/**
	 * This parses a whole file and returns its root. External general and parameter entities are
	 * turned off, so a DOCTYPE cannot pull other files or URLs into the document.
	 */
	private static Element read(File file) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder.build(file).getRootElement();
	}
}
