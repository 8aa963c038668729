/*
 * Backs a calculated-item editor: it copies values between CalculatedItemInterface objects and
 * business model DataItems, builds measure, level and member name lists that number repeated
 * labels, and supplies data source trees, function and operation lists, tip text, image names and
 * browsable values for model objects. Text becomes expressions and back again through the shared
 * StringExpressionUtil under the current ResourceScope. Validation checks label and type, then
 * parses and optionally verifies the expression, reporting through
 * lastInvalidCalculatedItemMessage and lastInvalidExpressionException. Lookups fill per-instance
 * caches, and getLevelNameMap must run before getMemberNames.
 */
package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.dataselectors.filters.DefaultFilterValue;
import com.ralnoro.dataselectors.filters.FilterValueInterface;
import com.ralnoro.expressions.visuals.DataSourceTreeInterface;
import com.ralnoro.expressions.visuals.DefaultFunctionTree;
import com.ralnoro.expressions.visuals.DefaultOperationList;
import com.ralnoro.expressions.visuals.FunctionTreeInterface;
import com.ralnoro.expressions.visuals.OperationListInterface;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.IQDataServicesFactory;
import com.ralnoro.iquery.dataservices.PossibleFilterValue;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.NamedObjectInterface;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Governing;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ParseExpressionException;
import com.ralnoro.iquery.metadata.expr.ResourceIdentificationException;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.Member;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.iquery.metadata.serverprop.ConnectionType;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.util.ChainedException;
import com.ralnoro.util.UncheckedException;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class defines basic support for tasks
 * performed by calculated item objects.
 * <P>Provides methods for tasks such as:
 * building lists of data items, adding data items,
 * and validating calculated items.</P>
 */
public abstract class BaseCalculatedObjectFactory
    implements CalculatedObjectFactoryInterface
{
	/**
	 * Passed as the first argument of every resource lookup in this class, alongside the
	 * individual key.
	 */
	public final static String RB_KEY = "BaseCalculatedObjectFactory.";
	
	/**
	 * The model that every lookup, item creation and removal in this class runs against; set once
	 * by the constructor and never replaced.
	 */
	BusinessModel _businessModel = null;
	/**
	 * Read from the model in the constructor; when it is non-null, getFunctionListTree builds its
	 * tree from these properties instead of the default MDX or SQL definitions.
	 */
	ServerProperties _serverProperties = null;
  /**
   * Created on first use by getOperationList and getFunctionListTree and then kept for the life of
   * the factory.
   */
  OperationListInterface _operationList = null;
  FunctionTreeInterface _functionTree = null;
  /**
   * Lazily built physical and business trees; getDataSourceTree reuses them as sub-trees, so each
   * is created at most once per factory.
   */
  DataSourceTreeInterface _physicalDataSourceTree = null;
  DataSourceTreeInterface _dataItemDataSourceTree = null;
  /**
   * Static, so every instance shares it; each constructor call reassigns it from
   * StringExpressionUtil.getInstance().
   */
  static StringExpressionUtil _stringExpressionUtil = null;
  /**
   * Passed to every expression text conversion and parse, and used by getDataSourceTree to choose
   * which tree to return; setResourceScope changes it.
   */
  ResourceScope _scope = ResourceScope.BUSINESS_SCOPE;

	/**
	 * Messages logged together with the failure when a metadata or data service operation cannot
	 * complete; they are read once when the class is initialized.
	 */
	public static String ERROR_NOMETADATASERVICE = RB.getStringResource(RB_KEY,"ErrorMessage.NoMetadataService.txt");
	public static String ERROR_NODATASERVICES = RB.getStringResource(RB_KEY,"ErrorMessage.NoDataServices.txt");
	public static String ERROR_REMOVINGDATAITEM = RB.getStringResource(RB_KEY,"ErrorMessage.RemovingDataItem.txt");
	public static String ERROR_CREATINGDATAITEM = RB.getStringResource(RB_KEY,"ErrorMessage.CreatingDataItem.txt");
	public static String ERROR_ADDINGDATAITEM = RB.getStringResource(RB_KEY,"ErrorMessage.AddingDataItem.txt");
	public static String ERROR_UPDATINGDATAITEM = RB.getStringResource(RB_KEY,"ErrorMessage.UpdatingDataItem.txt");
	public static String ERROR_UPDATINGEXPR = RB.getStringResource(RB_KEY,"ErrorMessage.UpdatingExpr.txt");
	public static String ERROR_FINDINGICONIMAGE = RB.getStringResource(RB_KEY,"ErrorMessage.FindingIconImage.txt");
	public static String ERROR_PARSINGEXPRTEXT = RB.getStringResource(RB_KEY,"ErrorMessage.ParsngExprText.txt");
	public static String ERROR_FORMATTINGEXPRTEXT = RB.getStringResource(RB_KEY,"ErrorMessage.FormattingExprText.txt");


  // Cache the DataItems for each level for getting member names
  private Map _cachedDataItemLevelsNamed = null;
  /**
   * Maps a level display name to the member names already gathered by getMemberNames;
   * getLevelNameMap clears it along with the level cache, so member lists never outlive the names
   * they were stored under.
   */
  private Map _cachedDataItemLevelsNamedMembers = new HashMap();

  // start index and formats used when naming duplicate and level display names
  int _simpleDuplicateStartIndex = INDEX_SIMPLE_DUPLICATE_START;
  /**
   * These start from the resource-defined defaults; the instance initializers may read static
   * constants declared further down because class initialization finishes before any instance is
   * built.
   */
  String _simpleDuplicateNameFormat = FORMAT_SIMPLE_DUPLICATE_NAME;
  String _simpleDisplayNameFormat = FORMAT_SIMPLE_DISPLAYNAME;

  /**
   * Record whether _dataSourceTree has been built and for which scope, so getDataSourceTree can
   * rebuild it when the scope changes.
   */
  private boolean _inittedDST = false;
  private ResourceScope _scopeOfDST = null;
  private DataSourceTreeInterface _dataSourceTree = null;
  
  // cache of the child lists of each object (Table, Cube, Dimension, Level, Member)
  public Map _cachedChildrenLists = new HashMap();
  
  /**
   * Created lazily by getBusinessModelObjectValuesToInsert only to generate time/date literal
   * text, then detached from its parent model in finalize.
   */
  protected DataSelection _timeDateSyntaxDataSelection = null;
  // caches Time/Date AbstractTimeValueExpressions and their generated query text
  protected Map _timeDateLookupCache = new HashMap();

  /**
   * Validation messages stored in lastInvalidCalculatedItemMessage when validateCalculatedItem or
   * validateItemCalculation rejects an item.
   */
  public static String ERROR_TYPENOTSET =
      RB.getStringResource(RB_KEY, "ErrorMessage.TypeNotSet.txt");
  public static String ERROR_TYPEINVALID =
      RB.getStringResource(RB_KEY, "ErrorMessage.TypeInvalid.txt");
  public static String ERROR_INVALIDITEM =
      RB.getStringResource(RB_KEY, "ErrorMessage.InvalidItem.txt");
  public static String ERROR_INVALIDEXPR =
      RB.getStringResource(RB_KEY, "ErrorMessage.InvalidExpr.txt");
  public static String ERROR_INVALIDITEM_LABEL =
      RB.getStringResource(RB_KEY, "ErrorMessage.InvalidItem.Label.txt");

  public static int MAXIMUM_OLAPLABELLENGTH = 30;
  public static String ERROR_INVALIDITEM_OLAPLABELLENGTH =
      RB.getStringResource(RB_KEY, "ErrorMessage.InvalidItem.OlapLabelLength.fmt.txt");


  /**
   * Reset to null at the start of each validation and left holding the message of the last failing
   * check; read through getLastInvalidCalculatedItemMessage.
   */
  public String lastInvalidCalculatedItemMessage = null;


  /**
   * Image names returned by getBusinessModelObjectImageName; getImageIconByImageName turns a name
   * into an Icon through the configured factory.
   */
  public static String IMAGENAME_OBJECT_DATASOURCE     =        RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_DATASOURCE.image");
  public static String IMAGENAME_OBJECT_COLLECTION     =        RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_COLLECTION.image");
  public static String IMAGENAME_FOLDER_CLOSED          =       RB.getStringResource(RB_KEY, "IMAGENAME_FOLDER_CLOSED.image");
  public static String IMAGENAME_FOLDER_OPENED          =       RB.getStringResource(RB_KEY, "IMAGENAME_FOLDER_OPENED.image");
  public static String IMAGENAME_OBJECT_DATASET             =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_DATASET.image");
  public static String IMAGENAME_OBJECT_TYPE_COLUMN          =   RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_TYPE_COLUMN.image");
  public static String IMAGENAME_OBJECT_TYPE_PROMPT         =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_TYPE_PROMPT.image");
  public static String IMAGENAME_OBJECT_CUBE                       =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_CUBE.image");
  public static String IMAGENAME_OBJECT_CUBE_LEVEL                 =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_CUBE_LEVEL.image");
  public static String IMAGENAME_OBJECT_CUBE_DIMENSION             =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_CUBE_DIMENSION.image");
  public static String IMAGENAME_OBJECT_CUBE_HIERARCHY             =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_CUBE_HIERARCHY.image");
  public static String IMAGENAME_OBJECT_CUBE_MEASURE              =   RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_CUBE_MEASURE.image");
  public static String IMAGENAME_OBJECT_FILTER                   =    RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_FILTER.image");
  public static String IMAGENAME_OBJECT_PROMPTED_FILTER            =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_PROMPTED_FILTER.image");
  public static String IMAGENAME_OBJECT_MEASURE                    =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_MEASURE.image");
  public static String IMAGENAME_OBJECT_DETAIL                     =  RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_DETAIL.image");
  public static String IMAGENAME_OBJECT_CATEGORY                   = RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_CATEGORY.image");
  // the prompted detail image below shares the prompted measure resource
  public static String IMAGENAME_OBJECT_PROMPTED_MEASURE           = RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_PROMPTED_MEASURE.image");
  public static String IMAGENAME_OBJECT_PROMPTED_DETAIL            = RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_PROMPTED_MEASURE.image");
  public static String IMAGENAME_OBJECT_PROMPTED_CATEGORY          = RB.getStringResource(RB_KEY, "IMAGENAME_OBJECT_PROMPTED_CATEGORY.image");

  // image names that depend on column's data type
  public static String IMAGENAME_COLUMN_TYPE_CHARACTER       = RB.getStringResource(RB_KEY, "IMAGENAME_COLUMN_TYPE_CHARACTER.image");
  public static String IMAGENAME_COLUMN_TYPE_NUMERIC         = RB.getStringResource(RB_KEY, "IMAGENAME_COLUMN_TYPE_NUMERIC.image");
  public static String IMAGENAME_COLUMN_TYPE_DATE            = RB.getStringResource(RB_KEY, "IMAGENAME_COLUMN_TYPE_DATE.image");
  public static String IMAGENAME_COLUMN_TYPE_TIME            = RB.getStringResource(RB_KEY, "IMAGENAME_COLUMN_TYPE_TIME.image");
  public static String IMAGENAME_COLUMN_TYPE_TIMESTAMP      = RB.getStringResource(RB_KEY, "IMAGENAME_COLUMN_TYPE_TIMESTAMP.image");
  public static String IMAGENAME_MEMBER_TYPE_CHARACTER       = RB.getStringResource(RB_KEY, "IMAGENAME_MEMBER_TYPE_CHARACTER.image");
  public static String IMAGENAME_MEMBER_TYPE_NUMERIC         = RB.getStringResource(RB_KEY, "IMAGENAME_MEMBER_TYPE_NUMERIC.image");
  public static String IMAGENAME_MEMBER_TYPE_DATE            = RB.getStringResource(RB_KEY, "IMAGENAME_MEMBER_TYPE_DATE.image");
  public static String IMAGENAME_MEMBER_TYPE_TIME            = RB.getStringResource(RB_KEY, "IMAGENAME_MEMBER_TYPE_TIME.image");
  public static String IMAGENAME_MEMBER_TYPE_TIMESTAMP      = RB.getStringResource(RB_KEY, "IMAGENAME_MEMBER_TYPE_TIMESTAMP.image");




	/**
	 * Separate caches for the expanded and collapsed states, because folders and string nodes get
	 * an open or a closed image depending on that state.
	 */
	private Map cachedImageNamesExpanded = null;
	private Map cachedImageNamesCollapsed = null;
  /**
   * Supplies icons for image names; until it is set, getImageIconByImageName returns null without
   * caching anything.
   */
  private ImageIconFactoryInterface _imageIconFactory = null;
  /**
   * Icon cache keyed by image name; a null icon from a failed factory lookup is cached too, so
   * that name is not looked up again.
   */
  private Map cachedImageIcons = null;

	/**
	 * The duplicate format receives the original name as {0} and the number as {1}; the display
	 * format receives the level label as {0} and its hierarchy part as {1}.
	 */
	private static final String FORMAT_SIMPLE_DUPLICATE_NAME = RB.getStringResource(RB_KEY, "FORMAT_SIMPLE_DUPLICATE_NAME.fmt.txt");
  private static final String FORMAT_SIMPLE_DISPLAYNAME = RB.getStringResource(RB_KEY, "FORMAT_SIMPLE_DISPLAYNAME.fmt.txt");

  /**
   * The resource value must be a decimal integer; otherwise Integer.parseInt throws and the class
   * fails to initialize.
   */
  private static final int INDEX_SIMPLE_DUPLICATE_START = Integer.parseInt(RB.getStringResource(RB_KEY, "INDEX_SIMPLE_DUPLICATE_START.notrans"));

  /**
   * Labels for the calculated item type codes; getCalcItemTypeNames returns them in the same order
   * as the codes from getCalcItemTypeValues, so a name and a code at the same index belong
   * together.
   */
  public static String LABEL_CALCITEM_TYPE_NOT_SET = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_NOT_SET.txt");
	public static String LABEL_CALCITEM_TYPE_BITSTRING = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_BITSTRING.txt");
	public static String LABEL_CALCITEM_TYPE_NUMERIC = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_NUMERIC.txt");
	public static String LABEL_CALCITEM_TYPE_CHARACTER = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_CHARACTER.txt");
	public static String LABEL_CALCITEM_TYPE_DATE = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_DATE.txt");
	public static String LABEL_CALCITEM_TYPE_TIME = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_TIME.txt");
	public static String LABEL_CALCITEM_TYPE_TIMESTAMP = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_TIMESTAMP.txt");
	public static String LABEL_CALCITEM_TYPE_INTERVAL_YM = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_INTERVAL_YM.txt");
	public static String LABEL_CALCITEM_TYPE_INTERVAL_DT = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_INTERVAL_DT.txt");
	public static String LABEL_CALCITEM_TYPE_BOOLEAN = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_BOOLEAN.txt");
	public static String LABEL_CALCITEM_TYPE_OLAP_MEASURE = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_OLAP_MEASURE.txt");
	public static String LABEL_CALCITEM_TYPE_OLAP_CATEGORY = RB.getStringResource(RB_KEY, "LABEL_CALCITEM_TYPE_OLAP_CATEGORY.txt");


  /**
   * Root label and description passed to the physical and business DataSourceTreeModel instances.
   */
  private static final String PHYSICAL_TREE_LABEL = RB.getStringResource(RB_KEY, "PHYSICAL_TREE_LABEL.txt");
  private static final String PHYSICAL_TREE_DESC = RB.getStringResource(RB_KEY, "PHYSICAL_TREE_DESC.txt");
  private static final String BUSINESS_TREE_LABEL = RB.getStringResource(RB_KEY, "BUSINESS_TREE_LABEL.txt");
  private static final String BUSINESS_TREE_DESC = RB.getStringResource(RB_KEY, "BUSINESS_TREE_DESC.txt");

  /**
   * Tags passed to DefaultFunctionTree and DefaultOperationList; the MDX tag is chosen when the
   * model structure is OLAP, the SQL tag otherwise.
   */
  private static final String PROPERTY_FILE_TAG_FOR_MDX = RB.getStringResource(RB_KEY, "PROPERTY_FILE_TAG_FOR_MDX.notrans");
  private static final String PROPERTY_FILE_TAG_FOR_SQL = RB.getStringResource(RB_KEY, "PROPERTY_FILE_TAG_FOR_SQL.notrans");

	/**
	 * Display formats take the object name as {0}; the measures-dimension tag applies when
	 * getDimensionType returns 1, the normal tag to other dimensions, and the hierarchy tag to
	 * hierarchies.
	 */
	private static final String DISPLAYNAME_TAG_HIERARCHY =  RB.getStringResource(RB_KEY, "DISPLAYNAME_TAG_HIERARCHY.fmt.txt");
	private static final String DISPLAYNAME_TAG_NORMALDIMENSIONS =  RB.getStringResource(RB_KEY, "DISPLAYNAME_TAG_NORMALDIMENSIONS.fmt.txt");
  private static final String DISPLAYNAME_TAG_MEASURESDIMENSION = RB.getStringResource(RB_KEY, "DISPLAYNAME_TAG_MEASURESDIMENSION.fmt.txt");

  /**
   * Tip formats receive four arguments: {0} the object name, {1} its insert name, {2} its
   * description and {3} the text of the expression it is based on.
   */
  private static final String TIPTEXT_TAG_DEFAULT = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_DEFAULT.fmt.txt");
  private static final String TIPTEXT_TAG_CONDITIONAL = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_CONDITIONAL.fmt.txt");
	private static final String TIPTEXT_TAG_DATAITEM = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_DATAITEM.fmt.txt");
	private static final String TIPTEXT_TAG_EXPRESSION = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_EXPRESSION.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_DIMENSION_NORMAL = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_DIMENSION_NORMAL.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_DIMENSION_MEASURES = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_DIMENSION_MEASURES.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_HIERARCHY_DEFAULT = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_HIERARCHY_DEFAULT.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_HIERARCHY_OTHER = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_HIERARCHY_OTHER.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_MEASURE = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_MEASURE.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_LEVEL = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_LEVEL.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_MEMBER = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_MEMBER.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_COLUMN = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_COLUMN.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_DATASOURCE_TABLE = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_DATASOURCE_TABLE.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_DATASOURCE_CUBE = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_DATASOURCE_CUBE.fmt.txt");
	private static final String TIPTEXT_TAG_PHYSICAL_DATASOURCE_OTHER = RB.getStringResource(RB_KEY, "TIPTEXT_TAG_PHYSICAL_DATASOURCE_OTHER.fmt.txt");

  /**
   * Holds the exception behind the last failed parse or verification; parseExpression and the
   * validation methods reset it before they run.
   */
  public Exception lastInvalidExpressionException = null;

  
  private static final String defaultMaxPhysicalValuesToLoadString = RB.getStringResource(RB_KEY,"MaximumPhysicalValuesToLoad.num.notrans");
  
  /**
   * Parsed from the resource string when the class loads, so a non-numeric value fails class
   * initialization.
   */
  public static final int DEFAULT_GOVERNING_LIMIT =
  	Integer.parseInt(defaultMaxPhysicalValuesToLoadString);
  
  /**
   * Caps the values requested from data services through Governing; read by
   * getMaxOutputObservations and changed by setMaxOutputObservations.
   */
  protected int _maxPhysicalValuestoLoad = DEFAULT_GOVERNING_LIMIT;
  /**
   * When true, a data services type change warning (reason code -2) leaves no exception recorded
   * after validateExpression.
   */
  protected boolean _isTypeChangeWarningIgnored = true;

	/**
	 * The shared StringExpressionUtil is refreshed first, then server properties are read; a
	 * MetadataException from that read is wrapped in UncheckedException, so construction fails
	 * rather than continuing.
	 */
	public BaseCalculatedObjectFactory(BusinessModel businessModel, ResourceScope scope)
	{
		// Assigned on every construction, so all instances use whichever StringExpressionUtil
		// instance was fetched last.
		_stringExpressionUtil = StringExpressionUtil.getInstance();
    _scope = scope;
    _businessModel = businessModel;
		try {
			_serverProperties = _businessModel.getServerProperties();
		} catch (MetadataException me) {
			throw new UncheckedException(me, null);
		}
  }


	/**
	 * Returns the model's own metadata service when the model exists and has one, otherwise a
	 * newly created service; if that creation throws, the error is logged and null is returned. A
	 * null businessModel goes straight to the fallback.
	 */
	public static IntelligentQueryMetadataServiceInterface getIQueryMetadataService(BusinessModel businessModel)
	{
		IntelligentQueryMetadataServiceInterface iqueryMetadataService = null;
		if (businessModel != null)
		{
			iqueryMetadataService = businessModel.getMetadataService();
		}
		if ((iqueryMetadataService == null))
		{
			try
			{
				iqueryMetadataService = IntelligentQueryMetadataServiceFactory.newService();
			}
			catch (MetadataException me)
			{
				// The class passed to the log call is resolved once and kept in
				// baseCalculatedObjectFactoryClass; later calls reuse it.
				Logger.error(ERROR_NOMETADATASERVICE, baseCalculatedObjectFactoryClass == null ? (baseCalculatedObjectFactoryClass = classForName("com.ralnoro.dataselectors.calculateditems.BaseCalculatedObjectFactory")) : baseCalculatedObjectFactoryClass, me);
			}
		}
		return iqueryMetadataService;
	}

	/**
	 * True exactly when the model's structure is OLAP; most type, naming and validation decisions
	 * in this class consult it as their OLAP switch.
	 */
	public boolean getLevelHasMembers()
	{
		return _businessModel.getStructure().isOLAP();
	}


	/**
	 * Build and return an alphabetized list of measure names
	 * @return a string array with alphabetized measure names.
	 */
	public String[] getMeasureNames()
	{
		// Map stores display names/insert names pairs created by getMeasureNameMap()
		Map measureNameMap =  getMeasureNameMap();

		// Only the keys of the measure map are used, so each returned name is a display name,
		// numbered duplicates included; the insert text is dropped.
		List names = new ArrayList();

		Set setOfKeys = measureNameMap.keySet();
		Iterator i = setOfKeys.iterator();
		while (i.hasNext())
		{
			String displayName = (String) i.next();

			names.add(displayName);
		}

		getDataItems(true);

		int numMeasures = names.size();
		final String[] measureNames = (String[]) names.toArray(new String[numMeasures]);
		// Nulls sort first, then String.compareTo orders by character code, so uppercase comes
		// before lowercase: "Zone" sorts ahead of "area".
		Arrays.sort(measureNames, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						int result = 0;
						if (o1 == null)
						{
							if (o2 == null)
							{
								result = 0;
							}
							else
							{
								result = -1;
							}
						}
						else if (o2 == null)
						{
							result = 1;
						}
						else
						{
							String o1string = o1.toString();
							String o2string = o2.toString();
							result = o1string.compareTo(o2string);
						}
						return result;
					}
					public boolean equals(Object obj)
					{
						boolean result = (this == obj);
						return result;
					}
				});
		return measureNames;
	}

	/**
	 * Build and return a map containing display names and insert names
	 * of measure names.
	 * @return a map containing display names and insert names of measure names.
	 */
	public Map getMeasureNameMap()
	{
		getLevelHasMembers();

		// Measures are drawn from every data item including base models, but items that appear
		// among this model's own calculated items are left out of the map.
		List itemList = getDataItems(true);
		List calcItemList = getBusinessModelCalculatedItemObjects(false);

		List names = new ArrayList();

		String[] measureNames = null;

		Map lookupMap = new HashMap();
		Map dupCountMap = new HashMap();
		List delayRenameList = new ArrayList();

		// One below the start index because the rename loop increments before formatting; with a
		// start index of 2, the first renamed duplicate gets number 2.
		Integer startDup = new Integer(getSimpleDuplicateStartIndex()-1);
		String formatDup = getSimpleDuplicateNameFormat();

		Iterator i = itemList.iterator();
		while (i.hasNext())
		{
			DataItem dataItem = (DataItem) i.next();

			// contains relies on the DataItem equals method; any item matched in the local
			// calculated list is excluded.
			boolean isLocal = calcItemList.contains(dataItem);
			if (isLocal)
			{
				continue;
			}

			// depending on mode, is the data item a measure or not
			boolean isMeasure = _isDataItemMeasure(dataItem);
			// Items that are not measures in the current mode, as decided by _isDataItemMeasure,
			// are skipped entirely.
			if (!isMeasure)
			{
				continue;
			}

			String displayName = dataItem.getLabel();

			// The first item with a label keeps it unchanged; later items with the same label are
			// set aside and renamed only once every first-seen label is recorded, so a generated
			// name can never take a label that another item uses verbatim.
			if (dupCountMap.containsKey(displayName))
			{
				delayRenameList.add(dataItem);
				continue;
			}
			else
			{
				dupCountMap.put(displayName, startDup);
			}

			String insertValue = null;
			// Insert text is the expression text under the current scope; when that conversion
			// fails and returns null, the display name itself is inserted.
			insertValue = getExpressionUtilText(dataItem);
			if (insertValue == null)
			{
				insertValue = displayName;
			}

			lookupMap.put(displayName, insertValue);
		}


		// duplicate labels get a numbered display name
		Iterator k = delayRenameList.iterator();
		while (k.hasNext())
		{
			DataItem dataItem = (DataItem) k.next();
			String origDisplayName = dataItem.getLabel();
			// Trace with start index 2 for a third "Sales": the count stored after the second is
			// 2, the loop finds "Sales" taken, moves to 3 and formats ("Sales", "3"), which is
			// free, so it stops there.
			Integer count = (Integer) dupCountMap.get(origDisplayName);
			int dupCount = count.intValue();
			String displayName = origDisplayName;
			// The loop also steps past generated names that match existing labels, so every
			// display name in lookupMap stays distinct.
			while (dupCountMap.containsKey(displayName))
			{
				dupCount++;
				// The number is passed as a String, so MessageFormat applies no grouping: 1000
				// stays "1000" rather than "1,000".
				displayName = MessageFormat.format(formatDup, new String[] { origDisplayName, Integer.toString(dupCount) });
			}
			// Both the original and the generated name store the last number used, so the next
			// duplicate of the original continues after it.
			dupCountMap.put(origDisplayName, new Integer(dupCount));
			dupCountMap.put(displayName, new Integer(dupCount));

			String insertValue = null;
			insertValue = getExpressionUtilText(dataItem);
			if (insertValue == null)
			{
				insertValue = displayName;
			}

			lookupMap.put(displayName, insertValue);
		}

		return lookupMap;
	}


	/**
	 * Build and return an alphabetized list of level names
	 * @param includeHierarchyName is <code>true</code> or <code>false</code>.
	 * @return a string array with alphabetized level names.
	 */
	public String[] getLevelNames(boolean includeHierarchyName)
	{
		// Map stores display names/insert names pairs created by getLevelNameMap()
		Map levelNameMap =  getLevelNameMap(includeHierarchyName);

		// Same as getMeasureNames but over the level map; calling it also rebuilds the level
		// caches that getMemberNames depends on, because getLevelNameMap runs first.
		List names = new ArrayList();

		Set setOfKeys = levelNameMap.keySet();
		Iterator i = setOfKeys.iterator();
		while (i.hasNext())
		{
			String displayName = (String) i.next();

			names.add(displayName);
		}

		getDataItems(true);

		int numLevels = names.size();
		final String[] levelNames = (String[]) names.toArray(new String[numLevels]);
		// Same null-first, character-code ordering as getMeasureNames.
		Arrays.sort(levelNames, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						int result = 0;
						if (o1 == null)
						{
							if (o2 == null)
							{
								result = 0;
							}
							else
							{
								result = -1;
							}
						}
						else if (o2 == null)
						{
							result = 1;
						}
						else
						{
							String o1string = o1.toString();
							String o2string = o2.toString();
							result = o1string.compareTo(o2string);
						}
						return result;
					}
					public boolean equals(Object obj)
					{
						return (this == obj);
					}
				});
		return levelNames;
	}


	/**
	 * Build and return a map containing display names and insert names
	 * of level names.
	 * @param includeHierarchyName is <code>true</code> or <code>false</code>.
	 * @return a map containing display names and insert names of level names.
	 */
	public Map getLevelNameMap(boolean includeHierarchyName)
	{
		getLevelHasMembers();

    // The level caches are rebuilt on every call: the name map is created on first use and both
    // maps are cleared, because the names depend on includeHierarchyName and on the current data
    // items.
    if (_cachedDataItemLevelsNamed == null)
    {
      _cachedDataItemLevelsNamed = new HashMap();
    }
    _cachedDataItemLevelsNamed.clear();
    _cachedDataItemLevelsNamedMembers.clear();

		List itemList = getDataItems(true);

		List names = new ArrayList();

		String[] measureNames = null;

		Map lookupMap = new HashMap();
		Map dupCountMap = new HashMap();
		List delayRenameList = new ArrayList();

		Integer startDup = new Integer(getSimpleDuplicateStartIndex() - 1);
		String formatDup = getSimpleDuplicateNameFormat();

		for (Iterator i = itemList.iterator(); i.hasNext(); )
		{
			DataItem dataItem = (DataItem) i.next();


			if ( ! _isDataItemLevel(dataItem) )
			{
				continue;
			}

			// Display names may include the hierarchy part of the level's unique name, so the same
			// label in two hierarchies yields distinct names when includeHierarchyName is true.
			String displayName = _simpleLevelNameFormat(dataItem, includeHierarchyName);

			if (dupCountMap.containsKey(displayName))
			{
				delayRenameList.add(dataItem);
				continue;
			}
			else
			{
				dupCountMap.put(displayName, startDup);
			}
			String insertValue = null;
			insertValue = getExpressionUtilText(dataItem);
			if (insertValue == null)
			{
				insertValue = displayName;
			}

			lookupMap.put(displayName, insertValue);

      // Records which data item the display name stands for; getMemberNames looks levels up by
      // exactly this string.
      _cachedDataItemLevelsNamed.put(displayName, dataItem);
		}


		// duplicate level names get a numbered display name
		for (Iterator k = delayRenameList.iterator(); k.hasNext(); )
		{
			DataItem dataItem = (DataItem) k.next();
			// The name is recomputed the same way as in the first pass so it matches the key
			// already stored in dupCountMap.
			String origDisplayName = _simpleLevelNameFormat(dataItem, includeHierarchyName);
			Integer count = (Integer) dupCountMap.get(origDisplayName);
			int dupCount = count.intValue();
			String displayName = origDisplayName;
			while (dupCountMap.containsKey(displayName))
			{
				dupCount++;
				displayName = MessageFormat.format(formatDup, new String[] { origDisplayName, Integer.toString(dupCount) });
			}
			dupCountMap.put(origDisplayName, new Integer(dupCount));
			dupCountMap.put(displayName, new Integer(dupCount));

			String insertValue = null;
			insertValue = getExpressionUtilText(dataItem);
			if (insertValue == null)
			{
				insertValue = displayName;
			}

			lookupMap.put(displayName, insertValue);

      _cachedDataItemLevelsNamed.put(displayName, dataItem);
		}

		return lookupMap;
	}

  /**
   * Returns sorted list of member names the specified level.
   * @param levelName is a <code>String</code>.
   * @return an alphabetized <code>String[]</code> of member names.
   */
  public String[] getMemberNames(String levelName)
  {
    // getLevelNameMap must have run at least once, otherwise there is no map of level names to
    // look up and this throws.
    if (_cachedDataItemLevelsNamed == null)
    {
			throw new java.lang.UnsupportedOperationException("Level name cache not initialized by getLevelNameMap(...)");
    }

		List names = new ArrayList();

    // Member lists are cached per level name until the next getLevelNameMap call; a name found in
    // neither map returns an empty array and is not cached.
    if (_cachedDataItemLevelsNamedMembers.containsKey(levelName))
    {
      names = (List)_cachedDataItemLevelsNamedMembers.get(levelName);
    }
    else if (_cachedDataItemLevelsNamed.containsKey(levelName))
    {
      DataItem item = (DataItem)_cachedDataItemLevelsNamed.get(levelName);
      ExpressionInterface expression = item.getExpression();
      // Only data items whose expression is a Level can supply members; any other item caches an
      // empty list.
      if (expression instanceof Level)
      {
        Level level = (Level)expression;
        List members = null;

        // A MetadataException leaves members null, giving an empty result that is still cached, so
        // the lookup is not repeated for this name.
        try
        {
          members = level.getMembers();
        }
        catch (MetadataException e)
        {
          // no op.
        }

        if (members != null)
        {
          ListIterator iterator = members.listIterator();
          while (iterator.hasNext())
          {
            Member member = (Member) iterator.next();

            String displayName = null;
            displayName = getExpressionUtilText(member);
            // Members whose text cannot be produced are left out rather than shown blank.
            if (displayName != null)
            {
              names.add(displayName);
            }
          }
        }
      }

      _cachedDataItemLevelsNamedMembers.put(levelName, names);
    }

		int numMembers = names.size();
		final String[] memberNames = (String[]) names.toArray(new String[numMembers]);
		// Sorting works on a fresh array, so the cached list keeps the order in which the level
		// returned its members.
		Arrays.sort(memberNames, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						int result = 0;
						if (o1 == null)
						{
							if (o2 == null)
							{
								result = 0;
							}
							else
							{
								result = -1;
							}
						}
						else if (o2 == null)
						{
							result = 1;
						}
						else
						{
							String o1string = o1.toString();
							String o2string = o2.toString();
							result = o1string.compareTo(o2string);
						}
						return result;
					}
					public boolean equals(Object obj)
					{
						return (this == obj);
					}
				});

		return memberNames;
  }

  /**
   * Used by subclasses to determine start number used in displaying duplicate
   * simple descriptive names.
   * @return an <code>int</code> indicating the index number.
   */
	public int getSimpleDuplicateStartIndex()
	{
		return _simpleDuplicateStartIndex;
	}

  /**
   * Allows subclasses to change start number used in displaying duplicate
   * simple descriptive names.
   * The default index number is defined by the
   * <code>INDEX_SIMPLE_DUPLICATE_START.notrans</code>
   * resource string property.
   * @param index is an <code>int</code>.
   */
	public void setSimpleDuplicateStartIndex(int index)
	{
		// Because getMeasureNameMap and getLevelNameMap start counting at this index minus one and
		// increment before formatting, this value is the number given to the first renamed
		// duplicate.
		_simpleDuplicateStartIndex = index;
	}

  /**
   * Used by subclasses to determine the format used to display duplicate
   * simple descriptive names.
   * @return corresponding {@link java.text.MessageFormat} for simple display names
   * when the simple name already exists.
   */
  public String getSimpleDuplicateNameFormat()
  {
    return _simpleDuplicateNameFormat;
  }

  /**
   * Allows subclasses to change the format used to display duplicate
   * simple descriptive names.
   * The default format is defined by the
   * <code>FORMAT_SIMPLE_DUPLICATE_NAME.fmt.txt</code>
   * resource string property.
   * @param format is a MessageFormat string
   */
  public void setSimpleDuplicateNameFormat(String format)
  {
    _simpleDuplicateNameFormat = format;
  }


  /**
   * Used by subclasses to determine the format used to display
   * simple descriptive names.
   * @return corresponding {@link java.text.MessageFormat} for simple display names.
   */
  public String getSimpleDisplayNameFormat()
  {
    return _simpleDisplayNameFormat;
  }

  /**
   * Allows subclasses to change the format used to display
   * simple descriptive names.
   * The default format is defined by the
   * <code>FORMAT_SIMPLE_DISPLAYNAME.fmt.txt</code>
   * resource string property.
   * @param format is a MessageFormat string
   */
  public void setSimpleDisplayNameFormat(String format)
  {
    _simpleDisplayNameFormat = format;
  }





	/**
	 * Category items are never measures; otherwise every item counts as a measure in OLAP mode,
	 * and in relational mode only items of expression type 2 (numeric) do. A null item is never a
	 * measure.
	 */
	private boolean _isDataItemMeasure(DataItem dataItem)
	{
		if (dataItem == null)
		{
			return false;
		}

		boolean hasMembers = getLevelHasMembers();

		int type = dataItem.getExpressionType();
		ExpressionInterface expression = dataItem.getExpression();
		StructureOfDataItem struct = dataItem.getStructure();

		boolean typeNumeric = (type == 2);  // numeric
		boolean expressionMeasure = (expression instanceof Measure);
		boolean structureMeasure = struct.equals(StructureOfDataItem.STRUCTURE_MEASURE);
		DataItemActionType usage = dataItem.getUsage();

		// Usage is checked first so an OLAP category item is excluded even though OLAP mode would
		// otherwise accept every item.
		if (usage == DataItemActionType.USAGE_CATEGORY)
		{
			return false;
		}
		if (hasMembers)
		{
			return true;
		}
		else if (typeNumeric)
		{
			return true;
		}
		return false;
	}

	/**
	 * In relational mode an item is a level when its expression type is 3 (character); in OLAP
	 * mode when its expression is a Level or its structure is STRUCTURE_LEVEL. A null item is
	 * never a level.
	 */
	private boolean _isDataItemLevel(DataItem dataItem)
	{
		if (dataItem == null)
		{
			return false;
		}

		boolean hasMembers = getLevelHasMembers();

		if ( ! hasMembers )
		{
			int type = dataItem.getExpressionType();
			if (type == 3)  // character
				return true;
		}
		else
		{
			ExpressionInterface expression = dataItem.getExpression();
			if (expression instanceof Level)
			{
				return true;
			}

			StructureOfDataItem struct = dataItem.getStructure();
			if (struct.equals(StructureOfDataItem.STRUCTURE_LEVEL))
			{
				return true;
			}
		}

		return false;
	}

  /**
   * Returns the item's label, or, for a Level expression when includeHierarchyName is true, the
   * display format applied to the label and the hierarchy part of the unique name; a
   * MetadataException falls back to the plain label.
   */
  private String _simpleLevelNameFormat(DataItem dataItem, boolean includeHierarchyName)
  {
		String displayName = dataItem.getLabel();
		String displayNameFormat = getSimpleDisplayNameFormat();
		if (dataItem.getExpression() instanceof Level)
		{
			Level level = (Level)dataItem.getExpression();
			if (includeHierarchyName)
			{
				try
				{
					String uniqueName = level.getUniqueName();
					// With the hierarchy name included, the part of the unique name before the
					// last dot, the hierarchy, is passed as the second format argument. For
					// "[Time].[Year]" that is "[Time]", and for "X.Geo.City" it is "X.Geo". No
					// dot, or a dot at position 0, leaves the label unchanged.
					int dot = uniqueName.lastIndexOf('.');
					if (dot > 0)
					{
						uniqueName = uniqueName.substring(0, dot);
						displayName = MessageFormat.format(displayNameFormat, new String[] {displayName, uniqueName});
					}
				}
				catch (MetadataException e)
				{
					// use default displayName
				}
			}
		}
		return displayName;
  }




  public DataSourceTreeInterface getPhysicalDataSourceTree()
  {
    if (_physicalDataSourceTree == null)
    {
      boolean usePhysical = true;
      // Built once and handed this factory, with usePhysical set so this is the physical tree; the
      // business tree below differs only in that flag and its labels.
      _physicalDataSourceTree = new com.ralnoro.dataselectors.calculateditems.DataSourceTreeModel(PHYSICAL_TREE_LABEL, PHYSICAL_TREE_DESC, this, usePhysical );
    }
    return _physicalDataSourceTree;
  }

  public DataSourceTreeInterface getBusinessDataSourceTree()
  {
    if (_dataItemDataSourceTree == null)
    {
      boolean usePhysical = false;
      _dataItemDataSourceTree = new com.ralnoro.dataselectors.calculateditems.DataSourceTreeModel(BUSINESS_TREE_LABEL, BUSINESS_TREE_DESC, this, usePhysical );
    }
    return _dataItemDataSourceTree;
  }


  /**
   * The base class offers no prompt tree, so callers receive null.
   */
  public DataSourceTreeInterface getPromptDataSourceTree()
  {
    return null;
  }

  public DataSourceTreeInterface getDataSourceTree()
  {
    ResourceScope resourceScope = getResourceScope();
    // A scope change since the last build forces a rebuild; the physical and business trees are
    // themselves cached, so only the combined wrapper is ever created anew.
    if (_inittedDST && (_scopeOfDST != resourceScope))
    {
      _inittedDST = false;
    }
    if (!_inittedDST)
    {
      _inittedDST = true;
      _scopeOfDST = resourceScope;
      // The combined scope wraps both trees with the business tree first; PHYSICAL_SCOPE returns
      // the physical tree, and any other scope, including BUSINESS_SCOPE, the business tree.
      if (resourceScope == ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE)
      {
        DataSourceTreeInterface physicalDST = getPhysicalDataSourceTree();
        DataSourceTreeInterface businessDST = getBusinessDataSourceTree();
        DataSourceTreeInterface[] subTrees = new DataSourceTreeInterface[]
          {
            businessDST, physicalDST
          };
        _dataSourceTree = new com.ralnoro.dataselectors.calculateditems.DataSourceTreeModel(subTrees);
      }
      else if (resourceScope == ResourceScope.PHYSICAL_SCOPE)
      {
        _dataSourceTree = getPhysicalDataSourceTree();
      }
      else
      {
        _dataSourceTree = getBusinessDataSourceTree();
      }
    }
    return _dataSourceTree;
  }


  /**
   * Server properties take precedence; without them the choice between MDX and SQL definitions
   * follows the model structure. The tree is built once, and since the properties are only set by
   * the constructor the cached choice stays valid.
   */
  public FunctionTreeInterface getFunctionListTree()
  {
    if (_functionTree == null)
    {
      if (_serverProperties != null)
      {
        _functionTree = new ServerPropertiesFunctionTree(_serverProperties);
      }
      else if (_businessModel.getStructure().isOLAP() )
      {
        _functionTree = new DefaultFunctionTree(PROPERTY_FILE_TAG_FOR_MDX);
      }
      else
      {
        _functionTree = new DefaultFunctionTree(PROPERTY_FILE_TAG_FOR_SQL);
      }
    }
    return _functionTree;
  }


	/**
	 * Chooses MDX or SQL operations from the model structure on the first call and keeps that
	 * result afterwards.
	 */
	public OperationListInterface getOperationList()
	{
		if (_operationList == null)
		{
		  if (_businessModel.getStructure().isOLAP())
		  {
			  _operationList = new DefaultOperationList(PROPERTY_FILE_TAG_FOR_MDX);
      }
		  else
      {
			  _operationList = new DefaultOperationList(PROPERTY_FILE_TAG_FOR_SQL);
    	}
	  }
		return _operationList;
	}


  /**
   * Passes 1 to getObjects when base models are included and 0 otherwise, then removes
   * DataItemReference entries through the iterator, so the returned list holds only concrete data
   * items. The removal acts on the list that getObjects returned.
   */
  public List getDataItems(boolean includeBaseModels)
  {
    List dataItems = _businessModel.getObjects(includeBaseModels? 1 : 0, dataItemClass == null ? (dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass);
    Iterator iter = dataItems.iterator();
    int i = 0;
    while (iter.hasNext())
    {
      i++;
      DataItem dataItem = (DataItem)iter.next();
      if (dataItem instanceof DataItemReference)
      {
        iter.remove();
      }
    }
    return dataItems;
  }


  /**
   * Selects calculated items whose expression is a StringExpression or ConstantExpression;
   * calculated items with a null or any other kind of expression are left out.
   */
  public List getBusinessModelCalculatedItemObjects(boolean includeBaseModels)
	{
		List items = new ArrayList();
		List bmObjects = getDataItems(includeBaseModels);
		for (int i = 0; i < bmObjects.size(); i++)
		{
			DataItem dataItem = (DataItem) bmObjects.get(i);
			if (dataItem.isCalculatedItem())
      {
        ExpressionInterface expression = dataItem.getExpression();
        if (expression==null) continue;
        if (expression instanceof StringExpression || expression instanceof ConstantExpression)
        {
  				items.add(dataItem);
        }
      }
		}
		return items;
	}

	/**
	 * Objects other than DataItem are ignored, and a removal MetadataException is logged rather
	 * than thrown, so the method returns normally after it.
	 */
	public void removeBusinessModelCalculatedItemObject(Object bmObject)
	{
		if (bmObject instanceof DataItem)
		{
			try
			{
				_businessModel.removeBusinessItem((DataItem) bmObject);
			}
			catch (MetadataException e)
			{
				Logger.error(ERROR_REMOVINGDATAITEM, this, e);
			}
		}
	}

	/**
	 * Always throws UnsupportedOperationException; the overload below creates items from a
	 * CalculatedItemInterface.
	 */
	public Object newBusinessModelCalculatedItemObject()
	{
    throw new UnsupportedOperationException("This method is no longer supported");
	}

	/**
	 * Creates a data item, fills it from the calculated item, then adds it to the model; each
	 * failed step returns null, logging where a MetadataException occurred. A null item returns
	 * null at once.
	 */
	public Object newBusinessModelCalculatedItemObject(CalculatedItemInterface item)
	{
		if (item == null)
		{
			return null;
		}

		DataItem dataItem = null;
		try
		{
			dataItem = _businessModel.newDataItem();
		}
		catch (MetadataException e)
		{
			Logger.error(ERROR_CREATINGDATAITEM, this, e);
			return null;
		}

		// The data item is filled before it is added, so a failed expression parse or update means
		// addBusinessItem is never called for it.
		boolean ok = updateBusinessModelObjectFromCalculatedItem(dataItem, item);
		if (!ok)
		{
			return null;
		}

		try
		{
			// Adding is the last step; if it fails the data item is not returned even though it
			// was created and filled.
			_businessModel.addBusinessItem(dataItem);
		}
		catch (MetadataException e)
		{
			Logger.error(ERROR_ADDINGDATAITEM, this, e);
			return null;
		}

		return dataItem;
	}


  public CalculatedItemInterface newCalculatedItem(CalculatedItemInterface toBeCloned)
  {
    // Starts from an empty item built by newCalculatedItemFromBusinessObject(null) and copies
    // label, description, expression text, type and format from the source.
    CalculatedItemInterface item = newCalculatedItemFromBusinessObject(null);
    // A null id makes updateBusinessModelObjectFromCalculatedItem generate a fresh one from the
    // label when the copy is saved.
    item.setId(null);  // the id is unique, so must not have value
    item.setLabel(toBeCloned.getLabel());
    item.setDescription(toBeCloned.getDescription());
    item.setExpression(toBeCloned.getExpression());
    item.setExpressionType(toBeCloned.getExpressionType());
    item.setFormat(toBeCloned.getFormat());
    return item;
  }


  /**
   * The item's own convertToCalcItemType does the mapping, using the OLAP flag from the model,
   * before the values are stored.
   */
  public boolean updateCalculatedItemFromExprValues(CalculatedItemInterface item, String id, String label, String desc, int exprType, String text)
  {
    boolean isOLAP = getLevelHasMembers();
    int calcType = item.convertToCalcItemType(exprType, isOLAP);

    return updateCalculatedItemFromCalcValues(item, id, label, desc, calcType, text);
  }

  /**
   * Sets id, label, description, expression text and type without checking them and always returns
   * true; the format is left as it was.
   */
  public boolean updateCalculatedItemFromCalcValues(CalculatedItemInterface item, String id, String label, String desc, int calcType, String text)
  {
    item.setId(id);
	  item.setLabel(label);
	  item.setDescription(desc);
	  item.setExpression(text);
    item.setExpressionType(calcType);

    return true;
  }

	/**
	 * A DataItem supplies id, label, description, format and a mode-adjusted expression type; a
	 * bare expression supplies only its text and type; any other object leaves the item untouched.
	 * The method returns true in every case.
	 */
	public boolean updateCalculatedItemFromBusinessModelObject(CalculatedItemInterface item, Object bmObject)
	{
    boolean isOLAP = getLevelHasMembers();

		ExpressionInterface exprFound = null;
		int expressionType = 0;

		if (bmObject instanceof DataItem)
		{
			DataItem dataItem = (DataItem) bmObject;

      String dataItemId = dataItem.getIntraModelID();
      item.setId(dataItemId);
			item.setLabel(dataItem.getLabel());
			item.setDescription(dataItem.getDescription());
			item.setFormat(dataItem.getFormat());

			exprFound = dataItem.getExpression();

      expressionType =  getDataItemExpressionType(dataItem, isOLAP);
		}
		else if (bmObject instanceof ExpressionInterface)
		{
			exprFound = (ExpressionInterface) bmObject;
			expressionType = exprFound.getExpressionType();
		}

		if (exprFound != null)
		{
			ExpressionInterface expression = exprFound;

			String textExpression = null;
			if (expression != null)
      {
        // A constant contributes its raw value rather than generated text; other expressions are
        // rendered by StringExpressionUtil under the current scope.
        if (expression instanceof ConstantExpression)
        {
					ConstantExpression constantExpr = (ConstantExpression)expression;
					textExpression = constantExpr.getValue();
        }
        else
        {
          textExpression = getExpressionUtilText(expression);
        }
      }
			// The item's expression text is set to an empty string rather than null when no text
			// could be produced.
			if (textExpression == null)
			{
				textExpression = "";
			}


	    // The type passes through the item's own convertToCalcItemType with the OLAP flag, after
	    // the text has been chosen.
	    int newType = item.convertToCalcItemType(expressionType, isOLAP);
			item.setExpression(textExpression);
			item.setExpressionType(newType);
		}
		
		return true;
  }

  /**
   * Returns the modified expression type for OLAP-based objects compared to data items;  Category
   * data items return a string expression type for drill-down referencing.
   * @return the expression type of the data item
   */
  int getDataItemExpressionType(DataItem dataItem, boolean isOLAP)
  {
    // Example: in OLAP mode a numeric item whose structure is not STRUCTURE_MEASURE reports type
    // 3; a numeric measure keeps 2, and relational items keep their own type.
    int expressionType = dataItem.getExpressionType();

    if (isOLAP && (expressionType == 2) )  // numeric
    {
      // OLAP data is inherently only CATEGORY or MEASURE so data items should be
      // numeric or string
      StructureOfDataItem struc = dataItem.getStructure();
      if (!struc.equals(StructureOfDataItem.STRUCTURE_MEASURE) )
      {
        expressionType = 3;  // character
      }
    }
    return expressionType;
  }


  /**
   * Only a DataItem is updated; for any other object nothing changes and true is returned. The
   * order is id and label, then expression, then format, then sort direction.
   */
  public boolean updateBusinessModelObjectFromCalculatedItem(Object bmObject, CalculatedItemInterface item)
  {
    boolean isOLAP = getLevelHasMembers();

    if (bmObject instanceof DataItem)
    {
      DataItem dataItem = (DataItem) bmObject;

			int calculatedItemType = item.getExpressionType();
      int newType = item.convertToExpressionType(calculatedItemType, isOLAP);
			String textExpression = item.getExpression();

      // keep the sort direction so it can be restored after the expression is replaced
      DataItemActionType sortDirection = dataItem.getSortDirection();

			try
			{
        String newId = item.getId();
        String newLabel = item.getLabel();
        // A missing id is generated from the new label and written to both the data item and the
        // calculated item, so later saves of the same item reuse it.
        if (newId == null)
        {
      		newId = _businessModel.generateIntraModelID(newLabel);
          dataItem.setIntraModelID(newId);
          item.setId(newId);
        }

				dataItem.setLabel(newLabel);
				dataItem.setDescription(item.getDescription());
			}
			catch (MetadataException e)
			{
				Logger.error(ERROR_UPDATINGDATAITEM, this, e);
				return false;
			}


			ExpressionInterface expression = null;
			// Conversion failures are logged inside newExpressionUtilExpression and surface here
			// as null; the label and description set above stay applied when this returns false.
			expression = newExpressionUtilExpression(textExpression, newType);
			if (expression == null)
      {
				return false;
      }

			try
			{
        // always set the expression first to avoid overriding a user-defined
        // setFormat() because setExpression sets related properties like type
        // and format
        dataItem.setExpression(expression);

				// A null item format is replaced by the first format found among the data items
				// the new expression refers to, and that format is copied back to the item; when
				// none is found, setFormat receives null.
				String format = item.getFormat();
        if (format == null)
        {
          format = getFormatFromResources(dataItem);
          if (format != null)
          {
            item.setFormat(format);
          }
        }

        dataItem.setFormat(format);


        // The direction saved before setExpression is written back unless it was SORT_NONE.
        if (sortDirection != DataItemActionType.SORT_NONE)
        {
				  dataItem.setSortDirection(sortDirection);
        }
			}
			catch (MetadataException e)
			{
				Logger.error(ERROR_UPDATINGEXPR, this, e);
				return false;
			}
    }
    return true;
  }

  /**
   * Returns the first non-null format among the DataItem resources the object references, or null
   * when the object is not a BusinessModelResourceReferencer or no referenced item has a format.
   */
  public String getFormatFromResources(Object bmObject)
  {
    String format = null;

    if (bmObject instanceof BusinessModelResourceReferencer)
    {
      BusinessModelResourceReferencer bmrReferencer = (BusinessModelResourceReferencer)bmObject;

      // first format found among the child data items
      List resources = bmrReferencer.getResources(dataItemClass == null ? (dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass, 2);
      Iterator iter = resources.iterator();
      while (iter.hasNext())
      {
        DataItem childDataItem = (DataItem)iter.next();
        format = childDataItem.getFormat();
        if (format != null)
        {
          break;
        }
      }
    }
    return format;
  }


	public String[] getExpressionTypeNames()
	{
		boolean isOLAP = getLevelHasMembers();
    return getCalcItemTypeNames(isOLAP);
  }

  /**
   * Names line up by index with getCalcItemTypeValues: OLAP gives measure then category,
   * relational gives not set, numeric, character, date, time and timestamp.
   */
  public static String[] getCalcItemTypeNames(boolean isOLAP)
  {
  	String[] returnNames = null;
  	
  	if (isOLAP)
    {
    	returnNames = new String[] { 
    			LABEL_CALCITEM_TYPE_OLAP_MEASURE, 
    			LABEL_CALCITEM_TYPE_OLAP_CATEGORY };
    }
    else
    {
    	returnNames = new String[] {
    			LABEL_CALCITEM_TYPE_NOT_SET, 
    			LABEL_CALCITEM_TYPE_NUMERIC, 
    			LABEL_CALCITEM_TYPE_CHARACTER, 
    			LABEL_CALCITEM_TYPE_DATE, 
    			LABEL_CALCITEM_TYPE_TIME,
    			LABEL_CALCITEM_TYPE_TIMESTAMP };
    }
    return returnNames;
  }

  /**
   * Also defines which types validateCalculatedItem accepts: a type code outside this list fails
   * with ERROR_TYPEINVALID.
   */
  public int[] getExpressionTypeValues()
  {
    boolean isOLAP = getLevelHasMembers();
    return getCalcItemTypeValues(isOLAP);
  }

  /**
   * In relational mode codes 1, 7, 8 and 9 are absent, so items of those types cannot pass
   * validateCalculatedItem even though the conversion methods map them.
   */
  public static int[] getCalcItemTypeValues(boolean isOLAP)
  {
    int[] returnValues = null;
    
    if (isOLAP)
    {
    	// measure, category
    	returnValues = new int[] { -2, -3 };
    }
    else
    {
    	// not set, numeric, character, date, time, timestamp
    	returnValues = new int[] { 0, 2, 3, 4, 5, 6 };
    }
    return returnValues;
  }

  /**
   * In OLAP mode 0 stays 0, 3 (character) becomes -3 (category) and every other code becomes -2
   * (measure), so a date type 4 maps to -2. In relational mode 0 to 9 map to themselves and
   * anything else, such as -2, maps to 0.
   */
  public static int convertToCalcItemType(int expressionType, boolean isOLAP)
  {
    int newType = -1;
    if (isOLAP)
    {
      switch (expressionType)
      {
      case 0 :
        newType = 0;
        break;
      case 3 :  // category
        newType = -3;
        break;
      default :  // non-standard, so return measure
        newType = -2;
        break;
      }
    }
    else
    {
	    switch (expressionType)
  	  {
      case 0 :
      	newType = 0;
      	break;
      case 1 :
      	newType = 1;
      	break;
      case 2 :
      	newType = 2;
      	break;
      case 3 :
      	newType = 3;
      	break;
      case 4 :
      	newType = 4;
        break;
      case 5 :
      	newType = 5;
      	break;
      case 6 :
      	newType = 6;
      	break;
      case 7 :
      	newType = 7;
      	break;
      case 8 :
      	newType = 8;
      	break;
      case 9 :
      	newType = 9;
      	break;
  	  default :
    	  newType = 0;
      	break;
	    }
    }
    
    return newType;
  }

	/**
	 * Labels follow the expression type code: in OLAP mode 3 reads as category, 0 as not set and
	 * everything else as measure; in relational mode each code 0 to 9 has its own label and
	 * unknown codes read as not set.
	 */
	public static String getExpressionTypeLabel(int expressionType, boolean isOlap)
	{
		String result = null;

		if (isOlap)
		{
			switch (expressionType)
			{
				case 0:
					result = LABEL_CALCITEM_TYPE_NOT_SET;
					break;
				case 3:
					result = LABEL_CALCITEM_TYPE_OLAP_CATEGORY;
					break;
				default:
					result = LABEL_CALCITEM_TYPE_OLAP_MEASURE;
					break;
			}
		}
		else
		{
			switch (expressionType)
			{
				case 0:
					result = LABEL_CALCITEM_TYPE_NOT_SET;
					break;
				case 1:
					result = LABEL_CALCITEM_TYPE_BITSTRING;
					break;
				case 2:
					result = LABEL_CALCITEM_TYPE_NUMERIC;
					break;
				case 3:
					result = LABEL_CALCITEM_TYPE_CHARACTER;
					break;
				case 4:
					result = LABEL_CALCITEM_TYPE_DATE;
					break;
				case 5:
					result = LABEL_CALCITEM_TYPE_TIME;
					break;
				case 6:
					result = LABEL_CALCITEM_TYPE_TIMESTAMP;
					break;
				case 7:
					result = LABEL_CALCITEM_TYPE_INTERVAL_YM;
					break;
				case 8:
					result = LABEL_CALCITEM_TYPE_INTERVAL_DT;
					break;
				case 9:
					result = LABEL_CALCITEM_TYPE_BOOLEAN;
					break;
				default:
					result = LABEL_CALCITEM_TYPE_NOT_SET;
					break;
			}
		}
		return result;
	}

  /**
   * Inverse of convertToCalcItemType. In OLAP mode -3 gives 3, 0 gives 0 and anything else gives
   * 2, so an OLAP expression of type 4 comes back as 2 after a round trip through -2. Relational
   * codes 0 to 9 pass through and others become 0.
   */
  public static int convertToExpressionType(int calculatedItemType, boolean isOLAP)
  {
    int newType = -1;
    if (isOLAP)
    {
      switch (calculatedItemType)
      {
      case -3 :  // category
        newType = 3;
        break;
      case 0 :
        newType = 0;
        break;
      default :  // measure, so numeric
        newType = 2;
        break;
      }
    }
    else
    {
      switch (calculatedItemType)
      {
      case 0 :
        newType = 0;
        break;
      case 1 :
        newType = 1;
        break;
      case 2 :
        newType = 2;
        break;
      case 3 :
        newType = 3;
        break;
      case 4 :
        newType = 4;
        break;
      case 5 :
        newType = 5;
        break;
      case 6 :
        newType = 6;
        break;
      case 7 :
        newType = 7;
        break;
      case 8 :
        newType = 8;
        break;
      case 9 :
        newType = 9;
        break;
      default :  // non-standard, so return default
        newType = 0;
        break;
      }
    }
    return newType;
  }


  /**
   * Same base-model flag convention as getDataItems: 1 includes base models, 0 does not.
   */
  public List getDataSources(boolean includeBaseModels)
  {
    return _businessModel.getObjects(includeBaseModels? 1 : 0, dataSourceClass == null ? (dataSourceClass = classForName("com.ralnoro.iquery.metadata.business.DataSource")) : dataSourceClass);
  }

	/* used when returning object names and tip text */

	private String _getObjectName(Object item)
	{
		// A non-null label wins; otherwise members use their member name, folders their label and
		// anything else toString. The item must not be null, since the final fallback calls
		// toString on it.
		String namedObjectName = null;
		String text = null;
    if (item instanceof NamedObjectInterface)
    {
			namedObjectName = ((NamedObjectInterface)item).getLabel();
    }
		if (namedObjectName != null)
		{
			text = namedObjectName;
		}
		else if (item instanceof Member)
		{
      try
      {
        text = ((Member) item).getMemberName();
      }
      catch(MetadataException e)
      {
        // A member name failure is logged and the member's toString is used instead.
        Logger.error("", this, e);
        text = item.toString();
      }
		}
		else if (item instanceof MapFolder)
		{
			text = ((MapFolder)item).getLabel();
		}
		else
		{
			text = item.toString();
		}

		return text;
	}

  /**
   * Dimensions and hierarchies get their name wrapped in a tag format; if the dimension type
   * cannot be read, the plain name is returned.
   */
  public String getBusinessObjectDisplayName(Object item)
  {
		String text = _getObjectName(item);

    if (item instanceof Dimension)
    {
      try
      {
        Dimension d = (Dimension)item;
        if (d.getDimensionType() == 1)  // measures dimension
        {
          text = MessageFormat.format(DISPLAYNAME_TAG_MEASURESDIMENSION, new String[] { text });
        }
        else
        {
          text = MessageFormat.format(DISPLAYNAME_TAG_NORMALDIMENSIONS, new String[] { text });
        }
      }
      catch (MetadataException me)
      {
        // no op.
      }
    }
    else if (item instanceof Hierarchy)
    {
      text = MessageFormat.format(DISPLAYNAME_TAG_HIERARCHY, new String[] { text });
    }

    return text;
  }

	/**
	 * Returns the named object's description when it has one, a folder's description otherwise,
	 * and an empty string for anything else.
	 */
	public String getBusinessObjectDescription(Object bmObject)
	{
		String namedObjectDescription = null;
		String text = null;
    if (bmObject instanceof NamedObjectInterface)
    {
			namedObjectDescription = ((NamedObjectInterface)bmObject).getDescription();
    }
		if (namedObjectDescription != null)
		{
			text = namedObjectDescription;
		}
		else if (bmObject instanceof MapFolder)
		{
			text = ((MapFolder)bmObject).getDescription();
		}
		else
		{
			text = "";
		}
		return text;
	}


	/**
	 * A data item with an expression is treated as that expression, so a data item built on a
	 * Level browses like the Level; items without an expression and all other objects are returned
	 * as they are.
	 */
	private Object _getRootImplObject(Object bmObject)
	{
		Object item = bmObject;

	  if (item instanceof DataItem)
  	{
    	DataItem dataItem = (DataItem) item;
      Object expr = dataItem.getExpression();
      if (expr != null)
      {
      	item = expr;
      }
    }

    return item;
	}

	/**
	 * The format is chosen from the object itself while the based-on text comes from its root
	 * expression, so a plain data item gets TIPTEXT_TAG_DATAITEM with {3} set to its expression
	 * text.
	 */
	public String getBusinessObjectTipText(Object bmObject)
	{
    Object item = bmObject;

   String itemExprUtilValue = "";

    Object basedOn = _getRootImplObject(bmObject);

    String tipFormat = TIPTEXT_TAG_DEFAULT;
    String tip_0_Label = _getObjectName(item);
    String tip_1_Insert = getBusinessObjectInsertName(item);
    String tip_2_Desc = getBusinessObjectDescription(item);
    String tip_3_BasedOnText = "";

    if (basedOn instanceof ExpressionInterface)
    {
      tip_3_BasedOnText = getExpressionUtilText((ExpressionInterface)basedOn);
    }

    // The first match in this order decides the format, with DataItem and then any
    // ExpressionInterface tested last; objects matching none keep TIPTEXT_TAG_DEFAULT.
    if (item instanceof Dimension)
    {
      try
      {
        Dimension d = (Dimension)item;
        if (d.getDimensionType() == 1)  // measures dimension
        {
          tipFormat = TIPTEXT_TAG_PHYSICAL_DIMENSION_MEASURES;
        }
        else
        {
          tipFormat = TIPTEXT_TAG_PHYSICAL_DIMENSION_NORMAL;
        }
      }
      catch (MetadataException me)
      {
        // no op.
      }
    }
    else if (item instanceof Member)
    {
      tipFormat = TIPTEXT_TAG_PHYSICAL_MEMBER;
    }
    else if (item instanceof Measure)
    {
      tipFormat = TIPTEXT_TAG_PHYSICAL_MEASURE;
    }
    else if (item instanceof Level)
    {
      tipFormat = TIPTEXT_TAG_PHYSICAL_LEVEL;
    }
    else if (item instanceof ConditionalExpression)
    {
      tipFormat = TIPTEXT_TAG_CONDITIONAL;
    }
    else if (item instanceof Column)
    {
      tipFormat = TIPTEXT_TAG_PHYSICAL_COLUMN;
    }
    else if (item instanceof Hierarchy)
    {
			boolean isDefHier = false;
      try
      {
        isDefHier = ((Hierarchy)item).isDefaultHierarchy();
      }
      catch(MetadataException e)
      {
        Logger.error("", this, e);
      }
			if (isDefHier)
			{
				tipFormat = TIPTEXT_TAG_PHYSICAL_HIERARCHY_DEFAULT;
			}
			else
			{
				tipFormat = TIPTEXT_TAG_PHYSICAL_HIERARCHY_OTHER;
			}
    }
    else if (item instanceof DataSource)
    {
      StructureOfData sod = ((DataSource)item).getStructure();
			if (sod.isRelational())
			{
				tipFormat = TIPTEXT_TAG_PHYSICAL_DATASOURCE_TABLE;
			}
			else if (sod.isOLAP())
			{
				tipFormat = TIPTEXT_TAG_PHYSICAL_DATASOURCE_CUBE;
			}
			else
			{
				tipFormat = TIPTEXT_TAG_PHYSICAL_DATASOURCE_OTHER;
			}
    }
    else if (item instanceof DataItem)
    {
      tipFormat = TIPTEXT_TAG_DATAITEM;
    }
    else if (item instanceof ExpressionInterface)
    {
      tipFormat = TIPTEXT_TAG_EXPRESSION;
    }

		// A null label becomes empty so MessageFormat does not print the word null; trimming then
		// removes whitespace left around empty arguments.
		if (tip_0_Label == null)
		{
			tip_0_Label = "";
		}

    String tipText = MessageFormat.format(tipFormat, new String[] {tip_0_Label, tip_1_Insert, tip_2_Desc, tip_3_BasedOnText});

		tipText = tipText.trim();

		return tipText;
	}


	/**
	 * Null for a null item; expressions give their text under the current scope (null if rendering
	 * fails), data sources their intra-model ID, and anything else an empty string.
	 */
	public String getBusinessObjectInsertName(Object item)
	{
		String insertName = null;
		if (item != null)
		{
			insertName = "";
			if (item instanceof ExpressionInterface)
			{
				insertName = getExpressionUtilText((ExpressionInterface) item);
			}
      else if (item instanceof DataSource)
      {
        insertName = ((DataSource)item).getIntraModelID();
      }
		}
    return insertName;
	}

  /**
   * Decided on the root object: members have children only when their children cardinality is
   * above zero, levels, dimensions, hierarchies, cubes and tables always may, and measures and
   * other objects do not.
   */
  public boolean canBusinessModelObjectHaveChildren(Object bmObject)
	{
		boolean returnValue = false;
		Object item = _getRootImplObject(bmObject);

    if (item instanceof Measure)
    {
			returnValue = false;
    }


		int childrenCardinality = -1;
    // A cardinality lookup failure is logged and the answer stays false.
    if (item instanceof Member)
    {
      try
      {
        childrenCardinality = ((Member) item).getChildrenCardinality();
				returnValue = (childrenCardinality > 0);
      }
      catch(MetadataException e)
      {
        Logger.error("", this, e);
      }
    }
    else if ((item instanceof Level) ||
        (item instanceof Dimension) ||
        (item instanceof Hierarchy) ||
        (item instanceof Cube) ||
        (item instanceof Table))
    {
			returnValue = true;
    }

		return returnValue;
  }


  /**
   * Children come from the cached lists; the result is always a new ArrayList, so callers can
   * change it without touching the cache. Measures and unsupported objects give an empty list.
   */
  public List getBusinessModelObjectChildren(Object bmObject)
  {
    Object item = _getRootImplObject(bmObject);

    if (item instanceof Measure)
    {
      return new ArrayList();
    }
    
    List values = null;
    
		if (item instanceof Table)
		{
			values = _getChildren((Table)item);
		}
		else if (item instanceof Cube)
		{
			values = _getChildren((Cube)item);
		}
		else if (item instanceof Dimension)
		{
			values = _getChildren((Dimension)item);
		}
		else if (item instanceof Hierarchy)
		{
			values = _getChildren((Hierarchy)item);
		}
		else if (item instanceof Level)
		{
			values = _getChildren((Level)item);
		}
		else if (item instanceof Member)
		{
			values = _getChildren((Member)item);
		}

    List returnValues = new ArrayList();
    if (values != null)
    {
      returnValues.addAll(values);
    }

    return returnValues;
  }


	/**
	 * Successful lookups are cached per object; a failure is logged, returns null and is not
	 * cached, so the next call tries again.
	 */
	private List _getChildren(Table metaTable)
	{
		if (_cachedChildrenLists.containsKey(metaTable))
    {
      return (List) _cachedChildrenLists.get(metaTable);
    }

		try
		{
			List values = metaTable.getColumns();
      _cachedChildrenLists.put(metaTable, values);
      return values;
		}
		catch (MetadataException e)
		{
			Logger.error("", this, e);
		}

		return null;
	}

  private List _getValues(Table table)
  {
  	List tableColumns = _getChildren(table);
    // An empty column list is treated like a missing one; both produce an empty values list.
    if (tableColumns != null && tableColumns.size() == 0)
    {
      tableColumns = null;
    }
    return convertBusinessObjectListToValuesList(tableColumns, "{0}");
  }

	private List _getChildren(Cube metaCube)
	{
		if (_cachedChildrenLists.containsKey(metaCube))
    {
      return(List) _cachedChildrenLists.get(metaCube);
    }
    try
		{
			List values = metaCube.getDimensions();
      _cachedChildrenLists.put(metaCube, values);
      return values;
		}
		catch (MetadataException e)
		{
			Logger.error("", this, e);
		}

		return null;
	}

	private List _getChildren(Dimension dimension)
	{
  	if (_cachedChildrenLists.containsKey(dimension))
    {
      return(List) _cachedChildrenLists.get(dimension);
    }
    // The chosen list, the owning cube's measures or the dimension's hierarchies, is cached for
    // the dimension either way.
    try
		{
			List values = null;
			if (dimension.getDimensionType() == 1)  // measures dimension
			{
				values = dimension.getOwningCube().getMeasures();
			}
			else
			{
				values = dimension.getHierarchies();
			}
			_cachedChildrenLists.put(dimension, values);
      return values;
		}
		catch (MetadataException e)
		{
			Logger.error("", this, e);
		}

		return null;
	}

  private List _getValues(Dimension olapDimension)
  {
		List valuesFound = _getChildren(olapDimension);
    if (valuesFound != null && valuesFound.size() == 0)
    {
      valuesFound = null;
    }
    return convertBusinessObjectListToValuesList(valuesFound, "{0}");
  }

  private List _getChildren(Hierarchy heirarchy)
	{
    if (_cachedChildrenLists.containsKey(heirarchy))
    {
      return (List) _cachedChildrenLists.get(heirarchy);
    }
    try
		{
			 List levels = heirarchy.getLevels();
       return levels;
		}
		catch (MetadataException e)
		{
			Logger.error("", this, e);
		}

		return null;
	}

  private List _getValues(Hierarchy olapHierarchy)
  {
		List hierarchyLevels = _getChildren(olapHierarchy);
    if (hierarchyLevels != null && hierarchyLevels.size() == 0)
    {
      hierarchyLevels = null;
    }
    return convertBusinessObjectListToValuesList(hierarchyLevels, "{0}");
  }

  /**
   * Levels list their members; the result is cached like the other child lists, and failures are
   * logged and not cached.
   */
  private List _getChildren(Level level)
	{
		if (_cachedChildrenLists.containsKey(level))
    {
      return (List) _cachedChildrenLists.get(level);
    }
		try
		{
			List values = level.getMembers();
      _cachedChildrenLists.put(level, values);
      return values;
		}
		catch (MetadataException e)
		{
			Logger.error("", this, e);
		}

		return null;
	}

  private List _getValues(Level olapLevel)
  {
		List levelMembers = _getChildren(olapLevel);
    if (levelMembers != null && levelMembers.size() == 0)
    {
      levelMembers = null;
    }
    return convertBusinessObjectListToValuesList(levelMembers, "{0}");
  }

  /**
   * Member children are fetched only when the reported cardinality is above zero; a zero or failed
   * cardinality returns null without caching, so the check runs again on the next call.
   */
  private List _getChildren(Member member)
	{
		// cached child members
		if (_cachedChildrenLists.containsKey(member))
    {
      return (List) _cachedChildrenLists.get(member);
    }

		int childrenCardinality = -1;
		try
		{
			childrenCardinality = member.getChildrenCardinality();
		}
		catch (MetadataException me)
		{
			Logger.error("", this, me);
		}

		if (childrenCardinality > 0)
		{
			try
			{
				List values = member.getChildrenMembers();
        _cachedChildrenLists.put(member, values);
        return values;
			}
			catch (MetadataException e)
			{
				Logger.error("", this, e);
			}
		}

		return null;
	}

  private List _getValues(Member olapMember)
  {
		List childMembers = _getChildren(olapMember);
    if (childMembers != null && childMembers.size() == 0)
    {
      childMembers = null;
    }
    return convertBusinessObjectListToValuesList(childMembers, "{0}");
  }

  /**
   * Looks at the object itself, not its root: data items and the listed physical types have
   * values, measures do not, any other expression does, and everything else does not.
   */
  public boolean canBusinessModelObjectHaveValues(Object bmObject)
	{
    // this function is really determining values for displaying in the dialog
		if (bmObject instanceof DataItem)
		{
			return true;
		}
    else if (bmObject instanceof Measure)
		{
			return false;
		}
    else if ((bmObject instanceof Member) ||
    		(bmObject instanceof Level) ||
    		(bmObject instanceof Hierarchy) ||
    		(bmObject instanceof Dimension) ||
    		(bmObject instanceof Table))
    {
			return true;
    }
    else if (bmObject instanceof ExpressionInterface)
    {
			// constant expressions assumed if not in the above
			return true;
    }
		return false;
  }


	/**
	 * Data items get governed values from data services; measures give null; members, levels,
	 * dimensions, hierarchies and tables give their children as filter values; any other
	 * expression is evaluated through getExpressionValues.
	 */
	public List getBusinessModelObjectValues(Object bmObject)
	{
		DataItem dataItem = null;
		ExpressionInterface expression = null;

    if (bmObject instanceof DataItem)
		{
			dataItem = (DataItem)bmObject;

      // this function is really determining values for displaying in the dialog
      return getDataServiceValues(dataItem);
		}
    else if (bmObject instanceof ExpressionInterface)
    {
      expression = (ExpressionInterface)bmObject;
    }

    if (expression instanceof Measure)
    {
      // no point in returning Measure values
			return null;
    }

		List values = null;


		// Hierarchy and Table are tested on bmObject rather than on the cast expression, so they
		// are handled whether or not they implement ExpressionInterface.
		if ( (expression instanceof Member ) ||
				(expression instanceof Level ) ||
				(expression instanceof Dimension ) ||
        (bmObject instanceof Hierarchy) ||
				(bmObject instanceof Table) )
    {
      if (expression instanceof Member)
      {
        values = _getValues((Member)expression);
      }
      else if (expression instanceof Level)
      {
        values = _getValues((Level)expression);
      }
      else if (bmObject instanceof Hierarchy)
      {
        values = _getValues((Hierarchy)bmObject);
      }
      else if (expression instanceof Dimension)
      {
        values = _getValues((Dimension)expression);
      }
      else if (bmObject instanceof Table)
      {
        values = _getValues((Table)bmObject);
      }
      return values;
    }
    else if (expression != null)
    {
      List dataValues = null;

			// Logging is silenced during the query and the previous setting restored on success
			// and in each catch; interruptions are not logged, other failures are, and the method
			// then returns null.
			boolean restoreSilent =	Logger.isSilent();
			Logger.setSilent(true);
			try
			{
        int maxValues = getMaxOutputObservations();
	      dataValues = getExpressionValues(_businessModel, expression, maxValues);
				Logger.setSilent(restoreSilent);
			}
			catch (DataServicesException e)
			{
				Logger.setSilent(restoreSilent);
				boolean interruption = isInterruptedGetPossibleFilterValues(e);
				if (!interruption)
				{
					Logger.error("", this, e);
				}
			}
			catch (MetadataException e)
			{
				Logger.setSilent(restoreSilent);
				Logger.error("", this, e);
			}
      return dataValues;
    }

		return null;
	}


  /**
   * Returns a list of FilterValueInterface objects from the specified
   * list of business model objects.
   * <p>Useful when combining values from expressions and data services values.</p>
   * @param businessObjects a list of business model objects
   * @param formatString a <code>null</code> string or <code>MessageFormat</code> format
   * string for making the filter values from the business model objects.
   * @return returns a <code>List</code> of FilterValueInterface objects from the
   * business model objects.
   */
  protected List convertBusinessObjectListToValuesList(List businessObjects, String formatString)
  {
    // Each object becomes a DefaultFilterValue holding the object, its trimmed name, its class,
    // its insert name and the format string; a null list gives an empty list.
    List valuesList = new ArrayList();

    if (businessObjects != null)
    {
      for (int i = 0; i < businessObjects.size(); i++)
      {
        Object object = businessObjects.get(i);
        String name = _getObjectName(object);
        // trim whitespace to ensure clean display
        name = name.trim();
				String insertValue = getBusinessObjectInsertName(object);

        FilterValueInterface value = new DefaultFilterValue(object, name, 0, object.getClass(), insertValue, formatString);

        if (value != null)
    	  {
          valuesList.add(value);
    	  }
      }
      return valuesList;
    }

    return valuesList;
  }


  /**
   * Uses the configured maximum; getDataItemValues returns null for OLAP models and on failure.
   */
  protected List getDataServiceValues(DataItem dataItem)
  {
  	List filterItemValues = null;

		// this function is really determining values for displaying in the dialog
		List dataServiceValues = null;

    {
      int maxValues = getMaxOutputObservations();
			dataServiceValues = getDataItemValues(dataItem, maxValues);
    }
		return dataServiceValues;
  }



  /**
   * Resolves the text in this order: a filter value wrapping a PossibleFilterValue is unwrapped; a
   * filter value gives its unformatted data or else its formatted text; a PossibleFilterValue
   * likewise; time values become generated syntax; other unformatted data gives toString;
   * otherwise the insert name or an empty string. A filter value with unformatted Integer 42 gives
   * "42".
   */
  public String getBusinessModelObjectValuesToInsert(Object item)
	{
    Object unformatted = null;

    if (item instanceof FilterValueInterface)
    {
      FilterValueInterface fvi = (FilterValueInterface)item;
			Object data = fvi.getData();
			if (data instanceof PossibleFilterValue)
			{
				item = data;
			}
			else
			{
				unformatted = fvi.getUnformattedValue();
				if (unformatted == null)
				{
					return fvi.getFormattedValue();
				}
			}
    }

		if (unformatted == null && item instanceof PossibleFilterValue)
		{
			PossibleFilterValue pfv = (PossibleFilterValue) item;
			try
			{
				unformatted = pfv.getUnformatted();
				if (unformatted == null)
				{
					return pfv.getFormatted();
				}
			}
			catch (DataServicesException e)
			{
				// NO LOGGING
				return item.toString();
			}
		}

    if (unformatted instanceof AbstractTimeValueExpression)
    {
    	// time/date literals are generated with the ConnectionType.IOM syntax
      if (_timeDateLookupCache.containsKey(unformatted))
      {
        unformatted = _timeDateLookupCache.get(unformatted);
      }
      else
      {
        AbstractTimeValueExpression atve = (AbstractTimeValueExpression)unformatted;

        // The data selection used for syntax generation is created once and reused for every
        // time/date value.
        if (_timeDateSyntaxDataSelection == null)
        {
	        _timeDateSyntaxDataSelection = DataSelectionFactory.newDataSelection(_businessModel);
        }

        String generated = null;
        try
        {
          generated = atve.generateQueryText(_timeDateSyntaxDataSelection, ConnectionType.IOM);
        }
        catch (MetadataException e)
        {
          // NO LOGGING
          return item.toString();
        }
        // Only non-null generated text is cached; otherwise the time value's own toString is
        // inserted.
        if (generated != null)
        {
          _timeDateLookupCache.put(unformatted, generated);
          unformatted = generated;
        }
      }
    }

    // Any remaining unformatted value, including generated time/date text, is inserted through
    // toString.
    if (unformatted != null)
		{
	    return unformatted.toString();
		}

    // item is data item or expression
		String value = getBusinessObjectInsertName(item);
		if (value == null)
		{
			value = "";
		}
    return value;
	}


	public String getLastInvalidCalculatedItemMessage()
	{
		return lastInvalidCalculatedItemMessage;
	}

	public boolean validateCalculatedItem(CalculatedItemInterface item)
	{
		return validateCalculatedItem(item, true);
  }

	/**
	 * Checks run in a fixed order and stop at the first failure: null item, null label, label
	 * rejected by the model, type not set, type not offered for the mode, then the expression
	 * itself.
	 */
	public boolean validateCalculatedItem(CalculatedItemInterface item, boolean validateText)
	{
    getLevelHasMembers();
		lastInvalidExpressionException = null;
    lastInvalidCalculatedItemMessage = null;

    if (item == null)
    {
      lastInvalidCalculatedItemMessage = ERROR_INVALIDITEM;
      return false;
    }

		String label = item.getLabel();
		if (label == null)
		{
      lastInvalidCalculatedItemMessage = ERROR_INVALIDITEM_LABEL;
			return false;
		}

		// let a scratch data item validate the label
		try
		{
			// The scratch data item is never added to the model; setting its label only lets the
			// model reject an invalid label with a MetadataException whose message is reported.
			DataItem dataItem = _businessModel.newDataItem();
			dataItem.setLabel(label);
		}
		catch (MetadataException e)
		{
      lastInvalidCalculatedItemMessage = e.getLocalizedMessage();
			lastInvalidExpressionException = e;
			return false;
		}

    // Example: in OLAP mode a type of 2 is not among -2 and -3, so it fails with ERROR_TYPEINVALID
    // rather than ERROR_TYPENOTSET.
    int calcType = item.getExpressionType();
    if (calcType == 0)  // type not set
    {
			lastInvalidCalculatedItemMessage = ERROR_TYPENOTSET;
			return false;
    }

    boolean typeOk = false;
    int[] validTypes = getExpressionTypeValues();
    for (int i = 0; i < validTypes.length; i++)
    {
      if (calcType == validTypes[i])
      {
        typeOk = true;
        break;
      }
    }
    if (!typeOk)
    {
			lastInvalidCalculatedItemMessage = ERROR_TYPEINVALID;
			return false;
    }

    // validateItemCalculation resets both last-error fields again before it runs its own checks.
    boolean exprOk = true;
  	exprOk = validateItemCalculation(item, validateText);
    if (!exprOk)
    {
      return false;
    }

    return true;
	}


	public boolean validateItemCalculation(CalculatedItemInterface item)
	{
		return validateItemCalculation(item, true);
	}

	/**
	 * Parses the expression text with the type converted for the current mode, then, when
	 * validateTextOnServer is true, verifies it through data services.
	 */
	public boolean validateItemCalculation(CalculatedItemInterface item, boolean validateTextOnServer)
  {
    lastInvalidExpressionException = null;
    lastInvalidCalculatedItemMessage = null;

    String expr = item.getExpression();
    if (expr == null)
    {
      // A NullPointerException carrying the message is stored so callers find an exception
      // alongside the message.
      lastInvalidExpressionException = new NullPointerException(ERROR_INVALIDEXPR);
      lastInvalidCalculatedItemMessage = ERROR_INVALIDEXPR;
      return false;
    }

    // The calculated item type is converted back to an expression type through the item's own
    // convertToExpressionType before parsing.
    int calcType = item.getExpressionType();
		boolean isOLAP = getLevelHasMembers();
    int exprType = item.convertToExpressionType(calcType, isOLAP);
    // parseExpression records the cause in lastInvalidExpressionException, which supplies the
    // message when parsing fails.
    ExpressionInterface expression = parseExpression(expr, exprType);
    if (expression == null)
    {
		  lastInvalidExpressionException = lastInvalidExpressionException;
			lastInvalidCalculatedItemMessage = lastInvalidExpressionException.getMessage();
      return false;
    }

		if (validateTextOnServer)
		{
			boolean exprOk = validateExpression(expression);
			// The message is filled whenever an exception remains, even when the result is true,
			// as with a data services reason code of -1 or a type change warning that is not
			// ignored.
			if (lastInvalidExpressionException != null)
			{
				lastInvalidCalculatedItemMessage = lastInvalidExpressionException.getMessage();
			}
			if (!exprOk)
			{
				return false;
			}
		}

    return true;
	}



	/**
	 * Names are cached per object and per expanded state, including a null name for unrecognized
	 * objects, so each object is classified once per state. A null value returns null.
	 */
	public String getBusinessModelObjectImageName(Object value,  boolean expanded)
	{
    _getRootImplObject(value);

		if (cachedImageNamesExpanded == null)
		{
			cachedImageNamesExpanded = new HashMap();
		}
		if (cachedImageNamesCollapsed == null)
		{
			cachedImageNamesCollapsed = new HashMap();
		}
		Map cachedImageNames = null;
		if (expanded)
		{
			cachedImageNames = cachedImageNamesExpanded;
		}
		else
		{
			cachedImageNames = cachedImageNamesCollapsed;
		}

    if (value == null)
    {
      return null;
    }

		String name = null;

		if (cachedImageNames.containsKey(value))
		{
			name = (String) cachedImageNames.get(value);
		}
		else
		{
      // expression types: 2 numeric, 3 character, 4 date, 5 time, 6 timestamp
      if (value instanceof Column)
      {
        Column metaCol = (Column) value;

				// A failure reading the column type leaves type 0, which matches no branch and
				// caches a null name for that column.
				int type = 0;
        try
        {
          type = metaCol.getExpressionType();
        }
				catch (Throwable t)
        {
          // no op.
        }
				// Column images follow the expression type codes 3, 2, 6, 5 and 4; any other code,
				// such as 1 or 9, leaves the name null.
				if (type == 3)
				{
					name = IMAGENAME_COLUMN_TYPE_CHARACTER;
				}
				else if (type == 2)
				{
					name = IMAGENAME_COLUMN_TYPE_NUMERIC;
				}
				else if (type == 6)
				{
					name = IMAGENAME_COLUMN_TYPE_TIMESTAMP;
				}
				else if (type == 5)
				{
					name = IMAGENAME_COLUMN_TYPE_TIME;
				}
				else if (type == 4)
				{
					name = IMAGENAME_COLUMN_TYPE_DATE;
				}
      }
      else if (value instanceof Dimension)
      {
         name = IMAGENAME_OBJECT_CUBE_DIMENSION;
      }
      else if (value instanceof Hierarchy)
      {
         name = IMAGENAME_OBJECT_CUBE_HIERARCHY;
      }
      else if (value instanceof Level)
      {
         name = IMAGENAME_OBJECT_CUBE_LEVEL;
      }
      else if (value instanceof Measure)
      {
         name = IMAGENAME_OBJECT_CUBE_MEASURE;
      }
      else if (value instanceof Member)
      {
        Member member = (Member) value;

				int type = member.getExpressionType();
				if (type == 3)
				{
					name = IMAGENAME_MEMBER_TYPE_CHARACTER;
				}
				else if (type == 2)
				{
					name = IMAGENAME_MEMBER_TYPE_NUMERIC;
				}
				else if (type == 6)
				{
					name = IMAGENAME_MEMBER_TYPE_TIMESTAMP;
				}
				else if (type == 5)
				{
					name = IMAGENAME_MEMBER_TYPE_TIME;
				}
				else if (type == 4)
				{
					name = IMAGENAME_MEMBER_TYPE_DATE;
				}
				// Members of any other type fall back to the column image.
				if (name == null)
				{
					name = IMAGENAME_OBJECT_TYPE_COLUMN;
        }
      }
      else if (value instanceof DataSource)
      {
        DataSource ds = (DataSource)value;
				// Relational data sources show the dataset image, OLAP ones the cube image and
				// others the generic data source image.
				if (ds.getStructure().isRelational())
				{
          name = IMAGENAME_OBJECT_DATASET;
        }
				else if (ds.getStructure().isOLAP())
				{
          name = IMAGENAME_OBJECT_CUBE;
				}
        else
        {
          name = IMAGENAME_OBJECT_DATASOURCE;
        }
      }
      else if (value instanceof String)
      {
        // String nodes and map folders share the folder images, open when expanded and closed
        // otherwise.
        if (expanded)
        {
          name = IMAGENAME_FOLDER_OPENED;
        }
        else
        {
          name = IMAGENAME_FOLDER_CLOSED;
        }
      }
			else if (value instanceof MapFolder)
			{
        if (expanded)
        {
          name = IMAGENAME_FOLDER_OPENED;
        }
        else
        {
          name = IMAGENAME_FOLDER_CLOSED;
        }
			}
      else if (value instanceof FilterItem)
      {
        FilterItem fItem = (FilterItem)value;
        // A filter with at least one prompt gets the prompted image; a null or empty prompt list
        // gets the plain filter image.
        List prompts = fItem.getPrompts(65535);
        boolean hasPrompt = (prompts != null) && !prompts.isEmpty();
        if (hasPrompt)
        {
          name = IMAGENAME_OBJECT_PROMPTED_FILTER;
        }
        else
        {
          name = IMAGENAME_OBJECT_FILTER;
        }
      }
      else if (value instanceof DataItem)
      {
        // Detail and category usages have their own images; every other usage shows the measure
        // image.
        DataItem dItem = (DataItem)value;

        DataItemActionType usage = dItem.getUsage();
        if (usage == DataItemActionType.USAGE_DETAIL)
        {
          name = IMAGENAME_OBJECT_DETAIL;
        }
        else if (usage == DataItemActionType.USAGE_CATEGORY)
        {
          name = IMAGENAME_OBJECT_CATEGORY;
        }
        else
        {
          name = IMAGENAME_OBJECT_MEASURE;
        }
      }
			else if (value instanceof BusinessModel)
			{
        name = IMAGENAME_OBJECT_COLLECTION;
			}

			cachedImageNames.put(value, name);
		}

		return name;
	}


	public ImageIconFactoryInterface getImageIconFactory()
	{
		return _imageIconFactory;
	}

	public void setImageIconFactory(ImageIconFactoryInterface imageIconFactory)
	{
		_imageIconFactory = imageIconFactory;
	}


  /**
   * Icons are cached by name. Without a factory the result is null and nothing is cached, so
   * setting a factory later takes effect; a factory exception is logged and a null icon cached for
   * that name.
   */
  public Icon getImageIconByImageName(String imageName)
  {
  	if (cachedImageIcons == null)
  	{
  		cachedImageIcons = new HashMap();
  	}
  	if (imageName == null)
  	{
  		return null;
  	}

  	Icon icon = null;
  	if (cachedImageIcons.containsKey(imageName))
  	{
  		icon = (ImageIcon) cachedImageIcons.get(imageName);
  	}
  	else
  	{
  		ImageIconFactoryInterface imageIconFactory = getImageIconFactory();
  		if (imageIconFactory == null)
  		{
  			return null;
  		}
  		try
  		{
  			icon = imageIconFactory.getImageIconByImageName(imageName);
  		}
  		catch (Exception e)
  		{
  			Logger.error( ERROR_FINDINGICONIMAGE, this, e );
  		}

  		cachedImageIcons.put(imageName, icon);
  	}

  	return icon;
  }



  /**
   * Delegates to getImageIconByImageName, sharing its cache.
   */
  public Icon getImageIconFromIqVisualsBundle(String imageName)
	{
    return getImageIconByImageName(imageName);
  }


  public ResourceScope getResourceScope()
  {
    return _scope;
  }

  /**
   * Affects expression text and parsing from the next call on, and makes getDataSourceTree rebuild
   * its tree for the new scope.
   */
  public void setResourceScope(ResourceScope scope)
  {
    _scope = scope;
  }

  /**
   * Renders the expression under the current scope; a MetadataException is logged and null
   * returned, which most callers replace with a display name or empty text.
   */
  public String getExpressionUtilText(ExpressionInterface expression)
  {
    try
    {
      return _stringExpressionUtil.getText(expression, getResourceScope(), _businessModel);
    }
    catch (MetadataException e)
    {
      Logger.error( ERROR_PARSINGEXPRTEXT, this, e );
    }
    return null;
  }



  /**
   * Builds an expression from text with the given expression type; failures are logged and give
   * null. parseExpression does the same conversion but records the exception instead of logging
   * it.
   */
  public ExpressionInterface newExpressionUtilExpression(String text, int type)
  {
    ExpressionInterface expression = null;

    try
    {
      expression = _stringExpressionUtil.newExpression(_businessModel, text, type, getResourceScope());
    }
    catch (MetadataException e)
    {
      Logger.error( ERROR_FORMATTINGEXPRTEXT, this, e );
    }

    return expression;
  }


  public Exception getLastInvalidExpressionException()
  {
    return lastInvalidExpressionException;
  }


  /**
   * Resets lastInvalidExpressionException, then stores whichever parse, resource identification or
   * metadata exception the conversion throws; null is returned in those cases.
   */
  public ExpressionInterface parseExpression(String text, int type)
  {
		lastInvalidExpressionException = null;
		ExpressionInterface expression = null;
		try
		{
      expression = _stringExpressionUtil.newExpression(_businessModel, text, type, getResourceScope());
		}
    catch (ParseExpressionException pee)
    {
      lastInvalidExpressionException = pee;
    }
    catch (ResourceIdentificationException rie)
    {
      lastInvalidExpressionException = rie;
    }
    catch (MetadataException me)
    {
      lastInvalidExpressionException = me;
    }
    return expression;
  }


  /**
   * Metadata failures and data services reason codes other than -1 and -2 give false. Code -1
   * gives true but keeps the exception; code -2 gives true and clears the exception only when type
   * change warnings are ignored.
   */
  public boolean validateExpression(ExpressionInterface expression)
  {
    lastInvalidExpressionException = null;
    boolean isOK = true;
    try
    {
      validateExpression(_businessModel, expression);
    }
    catch (MetadataException me)
    {
      lastInvalidExpressionException = me;
      isOK = false;
    }
    catch (DataServicesException dse)
    {
			lastInvalidExpressionException = dse;
			int reasonCode = dse.getReasonCode();

			if ( reasonCode == -1 )
      {
        isOK = true;
      }
      else if ( reasonCode == -2 )  // type change warning
      {
        isOK = true;
        if (isTypeChangeWarningIgnored())
        {
          lastInvalidExpressionException = null;
        }
      }
      else
      {
        isOK = false;
      }
    }
    return isOK;
  }


  /**
   * A new data service is obtained for each call and verify throws on any problem it finds;
   * nothing is returned on success.
   */
  public static void validateExpression(BusinessModel sourceModel, ExpressionInterface expression) throws DataServicesException, MetadataException
  {
    IQDataServices dataService = IQDataServicesFactory.newService();
    dataService.verify(sourceModel, expression);
  }

	/**
	 * Returns a representative list of values for the specified expression.
	 * There is no guarantee of any ordering and not all values will be returned or the same values
	 * returned for the same expression each time; this function does not impose a uniqueness requirement,
	 * but restricts the maximum number of values returned.
	 * @param sourceModel the Business Model to retrieve values for the expression from.
	 * @param expression a constant expression or expression that may reference data items from the
	 * sourceModel.
	 * @param maxValues the maximum number of values to return.
	 * @return the list of PossibleFilterValue objects.
	 * @throws DataServicesException for any data services errors.
	 * @throws MetadataException for any metadata errors.
	 */
	public static List getExpressionValues(BusinessModel sourceModel, ExpressionInterface expression, int maxValues) throws DataServicesException, MetadataException
	{
		// Returns null early when no data service, query or query model can be obtained.
		IQDataServices dataService = IQDataServicesFactory.newService();
		if (dataService == null)
		{
			return null;
		}

		// The new query is built over sourceModel; the outer finally removes the query's model
		// from sourceModel whatever happens, so the temporary query is not left attached.
		BusinessQuery businessQuery = DataSelectionFactory.newDataSelection(sourceModel);
		if (businessQuery == null)
		{
			return null;
		}

		BusinessModel businessModel = businessQuery.getBusinessModel();
		if (businessModel == null)
		{
			return null;
		}

		List dataValues = null;
		try
		{
			// If governing cannot be set up, the error is logged and the values are fetched
			// ungoverned, without the maxValues cap.
			Governing govern = null;
			try
			{
				govern = businessModel.newGoverning();

				govern.setOutputObservations(maxValues);
			}
			catch (MetadataException e)
			{
				Logger.error("", baseCalculatedObjectFactoryClass == null ? (baseCalculatedObjectFactoryClass = classForName("com.ralnoro.dataselectors.calculateditems.BaseCalculatedObjectFactory")) : baseCalculatedObjectFactoryClass, e);
				govern = null;
			}

			// temporary data item holding the expression
			DataItem dataItem = null;
			// A temporary data item carries the expression through data services; a Column's own
			// non-empty format is copied so values come back formatted the same way.
			dataItem = businessModel.newDataItem();

			dataItem.setExpression(expression);

			if (expression instanceof Column)
			{
				String format = ((Column) expression).getSasFormat();
				if (format != null && format.length() > 0)
				{
					dataItem.setFormat(format);
				}
			}

			businessModel.addBusinessItem(dataItem);
			try
			{
				if (govern == null)
				{
					dataValues = dataService.getPossibleFilterValues(dataItem);
				}
				else
				{
					dataValues = dataService.getPossibleFilterValues(dataItem, govern);
				}
			}
			finally
			{
				// Removal failures are ignored so an exception from getPossibleFilterValues is not
				// replaced by the cleanup error.
				try
				{
					businessModel.removeBusinessItem(dataItem);
				}
				catch (MetadataException e)
				{
					// no op., throw original exception
				}
			}
		}
		finally
		{
			sourceModel.removeChild(businessModel);
		}
		return dataValues;
	}

	/**
	 * Returns a representative list of values for the specified data item.
	 * There is no guarantee of any ordering and not all values will be returned or the same values
	 * returned for the same expression each time; this function does not impose a uniqueness requirement,
	 * but restricts the maximum number of values returned.
	 * @param dataItem a business model data item.
	 * @param maxValues the maximum number of values to return.
	 * @return the list of PossibleFilterValue objects.  Returns <code>null</code> for OLAP
	 * business models or on errors.
	 */
	public static List getDataItemValues(DataItem dataItem, int maxValues)
	{
		// A failure to create the service is logged and gives null, as do a data item without a
		// model and an OLAP model.
		IQDataServices dataService = null;
		try
		{
			dataService = IQDataServicesFactory.newService();
		}
		catch (DataServicesException e)
		{
			Logger.error("", baseCalculatedObjectFactoryClass == null ? (baseCalculatedObjectFactoryClass = classForName("com.ralnoro.dataselectors.calculateditems.BaseCalculatedObjectFactory")) : baseCalculatedObjectFactoryClass, e);
		}
		if (dataService == null)
		{
			return null;
		}

		BusinessModel businessModel = dataItem.getBusinessModel();
		if (businessModel == null)
		{
			return null;
		}

		List dataServiceValues = null;

		// no values are returned for OLAP business models
		boolean isOlap = false;
		if (businessModel.getStructure() != null)
		{
			isOlap = businessModel.getStructure().isOLAP();
		}
		if (isOlap)
		{
			return null;
		}


		Governing govern = null;
		try
		{
			govern = businessModel.newGoverning();

			govern.setOutputObservations(maxValues);
		}
		catch (MetadataException e)
		{
			Logger.error("", baseCalculatedObjectFactoryClass == null ? (baseCalculatedObjectFactoryClass = classForName("com.ralnoro.dataselectors.calculateditems.BaseCalculatedObjectFactory")) : baseCalculatedObjectFactoryClass, e);
			govern = null;
		}

		// Logging is silenced around the query and restored on success or failure; interruption
		// failures are not logged.
		boolean restoreSilent =	Logger.isSilent();
		try
		{
			Logger.setSilent(true);
			if (govern == null)
			{
				dataServiceValues = dataService.getPossibleFilterValues(dataItem);
			}
			else
			{
				dataServiceValues = dataService.getPossibleFilterValues(dataItem, govern);
			}
			Logger.setSilent(restoreSilent);
		}
		catch (DataServicesException e)
		{
			Logger.setSilent(restoreSilent);
			boolean interruption = isInterruptedGetPossibleFilterValues(e);
			if (!interruption)
			{
				Logger.error("", baseCalculatedObjectFactoryClass == null ? (baseCalculatedObjectFactoryClass = classForName("com.ralnoro.dataselectors.calculateditems.BaseCalculatedObjectFactory")) : baseCalculatedObjectFactoryClass, e);
			}
		}
		return dataServiceValues;
	}


	/**
	 * Makes two passes over the exception chain. The first looks for an InterruptedException as a
	 * link or a link's direct cause, or a SQLException message containing the fixed marker string;
	 * the second looks at every link's message for that marker or for "thread waiting" followed
	 * later by "interrupted".
	 */
	public static boolean isInterruptedGetPossibleFilterValues(DataServicesException e)
	{
		boolean interruption = false;

		Throwable current = e;
		while (current != null)
		{
			Throwable cause = current.getCause();
			if (current instanceof InterruptedException || cause instanceof InterruptedException)
			{
				interruption = true;
				break;
			}

			Throwable next = null;
			// The next link is a ChainedException target first, then a SQLException's next
			// exception, then the ordinary cause.
			if (current instanceof ChainedException)
			{
				next = ((ChainedException)current).getTargetException();
			}

			// The marker check happens before any lower-casing, so it matches case-sensitively.
			if (next == null && current instanceof java.sql.SQLException)
			{
				String msg = current.getMessage();
				if (msg == null)
				{
					msg = current.toString();
				}
				int sam239 = msg.indexOf("sam.S239.ex.msg");
				if (sam239 >= 0)
				{
					// thread was interrupted while waiting
					interruption = true;
					break;
				}
				// A SQLException without the marker continues through its next exception, or
				// through its cause when there is none.
				next = ((java.sql.SQLException) current).getNextException();
			}

			if (next == null)
			{
				next = cause;
			}

			// The walk stops when a link points back to itself.
			if (current == next)
			{
				break;
			}
			current = next;
		}

		if (!interruption)
		{

			// The second pass restarts from the top exception and reads messages at every link,
			// not only at SQLException links.
			current = e;
			while (current != null)
			{
				String msg = current.getMessage();
				if (msg == null)
				{
					msg = current.toString();
				}
				int sam239 = msg.indexOf("sam.S239.ex.msg");
				// Lower-casing makes the word test case-insensitive: "Thread waiting on lock was
				// Interrupted" matches because "interrupted" starts after "thread waiting", while
				// "interrupted thread waiting" does not.
				msg = msg.toLowerCase();
				int wait = msg.indexOf("thread waiting");
				int intr = msg.indexOf("interrupted");
				if (sam239 >= 0
						|| (wait >=0 && intr > wait)
						)
				{
					// thread was interrupted while waiting
					interruption = true;
					break;
				}

				Throwable next = null;
				if (current instanceof ChainedException)
				{
					next = ((ChainedException)current).getTargetException();
				}
				if (next == null && current instanceof java.sql.SQLException)
				{
					next = ((java.sql.SQLException)current).getNextException();
				}
				if (next == null)
				{
					next = current.getCause();
				}
				if (current == next)
				{
					break;
				}
				current = next;
			}
		}
		return interruption;
	}

	/**
	 * Collects formats from DataItem resources in list order, keeping duplicates and skipping
	 * nulls; restrictByType 0 keeps every item, any other value only items of that expression
	 * type. Non-DataItem resources are ignored.
	 */
	static List _getResourceListFormats(List resources, int restrictByType)
	{
		List formats = new ArrayList();
		String format = null;
		Iterator iter = resources.iterator();
		while (iter.hasNext())
		{
			Object child = iter.next();
			if (child instanceof DataItem)
			{
				DataItem childDataItem = (DataItem)child;
				if (restrictByType != 0)  // 0: no type restriction
				{
					int type = childDataItem.getExpressionType();
					if (restrictByType != type) continue;
				}
				format = childDataItem.getFormat();
				if (format != null)
				{
					formats.add(format);
				}
			}
		}
		return formats;
	}

	/**
	 * Returns a list of formats for the resource list contained within the specified DataItem.
	 * @param dataItem
	 * @param restrictByType
	 * @return A <code>List</code> with a size zero or greater.
	 */
	public static List getChildFormats(DataItem dataItem, int restrictByType)
	{
		// A null item or a null resource list gives an empty list.
		if (dataItem == null)
		{
			return new ArrayList();
		}
	  List resources = dataItem.getResources(dataItemClass == null ? (dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass, 2);
		if (resources == null)
		{
			return new ArrayList();
		}
	  return _getResourceListFormats(resources, restrictByType);
	}

	/**
	 * Returns a list of formats for the resource list contained within the specified Expression.
	 * @param expression
	 * @param restrictByType
	 * @return A <code>List</code> with a size zero or greater.
	 */
	public static List getChildFormats(ExpressionInterface expression, int restrictByType)
	{
		List formats = new ArrayList();
		if (expression == null)
		{
			return new ArrayList();
		}
	  List resources = expression.getResources(dataItemClass == null ? (dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass, 2);
		if (resources == null)
		{
			return new ArrayList();
		}
	  return _getResourceListFormats(resources, restrictByType);
	}

	/**
	 * Returns a list of formats for the resource list contained within the specified expression text.
	 * @param expressionText
	 * @param expressionType
	 * @param restrictByType
	 * @return A <code>List</code> with a size zero or greater.
	 */
	public List getChildFormats(String expressionText, int expressionType, int restrictByType)
	{
		// A text that fails to convert gives a null expression, which the static overload turns
		// into an empty list.
		ExpressionInterface expression = newExpressionUtilExpression(expressionText, expressionType);

		return getChildFormats(expression, restrictByType);
	}



	/**
	 * Groups data items by folder for each model in the chain starting at this model: an
	 * InformationMap gets folder nodes built from its map folders, any other model a flat root
	 * node of the items it owns. Each root node is kept only if it has children, and items no
	 * model claims are appended at the end, sorted.
	 */
	public List getDataItemsAndFolders(boolean includeBaseModels)
	{
		List allDataItems = getDataItems(includeBaseModels);
		// Items are removed from this copy as they are placed, so what remains after the loop is
		// the unplaced set.
		List needFolders = new ArrayList(allDataItems);
		List returnList = new ArrayList();
		// Shared across all models in the chain; it marks folders that already have a node.
		List subFolders = new ArrayList();

		BusinessModel currentModel = _businessModel;
		DataSourceTreeNode rootNode = null;
		// Each pass handles one model; rootNode is replaced each time and added to the result only
		// when it gained children.
		while (currentModel != null)
		{
			if (currentModel instanceof InformationMap)
			{
				InformationMap map = (InformationMap)currentModel;
				MapFolder rootFolder = null;
				try
				{
					rootFolder = map.getRootMapFolder();
				}
				catch (MetadataException e)
				{
					Logger.error("", this, e);
					// If the root folder cannot be read, the grouping is abandoned and the flat
					// data item list is returned.
					return allDataItems;
				}

				Map treeNodes = new HashMap();
				Map childNodes = new HashMap();
				List children = null;

				// make root node
				children = new ArrayList();
				// The root folder is registered in subFolders up front, so ancestor walks stop
				// there and attach their top node to the map's root node.
				childNodes.put(rootFolder, children);
				rootNode = new DataSourceTreeNode(this, null, map, children);
				treeNodes.put(rootFolder, rootNode);
				subFolders.add(rootFolder);

				// process all data items
				Iterator iterNeedFolders = needFolders.iterator();
				while (iterNeedFolders.hasNext())
				{
					DataItem needsFolder = (DataItem)iterNeedFolders.next();
					MapFolder itemFolder = null;
					// getMapFolderContaining is asked only about items whose business model is
					// this map; a failure there also abandons the grouping and returns the flat
					// list.
					if (map == needsFolder.getBusinessModel())
					{
						try
						{
							itemFolder = map.getMapFolderContaining(needsFolder);
						}
						catch (MetadataException e)
						{
							Logger.error("", this, e);
							return allDataItems;
						}
					}

					// An item with no folder in this map, including one from a different model, stays
					// on the pending list for the parent models, or is appended at the end.
					if (itemFolder == null)
					{
						continue;
					}

					// Trace for an item in folder C whose parent is B under the root: C and B get
					// new nodes, C is added to B's children, the walk stops at the root, and B is
					// added to the root's children. A second item in C skips the walk and is only
					// added to C.
					DataSourceTreeNode parentNode = null;
					DataSourceTreeNode prevParentNode = null;
					MapFolder parentFolder = itemFolder;
					// create nodes for folders not yet visited, walking up the parents
					while (!subFolders.contains(parentFolder))
					{
						children = new ArrayList();
						childNodes.put(parentFolder, children);
						parentNode = new DataSourceTreeNode(this, null, parentFolder, children);
						treeNodes.put(parentFolder, parentNode);
						subFolders.add(parentFolder);

						// if there is a previous level, add it to this level's list
						if (prevParentNode != null)
						{
							children.add(prevParentNode);
							dataItemAndFolderSort(children);
						}

						prevParentNode = parentNode;
						parentFolder = parentFolder.getParent();
						if (parentFolder == null)
						{
							break;
						}
					}
					// Attaches the topmost new node to the already visited folder where the walk
					// stopped; nothing is attached when no new node was made.
					if (parentFolder != null && prevParentNode != null)
					{
						children = (List)childNodes.get(parentFolder);
						children.add(prevParentNode);
						dataItemAndFolderSort(children);
					}
					// The item's node is created with its folder's node as parent and added to
					// that folder's children, which are re-sorted after each insert.
					parentNode = (DataSourceTreeNode)treeNodes.get(itemFolder);
					DataSourceTreeNode itemNode = new DataSourceTreeNode(this, parentNode, needsFolder);
					if (itemFolder != null && itemNode != null)
					{
						children = (List)childNodes.get(itemFolder);
						children.add(itemNode);
						dataItemAndFolderSort(children);
					}
					iterNeedFolders.remove();
				}
			}
			else
			{
				// make root node
				List children = new ArrayList();
				rootNode = new DataSourceTreeNode(this, null, currentModel, children);

				// Only items that belong directly to currentModel are matched here.
				List dataItems = currentModel.getObjects(0, dataItemClass == null ? (dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass);
				// Matching items move under the root node and off the pending list in a single
				// pass; the children are sorted once afterwards rather than after each insert.
				Iterator iterNeedFolders = needFolders.iterator();
				while (iterNeedFolders.hasNext())
				{
					DataItem needsFolder = (DataItem)iterNeedFolders.next();
					if (dataItems.contains(needsFolder))
					{
						DataSourceTreeNode childNode = new DataSourceTreeNode(this, rootNode, needsFolder);
						children.add(childNode);
						iterNeedFolders.remove();
					}
				}
				dataItemAndFolderSort(children);
			}


			if (rootNode.getChildCount() > 0)
			{
				returnList.add(rootNode);
			}
			// Moves to the parent model only while items remain and base models are included;
			// otherwise the loop ends.
			if (needFolders.size() > 0)
			{
				if (includeBaseModels)
				{
					currentModel = currentModel.getParentBusinessModel();
				}
				else
				{
					currentModel = null;
				}
			}
			else
			{
				currentModel = null;
			}
		}
		// Leftover items are plain data items rather than nodes, so they sort by toString.
		if (needFolders.size() > 0)
		{
			dataItemAndFolderSort(needFolders);
			returnList.addAll(needFolders);
		}
		return returnList;
	}

	/**
	 * Sorts in place: nulls first, folders before everything else, then by name with
	 * String.compareTo; tree nodes use getName and other objects toString. The list itself is
	 * cleared and refilled, so references to it, like those kept in childNodes, see the new order.
	 */
	private void dataItemAndFolderSort(List list)
	{
		Object[] objArray = list.toArray(new Object[list.size()]);
		// folders first, then by name
		Arrays.sort(objArray, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						int result = 0;
						if (o1 == null)
						{
							if (o2 == null)
							{
								result = 0;
							}
							else
							{
								result = -1;
							}
						}
						else if (o2 == null)
						{
							result = 1;
						}
						else
						{
							boolean o1Folder = false;
							String o1string = null;
							if (o1 instanceof DataSourceTreeNode)
							{
								DataSourceTreeNode o1node = (DataSourceTreeNode)o1;
								Object o1object = o1node.getOriginalObject();
								o1Folder = o1object instanceof MapFolder;
								o1string = o1node.getName();
							}
							else
							{
								o1string = o1.toString();
							}

							boolean o2Folder = false;
							String o2string = null;
							if (o2 instanceof DataSourceTreeNode)
							{
								DataSourceTreeNode o2node = (DataSourceTreeNode)o2;
								Object o2object = o2node.getOriginalObject();
								o2Folder = o2object instanceof MapFolder;
								o2string = o2node.getName();
							}
							else
							{
								o2string = o2.toString();
							}

							// A folder node always sorts ahead of a non-folder, whatever the
							// names.
							if (o1Folder && !o2Folder)
							{
								return -1;
							}
							else if (!o1Folder && o2Folder)
							{
								return 1;
							}

							result = o1string.compareTo(o2string);
						}
						return result;
					}
					public boolean equals(Object obj)
					{
						boolean result = (this == obj);
						return result;
					}
				});
		list.clear();
		list.addAll(Arrays.asList(objArray));
	}

	/**
	 * The base class places no restriction on removing all calculated items.
	 */
	public boolean canRemoveAllCalculatedItems()
	{
		return true;
	}


  /**
   * Returns the maximum output observations for OLAP and relational services.
   * @return <code>int</code> number of observations.
   */
  public int getMaxOutputObservations()
  {
    // Read by getBusinessModelObjectValues and getDataServiceValues as the cap on values requested
    // from data services.
    return _maxPhysicalValuestoLoad;
  }


  /**
   * Sets the maximum output observations for OLAP and relational services.
   * @param max is an <code>int</code> number of observations.
   */
  public void setMaxOutputObservations(int max)
  {
    _maxPhysicalValuestoLoad = max;
  }

  /**
   * Detaches the time/date data selection from its parent model when the factory is collected,
   * writes a line to standard error and clears the field.
   */
  protected void finalize()
  {
  	if (_timeDateSyntaxDataSelection != null)
		{
			BusinessModel parentModel = _timeDateSyntaxDataSelection.getParentBusinessModel();
			if (parentModel != null)
			{
				parentModel.removeChild(_timeDateSyntaxDataSelection);
			}

			System.err.println("Calc Item Cleaned up: "+ _timeDateSyntaxDataSelection);

			_timeDateSyntaxDataSelection = null;
		}

  }

  /**
   * Consulted by validateExpression when data services report reason code -2.
   */
  public boolean isTypeChangeWarningIgnored()
  {
    return _isTypeChangeWarningIgnored;
  }


  public void setTypeChangeWarningIgnored(boolean isTypeChangeWarningIgnored)
  {
    _isTypeChangeWarningIgnored = isTypeChangeWarningIgnored;
  }


  /**
   * Class objects resolved on first use through classForName with the null-check-and-assign
   * pattern used throughout the class, then reused.
   */
  static Class baseCalculatedObjectFactoryClass;
  static Class dataItemClass;
  static Class dataSourceClass;

  /**
   * Wraps Class.forName so a ClassNotFoundException becomes NoClassDefFoundError, an unchecked
   * error, letting the lookups sit inside expressions without try blocks.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
