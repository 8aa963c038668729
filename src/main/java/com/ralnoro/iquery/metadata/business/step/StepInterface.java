package com.ralnoro.iquery.metadata.business.step;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;

import org.w3c.dom.Element;

/**
 * This interface represents objects known as Steps. A Step is a single transformation on a query.
 * 
 */
public interface StepInterface extends BusinessModelResourceReferencer {
   /**
    * Indicator that we are editing the current step.
    */
   public static final int CURRENT_STEP = -999;

   /**
    * Indicator that we are editing the base step.
    */
   public static final int BASE_STEP = -1;

   /**
    * Writes out a the contents of a step.
    * 
    * @param parent
    *           The element in the DOM tree under which this step should be written as a subelement.
    * @return The complete XML element so created.
    * @throws MetadataException
    *            This method can throw a subclass of this type; if so, it audit that condition.
    */
   public Element write(Element parent, BusinessModelResourceList resources) throws MetadataException;
}
