package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for helping to read from and save out the more wordy parts of an 
 * information map.
 * 
 */
public class DOMUtil {


	/**
	 * Separates values in a multi-value attribute. A comma inside a value is first rewritten to
	 * ",comma;", so a raw value can never hold this token. For example, the value ",next;5" is
	 * stored as ",comma;next;5".
	 */
	private static final String MULTI_VALUE_DELIMITER_TOKEN = ",next;";
	private static final String XML_AMP = "&amp;";
	private static final String XML_LT = "&lt;";
	private static final String XML_GT = "&gt;";
	private static final String XML_SQUOTE = "&apos;";
	private static final String XML_DQUOTE = "&quot;";
	/**
	 * These patterns go through String.replaceAll, which treats them as regular expressions. None
	 * of these five characters is special in a regex, so each one matches literally.
	 */
	private static final String AMP = "&";
	private static final String LT = "<";
	private static final String GT = ">";
	private static final String SQUOTE = "'";
	private static final String DQUOTE = "\"";


    /**
     * Get the value of the named attribute. 
     * NOTE: If the named attribute doesn't exist, will return null!
     */
	public static String getAttr(Element element, String attrName)
	{
		// An attribute that is absent gives null. An attribute that is present but empty gives "".
		// Callers such as getRequiredAttr depend on this difference.
		String attrValue = null;
		Attr attr = element.getAttributeNode(attrName);
		if (attr != null) {
			attrValue = attr.getValue();
		}
		return attrValue;
	}

    /**
     * Get the value of the named attribute.
     */
	public static String getRequiredAttr(Element element, String attrName) throws MetadataException
	{
		String attrValue = getAttr(element, attrName);
		if (attrValue == null) {
			String[] args = new String[] {
				attrName,
				element.getTagName()
			};
			throw new MetadataException(IQMetadataResourceBundle.getMessageString("DOMUtil.MissingAttribute.txt", args));
		}
		
		return attrValue;
	}

    /**
     * Add a child to the given Element. The new child is appended to the 
     * end of the list of the kids.
     */
	public static Element newSubelement(Element parentElement, String tagName)
	{
		Element child = parentElement.getOwnerDocument().createElement(tagName);
		parentElement.appendChild(child);
		return child;
	}


    /**
     * Set the named attribute to the given value.
     */
	public static void setAttr(Element element, String attrName, String attrValue)
	{
		// A null value leaves any existing attribute unchanged; it neither removes nor clears it.
		// Use removeAttr to drop an attribute.
		if (attrValue != null) {
			element.setAttribute(attrName, attrValue);
		}
	}

    /**
     * Get the value of the named, integer attribute.
     */
	public static int getIntAttr(Element element, String attrName) throws MetadataException
	{
    	// A missing attribute gives 0, and so does one that does not parse. A bad value is only
    	// logged and never thrown, so it cannot be told apart from a stored 0.
    	int attrValue = 0;
    	String attrValueStr = getAttr(element, attrName);
    	if (attrValueStr != null) {
    		try {
    			attrValue = Integer.parseInt(attrValueStr);
    		}
    		catch (NumberFormatException n) {
                String stringResource = IQMetadataResourceBundle.getMessageString("DOMUtil.InvalidInteger.txt", new String[] { attrValueStr, attrName });
    			Logger.error(stringResource, DOMUtil.class, n);
    		}
    	}
    	return attrValue;
	}

    /**
     * Get the value of the named, integer attribute. If no existing value 
     * is found, uses the given default value.
     */
	public static int getIntAttr(Element element, String attrName, int defaultValue) throws MetadataException
	{
    	// When the text does not parse, the default is returned and the error is logged.
    	int attrValue = defaultValue;
    	String attrValueStr = getAttr(element, attrName);
    	if (attrValueStr != null) {
    		try {
    			attrValue = Integer.parseInt(attrValueStr);
    		}
    		catch (NumberFormatException n) {
                String stringResource = IQMetadataResourceBundle.getMessageString("DOMUtil.InvalidInteger.txt", new String[] { attrValueStr, attrName });
    			Logger.error(stringResource, DOMUtil.class, n);
    		}
    	}
    	return attrValue;
	}

    /**
     * Set the named, integer attribute to the given value.
     */
	public static void setIntAttr(Element element, String attrName, int attrValue) throws MetadataException
	{
		setAttr(element, attrName, "" + attrValue);
	}            	

    /**
     * Get the value of the named, long integer attribute.
     */
	public static long getLongAttr(Element element, String attrName) throws MetadataException
	{
    	// A missing or unparsable value gives 0, the same way as getIntAttr.
    	long attrValue = 0;
    	String attrValueStr = getAttr(element, attrName);
    	if (attrValueStr != null) {
    		try {
    			attrValue = Long.parseLong(attrValueStr);    				
    		}
    		catch (NumberFormatException n) {
                String stringResource = IQMetadataResourceBundle.getMessageString("DOMUtil.InvalidInteger.txt", new String[] { attrValueStr, attrName });
    			Logger.error(stringResource, DOMUtil.class, n);
    		}
    	}
    	return attrValue;
	}

    /**
     * Get the value of the named, long integer attribute. If no existing 
     * value is found, uses the given default value.
     */
	public static long getLongAttr(Element element, String attrName, 
		long defaultValue) throws MetadataException
	{
    	long attrValue = defaultValue;
    	String attrValueStr = getAttr(element, attrName);
    	if (attrValueStr != null) {
    		try {
    			attrValue = Long.parseLong(attrValueStr);
    		}
    		catch (NumberFormatException n) {
                String stringResource = IQMetadataResourceBundle.getMessageString("DOMUtil.InvalidLong.txt", new String[] { attrValueStr, attrName });
    			Logger.error(stringResource, DOMUtil.class, n);
    		}
    	}
    	return attrValue;
	}

    /**
     * Get the value of the named, double attribute. If no existing 
     * value is found, null is returned.
     */
	public static Double getDoubleObjectAttr(Element element, String attrName) throws MetadataException
	{
    	Double attrValue = null;
    	String attrValueStr = getAttr(element, attrName);
    	if (attrValueStr != null) {
    		try {
    			double val = Double.parseDouble(attrValueStr);
    			attrValue = new Double(val);
    		}
    		catch (NumberFormatException n) {
                // This reuses the "InvalidLong" message even though the value is parsed as a
                // double. On parse failure the method returns null, the same as for a missing
                // attribute.
                String stringResource = IQMetadataResourceBundle.getMessageString("DOMUtil.InvalidLong.txt", new String[] { attrValueStr, attrName });
                Logger.error(stringResource, DOMUtil.class, n);
    		}
    	}
    	return attrValue;
	}

    /**
     * Set the named, double attribute to the given value.
     */
	public static void setDoubleAttr(Element element, String attrName, double attrValue) throws MetadataException
	{
		setAttr(element, attrName, "" + attrValue);
	}            	

    /**
     * Set the named, long integer attribute to the given value.
     */
	public static void setLongAttr(Element element, String attrName, long attrValue) throws MetadataException
	{
		setAttr(element, attrName, "" + attrValue);
	}            	

    /**
     * Get the value of the named, boolean attribute.
     */
	public static boolean getBooleanAttr(Element element, String attrName) throws MetadataException
	{
    	boolean attrValue = false;
    	String attrValueStr = getAttr(element, attrName);
		// Stored as 1 or 0, not the words true or false
    	if (attrValueStr != null) {
    		// Only the exact text "1" counts as true. "true", " 1" and any other text read as
    		// false.
    		attrValue = attrValueStr.equals("1");
    	}
    	return attrValue;
	}

    /**
     * Get the value of the named, boolean attribute. If no existing 
     * value is found, uses the given default value.
     */
	public static boolean getBooleanAttr(Element element, String attrName, 
		boolean defaultValue) throws MetadataException
	{
    	boolean attrValue = defaultValue;
    	String attrValueStr = getAttr(element, attrName);
		// Stored as 1 or 0, not the words true or false
    	if (attrValueStr != null) {
    		// A present attribute always overrides the default, so "0" or any text other than "1"
    		// gives false even when the default is true.
    		attrValue = attrValueStr.equals("1");
    	}
    	return attrValue;
	}

    /**
     * Set the named, boolean attribute to the given value.
     */
	public static void setBooleanAttr(Element element, String attrName, boolean attrValue) throws MetadataException
	{
		// Stored as 1 or 0, not the words true or false
		String attrValueStr = (attrValue) ? "1" : "0";
		setAttr(element, attrName, attrValueStr);
	}            	

    /**
     * Removes the attribute of the given name from the given element.
     * If there is no such attribute, nothing happens.
     */
	public static void removeAttr(Element element, String attrName)
	{
	    element.removeAttribute(attrName);
	}

    /**
     * Removes the child element of the given name from the given element. 
     * If there is no such element, nothing happens.
     */
	public static void removeSubelement(Element element, String kidElementName)
	{
		// Only the first direct child element with this tag is removed. Any later children with
		// the same tag stay.
		Element kidElement = getSpecificKidElement(element, kidElementName);
		if (kidElement != null) {
			element.removeChild(kidElement);
		}
	}

	/**
	 * An empty list produces "", and setAttr still writes it. Reading it back with
	 * getMultiValueAttr then gives an empty list.
	 */
	public static void setMultiValueAttr(Element element, String attrName, List values) {
		setAttr(element, attrName, setMultiValueAttr(values));
    }

    private static String setMultiValueAttr(List values) {
        String multiValue = "";
        Iterator it = values.iterator();
        while (it.hasNext()) {
            String value = (String) it.next();
            // The comma encoding has to happen before joining. Without it, a value containing
            // ",next;" would be split when read back.
            String encodedValue = commaEncode(value);

            if (multiValue.length() != 0) {
                multiValue += MULTI_VALUE_DELIMITER_TOKEN;
            }
            multiValue += encodedValue;
        }

        return multiValue;
    }

    private static String commaEncode(String originalValue) {
        // replaceAll treats "," as a regex. Every comma becomes ",comma;", for example "a,b"
        // becomes "a,comma;b".
        return originalValue.replaceAll(",", ",comma;");
    }

	public static List getMultiValueAttr(Element element, String attrName) {
        return getMultiValueAttr(getAttr(element, attrName));
    }

    private static List getMultiValueAttr(String multiValue) {
        List values = new ArrayList();

        if (multiValue != null) {
            int next = 0;
            int prev = 0;
            // The scan is left to right and not greedy. Decoding is done on each piece after
            // splitting, because a decoded piece may contain ",next;" again.
            while ((next = multiValue.indexOf(MULTI_VALUE_DELIMITER_TOKEN, prev)) != -1) {
                String value = multiValue.substring(prev, next);
                String decodedValue = commaDecode(value);
                values.add(decodedValue);
                prev = next + MULTI_VALUE_DELIMITER_TOKEN.length();
            }
            // A trailing empty value is dropped. For example, the list ["a", ""] is stored as
            // "a,next;" and read back as ["a"]. An empty string gives an empty list, not [""].
            if (prev < multiValue.length()) {
                String value = multiValue.substring(prev);
                String decodedValue = commaDecode(value);
                values.add(decodedValue);
            }
        }

        return values;
    }

    private static String commaDecode(String originalValue) {
        // This reverses commaEncode. A value that already contained ",comma;" was encoded as
        // ",comma;comma;". Decoding it here turns that back into ",comma;", so the original value
        // is kept.
        return originalValue.replaceAll(",comma;", ",");
    }

    // test
    private static void testMultiAttrLogic(List values) {
        String value1 = values.toString();
        // The list is round-tripped through encode and then decode. The test fails if the printed
        // forms of the two lists differ.
        List newList = getMultiValueAttr(setMultiValueAttr(values));
        String value2 = newList.toString();
        if (!value1.equals(value2)) {
            String[] msgArgs = new String[] { value1, value2};
            throw new RuntimeException(IQMetadataResourceBundle.getMessageString("DOMUtil.MultiValueLogicError.txt", msgArgs));
        }            
    }
    
    public static void main(String[] args) throws Exception {
        List values = new ArrayList();
        values.add("1");
        values.add("2;");
        values.add(",3");
        values.add(",comma;4");
        // Values containing the delimiter and the escape text check that the encoding stays
        // unambiguous.
        values.add(",next;5");
        testMultiAttrLogic(values);
    }

    ////////////////////////////////////////////////////////////////////////
	// Output utilities
	////////////////////////////////////////////////////////////////////////
	
	public static String toString(Element element)
	{
		// The declaration claims UTF-8. Only attribute values are escaped, and text nodes are not
		// written at all, because only child elements are serialized.
		StringBuffer buf = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?>");
		toString(element, buf);
		return buf.toString();
	}
	
	private static void toString(Element element, StringBuffer buf)
	{
		String elementName = element.getTagName();
		buf.append("<"+elementName);
		String attrs = getAttrsString(element);
		if (attrs.length() > 0) {
		    // This adds a space before "/>" or ">", but only when the element has attributes.
		    buf.append(attrs + " ");
		}
		// Only child elements are written. Text, comment and CDATA children are skipped.
		List children = Utils.getKidElements(element);
		if (children.size() == 0) {
		    buf.append("/>");
		}
		else {
			buf.append(">");
			Iterator it = children.iterator();
			while (it.hasNext()) {
				Element kidElement = (Element) it.next();
				toString(kidElement, buf);
			}
			buf.append("</"+elementName+">");
		}
	}

	private static String xmlKeywordReplacement(String value) {
		// Ampersands must be replaced first. If they were replaced later, the "&" in entities
		// added for the other characters would be escaped a second time, for example "<" would
		// become "&amp;lt;".
		String modifiedvalue = value.replaceAll(AMP, XML_AMP);
		modifiedvalue = modifiedvalue.replaceAll(LT, XML_LT);
		modifiedvalue = modifiedvalue.replaceAll(GT, XML_GT);
		modifiedvalue = modifiedvalue.replaceAll(SQUOTE, XML_SQUOTE);
		modifiedvalue = modifiedvalue.replaceAll(DQUOTE, XML_DQUOTE);
		return modifiedvalue;
	}
	
	private static String getAttrsString(Element element)
	{
	    StringBuffer buf = new StringBuffer();
	    NamedNodeMap atts = element.getAttributes();
	    int num = atts.getLength();
	    for (int i=0; i < num; i++) {
	    	Node nodeAtt = atts.item(i);
	        if (nodeAtt.getNodeType() == Node.ATTRIBUTE_NODE) {
	        	Attr att = (Attr)nodeAtt;
				String attrName = att.getName();
				String attrValue = att.getValue();
				String modifiedAttrValue = xmlKeywordReplacement(attrValue);
	    		buf.append(" "+attrName+"=\"");
	            buf.append(modifiedAttrValue + "\"");
	        }
	    }
	    return buf.toString();
	}

    /**
     * This logs the message and always throws. The method never returns normally.
     */
    public static void persistenceError(String message, Object receiver) throws MetadataException {
        Logger.error(message, receiver);
        throw new MetadataException(message);
    }
    
    public static void rethrowError(Throwable t, String message, Object receiver) throws MetadataException {
        Logger.error(message, receiver, t);
        throw new MetadataException(t, message);
    }

    /**
     * Given a parent element, find the immediate kids that are elements.
     */
	public static List getKidElements(Element parentElement) {
		ArrayList kidElements = new java.util.ArrayList();
		NodeList kids = parentElement.getChildNodes();
		if (kids != null) {
			for (int i=0; i<kids.getLength(); ++i) {
				Node kid = kids.item(i);
				if (kid instanceof Element) {
					Element kidElement = (Element) kid;
					kidElements.add(kidElement);
				}
			}
		}
		return kidElements;
	}
	
    /**
     * Given a parent element, find the immediate kid with the 
     * given element name. Returns null if can't find it.
     */
	public static Element getSpecificKidElement(Element parentElement, String kidElementName)
	{
	    Element kidElement = null;
	    List children = getKidElements(parentElement);
	    // The loop stops at the first match, so a duplicate tag returns the earliest child in
	    // document order. Only direct children are searched.
	    for (int i=0; i<children.size() && kidElement == null; i++) {
	        Element aKid = (Element) children.get(i);
	        if (aKid.getTagName().equals(kidElementName)) {
	            kidElement = aKid;
	        }
	    }
	    return kidElement;
	}
	
	/**
	 * Create a new, empty XML document that has a root element 
     * with the given name, and return that root element.
	 */
	public static Element getNewDocumentWithElementName(String elementName)	{
		// get new XML document object and new root element
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;		
		Document doc = null;
		Element element = null;
		try {
			builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
			// The root element is created but never appended to doc. Its owner document is doc,
			// and newSubelement depends on that.
			element = doc.createElement(elementName);
		}
		catch (ParserConfigurationException pce) {
            // On configuration failure the error is logged and null is returned, not thrown.
            String msg = 
            	IQMetadataResourceBundle.getStringResource("DOMUtil.UnableCreateDoc.txt");
            Logger.error(msg, DOMUtil.class, pce);
		}
		return element;
	}
}
