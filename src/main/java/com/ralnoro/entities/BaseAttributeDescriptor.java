/*
 * Holds an attribute's name, a configuration XML string and localized metadata in maps that are
 * created on first write. Labels, descriptions and icon URLs are keyed by Locale, and a null key
 * holds the default used when a locale has no entry. Customizer names are keyed by a context
 * string. The plural getters return the live maps, creating them if needed, and the single-value
 * setters write through those getters.
 */
package com.ralnoro.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseAttributeDescriptor implements Serializable, BaseAttributeDescriptorInterface {
   static final long serialVersionUID = 4233132649438731517L;

   private String name;
   private String configurationXML;
   /**
    *  Localized attribute properties
    */
   private Map labelMappings;
   /**
    * Lookups fall back in a chain: description to label, and label to name. With labels
    * {null:"Amount"} and no descriptions, getDescription(Locale.GERMAN) returns "Amount".
    */
   private Map descriptionMappings;
   private Map customizerMappings;
   private Map smallIconURLMappings;
   private Map largeIconURLMappings;


   /**
    *  The default constructor
    */
   public BaseAttributeDescriptor() {
      this(null);
   }

   /**
    *  Constructor with a standard attribute name
    */
   public BaseAttributeDescriptor(String name) {
      // A null name leaves the field unset instead of calling setName.
      if (name != null) {
	 setName(name);
      }
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getLabel(Locale locale) {
      // containsKey is used rather than a null check, so a locale explicitly mapped to null
      // returns null instead of falling back to the default entry or the name.
      if (labelMappings != null) {
	 if (labelMappings.containsKey(locale)) {
	    String value = (String) labelMappings.get(locale);
	    return value;
	 } else if (labelMappings.containsKey(null)) {
	    String value = (String) labelMappings.get(null); // look for default
	    return value;
	 } else {
	    return getName();
	 }
      } else {
	 return getName();
      }
   }

   public void setLabel(Locale locale, String label) {
      getLabels().put(locale, label);
   }

   public Map getLabels() {
      if (labelMappings == null) {
	 labelMappings = EntityUtil.newMap();
      }
      return labelMappings;
   }

   public  String getDescription(Locale locale) {
      // Falls back to getLabel, which itself falls back to the default label and then to the name,
      // so a description is returned even if none was ever set.
      if (descriptionMappings != null) {
	 if (descriptionMappings.containsKey(locale)) {
	    String value = (String) descriptionMappings.get(locale);
	    return value;
	 } else if (descriptionMappings.containsKey(null)) {
	    String value = (String) descriptionMappings.get(null);// look for default
	    return value;
	 } else {
	    return getLabel(locale);
	 }
      } else {
	 return getLabel(locale);
      }
   }

   public void setDescription(Locale locale, String description) {
      getDescriptions().put(locale, description);
   }

   public Map getDescriptions() {
      if (descriptionMappings == null) {
	 descriptionMappings = EntityUtil.newMap();
      }
      return descriptionMappings;
   }

   public String getCustomizer(String customizerContext) {
      // Customizers have no default entry: an unknown context, or no map at all, gives null.
      if (customizerMappings != null) {
	 String customizer = (String) customizerMappings.get(customizerContext);
	 return customizer;
      } else {
	 return null;
      }
   }

   public void setCustomizer(String customizerContext, String customizer) {
      getAttributeCustomizers().put(customizerContext, customizer);
   }

   public Map getAttributeCustomizers() {
      if (customizerMappings == null) {
	 customizerMappings = EntityUtil.newMap();
      }
      return customizerMappings;
   }

   /**
    * Returns a new list of the customizer contexts; changing it does not affect the map. The list
    * is empty when no customizer was ever set.
    */
   public List getAttributeCustomizerContexts() {
      List customizerContexts = new ArrayList();
      if (customizerMappings != null) {
	 String key = null;
	 Iterator iterator = customizerMappings.keySet().iterator();
	 while (iterator.hasNext()) {
	    customizerContexts.add((String) iterator.next());
	 }
	 return customizerContexts;
      } else {
	 return customizerContexts;
      }
   }

   public String getConfigurationXML() {
      return this.configurationXML;
   }

   public void setConfigurationXML(String configurationXML) {
      this.configurationXML = configurationXML;
   }

   public String getSmallIconURL(Locale locale) {
      // Unlike labels, a missing locale goes straight to the null-keyed default, and if there is
      // none the result is null rather than the name.
      if (smallIconURLMappings != null) {
	 if (smallIconURLMappings.containsKey(locale)) {
	    String value = (String) smallIconURLMappings.get(locale);
	    return value;
	 } else {
	    String value = (String) smallIconURLMappings.get(null);// look for default
	    return value;
	 }
      } else {
	 return null;
      }
   }

   public void setSmallIconURL(Locale locale, String smallIconURI) {
      getSmallIconURLs().put(locale, smallIconURI);
   }

   public Map getSmallIconURLs() {
      if (smallIconURLMappings == null) {
	 smallIconURLMappings = EntityUtil.newMap();
      }
      return smallIconURLMappings;
   }

   public String getLargeIconURL(Locale locale) {
      // Uses the same lookup as getSmallIconURL: the exact locale first, then the null-keyed
      // default, then null.
      if (largeIconURLMappings != null) {
	 if (largeIconURLMappings.containsKey(locale)) {
	    String value = (String) largeIconURLMappings.get(locale);
	    return value;
	 } else {
	    String value = (String) largeIconURLMappings.get(null);// look for default
	    return value;
	 }
      } else {
	 return null;
      }
   }

   public void setLargeIconURL(Locale locale, String largeIconURI) {
      getLargeIconURLs().put(locale, largeIconURI);
   }

   public Map getLargeIconURLs() {
      if (largeIconURLMappings == null) {
	 largeIconURLMappings = EntityUtil.newMap();
      }
      return largeIconURLMappings;
   }
}
