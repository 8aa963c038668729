/*
 * Contract for named, localizable attribute metadata: per-locale labels, descriptions and icon
 * URLs, per-context customizer names and a configuration XML string. Each map is also exposed
 * whole through its plural getter. BaseAttributeDescriptor implements it with lazy maps and
 * fallback lookups.
 */
package com.ralnoro.entities;

import com.ralnoro.RemoteObjectInterface;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface BaseAttributeDescriptorInterface extends RemoteObjectInterface {
   // methods of interface
   public String getName();

   public void setName(String name);

   public String getLabel(Locale localizer);

   public void setLabel(Locale localizer, String label);

   public Map getLabels();

   public  String getDescription(Locale localizer);

   public void setDescription(Locale localizer, String description);

   public Map getDescriptions();

   public String getCustomizer(String customizerContext);

   public void setCustomizer(String customizerContext, String customizer);

   public Map getAttributeCustomizers();

   public List getAttributeCustomizerContexts();

   public String getConfigurationXML();

   public void setConfigurationXML(String configurationXML);


   public String getSmallIconURL(Locale locale);

   public void setSmallIconURL(Locale locale, String smallIconURI);

   public Map getSmallIconURLs();

   public String getLargeIconURL(Locale locale);

   public void setLargeIconURL(Locale locale, String largeIconURI);

   public Map getLargeIconURLs();

}
