package com.ralnoro.ibiomatics.selector.fileinfo;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.jdom.Element;

/**
 * Reads FileInfo and FileInfoSet values from the XML elements that describe them:
 * <pre>
 * &lt;FILE source="LOCAL" system="LOCAL" id="/data/a.sas" type="Item" version="1.0"/&gt;
 * &lt;FILESET setType="1" filters="SAS,XML"&gt;
 *   &lt;FILE source="RELATIVE" system="RELATIVE" id="/macros" type="Container"/&gt;
 *   &lt;fileInfoList&gt;&lt;FILE .../&gt;...&lt;/fileInfoList&gt;
 * &lt;/FILESET&gt;
 * </pre>
 * An element without a source attribute (such as a BASEPATH) is read from its first FILE child.
 */
public class FileInfoUtils {

	/**
	 * @return the FileInfo the element describes, or null when it describes none
	 */
	public static FileInfo elementToFileInfo(Element element) {
		if (element == null)
			return null;
		// Descends through first FILE children until it finds an element with a source; with no
		// FILE child, getChild gives null and the result is null.
		if (element.getAttributeValue("source") == null)
			return elementToFileInfo(element.getChild("FILE"));
		String type = element.getAttributeValue("type");
		FileInfo fi = new FileInfo(element.getAttributeValue("source"), element.getAttributeValue("system"),
			element.getAttributeValue("id"), type == null ? "Item" : type, null);
		fi.setVersion(element.getAttributeValue("version"));
		return fi;
	}

	/**
	 * @return the FileInfoSet of a FILESET element: its container is the FILE child,
	 *         its listed files the FILE children of fileInfoList
	 */
	public static FileInfoSet elementToFileInfoSet(Element element) {
		FileInfoSet fis = new FileInfoSet();
		String setType = element.getAttributeValue("setType");
		// A missing setType means 0; a value that is not a number throws NumberFormatException.
		fis.setSetType(setType == null ? 0 : Integer.parseInt(setType.trim()));
		String filters = element.getAttributeValue("filters");
		if (filters != null) {
			TreeSet set = new TreeSet();
			// Splits on commas and spaces and upper-cases, so "sas, xml" and "SAS,XML" give the
			// same set; the TreeSet drops duplicates. Without a filters attribute the filter list
			// stays null.
			for (StringTokenizer st = new StringTokenizer(filters, ", "); st.hasMoreTokens();)
				set.add(st.nextToken().toUpperCase());
			fis.setFilterList(set);
		}
		// Only a direct FILE child counts; the FILE elements inside fileInfoList are not direct
		// children.
		fis.setSourceContainer(elementToFileInfo(element.getChild("FILE")));
		Element list = element.getChild("fileInfoList");
		if (list != null) {
			List files = list.getChildren("FILE");
			for (Iterator i = files.iterator(); i.hasNext();)
				fis.getFileInfoList().add(elementToFileInfo((Element) i.next()));
		}
		return fis;
	}
}
