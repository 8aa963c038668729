/*
 * Base for lookup definitions kept in a DOM tree. write nests a Lookup element plus a child named
 * by the subclass, and returns that child for the subclass to fill. The static read picks a
 * subclass from the first child's tag and lets it parse itself.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.impl.DOMUtil;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class Lookup
{
   public final static String ELEMENT_LOOKUP = "Lookup";

   protected abstract String getWriteElementName();
   protected abstract void readFromElement(Element elem, Map options) throws MetadataException;

   public Element write(Element elem, BusinessModelResourceList resourceList)
          throws MetadataException
   {
      Element lookup = DOMUtil.newSubelement(elem, ELEMENT_LOOKUP);
      Element dest = DOMUtil.newSubelement(lookup, getWriteElementName());
      return dest;
   }

   /**
    * Only the first child element counts, and its tag is matched ignoring case. For example, a
    * child named "lookupbydataitem" gives a LookupByDataItem and an unrecognized tag gives
    * LookupNotAllowed. No child elements, or a null list, yields a default LookupByDataItem whose
    * readFromElement is never called.
    */
   public static Lookup read(Element lookupElem, Map options)
          throws MetadataException
   {
      List kids = DOMUtil.getKidElements(lookupElem);
      Element lookupNode = null;
      Lookup lookup = null;
      if ( kids != null && kids.size() >= 1 )
      {
         lookupNode = (Element)kids.get(0);
         String eleName = lookupNode.getTagName();
         if ( eleName.equalsIgnoreCase(LookupByDataItem.ELEMENT_LOOKUP_BY_DATAITEM) )
            lookup = new LookupByDataItem();
         else if ( eleName.equalsIgnoreCase("LookupList") )
            lookup = new LookupList();
         else
            lookup = new LookupNotAllowed();
         lookup.readFromElement(lookupNode, options);
      }
      else
         lookup = new LookupByDataItem();
      return lookup;
   }
}
