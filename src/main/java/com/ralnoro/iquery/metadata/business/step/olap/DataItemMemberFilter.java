package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.ExpressionPersistence03;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Specifies that data that matches this filter will be kept by the OLAP step. 
 * Each matching item
 * is specified by a member name. Additionally, there is a qualifier for how the members
 * are matched against each other. The first member name can be matched against any
 * combination of the following (AND, OR, NOT specificed by CompoundStep that
 * contains this BaseFilter).
 * <ul>
 * <li>Either the member name is exactly the members being filtered
 * or it does not match the member name that is being filtered.
 * <li>If there are 2 or more member names and the the MemberFilterType is "Range"
 * then the filter will be interpreted as a range of values, and any member
 * that is 1. greater than or equal to  the first member name and 
 * 2. less than or equal to the second member name, will match the filter.
 * <li>At the GUI level it would be best to restrict this range type
 * to numeric or date hierarchies.
 * </ul>
 */
public class DataItemMemberFilter extends BaseFilter implements BusinessModelResourceReferencer
{


	public static final String EVENT_MEMBER_FILTER_TYPE_CHANGED = "Member filter type changed";

	public static final String EVENT_MEMBER_NAMES_CHANGED = "Member names changed";

	public static final String EVENT_NEGATION_CHANGED = "The negation attribute has changed";

	private List memberNames; //List of ExpressionString's
	private int memberFilterType;

	public static final int LIST_MEMBER_FILTER_TYPE = 0;
	public static final int RANGE_MEMBER_FILTER_TYPE = 1;

	/** List hierarchy type*/
	private static final String LIST_MEMBER_FILTER_STR = "LIST_MEMBER_FILTER";
	/** Range hierarchy type*/
	private static final String RANGE_MEMBER_FILTER_STR = "RANGE_MEMBER_FILTER";

	/** Private negation flag that allows inverse type filters to be
	  * quickly accessed */
	private boolean negateThisExpression = false;

	/** XML element tag that records the specification of a <code>DataItemMemberFilter</code> inside
	  * a &lt;Filter&gt; tag. */
	public static final String ELEMENT_DATA_ITEM_MEMBER_FILTER = "DataItemMemberFilter";

	/** XML attribute identifying the type of member filter */
	private static final String ATTR_MEMBER_FILTER_TYPE = "filterMemberType";

	/** XML attribute identifying the holding expression member names */
	private static final String ATTR_MEMBER_FILTER_LIST = "memberFilterList";

	/** XML attribute including negation for statement completeness*/
	private static final String ATTR_NEGATE = "NegativeCompoundStep";


	/**
	  * Constructs a list member filter with no member names.
	  */
	public DataItemMemberFilter(){

		// A null array gives an empty list, so this filter reports the empty-members reason until
		// names are set.
		this( null, LIST_MEMBER_FILTER_TYPE );

	}


	/**
	  * Construct an instance of <code>DataItemMemberFilter<code> from a
	  * list of String member names. Assumes that both the
	  * <code>memberNames</code> list and each element of it are non-<code>null</code>.
	  *
	  * @param memberNames a <code>String[]</code> that holds the member (or range
	  * endpoint) names being used in the filter. 
	  */
	public DataItemMemberFilter( String[] memberNames, int filterType )
	{

		//Convert from String to StringExpression and construct list
		//Of expressions
		setMemberFilterType( filterType );

		List member_names = new ArrayList();

		if( memberNames != null ){

		  for( int i = 0; i < memberNames.length; i++ ){
			//Get input string
			StringExpression expression = new StringExpression();
			expression.setText( memberNames[i] );
			expression.setExpressionType( 3 );
			member_names.add( expression );
		  }

		}

			setMemberNames( member_names );

	}

		/**
		  * Sets the member filter type for this filter.
		  *
		  * @param memberFilterType an <code>integer</code> that holds the type
		  * of the filter being read.
		  * @exception IllegalArgumentException if <code>memberFilterType</code> is
		  *	not <code>LIST_MEMBER_FILTER_TYPE</code> or <code>RANGE_MEMBER_FILTER_TYPE</code>
		  */
	public void setMemberFilterType( int memberFilterType )
	{
		// Only LIST_MEMBER_FILTER_TYPE (0) and RANGE_MEMBER_FILTER_TYPE (1) are accepted. Any
		// other value is logged and raises IllegalArgumentException, and no change event is fired.
		switch( memberFilterType ){
		  case LIST_MEMBER_FILTER_TYPE:{
			  this.memberFilterType = memberFilterType;	
			  break;
		  }
		  case RANGE_MEMBER_FILTER_TYPE:{
			  this.memberFilterType = memberFilterType;	
			  break;
		  }
		  default :{
			String errorString = IQMetadataResourceBundle.getStringResource("DataItemMemberFilterBadFilter.txt");
			Logger.error( errorString, this);
			throw new IllegalArgumentException();
		  }
		}

		// The change event fires even when the new type equals the old one.
		fireChangeEvent(EVENT_MEMBER_FILTER_TYPE_CHANGED);
	}

	/**
	  * Returns the member filter type for this filter. Assumes non-<code>null</code> receiver.
	  *
	  * @return an <code>int</code> that holds the member filter type
	  */
	public int getMemberFilterType()
	{
		return memberFilterType;
	}

	/**
	  * Returns <code>true</code> if this filter matches all entries that
	  * <b>don't</b> satisfy the filter criteria. Assumes non-<code>null</code> receiver.
	  *
	  * @return a <code>boolean</code>
	  */
	public boolean isNegated( )
	{
		return negateThisExpression;
	}
	/**
	  * Sets the negation attribute for this filter. Assumes non-<code>null</code> receiver.
	  *
	  * @param negate true to negate a DataItemMemberFilter
	  */
	public void setIsNegated( boolean negate )
	{
		negateThisExpression = negate;
		fireChangeEvent(EVENT_NEGATION_CHANGED);
	}

	/**
	  * Sets the member names to be used in the filter. Assumes that none of the
	  * members of the given list are <code>null</code>.
	  *
	  * @param names List of <code>ExpressionString</code>s that hold
	  *			the value of the member names. 
	  */
	public void setMemberNames( List names )
	{
		//Check argument
		Class acls[] = new Class[]{
			  classStringExpression != null ?classStringExpression
					: (classStringExpression = loadClass("com.ralnoro.iquery.metadata.expr.StringExpression")),
			  classConstantExpressionInterface != null ?classConstantExpressionInterface
					: (classConstantExpressionInterface = loadClass("com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface")),
			  classPrompt != null ?classPrompt
					: (classPrompt = loadClass("com.ralnoro.iquery.metadata.business.Prompt"))
		};

		Utils.ensureProperArgumentTypes( names, acls);

		// The field is assigned from Utils.getGoodInputList rather than from the caller's list.
		this.memberNames = Utils.getGoodInputList(names);
		fireChangeEvent(EVENT_MEMBER_NAMES_CHANGED);
	}

	/**
	  * Returns a list of <code>ExprString</code> objects, each representing
	  * the member names used in the filter. Assumes a non-<code>null</code> receiver.
	  *
	  * @return a <code>List</code> of <code>ExpressionString</code> objects, ensured
	  *			to be non-<code>null</code>, holding the names of the
	  *			members used in the filter
	  */
	public List getMemberNames()
	{
		// Returns a new ArrayList, so adding to or removing from the result never changes this
		// filter's member list.
		return new ArrayList( memberNames);
	}

	/**
	  * @see BusinessModelResourceReferencer#getResources
	  */
    public List getResources( Class classFilter, int nameQualifier)
    {
		// Each member is offered to Utils.addResource, which decides whether it matches the
		// verified class filter before adding it to the returned list.
		Class classProper = Utils.verifyResourceClass(classFilter);

		List list_out = new ArrayList();

		//In this class it is possible to set BaseBusinessResource
		//in memberNames List
		int len = memberNames.size();

        for( int i = 0; i < len; i++){
            Object obj = (Object)memberNames.get(i);
		    Utils.addResource(list_out,obj, classProper, nameQualifier);
		}

		return list_out;
    }
	
	/**
	  * Replace occurrences of <code>oldEntity</code> with <code>newEntity</code>.
	  * Assumes non-<code>null</code> receiver.
	  *
	  * <p> Only occurrences in this specific object are replaced; no recursion
	  * is implemented.
	  *
	  * @param oldEntity a <code>BusinessModelResource</code> reference to the
	  *			entity to be replaced
	  * @param newEntity a <code>BusinessModelResource</code> reference to the
	  *			entity that is to replace <code>oldEntity</code>
	  * @param model	the <code>BusinessModel</code> that holds the referencer
	  */
  public void replaceResource(BusinessModelResource oldEntity,
							  BusinessModelResource newEntity,
							  BusinessModel model)
	throws MetadataException
  {
		//Run through the members and mods where necc
		for( int i = 0; i < memberNames.size(); i++){

			ExpressionInterface ei_in = (ExpressionInterface)memberNames.get(i);

			ExpressionInterface ei_out =
					(ExpressionInterface)Utils.replaceResource( ei_in, oldEntity,
							newEntity, model);

			memberNames.set( i, ei_out );

		}

	}

	/**
	  * Necessary to check if the number of member names is zero.
	  */
	public List getReasonsUnusable()
	{
		List list = super.getReasonsUnusable();

		//No error message is added into the list if there is no error.


		if( memberNames.size() == 0 ){

			list.add(
				new Reason( this,
						 2,
						 63,
						 "DataItemMemberFilterEmptyMemberNames.txt",
								 new String[] { } ) );
		}

		return list;

	}

	/**
	  * @see OlapPersistentObjectImpl#getWriteElementName
	  */
	protected String getWriteElementName()
	{
		return ELEMENT_DATA_ITEM_MEMBER_FILTER;
	}

	  /**
	   * Writes the base filter element first, then adds the negation flag, the filter type as a
	   * name string, and a child element holding one persisted expression per member name. The
	   * type is stored as a name rather than the int, so readIt must match the same two name
	   * strings.
	   */
	  public Element write(Element elementParent, BusinessModelResourceList businessModelResourceList)
	  throws MetadataException
  {
	// Do the base Filter write
	  Element e = super.write(elementParent,businessModelResourceList);
	  BusinessModelImpl bmi = (BusinessModelImpl)businessModelResourceList.getBusinessModel();
	  ExpressionPersistence03 ep = new ExpressionPersistence03(bmi);

      // Store whether the filter is negated
	  DOMUtil.setBooleanAttr( e, ATTR_NEGATE, isNegated());

      // Store a Filter type as a String according to
	  // FilterMemberType
	  switch( memberFilterType)
	  {
		case LIST_MEMBER_FILTER_TYPE:
		{
		  DOMUtil.setAttr( e, ATTR_MEMBER_FILTER_TYPE,
								 LIST_MEMBER_FILTER_STR);
		  break;
		}

		case RANGE_MEMBER_FILTER_TYPE:
		{
		  DOMUtil.setAttr( e, ATTR_MEMBER_FILTER_TYPE,
								 RANGE_MEMBER_FILTER_STR );
		  break;
		}

		// Reached only if memberFilterType holds something other than 0 or 1. Every assignment in
		// this class uses one of those two constants.
		default:
		{
			String errorString = IQMetadataResourceBundle.getStringResource("DataItemMemberFilterBadFilterWrite.txt");
			Logger.error( errorString, this);
			throw new MetadataException( errorString);
		}
	  }

	  // The member list child element is written only when there is at least one member, so an
	  // empty filter leaves no list element in the XML for readIt to find.
	  if(memberNames != null && memberNames.size() > 0
	  	){

		Element localUse = DOMUtil.newSubelement( e, ATTR_MEMBER_FILTER_LIST );
		Iterator it = memberNames.iterator();

		//Write out the persistent values for each member name
		while( it.hasNext() ){

		  Object oValue = it.next();

		  // The order of these tests matters when one object fits more than one type: a
		  // StringExpression is written through the StringExpression overload even if it also
		  // implements ConstantExpressionInterface. Any other element type stops the write with a
		  // MetadataException.
		  if( oValue instanceof StringExpression ) {
			ep.writeExpr((StringExpression)oValue, localUse, businessModelResourceList);
		  } else if( oValue instanceof ConstantExpressionInterface ) {
			ep.writeExpr((ConstantExpressionInterface)oValue, localUse, businessModelResourceList);
		  } else if( oValue instanceof Prompt ) {
			ep.writeExpr((Prompt)oValue, localUse, businessModelResourceList);
		  } else {
			String errorString = IQMetadataResourceBundle.getStringResource("DataItemMemberFilterBadFilter.txt");
			Logger.error( errorString, this);
			throw new MetadataException( errorString);
		  }
		}

	  }

	  return e;
  }

  /**
	* @see OlapPersistentObjectImpl#readIt
	*/
  protected void readIt( Element e, Map model, BusinessModel businessModel)
	throws MetadataException
  {
	// Do the base Filter read
	super.readIt( e, model);
	BusinessModelImpl bmi = (BusinessModelImpl)businessModel;
	ExpressionPersistence03 ep = new ExpressionPersistence03(bmi);

	// Get the filter member type as a String
	String s = DOMUtil.getAttr( e, ATTR_MEMBER_FILTER_TYPE);

	// Determine whether the filter will be negated
	setIsNegated( DOMUtil.getBooleanAttr( e, ATTR_NEGATE));
	// Based on the 'filterMemberType' attribute,
	// specify the member filter type
	if( s.equals( RANGE_MEMBER_FILTER_STR) )
	{
	  memberFilterType = RANGE_MEMBER_FILTER_TYPE;
	}
	else if( s.equals( LIST_MEMBER_FILTER_STR) )
	{
	  memberFilterType = LIST_MEMBER_FILTER_TYPE;
	}
	else
	{
	  String errorString = IQMetadataResourceBundle.getStringResource("DataItemMemberFilterBadFilterRead.txt");
	  Logger.error( errorString, this);
	  throw new MetadataException( errorString);
	}

	// Get all the parsed members from the member list element
	Element locElement = DOMUtil.getSpecificKidElement( e, ATTR_MEMBER_FILTER_LIST );

	// The existing list is cleared and refilled in place rather than replaced, so the member names
	// end up being exactly the ones parsed from this element.
	if( this.memberNames != null ){
	  this.memberNames.clear();
	}
	else{
	  this.memberNames = new ArrayList();
	}

	List localList = ep.getKidObjects( locElement, model);

	this.memberNames.addAll( localList );

  }

	  /**
	   * Static method for constructing a new object of this class from an
	   * XML DOM tree.  The <code>Element</code> passed in must be the corresponding
	   * node from the parent object's perspective, e.g.,
	   * <code>ELEMENT_DATA_ITEM_MEMBER_FILTER</code>.
	   *
	   * @param e the XML DOM Element for ELEMENT_DATA_ITEM_MEMBER_FILTER
	   * @return a newly constructed DataItemMemberFilter object
	   * @throws MetadataException if something goes wrong during this process
	   */
  public static DataItemMemberFilter read( Element e, Map model, BusinessModel businessModel)
	throws MetadataException
  {
	// The no-argument constructor starts as an empty list filter, and readIt then overwrites its
	// type, negation and members.
	DataItemMemberFilter dimf = new DataItemMemberFilter();
	dimf.readIt( e, model, businessModel);
	return dimf;
  }


  //Autogenerated methods for loading classes
  static Class loadClass(String name) {
	try {
		return Class.forName(name);
	} catch(ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
  }

  static Class classStringExpression;
  static Class classConstantExpressionInterface;
  static Class classPrompt;

}//End class DataItemMemberFilter
