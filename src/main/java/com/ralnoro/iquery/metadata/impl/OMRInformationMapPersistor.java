package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataService;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.impl.InformationMapImpl;
import com.ralnoro.iquery.metadata.physical.JFSResource;
import com.ralnoro.iquery.metadata.physical.JFSResourceFactory;
import com.ralnoro.iquery.metadata.physical.OMAResourceFactory;
import com.ralnoro.iquery.metadata.physical.oma.OMAResourceImpl;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Factory;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OMRInformationMapPersistor extends InformationMapPersistor
{
    protected static final String IQC_TRANSFORM_ROLE = "InformationMap";
    
    @SuppressWarnings("hiding")
    protected SessionContextInterface session;
    protected Transformation transform; //Object representing the information map.
    private String mapVersion=""; 
    
    /**
     * This template tells the OMR search which associations to return with each object type: the
     * Transformation's source code, variables and keywords, each Variable's associated object, and
     * so on. Without it, the later getSourceCode and getSubstitutionVariables calls would not have
     * the associations they read.
     */
    private static final String READ_TEMPLATE_MANAGE_MAP = 
                 "<TEMPLATES>"
            + "<Transformation>" 
            + "<SourceCode/>"
            + "<SubstitutionVariables/>" 
            + "<Keywords/>" 
            + "</Transformation>"
            + "<Variable>" 
            + "<AssociatedObject/>" 
            + "</Variable>"
            + "<PhysicalTable>"
            + "<Columns/>"
            + "</PhysicalTable>"
            + "<Level>"
            + "<OwningDimension/>"
            + "<Hierarchies/>"
            + "</Level>"
            + "<Measure>"
            + "<OwningDimension/>"
            + "<DefaultForDimension/>"
            + "</Measure>"
            + "<Hierarchy>"
            + "<OwningDimension/>"
            + "<DefaultForDimension/>"
            + "</Hierarchy>"
            + "</TEMPLATES>";

    
    /**
     * Reads a business model from a repository.
     */
    public synchronized InformationMap read(SessionContextInterface sci, BriefInformationMap briefMap, IntelligentQueryMetadataService service) throws MetadataException {
        try
        {
            // Saves/stores these for later usage...
            this.session = sci;
            this.briefMap = briefMap;
            this.service = service;

            //Get the associated repository URL for the information map.
            // NOTE: this is where we point to the repository/tree location that stores the metadata
            // for the brief information map...
            PathUrl pathUrl = briefMap.getPathUrl();
            if (pathUrl == null)
            {
                // ERROR: nothing we can do if there is no URL to information map metadata
                throw new MetadataException(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.FailedToReadInfoMap.txt"));
            } 
            
            // Get the information map metadata URL string
            this.mapURL = pathUrl.toString();

            // Allocate a new InformationMap OM instance
            this.map = InformationMapImpl.newInformationMap(service, session);

            // Open the information map DOM document
            Document mapDom = getMapDocument();
            Element topElement = mapDom.getDocumentElement();
            String elementType = topElement.getTagName();
            // The document root must be an InformationMap element; anything else is reported as
            // bad XML.
            if (!elementType.equals("InformationMap"))
            {
                DOMUtil.persistenceError(IQMetadataResourceBundle.getMessageString("OMRInformationMapPersistor.BadXML.fmt.txt", new String[] { "InformationMap" }), this);
            }
            
            // Get the referenced physical resource(s) (tables)
            Map externalReferences = this.getExternalPhysicalResources();
            
            // Use the imported information map DOM document to configure (fill out) the information map
            this.map.read(topElement, externalReferences);
            
            // Configure information map label
            this.map.setLabel(briefMap.getName());
            
            // Configure information map keywords ...
            List keywords = new ArrayList(briefMap.getKeywords());
            // The keywords are copied into a new list, so the map does not share the brief map's
            // list object.
            this.map.setKeywords(keywords);
            
            // Needed for saving later back to the tree...
            this.map.setBriefMap(briefMap);
        }
        catch (MetadataException me)
        {
            throw me;
        }
        catch (ServiceException se)
        {
            // ServiceException and RemoteException are wrapped with the read-failure message. A
            // MetadataException is passed through unchanged.
            DOMUtil.rethrowError(se, IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.FailedToReadInfoMap.txt"), this);
        }
        catch (RemoteException re)
        {
            DOMUtil.rethrowError(re, IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.FailedToReadInfoMap.txt"), this);
        }
        return this.map;
    }

    /*
     * Gets the map's stored XML/DOM document text
     * @throws MetadataException if anything fails 
     *
     * NOTE: for OMR storage, this needs to retain the updated version of the information map XML
     */
    protected String getStoredMapText() throws MetadataException 
    {
        String mapText;
        if (briefMap == null)
        {
            DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.NullBriefMap.txt"), this);
        }
        try
        {
            RepositoryInterface ri = briefMap.getRepository();
            if (ri != null)
            {
                // Only OMR-backed repositories can hold the Transformation and TextStore this
                // class uses.
                if (!(ri instanceof OMIRepositoryInterface))
                    DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.NonOMRRepository.txt"), this);
            }        
            else
                DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.NoAssociatedRepository.txt"), this);
                
            OMIRepositoryInterface omiri = (OMIRepositoryInterface)ri;
            Object obj = briefMap.getRepositoryEntity();
            if (!(obj instanceof Transformation))
                DOMUtil.persistenceError(IQMetadataResourceBundle.getMessageString("OMRInformationMapPersistor.NotOMRTransformationObj.fmt.txt", new String[] { Utils.toString(obj) }), this);
                
            this.transform=(Transformation)obj;
           
            // The Transformation is fetched again with the full template so that its source code
            // and substitution variables are all present before they are read.
            transform = readAllOfMapFromOmr(omiri, transform);
            
            TextStore ts = (TextStore)transform.getSourceCode();
            
            String xmlText ="";
            if (ts!=null)
            {
                xmlText = ts.getStoredText();
            }
            else
            {
                DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.NoTextStoreObj.txt"), this);
            }
            //retrieving version header information to check for possible upgrade
            if (xmlText.length() < 9)
                DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.InvalidInfoMapHeader.txt"), this);
            // Stored text is an 8-character version header followed by the map XML; for example
            // "00000005<InformationMap ...>" splits into mapVersion "00000005" and the XML text.
            // The header is kept so the caller can check it for a possible upgrade.
            mapVersion=xmlText.substring(0,8); //strip off the 8 character version
            mapText=xmlText.substring(8);
        }
        catch (RemoteException re)
        {
            DOMUtil.rethrowError(re, null, this);
            mapText = null;
        }
        catch (ServiceException se) 
        {
            DOMUtil.rethrowError(se, null, this);
            mapText=null;
        }
        catch (MdException me)
        {
            DOMUtil.rethrowError(me, null, this);
            mapText = null;
        }
        return mapText;
    }
    
    protected String getMapVersion()
    {
        return mapVersion;
    }     
    private Transformation readAllOfMapFromOmr(OMIRepositoryInterface ri, Transformation transform) throws MetadataException, MdException, ServiceException, RemoteException
    {
        //Retrieve the IQ ObjectBuilder map by its underlying OMR Transformation 
        Filter filter = new Filter();
        filter.setFilterComponent(new FilterComponent("Id", 0, transform.getFQID()));
        // The flags value goes to the OMR search together with the template, which controls which
        // associations come back with the Transformation.
        int flags = 396;
        String template = READ_TEMPLATE_MANAGE_MAP;
        filter.setType("Transformation");
        filter.setOMRFlags(flags);
        filter.setOMRTemplate(template);
        List omrTransforms = ri.search(filter);
        int count = omrTransforms.size();
        // Exactly one match is required, since the search is on a single Id. Zero or several
        // results are reported with the count and the list.
        if (count != 1)
            DOMUtil.persistenceError(IQMetadataResourceBundle.getMessageString("OMRInformationMapPersistor.FailedToReadInfoMap.fmt.txt", new String[] { new Integer(count).toString(), Utils.toString(omrTransforms) }), this);

        MetadataInterface mi = (MetadataInterface)omrTransforms.get(0);
        Transformation obj = (Transformation)mi.getRepositoryEntity();
        return obj;
    }
    
    /**
     * Gets the external references within the business model as a map...
     */
    protected Map getExternalPhysicalResources() throws MetadataException 
    {
        try
        {
            return readAvailableExternalReferences(new ArrayList(transform.getSubstitutionVariables()));
        }
        catch (MdException me)
        {
            DOMUtil.rethrowError(me, null, this);
        }
        catch (RemoteException re)
        {
            DOMUtil.rethrowError(re, null, this);
        }
        return null;
    }


    private Map readAvailableExternalReferences(List externalRefs) throws MetadataException, MdException, RemoteException
    {
        // Allocate a new hash map for storing the concrete physical resources
        HashMap ret = new HashMap();
        
        // Create the Factory we'll be using to read Smart Objects
        Factory smartReader = new Factory();
        
        // For each external reference detected in the substitution variable list ...
        for (Iterator iter = externalRefs.iterator(); iter.hasNext(); )
        {
            Object ref = iter.next();
            Variable var = null;
            if (ref instanceof Variable)
                var = (Variable)ref;

            if (var !=null)
            {
                String varMarker = var.getMarker();

                // Get the associated smart object (the one being pointed to)
                CMetadata smart = var.getAssociatedObject();
                // A variable with no associated object is skipped with a warning, so the map can
                // still be read with that reference missing.
                if (smart == null)
                {
                    Logger.warn(IQMetadataResourceBundle.getMessageString("OMRInformationMapPersistor.NoAssociatedOMRObj.fmt.txt", new String[] { var.getName(), varMarker }), this);
                    continue;
                }
                
                // Try to get a JFS repository object (if available)
                if (smart.getCMetadataType().equals("ClassifierMap"))
                {
                    try
                    {
                        // Get the MetadataInterface for the smart object
                        MetadataInterface smi = smartReader.process(smart);
                        
                        // The smart object is given the map's repository before it is turned into
                        // a resource.
                        smi.setRepository(briefMap.getRepository());
                            
                        // Get a physical resource object for the smart object
                        JFSResource resource = JFSResourceFactory.newJFSResource(smi);
                        
                        // Did we get a valid physical resource object ?
                        if (resource != null)
                            ret.put(varMarker, resource);
                        else
                            Logger.error(IQMetadataResourceBundle.getMessageString("OMRInformationMapPersistor.MetadataInterfaceNotSupported.fmt.txt", new String[] { smi.getClass().toString() }), this);
                    }
                    catch (ServiceException se)
                    {
                        Logger.error(IQMetadataResourceBundle.getMessageString("OMRInformationMapPersistor.FailedToGetSmartObj.fmt.txt", new String[] { smart.getName() }), this, se);
                    }
                    continue;
                }
                OMAResourceImpl resource = OMAResourceFactory.getReposObject(smart, session);
                // A null OMA resource is dropped without a log entry, so its marker will be absent
                // from the returned map.
                if (resource != null)
                    ret.put(varMarker, resource);
            }
            else
                Logger.warn(IQMetadataResourceBundle.getMessageString("OMRInformationMapPersistor.UnrecognizedReference.fmt.txt", new String[] { Utils.toString(ref), ref.getClass().getName() }), this);
        }
        Logger.debug("Available external resources:" + ret.toString(), this);
        return ret;
    }
    
    /**
     * Stores the referenced business model into the repository 
     * @param folderInterface the location in the map to store the transformation
     * @return A reference to the brief map associated with the complete business model.
     */
    public BriefInformationMap write(BriefInformationMap brief, FolderInterface folderInterface) throws MetadataException 
    {
        try
        {
            // A non-null brief means an existing map is being updated. A null brief means a new
            // Transformation is created and added to the folder.
            boolean alreadyExists = (brief != null);
            RepositoryInterface ri = folderInterface.getRepository();
            if (ri != null)
            {
                if (!(ri instanceof OMIRepositoryInterface))
                    DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.NonOMRRepository.txt"), this);
            }        
            else
                DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.NullRepository.txt"), this);
                
            OMIRepositoryInterface omiri = (OMIRepositoryInterface)ri;
            transform = null;
    
            if (!alreadyExists)
            {
                transform = (Transformation)newOmrObject("Transformation", omiri);
                briefMap = new OMRBriefInformationMap(transform);
                briefMap.setRepository(ri);
            }
            else
            {
                // Non-null brief info map indicates we're updating the local variable copy of the map.
                briefMap = brief;
                CMetadata omrObject = (CMetadata)briefMap.getRepositoryEntity();
                if (omrObject == null)
                    DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.FailedToGetTransformationObj.txt"), this);
    
                //Check that we're dealing with a legitimate transformation
                if (!(omrObject instanceof Transformation))
                    DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.PersistingToNonTransformationObj.txt"), this);
    
                //Check that the transformation is a transform of role InformationMap
                transform = (Transformation)omrObject;
                String transformRole = transform.getTransformRole();
                // This refuses to overwrite a Transformation whose role is anything other than
                // InformationMap.
                if (transformRole == null || !transformRole.equals("InformationMap"))
                    DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.PersistingToNonInfoMapTransObj.txt"), this);

                // The Transformation is reloaded with the full template so that its existing
                // source code and variables can be reused rather than duplicated.
                transform = readAllOfMapFromOmr(omiri, transform);
            }
            transform.setName(map.getLabel());
            transform.setDesc(map.getDescription());
            transform.setTransformRole("InformationMap");
    
            //Get the XML/DOM Document element for the information map 
            BusinessModelResourceList resourceList = new BusinessModelResourceList(map);
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document document = docBuilder.newDocument();
            // The temporary root only gives map.write a parent element. Only the returned map
            // element is serialized.
            Element rootElement = document.createElement("Temp_Top_Level_Element");
            Element mapElement = map.write(rootElement, resourceList);
    
            //Persist the information map into the metadata repository.
            //Check if we already have a reference to a text store object
            Text t = transform.getSourceCode();
            
            // The existing source code must be a text store
            if (t != null && !(t instanceof TextStore))
                DOMUtil.persistenceError(IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.PersistingInfoMapToNonTextStore.txt"), this);
            TextStore storeObj = (TextStore)t;
    
            //Construct a new textstore object if we don't already have one associated with the transformation.
            if (storeObj == null)
                storeObj = (TextStore)newOmrObject("TextStore", omiri);
            storeObj.setName(map.getLabel());
            String xmlText = DOMUtil.toString(mapElement);
            // The text always starts with an 8-character version header, and getStoredMapText
            // strips exactly 8 characters from it. A header of any other length would corrupt the
            // XML that read parses.
            StringBuffer sb = new StringBuffer("00000005");
            sb.append(xmlText);
            storeObj.setStoredText(sb.toString());
            transform.setSourceCode(storeObj);
    
            //Write the external references
            writeExternalReferences(transform, resourceList, omiri, alreadyExists);
            
            briefMap.setKeywords(map.getKeywords());
            // Only a new map is added to the folder. An existing one is just updated in place.
            if (!alreadyExists)
                folderInterface.addItem(briefMap);
            briefMap.update();
            return briefMap;
        }
        catch (RemoteException re)
        {
            DOMUtil.rethrowError(re, null, this);
        }
        catch (ServiceException se)
        {
            DOMUtil.rethrowError(se, null, this);
        }
        catch (MdException me)
        {
            DOMUtil.rethrowError(me, null, this);
        }
        catch (ParserConfigurationException e)
        {
            DOMUtil.rethrowError(e, IQMetadataResourceBundle.getStringResource("OMRInformationMapPersistor.FailedToCreateDOMDoc.txt"), this);
        }
        return null;
    }

    private void writeExternalReferences(
            Transformation umdTrans, 
            BusinessModelResourceList resourceList, 
            RepositoryInterface ri,
            boolean updateExisting) throws MetadataException, ServiceException, RemoteException, MdException
    {
        //Count the external references that are OMAResourceImpl's or JFSResource's.
        int replaceCount = 0;
        List resources = resourceList.getResources();
        Object resource;
        for (Iterator iter = resources.iterator(); iter.hasNext(); )
        {
            resource = iter.next();
            if (resource instanceof OMAResourceImpl || resource instanceof JFSResource)
                replaceCount++;
        }

        //First check if there are enough variables to replace.
        //If not, delete some else construct some new ones.

        List omrVariables = new ArrayList(umdTrans.getSubstitutionVariables());

        List variables = new ArrayList();

        // This ensures there is exactly one variable per OMAResourceImpl or JFSResource, reusing
        // existing variables first and creating only the missing ones.
        if (replaceCount >= omrVariables.size())
        {
            variables.addAll(omrVariables);
            // Construct some new variable objects if required.
            while (replaceCount > variables.size())
            {
                Variable var = (Variable)newOmrObject("Variable", ri);
                variables.add(var);
            }
        }
        else
        {
            // If there are more existing variables than resources, only the first replaceCount are
            // kept. The surplus variables are dropped from the association but not deleted from
            // the repository.
            variables = omrVariables.subList(0, replaceCount);
        }

        //Update referenced business model resources
        int varIndex = 0;
        List associatedOmaObjects = new ArrayList();
        List resSet = resourceList.getResources();
        for (int i = 0; i < resSet.size(); i++)
        {
            resource = resSet.get(i);
         
            Root theObject = null;
            BusinessModelResource oldResource = null;
            if (resource instanceof OMAResourceImpl)
            {
                OMAResourceImpl omaImpl = (OMAResourceImpl)resource;
                theObject = (Root)omaImpl.getOMAObject();
                oldResource = (BusinessModelResource)resource;
            }
            else if (resource instanceof JFSResource)
            {
                JFSResource jfsRsrc = (JFSResource)resource;
                MetadataInterface mi;

                mi = jfsRsrc.getMetadataInterface();

                theObject = (Root)mi.getRepositoryEntity();
                oldResource = (BusinessModelResource)resource;
            }

            if (oldResource != null)
            {
                if (theObject != null)
                {
                    associatedOmaObjects.add(theObject);
                }
                
                // varIndex advances only for OMA or JFS resources, so it never passes
                // replaceCount, the size of the variables list.
                Variable var = (Variable)variables.get(varIndex);
                String resourceType = "";
                if (resource instanceof OMAResourceImpl)
                    resourceType = ((OMAResourceImpl)resource).getType();
                else if (resource instanceof JFSResource)
                    resourceType = ((JFSResource)resource).getType();
                String variableName      = resourceType + "  " + oldResource.getLabel();
                // The marker uses the resource's position in the full resource list, not varIndex.
                // If other kinds of resources sit between them, markers can skip numbers, e.g. XR0
                // and XR2. readAvailableExternalReferences keys the physical resources by this
                // marker.
                String variableMarker = "XR" + i;
                var.setName(variableName);
                var.setMarker(variableMarker);                
                var.setDesc(IQMetadataResourceBundle.getStringResource("OMRBriefInformationMapPersistorExternalRefDesc.txt"));
                var.setAssociatedObject(theObject);
                varIndex++;
            }
        }
        //Replace the substitution variables with the new set
        AssociationList varList = umdTrans.getSubstitutionVariables();
        // The substitution variables are cleared and refilled so that the association order
        // matches the marker assignment above.
        varList.clear();
        varList.addAll(variables);
        
        // Remove links to the existing transformation sources.
        // TransformationSources can have [0..] TargetMaps attached.  Since we're 
        // saving the information map as an XML document in the SourceCode property 
        // of the transformation, those links are now incorrect.  Delete them.
        List transformSources = umdTrans.getTransformationSources();
        // Transformation sources are cleared because the map is stored as XML in SourceCode, which
        // makes TargetMap links on the sources stale.
        transformSources.clear();
    }



    public void delete(OMRBriefInformationMap briefMap) throws MetadataException, ServiceException, RemoteException, MdException
    {
        List objectsToDelete = new ArrayList();

        // The repository entity is read before superDelete, because the referenced objects must be
        // gathered while the map still exists.
        CMetadata omrObj = (CMetadata)briefMap.getRepositoryEntity();

        // Add all referenced objects for deletion
        if (omrObj != null && omrObj instanceof Transformation)
        {
            Transformation trans = (Transformation)omrObj;
            AssociationList varList = trans.getSubstitutionVariables();
            objectsToDelete.addAll(varList);
           
            //Add the transformations source code.
            Text t = trans.getSourceCode();
            if (t != null)
              objectsToDelete.add(t);
        }

        //Delete the map itself, then its referenced objects.
        OMIRepositoryInterface omiRepos = (OMIRepositoryInterface)briefMap.getRepository();
        // The map itself is deleted first and its variables and source text afterwards, following
        // the order stated above.
        briefMap.superDelete();

        omiRepos.deleteEntities(objectsToDelete);
    }
    
    protected static String getReposId(RepositoryInterface ri) throws RemoteException
    {
        return OMRInformationMapPersistor.getShortId(ri.getBase());
    }
    
    protected static String getShortId(String fqId)
    {
        String id = fqId;
        // Everything after the first '.' is treated as the short id; for example "A5X.B7Y" becomes
        // "B7Y". With no '.', the id is returned unchanged. A null fqId would throw.
        int shortIdOffset = fqId.indexOf('.');
        if (shortIdOffset != -1)
            id = fqId.substring(shortIdOffset+1);
        return id;
    }

    private CMetadata newOmrObject(String type, RepositoryInterface ri) throws ServiceException, RemoteException
    {
        // The new object is created in the repository identified by the short form of the
        // repository's base id.
        MetadataInterface mi = ri.newMetadata(getReposId(ri), "", type);
        return (CMetadata)mi.getRepositoryEntity();
    }
}
