package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class associates two key DataItems together to form a database lookup relationship.
 */
public class LookupByDataItem extends Lookup
{
  public static final String ELEMENT_LOOKUP_BY_DATAITEM = "LookupByDataItem";

  protected String getWriteElementName()
  {
     return ELEMENT_LOOKUP_BY_DATAITEM;
  }

  /**
   * Nothing beyond the element name is stored, so reading has nothing to do.
   */
  public void readFromElement(Element lookupByDataItemNode, Map options)
    throws MetadataException
  {
  }
}
