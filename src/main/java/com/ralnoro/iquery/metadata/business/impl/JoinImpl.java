/*
 * Represents a join between a left and a right data source table in a business model, along with
 * its relationship type, cost, cardinality, join type, allowed join types and conditional
 * expression. Each setter runs readOnlyCheck and then fires a property-changed event. read()
 * resets the object, lets the base class read its part, collects attributes and child elements
 * into locals, and only then applies them through the setters. write() emits the same attributes
 * and child elements that read() expects. getReasonsUnusable reports each missing part, but only
 * while the join is resolved.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.Cardinality;
import com.ralnoro.iquery.metadata.EventNames;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.Join;
import com.ralnoro.iquery.metadata.business.JoinRelationshipType;
import com.ralnoro.iquery.metadata.business.JoinType;
import com.ralnoro.iquery.metadata.business.JoinTypeList;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.ExpressionPersistence03;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Implementation of Join interface.
 * 
 * @see Join
 * 
 */
public class JoinImpl extends BusinessModelObjectImpl implements Join
{
	/**
	 * Element names returned by getWriteElementName and getWriteUseElementName respectively.
	 */
	public static final String	ELEMENT_JOIN							= "Join";
	public static final String	ELEMENT_JOIN_USE						= "JoinUse";
	/**
	 * Child element names shared by read() and write(); read() also accepts lower camel case
	 * spellings for the two data source elements.
	 */
	private static final String	ELEMENT_JOIN_CONDITION					= "JoinCond";
	private static final String	ELEMENT_LEFT_DATA_SOURCE				= "LeftDataSource";
	private static final String	ELEMENT_RIGHT_DATA_SOURCE				= "RightDataSource";

	private DataSourceTable				leftDataSource;
	private DataSourceTable				rightDataSource;
	/**
	 * Defaults a fresh join starts with until a setter or read() replaces them.
	 */
	private JoinRelationshipType		relationshipType						= JoinRelationshipType.ALLOWED;
	private int							cost									= 50;
	private Cardinality					cardinality								= Cardinality.UNKNOWN;
	private JoinType					joinType								= JoinType.NONE;
	/**
	 * Each join takes its own clone of the shared ALL_JOIN_TYPES list instead of referencing the
	 * constant instance.
	 */
	private JoinTypeList				allowedJoinTypes						= (JoinTypeList) JoinTypeList.ALL_JOIN_TYPES.clone();
	private ConditionalExpression		joinCondition							= null;

	private List						listeners								= new Vector();

	/**
	 * Attribute names on the Join element; read() and write() must use the same keys for a round
	 * trip to work.
	 */
	private static final String			ATTR_JOIN_TYPE							= "joinType";		//$NON-NLS-1$ 
	private static final String			ATTR_JOIN_RELATIONSHIP_TYPE			= "relationshipType";	//$NON-NLS-1$ 
	private static final String			ATTR_COST								= "cost";			//$NON-NLS-1$ 
	private static final String			ATTR_CARDINALITY						= "card";			//$NON-NLS-1$ 
	/**
	 * Holds the allowed join types as a comma-separated list of persistent forms.
	 */
	private static final String			ATTR_ALLOWED_JOIN_TYPES					= "allowJoinTypes";
	
	/**
	 * ctor for internal use only, to keep Join from being constructed by
	 * outsiders.
	 * 
	 * @param model
	 *            model that owns this Join.
	 * @throws MetadataException
	 */
	JoinImpl(BusinessModelImpl model) throws MetadataException
	{
		super(model);
	}

	/**
	 * ctor for internal use only, to keep Join from being constructed by
	 * outsiders.
	 * 
	 * @param model
	 *            model that owns this Join.
	 * @param id
	 *            internal identifier of this Join.
	 * @param name
	 *            name of this Join.
	 * @param description
	 *            description of this Join.
	 */
	JoinImpl(BusinessModelImpl model, String id, String name,
			String description)
	{
		super(model, id, name, description);
	}
	
	/**
	 * Supplies "JOIN_" as the default identifier prefix for joins.
	 */
	protected String getDefaultIDPrefix()
    {
        return "JOIN_"; //$NON-NLS-1$
    }

	/**
	 * Starts from the base class reasons and appends one Reason for each absent part: left table,
	 * right table, relationship type, cardinality, join type and condition. Tables that are
	 * present contribute their own reasons through addReasonsForReferencedObject instead.
	 */
	public List getReasonsUnusable()
	{
		List reasons = super.getReasonsUnusable();

		// An unresolved join skips all these checks, so only the base class reasons are returned.
		if (!isUnresolved())
		{
			if (leftDataSource == null)
			{
				reasons
						.add(new Reason(
								this,
								2,
								44,
								"JoinImpl.NoLeftDataSourceDefinedForJoin.fmt.txt", //$NON-NLS-1$ 
								new String[] { getIdentityString() }));
			}
			else
			{
				addReasonsForReferencedObject(reasons, leftDataSource);
			}

			if (rightDataSource == null)
			{
				reasons
						.add(new Reason(
								this,
								2,
								45,
								"JoinImpl.NoRightDataSourceDefinedForJoin.fmt.txt", //$NON-NLS-1$ 
								new String[] { getIdentityString() }));
			}
			else
			{
				addReasonsForReferencedObject(reasons, rightDataSource);
			}

			if (relationshipType == null)
			{
				reasons
						.add(new Reason(
								this,
								2,
								46,
								"JoinImpl.JoinRelationshipTypeNotSet.fmt.txt", //$NON-NLS-1$ 
								new String[] { getIdentityString() }));
			}

			if (cardinality == null)
			{
				reasons
						.add(new Reason(
								this,
								2,
								47,
								"JoinImpl.JoinCardinalityNotSet.fmt.txt", //$NON-NLS-1$ 
								new String[] { getIdentityString() }));
			}

			if (joinType == null)
			{
				reasons.add(new Reason(this, 2,
						48,
						"JoinImpl.JoinTypeNotSet.fmt.txt", //$NON-NLS-1$ 
						new String[] { getIdentityString() }));
			}

			if (joinCondition == null)
			{
				reasons.add(new Reason(this, 2,
						49,
						"JoinImpl.JoinConditionNotSet.fmt.txt", //$NON-NLS-1$ 
						new String[] { getIdentityString() }));
			}
		}

		return reasons;
	}

	/**
	 * Only the two data source slots are passed through Utils.replaceResource; the join condition
	 * is left as it is, and unlike the setters no change event is fired. readOnlyCheck runs before
	 * either slot is touched.
	 */
	public void replaceResource(BusinessModelResource oldResource,
			BusinessModelResource newResource, BusinessModel targetModel)
			throws MetadataException
	{
		readOnlyCheck();

		// The cast requires the replacement placed in a table slot to be a DataSourceTable.
		leftDataSource = (DataSourceTable) Utils.replaceResource(
				leftDataSource, oldResource, newResource, targetModel);
		rightDataSource = (DataSourceTable) Utils.replaceResource(
				rightDataSource, oldResource, newResource, targetModel);
	}

	/**
	 * Builds a new list from the left and right tables; Utils.addResource decides whether each one
	 * matches the verified class and namespace.
	 */
	public List getResources(Class resourceClass, int resourceNamespace)
	{
		Class classToFind = Utils.verifyResourceClass(resourceClass);
		ArrayList resources = new ArrayList();
		Utils.addResource(resources, leftDataSource, classToFind,
				resourceNamespace);
		Utils.addResource(resources, rightDataSource, classToFind,
				resourceNamespace);
		return resources;
	}

	/**
	 * The copy receives its own clones of the allowed-types list and the condition, so editing
	 * them on one join does not affect the other. The data source fields stay as super.clone set
	 * them.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		JoinImpl myClone = (JoinImpl) super.clone();

		if (allowedJoinTypes != null)
			myClone.allowedJoinTypes = (JoinTypeList) allowedJoinTypes.clone();

		if (joinCondition != null)
			myClone.joinCondition = (ConditionalExpression) joinCondition
					.clone();

		return myClone;
	}

	public DataSourceTable getLeftDataSource()
	{
		return leftDataSource;
	}

	public void setLeftDataSource(DataSourceTable leftDataSource)
	{
		readOnlyCheck();
		this.leftDataSource = leftDataSource;
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	public DataSourceTable getRightDataSource()
	{
		return rightDataSource;
	}

	public void setRightDataSource(DataSourceTable rightDataSource)
	{
		readOnlyCheck();
		this.rightDataSource = rightDataSource;
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	public JoinRelationshipType getRelationshipType()
	{
		return relationshipType;
	}

	public void setRelationshipType(JoinRelationshipType relationshipType)
	{
		readOnlyCheck();
		this.relationshipType = relationshipType;
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	public int getCost()
	{
		return cost;
	}

	public void setCost(int cost)
	{
		readOnlyCheck();
		this.cost = cost;
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	public Cardinality getCardinality()
	{
		return cardinality;
	}

	public void setCardinality(Cardinality cardinality)
	{
		readOnlyCheck();
		this.cardinality = cardinality;
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	public JoinType getType()
	{
		return joinType;
	}

	public void setType(JoinType joinType)
	{
		readOnlyCheck();
		this.joinType = joinType;
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	public JoinTypeList getAllowedTypes()
	{
		return allowedJoinTypes;
	}

	/**
	 * The list is stored as passed, without a copy, and getAllowedTypes returns this same
	 * instance, so later changes made by the caller show up in this join.
	 */
	public void setAllowedTypes(JoinTypeList allowedTypes)
	{
		readOnlyCheck();
		this.allowedJoinTypes = allowedTypes;
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	public ConditionalExpression getJoinCondition()
	{
		return joinCondition;
	}

	public void setJoinCondition(ConditionalExpression joinCondition)
	{
		readOnlyCheck();
		this.joinCondition = joinCondition;
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	/**
	 * reinit clears earlier state before the base read. Every value is gathered into a local
	 * first, so the setters run only after all child elements have been parsed.
	 */
	public void read(Element elemJoin, Map resourceReferenceMap)
			throws MetadataException
	{
		reinit();

		super.read(elemJoin, resourceReferenceMap);

		BusinessModelImpl model = getModel();

		DataSourceTable leftTable = null;
		DataSourceTable rightTable = null;
		ConditionalExpression joinCondition = null;

		String attrJoinType = DOMUtil.getAttr(elemJoin, ATTR_JOIN_TYPE);
		String attrJoinRelationshipType = DOMUtil.getAttr(elemJoin,
				ATTR_JOIN_RELATIONSHIP_TYPE);
		int attrCost = DOMUtil.getIntAttr(elemJoin, ATTR_COST);
		String attrCardinality = DOMUtil.getAttr(elemJoin, ATTR_CARDINALITY);
		String attrAllowedJoinTypes = DOMUtil.getAttr(elemJoin,
				ATTR_ALLOWED_JOIN_TYPES);

		Element elementJCond = null;
		Element elementLableLeftDataSource = null;
		Element elementJLableRightDataSource = null;

		elementJCond = DOMUtil.getSpecificKidElement(elemJoin,
				ELEMENT_JOIN_CONDITION);
		
		elementLableLeftDataSource = DOMUtil.getSpecificKidElement(elemJoin,
				ELEMENT_LEFT_DATA_SOURCE);
		
		// fall back to the lower camel case element name
		if(elementLableLeftDataSource == null)
			elementLableLeftDataSource = DOMUtil.getSpecificKidElement(elemJoin,
				"leftDataSource"); //$NON-NLS-1$
		
		elementJLableRightDataSource = DOMUtil.getSpecificKidElement(elemJoin,
				ELEMENT_RIGHT_DATA_SOURCE);
		
		// The same lower camel case fallback as for the left data source.
		if(elementJLableRightDataSource == null)
			elementJLableRightDataSource = DOMUtil.getSpecificKidElement(elemJoin,
				"rightDataSource"); //$NON-NLS-1$

			// A condition is parsed only when JoinCond has exactly one child element; no child or
			// several children leave it null. A parsed expression that is not a
			// ConditionalExpression is also dropped, and getReasonsUnusable later reports it as
			// not set.
			List kids = BusinessModelObjectImpl.getKidElements(elementJCond);
			if (kids.size() == 1)
			{
				Element kidElem = (Element) kids.get(0);
				ExpressionInterface tmp = new ExpressionPersistence03(
						model).read(
						kidElem, resourceReferenceMap);
				if (tmp != null && tmp instanceof ConditionalExpression)
					joinCondition = (ConditionalExpression) tmp;
			}

			// The same single-child rule applies to the left table, and a resource that is not a
			// DataSourceTable is discarded and leaves the table null.
			kids = BusinessModelObjectImpl.getKidElements(elementLableLeftDataSource);
			if (kids.size() == 1)
			{
				BusinessModelResource leftResource = model
						.readBusinessModelResourceUse((Element) kids.get(0),
								resourceReferenceMap);
				if (leftResource != null
						&& leftResource instanceof DataSourceTable)
					leftTable = (DataSourceTable) leftResource;
			}
		
			kids = BusinessModelObjectImpl.getKidElements(elementJLableRightDataSource);
			if (kids.size() == 1)
			{
				BusinessModelResource rightResource = model
						.readBusinessModelResourceUse((Element) kids.get(0),
								resourceReferenceMap);
				if (rightResource != null
						&& rightResource instanceof DataSourceTable)
					rightTable = (DataSourceTable) rightResource;
			}
		
			
			// actually set the values
			setJoinCondition(joinCondition);
			// Each setter fires its own property-changed event, so a single read() raises one
			// event for every value it applies.
			setLeftDataSource(leftTable);
			setRightDataSource(rightTable);
			// fromPersistentForm can return null for an unknown string (see the null check in the
			// loop below); a null type is then reported by getReasonsUnusable as an unset join
			// type.
			setType(JoinType.fromPersistentForm(attrJoinType));
			setRelationshipType(JoinRelationshipType
				.fromPersistentForm(attrJoinRelationshipType));
			setCost(attrCost);
			setCardinality(Cardinality.fromPersistentForm(attrCardinality));
		
			JoinTypeList joinTypeList = new JoinTypeList();
			// split with limit 0 drops trailing empty strings, so the trailing comma that write()
			// leaves produces no empty entry: "a,b," gives ["a","b"].
			String[] joinTypes = attrAllowedJoinTypes.split(",", 0);  //$NON-NLS-1$
			for(int i=0;i<joinTypes.length; i++){
				String joinTypeName = joinTypes[i];
				JoinType joinType = JoinType.fromPersistentForm(joinTypeName);
				// An unknown type name is logged and skipped instead of failing the read, so the
				// resulting list can be shorter than the attribute.
				if (joinType != null)
					joinTypeList.add(joinType);
				else
					Logger
							.error(
									IQMetadataResourceBundle
											.getMessageString(
													"JoinImplInvalidJoinType.fmt.txt", //$NON-NLS-1$ 
													new String[] { joinTypeName }),
									this);
					
				
			}
			setAllowedTypes(joinTypeList);

	}

	/**
	 * Writes the base class part first, then the attributes, then the LeftDataSource,
	 * RightDataSource and JoinCond child elements in that order. A null type, relationship type or
	 * cardinality omits its attribute, while cost is always written.
	 */
	public Element write(Element elemJoin,
			BusinessModelResourceList resourceList) throws MetadataException
	{
		elemJoin = super.write(elemJoin, resourceList);
		
		// write object attributes
		if (joinType != null)
			DOMUtil.setAttr(elemJoin, ATTR_JOIN_TYPE, joinType.getPersistentForm());
		if (relationshipType != null)
			DOMUtil.setAttr(elemJoin, ATTR_JOIN_RELATIONSHIP_TYPE, relationshipType
				.getPersistentForm());
		DOMUtil.setIntAttr(elemJoin, ATTR_COST, cost);
		if (cardinality != null)
			DOMUtil.setAttr(elemJoin, ATTR_CARDINALITY, cardinality
				.getPersistentForm());
		
		JoinTypeList joinTypeList = getAllowedTypes();
		StringBuffer joinTypeStringBuffer = new StringBuffer();
		// Every type is followed by a comma, so two types produce "a,b,"; read() depends on split
		// discarding the final empty piece.
		for (Iterator iter = joinTypeList.iterator(); iter.hasNext();)
		{
			JoinType joinType = (JoinType) iter.next();			
			joinTypeStringBuffer.append(joinType.getPersistentForm());
			joinTypeStringBuffer.append(",");		//$NON-NLS-1$ 
		}
		DOMUtil.setAttr(elemJoin, ATTR_ALLOWED_JOIN_TYPES, joinTypeStringBuffer.toString());

		// write left table
		Element elemLableLeftDataSource = DOMUtil.newSubelement(
				elemJoin, ELEMENT_LEFT_DATA_SOURCE);
		// The LeftDataSource element is created even when there is no table, and read() then finds
		// it without a child and leaves the left table null.
		if (leftDataSource != null)
		{
			leftDataSource.writeUse(elemLableLeftDataSource, resourceList);
		}

		// write right table
		Element elemLableRightDataSource = newSubelement(elemJoin, ELEMENT_RIGHT_DATA_SOURCE);
		// As for the left side, an empty RightDataSource element is written when no right table is
		// set.
		if (rightDataSource != null)
		{
			rightDataSource.writeUse(elemLableRightDataSource, resourceList);
		}
	
		// JoinCond is always created, and the condition is written through ExpressionPersistence03
		// bound to this join's business model, the same class read() uses to parse it.
		Element elemJCond = DOMUtil.newSubelement(elemJoin,
				ELEMENT_JOIN_CONDITION);
		ExpressionPersistence03 persistence = new ExpressionPersistence03(
				(BusinessModelImpl) getBusinessModel());

		persistence.writeExpr(joinCondition, elemJCond, resourceList);
		return elemJoin;
	}

	/**
	 * Element name the base class uses when writing a full Join definition.
	 */
	protected String getWriteElementName()
	{
		return ELEMENT_JOIN;
	}

	/**
	 * Element name used when writing a reference to this join rather than its definition.
	 */
	protected String getWriteUseElementName()
	{
		return ELEMENT_JOIN_USE;
	}


}
