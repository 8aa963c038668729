package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Database;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * <code>BusinessModel</code> contains predefined data items
 * filters, governing properties, ownership, permissions, criteria
 * for providing hints on performance (e.g., estimated number of records),
 * joins, default roles for data items (e.g., columns),
 * rules for promoting summary requests to column functions
 * (e.g., if user requests a report on 'Sales by Month', then add a Calculated
 * Column that represents sales using the function Sum(myCol) and dragg it
 * into the Analysis area. 'Sum' indicates that the Calculated Column is to
 * be displayed based on the Sum function.)
 * formats, labels, descriptions, and drilldowns.
 */

public interface BusinessModel extends BusinessModelResource, BusinessModelResourceReferencer {

    /**
     * As the name of the label-change event indicates, it is fired
     * when the model's label changes.
     */
    static final String EVENT_LABEL_CHANGED = "label changed";

    /**
     * As the name of the description-change event indicates, it is fired
     * when the model's description changes.
     */
    static final String EVENT_DESCRIPTION_CHANGED = "description changed";

    /**
     * The event fired when the list of DataSources changes.
     */
    static final String EVENT_DATA_SOURCES_CHANGED = "data sources changed";

    /**
     * The event fired when the list of this BusinessModel's
     * BusinessRules changes. 
     */
    static final String EVENT_BUSINESS_RULES_CHANGED = "business rules changed";

    /**
     * The event fired when the list of this BusinessModel's
     * BusinessItems changes. 
     */
    static final String EVENT_BUSINESS_ITEMS_CHANGED = "business items changed";

    /**
     * The event fired when the business model's ID changes.
     */
    static final String EVENT_ID_CHANGED = "ID changed";

    /**
     * The event fired when a child BusinessModel is added to this
     * BusinessModel
     */
    static final String EVENT_CHILD_ADDED = "child business model added";

    /**
     * The event fired when a child BusinessModel is removed from this
     * BusinessModel
     */
    static final String EVENT_CHILD_REMOVED = "child business model removed";

    /**
     * A constant indicating the delimiter placed between ID's in
     * a compoung ID.
     * 
     * @see <code>getID</code>
     */
    static final String INTERMODEL_ID_DELIMITER = ".";

    /**
     * A constant that holds all the characters that can't be in an intra-model ID.
     */
    static final char [] INVALID_ID_CHARS = {
	INTERMODEL_ID_DELIMITER.charAt( 0 ),
	'<', '>', '[', ']', '{', '}', '\\', '/', '^', '@', '~' };

    /**
     * A <code>getObjects()<code> search criteria flag indicating that objects
     * in the base models should be considered in the search.
     * 
     * @see <code>getObjects()</code>
     */
    static final int GETOBJECTS_INCLUDE_BASE_MODELS = 1;

    /**
     * A <code>getObjects()<code> search criteria flag indicating that objects
     * marked as hidden should be considered in the search.
     * 
     * @see <code>getObjects()</code>
     */
    static final int GETOBJECTS_INCLUDE_HIDDEN = 2;

    /**
     * A <code>getObjects()<code> search criteria constant indicating that default search
     * criteria should be used.
     * 
     * @see <code>getObjects()</code>
     */
    static final int GETOBJECTS_DEFAULT_SEARCH_CRITERIA = 0;

    /**
     * A constant indicating that only the objects inside the model 
     * that match some criteria should be searched and 
     * filters and calculated columns which may match some criteria should not
     * be searched.
     * 
     * @see <code>getObjects()</code> and <code>getResources()</code>
     */
    static final int SEARCH_NONRECURSIVELY = 0;

    /**
     * A constant indication that, in addition to the objects definitely
     * contained within the business model, sub-filters of filters and calculated columns
     * should also be checked to see if they contain any item that match the search criteria.
     * 
     * @see <code>getObjects()</code> and <code>getResources()</code>
     */
    static final int SEARCH_THRU_SUBFILTERS = 1;

    /**
     * A constant indication that, in addition to the objects definitely
     * contained within the business model, data items which are contained within
     * folders should be checked to see if they contain any item that match the search criteria.
     */
    static final int SEARCH_THRU_SUBDATAITEMS = 2;

    /**
     * A constant indication that, in addition to the objects definitely
     * contained within the business model, filters <i>and</i> data items contained within 
     * folders should be checked to see if they contain any item that match the search criteria.
     * It has all the low 16 bits set, so it includes
     * <code>SEARCH_THRU_SUBFILTERS</code> and <code>SEARCH_THRU_SUBDATAITEMS</code>.
     */
    static final int SEARCH_THRU_ALL = 65535;

    /**
     * Get the label of the business model.
     * 
     * @return <code>String</code> The business model's label.
     * @diagram hide
     * @metaobject MMT_DESCRIPTION maps to label
     */
    String getLabel();

    /**
     * Set the label of the business model. 
     * 
     * @param label, the label to set
     * @exception MetadataException
     * @diagram hide
     * @metaobject MMT_DESCRIPTION maps to label
     */
    void setLabel(String label)
	throws MetadataException;

    /**
     * Get whether the label is an acceptable label.
     * 
     * @param label the label
     * @return boolean indicating whether or not the label is valid.
     * @diagram hide
     */
    boolean isValidLabel(String label);

    /**
     * Get the business model's description. The description indicates what information this
     * business model contains.
     * 
     * @return <code>String</code> The BusinessModel's description.
     * @diagram hide
     * @metaobject MMT_DESCRIPTION maps to description
     */
    String getDescription();

    /**
     * Set the business model's description. The description field can be used
     * to describe the nature of the information in the BusinessModel.
     * 
     * @param description
     * @diagram hide
     * @metaobject MMT_DESCRIPTION maps to description
     */
    void setDescription(String description);

    /**
     * Get the base business model.
     * 
     * @return the base <code>BusinessModel</code>, null if there is none.
     * @diagram usbe
     */
    BusinessModel getBaseModel();

    /**
     * Get the parent business model.
     * 
     * @return the parent <code>BusinessModel</code>, null if there is none.
     * @diagram
     * @xatt.ignore
     */
    BusinessModel getParentBusinessModel();

    /**
     * Get the list of direct child business models, if any.
     * 
     * @return a <code>List</code> of <code>BusinessModel</code>'s.  If there are no children,
     * a zero-length <code>java.util.List</code> is returned.
     * @diagram
     * @xatt.ignore
     */
    List getChildren();

    /**
     * Get the recursive list of all descendents of this business model.
     * 
     * @return a <code>List</code> of <code>BusinessModel</code>s.  If there
     * are no descendents, a zero-length <code>java.util.List</code> is returned.
     * 
     * @see #getChildren
     * @diagram
     * @xatt.ignore
     */
    List getDescendents();

    /**
     * Remove the specified child business model.
     * 
     * @param child the throw away child
     * @diagram
     * @xatt.ignore
     */
    void removeChild(BusinessModel child);

    /**
     * Get the BusinessModelResources contained in this business model.
     * 
     * @param objectClass the interface of objects that you are searching for
     * @return a <code>List</code> of BusinessModelResource's whose class matches the
     * class of the <code>objectClass</code> interface or is derived from/implements
     * the <code>objectClass</code> interface.
     * @diagram usbe
     */
    List getResources(final Class objectClass);

    /**
     * Get the reference information for this business model.
     * 
     * @return <code>BusinessModelReferenceInfo</code> a
     * <code>BusinessModelReferenceInfo</code> packaging references from this model
     * to other models and "use relationship" information about resources
     * used by this model.
     * @diagram
     * @xatt.ignore
     */
    BusinessModelReferenceInfo getReferenceInfo();
		
    /**
     * Get whether this business model is read-only.
     * 
     * @return <code>boolean</code> indicating whether or not this business model is read-only
     */
    boolean isReadOnly();

    /**
     * Set the business model read-only. After being read-only, a business model
     * can no longer be modified.
     */
    void setReadOnly();
	
    /**
     * Get if the business model contains the necessary data source, join, and query property information.
     * 
     * @return boolean indicating whether the business model is persistable.
     * @diagram
     * @xatt.ignore
     */
    boolean isPersistable();

    /**
     * List the reasons why the business model is not persistable.
     * 
     * @return List of String explaining why the business model is not persistable. A zero-length
     * list is returned if there are no reasons.
     */
    List getReasonsNotPersistable();

    /**
     * Get the data locale for the business model. The data locale determines what
     * external format the model's floating point numbers, and dates and text
     * strings with embedded numbers display.
     * 
     * @return <code>Locale</code> the locale that formats data for the business model
     * @xatt.ignore
     */
    java.util.Locale getDataLocale();

    /**
     * Create a new DataSourceTable for the given server, database and table.
     */
    DataSourceTable newDataSourceTable(SoftwareServer softwareServer, Database database, Table table)
	throws MetadataException;
	
    /**
     * Create a new DataSourceCube for the given OLAP server, schema and cube.
     */
    DataSourceCube newDataSourceCube(SASOlapServer olapServer,
				     OlapSchema olapSchema,
				     Cube cube)
	throws MetadataException;


    /**
     * Determine if a specified data source may be added to this business model.
     * 
     * @param dataSource a data source whose compatibility to be tested
     * @return true if the data source can be added to this model; false otherwise.
     */
    boolean isDataSourceCompatible(final DataSource dataSource);

    /**
     * Add a DataSource.
     * 
     * @param dataSource the DataSource to add to the list
     * @diagram
     * @xatt.ignore
     */
    void addDataSource(final DataSource dataSource)
	throws MetadataException;

    /**
     * Add a DataSource at a certain position in the list.
     * 
     * @param index the position in the list
     * @param dataSource the DataSource to add to the list
     * @diagram
     * @xatt.ignore
     */
    void addDataSource(final int index, final DataSource dataSource)
	throws MetadataException;

    /**
     * Remove a DataSource.
     * 
     * @param dataSource the DataSource to remove from the list
     * @return list of Join's that have been removed or were already removed
     * @diagram
     * @xatt.ignore
     */
    List removeDataSource(final DataSource dataSource)
	throws MetadataException;

    /**
     * Get the server properties used for pass-through query expressions.
     * 
     * @return <code>ServerProperties</code> Server-properties used for 
     * pass-through query expressions
     * @diagram
     * @xatt.ignore
     */
    ServerProperties getServerProperties()
	throws MetadataException;

    /**
     * Get the available stored processes.
     * 
     * @return List A <code>List</code> of <code>StoredProcess</code>. A zero-length
     * <code>List</code> if none are found.
     * @diagram
     * @xatt.ignore
     */
    List getAvailableStoredProcesses()
	throws MetadataException;
		
    /**
     * Get the StructureOfData.
     * 
     * @see StructureOfData
     * @return <code>StructureOfData</code> structure of data
     */
    StructureOfData getStructure();

    /**
     * Create a new <code>Join</code> that this model will not contain
     * until the join is <a href=package-summary.html#persistence>persisted</a>.
     * 
     * @return <code>Join</code> an empty new Join that is not yet added
     * to the model.
     * @xatt.ignore
     */
    Join newJoin()
	throws MetadataException;

    /**
     * Create a new <code>Governing</code> object that this model will not 
     * contain until the join is <a href=package-summary.html#persistence>persisted</a>.
     * 
     * @return <code>Governing</code> an initialized default empty Governing that is not yet added
     * to the model.
     * @see Governing
     * @xatt.ignore
     */
    Governing newGoverning()
	throws MetadataException;

    /**
     * Create a new <code>RunStoredProcess</code> object that this model will not 
     * contain until the RunStoredProcess is <a href=package-summary.html#persistence>persisted</a>.
     * 
     * @return <code>RunStoredProcess</code> an initialized default empty RunStoredProcess that is not yet added
     * to the model.
     * @see RunStoredProcess
     * @xatt.ignore
     */
    RunStoredProcess newRunStoredProcess()
	throws MetadataException;

    /**
     * Create a new <code>DrillThroughToDetail</code> object that this model will not 
     * contain until the DrillThroughToDetail is <a href=package-summary.html#persistence>persisted</a>.
     * 
     * @return <code>DrillThroughToDetail</code> an initialized default empty DrillThroughToDetail object that is not yet added
     * to the model.
     * @see DrillThroughToDetail
     * @xatt.ignore
     */
    DrillThroughToDetail newDrillThroughToDetail()
	throws MetadataException;

    /**
     * Add a BusinessRule to this BusinessModel. The BusinessRule is
     * added at the end of the list of rules.
     * 
     * @param businessRule the BusinessRule to add to the list
     * @diagram
     * @xatt.ignore
     */
    void addBusinessRule(final BusinessRule businessRule)
	throws MetadataException;

    /**
     * Add a BusinessRule to this BusinessModel at a specified index.
     * 
     * @param index the index where the businessRule is to be inserted
     * @param businessRule the BusinessRule to add to the list
     * @diagram
     * @xatt.ignore
     */
    void addBusinessRule(final int index, final BusinessRule businessRule)
	throws MetadataException;

    /**
     * Remove a BusinessRule from this BusinessModel.
     * 
     * @param businessRule the BusinessRule to remove from the list
     * @diagram
     * @xatt.ignore
     */
    void removeBusinessRule(final BusinessRule businessRule)
	throws MetadataException;

    /**
     * Create a new <code>DataItem</code> that this model will not 
     * contain until the DataItem is <a href=package-summary.html#persistence>persisted</a>.
     * 
     * @return <code>DataItem</code> an initialized default empty DataItem object that is not yet added
     * to the model.
     * @see DataItem
     * @xatt.ignore
     */
    DataItem newDataItem()
	throws MetadataException;
	
    /**
     * Create a new DataItemReference referencing the specified referencedDataItem.
     * 
     * @param referencedDataItem the DataItem to referenced
     * @return a new DataItemReference that is not added to the BusinessModel.
     * @exception com.ralnoro.iquery.metadata.MetadataException
     * @xatt.ignore
     */
    DataItemReference newDataItemReference(DataItem referencedDataItem)
	throws MetadataException;
	
    /**
     * Create a new FilterItem that is not contained in this model until
     * it is added.
     * 
     * @return a new FilterItem
     * @xatt.ignore
     */
    FilterItem newFilterItem()
	throws MetadataException;
	
    /**
     * Create a new CompoundFilter that is not contained in this model until
     * it is added.
     * 
     * @return a new CompoundFilter
     * @xatt.ignore
     */
    CompoundFilter newCompoundFilter()
	throws MetadataException;
	
    /**
     * Create a new Prompt that is not contained in this model until
     * it is added.
     */
    Prompt newPrompt()
	throws MetadataException;

    /**
     * Add a BusinessItem to this BusinessModel.
     * 
     * @param businessItem the BusinessItem to add to the list
     * @diagram
     * @xatt.ignore
     */
    void addBusinessItem(final BusinessItem businessItem)
	throws MetadataException;

    /**
     * Add a BusinessItem to this BusinessModel.
     * 
     * @param index the index.
     * @param businessItem the BusinessItem to add.
     * @xatt.ignore
     * @diagram
     */
    void addBusinessItem(final int index, final BusinessItem businessItem)
	throws MetadataException;

    /**
     * Remove a BusinessItem from this BusinessModel.
     * 
     * @param businessItem the item to remove
     * @return a List of BusinessModelObjects that are affected by this remove
     * @exception MetadataException
     * @diagram
     * @xatt.ignore
     */
    List removeBusinessItem(final BusinessItem businessItem)
	throws MetadataException;

    /**
     * Determine if a specified <code>BusinessModelObject</code> is contained
     * in this model's resources or its base model's resources.
     *  
     * @param businessModelObject the object to check for containment
     * @return true if it is contained in this model, otherwise false.
     * @diagram
     * @xatt.ignore
     */
    boolean contains(final BusinessModelObject businessModelObject);

    /**
     * Determine if a specified <code>BusinessModelObject</code> is contained
     * in this model's resources and/or its base model's resources.
     * 
     * @param includeBaseModels boolean indicating whether the base business model(s)
     * are to be included
     * @param businessModelObject the object to check for containment
     * @return true if it is contained in this model, otherwise false.
     * @diagram
     * @xatt.ignore
     */
    boolean contains(final boolean includeBaseModels, final BusinessModelObject businessModelObject);

    /**
     * Set the list of BusinessItems
     * for this BusinessModel.
     * 
     * @param businessItems a list of BusinessItems.  Each
     * item in the list must implement the BusinessItem interface
     * @diagram
     * @xatt.ignore
     */
    void setBusinessItems(final List businessItems)
	throws MetadataException;

    /**
     * Get the list of BusinessModelObjects that are built from the
     * specified <code>BusinessModelObject</code>.
     * 
     * @param dataItem the dataItem from which we are finding items based on it
     * @param boCriteria a class that must be on the interface list of the
     * BusinessModelObject for it to be returned.
     * @diagram
     * @xatt.ignore
     */
    List getObjectsBasedOn(final BusinessModelObject dataItem, final Class boCriteria)
	throws MetadataException;

    /**
     * Get the (intra-model) ID of this specific model. 
     * Note that this method does not return the fully qualified compound
     * ID; it returns the unqualified local ID of this model only.
     * 
     * @return String the intra-model ID of this specific model.
     * @diagram
     * @xatt.ignore
     */
    String getID();

    /**
     * Set this <code>BusinessModel</code> ID. 
     * 
     * @param businessModelID the new id of this business model. Note that the
     * new ID is the (intra-model) ID of this specific model. 
     * 
     * @see #getID
     * @diagram
     * @xatt.ignore 
     */
    void setID(final String businessModelID)
	throws MetadataException;

    /**
     * Get all of the ID's of the base models of this one.
     * 
     * @return a <code>List</code> of ID's (Strings) of the base models.
     * 
     * @see #getID
     */
    List getBaseModelIDs();

    /**
     * Get a <code>DataSource</code> based on the ID that's local to the model.
     * 
     * @param id the ID of the desired DataSource
     * @return <code>DataSource</code> the DataSource based on the ID.
     * null if one couldn't be located.
     * @diagram
     * @xatt.ignore
     */
    DataSource getDataSourceByID(final String id)
	throws MetadataException;
	
    /**
     * Get a <code>BusinessRule</code> based on the ID that's local to the model.
     * 
     * @param id the ID of the desired BusinessRule
     * @return <code>BusinessRule</code> the BusinessRule based on the ID.
     * null if one couldn't be located.
     * @diagram
     * @xatt.ignore
     */
    BusinessRule getBusinessRuleByID(final String id)
	throws MetadataException;
	
    /**
     * Get a <code>BusinessItem</code> based on the ID that's local to the model.
     * 
     * @param id the ID of the desired BusinessItems
     * @return <code>BusinessItem</code> the BusinessItem based on the ID.
     * null if one couldn't be located.
     * @diagram
     * @xatt.ignore
     */
    BusinessItem getBusinessItemByID(final String id)
	throws MetadataException;

    /**
     * Determine if an ID is already in use by a BusinessModelObject
     * in this model or in one of its base models.
     * 
     * @param id String id to check
     * @return <code>boolean</code> indicating whether the ID is in use
     * within the scope of the business model.  If true, the ID is in use,
     * otherwise it is not.
     * @diagram
     * @xatt.ignore
     */
    boolean isIntraModelIDInUse(final String id);

    /**
     * Determine if an ID is a legal ID. To see if it is unique, see isIntraModelIDInUse.
     * 
     * @param id String id to check
     * @return <code>boolean</code> indicating whether the ID is a legal ID
     * within the scope of the business model.
     * @diagram
     * @xatt.ignore
     */
    boolean isLegalID(String id);

    /**
     * Generate an internally unique ID in the scope of the business model.
     * 
     * @param baseString where the generated name is based off of.
     * @diagram
     * @xatt.ignore
     */
    String generateIntraModelID(String baseString);

    /**
     * Get the objects of the specified <code>objectClass</code> in this
     * business model according to the search criteria.
     * 
     * @param searchCriteria the criteria to use in the search. Use any valid
     * combination of the following: GETOBJECTS_INCLUDE_BASE_MODELS,
     * GETOBJECTS_INCLUDE_HIDDEN, SEARCH_NONRECURSIVELY, SEARCH_THRU_SUBFILTERS,
     * and SEARCH_THRU_SUBDATAITEMS, or GETOBJECTS_DEFAULT_SEARCH_CRITERIA.
     * @param objectClass the class or interface of the objects to be found.
     * If it is null, any BusinessModelObject will be considered.
     * @return List a list of <code>BusinessModelObject</code> objects that satisfy
     * the search conditions.
     * @diagram usbe
     */
    List getObjects(final int searchCriteria, final Class objectClass);

    /**
     * Get the objects of the specified <code>objectClass</code> in this
     * business model.
     * 
     * @param includeHidden boolean indicating whether or not to include objects that have
     * hidden==true
     * @param objectClass the class or interface of the objects to be found.
     * If it is null, any BusinessModelObject will be considered to match the search criteria.
     * @return List a list of <code>BusinessModelObject</code> objects that satisfy
     * the search conditions.
     * @diagram usbe
     * @see #getObjects(int, Class)
     */
    List getObjects(final boolean includeHidden, final Class objectClass);

    /**
     * Get the BusinessModelObjects with invalid IDs.
     * 
     * @param objectClass the class or interface of the objects to be found.
     * @return List a list of <code>BusinessModelObject</code> objects that have invalid IDs.
     */
    List getObjectsWithInvalidIDs(final Class objectClass);
	
    /**
     * Get the unresolved references.
     * 
     * @return a List of the unresolved resources of this business model.
     */
    List getUnresolvedResources();

    /**
     * Replace a resource with another resource.
     * 
     * @param originalResource the resource to be replaced by <code>newResource</code>
     * @param newResource the resource to replace <code>originalResource</code>
     * @xatt.ignore
     * @see #getUnresolvedResources
     */
    void replaceResource(BusinessModelResource originalResource, BusinessModelResource newResource)
	throws MetadataException;

    /**
     * Write function to write the business model.
     * 
     * @return parent <code>Element</code> that captures the business model
     * @xatt.ignore
     */
    Element write(Element parent, BusinessModelResourceList refList)
	throws MetadataException;

    /**
     * <p>
     * Return the instance of the underlying metadata service interface used
     * by the business model.
     * </p>
     * 
     * @return the instance of the underlying
     * <code>IntelligentQueryMetadataServiceInterface</code>used by the business
     * model.
     */
    IntelligentQueryMetadataServiceInterface getMetadataService();

    /**
     * <p>
     * Return the instance of the underlying <code>SessionContextInterface</code>.
     * </p>
     * 
     * @return the instance of the underlying
     * <code>SessionContextInterface</code>.
     */
    SessionContextInterface getSession();
		
    /**
     * @see BusinessModelObjectImpl#getFamilyStateDebugString()
     */
    String getFamilyStateDebugString();

}
