package com.ralnoro.ibiomatics.utils;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Reads program (.sas) files. A program may start with a header: a comment
 * <code>/* ... *&#47;</code> whose content is an XML document (for example one
 * describing the files the program uses).
 */
public class PaCManFileUtils {

	/**
	 * Reads a program file.
	 *
	 * @return return values: a Hashtable with "done" (Boolean.TRUE), "source" (the program
	 *         text after the header) and, when the program carries an XML header,
	 *         "document" (the header parsed as a JDOM document)
	 * @throws Exception if the file can not be read or its header is not well-formed XML
	 */
	public static CodedMessageReturnValue openSAS(String path) throws Exception {
		File file = new File(path);
		// The array is sized from the file's length before it is read.
		byte[] bytes = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			// read may return fewer bytes than asked, so this loops until the array is full or the
			// stream ends.
			while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0)
				off += n;
		} finally {
			in.close();
		}
		String text = new String(bytes, "UTF-8");
		Hashtable ret = new Hashtable();
		String body = text.trim();
		if (body.startsWith("/*") && body.indexOf("*/") > 0 && body.substring(2, body.indexOf("*/")).trim().startsWith("<")) {
			int end = body.indexOf("*/");
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = builder.build(new StringReader(body.substring(2, end).trim()));
			ret.put("document", document);
			text = body.substring(end + 2);
		}
		ret.put("source", text);
		ret.put("done", Boolean.TRUE);
		return new CodedMessageReturnValue(new CodedMessage(0, 0), ret);
	}
}
