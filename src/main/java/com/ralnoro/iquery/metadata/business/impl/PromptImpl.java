/*
 * Represents a business-model prompt whose own state is a single attribute descriptor, and
 * persists that descriptor inside the model's XML. On write, the descriptor is placed in a
 * temporary Entity, serialized to an XML string and stored as the "entity" attribute of the
 * element the superclass creates. On read, that string is parsed back into an Entity, and the
 * descriptor that is not the entity key is taken from it. The usability check and the expression
 * type both depend on a descriptor having been set, through setAttributeDescriptor or read.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityPersistenceUtility;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.util.Logger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class PromptImpl extends BusinessModelObjectImpl implements Prompt
{
   /**
    * Element names the superclass uses through getWriteElementName and getWriteUseElementName: one
    * for a full prompt and one for a reference to a prompt.
    */
   public final static String ELEMENT_PROMPT = "Prompt";
   public final static String ELEMENT_PROMPT_USE = "PromptUse";

   /**
    * The prompt's data definition. It is null until it is set or read, and read resets it to null
    * when the stored element has no entity attribute.
    */
   private AttributeDescriptorInterface attributeDescriptor;

   /**
    * Name of the XML attribute that holds the serialized entity string; write and read both use
    * it.
    */
   final static private String ATTR_ENTITY = "entity";


   PromptImpl(BusinessModelImpl model)
   {
      super(model);
   }

   PromptImpl(BusinessModelImpl model,
         String id,
         String label,
         String description)
   {
      super(model, id, label, description);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.Prompt#getAttributeDescriptor()
    */
   public AttributeDescriptorInterface getAttributeDescriptor()
   {
      return attributeDescriptor;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.Prompt#setAttributeDescriptor(com.ralnoro.entities.AttributeDescriptorInterface)
    */
   public void setAttributeDescriptor(AttributeDescriptorInterface ad)
   {
      attributeDescriptor = ad;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getExpressionType()
    */
   public int getExpressionType()
   {
      int expType = 0;
      // The descriptor's SQL type is read without a null check, so this may only be called once a
      // descriptor is set; ExpressionUtil then maps that SQL type to the matching expression-type
      // constant.
      int sqlType = attributeDescriptor.getType().getSQLType();
      expType = ExpressionUtil.getExprType(sqlType);
      return expType;
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getReasonsUnusable()
    */
   public List getReasonsUnusable()
   {
      // Starts from the superclass reasons and adds one more when no descriptor is set, so a
      // prompt read without an entity attribute reports itself unusable.
      List reasons = super.getReasonsUnusable();
      if (attributeDescriptor == null)
      {
         reasons.add(new Reason(this, 2, 68, "PromptImpl.AttributeDescriptorNotSet.fmt.txt",
               new String[]
               {getIdentityString()}));
      }
      return reasons;
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#replaceResource
    */
   public void replaceResource(BusinessModelResource originalResource, BusinessModelResource replacementResource, BusinessModel model)
   {
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelObjectImpl#getDefaultIDPrefix()
    */
   protected String getDefaultIDPrefix()
   {
      // Prefix for the identifiers the superclass generates for prompts.
      return "P_";
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelObjectImpl#getWriteElementName()
    */
   protected String getWriteElementName()
   {
      return ELEMENT_PROMPT;
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelObjectImpl#getWriteUseElementName()
    */
   protected String getWriteUseElementName()
   {
      return ELEMENT_PROMPT_USE;
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getResources(java.lang.Class,int)
    */
   public List getResources(Class resourceClass, int flags)
   {
      return new ArrayList();
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelObjectImpl#write(org.w3c.dom.Element,com.ralnoro.iquery.metadata.business.BusinessModelResourceList)
    */
   public Element write(Element parent, BusinessModelResourceList uniqueResources) throws MetadataException
   {
      // The superclass writes the common element. The entity attribute is added only when a
      // descriptor exists, so a prompt without one is read back with a null descriptor.
      Element e = super.write(parent, uniqueResources);

      if (null != attributeDescriptor)
      {
         // A descriptor without a name is rejected before anything is serialized, because read
         // picks out the prompt's descriptor by comparing names.
         if (attributeDescriptor.getName() == null)
         {
            throw new com.ralnoro.iquery.metadata.MetadataException(IQMetadataResourceBundle.getStringResource("PromptImplNullAttribute.txt"));
         }

         // The Entity serves only as a carrier for serialization. Read later expects the written
         // entity to yield exactly two descriptors: one named entityKey and the one added here at
         // position 0.
         Entity entity = new Entity();
         entity.setEntityKey("");

         entity.getAttributeGroup().addAttributeDescriptor(attributeDescriptor, 0);

         String entityToString = EntityPersistenceUtility.writeXMLToString(entity);
         DOMUtil.setAttr(e, ATTR_ENTITY, entityToString);

      }

      return e;
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelObjectImpl#read(org.w3c.dom.Element,java.util.Map)
    */
   public void read(Element e, Map xrIdToObjMap) throws MetadataException
   {
      // The object is reset through reinit before the superclass reads the shared fields; the
      // descriptor itself is set below only from the entity attribute.
      reinit();

      super.read(e, xrIdToObjMap);
      
      try
      {
         String entityString = DOMUtil.getAttr(e, ATTR_ENTITY);
         // A missing or empty attribute means the prompt was written without a descriptor, so the
         // descriptor is cleared.
         if ((null != entityString) && (entityString.length() > 0))
         {
            EntityInterface entity = null;
            try
            {
               // Any parse failure, including runtime errors, is logged together with the
               // offending string and then rethrown as a MetadataException.
               entity = EntityPersistenceUtility.createEntityFromXML(entityString);
            }
            catch (Throwable t)
            {
               Logger.error(IQMetadataResourceBundle.getMessageString("PromptImpl.PersistenceFailedReadingEntity.fmt.txt",
                     new String[]
                     {entityString.toString()}), this, t);
               throw new MetadataException(t, null);
            }
            AttributeDescriptorInterface[] ads = entity.getAttributeDescriptors();
            // Only an entity with exactly two descriptors is accepted. For example, descriptors
            // [entityKey, region] leave region as the prompt's descriptor. With any other count,
            // the descriptor is left unchanged.
            if (ads.length == 2)
            {
               for (int i = 0; i < ads.length; i++)
               {
                  AttributeDescriptorInterface ad = ads[i];
                  if (!ad.getName().equals("entityKey"))
                  {
                     attributeDescriptor = ad;
                  }
               }
            }
         }
         else
         {
            attributeDescriptor = null;
         }
      }
      catch (RemoteException re)
      {
         // A RemoteException raised anywhere in the block above is reported as a bad attribute
         // group.
         throw new MetadataException(re, IQMetadataResourceBundle.getStringResource("PromptImplBadAttributeGroup.txt"));
      }
   }
}
