/*
 * Presents business-model objects as a lazily built Swing TreeNode hierarchy, asking a
 * CalculatedObjectFactoryInterface for each node's text, images, children and values. The root
 * wraps the factory's data sources or its data items and folders. Each child node wraps one object
 * from its parent's child list. init() fills in the display fields once, and load() builds the
 * child nodes once, calling init() first. A node built from a name and a ready-made child list
 * needs no factory and starts fully initialised. Distinct values come from an inner
 * DistinctValuesInterface that is created on first request.
 */
package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.expressions.visuals.DataSourceNodeInterface;
import com.ralnoro.expressions.visuals.DataValuesInterface;
import com.ralnoro.expressions.visuals.DistinctValuesInterface;
import com.ralnoro.expressions.visuals.FormattedValuesInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Lookup;
import com.ralnoro.iquery.metadata.business.LookupNotAllowed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DataSourceTreeNode
    implements DataSourceNodeInterface
{
    protected CalculatedObjectFactoryInterface _factory = null;
    protected DataSourceTreeNode _parent = null;
    /**
     * The wrapped object: a business-model object, the root's list, or another DataSourceTreeNode.
     */
    protected Object _orig = null;
    /**
     * _init, _loaded and _dviLoaded each guard work that must run only once per node; _readValues
     * is set once a non-null value list has been read.
     */
    protected boolean _init = false;
    protected boolean _loaded = false;
    protected boolean _dviLoaded = false;
    protected boolean _readValues = false;

    protected String _name = null;
    protected String _displayName = null;
    protected String _description = null;
    protected String _toolTip = null;
    protected String _insertName = null;
    protected DistinctValuesInterface _distinctValuesInterface = null;
    protected List _values  = null;
    protected boolean _canHaveChildren =  true;

    /**
     * init() replaces this with a Vector on lazily built nodes; the list constructor supplies the
     * children directly.
     */
    protected List _children = new ArrayList();

    protected Map _distinctValuesMap = null;
    /**
     * For the root, the top-level objects; load() reads it only on a node with no parent.
     */
    protected List _dataSourceList = null;
    protected boolean _isCube = false;

    protected String _imageNameExpanded = null;
    protected String _imageNameCollapsed = null;

    /**
     * @param name The name shown for the root node
     * @param desc The description
     * @param factory The factory to use
     * @param physicalData true to list the data sources, false to list data items and folders
     */
    public DataSourceTreeNode(String name, String desc, CalculatedObjectFactoryInterface factory, boolean physicalData) {
        _factory = factory;

        if (physicalData) {
            // physicalData picks the factory's data sources over its data items and folders.
            _dataSourceList = _factory.getDataSources(true);
        }
        else {
            _dataSourceList = _factory.getDataItemsAndFolders(true);
        }

        _isCube = _factory.getLevelHasMembers();
        _parent = null;
        // init() runs with the list as its item, which sets the image names and canHaveChildren;
        // the name, description and tooltip it computes are then overwritten below.
        _orig = _dataSourceList;

        init();

        _name = name; // initValues

        // The display name is the trimmed name; a null or blank name is kept as given.
        if (name != null && name.trim().length() > 0) {
            _displayName = name.trim();
        }
        else {
            _displayName = name;
        }

        _description = desc;

        _toolTip = desc;

        // A blank tooltip becomes null; for example, "  " gives no tooltip.
        if (_toolTip != null) {
            if (_toolTip.trim().length() == 0) {
                _toolTip = null;
            }
        }

        // Marked as loaded, so the root reports the null distinct-values field and never builds
        // one.
        _dviLoaded = true;
    }

    public DataSourceTreeNode(CalculatedObjectFactoryInterface factory, final DataSourceTreeNode parent,
                                  Object value) {
        _factory = factory;
        _parent = parent;
        _orig = value; // this can be a node
        // Child nodes share the root's list, but load() on them asks the factory for their
        // children instead.
        _dataSourceList = parent._dataSourceList;
    }

    public DataSourceTreeNode(CalculatedObjectFactoryInterface factory, DataSourceTreeNode parent, Object value, List children) {
        _factory = factory;
        _parent = parent;
        _orig = value; // this can be a node
        // load() reads this list only when parent is null; with a parent, children still come from
        // the factory.
        _dataSourceList = children;
    }


    public DataSourceTreeNode(String name, String desc, List children) {
        // No factory is set, so _init is set to true to keep init() from calling the factory.
        _orig = children;
        _parent = null;
        _dataSourceList = null;

        _init = true;

        _name = name; // initValues

        if (name != null && name.trim().length() > 0) {
            _displayName = name.trim();
        }
        else {
            _displayName = name;
        }

        _description = desc;

        _toolTip = desc;

        if (_toolTip != null) {
            if (_toolTip.trim().length() == 0) {
                _toolTip = null;
            }
        }

        // A null child list gives an empty child list; isLeaf still reports false for this node
        // because it has no parent.
        _canHaveChildren = children != null;

        // Prepopulate children
        _loaded = true;
        _children = children != null ? children : new ArrayList();
        _dviLoaded = true;
    }

    public Object getOriginalObject() {
        return _orig;
    }

    void init() {
        if (_init) {
            return;
        }
        _init = true;

        _children = new Vector();
        // If the wrapped object is itself a node, the factory is asked about that node's original
        // object, one level down.
        Object orig = getOriginalObject();
        Object item;
        if (orig instanceof DataSourceTreeNode){
            item =  ((DataSourceTreeNode)orig).getOriginalObject();
        } else {
            item = orig;
        }
        String text = _factory.getBusinessObjectDisplayName(item);
        // The fallback text uses the wrapped object's own toString, not the unwrapped item's.
        if (text == null) {
            text = orig.toString();
        }
        String tipText = _factory.getBusinessObjectTipText(item);
        _canHaveChildren = _factory.canBusinessModelObjectHaveChildren(item);
        _name = text;

        if (text != null && text.trim().length() > 0) {
            _displayName = text.trim();
        }
        else {
            _displayName = text;
        }

        _description = _factory.getBusinessObjectDescription(item);

        // A null description becomes "" before trimming, so getDescription does not return null
        // for nodes that go through init().
        if (_description == null) {
            _description = "";
        }
        _description = _description.trim();

        _toolTip = tipText;

        if (_toolTip != null) {
            if (_toolTip.trim().length() == 0) {
                _toolTip = null;
            }
        }

        // Both image names are fetched now, so getImageName needs no factory call later.
        _imageNameExpanded = _factory.getBusinessModelObjectImageName(item, true);
        _imageNameCollapsed = _factory.getBusinessModelObjectImageName(item, false);
    }

    void load() {
        // init() must come first because it replaces _children; running it after loading would
        // discard the loaded children.
        init();
        if (_loaded) {
            return;
        }
        _loaded = true;
        List children;
        // The root uses its stored list; other nodes ask the factory using the wrapped object as
        // it stands.
        if (_parent == null) {
            children = _dataSourceList;
        }
        else {
            Object orig = getOriginalObject();
            children = _factory.getBusinessModelObjectChildren(orig);
        }
        if (children != null) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                Object child = children.get(i);
                // Null entries are skipped. Existing nodes are reused as they are, with their own
                // parent, and any other object is wrapped in a new node whose parent is this one.
                if (child == null) {
                    continue;
                }
                else {
                    DataSourceTreeNode item = null;
                    if (child instanceof DataSourceTreeNode){
                        item = (DataSourceTreeNode)child;
                    } else {
                        item = new DataSourceTreeNode(_factory, this, child);
                    }
                    _children.add(item);
                }
            }
        }
    }

    public javax.swing.tree.TreeNode getParent() {
        return _parent;
    }

    public javax.swing.tree.TreeNode getChildAt(int value) {
        load();
        // An index outside the loaded children throws from the list.
        return (javax.swing.tree.TreeNode)_children.get(value);
    }

    public int getChildCount() {
        load();
        return _children.size();
    }

    public int getIndex(javax.swing.tree.TreeNode value) {
        load();
        return _children.indexOf(value);
    }

    public boolean getAllowsChildren() {
        load();
        // Always true once loaded; whether a node is a leaf is decided by isLeaf from
        // _canHaveChildren instead.
        return true;
    }

    public boolean isLeaf() {
        if (_parent == null) { // the root node is never a leaf
            return false;
        }
        init();
        // Leaf status comes from the factory through init() and does not load the children.
        return !_canHaveChildren;
    }

    public Enumeration children() {
        load();
        // Reads _children by index at each call, so it follows the current list rather than a
        // copy.
        Enumeration kids = new Enumeration() {
            int i = 0;

            public boolean hasMoreElements() {
                return i < _children.size();
            }

            public Object nextElement() {
                return _children.get(i++);
            }
        };
        return kids;
    }

    public String toString() {
        init();
        return _displayName;
    }

    public String getName() {
        init();
        return _name;
    }

    public String getDisplayName() {
        init();
        return _displayName;
    }

    public String getDescription() {
        init();
        return _description;
    }

    public String getToolTip() {
        init();
        return _toolTip;
    }

    /**
     * Icons cached by image name, including a null name and a null icon.
     */
    Map _iconMap = new HashMap();

    public Icon getImageIcon(boolean expanded) {
        init();
        String imageName = getImageName(expanded);
        if (_iconMap.containsKey(imageName)) {
            return (ImageIcon)_iconMap.get(imageName);
        }
        // Without a factory nothing is looked up or cached.
        if (_factory == null) {
            return null;
        }
        Icon imageIcon = _factory.getImageIconFromIqVisualsBundle(imageName);
        _iconMap.put(imageName, imageIcon);
        return imageIcon;
    }

    public String getImageName(boolean expanded) {
        init();
        if (expanded) {
            return _imageNameExpanded;
        }
        else {
            return _imageNameCollapsed;
        }
    }

    public String getInsertName() {
        // The root has no insert name; for other nodes it is asked from the factory on each call
        // and stored in _insertName.
        if (_parent == null) {
            return null;
        }
        init();
        if (_factory == null) {
            return null;
        }
        Object orig = getOriginalObject();
        _insertName = _factory.getBusinessObjectInsertName(orig);
        return _insertName;
    }

    public DistinctValuesInterface getDistinctValuesInterface() {
        init();
        if (_dviLoaded) {
            return _distinctValuesInterface;
        }
        // Marked before the checks so that a null outcome is also remembered and later calls
        // return the stored field.
        _dviLoaded = true;
        if (_factory == null) {
            return null;
        }
        Object orig = getOriginalObject();
        // The factory decides whether values apply; DataItems whose lookup type is
        // LookupNotAllowed also get none.
        if (!_factory.canBusinessModelObjectHaveValues(orig)) {
            return null;
        }
        boolean lookupValues = true;
        if (orig instanceof DataItem){
            // data items that do not allow lookups get no distinct values
            DataItem dataItem = (DataItem)orig;
            Lookup lookupType = dataItem.getLookupType();
            if (lookupType instanceof LookupNotAllowed) {
                lookupValues = false;
            }
        }
        _distinctValuesInterface = null;
        if (lookupValues) {
            _distinctValuesInterface = new DistinctValuesInterface() {
                public boolean supportsDistinctValues() {
                    return true;
                }

                public int getDataType() {
                    // Reports type and length 0, not nullable, and all values as one set, so the
                    // parameter and the "next set" calls add nothing.
                    return 0;
                }

                public int getLength() {
                    return 0;
                }

                public boolean isNullable() {
                    return false;
                }

                public List getDistinctValueSet(int param) {
                    return getDistinctValues();
                }

                public boolean isThereAnotherDistinctValue() {
                    return false;
                }

                public List getNextDistinctValueSet(int param) {
                    return new Vector();
                }


                public List getDistinctValues() {
                    load();
                    // The factory is asked again on each call until it returns a non-null list,
                    // which is then kept.
                    if (!_readValues) {
                        Object orig = getOriginalObject();
                        _values = _factory.getBusinessModelObjectValues(orig);
                        _readValues = _values != null;
                    }
                    return _values;
                }

                public String getInsertValue(Object val) {
                    // Turning a value into insert text is left to the factory.
                    return _factory.getBusinessModelObjectValuesToInsert(val);
                }
            };
        }
        return _distinctValuesInterface;
    }

    /**
     * No data-values or formatted-values interface is offered; init() still runs so the node's
     * fields are ready.
     */
    public DataValuesInterface getDataValuesInterface() {
        init();
        return null;
    }

    public FormattedValuesInterface getFormattedValuesInterface() {
        init();
        return null;
    }
}
