/*
 * Builds a Swing tree of OLAP metadata (dimensions, hierarchies, levels, members, data item
 * values, tuple elements and data set axes) whose children are fetched only when first needed.
 * Each node holds one ValueGetter strategy chosen by its constructor. The first read of its
 * children calls doInit, which marks the node initialized and lets the getter insert child nodes,
 * each again deferred with its own getter. Before that, getChildCount and isLeaf ask the getter
 * for a count without building nodes. The getters are inner classes that read the enclosing node's
 * metadata, cube name and hierarchy structure when they run, and they pass the structure on to the
 * nodes they create.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * OLAPMemberTreeNode wrapper that defers retrieval of children until the user
 * requests them.
 * 
 */
public class OLAPMemberDeferredRetrievalTreeNode extends OLAPMemberTreeNode
    implements FilterValuesInterface
{
  private static final boolean DEBUG = false;

  /**
   * True once the getter has run or no getter is needed; while false, child reads trigger doInit.
   * removeAllChildren and setValueGetter set it back to false.
   */
  boolean _initialized = false;

  /**
   * Strategy that inserts this node's children and reports their count; null means the children
   * are added directly by the caller.
   */
  ValueGetter _getter;
  /**
   * Metadata source used by the data item and tuple element getters to query members; only those
   * constructors set it, and it is handed on to tuple element children.
   */
  MetadataInterface _metadata;
  /**
   * Cube name put into metadata filters; set by the tuple element constructor or derived from a
   * data item by _getCubeName.
   */
  String _cubeName;
  /**
   * Hierarchy structure code passed to each child node the getters create; 0 unless given or read
   * from a hierarchy. Values 2 and 3 make the member and tuple element getters verify a reported
   * single child by loading it.
   */
  int _hierarchyStructure = 0;
  /**
   * Unmodifiable view of the inherited children list, taken after the getter runs; it stays null
   * when no child was inserted.
   */
  protected Collection _values;
  /**
   * Shared cursor over _values for paging: getFirstValues rewinds it and getNextValues advances
   * it.
   */
  protected Iterator _valuesIterator;

  /**
   * Constructor used to create a dummy node to fill in with children
   */
  OLAPMemberDeferredRetrievalTreeNode()
  {
    // No getter is set, so marking the node initialized makes every child read use whatever
    // children the caller adds.
    _initialized = true;
  }

  public boolean getInitialized()
  {
    return _initialized;
  }

  /**
   * Sets the getter to use to retrieve the children and resets the
   * initialized flag to false.
   * 
   * @param getter
   */
  void setValueGetter(ValueGetter getter)
  {
    _getter = getter;
    // Cleared so that the next child read runs the new getter.
    _initialized = false;
  }

  public OLAPMemberDeferredRetrievalTreeNode(HierarchyInterface hierarchy) throws OLAPException
  {
    super(hierarchy);
    _getter = new HierarchyValueGetter(hierarchy);
    // The getter reads _hierarchyStructure only when it runs, so setting the field after creating
    // the getter still reaches the level children.
    _hierarchyStructure = hierarchy.getStructure();
  }

  public OLAPMemberDeferredRetrievalTreeNode(DimensionInterface dimension) throws OLAPException
  {
    super(dimension);
    _getter = new DimensionValueGetter(dimension);
  }

  public OLAPMemberDeferredRetrievalTreeNode(LevelInterface level) throws OLAPException
  {
    super(level);
    _getter = new LevelValueGetter(level);
  }
  
  public OLAPMemberDeferredRetrievalTreeNode(LevelInterface level, int hierarchyStructure) throws OLAPException
  {
    this(level);
    // Stored after this(level) so that the level's member children inherit the structure code.
    _hierarchyStructure = hierarchyStructure;
  }
  
  public OLAPMemberDeferredRetrievalTreeNode(MemberInterface member) throws OLAPException
  {
    super(member);
    _getter = new MemberValueGetter(member);
  }
  
  public OLAPMemberDeferredRetrievalTreeNode(MemberInterface member, int hierarchyStructure) throws OLAPException
  {
    this(member);
    _hierarchyStructure = hierarchyStructure;
  }
  
  public OLAPMemberDeferredRetrievalTreeNode(MemberInterface member, MemberInterface[] children) throws OLAPException
  {
    super(member);
    // Prefetched children are used as they are: the member is not asked for them, and the count
    // comes from the array length.
    _getter = new MemberValueGetter(member, children);
  }

  /**
   * @param member
   * @param useGetter if false, the node is treated as already initialized and
   *          its children are added by the caller
   * @throws OLAPException
   */
  public OLAPMemberDeferredRetrievalTreeNode(MemberInterface member, boolean useGetter) throws OLAPException
  {
    super(member);
    if (useGetter)
      _getter = new MemberValueGetter(member);
    else
    {
      // Without a getter the node counts as already initialized, so isLeaf and getChildCount fall
      // back to the children the caller adds, as _processPathMap does.
      _getter = null;
      _initialized = true;
    }
  }

  /**
   * Node for a business data item; its children are the item's member values fetched through data
   * services, and the metadata is kept for the structure lookup and for the tuple element
   * children.
   */
  public OLAPMemberDeferredRetrievalTreeNode(DataItem dataItem, MetadataInterface metadata)
      throws MetadataException
  {
    super(dataItem);
    _metadata = metadata;
    _getter = new DataItemValueGetter(dataItem);
  }

  public OLAPMemberDeferredRetrievalTreeNode(TupleElementInterface element,
                                             MetadataInterface metadata, String cubeName)
      throws OLAPException
  {
    super(element);
    _metadata = metadata;
    _cubeName = cubeName;
    _getter = new TupleElementValueGetter(element);
  }

  public OLAPMemberDeferredRetrievalTreeNode(TupleElementInterface element,
      MetadataInterface metadata, String cubeName, int structure)
          throws OLAPException
  {
    this(element, metadata, cubeName);
    _hierarchyStructure = structure;
  }

  /**
   * A root node whose children are the given axes of the data set (in the order given), each
   * holding one node per tuple of the axis; with useGetter the axes are read when first expanded.
   */
  public OLAPMemberDeferredRetrievalTreeNode(OLAPDataSetInterface dataSet, int[] axisNumbers, boolean useGetter)
      throws OLAPException
  {
    // The data set's cube name, or null for a null data set, serves as both the node's user object
    // and its label.
    super(dataSet == null ? null : dataSet.getCubeName());
    setLabel(dataSet == null ? null : dataSet.getCubeName());
    _getter = new AxesValueGetter(dataSet, axisNumbers);
    if (!useGetter)
    {
      // Without deferral the axes are read at once, so the tree is complete before it is shown; a
      // failure surfaces here as the retrieval error from doInit.
      doInit();
    }
  }

  /**
   * Runs the getter at most once per initialization cycle and returns whether the node is
   * initialized. It is synchronized so that two threads reading children cannot both insert the
   * same children.
   */
  protected synchronized boolean doInit()
  {
    if (!_initialized && _getter != null)
    {
      try
      {
        // Set before fetching so that the getter's own inserts, and any child access made while
        // they happen, use the inherited list instead of fetching again.
        _initialized = true;
        _getter.getValues(this);
        if (children != null)
        {
          // The view is taken only when at least one child was inserted; with none, _values and
          // its iterator stay null and paging returns null.
          _values = Collections.unmodifiableCollection(children);
          _valuesIterator = _values.iterator();
        }
      }
      catch (Exception e)
      {
        // Cleared so that a later access retries the fetch. The failure reaches the caller as an
        // unchecked retrieval error, because the tree accessors declare no checked exceptions.
        _initialized = false;
        throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
      }
    }
    return _initialized;
  }

  /**
   * Every child reader below follows the same pattern: fetch on first use, then defer to the
   * inherited implementation.
   */
  public Enumeration children()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.children();
  }

  public TreeNode getChildAt(int childIndex)
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getChildAt(childIndex);
  }

  /**
   * Before the fetch, the count comes from the getter alone, so a tree can show a level with, say,
   * 500 members as 500 without building any nodes; after the fetch, the real children are counted.
   */
  public int getChildCount()
  {
    if (!_initialized && _getter != null)
    {
      return _getter.getChildCount();
    }
    return super.getChildCount();
  }

  public int getIndex(TreeNode node)
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getIndex(node);
  }

  /**
   * getParent and setParent pass straight through, because the parent link does not depend on this
   * node's children.
   */
  public TreeNode getParent()
  {
    return super.getParent();
  }

  /**
   * Decided by the getter even after initialization, so a node whose getter reports zero children
   * is a leaf; nodes without a getter use the inherited test on their added children.
   */
  public boolean isLeaf()
  {
    if (_getter != null)
      return _getter.getChildCount() == 0;
    return super.isLeaf();
  }

  /**
   * No fetch happens here, because the getters insert into this node while it is initializing, and
   * an insert must not start another fetch.
   */
  public void insert(MutableTreeNode node, int index)
  {
    super.insert(node, index);
  }

  /**
   * Fetched first so that the index refers to the real children list rather than an empty one.
   */
  public void remove(int index)
  {
    if (!_initialized)
    {
      doInit();
    }
    super.remove(index);
  }

  public void remove(MutableTreeNode node)
  {
    if (!_initialized)
    {
      doInit();
    }
    super.remove(node);
  }

  public void removeFromParent()
  {
    if (!_initialized)
    {
      doInit();
    }
    super.removeFromParent();
  }

  public void setParent(MutableTreeNode node)
  {
    super.setParent(node);
  }

  public Enumeration breadthFirstEnumeration()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.breadthFirstEnumeration();
  }

  public Enumeration depthFirstEnumeration()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.depthFirstEnumeration();
  }

  public TreeNode getChildAfter(TreeNode aChild)
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getChildAfter(aChild);
  }

  public TreeNode getChildBefore(TreeNode aChild)
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getChildBefore(aChild);
  }

  public TreeNode getFirstChild()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getFirstChild();
  }

  public DefaultMutableTreeNode getFirstLeaf()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getFirstLeaf();
  }

  public TreeNode getLastChild()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getLastChild();
  }

  public DefaultMutableTreeNode getLastLeaf()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getLastLeaf();
  }

  public int getLeafCount()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getLeafCount();
  }

  public DefaultMutableTreeNode getNextLeaf()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getNextLeaf();
  }

  public DefaultMutableTreeNode getNextNode()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getNextNode();
  }

  public DefaultMutableTreeNode getPreviousLeaf()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getPreviousLeaf();
  }

  public DefaultMutableTreeNode getPreviousNode()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.getPreviousNode();
  }

  public boolean isNodeChild(TreeNode aNode)
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.isNodeChild(aNode);
  }

  public Enumeration postorderEnumeration()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.postorderEnumeration();
  }

  public Enumeration preorderEnumeration()
  {
    if (!_initialized)
    {
      doInit();
    }
    return super.preorderEnumeration();
  }

  /**
   * Clears the children and marks the node for a new fetch on the next read; getters that cached
   * their data rebuild the children from that cache without querying again.
   */
  public void removeAllChildren()
  {
    super.removeAllChildren();
    _initialized = false;
  }

  /**
   *  class for node vaulue getters - acts as a strategy pattern for getting
   * the proper data for the retreival of children
   */
  abstract class ValueGetter
  {
    /**
     * Retrieves all the values for the tree - intended to be keyed off the
     * parent that wants it's children to be populated
     * 
     * @param root
     * @throws Exception
     */
    public abstract void getValues(MutableTreeNode root) throws Exception;

    /**
     * Returns the number of children that will be retrieved by this
     * ValueGetter.
     */
    public abstract int getChildCount();
  }

 /**
  * Lists the hierarchies of a dimension, each as a deferred node; the array is fetched once and
  * reused for both the count and the children.
  */
 class DimensionValueGetter extends ValueGetter
  {
    DimensionInterface _dimension;
    HierarchyInterface[] _hierarchies;

    public DimensionValueGetter(DimensionInterface dimension)
    {
      super();
      _dimension = dimension;
      _hierarchies = null;
    }

    private void _loadMembers() throws OLAPException
    {
      if (_hierarchies == null && _dimension != null)
      {
        _hierarchies = _dimension.getHierarchies();
      }
    }

    /**
     * {@inheritDoc}
     */
    public void getValues(MutableTreeNode root) throws Exception
    {
      _loadMembers();

      // Index i keeps the children in the order in which the dimension returns its hierarchies.
      for (int i = 0; i < _hierarchies.length; i++)
      {
        root.insert(new OLAPMemberDeferredRetrievalTreeNode(_hierarchies[i]), i);
      }
    }

    /**
     * {@inheritDoc}
     */
    public int getChildCount()
    {
      try
      {
        _loadMembers();
        return _hierarchies.length;
      }
      catch (OLAPException e)
      {
        throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
      }
    }
  }

  /**
   * Lists the levels of a hierarchy; unlike the dimension getter, it queries the hierarchy again
   * for each count and each fetch.
   */
  class HierarchyValueGetter extends ValueGetter
  {
    HierarchyInterface _hierarchy;

    public HierarchyValueGetter(HierarchyInterface hierarchy)
    {
      super();
      _hierarchy = hierarchy;
    }

    /**
     * {@inheritDoc}
     */
    public void getValues(MutableTreeNode root) throws Exception
    {
      LevelInterface[] levels = _hierarchy.getLevels();
      for (int i = 0; i < levels.length; i++)
      {
        // Each level node gets this node's structure code so that its members can apply the
        // single-child check.
        root.insert(new OLAPMemberDeferredRetrievalTreeNode(levels[i],_hierarchyStructure), i);
      }
    }

    /**
     * {@inheritDoc}
     */
    public int getChildCount()
    {
      try
      {
        return _hierarchy.getLevels().length;
      }
      catch (OLAPException e)
      {
        throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
      }
    }
  }

  /**
   * Lists a level's members; the count comes from getMemberCount, so the tree can size the level
   * without loading its members.
   */
  class LevelValueGetter extends ValueGetter
  {
    LevelInterface _level;

    public LevelValueGetter(LevelInterface level)
    {
      super();
      _level = level;
    }

    /**
     * {@inheritDoc}
     */
    public void getValues(MutableTreeNode root) throws Exception
    {
      MemberInterface[] members = _level.getMembers();

      for (int i = 0; i < members.length; i++)
      {
        root.insert(new OLAPMemberDeferredRetrievalTreeNode(members[i],_hierarchyStructure), i);
      }
    }

    /**
     * {@inheritDoc}
     */
    public int getChildCount()
    {
      try
      {
        return _level.getMemberCount();
      }
      catch (OLAPException e)
      {
        throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
      }
    }

  }

  /**
   * Lists a member's children, either given up front or loaded from the member once and cached in
   * _children.
   */
  class MemberValueGetter extends ValueGetter
  {
    MemberInterface _member;
    MemberInterface[] _children;

    public MemberValueGetter(MemberInterface member)
    {
      this(member, null);
    }

    public MemberValueGetter(MemberInterface member, MemberInterface[] children)
    {
      super();
      _member = member;
      _children = children;
    }

    private void loadData() throws OLAPException
    {
      if (_children == null)
      {
        _children = _member.getChildren();
      }
    }

    /**
     * {@inheritDoc}
     */
    public void getValues(MutableTreeNode root) throws Exception
    {
      // The count check comes first so that, under structures 2 and 3, a single reported child has
      // already been verified by loading.
      if (getChildCount() > 0)
      {
        loadData();

        for (int i = 0; i < _children.length; i++)
        {
          
          // Children that report no children become plain nodes, which never fetch; the rest stay
          // deferred. Each child is asked for its count once here.
          if(_children[i].getChildCount()==0)
              root.insert(new OLAPMemberTreeNode(_children[i]), i);
          else
          root.insert(new OLAPMemberDeferredRetrievalTreeNode(_children[i],_hierarchyStructure), i);
        }
      }
    }

    /**
     * {@inheritDoc}
     */
    public int getChildCount()
    {
      // Example: a member reporting 1 child under structure 3 loads its children, and if the load
      // returns an empty array the count becomes 0 and the node shows as a leaf. Under other
      // structures, the reported count is returned without loading.
      int count;

      if (_children != null)
        count = _children.length;
      else
      {
        try
        {
          count = _member.getChildCount();
          // for structures 3 and 2 a single reported child is verified by loading the children
          if (count == 1 && ( _hierarchyStructure == 3||_hierarchyStructure == 2  ))
          {
            loadData();
            count = _children.length;
          }
        }
        catch (OLAPException e)
        {
          throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
        }
      }
      return count;
    }
  }

  /**
   * Derives the cube name from the data item's business model and stores it in the shared
   * _cubeName; a null item leaves the stored name unchanged and returns it.
   */
  String _getCubeName(DataItem item)
      throws MetadataException
  {
    if (item != null)
    {
      _cubeName = BusinessQueryOLAPUtil.getCubeName(item
          .getBusinessModel(), item);
    }

    return _cubeName;
  }
  
  /**
   *
   * Inner class for doing deferred retreival of the data of a data item from the datastore
   */
  class DataItemValueGetter extends ValueGetter
  {
    DataItem _item;

    /**
     * Member values of the item, fetched once; null means they have not been fetched yet.
     */
    List _members = null;
    
    public DataItemValueGetter(DataItem item)
    
    {
      super();
      _item = item;
    }
    /**
     * Fetches the item's values, then finds the hierarchy they belong to so its structure code can
     * be passed on to the child nodes. Both steps run only on the first call, and any failure
     * becomes a retrieval error.
     */
    private void _loadMembers()  
    {
      if (_members == null)
      {
        IQDataServices iqds = new IQDataServices();

        try
        {
          _members = iqds.getMembers(_item, -1);
        }
        catch (DataServicesException e)
        {
          throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
        }
        Filter filter  = new Filter();
        
         
        try
        {
          // This also fills the shared cube name, which the tuple element children receive and use
          // in their own filters.
          _cubeName = _getCubeName(_item);
          filter.setCubeName(_cubeName);  
          filter.setDimensionName(BusinessQueryOLAPUtil.getDimensionName(_item.getBusinessModel(), _item));  
          filter.setUniqueMemberName(BusinessQueryOLAPUtil.getUniqueNameWithHierarchyAllMember(_item));
          // Only one member is requested, because it serves just to obtain a filter naming its
          // hierarchy.
          MemberInterface[] mList = _metadata.getMembers(filter,0,1);
          if(mList.length>0)
          { 
            filter = mList[0].getFilter();
            HierarchyInterface[] hierarchies = _metadata.getHierarchies(filter);
            // This overwrites the enclosing node's structure code; when no member or hierarchy is
            // found, the previous code stays.
            if(hierarchies.length>0)
            _hierarchyStructure = hierarchies[0].getStructure();
          }
        }
        catch (Exception e)
        {
          throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
        } 
      }
    }
    /**
     * Wraps each fetched value, which must be a tuple element, in a deferred node that carries the
     * metadata, cube name and structure code set by _loadMembers, keeping the fetch order.
     */
    public void getValues(MutableTreeNode root) throws Exception
        
    {
      _loadMembers();

      for (int i = 0; i < _members.size(); i++)
      {
        TupleElementInterface tupleElem = (TupleElementInterface) _members.get(i);

        MutableTreeNode node = new OLAPMemberDeferredRetrievalTreeNode(tupleElem,_metadata,_cubeName,_hierarchyStructure);
        root.insert(node, i);
      }
     
    }
    /**
     * Counting forces the full fetch, so isLeaf or a count query on such a node already contacts
     * data services.
     */
    public int getChildCount()
    {
      _loadMembers();
      return _members.size();
    }
  }

  /**
   * Inner class for listing the tuples of some axes of a data set, one node per axis
   */
  class AxesValueGetter extends ValueGetter
  {
    OLAPDataSetInterface _dataSet;

    int[] _axisNumbers;

    public AxesValueGetter(OLAPDataSetInterface dataSet, int[] axisNumbers)
    {
      super();
      _dataSet = dataSet;
      _axisNumbers = axisNumbers;
    }

    /**
     * For each requested axis number, in the order given, every axis with that number becomes a
     * fully built node holding one node per tuple. Example: axisNumbers {1, 0} puts the axis 1
     * node at index 0 and the axis 0 node at index 1; a number matching no axis adds nothing.
     */
    public void getValues(MutableTreeNode root) throws Exception
    {
      AxisInterface[] axes = _dataSet.getResultSetMetadata().getAxes(0, -1);
      int index = 0;
      for (int a = 0; a < _axisNumbers.length; a++)
      {
        for (int i = 0; i < axes.length; i++)
        {
          if (axes[i].getAxisNumber() == _axisNumbers[a])
          {
            OLAPMemberTreeNode axisNode = new OLAPMemberTreeNode(axes[i]);
            TupleInterface[] tuples = axes[i].getTuples(0, -1);
            for (int t = 0; t < tuples.length; t++)
            {
              axisNode.add(newTupleNode(tuples[t]));
            }
            root.insert(axisNode, index++);
          }
        }
      }
    }

    /**
     * Labels a tuple by joining its element labels with a comma and a space, so elements labeled
     * North and Sales give "North, Sales"; the node's value is the list of element names in the
     * same order.
     */
    private OLAPMemberTreeNode newTupleNode(TupleInterface tuple) throws OLAPException
    {
      TupleElementInterface[] elements = tuple.getElements(0, -1);
      List names = new ArrayList(elements.length);
      StringBuffer label = new StringBuffer();
      for (int e = 0; e < elements.length; e++)
      {
        names.add(elements[e].getName());
        label.append(e == 0 ? "" : ", ").append(elements[e].getLabel());
      }
      OLAPMemberTreeNode node = new OLAPMemberTreeNode(tuple, false);
      node.setLabel(label.toString());
      node.setValue(names);
      return node;
    }

    /**
     * Returns the number of requested axis numbers without reading the data set; null axis numbers
     * give 0.
     */
    public int getChildCount()
    {
      return _axisNumbers == null ? 0 : _axisNumbers.length;
    }
  }

  /**
   *
   * Inner class for retrieving the child members of a tuple element
   */
  class TupleElementValueGetter extends ValueGetter
  {
    TupleElementInterface _element;

    MemberInterface[] _members;

    public TupleElementValueGetter(TupleElementInterface element)
    
    {
      super();
      _element = element;
      _members = null;
    }

    /**
     * Asks the metadata for the element's children through a filter on its unique name with the
     * children operator, scoped to the shared cube name; the result is cached.
     */
    private void loadData() throws OLAPException
    
    {
      if (_members == null)
      {
        Filter filter = new Filter();
        filter.setUniqueMemberName(_element.getName());
        filter.setTreeOperator(Filter.CHILDREN_TREE_OPERATOR);
        filter.setCubeName(_cubeName);
        _members = _metadata.getMembers(filter, 0, -1);
      }
    }

    public void getValues(MutableTreeNode root) throws Exception
    
    {
      loadData();

      for (int i = 0; i < _members.length; i++)
      {
        // Members become deferred member nodes, so deeper levels come from each member's own
        // children.
        root.insert(new OLAPMemberDeferredRetrievalTreeNode(_members[i],_hierarchyStructure), i);
      }
    }

    /**
     * Applies the same single-child check as the member getter: under structures 2 and 3, a
     * reported count of 1 is replaced by the length of the loaded children.
     */
    public int getChildCount()
    {
      int count;

      if (_members != null)
        count = _members.length;
      else
      {
        try
        {
          count = _element.getChildCount();
          if (count == 1 && ( _hierarchyStructure == 3||_hierarchyStructure ==  2  ))
          {
            loadData();
            count = _members.length;
          }
        }
        catch (OLAPException e)
        {
          throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
        }
      }

      return count;
    }
  }

  /**
   *
   * Inner class for building the ancestor paths of a data item's members
   */
  class LevelDataItemValueGetter extends ValueGetter
  {
    DataItem _item;

    List _members = null;

    /**
     * Maps the unique name of each element, and of each of its siblings, to its ancestor path;
     * null until built, and reset when the members are refetched.
     */
    Map _pathMap;

    /**
     * First ancestor met while building the paths; it is set only once.
     */
    MemberInterface _root = null;

    /**
     * Top-level tree nodes built from the paths, reused on every fetch.
     */
    List _children = null;

    /**
     * Resolves the cube name up front so that the metadata filters built later have it; a metadata
     * failure is passed on to the caller.
     */
    public LevelDataItemValueGetter(DataItem item) throws MetadataException
    {
      super();
      _item = item;
      
      try
      {
        _getCubeName(item);
      }
      catch (MetadataException e)
      {
       throw e;
      } 
      
    }

    private void _loadMembers() 
    {
      if (_members == null)
      {
        // Clearing the map makes the next count or fetch rebuild the paths from the new member
        // list.
        _pathMap = null;

        IQDataServices iqds = new IQDataServices();

        try
        {
          _members = iqds.getMembers(_item, -1);
        }
        catch (DataServicesException e)
        {
          throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
        }
      }
    }

    /**
     * Key wrapper that makes tuple elements and members equal when their unique names match, so
     * one map can be looked up with either kind.
     */
    class ElementWrapper
    {
      Object _element;

      String _name;

      public ElementWrapper(TupleElementInterface element) throws OLAPException
      {
        _element = element;
        _name = element.getName();
      }

      public ElementWrapper(MemberInterface element) throws OLAPException
      {
        _element = element;
        _name = element.getUniqueName();
      }

      public String getName()
      {
        return _name;
      }

      public boolean equals(Object other)
      {
        if (other instanceof ElementWrapper)
          if (((ElementWrapper) other)._name.equals(_name))
            return true;

        return false;
      }

      public int hashCode()
      {
        return _name.hashCode();
      }
    }

    /**
     * Builds the ancestor path for each element with one metadata query per group of siblings. The
     * query returns ancestors and siblings; members shallower than the element form the path, and
     * every sibling is mapped to that same path.
     */
    private Map _loadPathMap()
    {
      Map map = new HashMap(_members.size());

      try
      {
        for (int i = 0; i < _members.size(); i++)
        {
          TupleElementInterface tupleElem = (TupleElementInterface) _members.get(i);
          ElementWrapper wrapper = new ElementWrapper(tupleElem);
          
          // An element already mapped as the sibling of an earlier one has a known path, so its
          // query is skipped. Example: for siblings A and B under P, A's query maps both A and B
          // to the path ending at P, so B costs no query.
          if(map.containsKey(wrapper))
            continue;
          
          int level_depth = tupleElem.getLevelDepth();
          Filter filter = new Filter();
          filter.setUniqueMemberName(tupleElem.getName());
          filter
              .setTreeOperator(Filter.ANCESTORS_TREE_OPERATOR | Filter.SIBLINGS_TREE_OPERATOR);
          filter.setCubeName(_cubeName);

          MemberInterface[] members = _metadata.getMembers(filter, 0, -1);

          List path = new ArrayList(members.length);
          List siblings = new ArrayList(members.length);

          for (int j = 0; j < members.length; j++)
          {
            // Depth alone separates the two groups: members above the element's level are
            // ancestors, and the rest are siblings at its level.
            if (members[j].getLevel().getDepth() < level_depth)
            {
              path.add(members[j]);

              if (_root == null)
                _root = members[j];
            }
            else
              siblings.add(members[j]);
          }

          for (Iterator j = siblings.iterator(); j.hasNext();)
          {
            map.put(new ElementWrapper((MemberInterface) j.next()), path);
          }
          
          // The element itself is mapped too, in case the sibling query did not return it.
          map.put(new ElementWrapper(tupleElem),path);
        }
      }
      catch (OLAPException e)
      {
        throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
      }

      return map;
    }

    /**
     * Turns the paths into a tree. Path members are walked in the order the metadata returned
     * them, each becoming the parent of the next, and each element is added under the last one.
     */
    private void _processPathMap()
    {
      _children = new ArrayList();
      Map treeMap = new HashMap();

      
      try
      {
        for (int i = 0; i < _members.size(); i++)
        {
          TupleElementInterface tupleElem = (TupleElementInterface) _members.get(i);
          List pathMembers = (List)_pathMap.get(new ElementWrapper(tupleElem));
          
          OLAPMemberTreeNode parent = null;
          for(Iterator j = pathMembers.iterator();j.hasNext();)
          {
            MemberInterface member = (MemberInterface)j.next();
            // Nodes are shared by unique name, so elements with a common ancestor end up under one
            // node instead of under copies.
            OLAPMemberTreeNode treeNode = (OLAPMemberTreeNode)treeMap.get(new ElementWrapper(member));
            if(treeNode==null)
            {
              // Built without a getter, so the node is complete with the children added here and
              // never queries for more.
              treeNode = new OLAPMemberDeferredRetrievalTreeNode(member,false);
              treeMap.put(new ElementWrapper(member), treeNode);
              if(parent!=null)
              {
                parent.add(treeNode);
              }
              else
                _children.add(treeNode);
             
            }
            
            parent = treeNode;
          }
          // Each element needs a non-empty path, since it is attached under its deepest ancestor.
          parent.add(new OLAPMemberTreeNode(tupleElem));

        }
      }
      catch (OLAPException e)
      {
        throw new DataRetrievalError(RB.getStringResource("BaseFilterObjectFactory.", "ErrorGettingValues.txt"), e);
      }

    }

    /**
     * The path tree is built once; later fetches insert the same top-level nodes again.
     */
    public void getValues(MutableTreeNode root) throws Exception
    {
      _loadMembers();

      if (_pathMap == null)
      {
        _pathMap = _loadPathMap();
        _processPathMap();
      }

      for (int i = 0; i < _children.size(); i++)
      {
        root.insert((MutableTreeNode) _children.get(i), i);
      }
    }

    /**
     * Counting builds the whole path tree, so the count is the number of distinct top-level
     * ancestors.
     */
    public int getChildCount()
    {
      _loadMembers();
      
      if (_pathMap == null)
      {
        _pathMap = _loadPathMap();
        _processPathMap();
      }
      return _children == null ? 0 : _children.size();
    }

  }

  
  /**
   * Rewinds the cursor to the first child and returns the first page, fetching the children first
   * if needed.
   */
  public List getFirstValues(long lThreshold) throws DataRetrievalError
  {
    if(!_initialized)
      doInit();
    if(_values!=null)
      _valuesIterator = _values.iterator();
    return getNextValues(lThreshold);  
  }

  
  /**
   * Returns the next page of children from the shared cursor. Example: with 25 children and a
   * threshold of 10, successive calls give 10, 10 and 5, and then an empty list; a threshold of 0
   * or less returns all that remain. Returns null when the node has no children list.
   */
  public List getNextValues(long lThreshold) throws DataRetrievalError
  {
    if(!_initialized)
      doInit();
    List temp = null;
    if (_valuesIterator != null)
    {
      temp = new ArrayList();
      int i = 0;
      while (_valuesIterator.hasNext())
      {
        temp.add(_valuesIterator.next());
        
        i++;
        if(lThreshold>0 && i >=  lThreshold)
          break;
      }
    }
   return temp; 
  }

  
  public boolean hasMoreValues()
  {
    if(!_initialized)
      doInit();
    // False when no children were ever inserted.
    return _valuesIterator==null ? false : _valuesIterator.hasNext();
  }


  public String getListLabel()
  {
   return getLabel();
  }

}
