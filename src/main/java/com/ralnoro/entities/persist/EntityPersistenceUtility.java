package com.ralnoro.entities.persist;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeType;
import com.ralnoro.entities.AttributeTypeFactory;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;

import java.awt.Color;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes an entity to XML and builds an entity from such XML. The document holds
 * the entity key, every attribute descriptor (name, flags, type, labels,
 * descriptions, configuration, default value and supplemental properties) and
 * the value of every attribute that has one:
 * <pre>
 * &lt;Entity key="..."&gt;
 *   &lt;Descriptor name="size" required="true"&gt;
 *     &lt;Type sqlType="4" name="int"/&gt;
 *     &lt;Label locale="en"&gt;Size&lt;/Label&gt;
 *     &lt;Default class="java.lang.Integer"&gt;10&lt;/Default&gt;
 *     &lt;Property name="group" class="java.lang.String"&gt;Layout&lt;/Property&gt;
 *   &lt;/Descriptor&gt;
 *   &lt;Value name="size" class="java.lang.Integer"&gt;12&lt;/Value&gt;
 * &lt;/Entity&gt;
 * </pre>
 * Values are written with their class: text for strings, numbers, booleans,
 * characters and classes with a String constructor, milliseconds for dates,
 * ARGB hexadecimal for colors, one Item element per array component.
 * None of the methods throws a checked exception; a document that cannot be
 * written or read gives an IllegalArgumentException.
 */
public class EntityPersistenceUtility {

   private static final String ENTITY = "Entity";
   private static final String DESCRIPTOR = "Descriptor";
   private static final String TYPE = "Type";
   private static final String VALUE = "Value";
   private static final String DEFAULT = "Default";
   private static final String PROPERTY = "Property";
   private static final String ITEM = "Item";
   /**
    * The key is carried on the root element, so this attribute is neither written as a Value nor
    * re-added as a descriptor on read.
    */
   private static final String ENTITY_KEY = "entityKey";

   /**
    * Returns the XML form of the entity, including the editors, customizers
    * and icon URLs of its descriptors, indented.
    */
   public static String writeXMLToString(EntityInterface entity) {
      return writeXMLToString(entity, true, false);
   }

   /**
    * Returns the XML form of the entity.
    *
    * @param entity the entity to write
    * @param targetClient true to include what only a client shows: the editors,
    * customizers and icon URLs of each descriptor
    * @param shortForm true for a compact document: no indentation, and flags
    * that have their initial value (visible and modifiable true, the others
    * false) are left out
    */
   public static String writeXMLToString(EntityInterface entity, boolean targetClient,
                                         boolean shortForm) {
      try {
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         Element root = doc.createElement(ENTITY);
         doc.appendChild(root);
         String key = entity.getEntityKey();
         // A null key leaves the attribute off, so on read setEntityKey is not called.
         if (key != null) {
            root.setAttribute("key", key);
         }
         AttributeDescriptorInterface[] ads = entity.getAttributeDescriptors();
         for (int i = 0; i < ads.length; i++) {
            writeDescriptor(root, ads[i], targetClient, shortForm);
         }
         String[] names = entity.listAttributeNames();
         for (int i = 0; i < names.length; i++) {
            if (!names[i].equals(ENTITY_KEY)) {
               Element value = writeValue(root, VALUE, entity.getAttribute(names[i]),
                                          entity.getAttributeType(names[i]));
               // The name is added after writeValue, which creates the element.
               value.setAttribute("name", names[i]);
            }
         }
         Transformer t = TransformerFactory.newInstance().newTransformer();
         t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
         if (!shortForm) {
            t.setOutputProperty(OutputKeys.INDENT, "yes");
         }
         StringWriter out = new StringWriter();
         t.transform(new DOMSource(doc), new StreamResult(out));
         return out.toString();
      }
      catch (RuntimeException e) {
         // Runtime exceptions pass through unchanged; only checked ones, such as parser or
         // transformer configuration errors, are wrapped.
         throw e;
      }
      catch (Exception e) {
         throw new IllegalArgumentException(e.getMessage(), e);
      }
   }

   /**
    * Builds a new Entity from XML written by writeXMLToString. The entity key
    * and the values are set, and each descriptor is added to the attribute
    * group, except the entityKey descriptor that every new Entity already has.
    */
   public static EntityInterface createEntityFromXML(String xml) {
      try {
         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         // reports a parse error only through the exception, not on System.err
         builder.setErrorHandler(new DefaultHandler());
         // Reading characters from a Reader means no byte encoding is detected or needed.
         Element root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
         Entity entity = new Entity();
         if (root.hasAttribute("key")) {
            entity.setEntityKey(root.getAttribute("key"));
         }
         NodeList kids = root.getChildNodes();
         List locked = new ArrayList();
         for (int i = 0; i < kids.getLength(); i++) {
            if (isElement(kids.item(i), DESCRIPTOR)) {
               Element e = (Element) kids.item(i);
               if (!e.getAttribute("name").equals(ENTITY_KEY)) {
                  AttributeDescriptorInterface ad = readDescriptor(e);
                  entity.getAttributeGroup().addAttributeDescriptor(ad, -1);
                  // An absent modifiable attribute means true, matching the short form that leaves
                  // it out.
                  if (!readFlag(e, "modifiable", true)) {
                     locked.add(ad);
                  }
               }
            }
         }
         // A second pass, so every descriptor exists before any value is set, whatever the element
         // order in the document.
         for (int i = 0; i < kids.getLength(); i++) {
            if (isElement(kids.item(i), VALUE)) {
               Element e = (Element) kids.item(i);
               // Set through the entity, so its type checks and validators apply to each value
               // read.
               entity.setAttribute(e.getAttribute("name"), readValue(e));
            }
         }
         // descriptors that forbid changes are locked only once their values are set
         for (int i = 0; i < locked.size(); i++) {
            ((AttributeDescriptorInterface) locked.get(i)).setModifiable(false);
         }
         return entity;
      }
      catch (RuntimeException e) {
         throw e;
      }
      catch (Exception e) {
         throw new IllegalArgumentException(e.getMessage(), e);
      }
   }

   private static void writeDescriptor(Element parent, AttributeDescriptorInterface ad,
                                       boolean targetClient, boolean shortForm) {
      Element e = addElement(parent, DESCRIPTOR, null);
      e.setAttribute("name", ad.getName());
      writeFlag(e, "visible", ad.isVisible(), true, shortForm);
      writeFlag(e, "modifiable", ad.isModifiable(), true, shortForm);
      writeFlag(e, "required", ad.isRequired(), false, shortForm);
      writeFlag(e, "expert", ad.isExpert(), false, shortForm);
      writeFlag(e, "property", ad.isProperty(), false, shortForm);
      writeFlag(e, "defaultSet", ad.isDefaultValueHasBeenSet(), false, shortForm);
      AttributeTypeInterface type = ad.getType();
      if (type != null) {
         Element t = addElement(e, TYPE, null);
         // Always written: readType parses it without a presence check, and an absent attribute
         // reads as an empty string.
         t.setAttribute("sqlType", String.valueOf(type.getSQLType()));
         if (type.getName() != null) {
            t.setAttribute("name", type.getName());
         }
         if (type.getObjectType() != null) {
            t.setAttribute("objectType", type.getObjectType());
         }
      }
      writeMap(e, "Label", "locale", ad.getLabels());
      writeMap(e, "Description", "locale", ad.getDescriptions());
      if (ad.getConfigurationXML() != null) {
         addElement(e, "Configuration", ad.getConfigurationXML());
      }
      if (targetClient) {
         writeMap(e, "Editor", "context", ad.getAttributeEditors());
         writeMap(e, "Customizer", "context", ad.getAttributeCustomizers());
         writeMap(e, "SmallIcon", "locale", ad.getSmallIconURLs());
         writeMap(e, "LargeIcon", "locale", ad.getLargeIconURLs());
      }
      if (ad.isDefaultValueHasBeenSet()) {
         writeValue(e, DEFAULT, ad.getDefault(), type);
      }
      Iterator it = ad.getSupplementalProperties().entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         // Properties are written with no type, so a Color keeps its ARGB form; the key becomes
         // text through String.valueOf.
         writeValue(e, PROPERTY, entry.getValue(), null)
            .setAttribute("name", String.valueOf(entry.getKey()));
      }
   }

   private static AttributeDescriptorInterface readDescriptor(Element e) throws Exception {
      // The modifiable flag is left to createEntityFromXML, which applies it after the values are
      // set.
      AttributeDescriptor ad = new AttributeDescriptor(e.getAttribute("name"));
      ad.setVisible(readFlag(e, "visible", true));
      ad.setRequired(readFlag(e, "required", false));
      ad.setExpert(readFlag(e, "expert", false));
      ad.setProperty(readFlag(e, "property", false));
      NodeList kids = e.getChildNodes();
      // Child elements may come in any order; unknown tags are skipped, and a repeated Type
      // replaces the earlier one.
      for (int i = 0; i < kids.getLength(); i++) {
         if (!(kids.item(i) instanceof Element)) {
            continue;
         }
         Element k = (Element) kids.item(i);
         String tag = k.getTagName();
         String text = k.getTextContent();
         // An absent locale or context gives a null key, the default one.
         String locale = k.hasAttribute("locale") ? k.getAttribute("locale") : null;
         String context = k.hasAttribute("context") ? k.getAttribute("context") : null;
         if (tag.equals(TYPE)) {
            ad.setType(readType(k));
         }
         else if (tag.equals("Label")) {
            ad.setLabel(toLocale(locale), text);
         }
         else if (tag.equals("Description")) {
            ad.setDescription(toLocale(locale), text);
         }
         else if (tag.equals("Configuration")) {
            ad.setConfigurationXML(text);
         }
         else if (tag.equals("Editor")) {
            ad.setEditor(context, text);
         }
         else if (tag.equals("Customizer")) {
            ad.setCustomizer(context, text);
         }
         else if (tag.equals("SmallIcon")) {
            ad.setSmallIconURL(toLocale(locale), text);
         }
         else if (tag.equals("LargeIcon")) {
            ad.setLargeIconURL(toLocale(locale), text);
         }
         else if (tag.equals(PROPERTY)) {
            ad.setSupplementalProperty(k.getAttribute("name"), readValue(k));
         }
      }
      // The default is set after the type, against which it is checked.
      Element def = firstElement(e, DEFAULT);
      if (def != null) {
         ad.setDefault(readValue(def));
      }
      // Applied after setDefault, so the written flag decides the final value whatever setDefault
      // does to it.
      ad.setDefaultValueHasBeenSet(readFlag(e, "defaultSet", false));
      return ad;
   }

   private static AttributeTypeInterface readType(Element t) {
      // A missing sqlType reads as an empty string and fails with NumberFormatException.
      int sqlType = Integer.parseInt(t.getAttribute("sqlType"));
      String name = t.hasAttribute("name") ? t.getAttribute("name") : null;
      String objectType = t.hasAttribute("objectType") ? t.getAttribute("objectType") : null;
      // This combination returns the shared NULL_ATTRIBUTE_TYPE constant rather than an equal new
      // object.
      if (sqlType == Types.NULL && name == null && objectType == null) {
         return AttributeTypeFactory.NULL_ATTRIBUTE_TYPE;
      }
      return new AttributeType(name, sqlType, objectType);
   }

   /**
    * Adds an element holding the value and its class. A Color of a Color
    * attribute type is written as the 0x text form that the type accepts.
    */
   private static Element writeValue(Element parent, String tag, Object value,
                                     AttributeTypeInterface type) {
      Element e = addElement(parent, tag, null);
      if (value == null) {
         // A null is marked by the null attribute alone, with no class.
         e.setAttribute("null", "true");
         return e;
      }
      if (value instanceof Color && type != null
          && AttributeTypeUtility.COLOR_NAME.equals(type.getName())) {
         // Alpha is masked off and the hex has no padding: opaque red gives 0xff0000, opaque blue
         // 0xff. The value is then written as a String.
         value = "0x" + Integer.toHexString(((Color) value).getRGB() & 0xFFFFFF);
      }
      Class cls = value.getClass();
      e.setAttribute("class", cls.getName());
      if (cls.isArray()) {
         // Each component goes in its own Item element with no type; the class attribute holds the
         // array class name, such as [Ljava.lang.String;.
         int n = Array.getLength(value);
         for (int i = 0; i < n; i++) {
            writeValue(e, ITEM, Array.get(value, i), null);
         }
      }
      else if (value instanceof Date) {
         // The class is recorded, so an EntityDate reads back as an EntityDate through its long
         // constructor.
         e.setTextContent(String.valueOf(((Date) value).getTime()));
      }
      else if (value instanceof Color) {
         // Full ARGB without padding: opaque red gives ffff0000.
         e.setTextContent(Integer.toHexString(((Color) value).getRGB()));
      }
      else if (value instanceof String || value instanceof Character || hasStringConstructor(cls)) {
         e.setTextContent(value.toString());
      }
      else {
         throw new IllegalArgumentException(cls.getName());
      }
      return e;
   }

   private static Object readValue(Element e) throws Exception {
      if (e.hasAttribute("null")) {
         return null;
      }
      // The class named in the document must be loadable here; otherwise ClassNotFoundException
      // reaches the caller as IllegalArgumentException.
      Class cls = Class.forName(e.getAttribute("class"));
      String text = e.getTextContent();
      if (cls.isArray()) {
         NodeList kids = e.getChildNodes();
         List items = new ArrayList();
         for (int i = 0; i < kids.getLength(); i++) {
            if (isElement(kids.item(i), ITEM)) {
               items.add(readValue((Element) kids.item(i)));
            }
         }
         // For a primitive component Array.set unwraps each boxed item, so an int[] comes back
         // from Integer items; a null item there throws IllegalArgumentException.
         Object array = Array.newInstance(cls.getComponentType(), items.size());
         for (int i = 0; i < items.size(); i++) {
            Array.set(array, i, items.get(i));
         }
         return array;
      }
      if (Date.class.isAssignableFrom(cls)) {
         // A Date subclass needs a public constructor taking a long, as Date and EntityDate have.
         return cls.getConstructor(new Class[] {long.class})
            .newInstance(new Object[] {Long.valueOf(text)});
      }
      if (cls == Color.class) {
         // Parsed as a long because ARGB text with an alpha of 80 hex or more exceeds the int
         // range: ffff0000 is 4294901760, cast to -65536, opaque red again.
         return new Color((int) Long.parseLong(text, 16), true);
      }
      if (cls == Character.class) {
         // Only the first character is kept; empty text throws StringIndexOutOfBoundsException.
         return Character.valueOf(text.charAt(0));
      }
      return cls.getConstructor(new Class[] {String.class}).newInstance(new Object[] {text});
   }

   private static boolean hasStringConstructor(Class cls) {
      try {
         cls.getConstructor(new Class[] {String.class});
         return true;
      }
      catch (NoSuchMethodException e) {
         return false;
      }
   }

   /**
    * Writes one element per map entry; a null key (the default locale or
    * context) is written without the key attribute.
    */
   private static void writeMap(Element parent, String tag, String keyAttr, Map map) {
      Iterator it = map.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         if (entry.getValue() != null) {
            Element e = addElement(parent, tag, entry.getValue().toString());
            if (entry.getKey() != null) {
               e.setAttribute(keyAttr, entry.getKey().toString());
            }
         }
      }
   }

   private static void writeFlag(Element e, String name, boolean value, boolean initial,
                                 boolean shortForm) {
      // readFlag uses the same initial value, so a flag left out reads back unchanged.
      if (!shortForm || value != initial) {
         e.setAttribute(name, String.valueOf(value));
      }
   }

   private static boolean readFlag(Element e, String name, boolean initial) {
      // Any text other than true, in any case, reads as false.
      return e.hasAttribute(name) ? Boolean.valueOf(e.getAttribute(name)).booleanValue() : initial;
   }

   /**
    * Returns the locale of a Locale.toString() form such as "en_US", or null.
    */
   private static Locale toLocale(String s) {
      if (s == null) {
         return null;
      }
      // Limit 3 keeps underscores in the variant: es_ES_Traditional_WIN gives es, ES and
      // Traditional_WIN. An empty locale attribute gives the root locale, not null.
      String[] parts = s.split("_", 3);
      return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
   }

   private static Element addElement(Element parent, String tag, String text) {
      Element e = parent.getOwnerDocument().createElement(tag);
      if (text != null) {
         e.setTextContent(text);
      }
      parent.appendChild(e);
      return e;
   }

   private static Element firstElement(Element parent, String tag) {
      NodeList kids = parent.getChildNodes();
      for (int i = 0; i < kids.getLength(); i++) {
         if (isElement(kids.item(i), tag)) {
            return (Element) kids.item(i);
         }
      }
      return null;
   }

   private static boolean isElement(Node node, String tag) {
      return node instanceof Element && ((Element) node).getTagName().equals(tag);
   }
}
