/*
 * Reads an XML file of SAS format definitions and turns it into a SASFormatDescriptions
 * collection. The stream comes either from the SASFormatDescriptions.xml resource in this package
 * or from a caller. build parses it into a DOM, checks the root element and loads the description
 * bundle named on the root. It then files each FormatDescription under the category of the list
 * element that contains it. The resulting HashMap, keyed by category name strings, is passed
 * together with this builder to SASFormatDescriptionsImpl.
 */
package com.ralnoro.iquery.metadata.serverprop.formats;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SASFormatDescriptionsBuilderImpl implements SASFormatDescriptionsBuilder {
				
	//The location for the default formats file
	private static final String DEFAULT_FORMAT_LOCATION = "SASFormatDescriptions.xml";
	/**
	 * The parser reads this stream during build; nothing in this class reopens or resets it.
	 */
	private InputStream _formatDescriptionData;
	/**
	 * Set in buildSASFormats before any buildFormat call and given to every description built in
	 * that pass, which use it for their lazy description lookup.
	 */
	private IQMetadataResourceBundle descResource;
	

	//Error messages		
	private static final String SAS_FORMAT_FILE_LOAD_ERROR = "SASFormatDescriptionsBuilderImpl.LoadError.txt";
	private static final String INVALID_SAS_FORMAT_FILE_ERROR = "SASFormatDescriptionsBuilderImpl.InvalidDataFile.txt";
	private static final String INVALID_SAS_FORMAT = "SASFormatDescriptionsBuilderImpl.InvalidFormat.txt";
	
	//Document element names
	private static final String ROOT_ELEMENT = "FormatDescriptionList";	
	private static final String CHAR_FORMAT_LIST = "CharacterFormatList";
	private static final String NUMERIC_FORMAT_LIST = "NumericFormatList";
	private static final String DATE_TIME_FORMAT_LIST = "DateTimeFormatList";
	private static final String CURRENCY_CONVERSION_FORMAT_LIST = "CurrencyConversionFormatList";
	/**
	 * Elements named TimeFormatList are filed under the user-defined category.
	 */
	private static final String USER_DEFINED_FORMAT_LIST = "TimeFormatList";

	private static final String FORMAT_DESCRIPTION = "FormatDescription";
	private static final String DESC_FILE_KEY = "descPropertiesFile";
	private static final String BASE_NAME_ATTR = "baseName";
	private static final String DEC_WIDTH_SUPPORTED_ATTR = "decimalWidthSupported";
	private static final String OLAP_SUPPORTED_ATTR = "olapSupported";	
	private static final String DESCRIPTION_ELEMENT = "Description";
	private static final String WIDTH_ELEMENT  = "Width";
	private static final String DEFAULT_WIDTH_ATTR = "default";
	private static final String MIN_WIDTH_ATTR = "minimum";
	private static final String MAX_WIDTH_ATTR = "maximum";
	private static final String DECIMAL_WIDTH_ELEMENT = "DecimalWidth";
	private static final String EXAMPLE_ELEMENT = "Example";

	/**
	 * Init the SASFormatDescriptionsImpl and point it to the default xml file
	 */
	SASFormatDescriptionsBuilderImpl() throws SASFormatException{
		_formatDescriptionData = null;
		try{
			// Inside the action, getClass() is the anonymous class, which lives in this package,
			// so the relative name resolves to a resource beside this class.
			_formatDescriptionData = (InputStream) 
				AccessController.doPrivileged(new PrivilegedExceptionAction() {	
					public Object run() {
						return getClass().getResourceAsStream(DEFAULT_FORMAT_LOCATION);
					}
				} 
			); 
		}catch(PrivilegedActionException pae){
			throw new SASFormatException(pae.getException(), IQMetadataResourceBundle.getStringResource(SAS_FORMAT_FILE_LOAD_ERROR));
		} 
		
		// A missing resource comes back as null rather than an exception, and this check turns it
		// into a SASFormatException that has no message.
		if (_formatDescriptionData == null)
			throw new SASFormatException();
	}
	
	/**
	 * Nothing checks for null here; a null stream fails later, when the parser rejects it, and
	 * loadFile reports that as a SASFormatException.
	 */
	SASFormatDescriptionsBuilderImpl(InputStream formatDescriptionData){
		_formatDescriptionData = formatDescriptionData;
	}
  	 	
	public SASFormatDescriptions build() throws SASFormatException{
		// The document must be parsed before the map is built, and the map built before the
		// collection. Any XML or root-element problem surfaces here as a SASFormatException.
		HashMap formatDescription = buildSASFormats(loadFile(_formatDescriptionData));
		return new SASFormatDescriptionsImpl(this, formatDescription);	
	}
	

	/**
	 * Load format file into memory to get a Document representation of the XML file	
	 * @param inputStream - a stream with the format description data
	 * @return a Document object for a well formed XML configuration file
	 * @throws SASFormatException
	 */
	private Document loadFile(InputStream inputStream) throws SASFormatException{
		Document doc = null;
		
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();	
			//Don't resolve external entities
			try{
				// If the parser does not support these features, the exception is ignored and
				// parsing goes on with the parser's default entity handling.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(ParserConfigurationException pce){
				//Feature not supported by this parser
			}
			DocumentBuilder builder;		
			builder = factory.newDocumentBuilder();  
			doc = builder.parse(inputStream); 
		}catch(IOException e){
			// Every failure, whether configuration, XML syntax, I/O or a rejected null stream, is
			// rethrown with the same invalid-data-file message and the original cause attached.
			throw new SASFormatException(e, IQMetadataResourceBundle.getStringResource(INVALID_SAS_FORMAT_FILE_ERROR));
		}
		catch(Exception e){
			throw new SASFormatException(e, IQMetadataResourceBundle.getStringResource(INVALID_SAS_FORMAT_FILE_ERROR));
		}

		return doc;	
	}
	
	/**
	 * Parse the Document and load the Format objects that it defines.
	 * @param doc
	 * @return HashMap of Lists that contains SASFormatDescriptions
	 * @throws SASFormatException
	 */
	private HashMap buildSASFormats(Document doc) throws SASFormatException{
		Element docElem = doc.getDocumentElement();
		
		// Only the root tag name is checked; any other root raises the invalid-file error before
		// the bundle is created.
		if (!(ROOT_ELEMENT).equals(docElem.getTagName())){
			throw new SASFormatException(IQMetadataResourceBundle.getStringResource(INVALID_SAS_FORMAT_FILE_ERROR));
		}
		
		String descFile = docElem.getAttribute(DESC_FILE_KEY);
		descResource = new IQMetadataResourceBundle(descFile);
		
		HashMap formatDescriptions = new HashMap();
		
		NodeList kids = docElem.getChildNodes();	

		if (kids != null){			
			// Only direct element children are examined, and unknown tags are skipped. A category
			// whose list element is absent gets no map key. If a list tag appears twice, the later
			// list replaces the earlier one under the same key.
			for (int i = 0; i < kids.getLength(); i++){
				Node kid = kids.item(i);
				if (kid.getNodeType() == Node.ELEMENT_NODE){
					Element kidElem = (Element)kid;
					String tagName = kidElem.getTagName();
					if (CHAR_FORMAT_LIST.equals(tagName)){
						formatDescriptions.put(
								SASFormatCategory.CHARACTER_FORMAT,	
								buildFormatDescriptions(kidElem, SASFormatCategory.CHARACTER_CATEGORY));
					}
					else if (NUMERIC_FORMAT_LIST.equals(tagName)){
						formatDescriptions.put(
								SASFormatCategory.NUMERIC_FORMAT,	
								buildFormatDescriptions(kidElem, SASFormatCategory.NUMERIC_CATEGORY));					
					}
					else if (DATE_TIME_FORMAT_LIST.equals(tagName)){
						formatDescriptions.put(
								SASFormatCategory.DATE_TIME_FORMAT,	
								buildFormatDescriptions(kidElem, SASFormatCategory.DATE_TIME_CATEGORY));						
					}
					else if (CURRENCY_CONVERSION_FORMAT_LIST.equals(tagName)){
						formatDescriptions.put(
								SASFormatCategory.CURRENCY_CONVERSION_FORMAT,	
								buildFormatDescriptions(kidElem, SASFormatCategory.CURRENCY_CONVERSION_CATEGORY));							
					}
					else if (USER_DEFINED_FORMAT_LIST.equals(tagName)){
						formatDescriptions.put(
								SASFormatCategory.USER_DEFINED_FORMAT,	
								buildFormatDescriptions(kidElem, SASFormatCategory.USER_DEFINED_CATEGORY));							
					}		
				}
			}
			
		}
		
		
		return formatDescriptions;
	}
	
	
	/**
	 * Get a List populated with a SASFormatDescription defined by the provided xml element 
	 * @see com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptions#getSASFormatDescriptions(SASFormatCategory)
	 */	
	private List buildFormatDescriptions(Element docElem, SASFormatCategory type){		
		List kids = DOMUtil.getKidElements(docElem);
			List descriptions = new ArrayList();
			
			int size = kids.size();
			// Children other than FormatDescription are ignored, and the list keeps document
			// order.
			for (int i = 0; i < size; i++){
				Element kid = (Element) kids.get(i);
				if (FORMAT_DESCRIPTION.equals(kid.getTagName())){
					try{
						descriptions.add(buildFormat(kid, type));
					}catch(MetadataException me){			
						// A malformed entry is logged as a warning and dropped, so one bad
						// FormatDescription does not stop the rest of its list from loading.
						Logger.warn(
								IQMetadataResourceBundle.getStringResource(INVALID_SAS_FORMAT),
								this,
								me);
					}
				}
			}
			
		return descriptions;
	}	


	private SASFormatDescription buildFormat(Element docElem, SASFormatCategory type) throws MetadataException{
		String baseFormatName = DOMUtil.getAttr(docElem, BASE_NAME_ATTR);
		boolean decimalWidthSupported = DOMUtil.getBooleanAttr(docElem, DEC_WIDTH_SUPPORTED_ATTR, false);
		boolean olapSupported = DOMUtil.getBooleanAttr(docElem, OLAP_SUPPORTED_ATTR, false);
		
		String example = null;
		
		// The example is null when the element is missing and an empty string when the element has
		// no text child. Otherwise it is the trimmed value of the element's first child only.
		Element exampleElem = DOMUtil.getSpecificKidElement(docElem, EXAMPLE_ELEMENT);
		if (exampleElem != null){
			Node data = exampleElem.getFirstChild();
			if (data != null) 
				example = data.getNodeValue();			
			example = (example == null) ? "" : example.trim();
		}
		
		Element widthElem = DOMUtil.getSpecificKidElement(docElem, WIDTH_ELEMENT);
		// The limits come from the Width child's attributes, so <Width minimum="1" maximum="32"
		// default="8"/> yields 1, 32 and 8.
		int minWidth = DOMUtil.getIntAttr(widthElem, MIN_WIDTH_ATTR); 
		int maxWidth = DOMUtil.getIntAttr(widthElem, MAX_WIDTH_ATTR);
		int defaultWidth = DOMUtil.getIntAttr(widthElem, DEFAULT_WIDTH_ATTR);
						
		// The decimal limits stay -1 unless the format supports decimal widths and has a
		// DecimalWidth element, which reuses the minimum and maximum attribute names. For example,
		// <DecimalWidth minimum="0" maximum="10"/> gives 0 and 10.
		int maxDecimalWidth = -1;
		int minDecimalWidth = -1;		
		if (decimalWidthSupported){
			Element decResWid = DOMUtil.getSpecificKidElement(docElem, DECIMAL_WIDTH_ELEMENT);
			if (decResWid != null){
				minDecimalWidth = DOMUtil.getIntAttr(decResWid, MIN_WIDTH_ATTR);
				maxDecimalWidth = DOMUtil.getIntAttr(decResWid, MAX_WIDTH_ATTR);
			}
		}		
		return new SASFormatDescriptionImpl(type, baseFormatName, minWidth, maxWidth,
											defaultWidth, olapSupported, decimalWidthSupported, minDecimalWidth, 
											maxDecimalWidth, descResource, example);	
	}

}
