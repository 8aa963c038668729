/*
 * Business-model object that runs a stored process by holding a reference to it. setStoredProcess
 * changes the reference only after readOnlyCheck; getResources exposes it to resource searches,
 * and getReasonsUnusable checks it. write adds a StoredProcessResource child holding a use of the
 * stored process when one is set, and read resolves that single use after the superclass has read
 * the common fields.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.RunStoredProcess;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.StoredProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class RunStoredProcessImpl extends BusinessModelObjectImpl implements RunStoredProcess
{
   public final static String ELEMENT_RUN_STORED_PROCESS = "RunStoredProcess";
   public final static String ELEMENT_RUN_STORED_PROCESS_USE = "RunStoredProcessUse";

   /**
    * Container element that write creates every time, so read finds it even when no stored process
    * was set.
    */
   private static final String ELEMENT_STORED_PROCESS_RES = "StoredProcessResource";

   private StoredProcess storedProcessRes;


   RunStoredProcessImpl(BusinessModelImpl model) throws MetadataException
   {
      super(model);
   }

   RunStoredProcessImpl(BusinessModelImpl model, String id, String label, String description)
   {
      super(model, id, label, description);
   }

   public StoredProcess getStoredProcess()
   {
      return storedProcessRes;
   }
   
   public void setStoredProcess(StoredProcess sp)
   {
      // The check runs before the field changes, so a read-only object keeps its stored process.
      readOnlyCheck();
      storedProcessRes = sp;
   }

   
   protected String getDefaultIDPrefix()
   {
      // Prefix for the identifiers the superclass generates for these objects.
      return "RSP_";
   }


   protected String getWriteElementName()
   {
      return ELEMENT_RUN_STORED_PROCESS;
   }


   protected String getWriteUseElementName()
   {
      return ELEMENT_RUN_STORED_PROCESS_USE;
   }


   public List getResources(Class filterClass, int filterFlags)
   {
      // Normalizes the requested class first; Utils.addResource then decides whether the stored
      // process matches that class and the flags.
      filterClass = Utils.verifyResourceClass(filterClass);
      List resources = new ArrayList();

      Utils.addResource(resources, storedProcessRes, filterClass, filterFlags);

      return resources;
   }


   public void replaceResource(BusinessModelResource originalResource, BusinessModelResource replacementResource, BusinessModel model) throws MetadataException
   {
      // Only performs the read-only check; the stored process reference is not replaced here.
      readOnlyCheck();
   }

   public List getReasonsUnusable()
   {
      List reasons = super.getReasonsUnusable();

      // An unresolved object skips the stored-process checks entirely and reports only the
      // superclass reasons.
      if (!isUnresolved())
      {
         if (storedProcessRes == null)
         {
            reasons.add(new Reason(this, 2, 4,
                  "RunStoredProcess.StoredProcessResourceNotSet.txt",
                  new String[] { getIdentityString() }));
         }
         else
         {
            addReasonsForReferencedObject(reasons, storedProcessRes);
         }
      }

      return reasons;
   }
   
   public Element write(Element parent, BusinessModelResourceList uniqueResources)
         throws MetadataException
   {

      Element e = super.write(parent, uniqueResources);
       
      // The container is created even when no stored process is set, in which case it stays empty.
      Element storedProcessElement = DOMUtil.newSubelement(e, ELEMENT_STORED_PROCESS_RES);     
      if (null != storedProcessRes)
      {
         storedProcessRes.writeUse(storedProcessElement, uniqueResources);
      }
      
      return e;
   }
  
   
   public void read(Element e, Map xrIdToObjMap) throws MetadataException
   {
      reinit();

      super.read(e, xrIdToObjMap);
      
      BusinessModelImpl model = getModel();
      
      Element storedProcessElement =  DOMUtil.getSpecificKidElement(e, ELEMENT_STORED_PROCESS_RES);
      List list = DOMUtil.getKidElements(storedProcessElement);
      
      // Only a container with exactly one child is used. An empty container leaves the reference
      // as reinit left it, and a resolved resource that is not a StoredProcess is ignored.
      if (list.size() == 1)
      {
         Element spEl = (Element) list.get(0);
         BusinessModelResource res = model.readBusinessModelResourceUse(spEl, xrIdToObjMap);
          
         if ( (res != null) && (res instanceof StoredProcess) )
         {
            this.storedProcessRes = (StoredProcess)res; 
         } 
      }
   }
   
   
}
