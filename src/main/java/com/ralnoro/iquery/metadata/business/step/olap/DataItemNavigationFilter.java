package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Specifies that data that matches this filter will be kept by
 * the OLAP step based on the relationship of the current
 * level filter entry.
 * Thus, it is possible to select the parent at the level below.
 * The options are {parent, ancestors, descendants, siblings, children, roots,
 * leaves}. Note that roots and leaves are not qualified by a level.
 */
public class DataItemNavigationFilter extends BaseFilter
{

	public static final String EVENT_LEVEL_NAME_CHANGED = "Level name changed";

	public static final String EVENT_NAVIGATION_FILTER_TYPE_CHANGED =
		"Navigation filter type changed";

  /**
   * The values that the <code>EVENT_NAVIGATION_MEMBER_NAME_CHANGED</code>
   * <code>PropertyChangeEvent</code> can return as <code>incomingValues</code>.
   */
  public static final String EVENT_NAVIGATION_MEMBER_NAME_CHANGED =
		"Navigation member name changed";


	/** Value for NavigationFilterType PARENT.
	  * Only one parent element */
	public static final int PARENT_NAVIGATION_FILTER_TYPE = 0;

	/** Value for NavigationFilterType ANCESTORS
	  * All elements from this member up to the top. */
	public static final int ANCESTORS_NAVIGATION_FILTER_TYPE = 1;

	/** Value for NavigationFilterType DESCENDANTS
	  * All elemements from this member to the bottome. */
	public static final int DESCENDANTS_NAVIGATION_FILTER_TYPE = 2;

	/** Value for NavigationFilterType SIBLINGS
	  * All elements with same parent within the drill */
	public static final int SIBLINGS_NAVIGATION_FILTER_TYPE = 3;

	/** Value for NavigationFilterType CHILDREN
	  * All elements with parent member */
	public static final int CHILDREN_NAVIGATION_FILTER_TYPE = 4;

	/** Value for NavigationFilterType ROOTS */
	public static final int ROOTS_NAVIGATION_FILTER_TYPE = 5;

	/** Value for NavigationFilterType LEAVES */
	public static final int LEAVES_NAVIGATION_FILTER_TYPE = 6;

	/** Value for NavigationFilterType LEVEL */
	public static final int LEVEL_NAVIGATION_FILTER_TYPE = 7;

	/** Value for NavigationFilterType PARENT LEVEL */
	public static final int PARENT_LEVEL_NAVIGATION_FILTER_TYPE = 8;

	/******************
	  * Set Statics for the types for write XML */
	private static final String PARENT_STR = "PARENT";
	private static final String PARENT_LEVEL_STR = "PARENT_LEVEL";
	private static final String LEVEL_STR = "LEVEL";
	private static final String LEAVES_STR = "LEAVES";
	private static final String ROOTS_STR = "ROOTS";
	private static final String CHILDREN_STR = "CHILDREN";
	private static final String SIBLINGS_STR = "SIBLINGS";
	private static final String ANCESTORS_STR = "ANCESTORS";
	private static final String DESCENDANTS_STR = "DESCENDANTS";

	/** Private final map to convert
	  * integer constants to string
	  * constants */
	private static final Map NAVIGATION_INTEGER_TO_STRING_TYPE;
	static {
		NAVIGATION_INTEGER_TO_STRING_TYPE = new HashMap();
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( PARENT_NAVIGATION_FILTER_TYPE ) , PARENT_STR );
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( PARENT_LEVEL_NAVIGATION_FILTER_TYPE ), PARENT_LEVEL_STR );
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( LEVEL_NAVIGATION_FILTER_TYPE ), LEVEL_STR );
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( LEAVES_NAVIGATION_FILTER_TYPE ), LEAVES_STR );
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( ROOTS_NAVIGATION_FILTER_TYPE ), ROOTS_STR );
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( CHILDREN_NAVIGATION_FILTER_TYPE ), CHILDREN_STR );
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( SIBLINGS_NAVIGATION_FILTER_TYPE ), SIBLINGS_STR );
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( ANCESTORS_NAVIGATION_FILTER_TYPE ), ANCESTORS_STR );
		NAVIGATION_INTEGER_TO_STRING_TYPE.put( new Integer( DESCENDANTS_NAVIGATION_FILTER_TYPE ), DESCENDANTS_STR );
	}

	/** Navigational element */
	private int navigationFilterType;
	/** Name of the navigational member on which the filter will operate */
	private String navigationName;
	/** Name of the level which is to be filtered by the navigation filter */
	private String levelName;

  /** XML element tag that records the specification of a <code>DataItemNavigationFilter</code> inside
	* a &lt;Filter&gt; tag. */
  public static final String ELEMENT_DATA_ITEM_NAVIGATION_FILTER = "DataItemNavigationFilter";

  /** XML attribute identifying the type of filter */
  private static final String ATTR_NAVIGATION_FILTER_TYPE = "navFilterType";

  /** XML attribute identifying the navigation object this filter applies to*/
  private static final String ATTR_NAVIGATION_NAME = "navName";

  /** XML attribute identifying the level this filter applies to*/
  private static final String ATTR_LEVEL_NAME = "levelName";
	
  /**
   * Used only by read, and leaves the type at 0, PARENT, until readIt assigns it.
   */
  private DataItemNavigationFilter()
  {
  }

	/**
	  * Construct an instance of <code>DataItemNavigationFilter</code> for non-Leaves and
	  * non-Roots navigations. Note that the <code>Level</code> specification
	  * is 'default'. Assumes that the given <code>String</code> is non-<code>null</code>
	  * and non-empty.
	  *
	  * @param navigationFilterType of <code>PARENT</code>, <code>ANCESTORS</code>, <code>DESCENDANTS</code>,
	  *     <code>SIBLINGS</code>, <code>CHILDREN</code>.
	  * @param navigationName the <code>String</code> that holds the name of the navigation
	  *     object that the filter acts upon
	  */
	public DataItemNavigationFilter( int navigationFilterType, String navigationName )
	{
		this( navigationFilterType, navigationName, null ) ;
	}

	/**
	  * Construct an instance of <code>DataItemNavigationFilter</code> for
	  * non-Roots, non-Leaves navigations. Assumes that the given <code>String</code>
	  * parameters are non-<code>null</code> and non-empty.
	  *
	  * @param navigationFilterType of <code>PARENT</code>, <code>ANCESTORS</code>, <code>DESCENDANTS</code>,
	  *     <code>SIBLINGS</code>, or <code>CHILDREN</code>
	  * @param navigationName the <code>String</code> that holds the name of the navigation
	  *     object that the filter acts upon
	  * @param levelName the <code>String</code> that holds the name of the level that this
	  *     filter acts upon
	  */
	public DataItemNavigationFilter( int navigationFilterType,
														String navigationName,
														String levelName )
	{
		// The name is assigned before the type setter is called, so a type change listener already
		// sees the new navigation name but still sees the old level name.
		this.navigationName = navigationName;
		setNavigationFilterType( navigationFilterType );
		this.levelName = levelName;
	}

	/**
	  * Sets the navigation filter type for this object. Assumes
	  * an non-<code>null</code> receiver.
	  *
	  * @param navigationFilterType the <code>int</code> that holds
	  *     the value of the filter type
	  * @throws IllegalArgumentException if the given navigation filter type is invalid
	  */
	public void setNavigationFilterType( int navigationFilterType )
	{
		// The lookup uses the argument, not the current field value. When this lookup finds
		// nothing, it throws IllegalArgumentException with a message built from the argument, and
		// no event fires.
		if( NAVIGATION_INTEGER_TO_STRING_TYPE.get( new Integer( navigationFilterType )) == null ){
			String s = IQMetadataResourceBundle.getMessageString( "DataItemNavigationFilter.HasInvalidFilterType.txt", new String[] {
				  new StringBuffer().append("").append( navigationFilterType ).toString()} );


			throw new IllegalArgumentException( s );
		}

		// The field and the change event follow only when the lookup above succeeds.
		this.navigationFilterType = navigationFilterType;
		fireChangeEvent( EVENT_NAVIGATION_FILTER_TYPE_CHANGED );
	}

	/**
	  * Gets the navigation filter type for this object. Assumes
	  * a non-<code>null</code> receiver.
	  *
	  * @return an <code>int</code> that holds the value of the
	  *     filter type
	  */
	public int getNavigationFilterType()
	{
		return navigationFilterType;
	}

 /**
	 * Set the name of the navigation object that this Object acts upon. Assumes
   * non-<code>null</code> receiver.
	 *
	 * @param navigationName the <code>String</code> that holds the name of
	 *			the navigation object to be used with the filter
  */
  public void setNavigationMemberName( String navigationName )
  {
    this.navigationName = navigationName;
    fireChangeEvent( EVENT_NAVIGATION_MEMBER_NAME_CHANGED);
  }

 /**
	 * Get the navigation member that the filter is used with. Assumes a non-<code>null</code>
   * receiver.
	 *
	 * @return a <code>String</code> that holds the name of the navigation
	 *			object to be used with the filter
  */
  public String getNavigationName()
  {
    return navigationName;
  }

  /**
	 * Sets the level name to be used in the filter. Assumes a non-<code>null</code>
   * receiver.
	 *
	 * @param levelName the String that holds the value of the level name used by 
   *	the filter. May be <code>null</code>. 
  */
  public void setLevelName( String levelName)
  {
    this.levelName = levelName;
    fireChangeEvent( EVENT_LEVEL_NAME_CHANGED);
  }

  /**
	 * Gets the level name from this object.
	 *
	 * @return a <code>String</code> that may be <code>null</code> that holds the
	 *			name of the level object to be used with the filter. 
  */
  public String getLevelName()
  {
    return levelName;
  }

	/**
	  * Implemented to test if 1. user has not selected a level (when required), and
	  * 2. user has not selected a navigation object (when required), 3. n.f. type
	  * is invalid. 
	  *
	  * @see BaseFilter#getReasonsUnusable
		*/
	public List getReasonsUnusable()
	{
		List list = super.getReasonsUnusable();

		//Note there may be a problem on the type here in not anticipating
		//a use change in the business model.

    if( levelName == null ){
			list.add( new Reason( this, 2, 64, "DataItemNavigationFilter.HasNullLevelName.txt", new String[] {} )) ;
    }

		if( navigationName == null ){

			list.add( new Reason( this, 2, 65, "DataItemNavigationFilter.HasNullNavigationName.txt", new String[] {} )) ;
		}

		// A type counts as valid when it is a key in the map, which covers 0 to 8.
		if ( NAVIGATION_INTEGER_TO_STRING_TYPE.get( new Integer( navigationFilterType ) ) == null ){
			list.add( new Reason( this, 2, 66, "DataItemNavigationFilter.HasInvalidFilterType.txt",
														new String[] { new StringBuffer().append( "" ).append( navigationFilterType ).toString() } ) );
		}

		return list;
	}

 /**
	 * @see OlapPersistentObjectImpl#getWriteElementName
	 */
	protected String getWriteElementName()
	{
		return ELEMENT_DATA_ITEM_NAVIGATION_FILTER;
	}

 /**
	 * @see OlapPersistentObjectImpl#write
	 */
  public Element write(Element elementParent, BusinessModelResourceList businessModelResourceList)
	  throws MetadataException
  {
    // Do the base Filter write
	  Element e = super.write(elementParent,businessModelResourceList);

    // Store a Filter types as Strings according to
	  // FilterMemberType
		DOMUtil.setIntAttr( e, ATTR_NAVIGATION_FILTER_TYPE, this.navigationFilterType );

	  switch( navigationFilterType )
	  {
		  case PARENT_NAVIGATION_FILTER_TYPE:
			{
			  DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, PARENT_STR );
			  break;
			}

			case PARENT_LEVEL_NAVIGATION_FILTER_TYPE:
			{
				DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, PARENT_LEVEL_STR );
				break;
			}

			case LEVEL_NAVIGATION_FILTER_TYPE:
			{
				DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, LEVEL_STR );
				break;
			}

			case LEAVES_NAVIGATION_FILTER_TYPE:
			{
				DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, LEAVES_STR );
				break;
			}

			case ROOTS_NAVIGATION_FILTER_TYPE:
			{
				DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, ROOTS_STR );
				break;
			}

			case CHILDREN_NAVIGATION_FILTER_TYPE:
			{
				DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, CHILDREN_STR );
				break;
			}

			case SIBLINGS_NAVIGATION_FILTER_TYPE:
			{
				DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, SIBLINGS_STR );
				break;
			}

			case ANCESTORS_NAVIGATION_FILTER_TYPE:
			{
			  DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, ANCESTORS_STR );
				break;
			}

			case DESCENDANTS_NAVIGATION_FILTER_TYPE:
			{
				DOMUtil.setAttr( e, ATTR_NAVIGATION_FILTER_TYPE, DESCENDANTS_STR );
				break;
			}

			// An unmapped type writes nothing further and raises MetadataException. The int
			// attribute set above is still on the element at that point.
			default:
			{
				String errorString = IQMetadataResourceBundle.getStringResource("DataItemNavigationFilterWrite.txt");
				Logger.error( errorString, this);
				throw new MetadataException( errorString);
			}
	  }

    // Set the name of the navigation object and level
    // that the navigation filter acts upon
    DOMUtil.setAttr( e, ATTR_NAVIGATION_NAME, navigationName);
    DOMUtil.setAttr( e, ATTR_LEVEL_NAME, levelName);

    return e;
  }

	 /**
		* @see OlapPersistentObjectImpl#readIt
		*/
  protected void readIt( Element e, Map model)
	  throws MetadataException
  {
    // Do the base Filter read
    super.readIt( e, model);

    //Get the filter type from the String attribute
    String s =  DOMUtil.getAttr( e, ATTR_NAVIGATION_FILTER_TYPE);

    // Each branch must match the exact name string used in write. An unknown name raises
    // MetadataException. The error message text is the same one write uses.
    if( s.equals( ANCESTORS_STR) )
		{
			navigationFilterType = ANCESTORS_NAVIGATION_FILTER_TYPE;
		}
    else if( s.equals( CHILDREN_STR) )
    {
			navigationFilterType = CHILDREN_NAVIGATION_FILTER_TYPE;
    }
    else if( s.equals( DESCENDANTS_STR) )
    {
			navigationFilterType = DESCENDANTS_NAVIGATION_FILTER_TYPE;
		}
		else if( s.equals( LEAVES_STR) )
		{
			navigationFilterType = LEAVES_NAVIGATION_FILTER_TYPE;
		}
		else if( s.equals( LEVEL_STR) )
		{
			navigationFilterType = LEVEL_NAVIGATION_FILTER_TYPE;
		}
		else if( s.equals( PARENT_LEVEL_STR))
		{
			navigationFilterType = PARENT_LEVEL_NAVIGATION_FILTER_TYPE;
		}
		else if( s.equals( ROOTS_STR) )
		{
			navigationFilterType = ROOTS_NAVIGATION_FILTER_TYPE;
		}
    else if( s.equals( SIBLINGS_STR) )
    {
			navigationFilterType = SIBLINGS_NAVIGATION_FILTER_TYPE;
		}
    else if( s.equals( PARENT_STR) )
    {
			navigationFilterType = PARENT_NAVIGATION_FILTER_TYPE;
    }
    else
    {
			String errorString = IQMetadataResourceBundle.getStringResource("DataItemNavigationFilterWrite.txt");
			Logger.error( errorString, this);
			throw new MetadataException( errorString);
    }

    // Set the name of the navigation object and level
		// that the navigation filter acts upon
    navigationName = DOMUtil.getAttr( e, ATTR_NAVIGATION_NAME );
    levelName = DOMUtil.getAttr( e, ATTR_LEVEL_NAME );
  }

 /**
	  * Static method for constructing a new object of this class from an
	  * XML DOM tree.  The <code>Element</code> passed in must be the corresponding
	  * node from the parent object's perspective, e.g., one
	  * <code>ELEMENT_DATA_ITEM_NAVIGATION_FILTER</code>.
	  *
	  * @param e the XML DOM Element
	  * @return a newly constructed DataItemNavigationFilter object
	  * @throws MetadataException if something goes wrong during this process
	  */
  public static DataItemNavigationFilter read( Element e, Map model)
	  throws MetadataException
  {
    // The private constructor leaves the fields at their defaults, and readIt fills them in from
    // the element.
    DataItemNavigationFilter dinf = new DataItemNavigationFilter();
    dinf.readIt( e, model);
    return dinf;
  }

}//End of class DataItemNavigationFilter
