package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.DuplicateMetadataException;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataNotChangeableException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelReferenceInfo;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessRule;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Governing;
import com.ralnoro.iquery.metadata.business.Join;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.RunStoredProcess;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Database;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.physical.StoredProcess;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.iquery.util.PFSUtilities;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.storedprocess.metadata.StoredProcessFilter;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Implementation class for BusinessModel.
 *
 */
public abstract class BusinessModelImpl implements BusinessModel {

/**
 * Characters that are not allowed in a Business Model label.
 */
public static final String INVALID_LABEL_CHARS = "\\ /";

/* Latest version of the persistence format; this version is written with every model. */
static final int LATEST_PERSISTENCE_VERSION=5;

// Instance variables
private BusinessModelImpl parentBusinessModel;
private List children=ListFactory.newList();
private SessionContextInterface session;
private IntelligentQueryMetadataServiceInterface metadataService;
private ServerProperties serverProperties;
private List listeners=new ArrayList();
private boolean isReadOnly=false;
private int persistenceVersion = LATEST_PERSISTENCE_VERSION;

/**
 * A list of resource that are in this business model but that have not been resolved.
 */
private List unresolvedResources=new ArrayList();


/**
 * Used for forward references.  This maps object ids (String) to objects.
 */
private Map forwardReferences = new HashMap();


    // Core children
    private List dataSources=new ArrayList();
    private List businessRules=new ArrayList();
    private List businessItems=new ArrayList();

    // Core attributes
    private String label="";
    private String description="";
    private String bmid;
    private long nextDefaultIDNumber=0;

    // References
    private String serverPropertiesID;

    private int initCount=0;

    // Object identifier of default business model
    private static final String DEFAULT_BMID_PREFIX="GenericBusinessModelID";

// Element and attribute names
static final String ELEMENT_BUSINESS_MODEL="BusinessModel";
static final String ELEMENT_DATA_SOURCE_LIST="DataSourceList";
static final String ELEMENT_BUSINESS_RULE_LIST="BusinessRuleList";
static final String ELEMENT_BUSINESS_ITEM_LIST="BusinessItemList";
static final String ATTR_LABEL="label";
static final String ATTR_NEXT_DEFAULT_ID="nextDefaultID";
static final String ATTR_VERSION="ver";
static final String ATTR_BMID="bmid";
static final String ATTR_DESCRIPTION="desc";
static final String ATTR_SERVER_PROPS_ID="serverPropsID";
private final static String ELEMENT_REFERENCED_BUSINESS_MODELS="ReferencedBusinessModels";

static Class businessModelObjectClass;
static Class businessItemClass;
static Class businessRuleClass;
static Class runStoredProcessClass;
static Class dataSourceClass;
static Class informationServiceInterfaceClass;
static Class businessModelResourceClass;


public BusinessModelImpl(SessionContextInterface sci,
                         IntelligentQueryMetadataServiceInterface iqmsi) {
    init(sci, iqmsi);
}


/**
 * A sub-model starts linked into its parent's children and listener list and shares the parent's
 * session and service.
 */
public BusinessModelImpl(BusinessModelImpl parent) {
    init(parent);
}

public BusinessModel getParentBusinessModel() {
    return parentBusinessModel;
}




public List getChildren() {
    return ListFactory.newList(children);
}
/**
 * Returns the persistence version being used for this Business Model.
 */    
int getPersistenceVersion() {
    return persistenceVersion;
}
/**
 *  Get all of the descendents of this Business Model
 */
public List getDescendents() {
    List list=ListFactory.newList(children);
    for (int i=0; i<children.size(); i++)
        list.addAll(((BusinessModelImpl)children.get(i)).getDescendents());
    return ListFactory.newList(list);
}

/**
 * The child is also registered as a listener, so it hears about changes made to this model.
 */
void addChildBusinessModel(final BusinessModelImpl child) {
        addChildLink(child);
		child.setParent(this);
}

public void removeChild(final BusinessModel child) {
	removeChildBusinessModel((BusinessModelImpl)child);
}
void removeChildBusinessModel(final BusinessModelImpl child) {
		unlinkChild(child);
	// A child is orphaned only if it still points at this model, which leaves one already
	// re-parented alone.
	if (child.getParentBusinessModel()==this) {
		child.orphan();
	}
}

/**
 * An orphan is fully reinitialised as a root model: its contents are cleared and it gets a fresh
 * default ID.
 */
void orphan() {
	setParent(null);
	init(getSession(), getMetadataService());
}

private void unlinkChild(final BusinessModelImpl child) {
	children.remove((BusinessModelImpl)child);
	listeners.remove((BusinessModelImpl)child);
}

private void addChildLink(final BusinessModelImpl child) {
        // A child is never added twice, which also keeps the listener from being registered twice.
        if (! children.contains(child)) {
                children.add((BusinessModelImpl)child);
                addListener(child);
        }
}
/**
 * The old parent is unlinked before the new link is made; the new parent must not be null.
 */
protected void reParentLinkage(BusinessModelImpl newParent) throws MetadataException
{
    // Tell parent that this guy is an orphan now
    if (parentBusinessModel!=null) {
        parentBusinessModel.unlinkChild(this);
        }
    // Tell new Parent about adoption (new parent-child linkage
    newParent.addChildLink(this);
    // Link to new parent
    parentBusinessModel = newParent;
}

void setParent(final BusinessModelImpl parentImpl) {
        parentBusinessModel = (BusinessModelImpl)parentImpl;
}
/**
 * @param sci the session used to create this object.
 * @param iqmsi IntelligentQueryMetadataService being used with this object.
 */
protected void init(final SessionContextInterface sci,
                    final IntelligentQueryMetadataServiceInterface iqmsi) {
        if (sci == null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplSessionNull.txt"));
        if (iqmsi == null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplSessionNull.txt"));

        this.session = sci;
        this.metadataService =iqmsi;
        // initCount counts every initialisation, including re-init after orphaning, so 0 means
        // never initialised.
        initCount++;
	init();

        // Don't let label or id be null ever!
        bmid=getDefaultID();
}

/**
 * @param parent Parent model (if it is null, exception is thrown).
 */
protected void init(final BusinessModelImpl parent) {

        if (parent == null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplParentNull.txt"));

        initCount++;
        // Re-initialising with a parent first detaches this model from any former parent, so it is
        // never a child of two models.
        if (this.parentBusinessModel!=null)
                this.parentBusinessModel.removeChildBusinessModel(this);
        // The link to the parent must exist before getDefaultID, which finds the family through
        // the parent.
        parent.addChildBusinessModel(this);

        this.session = parent.getSession();
    this.metadataService = parent.getMetadataService();


	this.init();

        // Don't let label or id be null ever!
        bmid=getDefaultID();
}





/** Do complete initialization of everything.
 */
protected void init() {
    label="";
    description="";
    bmid=null;
    nextDefaultIDNumber=0;
    persistenceVersion = LATEST_PERSISTENCE_VERSION;

    // Fresh lists are made, not cleared, so lists already handed out or held by other objects are
    // not changed.
    this.dataSources=new ArrayList();
    this.businessRules=new ArrayList();
    this.businessItems=new ArrayList();

    this.serverProperties=null;
    // NOTE: We don't clear the listeners list, as the intention is to preserve
    // the whole listener list when creating a subset instance (like a sub-model)

    forwardReferences=new HashMap();
    
    isReadOnly=false;
    // Listeners and children are kept; only content and state are reset.
    unresolvedResources=ListFactory.newList();
}

/**
 * Handy method for telling the number of times we've been initialized (0,1,2,...).
 * One could use this item to modify logic based on whether this object is
 * new to its scope or is being reused.
 * <P>This field is not persisted.
 */
int getInitCount() {
    return initCount;
}

/**
 * Gets a the list of business models that are related by common lineage (parent
 * and/or descendents).
 *
 */
private List getFamily()
{
    List family=new ArrayList();
    // Find base model
    BusinessModel bm=this, tmp=bm;
    // Walks up to the root first; the family is that root plus all its descendents, so siblings
    // and cousins count.
    while ((tmp=tmp.getParentBusinessModel())!=null)
        bm=tmp;
    // add base model and all descendents
    family.add(bm);
    family.addAll(bm.getDescendents());
    return family;
}



/**
 * EXPERIMENTAL.  Do not use for any persistent purposes.  The format of the
 * output may change in the future.
 * <P>The method returns a String representing the
 * family graph of all business models that are inherently related to this
 * one (by virtue of being parents or descendents of the Business model on which
 * this method is called.
 */
public String getFamilyGraph()
{
    return getFamilyStateDebugString();
}

/**
 * EXPERIMENTAL.  Do not use for any persistent purposes.  The format of the
 * output may change in the future.
 * <P>The method returns a debug string showing the both internal and external state
 * of all business models that are inherently related to this
 * one (by virtue of being parents or descendents of the Business model on which
 * this method is called.
 */
public String getFamilyStateDebugString()
{
    // get the graph of business models that belong to same family
    List family=getFamily();

    // Dump each of the business models to the returned string.
    Element base=DOMUtil.getNewDocumentWithElementName("BusinessModelFamilySnapshot");

    // Write out each business model in family in turn;
    Iterator iter=family.iterator();
    while (iter.hasNext()) {
        BusinessModelImpl businessModelImpl=(BusinessModelImpl)iter.next();
        try {
            BusinessModelResourceList brl = new BusinessModelResourceList(businessModelImpl);
            businessModelImpl.write(base, brl);
        } catch (MetadataException me) {
            Element exceptionMsg=DOMUtil.newSubelement(base, "ExceptionWritingBusinessModel");
            DOMUtil.setAttr(exceptionMsg, "exceptionMsg", me.toString());
        }
    }
    return DOMUtil.toString(base);
}


/**
 * Gets a the list of business models (their IDs) that are related by
 * common lineage (parent and/or descendents)
 */
private List getFamilyIDs()
{
    List t_l=getFamily();
    return getIDsFromListOfBMs(t_l);
}
private List getLineage()
{
    List t_l=new ArrayList();
    t_l.add(this);
    BusinessModel bm=this;
    while ((bm=bm.getParentBusinessModel())!=null)
        t_l.add(bm);
    return t_l;
}
private List getLineageIDs()
{
    List t_l=getLineage();
    return getIDsFromListOfBMs(t_l);
}
private boolean areLineageIDsUnique()
{
    // Null IDs count as values too, so two models in the chain that both lack an ID also count as
    // duplicates.
    return ! Utils.hasDuplicateValues(getLineageIDs());
}


    /**
     * get the id of each object in the given list of objects.
     */
    private static List getIDsFromListOfBMs(List in)
    {
        List out=new ArrayList();
        Iterator iter=in.iterator();
        while (iter.hasNext()) {
            BusinessModel bm=(BusinessModel)iter.next();
            String id=bm.getID();
            out.add(id);
        }
        return out;
    }


    /**
     * For internal use only.
     * Find a default business model id.
     */
    private String getDefaultID()
    {
        String basedBMID=DEFAULT_BMID_PREFIX;
        int idDisambiguator=1;
        // Uniqueness is checked against the whole family (root and all its descendents), not just
        // the ancestry line.
        List t_l=getFamilyIDs();
        boolean unique=! t_l.contains(basedBMID);
        while (! unique) {
            // The first default ID is the bare prefix; clashes within the whole family give
            // "GenericBusinessModelID_1", "_2" and so on.
            basedBMID=new StringBuffer().append(DEFAULT_BMID_PREFIX).append("_").append(idDisambiguator++).toString();
            unique=! t_l.contains(basedBMID);
        }
        return basedBMID;
    }

public abstract BusinessModelReferenceInfo getReferenceInfo();

    boolean isBasedUpon(BusinessModel ancestor)
    {
        BusinessModel searchBM=this;
        // Identity comparison: true if ancestor is this model or any model up the parent chain; a
        // null ancestor gives false.
        while ((searchBM!=null) && (ancestor!=searchBM))
            searchBM=searchBM.getParentBusinessModel();
        return searchBM!=null;
    }

    long getNewDefaultIDNumber()
    {
        // Pre-increment: the first number handed out is 1, and the counter holds the last number
        // issued.
        return ++nextDefaultIDNumber;
    }



public String getLabel() {
   return label;
}

public void setLabel(String label) throws MetadataException {
    readOnlyCheck();
    if (! isValidLabel(label))
    {
        String msg=IQMetadataResourceBundle.getMessageString("MapFolder.InvalidLabel.txt",
        new Object[] {label, INVALID_LABEL_CHARS});
        throw new MetadataException(msg);
    }
    // Whitespace is trimmed only after validation; the null branch cannot be reached, since
    // isValidLabel rejects null.
    this.label = (label!=null) ? label.trim() : label;
    fireChangeEvent("label changed");
}

public boolean isValidLabel(String newLabel)
{
    if (newLabel==null)
        return false;
    // Only slash and backslash are rejected; an empty or blank label is allowed.
    newLabel = newLabel.trim();
    for (int i=0; i<newLabel.length(); i++)
    {
        char c= newLabel.charAt(i);
        if ((c=='/') || (c=='\\') )
            return false;
    }
    return true;
}

public String getDescription() {
   return description;
}

public void setDescription(String value) {
    readOnlyCheck();

   description = value;

    fireChangeEvent("description changed");
}


public String getIdentityString() {
    return IQMetadataResourceBundle.getMessageString("IdentityStringThreeArgs.fmt.txt",
                                 new String[] { getWriteElementName(), getLabel(), getID() });
}

/**
 * When a business model is read-only, it means that the user can no longer modify anything within the business
 * model domain.
 */
public boolean isReadOnly() {
	return isReadOnly;
}

private void readOnlyCheck() throws MetadataNotChangeableException
{
    if (isReadOnly())
        throw new MetadataNotChangeableException(IQMetadataResourceBundle.getStringResource("BusinessModelImplReadOnlyErrror.txt"),
                                                 1);
}

/**
 * Retrieves the base model of this business model, which is its parent.
 */
public BusinessModel getBaseModel()
{
    return getParentBusinessModel();
}


public boolean isPersistable() {
        return getReasonsNotPersistable().size() == 0;
}

public List getReasonsNotPersistable() {
	ArrayList problems = new ArrayList();
	String problem;

	// A null ID can only come from a read model without a bmid attribute; init always sets a
	// default.
	if (bmid == null)
	{
            problem = IQMetadataResourceBundle.getMessageString("BusinessModelImplIDOfModel.fmt.txt",
                                            new String[] {getLabel()});
            problems.add(new Reason(this, 1, 3, problem));
	}
	if (! areLineageIDsUnique())
	{
	problem = IQMetadataResourceBundle.getMessageString("BusinessModelImplParentChildDuplicates.fmt.txt",
			new String[] { " "+getLineageIDs()});
	problems.add(new Reason(this, 1, 25, problem));
	}
        // For objects with empty names/id's, report on invalid names
        List objs=getObjectsWithInvalidIDs(businessModelObjectClass == null ? businessModelObjectClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelObject") : businessModelObjectClass);

        for (int i=0; i<objs.size(); i++)
        {
            BusinessModelObject bmo=(BusinessModelObject)objs.get(i);

            problem=IQMetadataResourceBundle.getMessageString("BusinessModelImplIDNullOrConflicts.fmt.txt",
                                        new String[] { bmo.getLabel() });
            problems.add(new Reason(bmo, 1, 1, problem));
        }

        // also collect the reasons why the objects we contain are not persistable.
        List allContained=getAllContainedObjects();
        for (int i=0; i<allContained.size(); i++)
        {
            BusinessModelObjectImpl bmoi=(BusinessModelObjectImpl)allContained.get(i);
            problems.addAll(bmoi.getReasonsNotPersistable());
        }

	return problems;
}

protected void errorWhenNotPersistable() throws MetadataException {
	List reasons = getReasonsNotPersistable();
	int numReasons = reasons.size();

	if (numReasons > 0)
	{			
		int j;

		for (j = 0; j < numReasons;j++)
		{
        	    Reason reason = (Reason)reasons.get(j);
			Logger.error(reason.getReasonString(),this);
		}
                // All business items are logged with hash codes so duplicate-ID objects can be
                // told apart in the log.
                List bis = getObjects(false, businessItemClass == null ? businessItemClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessItem") : businessItemClass);
		String ids = "";
        	for(j = 0; j < bis.size();j++)
		{
			BusinessModelObjectImpl bi = (BusinessModelObjectImpl)bis.get(j);

			if (ids.length() > 0)
				ids = ids + ",";

			ids = ids + bi.getIdentityStringWithHashCode();
		}

        	Logger.error(IQMetadataResourceBundle.getMessageString("BusinessModelImpl.ObjsInThisModel.fmt.txt",
							 new String[] {ids}),
                         	this);
		String reasonStr = IQMetadataResourceBundle.getMessageString("BusinessModelImpl.NotPersistable.fmt.txt",
							 new String[] {getIdentityString(), reasons.toString()});
        	Logger.error(reasonStr, this);

        	throw new MetadataException(reasonStr);
	}
}


    /**
     * retrieve an ancestor model by a given ID.  Will return null if no model w/ such an ID exists in chain.
     * throws a MetadataException if more than one model w/the same ID exists in the model chain
     * @throws IllegalArgumentException if id is null
     */
    BusinessModel getBusinessModelWithID(String id) throws MetadataException, IllegalArgumentException
    {
        if (id==null)
            throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullId.txt"));
        BusinessModel bm=this;
        BusinessModel foundModel=null;
        // The whole chain is walked, so a duplicate ID is detected even after the first match.
        while (bm!=null) {
            String testedBMID=bm.getID();
            if (testedBMID!=null) {
                if (testedBMID.equals(id)) {
                    if (foundModel!=null) {
                        String msg=IQMetadataResourceBundle.getMessageString("BusinessModelImplMultipleModelsInChain.fmt.txt",
                                                          new String[] { id });
                        throw new DuplicateMetadataException(msg, 1);
                    }
                    foundModel=bm;
                }
            }
            bm=bm.getBaseModel();
        }
        return foundModel;
    }

public Locale getDataLocale() {
        Locale loc = null;
        BusinessModel parent = getParentBusinessModel();

        // A root model has no data locale here and returns null; sub-models take the parent's.
        if (parent != null) {
                loc = parent.getDataLocale();
        }
        return loc;
}
public DataSourceTable newDataSourceTable(SoftwareServer newSoftwareServer,
                                          Database newDatabase,
                                          Table newTable)
            throws MetadataException {
    readOnlyCheck();
    return new DataSourceTableImpl(this,
                                   newSoftwareServer,
                                   newDatabase,
                                   newTable);
}

DataSourceTable newDataSourceTable()
{
    return new DataSourceTableImpl(this);
}
/**
 * Creates a new unresolved data source.
 * @param label the label or name of the new data source
 * @param description the description of the new data source
 * @param id sets the intra-model id for the new table.
 */
DataSourceTable newUnresolvedDataSourceTable(String label, String description, String id)
{
    return new DataSourceTableImpl(this, label, description, id);
}

/**
 * Creates a new DataSourceCube object contained in this business model. The created object is connected to
 * the provided SoftwareServer, OlapSchema,and Cube.
 * @param olapServer the newly connected OLAP server for this data source.
 * @param olapSchema the newly connected OLAP Schema for this data source.
 * @param cube the newly connected cube for this data source.
 * @return A new instance of DataSourceCube connected to the specified server, schema and cube.
 * @exception MetadataException is thrown if this business model is read-only.
 */
public DataSourceCube newDataSourceCube(SASOlapServer olapServer,
                                        OlapSchema olapSchema,
                                        Cube cube) throws MetadataException {
    readOnlyCheck();
    return new DataSourceCubeImpl(this,
                                  olapServer,
                                  olapSchema,
                                  cube);
}

public DataSourceCube newDataSourceCube()
{
    return new DataSourceCubeImpl(this);
}
/**
 * Creates a new unresolved data source.
 * @param label the label or name of the new data source
 * @param description the description of the new data source
 * @param id sets the intra-model id for the new cube.
 */
public DataSourceCube newUnresolvedDataSourceCube(String label, String description, String id)
{
    return new DataSourceCubeImpl(this, label, description, id);
}


public void addDataSource(DataSource dataSource) throws MetadataException {
    addDataSource(dataSources.size(), dataSource);
}


public void addDataSource(int index, DataSource dataSource) throws MetadataException {

    if (dataSource == null) {
        throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullDataSource.txt"));
    }
    // Only a root model may own data sources; sub-models see their parent's data sources through
    // searches that include parents.
    if (parentBusinessModel!=null)
        throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplExtendedNotSupported.txt"));

    readOnlyCheck();

    // Adding a data source that is already present is silently ignored and fires no event.
    if (!dataSources.contains(dataSource)) {
        if (!isDataSourceCompatible(dataSource)) {
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplDataSourceNotAdded.txt"));
        }

	// An out-of-range index appends rather than failing; an index equal to the size appends too.
	if (index >= 0 && index <= dataSources.size())
        {
           dataSources.add(index, dataSource);
	}
        else
	{
           dataSources.add(dataSource);
	}
        fireChangeEvent("data sources changed");
    }
}


/**
 * Determines if the given DataSource is compatible with the existing
 * contents of this BusinessModel.
 * @param dataSource the dataSource to determine compatibility
 */
public boolean isDataSourceCompatible(DataSource dataSource){
    boolean compatible=true;

    Iterator i=dataSources.iterator();
    // The scan stops at the first existing data source that rejects the new one; with no data
    // sources anything is compatible.
    while (compatible && i.hasNext()) {
        DataSourceImpl dsi = (DataSourceImpl) i.next();
        compatible = dsi.isCompatibleWith(dataSource);
    }
    return compatible;
}


public boolean isBusinessRuleCompatible(BusinessRule businessRule) throws MetadataException {
    boolean compatible = true;

    // Only RunStoredProcess rules are checked: the stored process must be set and appear among
    // those available to this model's first data source.
    if (businessRule instanceof RunStoredProcess)
    {
        RunStoredProcess aRunStoredProcess = (RunStoredProcess)businessRule;
        StoredProcess aStoredProcess = aRunStoredProcess.getStoredProcess();
        boolean foundIt = false;

        if (aStoredProcess != null)
        {
		StoredProcessInterface aStoredProcessInterface = aRunStoredProcess.getStoredProcess().
							   getStoredProcessInterface();

		List storedProcesses = getAvailableStoredProcesses();
		for(Iterator iterator = storedProcesses.iterator();iterator.hasNext();)
		{
        		StoredProcessInterface spi = (StoredProcessInterface)iterator.next();
        		try {
                		// Repository IDs are compared by value; a RemoteException for one entry
                		// is logged and the scan continues.
                		if (spi.getReposId().equals(aStoredProcessInterface.getReposId()))
				{
                                	foundIt = true;
                                	break;
                        	}
        		} catch (RemoteException e) {
                		Logger.debug("RemoteException while testing for stored process compatibility.",this);
        		}
		}
        }

        if (!foundIt)
        {
		compatible = false;
        }
    }
    return compatible;
}

public List removeDataSource(DataSource dataSource) throws MetadataException {
    readOnlyCheck();
    Utils.ensureNonNullArgument(dataSource);

    List removedObjects = new ArrayList();
    if (dataSources.contains(dataSource)) {
        // Items and rules built on the data source or its columns are collected first so they are
        // removed with it and returned to the caller.
        removedObjects.addAll(getObjectsBasedOn(dataSource, businessItemClass == null ? businessItemClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessItem") : businessItemClass));
        removedObjects.addAll(getObjectsBasedOn(dataSource, businessRuleClass == null ? businessRuleClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessRule") : businessRuleClass));

        // Removing the last data source also takes every RunStoredProcess rule of this model
        // along.
        if (dataSources.size() == 1)
        {
             /*
                If we are removing the last data source associated with the business model and there
                  are any stored processes involved, removing the data source will get rid of the stored
                  processes too.
              */
              removedObjects.addAll(getObjects(false,runStoredProcessClass == null ? runStoredProcessClass = loadClass("com.ralnoro.iquery.metadata.business.RunStoredProcess") : runStoredProcessClass));
        }

        dataSources.remove(dataSource);
        businessRules.removeAll(removedObjects);
        businessItems.removeAll(removedObjects);

        fireChangeEvent("data sources changed");
    }

    // Cached server properties come from the data sources, so they are cleared once none remain
    // and recomputed on next use.
    if (dataSources.size() == 0)
    {
        serverProperties = null;
    }

    return removedObjects;
}



public StructureOfData getStructure() {
    StructureOfData structure = null;

    if (dataSources.size() > 0) {
        // The first data source decides the structure, since compatibility checks keep all sources
        // alike; a lone root returns neither relational nor OLAP.
        structure = ((DataSource) dataSources.get(0)).getStructure();
    } else if (parentBusinessModel != null) {
        structure = parentBusinessModel.getStructure();
    } else {
        structure = new StructureOfData();
        structure.setIsRelational(false);
        structure.setIsOLAP(false);
    }

    return structure;
}

/**
 * Retrieves the ServerProperties associated with this Business Model.
 * <P>The ServerProperties are computed from the servers of the data sources
 * of this business model (or of its parents) and then cached.
 */
public ServerProperties getServerProperties() throws MetadataException {

    if (serverProperties==null) {
        /* get the default server properties for this business model and its parents.  */
        serverProperties = computeServerProperties();
    }
    return serverProperties;
}

public List getAvailableStoredProcesses() throws MetadataException {
	List storedProcesses = new ArrayList();

	try {
		List l = getObjects(true, dataSourceClass == null ? dataSourceClass = loadClass("com.ralnoro.iquery.metadata.business.DataSource") : dataSourceClass);

		// With no data sources, in this model or its parents, the list is empty.
		if (l.size() < 1)
		{
			return storedProcesses;
		}
                DataSource dataSource = (DataSource)l.get(0);
                SoftwareServer server = dataSource.getServer();
                List serverList = new ArrayList();
                LogicalServer logicalServer = server.getLogicalServer();

                // Only the first data source's server is consulted; a server without a logical
                // server yields no stored processes.
                if (logicalServer != null) /* not all servers have a logical server. */
                {
								List computeTasks = logicalServer.getComputeTasks();
                    StoredProcessFilter filter = new  StoredProcessFilter();
                    FilterInterface filterArray[] = new FilterInterface[1];
                    filterArray[0] = filter;

                Object si = PFSUtilities.findService(informationServiceInterfaceClass == null ? informationServiceInterfaceClass = loadClass("com.ralnoro.services.information.InformationServiceInterface") : informationServiceInterfaceClass);

                InformationServiceInterface infoService = (InformationServiceInterface)si;
                List results = infoService.searchFilterArray(getSession().getUserContext(), filterArray);

                for (int j=0;j<results.size();j++)
                {
				com.ralnoro.services.storedprocess.metadata.StoredProcess so = 
							 (com.ralnoro.services.storedprocess.metadata.StoredProcess)results.get(j);
				boolean foundItInComputeTasks = false;

				for(Iterator iterator = computeTasks.iterator();iterator.hasNext();)
				{
                        		Object o = iterator.next();

                        		if (o instanceof ClassifierMap)
                        		{
                                		ClassifierMap aClassifierMap = (ClassifierMap)o;

                                		// A stored process found by the information service is
                                		// kept only if it matches one of the logical server's
                                		// compute tasks, comparing its repository ID with the
                                		// FQID.
                                		if (so.getReposId().equals(aClassifierMap.getFQID()))
						{
                                        		foundItInComputeTasks = true;
                                        		break;
                                		}
                        		}

				}
				if (foundItInComputeTasks)
                                	storedProcesses.add(so);
 			}
		 }
        } catch (MdException me) {
		throw new MetadataException(me,
                              IQMetadataResourceBundle.getStringResource("BusinessModelImplUnableToGetStoredProcesses.txt"));
        } catch (ServiceException se) {
		throw new MetadataException(se,
                              IQMetadataResourceBundle.getStringResource("BusinessModelImplUnableToGetStoredProcesses.txt"));
	} catch (RemoteException re) {
		throw new MetadataException(re,
                              IQMetadataResourceBundle.getStringResource("BusinessModelImplUnableToGetStoredProcesses.txt"));
	}	
	return storedProcesses;
}

private ServerProperties computeServerProperties() throws MetadataException {
    ServerProperties foundProperties = null;

    // Returns the first ServerProperties found for the data sources' servers.
    List dataSourceList = getObjects(true, dataSourceClass == null ? dataSourceClass = loadClass("com.ralnoro.iquery.metadata.business.DataSource") : dataSourceClass);
    if (dataSourceList.size() > 0) {
        Iterator it = dataSourceList.iterator();
        while (it.hasNext()) {
            DataSource aDataSource = (DataSource) it.next();
	    // The first data source whose server has properties wins; the rest are not consulted.
	    foundProperties = metadataService.getPropertiesForServer(session, aDataSource.getServer());
	    // break out when we find the first one
            if (foundProperties != null)
                break;
        }
    } else {
        Logger.warn(IQMetadataResourceBundle.getStringResource("BusinessModelImplNoDataSources.txt"),this);
    }
    // Without properties from its own data sources, a sub-model inherits its parent's, which is
    // cached too.
    if (foundProperties == null && getParentBusinessModel() != null) {
        foundProperties  = getParentBusinessModel().getServerProperties();
    }

    return foundProperties;
}


public Join newJoin() throws MetadataException {
        readOnlyCheck();
	return new JoinImpl(this);
}

Join newUnresolvedJoin(String label, String description, String id)
{
    return new JoinImpl(this, label, description, id);
}

public Governing newGoverning() throws MetadataException {
        readOnlyCheck();
	return new GoverningImpl(this);
}
Governing newUnresolvedGoverning(String label, String description, String id)
{
	return new GoverningImpl(this, label, description, id);
}

public RunStoredProcess newRunStoredProcess() throws MetadataException {
        readOnlyCheck();
	return new RunStoredProcessImpl(this);
}
RunStoredProcess newUnresolvedRunStoredProcess(String label, String description, String id) throws MetadataException {
	return new RunStoredProcessImpl(this, label, description, id);
}

public DrillThroughToDetail newDrillThroughToDetail() throws MetadataException {
	readOnlyCheck();
	return new DrillThroughToDetailImpl(this);
}
DrillThroughToDetail newUnresolvedDrillThroughToDetail(String label, String description, String id) throws MetadataException {
	return new DrillThroughToDetailImpl(this, label, description, id);
}

public void addBusinessRule(BusinessRule aBusinessRule) throws MetadataException {
	addBusinessRule(businessRules.size(), aBusinessRule);
}

public void addBusinessRule(int index, BusinessRule aBusinessRule) throws MetadataException {
    if (aBusinessRule == null) {
        throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImpl.NullBusinessRule.txt"));
    }
    // Join rules cannot be added to a sub-model; other rule types can.
    if (parentBusinessModel!=null && (aBusinessRule instanceof Join))
        throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplActionNotSupported.txt"));

        readOnlyCheck();

    if (! businessRules.contains(aBusinessRule)) {
	if (!isBusinessRuleCompatible(aBusinessRule)) {
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplBusinessRuleNotAdded.txt"));
        }
	// This business rule is compatible with the business model

	if (index >= 0 && index <= businessRules.size())
            businessRules.add(index,aBusinessRule);
	else
	    businessRules.add(aBusinessRule);
        fireChangeEvent("business rules changed");
    }
}

public void removeBusinessRule(BusinessRule aBusinessRule) throws MetadataException {
    if (aBusinessRule == null) {
        throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImpl.NullBusinessRule.txt"));
    }
        readOnlyCheck();
    if (businessRules.contains(aBusinessRule)) {
        businessRules.remove(aBusinessRule);
        fireChangeEvent("business rules changed");
    }
}


public DataItem newDataItem() throws MetadataException
{
    readOnlyCheck();
    return new DataItemImpl(this);
}
public DataItem newUnresolvedDataItem(String label, String description, String id)
{
    return new DataItemImpl(this, label, description, id);
}

public DataItemReference newDataItemReference(DataItem dataItem) throws MetadataException
{
    readOnlyCheck();
    return new DataItemReferenceImpl(this, dataItem);
}

DataItemReference newUnresolvedDataItemReference(String label, String description, String id)
{
	return new DataItemReferenceImpl(this, label, description, id);
}

private DataItemReference newDataItemReference()
{
    return new DataItemReferenceImpl(this);
}

public FilterItem newFilterItem() throws MetadataException
{
    readOnlyCheck();
    return new FilterItemImpl(this);
}
FilterItem newUnresolvedFilterItem(String label, String description, String id)
{
    return new FilterItemImpl(this, label, description, id);
}

public CompoundFilter newCompoundFilter() throws MetadataException
{
    readOnlyCheck();
    return new CompoundFilterImpl(this);
}
CompoundFilter newUnresolvedCompoundFilter(String label, String description, String id)
{
    return new CompoundFilterImpl(this, label, description, id);
}


Prompt newUnresolvedPrompt(String label, String description, String id)
{
    return new PromptImpl(this, label, description, id);
}

public Prompt newPrompt() throws MetadataException
{
	readOnlyCheck();
	return new PromptImpl(this);
}

public synchronized void addBusinessItem(BusinessItem aBusinessItem) throws MetadataException {
	addBusinessItem(businessItems.size(),aBusinessItem);
}

public synchronized void addBusinessItem(int index,BusinessItem aBusinessItem) throws MetadataException {
    if (aBusinessItem == null) {
        throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNoBusinessItem.txt"));
    }
	// Items must have been created by this model; an item made by another model is rejected.
	if (aBusinessItem.getBusinessModel() != this)
	{
		throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplBusinessItemNotCreated.txt"));
	}

        readOnlyCheck();

    if (! businessItems.contains(aBusinessItem)) {
        // Unlike data sources and rules, an out-of-range index is not corrected here, so List.add
        // throws IndexOutOfBoundsException.
        businessItems.add(index, aBusinessItem);
        fireChangeEvent("business items changed");
    }
}
public synchronized List removeBusinessItem(BusinessItem aBusinessItem) throws MetadataException {
    List removedObjects = new ArrayList();

    if (aBusinessItem == null) {
        throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNoBusinessItem.txt"));
    }
	if (aBusinessItem.getBusinessModel() != this)
	{
		throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplBusinessItemNotCreated.txt"));
	}

        readOnlyCheck();

    // Items built on this item are removed with it and returned; the item itself is removed even
    // if not listed, and an event fires either way.
    removedObjects.addAll(getObjectsBasedOn(aBusinessItem, businessItemClass == null ? businessItemClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessItem") : businessItemClass));
    if (removedObjects.size() > 0) {
        businessItems.removeAll(removedObjects);
    }
    businessItems.remove(aBusinessItem);
    fireChangeEvent("business items changed");
    return removedObjects;
}


/**
 * Tells you whether a business set contains a particular business model object.  This
 * method does not check any parents or children
 *
 */
public boolean contains(BusinessModelObject businessObject) {
        boolean isContained=false;
            

        if (businessObject == null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplIllegalAPI.txt"));

    isContained = dataSources.contains(businessObject) ||
                  businessRules.contains(businessObject) ||
                  businessItems.contains(businessObject);

        return isContained;
}
/**
 * Tells you whether a business set contains a particular business model object.  This
 * method may optionally check parents, but does not check children.
 *
 * @param includeParentsBusinessModels if this is a sub-model, do we check its parents as well for containment?
 */
public boolean contains(boolean includeParentsBusinessModels, BusinessModelObject businessObject) {
    boolean isContained=contains(businessObject);

    // The search walks up through parents only, never down to children.
    if ((! isContained) && includeParentsBusinessModels && parentBusinessModel!=null)
            isContained=parentBusinessModel.contains(includeParentsBusinessModels, businessObject);

    return isContained;
}

public synchronized void setBusinessItems(List newBusinessItems) throws MetadataException {
    readOnlyCheck();
    // Every element is validated before the current list is cleared, so a bad element leaves the
    // old items untouched.
    List goodInput=Utils.getGoodInputList(newBusinessItems);
    Iterator iter = goodInput.iterator();
    while (iter.hasNext()) {
        Object object = iter.next();
        if (! (object instanceof BusinessItem))
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNonBusinessItem.txt"));
            // Each item must belong to this model, as in addBusinessItem.
            if (! (((BusinessItem) object).getBusinessModel()==this))
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplGivenBusinessItemNotCreated.txt"));
    }
    businessItems.clear();
    businessItems.addAll(goodInput);
        fireChangeEvent("business items changed");
}

/**
 * returns a List of the contained objects that are either directly based on a given object or, for a data
 * source table, on one of its columns.
 */
public List getObjectsBasedOn(BusinessModelObject candidate, Class filter) throws MetadataException {
    List parents=new ArrayList();

        // For a table data source, objects that use any of its columns count as based on it too; a
        // cube contributes only itself.
        boolean lookForColumns=candidate instanceof DataSource;
        List colList=new ArrayList();
        colList.add(candidate);
        if (lookForColumns)
            if (candidate instanceof DataSourceTable) {
                DataSourceTable dsTable=(DataSourceTable)candidate;
                List tableCols=dsTable.getColumns();
                colList.addAll(tableCols);
            } else if (candidate instanceof DataSourceCube) {
                // The cube's dimensions and measures are not added to the list.
            }

        // A filter that is not a BusinessModelObject type returns an empty list without searching.
        if ((businessModelObjectClass == null ? businessModelObjectClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelObject") : businessModelObjectClass).isAssignableFrom(filter)) {
            List potentialParents=new ArrayList();
            List allItems=getAllContainedObjects();
            int colListSize=colList.size();

            for (int i=0; i<allItems.size(); i++) {

                BusinessModelObject item=(BusinessModelObject)allItems.get(i);

                // 65535 is passed as allowedResourceTypes to request every resource type, as
                // getResources(Class) does.
                List resourceList=item.getResources(businessModelResourceClass == null ? businessModelResourceClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelResource") : businessModelResourceClass, 65535);

                boolean itemFound=false;

                for (int j=0; (j<colListSize) && (! itemFound); j++) {

                    Object col=colList.get(j);

                    if (resourceList.contains(col)) {
                        potentialParents.add(item);
                        itemFound=true;
                    }
                }

            }

                filterOnType(potentialParents, filter);
            parents.addAll(potentialParents);
        }
    return parents;
}

public String getID() {
    return bmid;
}
/**
 * Set the ID of the business model.
 * @param id the unique identifier for the model.
 */
public void setID(String id) throws MetadataException {
    // The new ID may not repeat any ancestor's ID, which would make inter-model lookups along the
    // chain ambiguous; this check runs before the read-only check.
    if (getBaseModelIDs().contains(id))
        throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplIDExist.txt"));
    if (! isLegalID(id)) {
        // The character array is copied into a String so the message shows the forbidden
        // characters as text.
        Object args[]={new String(BusinessModel.INVALID_ID_CHARS)};
        throw new MetadataException(IQMetadataResourceBundle.getMessageString("BusinessModelImplBadID.txt",args));
    }
    readOnlyCheck();

    this.bmid=id;

    fireChangeEvent("ID changed");
}


/**
 * Retrieves a list of the non-null ids of the base business models, starting
 * with the parent and working up the base hierarchy.
 */
public List getBaseModelIDs()
{
        BusinessModelImpl bm=this.parentBusinessModel;
        List baseModelIDs=new ArrayList();
        String bmidTmp;
        while (bm!=null)
        {
                bmidTmp=bm.getID();
                if (bmidTmp!=null)
                {
                        baseModelIDs.add(bmidTmp);
                }
                bm=(BusinessModelImpl)bm.getParentBusinessModel();
        }
        return baseModelIDs;
}

public DataSource getDataSourceByID(String id) throws MetadataException {
    return (DataSource)getBusinessModelObjectByID(id, dataSourceClass == null ? dataSourceClass = loadClass("com.ralnoro.iquery.metadata.business.DataSource") : dataSourceClass);
}

public BusinessRule getBusinessRuleByID(String id) throws MetadataException {
    return (BusinessRule)getBusinessModelObjectByID(id, businessRuleClass == null ? businessRuleClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessRule") : businessRuleClass);
}

public BusinessItem getBusinessItemByID(String id) throws MetadataException {
    return (BusinessItem)getBusinessModelObjectByID(id, businessItemClass == null ? businessItemClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessItem") : businessItemClass);
}

/**
 * Retrieves an BusinessModelObject based on an Intra-Model or Inter-Model ID. The caller must qualify the
 * search with the filter argument, which requires a class the specifies the class
 * desired.  If no object with the correct class and id is found, then the method
 * will return null.  An Inter-Model ID naming another business model is looked up in that
 * model of the base model chain.
 * <p>This is a utility method that takes as input either an Intra-Model ID or
 * Inter-Model ID and tries to find the object specified by that ID.</p>
 *
 * @param id An Intra-Model or Inter-Model ID
 * @param filter the class of the object to be looked up.
 */
BusinessModelObject getBusinessModelObjectByID(String id, Class filter) throws MetadataException {
    if (id==null)
        throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullId.txt"));
    if (filter==null)
        throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNoClass.txt"));
    BusinessModelObject foundObject=null;

    // First, handle refs for any business model other than this business model.  If the id
    // belongs to this business model, the objects of this model are searched below.
    boolean idSameAsBM=! isInterModelID(id);
    String intraModelID=id;
    if (! idSameAsBM)
    {
        String bmid=getBusinessModelID(id);
        intraModelID=getIntraModelID(id);
        // An inter-model ID that names this model is searched locally with its intra-model part;
        // any other model ID is looked up along the base model chain only, never among children.
        if (_same(this.bmid,bmid))
            idSameAsBM=true;
        else {
            BusinessModelImpl bm;
            if ((bm=(BusinessModelImpl)getBusinessModelWithID(bmid))!=null)
                foundObject=bm.getBusinessModelObjectByID(intraModelID, filter);
            else
                Logger.debug("No "+filter+" class with the id "+intraModelID,this);
        }
    }
    /*
        Look through the objects of this model that are of the correct type and have a matching ID.
        Complain if more than one of them matches.
    */
    if (idSameAsBM)
    {
        List candidates=getAllContainedObjects();
        filterOnType(candidates, filter);
        for (int i=0; i<candidates.size(); i++)
        {
            BusinessModelObject candidate=(BusinessModelObject)candidates.get(i);
            String candidateID=candidate.getIntraModelID();
            // Two contained objects of the requested type sharing one intra-model ID make the
            // lookup ambiguous, so it throws rather than returning either.
            if ((candidateID!=null) && intraModelID.equals(candidateID))
            {
                if (foundObject!=null)
                    throw new MetadataException(IQMetadataResourceBundle.getMessageString("BusinessModelImplDuplicateIds.txt",
                                                new Object[] {candidateID}));
                foundObject=candidate;
            }
        }
    }
    return foundObject;
}
private static boolean _same(String s1, String s2)
{
    boolean isSame=false;
    if (((s1==null)&&(s2==null)) ||
            ((s1!=null)&&(s2!=null)&&s1.equals(s2)))
        isSame=true;
    return isSame;
}


/**
 * Determines whether the specified ID is an Intra-Model ID or an Inter-Model ID.
 * <p>IDs can be one of two types: intra-model and inter-model.  An intra-model ID
 * only contains information about the object that owns the ID as well as the business
 * model (if necessary) which the object belongs to.  If an intra-model ID contains
 * a business model ID, then it is an inter-model ID.  Inter-model ID's have the
 * format: <tt>business_model_id</tt>.<tt>intra_model_id</tt>.
 *
 */
private static boolean isInterModelID(String id)
{
        boolean isInterModelID=false;
        if (id!=null)
                {
                int instance=id.indexOf(".");
                // Exactly one dot, not first and not last, marks an inter-model ID: "BM1.item"
                // qualifies, while "BM1.a.b", ".item" and "BM1." do not and are treated as
                // intra-model IDs.
                if ((instance!=-1) && (instance==id.lastIndexOf(".")) && (instance!=0) && (instance!=id.length()-1))
                        isInterModelID=true;
                }
        return isInterModelID;
}


/**
 * Retrieves the business model ID from an Inter-Model ID.
 * <p>IDs can be one of two types: intra-model and inter-model.  An intra-model ID
 * only contains information about the object that owns the ID as well as the business
 * model (if necessary) which the object belongs to.  If an intra-model ID contains
 * a business model ID, then it is an inter-model ID.  Inter-model ID's have the
 * format: <tt>business_model_id</tt>.<tt>intra_model_id</tt>.
 *
 * @param id An Inter-Model ID
 * @return The Business Model id (assuming that such an ID could be found in the
 * Inter-Model ID).
 */
public static String getBusinessModelID(String id) throws MetadataException
{
        if (id==null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullInterID.txt"));
        String elementID="";
        int instance=id.indexOf(".");
        // Unlike isInterModelID, this accepts a leading or trailing dot, so ".x" yields an empty
        // model ID; two or more dots, or none, throw.
        if ((instance!=-1) &&
                (id.indexOf(".",instance+1)==-1))
                elementID=id.substring(0,instance);
        else
                throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplBadInterID.txt"));
        return elementID;
}
/**
 * Gets the Intra-Model ID from an Inter-Model ID.
 * <p>IDs can be one of two types: intra-model and inter-model.  An intra-model ID
 * only contains information about the object that owns the ID as well as the business
 * model (if necessary) which the object belongs to.  If an intra-model ID contains
 * a business model ID, then it is an inter-model ID.  Inter-model ID's have the
 * format: <tt>business_model_id</tt>.<tt>intra_model_id</tt>.
 *
 * @param id An Inter-Model ID
 * @return The intra-model id.
 */
public static String getIntraModelID(String id) throws MetadataException
{
        if (id==null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullInterID.txt"));
        String elementID="";
        int instance=id.indexOf(".");
        if ((instance!=-1) && (id.indexOf(".",instance+1)==-1))
                elementID=id.substring(instance+1);
        else
                throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplBadInterID.txt"));
        return elementID;
}
/**
 * Builds an Inter-Model ID from a business model ID and an Intra-Model ID.
 * <p>Inter-model ID's have the
 * format: <tt>business_model_id</tt>.<tt>intra_model_id</tt>.
 *
 * @param businessModelID A Business Model ID
 * @param intraModelID An Intra-Model ID for a BusinessModel element
 * @return an Inter-Model ID.
 */
public static String getInterModelID(String businessModelID, String intraModelID)
{
        if (businessModelID==null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullBusinessID.txt"));
        if (intraModelID==null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullInterID.txt"));
        return businessModelID+"."+intraModelID;
}


public boolean isIntraModelIDInUse(String intraModelID)
{
        if (intraModelID==null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullId.txt"));
        boolean inUse=getAllContainedIntraModelIDs().contains(intraModelID);
        return inUse;
}


/** returns all ids currently in use in this business model (not in any base models
  * that the extended model might have).  Objects that lack an id do not
  * contribute any name to the list.
  */
List getAllContainedIntraModelIDs()
{
        List allIDs=new ArrayList();

        List allItems=getAllContainedObjects();

        for (int i=0; i<allItems.size(); i++) {

            BusinessModelObject item=(BusinessModelObject)allItems.get(i);
            String id=item.getIntraModelID();
            if (id!=null)
                allIDs.add(id);
        }
        return allIDs;
}

/**
 * Returns whether the given ID is legal or not.
 */
public boolean isLegalID(String proposedID)
{
	// Null or whitespace-only IDs are illegal, as is any ID holding one of INVALID_ID_CHARS.
	if (proposedID==null || proposedID.trim().length()==0) return false;
	for (int i=0; i<INVALID_ID_CHARS.length; i++)
	{
		if (proposedID.indexOf(INVALID_ID_CHARS[i])!=-1) return false;
	}
	return true;
}

/**
 * Maps a proposed ID to a legal one by replacing each illegal character
 * with an underscore.
 */
private static String makeLegalID(String simbaID)
{
	// A null or blank name becomes "_" so there is always a non-empty, legal base to disambiguate.
	if (simbaID==null || simbaID.trim().length()==0) return "_";
	for (int i=0; i<INVALID_ID_CHARS.length; i++)
	{
		simbaID=simbaID.replace(INVALID_ID_CHARS[i], '_');
	}
	return simbaID;
}

/**
 * Generate a vetted new Intra-Model ID.
 * <p>IDs can be one of two types: intra-model and inter-model.  An intra-model ID
 * only contains information about the object that owns the ID as well as the business
 * model (if necessary) which the object belongs to.  If an intra-model ID contains
 * a business model ID, then it is an inter-model ID.  Inter-model ID's have the
 * format: <tt>business_model_id</tt>.<tt>intra_model_id</tt>.
 * <p>This method obtains an ID based on the given name that is legal and not yet
 * in use in this business model.
 */
public String generateIntraModelID(String intraModelElementName)
{
        if (intraModelElementName==null)
                throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullId.txt"));
	if (!isLegalID(intraModelElementName)) 
	{
		intraModelElementName = makeLegalID(intraModelElementName);
	}
        List allContainedIntraModelIDs=getAllContainedIntraModelIDs();
        String newID=intraModelElementName;
        boolean isUnique=! allContainedIntraModelIDs.contains(newID);
        int idDisambiguator=2;
        // Candidates get suffixes starting at 2, e.g. "Sales" taken gives "Sales_2", then
        // "Sales_3". The length test is a guard; makeLegalID never yields an empty name here.
        while (! isUnique || newID.length() == 0)
        {
            newID=intraModelElementName+"_"+idDisambiguator++;
            isUnique=! allContainedIntraModelIDs.contains(newID);
        }
        return newID;
}


 private List getAllContainedObjects()
 {
   // The order is data sources, then rules, then items, which is also the order in which
   // duplicate-ID lookups find them.
   List l=new ArrayList(dataSources);
   l.addAll(businessRules);
   l.addAll(businessItems);
   return l;
 }

public synchronized List getObjects(boolean searchReferencedBusinessModels, Class filter)
{
  List l=getAllContainedObjects();
  filterOnType(l, filter);
    // Parent results follow this model's own, so nearer models come first.
    if (searchReferencedBusinessModels && parentBusinessModel!=null)
        l.addAll(parentBusinessModel.getObjects(searchReferencedBusinessModels, filter));
  return l;
}

public List getObjects(int searchParameters, Class filter)
{
  List l=getAllContainedObjects();
  filterOnType(l, filter);

 boolean searchReferencedBusinessModels, getHidden;
 // searchParameters is a bit set: 1 adds parent models, 2 keeps hidden objects; 0 means this model
 // only, without hidden objects.
 if (searchParameters == 0)
 {
     searchReferencedBusinessModels = getHidden = false;
 }
 else
 {
  // bit 1: include the parent models, bit 2: include hidden objects
  searchReferencedBusinessModels = (searchParameters & 1) != 0;
  getHidden = (searchParameters & 2) != 0; 
 }
  if (searchReferencedBusinessModels && parentBusinessModel!=null)
    l.addAll(parentBusinessModel.getObjects(searchParameters, filter));
  if (! getHidden)
  {
	// Hidden objects are removed after the parent results are merged, so the filter also covers
	// objects gathered from parents.
	for(Iterator iterator = l.iterator();iterator.hasNext();)
	{
		BusinessModelObject bmo = (BusinessModelObject)iterator.next();

		if (bmo.isHidden())
			iterator.remove();
	}
  }
  return l;
}
  private static void filterOnType(List l, Class filter)
  {
    if (l==null)
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplNullList.txt"));
    if (filter!=null)
    {
      // Walking backwards lets removal by index skip no element; a null filter keeps every
      // element.
      for( int i = l.size() - 1; i >= 0; i-- )
        if (!(filter.isInstance(l.get(i))))
          l.remove(i);
    }
  }

/**
 * For use internally for verifying a model, but this method is also part of the
 * API for general use.
 * Returns a list of BusinessModelObjects objects with invalid ID's
 */
public synchronized List getObjectsWithInvalidIDs(Class filter)
{
    List objs=new ArrayList();

    // IDs are collected from every contained object, whatever the filter, so a duplicate is
    // flagged even when its twin is of another type.
    List intraModelIDs=getAllContainedIntraModelIDs();

    List allObjs=getObjects(false, filter);

    for (int i=0; i<allObjs.size(); i++)
    {
        BusinessModelObject bmo=(BusinessModelObject)allObjs.get(i);
        String id=bmo.getIntraModelID();
        if (id==null) // meaning that the id is not set for some reason
        {
            objs.add(bmo);
        }
        else
        {
            List list=new ArrayList(intraModelIDs);
            // Removing one copy of this ID and then still finding it means a second object uses
            // the same ID, so both duplicates get reported.
            list.remove(id);
            if (list.contains(id)) // i.e., another object in this model has the same id

                objs.add(bmo);
        }
    }
    return objs;
}


/**
 * Use the following method to note resources that were discovered in this business
 * model (while reading) but that could not be resolved with any known resources.
 */
public void addUnresolvedResource(BusinessModelResource resource)
{
    unresolvedResources.add(resource);
}
/**
 * Gets a complete list of unresolved resources added to this business model.
 */
public List getUnresolvedResources()
{
    return ListFactory.newList(unresolvedResources);
}



public boolean isUsableInQuery() {
     return getReasonsUnusable().size() == 0;
}

public List getReasonsUnusable() {
    Reason r;
    List resources = new ArrayList();

    if (bmid == null)
    {
     	r = new Reason(this, 2, 3,
			"BusinessModelImplNoSetID.fmt.txt", new String[] {getIdentityString()});
	resources.add(r);
    }
    return resources;
}

	public Element write(Element parent, BusinessModelResourceList configuration) throws MetadataException 
	{
		// Only the first reason is reported in the exception, though several may apply.
		if (!isPersistable())
		{
			List reasonsNotPersistable = getReasonsNotPersistable();
			Reason reason = (Reason)reasonsNotPersistable.get(0);

			String message = IQMetadataResourceBundle.getMessageString("BusinessModelImplNotPersisted.fmt.txt",
									   new String[] {reason.getReasonString(),
									         ""+reason.getReason(),
										 ""+reason.getSubReason()});

			throw new MetadataException(message);
		}
		Element element = DOMUtil.newSubelement(parent, getWriteElementName());
                // The latest version is always written, whatever version the model was read with.
                DOMUtil.setIntAttr(element, ATTR_VERSION, LATEST_PERSISTENCE_VERSION);
		DOMUtil.setAttr(element, ATTR_LABEL, label);
		DOMUtil.setAttr(element, ATTR_BMID, bmid);
		DOMUtil.setAttr(element, ATTR_DESCRIPTION, description);
		DOMUtil.setAttr(element, ATTR_NEXT_DEFAULT_ID, ""+nextDefaultIDNumber);
        // Server properties are computed and written only when this model owns data sources; a
        // sub-model without its own writes no serverPropsID.
        if (dataSources.size() != 0) {
            serverProperties = getServerProperties();
            if (serverProperties != null)
            {
                 serverPropertiesID = serverProperties.getID();
                 DOMUtil.setAttr(element, ATTR_SERVER_PROPS_ID, serverPropertiesID);
            }
        }
		// The parent reference is written before the objects, matching read, which resolves the
		// parent first so references into it can be found.
		writeBaseModelReferences(element,configuration);
		writeDataSources(element, configuration);
		writeBusinessRules(element, configuration);
		writeBusinessItems(element, configuration);
		// The resource configuration collected while writing the objects is written last, after
		// every object has registered what it uses.
		configuration.write(element);
		return element;
	}
    /**
     * If I have a parent business model, write a external reference to it.
     */
    private void writeBaseModelReferences(Element base, BusinessModelResourceList configuration)
    throws MetadataException
    {
        if (parentBusinessModel!=null)
        {
            Element modelRefsElem=DOMUtil.newSubelement(base, ELEMENT_REFERENCED_BUSINESS_MODELS);
            parentBusinessModel.writeExternalReference(modelRefsElem, configuration);
        }
    }
	private void writeDataSources(Element element, BusinessModelResourceList configuration) throws MetadataException {
        if (dataSources.size() != 0) {
            Element list = DOMUtil.newSubelement(element, ELEMENT_DATA_SOURCE_LIST);
            int size = dataSources.size();
			BusinessModelObjectImpl bmoi;
            for (int i = 0; i < size; i++) {
				bmoi = (BusinessModelObjectImpl)dataSources.get(i);
                bmoi.write(list, configuration);
            }
        }
    }
	private void writeBusinessRules(Element element, BusinessModelResourceList configuration) throws MetadataException {
        if (businessRules.size() != 0) {
            Element list = DOMUtil.newSubelement(element, ELEMENT_BUSINESS_RULE_LIST);
            int size = businessRules.size();
			BusinessModelObjectImpl bmoi;
            for (int i = 0; i < size; i++) {
				bmoi = (BusinessModelObjectImpl)businessRules.get(i);
                bmoi.write(list, configuration);
            }
        }
    }
	private void writeBusinessItems(Element element, BusinessModelResourceList configuration) throws MetadataException {
        if (businessItems.size() != 0) {
            Element list = DOMUtil.newSubelement(element, ELEMENT_BUSINESS_ITEM_LIST);
            int size = businessItems.size();
			BusinessModelObjectImpl bmoi;
            for (int i = 0; i < size; i++) {
				bmoi = (BusinessModelObjectImpl)businessItems.get(i);
                bmoi.write(list, configuration);
            }
        }
    }

public void setReadOnly() {
	setReadOnly(true);
}
// PLEASE leave this private for purposes of API
private void setReadOnly(boolean val)
{
    // The flag is pushed down to every contained object, so they refuse changes as well.
    isReadOnly=val;

    List objects=getAllContainedObjects();
    for (int i=0; i<objects.size(); i++)
    {
        BusinessModelObjectImpl bmoi=(BusinessModelObjectImpl)objects.get(i);
        bmoi.setReadOnly(val);
    }
}

protected void readFailed()
{
    // A failed read detaches this model from the parent it had been linked to, so the parent keeps
    // no half-read child.
    if (parentBusinessModel!=null)
        (parentBusinessModel).unlinkChild(this);
}

public void read(Element element, Map readResources, Map readModels)
        throws MetadataException {

    Element parentModelElement=Utils.getSpecificKidElement(element, ELEMENT_REFERENCED_BUSINESS_MODELS);
    if (parentModelElement!=null)
    {
        List kids=Utils.getKidElements(parentModelElement);
        for (int i=0; i<kids.size(); i++)
        {
            Element kid=(Element)kids.get(i);
            String tagName=kid.getTagName();

            if (tagName.equals("BusinessModelReferenceInformation"))
            {
                // Get the info about the parent model, encapsulated in a ref obj
                BusinessModelReferenceInfoImpl refObj=new BusinessModelReferenceInfoImpl();
                refObj.read(kid);

                // Check my cache to find out whether we've already encountered
                // and read/soon-to-be-loaded this BusinessModel
                BusinessModelImpl foundParent=(BusinessModelImpl)readModels.get(refObj);
                // readModels caches models keyed by their reference info, so a parent shared by
                // several models is read only once and the same instance is linked.
                if (foundParent!=null) {
                    parentBusinessModel=foundParent; // Already read and contained
                } else {
                    // Read the parent model from whatever location it's stored at
                    parentBusinessModel=refObj.readFromLocation(session, metadataService, kid, readResources, readModels);
                    if (parentBusinessModel==null) {
                        String businessModelID=DOMUtil.getAttr(element, ATTR_BMID);
                        String msg=IQMetadataResourceBundle.getMessageString("BusinessModelImplModelReadFailed.fmt.txt",
                                                          new String[] { businessModelID, refObj.getID(), ""+readModels.keySet() });

                        throw new MetadataException(msg);
                    }
                    // Models read as parents are made read-only; a parent taken from the cache
                    // keeps whatever state it had.
                    parentBusinessModel.setReadOnly(true); // Models read in as parents are defined read-only.
                }
            }

        }
    }
    if (parentBusinessModel!=null) {
        // Tell my parent about his adoption
        (parentBusinessModel).addChildLink(this);
    }

        // Read me.
        readBusinessModelAttributes(element);

        // Clear out old contained objects (if any).
        this.dataSources=new ArrayList();
        this.businessRules=new ArrayList();
        this.businessItems=new ArrayList();

        // Read other external resource references.
        Element externalResourceList=Utils.getSpecificKidElement(element, "ExternalResourceList");
        // persistenceError always throws, so a missing required element stops the read here.
        if (externalResourceList==null) {
            this.persistenceError(IQMetadataResourceBundle.getMessageString("BusinessModelImplMissingElement.fmt.txt",
                                                    new String[] { "ExternalResourceList" }));
        }
        Map externalResourceMap=BusinessModelResourceList.readExternalResources(this,
                                                        externalResourceList,
                                                        readResources);
        // Read data sources in this business model
        Element dataSourceListElement=Utils.getSpecificKidElement(element, ELEMENT_DATA_SOURCE_LIST);
        // Data sources are read before qualified resources and rules, since those resolve against
        // them.
        if (dataSourceListElement!=null)
            readDataSources(dataSourceListElement, externalResourceMap);

        // If no properties are found for the data sources' servers, the ID read from the
        // attributes is used.
        if ((dataSources.size()>0)  && (getServerProperties()==null)) {
		serverProperties = metadataService.getPropertiesForServer(session, serverPropertiesID);
        }
        // Read qualified resources...
        Element qualifiedResourceList=Utils.getSpecificKidElement(element, "QualifiedResourceList");
        if (qualifiedResourceList==null) {
            this.persistenceError(IQMetadataResourceBundle.getMessageString("BusinessModelImplMissingElement.fmt.txt",
                                                    new String[] { "QualifiedResourceList" }));
        }
        Map qualifiedResourceMap=BusinessModelResourceList.readQualifiedResources(this,
                                                      qualifiedResourceList,
                                                      externalResourceMap);


        // Read business rules in this business model
        Element businessRuleElement = Utils.getSpecificKidElement(element, ELEMENT_BUSINESS_RULE_LIST);
        if (businessRuleElement != null)
            readBusinessRules(businessRuleElement, qualifiedResourceMap);

        // Read business items in this business model
        Element businessItemElement = Utils.getSpecificKidElement(element, ELEMENT_BUSINESS_ITEM_LIST);
        if (businessItemElement != null)
            readBusinessItems(businessItemElement, qualifiedResourceMap);

        // Read again after the objects; creating objects during the read may have consumed default
        // IDs, and the persisted counter must win.
        nextDefaultIDNumber=DOMUtil.getIntAttr(element, ATTR_NEXT_DEFAULT_ID);
}




private void readBusinessModelAttributes(Element element)
    throws MetadataException {
    label= DOMUtil.getAttr(element, ATTR_LABEL);
    description = DOMUtil.getAttr(element, ATTR_DESCRIPTION);
    bmid = DOMUtil.getAttr(element, ATTR_BMID);
    nextDefaultIDNumber=DOMUtil.getIntAttr(element, ATTR_NEXT_DEFAULT_ID);
    persistenceVersion=DOMUtil.getIntAttr(element, ATTR_VERSION);
    serverPropertiesID = DOMUtil.getAttr(element, ATTR_SERVER_PROPS_ID);
}
private void readDataSources(Element element, Map physicalResources) throws MetadataException {
    List elements = Utils.getKidElements(element);
    int num = elements.size();

    for (int i=0; i<num; i++) {
        DataSource ds=DataSourceImpl.read(this,
                                          (Element)elements.get(i),
                                          physicalResources);
        addDataSource(ds);
    }
}

private void readBusinessRules(Element element,  Map qualifiedResources) throws MetadataException
{
 // Read your relations here
    List elements = Utils.getKidElements(element);
    int num = elements.size();

    for (int i=0; i<num; i++)
    {
        Element elem = (Element)elements.get(i);
        String elementName = elem.getTagName();
        BusinessModelObjectImpl bro = null;

        if (elementName.equals("Join"))
        {
            // Objects are built through the public factory methods, so a read-only model would
            // throw here; models are marked read-only only after being read.
            JoinImpl join = (JoinImpl)(JoinImpl)newJoin();
            join.read(elem, qualifiedResources);
            bro = join;
        }
        else if (elementName.equals("Governing"))
	{
            GoverningImpl governing = (GoverningImpl)(GoverningImpl)newGoverning();
            governing.read(elem, qualifiedResources);
            bro = governing;
        }
        else if (elementName.equals("RunStoredProcess"))
        {
 		RunStoredProcessImpl runStoredProcess;

                runStoredProcess = (RunStoredProcessImpl)newRunStoredProcess();
                runStoredProcess.read(elem, qualifiedResources);    
		bro = runStoredProcess;
        }

        else if (elementName.equals("DrillThroughToDetail"))
        {
            DrillThroughToDetailImpl drillThroughToDetail = (DrillThroughToDetailImpl)(DrillThroughToDetailImpl)newDrillThroughToDetail();
            drillThroughToDetail.read(elem, qualifiedResources);
            bro = drillThroughToDetail;
        }

        else
            persistenceError(IQMetadataResourceBundle.getMessageString("BusinessModelImplBadXMLElement.fmt.txt",
                                            new String[] { elementName }));

         // If the tag matched no known rule type, persistenceError throws before this add, so a
         // null is never appended.
         businessRules.add(bro);
    }

}

private void readBusinessItems(Element element, Map qualifiedResources) throws MetadataException
{
    List elements = Utils.getKidElements(element);
    int num = elements.size();
    for (int i=0; i<num; i++)
    {
	Element elem = (Element)elements.get(i);
        String elementName = elem.getTagName();
        BusinessItem bii = null;

        if (elementName.equals("DataItem"))
        {
            DataItemImpl dataItem = (DataItemImpl)(DataItemImpl)newDataItem();
            dataItem.read(elem, qualifiedResources);
            bii = dataItem;
        }
        else if (elementName.equals("DataItemReference"))
        {
            // The private factory is used because the referenced data item is resolved by read,
            // not passed in.
            DataItemReferenceImpl dataItemReference = (DataItemReferenceImpl)(DataItemReferenceImpl)newDataItemReference();
            dataItemReference.read(elem, qualifiedResources);
            bii = dataItemReference;
        }
        else if (elementName.equals("Filter"))
        {
            FilterItemImpl filterItem = (FilterItemImpl)(FilterItemImpl)newFilterItem();
            filterItem.read(elem, qualifiedResources);
            bii = filterItem;
        }
        else if (elementName.equals("CompoundFilter"))
        {
            CompoundFilterImpl compoundFilter = (CompoundFilterImpl)(CompoundFilterImpl)newCompoundFilter();
            compoundFilter.read(elem, qualifiedResources);
            bii = compoundFilter;
        }

        else if (elementName.equals("Prompt"))
        {
            PromptImpl prompt= (PromptImpl)(PromptImpl)newPrompt();
            prompt.read(elem, qualifiedResources);
            bii = prompt;
        }
        else
            persistenceError(IQMetadataResourceBundle.getMessageString("BusinessModelImplBadXMLElement.fmt.txt",
                                            new String[] { elementName }));


		/*
		 check the forward pointer list to see if any business items had forward pointers to this business item.
			ex: a filter item looked for a data item ID of myID, but it didn't exist yet, so it filled the data
                    item id with a row that pointed to the forward record.
		 If found, replace all occurrences of the placeHolder with the real business item.
		 Remove the place holder from the list.
		*/
		String id = bii.getID();
                // Placeholders were stored under the referenced ID when a business item pointed at
                // one not yet read; when the real item arrives, every earlier item is repointed to
                // it and the placeholder is dropped, so only real items remain in businessItems.
                BusinessModelObject placeHolder=(BusinessModelObject)forwardReferences.get(id);
		if (placeHolder != null)
		{
			for(Iterator it = businessItems.iterator();it.hasNext();)
			{
				BusinessItem businessItem = (BusinessItem)it.next();
				businessItem.replaceResource(placeHolder, bii, this);
			}
			// Now that we've replaced all occurrences of these, remove from forwardReferences list
                        businessItems.remove(placeHolder);
                        forwardReferences.remove(id);
		}
                businessItems.add(bii);
	}
	/*
	 If there are any leftover place holders when I get here, then we got a reference to
	 an object that was never read.
	*/
	if (forwardReferences.size()!=0)
		throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplForwardReferenceNotResolved.txt"));
}


    /** returns the IntelligentQueryMetadataService in use.*/
    public IntelligentQueryMetadataServiceInterface getMetadataService()
    {
        return metadataService;
    }
    /** returns the Session in use.*/
    public SessionContextInterface getSession()
    {
        return session;
    }


public void addListener(PropertyChangeListener list) {
        Utils.addListener(listeners, list);
}
public void removeListener(PropertyChangeListener list) {
    Utils.removeListener(listeners, list);
}
public List getListeners()
{
    List l=new ArrayList(listeners);
    return l;
}
public void propertyChange(PropertyChangeEvent evt)
{
	// Any change reported by a model this one listens to is passed on to this model's listeners as
	// an object definition change.
	Utils.fireChangeEvent(listeners, this, BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED, null, null);
}



/**
 * Reads a BusinessModelResource use object, correlating either to a
 * business model object with an XMID or to a physical resource with a
 * PRID.
 */
public BusinessModelResource readBusinessModelResourceUse(Element element, Map physicalResources) throws MetadataException
{
    BusinessModelResource res=null;
    String elementName = element.getTagName();

    // XMID is most common and gets searched for first
    String searchAttr="xmid";
    String searchValue=DOMUtil.getAttr(element, searchAttr);
    // An element carries either an xmid (business model object) or a prid (physical resource);
    // xmid is tried first, and having neither is an error.
    if (searchValue==null) {
        searchAttr="prid";
        searchValue=DOMUtil.getAttr(element, searchAttr);
    }
    if (searchValue==null)
    {
        Object[] errMsgArgs = {elementName};
        String errMsg=IQMetadataResourceBundle.getMessageString("BusinessModelImplBadResourceRead.fmt.txt",errMsgArgs);
        throw new MetadataException(errMsg);
    }

    if (searchAttr.equals("xmid"))
    {
        BusinessModelObject bmo=(BusinessModelObject)getBusinessModelObjectByID(searchValue, businessModelObjectClass==null ? businessModelObjectClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelObject"):businessModelObjectClass) ;
        res=bmo;
        if (bmo==null)
        {

            // Does the ID (in MD, e.g. in the XML) belong to this model?
            String businessModelID=getBusinessModelID(searchValue);

            // An XMID naming this model but not found yet is a forward reference to an item later
            // in the document, so a placeholder is created and resolved by readBusinessItems.
            if (_same(businessModelID, bmid))
            {
                // The object is capable of being found in my contained object list.
                res = newUnresolvedForwardReference(elementName, searchValue);
            } else {
                // See if any resource in the list of unresolved resources has this searchValue XMID

                Iterator iter=unresolvedResources.iterator();
                // Inter-model references to other models are matched against resources noted as
                // unresolved while reading; the first one whose ID equals the XMID is used.
                while (res==null && iter.hasNext()) {
                    Object obj=iter.next();
                    if (obj instanceof BusinessModelObject) {
                        BusinessModelObject bmo2=(BusinessModelObject)obj;
                        if (bmo2.getID().equals(searchValue))
                            res=bmo2;
                    }
                }
                if (res==null) {
                    String errMsg=IQMetadataResourceBundle.getMessageString("BusinessModelImplNoBusinessModel.fmt.txt",
                                                         new String[] { searchValue });
                    throw new MetadataException(errMsg);
                }
            }
        }
    }
    else if (searchAttr.equals("prid"))
    {
        res = (BusinessModelResource)physicalResources.get(searchValue);
        if (res == null)
        {
             String errMsg=IQMetadataResourceBundle.getMessageString("BusinessModelImplNoPhysicalResource.fmt.txt",
                                                              new String[] { searchValue });
             throw new MetadataException(errMsg);
        }
     }
     return res;
}
private BusinessModelObject newUnresolvedForwardReference(String elementName, String oldObjectID)
  throws MetadataException
{
    BusinessModelObject placeHolder=null;
    // The element name of the use tag decides which unresolved business item type serves as
    // placeholder.
    if (elementName.equals("DataItemReferenceUse"))
        placeHolder = newUnresolvedDataItemReference(null,null,oldObjectID);
    else if (elementName.equals("DataItemUse"))
        placeHolder = newUnresolvedDataItem(null,null,oldObjectID);  
    else if (elementName.equals("FilterUse"))
        placeHolder = newUnresolvedFilterItem(null,null,oldObjectID);
    else if (elementName.equals("CompoundFilterUse"))
        placeHolder = newUnresolvedCompoundFilter(null,null,oldObjectID);
    else if (elementName.equals("PromptUse"))
        placeHolder = newUnresolvedPrompt(null,null,oldObjectID);
    else
        persistenceError(IQMetadataResourceBundle.getMessageString("BusinessModelImplBadXMLElement.fmt.txt",
                                        new String[] { elementName }));

    // All of these items are business items. So add them to the businessItems
    // list. When the real corresponding business item gets found, then remove this place
    // holder from the business items list.
    businessItems.add(placeHolder);

    // add to forward reference map so that we can plot back and replace references to this placeholder
    forwardReferences.put(oldObjectID,placeHolder);
    return placeHolder;
}

	void persistenceError(String errorMessage) throws MetadataException {
        Logger.error(errorMessage, this);
        throw new MetadataException(errorMessage);
}

	void rethrowError(Throwable t, String errorMessage) throws MetadataException {
        Logger.error(errorMessage, this, t);
        throw new MetadataException(t, errorMessage);
}

	protected void fireChangeEvent(String changeDescription)
	{
		Utils.fireChangeEvent(listeners, this, changeDescription, null, null);
	}


protected String getWriteElementName()
{
    return ELEMENT_BUSINESS_MODEL;
}

public String toString() {
        String bmContext = getWriteElementName() +
                            " contents (debug use only, do not store) = ";
         List reasons = getReasonsNotPersistable();

         if (reasons.size() == 0)
         {
                 // Only persistable models are rendered, since write would throw otherwise.
                 Element parent = DOMUtil.getNewDocumentWithElementName("bogus");
        	 	BusinessModelResourceList lst = null;

                try {
                 	lst = new BusinessModelResourceList(this);

		 	Element fromEl = write(parent, lst);

	                bmContext += DOMUtil.toString(fromEl);
                } catch (MetadataException me) {
                  bmContext += "Exception occurred getting string representation for business model: " + me.toString();
                }
         }
         else
         {
                String reasonString = ((Reason)reasons.get(0)).getReasonString();

                bmContext += "BusinessModel is not persistable so contents cannot be shown.  The reason is: "+reasonString;
        }
        return bmContext;
}
	public boolean isUnresolved() {
		return false;
	}
 	/**
 	 * 65535 requests every resource type.
 	 */
 	public List getResources(Class filter)	{
		return getResources(filter, 65535);
	}

	/**
	 * This method returns the intermodel physical and logical resources.
	 */
 	public List getResources(Class filter, int allowedResourceTypes)	{
		Class resourceClass = Utils.verifyResourceClass(filter);
		List resources = new ArrayList();
		Iterator it = getObjects(false, businessModelObjectClass==null ? businessModelObjectClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelObject"):businessModelObjectClass).iterator();

		while(it.hasNext()) {
			Utils.addResource(resources, (BusinessModelResource)it.next(), resourceClass, allowedResourceTypes);
		}
		return resources;
	}

	public void replaceResource(BusinessModelResource replaceThis, BusinessModelResource replaceWithThis) throws MetadataException
	{
		readOnlyCheck();
		Utils.ensureNonNullArgument(replaceThis);
		Utils.ensureNonNullArgument(replaceWithThis);

		Iterator it = getAllContainedObjects().iterator();
		while (it.hasNext()) {
		    BusinessModelObject me = (BusinessModelObject) it.next();
		    me.replaceResource(replaceThis, replaceWithThis, this);
		}
	}

	/**
	 * This method replaces a business model resource.  Once a resource is replaced, all
	 * references to the resource will be to the new resource instead of the old one.
	 * An IllegalArgumentException is thrown if the given business model is not this one.
	 */

	public void replaceResource(BusinessModelResource replaceThis, BusinessModelResource replaceWithThis, BusinessModel bm)
        throws MetadataException
	{
		// Only this model is accepted, since contained objects resolve references relative to it.
		if (bm != this)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessModelImplInvalidBusinessModel.txt"));
		}
		replaceResource(replaceThis, replaceWithThis);
	}

        public Element writeUse(Element parent, BusinessModelResourceList configuration) throws MetadataException {
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("BusinessModelImplUnsupportedMethod.txt"));
        }

        public Element writeExternalReference(Element parent, BusinessModelResourceList configuration) throws MetadataException
        {
            return ((BusinessModelReferenceInfoImpl)getReferenceInfo()).write(parent);

        }

        /**
         * An unloadable class means a broken classpath, so it becomes an Error rather than a
         * checked exception.
         */
        static Class loadClass(String c){
		try {
			return Class.forName(c);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
