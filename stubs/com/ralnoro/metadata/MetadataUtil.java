/*
 * Stand-in for the XML helpers of the metadata repository server's client API (a product not
 * available here).
 */
package com.ralnoro.metadata;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML helpers for metadata text.
 */
public class MetadataUtil
{
	/**
	 * Parses XML text into a DOM document.
	 * @param xml the XML text
	 * @throws MdException when the text is not well-formed XML
	 */
	public static Document parseXML(String xml) throws MdException
	{
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Reports a parse error only through the exception, not on standard error.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new MdException(e.toString());
		}
	}
}
