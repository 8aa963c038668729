package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Factory of Step objects. Allows Step objects to be reconstituted while
 * reading XML.
 * 
 * 
 */
public class StepFactory
{
   /**
    * Instantiates and reads a step object.
    * 
    * @param e
    *           the element representing the step object.
    * @param xrIdToObjMap
    *           map.
    * @param model
    *           a BusinessModel object.
    * @return a Step object.
    * @throws MetadataException
    *            if there is a problem with the metadata.
    */
   public static StepInterface read(Element e, Map xrIdToObjMap, BusinessModel model) throws MetadataException
   {
      // An unrecognised tag name returns null instead of throwing.
      StepInterface step = null;
      String tagName = e.getTagName();

      if (tagName.equals("CompoundStep"))
      {
         step = CompoundStep.read(e, xrIdToObjMap, model);
      }
      else if (tagName.equals("DataItemDataBasedFilter"))
      {
         step = DataItemDataBasedFilter.read(e, xrIdToObjMap, model);
      }
      else if (tagName.equals("DataItemMemberFilter"))
      {
         step = DataItemMemberFilter.read(e, xrIdToObjMap, model);
      }
      else if (tagName.equals("DataItemNavigationFilter"))
      {
         step = DataItemNavigationFilter.read(e, xrIdToObjMap);
      }
      else if (tagName.equals("DataItemOLAPRankFilter")
            || tagName.equals("DataItemRankFilter"))
      {
         step = com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter.read(e, xrIdToObjMap, model);
      }
      else if (tagName.equals("DataItemRankFilter")
            || tagName.equals("DataItemRelationalRankFilter"))
      {
         step = com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter.read(e, xrIdToObjMap);
      }

      return step;
   }
}
