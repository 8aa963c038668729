/*
 * Wraps OLAP metadata (dimensions, hierarchies, levels, members), data set axes, data items and
 * tuple elements as Swing tree nodes, keeping the wrapped object as the user object returned by
 * getData. Each constructor fills in a display label and a match value; getTreePathNodeList in
 * OLAPMemberTreeModel compares getValue against member unique names to locate nodes.
 * getFormattedValue and toString both return the label, so the label is also the text a JTree
 * shows by default.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.dataselectors.LabeledStringValueInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataEntityInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import javax.swing.tree.DefaultMutableTreeNode;

public class OLAPMemberTreeNode extends DefaultMutableTreeNode implements FilterValueInterface, LabeledStringValueInterface {
	
	private static final boolean DEBUG = false;
	
	/**
	 * Stored as an Object but always read as a string through getValue, so an Integer axis number
	 * 1 reads back as "1".
	 */
	Object _value;
	/**
	 * Only the DataItem constructor sets this; when it stays null, getUnformattedValue falls back
	 * to getValue.
	 */
	Object _unformattedValue;
	String _label;
	Object _format;
	/**
	 * Left at 0 by the axis, DataItem and tuple element constructors unless setDataType is called
	 * afterwards.
	 */
	int _dataType;

	OLAPMemberTreeNode() {
		super();
	}

	public OLAPMemberTreeNode(Object userObject) {
		super(userObject);
	}
	
	public OLAPMemberTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	/**
	 * The typed constructors funnel through here for the label and unique name, then set the data
	 * type themselves; a null entity leaves both fields null.
	 */
	protected OLAPMemberTreeNode(MetadataEntityInterface entity) throws OLAPException {
		super(entity);
		setProperties(entity);
	}

	public OLAPMemberTreeNode(HierarchyInterface hierarchy) throws OLAPException {
		this((MetadataEntityInterface) hierarchy);
		if (hierarchy != null){
			// A hierarchy takes its data type from its owning dimension.
			_dataType = hierarchy.getDimension().getType();
		}
	}

	public OLAPMemberTreeNode(DimensionInterface dimension) throws OLAPException {
		this((MetadataEntityInterface) dimension);
		if (dimension != null){
			_dataType = dimension.getType();
		}
	}

	public OLAPMemberTreeNode(LevelInterface level) throws OLAPException {
		this((MetadataEntityInterface) level);
		if (level != null){
			_dataType = level.getType();
		}
	}

	public OLAPMemberTreeNode(MemberInterface member) throws OLAPException {
		this((MetadataEntityInterface) member);
		if (member != null){
			_dataType = member.getType();
		}
	}
	
	/**
	 * A node for an axis of a data set, labelled "Columns" (axis 0) or "Rows" (axis 1).
	 */
	public OLAPMemberTreeNode(AxisInterface axis) throws OLAPException {
		super(axis);
		int number = axis.getAxisNumber();
		// Axis 0 maps to the "columns" resource, axis 1 to "rows", and any other number to the
		// generic "axis" text.
		setLabel(RB.getStringResource("OLAPMemberTreeNode.", number == 0 ? "columns.txt" : number == 1 ? "rows.txt" : "axis.txt"));
		setValue(new Integer(number));
	}

	public OLAPMemberTreeNode(DataItem dataItem) throws MetadataException{
		super(dataItem);
		if (dataItem != null){
			setLabel(dataItem.getLabel());
			setValue(dataItem.getID());
			// Gives this node a unique-name form for getUnformattedValue, while getValue keeps
			// returning the data item ID.
			_unformattedValue = BusinessQueryOLAPUtil.getUniqueNameWithHierarchyAllMember(dataItem); 
		}
	}

	public OLAPMemberTreeNode(TupleElementInterface element) throws OLAPException {
		super(element);
		if (element != null){
			setLabel(element.getLabel());
			// Uses the element's plain name, not a unique name as entity nodes do.
			setValue(element.getName());
		}
	}

	private void setProperties(MetadataEntityInterface entity) throws OLAPException {
		if (entity != null) {
			setLabel(entity.getLabel());
			setValue(entity.getUniqueName());
		}
	}

	public String getLabel() {
		return _label;
	}

	public String getValue() {
		return _value == null ? null : _value.toString();		
	}

	public void setLabel(String string) {
		_label = string;
	}

	public String getFormattedValue() {
		return getLabel();
	}

	public Object getUnformattedValue() {
		if (_unformattedValue != null){
			return _unformattedValue;
		}
		// For example, a member node with no unformatted value returns its unique name here.
		return getValue();
	}

	public int getDataType() {
		return _dataType;
	}

	public Object getFormat() {
		return _format;
	}

	public Object getData() {
		return getUserObject();
	}

	public String toString() {
		return getLabel();
	}
	
	/**
	 * The basic tuple element does not have information about the underlying data type.
	 * @param i the value to be returned by the getDataType method
	 */
	public void setDataType(int i){
		_dataType = i;
	}
	
	public void setFormat(Object object){
		_format = object;
	}
	
	public void setValue(Object object){
		_value = object;
	}

}
