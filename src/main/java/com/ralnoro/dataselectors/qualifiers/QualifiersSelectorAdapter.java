/*
 * Adapts either a business query's OLAP data items or a cube's dimensions into the indexed items a
 * qualifiers editor shows. Each item has one slot in several parallel arrays. A constructor fills
 * them through init or loadDimensions; later calls then build and cache a member tree per item and
 * record one selected member per item. Selections enter through setInitialValues or
 * setSelectedValues, which first search the already loaded trees by node value and otherwise
 * resolve the unique name to a member path through metadata that is fetched once and cached.
 * Whether businessQuery is null decides how an item's value is read: as a data item ID or as a
 * dimension name.
 */
package com.ralnoro.dataselectors.qualifiers;

import com.ralnoro.dataselectors.LabeledStringValueInterface;
import com.ralnoro.dataselectors.filters.BaseAdvancedFilterObjectFactory;
import com.ralnoro.dataselectors.filters.OLAPMemberDeferredRetrievalTreeNode;
import com.ralnoro.dataselectors.filters.OLAPMemberTreeModel;
import com.ralnoro.dataselectors.ranking.Util;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.swing.dataselectors.editors.QualifiersEditorInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

 /**
 *
 * A Class QualifiersSelectorAdapter
 */
public class QualifiersSelectorAdapter
    implements QualifiersSelectorInterface, QualifiersEditorInterface
{

    /**
     * Display name per item: map keys in init, dimension descriptions in loadDimensions.
     */
    private String items [];
    /**
     * Per item, a data item ID when a business query is set, otherwise a dimension name;
     * getTreeModel reads it the same way.
     */
    private String values [];
    /**
     * Label of the member currently selected for each item, cleared by setSelectedValues.
     */
    private String descriptions [];
    private TreeModel treemodels [];
    private TreePath treepaths [];
    private String selectedValues [];

    private String rootNames [];

    /**
     * Member path from root to the selected member for each item, filled by getIndexForTreeValue
     * and read by getSelectedNodeFor.
     */
    private MemberInterface selectedPath [][];

    private BusinessQuery businessQuery;

    private BusinessModel businessModel;
    private MetadataInterface metadata;
    /**
     * Only filled in model-only mode, where it is indexed in parallel with items.
     */
    private DimensionInterface dimensions [];
    private String cubeName;

    private String itemName;
    private String skipItem;
    private Map initialValues;

    private String clear;

    private String itemLabel;
    private String itemsLabel;
    private String itemsNameColumnLabel;
    private String itemsValueColumnLabel;

    public QualifiersSelectorAdapter(BusinessQuery query, Map values)
    {
	setBusinessQuery(query);
	setBusinessModel(query.getBusinessModel());
	init(values);
    }

    public QualifiersSelectorAdapter(BusinessQuery query)
    {
	setBusinessQuery(query);
	setBusinessModel(query.getBusinessModel());
	try
	{
	    // If resolving the data item names throws, the arrays stay unallocated and
	    // getNumberOfItems reports 0.
	    init(Util.OLAPDataItemNames(query));
	}
	catch(InvalidIDException e)
	{
	}
    }

    public QualifiersSelectorAdapter(BusinessModel model)
    {
	setBusinessModel(model);
	try
	{
	    loadDimensions(model);
	}
	catch(Exception e)
	{
	}
    }

    public QualifiersSelectorAdapter()
    {
    }

    public void init(Map values)
    {
	if(values != null)
	{
	    // Map keys become item names and map values become item values, in the map's key iteration
	    // order.
	    createArrays(values.size());
	    int i = 0;
	    for(Iterator it = values.keySet().iterator(); it.hasNext();)
	    {
		String desc = (String)it.next();
		String name = (String)values.get(desc);
		items[i] = desc;
		this.values[i] = name;
		i++;
	    }
	}
    }

    private void createArrays(int len)
    {
    	items = new String[len];
		values = new String[len];
		treemodels = new TreeModel[len];
		descriptions = new String[len];
		treepaths = new TreePath[len];
		selectedValues = new String[len];
		selectedPath = new MemberInterface[len][];
    }

    public BusinessQuery getBusinessQuery()
    {
	return businessQuery;
    }
    public void setBusinessQuery(BusinessQuery model)
    {
	this.businessQuery = model;
    }

    public BusinessModel getBusinessModel()
    {
	return businessModel;
    }
    public void setBusinessModel(BusinessModel businessModel)
    {
	this.businessModel = businessModel;
    }

    private void loadDimensions(BusinessModel model)
	throws MetadataException, OLAPException
    {
	MetadataInterface meta = getMetadata();
	Filter filter = new Filter();
	filter.setCubeName(getCubeName());

	DimensionInterface alldim [] = meta.getDimensions(filter);
	// One slot fewer than the cube's dimension count, so exactly one dimension is expected to be
	// skipped; with 4 dimensions the array holds 3.
	dimensions = new DimensionInterface[alldim.length - 1];

	createArrays(dimensions.length);

	// eliminate Measures
	int j = 0;
	for(int i = 0; i < alldim.length; i++)
	{
	    DimensionInterface dim = alldim[i];

	    // Dimensions whose type is 2 are not added to the items.
	    if(dim.getType() != 2)
	    {
		// When no dimension has been skipped, the last one has no slot: with 4 dimensions and none
		// of type 2, the fourth finds j == 3 and the method returns, leaving it out.
		if(j >= dimensions.length)
		{
		    System.out.println("No Measures found in Dimensions");
		    return;
		}
		dimensions[j] = dim;

		items[j] = dim.getDescription();
		values[j] = dim.getName();

		j++;
	    }
	}
    }

    public String getCubeName()
    {
	try
	{
	    if(cubeName == null)
	    {
		// The Class object is cached in the static field after the first lookup. Only the first
		// DataSourceCube object of the model supplies the cube name. If the lookup throws,
		// cubeName stays null and the next call retries.
		List v = businessModel.getObjects(1, dataSourceCubeClass == null ? (dataSourceCubeClass = classForName("com.ralnoro.iquery.metadata.business.DataSourceCube")) : dataSourceCubeClass);
		if(!v.isEmpty())
		{
		    DataSourceCube src = (DataSourceCube)v.get(0);
		    cubeName = src.getCubeName();
		}
	    }
	}
	catch(Exception e)
	{
	}
	return cubeName;
    }

    public int getNumberOfItems()
    {
	return items != null ? items.length : 0;
    }

    public String getName( int item )
    {
	return items[item];
    }

    public String getDescription(int item)
    {
	return descriptions[item];
    }

    public String getValue( int item )
    {
    	return values[item];
    }

    public TreeModel getTreeModel( int item )
    {
    	// A cached model is returned directly. A failed build stores or returns null, so the next
    	// call tries again.
    	TreeModel tm = treemodels[item];
    	if(tm != null)
    		return tm;
	try
	{
		if(businessQuery != null)
		{
	    	// With a business query the item value is a data item ID; otherwise the item index
	    	// selects the matching entry in dimensions.
	    	String dataItemID = values[item];
	
		    DataItem dataItem = getDataItem(dataItemID);
	
		    return treemodels[item] = getTreeModel(dataItem);
		}
		return treemodels[item] = getTreeModel(dimensions[item]);
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	    return null;
	}
    }

    public DataItem getDataItem(String id) 
	throws MetadataException
    {
	DataItem dataItem = (DataItem)getBusinessModel().getBusinessItemByID(id);
	return dataItem;
    }

    public TreeModel getTreeModel(DataItem dataItem)
    {
	try
	{
	    MetadataInterface meta = getMetadata();
	    return new OLAPMemberTreeModel(dataItem, meta);
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	    return null;
	}
    }

    public TreeModel getTreeModel(DimensionInterface dimension)
	throws MetadataException, OLAPException
    {
	// The member tree is wrapped, and getSelectedNodeFor unwraps it again through getModel.
	return 
	    new OLAPDimensionTreeModel(new OLAPMemberTreeModel(dimension));
    }

    public MetadataInterface getMetadata()
	throws OLAPException, MetadataException
    {
	// Sources are tried in order, stopping at the first non-null result: the cached instance, the
	// factory for the business model, the metadata of a data set built from the query, and finally
	// a Metadata built on the data set's connection cast to IMDXServer.
	if (metadata != null)
	{
	    return metadata;
	}
	metadata = BaseAdvancedFilterObjectFactory.getMetadataInterface(getBusinessModel());
	if(metadata != null)
		return metadata;
	OLAPDataSetInterface olap =
		new BusinessQueryToOLAPDataSetAdapter(businessQuery);
	metadata = olap.getDatabaseMetadata();
	if(metadata != null)
	    return metadata;
	metadata = new Metadata((IMDXServer)olap.getConnection());
	return metadata;
    }
    

    public int getIndexForTreeValue(String path)
        throws MetadataException, OLAPException
    {
        MemberInterface [] members = 
            OLAPMemberTreeModel.getMemberArrayForPathNodeList(getMetadata(), getCubeName(), path);

        // The first member of the path is the root. Its unique member name is compared with root
        // names from getUniqueNameWithHierarchyAllMember when a query is set; its unique dimension
        // name is compared with dimension unique names otherwise.
        String value;
        if(businessQuery != null)
            value = members[0].getFilter().getUniqueMemberName();
        else
        	value = members[0].getFilter().getUniqueDimensionName();
        
        int lbIndex = getIndexForRootName(value);
	
        // With no matching root, -1 is returned and no path is stored.
        if (lbIndex < 0)
        {
            return lbIndex;
        }
        
        selectedPath[lbIndex] = members;

        return lbIndex;
    }

    private int getIndexForRootName(String rootName)
        throws MetadataException, OLAPException
    {
	
        // A linear scan returns the first matching index. getRootName fills the rootNames cache as
        // it goes.
        for (int i = 0; i < items.length; i++)
        {
            if (rootName.equals(getRootName(i)) )
            {
                return i;
            }
        }
        return -1;
    }

    private String getRootName(int index) 
        throws MetadataException, OLAPException
    {
    	
        if(businessQuery != null)
        {
            // basicGetRootName runs first so that rootNames is allocated before the assignment
            // below.
            String rootName = basicGetRootName(index);
            if (rootName != null)
            {
                return rootName;
            }
    
            rootName = BusinessQueryOLAPUtil.getUniqueNameWithHierarchyAllMember(getDataItem(getValue(index)));
    
            rootNames[index] = rootName;
    
            return rootName;
        }
        
        return dimensions[index].getUniqueName();
    }

    private String basicGetRootName(int index)
    {
	if (rootNames == null)
	{
	    rootNames = new String[items.length];
	}
	String dimensionName = rootNames[index];
	return dimensionName;
    }

    public Object getSelectedNodeFor(int index, TreeModel treemodel)
	throws OLAPException
    {
        // The root is added first, and getTreePathNodeList appends nodes along
        // selectedPath[index]. The last list element is therefore the deepest node found, or the
        // root when none were appended.
        List list = new ArrayList();
        Object root = treemodel.getRoot();
        list.add(root);
        OLAPMemberTreeModel olapTree;
        if(treemodel instanceof OLAPMemberTreeModel)
        {
            olapTree = (OLAPMemberTreeModel)treemodel;
        }
        else
        if(treemodel instanceof OLAPDimensionTreeModel)
        {
            OLAPDimensionTreeModel dimTree = (OLAPDimensionTreeModel)treemodel;
            olapTree = dimTree.getModel();
        }
        else {
        	// Model types other than the two OLAP tree models give no node.
        	return null;
        }
        OLAPMemberTreeModel.getTreePathNodeList(olapTree,
                selectedPath[index], list);
                
        return list.size() > 0 ? list.get(list.size()-1) : null;
    }

    public void showEditor( Object userData ) 
    {
    }
    public boolean isEditOK() 
    { 
	return true; 
    }
    // The following defines various visual property methods for QualifiersEditor
    public void itemLabel( String value ) 
    {
	itemLabel = value;
    }
    public void itemName( String value ) 
    {
	itemName = value;
    }
    public void itemsLabel( String value )
    {
	itemsLabel = value;
    }
    public void itemsNameColumnLabel( String value )
    {
	itemsNameColumnLabel = value;
    }
    public void itemsValueColumnLabel( String value )
    {
	itemsValueColumnLabel = value;
    }
    public void clearButtonText( String value )
    {
	clear = value;
    }
    public void skipItem( String item ) 
    {
	setSkipItem(item);
    }
    public Map selectedValues() 
    {
	return null;
    }
    public void initialValues( Map values ) 
    {
	setInitialValues(values);
    }
    public void size( int width, int height ) {}
    public void itemsListHeight( int height )  {}

    public Map getInitialValues()
    {
	return initialValues;
    }

    public String getItemName()
    {
	return itemName;
    }

    public String getSkipItem()
    {
	return skipItem;
    }

    public void setInitialValues(Map map)
    {
	initialValues = map;
	// Only the map's values become the selection; its keys are not used.
	setSelectedValues(new ArrayList(map.values()));
    }

    public void setItemName(String string)
    {
	itemName = string;
    }

    public void setSkipItem(String string)
    {
	skipItem = string;
    }

    /**
     * Clears all previous selections before applying the new ones, so values missing from the list
     * end up unselected. Cached tree paths are cleared as well.
     */
    public void setSelectedValues(List newValues)
    {
	// The arrays must already exist, which requires init with a non-null map or a successful
	// loadDimensions.
	for(int i = 0; i < values.length; i++)
	{
	    selectedPath[i] = null;
	    selectedValues[i] = null;
	    descriptions[i] = null;
	    treepaths[i] = null;
	}

	// Each value sets at most one item. A later value that maps to the same item overwrites an
	// earlier one.
	for(int i = 0; i < newValues.size(); i++)
	{
	    setSelectedValue((String)newValues.get(i));
	}
    }

    public TreePath getTreePath( int item )
    {
	TreePath treePath = treepaths[item];
	if(treePath != null)
	    return treePath;

	// Items without a selected value have no path. The tree model is read straight from treemodels
	// rather than through getTreeModel, so it must already be built; findTreeWithNode builds every
	// tree during selection.
	if(selectedValues[item] == null)
	    return null;

	try
	{
	    // Hmm, using a TreePath derived from a list of Objects causes
	    // special processing to determine the proper gui node which
	    // seems to work if all the nodes are within a logical tree structure.
	    // If used with an OLAPTree, all ancestors must be set up which could
	    // be a problem if there are multiple branches in a tree.
	    Object selectedDataNode = getSelectedNodeFor(item, treemodels[item]);
	    return new TreePath(buildTreePath(selectedDataNode));
	}
	catch(OLAPException e)
	{
	    e.printStackTrace();
	    return null;
	}
    }

    private void setSelectedValue(String unique)
    {
	// The loaded trees are searched first. Only a value not found there is resolved through
	// metadata into a member path.
	int item = findTreeWithNode(unique);
	if(item < 0)
	{
	    try
	    {
		item = getIndexForTreeValue(unique);
		if(item >= 0)
		{
		    selectedValues[item] = unique;
		    MemberInterface members [] = selectedPath[item];
		    // The label comes from the deepest member, the last entry of the resolved path.
		    MemberInterface member = members[members.length - 1];
		    descriptions[item] = member.getLabel();
		}
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
    }

    public String getSelectedValue(int item)
    {
	return selectedValues[item];
    }

    private int findTreeWithNode(String name)
    {
	int index = -1;
	for(int i = 0; i < treemodels.length; i++)
	{
	    // getTreeModel builds and caches every item's tree as the search proceeds. Items whose
	    // tree cannot be built are skipped.
	    TreeModel model = getTreeModel(i);
	    if(model == null)
		continue;
	    Object node = findNodeInTree(model, name);
	    // The first tree that contains a node with this value wins. Its tree path, label and value
	    // are cached for that item.
	    if(node != null)
	    {
		index = i;
                Object path [] = buildTreePath(node);
		treepaths[i] = new TreePath(path);
		descriptions[i] = 
		    ((LabeledStringValueInterface)node).getLabel();
		selectedValues[i] = 
		    ((LabeledStringValueInterface)node).getValue();
		break;
	    }
	}
	return index;
    }

    private Object [] buildTreePath(Object node)
    {
	DefaultMutableTreeNode tnode = (DefaultMutableTreeNode)node;
	// The array holds the node's level plus one entries and is filled from the end back to the
	// root. A node at level 2 gives 3 entries: root, parent, node.
	Object path[] = new Object[tnode.getLevel() + 1];
	for(int p = path.length-1; p >= 0; p--)
	{
	    path[p] = tnode;
	    tnode = (DefaultMutableTreeNode)tnode.getParent();
	}
	return path;
    }

    private Object findNodeInTree(TreeModel model, String name)
    {
	Object rootobj = model.getRoot();
	return findNode(rootobj, name);
    }

    private Object findNode(Object rootobj, String name)
    {
	// The search is depth first and compares each node's value with the name.
	if(name.equals(((LabeledStringValueInterface)rootobj).getValue()))
	    return rootobj;
	if(!(rootobj instanceof OLAPMemberDeferredRetrievalTreeNode))
	    return null;
	OLAPMemberDeferredRetrievalTreeNode root =
	    (OLAPMemberDeferredRetrievalTreeNode)rootobj;
	// Only children of already initialized deferred nodes are searched, so nothing new is
	// retrieved. A value below unloaded nodes is not found here, and setSelectedValue falls back
	// to the metadata lookup.
	if(!root.getInitialized())
	    return null;
	for(int i = 0; i < root.getChildCount(); i++)
	{
	    Object childobj = root.getChildAt(i);
	    Object found = findNode(childobj, name);
	    if(found != null)
		return found;
	}
	return null;
    }

    /**
     * Filled lazily by getCubeName and shared by all instances.
     */
    static Class dataSourceCubeClass;


    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch(ClassNotFoundException e)
        {
            // The checked exception is rethrown as an Error, which the catch of Exception in
            // getCubeName does not intercept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
