/*
 * Answers OLAP questions about a business model's data items: dimension name, measure name, cube
 * name, dimension type, and whether the item lies in the measure dimension. When an expression is
 * a physical OLAP item (dimension, hierarchy, level or measure), the answer is read from that
 * item. A resource-aware string expression is first checked for measure-only resources; otherwise
 * it is rendered to MDX text, wrapped in a temporary WITH SET or WITH MEMBER query, and run on the
 * cube's MDX server, whose result axis and dimension metadata supply the answer. Static fields
 * shared by every caller cache the last rendered expression with its dimension name and type, plus
 * the last connection and its data set. Each lookup calls getConnection before executeQuery so
 * that the cached data set belongs to the current server. The class also gives roles to result
 * items that have none, and drops hierarchy items whose server-reported structure is 2 or 3.
 */
package com.ralnoro.iquery.util;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.Factory;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.OMRLogicalServer;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BusinessQueryOLAPUtil
{
	/**
	 * Sentinel for _dimensionType meaning no type has been cached yet; the cached type is trusted
	 * only when it differs from this value.
	 */
	private final static int NOTSET = -1;

	/**
	 * Text of the most recently rendered resource-aware expression; the cached dimension name,
	 * type and measure name are reused only when a new expression renders to exactly this text,
	 * compared with compareTo.
	 */
	private static String _expressionText = null;
	/**
	 * Cached measure name that queryForMeasureName returns when the expression text matches
	 * _expressionText and this field is non-null.
	 */
	private static String _measureName = null;
	/**
	 * First dimension name on axis 0 of the last query run for an expression; getDimensionType,
	 * queryForDimensionName and isMeasure write it.
	 */
	private static String _dimensionName = null;
	/**
	 * Holds the type the OLAP server reported for the last expression; isMeasure reads 2 as a
	 * measure.
	 */
	private static int _dimensionType = NOTSET;

	/**
	 * These fields form the connection cache that getConnection fills. It is reused while a call
	 * brings the same user context and logical server, compared by identity, and an equal cube
	 * name. A new connection resets _olapDataSet to null, and executeQuery reuses that data set
	 * only while it is handed the cached server.
	 */
	private static IMDXServer _mdxServer = null;
	private static LogicalServer _logicalServer = null;
	private static OLAPDataSet _olapDataSet = null;
	private static String _cubeName = null;
	private static UserContextInterface _userContext = null;

	public BusinessQueryOLAPUtil()
	{
	}

	/**
	 * An OlapItem expression answers directly. Every other expression goes to
	 * queryForDimensionName, which may query the OLAP server and returns null for anything that is
	 * not a resource-aware string expression.
	 */
	public static String getDimensionName(BusinessModel businessModel,
		DataItem dataItem) throws MetadataException
	{
		String retDimensionName = null;

		ExpressionInterface ei = dataItem.getExpression();
		if (ei instanceof OlapItem)
		{
			OlapItem oi = (OlapItem) ei;
			retDimensionName = oi.getDimensionName();
		} else
		{
			retDimensionName = queryForDimensionName(businessModel, dataItem);
		}
		return retDimensionName;
	}


	/**
	 * A Measure expression gives its unique name; an OlapItem that is not a Measure, or any other
	 * expression type, gives null. The string branch never contacts the server: a data item
	 * labelled Sales yields "[Measures].[&_Sales] ", including the trailing space.
	 */
	public static String getMeasureName(BusinessModel businessModel,
		DataItem dataItem) throws MetadataException
	{
		String retMeasureName = null;

		ExpressionInterface ei = dataItem.getExpression();
		if (ei instanceof OlapItem)
		{
			if (ei instanceof Measure)
			{
				Measure m = (Measure) ei;
				retMeasureName = m.getMeasureUniqueName();
			}
		}else if (ei instanceof ResourceAwareStringExpression)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("Measures").append("].");
			sb.append("[").append("&_").append(dataItem.getLabel()).append("]").append(" ");
			retMeasureName = sb.toString();
		}

		return retMeasureName;
	}


	/**
	 * When getOlapItem cannot resolve a single OLAP item, for example an expression with two
	 * resources, the cube name comes from the first DataSourceCube of the model; if the model has
	 * none, getCubeDataSource throws MetadataException.
	 */
	public static String getCubeName(BusinessModel businessModel,
		DataItem dataItem) throws MetadataException
	{
		String cubeName = null;

		OlapItem oi = getOlapItem(dataItem);
		if (oi == null)
		{
			DataSourceCube ds = getCubeDataSource(businessModel);
			cubeName = ds.getCubeName();
		} else
		{
			cubeName = oi.getCubeName();
		}

		return cubeName;
	}


	/**
	 * Returns 3 for a Dimension, Hierarchy or Level; 2 for a Measure; and 4 for other objects and
	 * for each string-expression path that gets no usable server answer (empty text, no
	 * connection, no data set or a failed metadata lookup).
	 */
	public static int getDimensionType(BusinessModel businessModel, 
		Object businessModelResource) throws MetadataException
	{
		int dimensionType = 4;

		if (businessModelResource instanceof Dimension
			|| businessModelResource instanceof Hierarchy
			|| businessModelResource instanceof Level)
		{
			// Leaves the shared type cache untouched for direct resources, since that cache
			// belongs to the cached expression text.
			dimensionType = 3;
		} else if (businessModelResource instanceof Measure)
		{
			dimensionType = 2;
		} else if (businessModelResource instanceof ResourceAwareStringExpression)
		{
			// Check list of resources to see if actually measures first
			// without hitting OLAP Server.
			ResourceAwareStringExpression rase =
				(ResourceAwareStringExpression) businessModelResource;
			// Counts the DataItems whose expression is a Measure and, separately, the bare Measure
			// resources. DataItems over non-measure expressions, and other resource types, count
			// toward neither.
			List resources =
				rase.getResources(
					BusinessModelResource.class,
					65535);
			int cntDataItems = 0;
			int cntMeasures = 0;
			for (int i = 0; i < resources.size(); i++)
			{
				BusinessModelResource theResource = (BusinessModelResource) resources.get(i);
				if (theResource instanceof DataItem)
				{
					DataItem di = (DataItem) theResource;
					ExpressionInterface ei = di.getExpression();
					OlapItem oi = null;
					if (ei instanceof OlapItem)
					{
						oi = (OlapItem) ei;
					}
					if (oi != null && oi instanceof Measure)
					{
						cntDataItems++;
					}
				} else if (theResource instanceof Measure)
				{
					cntMeasures++;
				}
			}

			int cntMeasuresTotal = cntDataItems + cntMeasures;
			int cntResources = resources.size();
			// Settles the type without the server only when both counts are equal and non-zero and
			// together cover every resource. For example, [measure DataItem, Measure] gives 1, 1
			// and 2 of 2, so the type is 2. A lone Measure gives cntDataItems 0, so it still goes
			// to the server.
			if (cntResources > 0
				&& cntDataItems > 0
				&& (cntDataItems == cntMeasures)
				&& cntMeasuresTotal == cntResources)
			{
				dimensionType = 2;
			} else
			{
				String expressionText;
				expressionText = buildMDXExpressionFromRASE(rase);
	
				// Returns the cached type only when the rendered text equals the cached text and a
				// type was stored for it; a different text replaces _expressionText but leaves the
				// cached name and type in place.
				if (_expressionText != null
					&& _expressionText.compareTo(expressionText) == 0)
				{
					if (_expressionText.compareTo(expressionText) == 0
						&& _dimensionType != NOTSET)
					{
						dimensionType = _dimensionType;
						return dimensionType;
					}
				} else
				{
					_expressionText = expressionText;
				}
	
				// An empty rendering returns 4 after _expressionText has already been set to the
				// empty string.
				if (expressionText.equals(""))
					return dimensionType;
	
				OLAPDataSet olapDataSet = null;
	
				// getConnection returns either an empty list or exactly two entries, the cube name
				// at index 0 and the MDX server at index 1.
				ArrayList cubeNameAndMDXServer = getConnection(businessModel);
	
				// Verify that there is actually a connection.
				if (cubeNameAndMDXServer.size() == 0)
					return dimensionType;
	
				String cubeName = (String) cubeNameAndMDXServer.get(0);
				IMDXServer mdxServer = (IMDXServer) cubeNameAndMDXServer.get(1);
	
				StringBuffer qry = null;
	
				// Both queries are built before either runs. If every resource is a bare Measure,
				// only the member query is used; otherwise the set query runs first, and the
				// member query runs only when executeQuery returned null for the set query.
				StringBuffer qrym = buildMemberQuery(resources, expressionText, cubeName);
				StringBuffer qrys = buildSetQuery(expressionText, cubeName);
	
				if (cntResources > 0 && (cntMeasures == cntResources))
				{
					qry = qrym;
					olapDataSet = executeQuery(mdxServer, qry.toString());
				} else
				{
					if (qrys != null)
					{
						qry = qrys;
						olapDataSet = executeQuery(mdxServer, qry.toString());
					}
					if (olapDataSet == null)
					{
						qry = qrym;
						olapDataSet = executeQuery(mdxServer, qry.toString());
					}
				}
	
				if (olapDataSet == null)
				{
					return dimensionType;
				}
	
				try
				{
					// Takes the first dimension on the result's axis 0, then asks the data set's
					// database metadata for dimensions matching that cube and name. The first
					// match supplies the type, which is cached in _dimensionType next to
					// _dimensionName.
					String dimensionNames[] = olapDataSet.getResultSetMetadata().getAxes(
						0, -1)[0].getDimensionNames();
					_dimensionName = dimensionNames[0];
					MetadataInterface metadataInterface = olapDataSet.getDatabaseMetadata();
					Filter dimensionFilter = new Filter();
					dimensionFilter.setCubeName(cubeName);
					dimensionFilter.setDimensionName(_dimensionName);
					dimensionType =
						metadataInterface.getDimensions(dimensionFilter)[0].getType();
					_dimensionType = dimensionType;
				} catch (OLAPException oe)
				{
					// On OLAPException the error is logged and the method returns whatever
					// dimensionType held, which is 4 unless the metadata lookup had already
					// completed.
					Logger.error(
						IQMetadataResourceBundle.getStringResource(
							"BusinessQueryOLAPUtilDimNotDetermined.txt"),
						BusinessQueryOLAPUtil.class,
						oe);
				}
			}

		}
		return dimensionType;
	}

	/**
	 * An item that resolves to one OLAP item answers from that item; otherwise isMeasure decides,
	 * possibly by querying the server.
	 */
	public static boolean isInMeasureDimension(BusinessModel businessModel,
		DataItem dataItem) throws MetadataException
	{
		boolean isMeasure = false;
		OlapItem olapItem = getOlapItem(dataItem);
		if (olapItem == null)
		{
			isMeasure = isMeasure(businessModel, dataItem);
		} else
		{
			isMeasure = olapItem.isInMeasureDimension();
		}
		return isMeasure;
	}


	
	
	/**
	 * Returns null when any resource reports a reason it is unusable, and also for Measure and
	 * resource-aware string expressions. Otherwise it returns the OLAP item's unique name that
	 * includes the hierarchy's all member.
	 */
	public static String getUniqueNameWithHierarchyAllMember(DataItem dataItem)
	throws MetadataException 
	{
		String uniqueHierName = null;
		
		boolean isValid = true;
		List resources = dataItem.getResources(
			BusinessModelResource.class, 65535);
		Iterator iterResources = resources.iterator();
		// The scan stops at the first resource with a non-empty list of unusable reasons.
		while(iterResources.hasNext() && isValid == true)
		{
			BusinessModelResource theResource = 
				(BusinessModelResource) iterResources.next();
			List reasons = theResource.getReasonsUnusable();
			if (reasons.size()>0)
				isValid = false;
		}
		
		if (isValid)
		{
			ExpressionInterface ei = dataItem.getExpression();
			if (ei instanceof Measure
					|| ei instanceof ResourceAwareStringExpression)
			{
				uniqueHierName = null;
			}
			else
			{
				// Every expression reaching this cast must be an OlapItem; any other type throws
				// ClassCastException here.
				OlapItem olapItem = (OlapItem) ei;
				uniqueHierName = olapItem.getUniqueNameWithHierarchyAllMember();
			}
		}
		
		return uniqueHierName;
	}


	/**
	 * Returns the dimension's unique name, or null after logging when reading it throws
	 * MetadataException.
	 */
	public static String getPhysDimensionName(Dimension dim)
	{
		StringBuffer uniqueName = new StringBuffer();
		String dimensionName = null;
		try
		{
			dimensionName = dim.getUniqueName();
		} catch (MetadataException e)
		{
			Logger.error(
				IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPNoDimensionName.txt"),
				BusinessQueryOLAPUtil.class);
			return null;
		}
		uniqueName.append(dimensionName);
		return uniqueName.toString();
	}

	
	/**
	 * Returns the hierarchy's unique name, or null after logging when reading it throws
	 * MetadataException.
	 */
	public static String getPhysHierarchyName(Hierarchy hier)
	{
		StringBuffer uniqueName = new StringBuffer();
		String hierarchyName = null;
		try
		{
			hierarchyName = hier.getUniqueName();
		} catch (MetadataException e)
		{
			Logger.error(
				IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPUtilGetUniqueHierarchyNameFailure.txt"),
				BusinessQueryOLAPUtil.class);
			return null;
		}
		uniqueName.append(hierarchyName);
		return uniqueName.toString();
	}


	/**
	 * Returns the level's unique level name, or null after logging when reading it throws
	 * MetadataException.
	 */
	public static String getPhysLevelName(Level lvl)
	{
		StringBuffer levelName = new StringBuffer();
		String levelUniqueName = null;
		try
		{
			levelUniqueName = lvl.getLevelUniqueName();
		} catch (MetadataException e)
		{
			Logger.error(
				IQMetadataResourceBundle.getStringResource(
					"BusinessQueryOLAPUtilGetHierarchyLevelNameFailure.txt"),
				BusinessQueryOLAPUtil.class);
			return null;
		}
		levelName.append(levelUniqueName);
		return levelName.toString();
	}


	/**
	 * Returns the measure's unique name, or null after logging when reading it throws
	 * MetadataException.
	 */
	public static String getPhysMeasureName(Measure measure)
	{
		StringBuffer measureName = new StringBuffer();
		String measureUniqueName = null;
		try
		{
			measureUniqueName = measure.getUniqueName();
		} catch (MetadataException e)
		{
			Logger.error(
				IQMetadataResourceBundle.getStringResource(
					"BusinessQueryOLAPUtilGetMeasureLevelNameFailure.txt"),
				BusinessQueryOLAPUtil.class);
			return null;
		}
		measureName.append(measureUniqueName);
		return measureName.toString();
	}

	
	// Assigns a role to each result item that has none.
	public static void cleanUpNullRolesInQuery(BusinessQuery businessQuery)
		throws MetadataException
	{
		// The first pass counts result items per dimension name and collects the items without a
		// role. The second pass picks a role for each collected item, records it per dimension in
		// dimensionRoleMap, and keeps per-role lists, which cover only items placed in this pass.
		Iterator iterResultItems = businessQuery.getResultItems().iterator();
		List nullRoleResultItems = new ArrayList();
		List columnItems = new ArrayList();
		List rowItems = new ArrayList();
		List pageItems = new ArrayList();
		List backgroundItems = new ArrayList();

		Map dimensionCountMap = new HashMap();
		Map dimensionRoleMap = new HashMap();

		while (iterResultItems.hasNext())
		{
			DataItem dataItem = (DataItem) iterResultItems.next();

			String dimensionName =
				getDimensionName(businessQuery.getBusinessModel(), dataItem);

			// Counts include items that already have a role, so a dimension shared by one placed
			// and one unplaced item counts 2. A null dimension name is a valid HashMap key and is
			// counted like any other.
			Integer counter = (Integer) dimensionCountMap.get(dimensionName);
			if (counter == null)
			{
				dimensionCountMap.put(dimensionName, new Integer(1));
			} else
			{
				int cnt = counter.intValue();
				cnt++;
				dimensionCountMap.put(dimensionName, new Integer(cnt));
			}
			Role role = null;
			try
			{
				// A failure to read the role is logged, and the item is then treated as having no
				// role.
				role = businessQuery.getResultItemRole(dataItem);
			} catch (MetadataException e)
			{
				Logger.error(
					IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPErrorGettingRole.txt"),
					BusinessQueryOLAPUtil.class,
					e);
			}
			if (role == null)
			{
				nullRoleResultItems.add(dataItem);
			}
		}
		if (nullRoleResultItems.size() == 0)
		{
			Logger.debug(
				"All dataItems contain a valid role...  no action taken",
				BusinessQueryOLAPUtil.class);
			return;
		}

		Iterator nullRoleResultItemsIter = nullRoleResultItems.iterator();

		while (nullRoleResultItemsIter.hasNext())
		{
			DataItem dataItem = (DataItem) nullRoleResultItemsIter.next();
			String dimensionName =
				getDimensionName(businessQuery.getBusinessModel(), dataItem);
			StructureOfDataItem structureOfDataItem = dataItem.getStructure();
			// The map always holds this name, because the first pass counted the same items,
			// provided getDimensionName returns the same name again for the same item.
			int counter = ((Integer) dimensionCountMap.get(dimensionName)).intValue();
			// Measure-structured items are placed by how many result items share their dimension;
			// all other items are balanced between columns and rows.
			if (structureOfDataItem == StructureOfDataItem.STRUCTURE_MEASURE)
			{
				if (counter > 1)
				{
					Role role = (Role) dimensionRoleMap.get(dimensionName);
					// A shared dimension follows the role already recorded for it in this pass:
					// ROW stays ROW and PAGE stays PAGE. When no role is recorded yet, or the
					// recorded role is COLUMN, the item goes to COLUMN.
					if (role != null && role != Role.COLUMN)
					{
						if (role == Role.ROW)
						{
							rowItems.add(dataItem);
							dimensionRoleMap.put(dimensionName, Role.ROW);
							try
							{
								businessQuery.setResultItemRole(dataItem, Role.ROW);
							} catch (MetadataException e)
							{
								Logger.error(
									IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPErrorApplyingRole.txt"),
									BusinessQueryOLAPUtil.class,
									e);
							}
						} else if (role == Role.PAGE)
						{
							pageItems.add(dataItem);
							dimensionRoleMap.put(dimensionName, Role.PAGE);
							try
							{
								businessQuery.setResultItemRole(dataItem, Role.PAGE);
							} catch (MetadataException e)
							{
								Logger.error(
									IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPErrorApplyingRole.txt"),
									BusinessQueryOLAPUtil.class,
									e);
							}
						}
					} else
					{
						columnItems.add(dataItem);
						dimensionRoleMap.put(
							dimensionName,
							Role.COLUMN);
						try
						{
							businessQuery.setResultItemRole(
								dataItem,
								Role.COLUMN);
						} catch (MetadataException e)
						{
							Logger.error(
								IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPErrorApplyingRole.txt"),
								BusinessQueryOLAPUtil.class,
								e);
						}
					}
				} else
				{
					// A measure item that is the only result item in its dimension goes to
					// BACKGROUND.
					dimensionRoleMap.put(
						dimensionName,
						Role.BACKGROUND);
					backgroundItems.add(dataItem);
					try
					{
						businessQuery.setResultItemRole(
							dataItem,
							Role.BACKGROUND);
					} catch (MetadataException e)
					{
						Logger.error(
							IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPErrorApplyingRole.txt"),
							BusinessQueryOLAPUtil.class,
							e);
					}
				}
			} else
			{
				// Alternates columns and rows, preferring columns on a tie. Three unplaced
				// non-measure items go COLUMN (0 <= 0), ROW (1 > 0), then COLUMN (1 <= 1). A
				// failed setResultItemRole is logged, but the item still counts in its list.
				if (columnItems.size() <= rowItems.size())
				{
					columnItems.add(dataItem);
					dimensionRoleMap.put(
						dimensionName,
						Role.COLUMN);
					try
					{
						businessQuery.setResultItemRole(
							dataItem,
							Role.COLUMN);
					} catch (MetadataException e)
					{
						Logger.error(
							IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPErrorApplyingRole.txt"),
							BusinessQueryOLAPUtil.class,
							e);
					}
				} else
				{
					rowItems.add(dataItem);
					dimensionRoleMap.put(dimensionName, Role.ROW);
					try
					{
						businessQuery.setResultItemRole(dataItem, Role.ROW);
					} catch (MetadataException e)
					{
						Logger.error(
							IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPErrorApplyingRole.txt"),
							BusinessQueryOLAPUtil.class,
							e);
					}
				}
			}
		}
	}

	/**
	 * Keeps the input order and leaves out only non-calculated items whose expression is a
	 * Hierarchy with a server-reported structure of 2 or 3. Failure to connect, or any OLAP lookup
	 * error, throws MetadataException.
	 */
	public static List filterOutRaggedDataItems(List dataItems)
		throws MetadataException
	{
		List retList = new ArrayList();
		// The list must hold at least one DataItem; the first one's business model decides the
		// cube and server for every item.
		BusinessModel businessModel = 
			((DataItem) dataItems.get(0)).getBusinessModel();
		ArrayList cubeNameAndMDXServer = getConnection(businessModel);

		// Verify that there is actually a connection.
		if (cubeNameAndMDXServer.size() == 0)
		{
			throw new MetadataException(
				IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPNoConnection.txt"));
		}
		String cubeName = (String) cubeNameAndMDXServer.get(0);
		IMDXServer mdxServer = (IMDXServer) cubeNameAndMDXServer.get(1);
		MetadataInterface metadataInterface = null;
		try
		{
			// One metadata interface over the connected server serves every hierarchy lookup in
			// the loop.
			metadataInterface = new Metadata(mdxServer);
		} catch (OLAPException e)
		{
			throw new MetadataException(e, e.getLocalizedMessage());
		}

		Iterator iterDataItems = dataItems.iterator();
		while (iterDataItems.hasNext())
		{
			DataItem dataItem = (DataItem) iterDataItems.next();
			// Calculated items are kept without any server lookup.
			if (dataItem.isCalculatedItem())
			{
				retList.add(dataItem);
				continue;
			}
			ExpressionInterface ei = dataItem.getExpression();
			if (ei instanceof Hierarchy)
			{
				String hierarchyName =
					getPhysHierarchyName((Hierarchy) ei);
				try
				{
					// Looks the hierarchy up by cube and unique hierarchy name and reads the
					// structure of the first match. If getPhysHierarchyName returned null, a null
					// unique name goes into the filter.
					Filter hierarchyFilter = new Filter();
					hierarchyFilter.setCubeName(cubeName);
					hierarchyFilter.setUniqueHierarchyName(hierarchyName);
					int structure =
						metadataInterface.getHierarchies(
							hierarchyFilter)[0].getStructure();
					// Hierarchies with structure 2 or 3 are left out
					if (structure != 2	&& structure != 3)
					{
						retList.add(dataItem);
					}
				} catch (OLAPException oe)
				{
					// The first OLAP error stops the whole filter instead of dropping or keeping
					// that single item.
					throw new MetadataException(oe, oe.getLocalizedMessage());
				}
			} else
			{
				retList.add(dataItem);
			}
		}
		return retList;
	}

	/**
	 * Resolves an expression to a single OLAP item. An OlapItem returns itself. A resource-aware
	 * string expression with exactly one resource resolves through that resource, following
	 * DataItems recursively. Any other case yields null.
	 */
	private static OlapItem getOlapItem(DataItem dataItem)
	throws MetadataException
	{
		OlapItem olapItem = null;
		ExpressionInterface ei = dataItem.getExpression();
		if (ei instanceof OlapItem)
		{
			olapItem = (OlapItem) ei;
		}else if (ei instanceof ResourceAwareStringExpression)
		{
			ResourceAwareStringExpression rase =
				(ResourceAwareStringExpression) ei;
			List resources =
				rase.getResources(
					BusinessModelResource.class,
					65535);
			// Only an expression with exactly one resource is resolved
			if (resources.size() == 0 || resources.size() > 1)
			{
				return olapItem;
			}
			int size = resources.size();
			BusinessModelResource theResource = null;
			// With exactly one resource the loop runs once, so theResource is always that
			// resource; the breaks only end the loop early for the listed types.
			for (int i=0; i<size; i++)
			{
				theResource = (BusinessModelResource) resources.get(i);
				if (theResource instanceof DataItem)
				{
					break;
				} else
				if (theResource instanceof Dimension)
				{
					break;
				} else
				if (theResource instanceof Hierarchy)
				{
					break;
				} else
				if (theResource instanceof Level)
				{
					break;
				} else
				if (theResource instanceof Measure)
				{
					break;
				}
			}
			// Reached only when the single list element is itself null.
			if (theResource == null)
			{
				throw new MetadataException(
					IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPUtilNoOLAPResourcesFound.txt"));
			}
			// A DataItem resource recurses into its own expression, so a chain of data items ends
			// at the first non-DataItem expression. A resource of any type not listed here yields
			// null.
			if (theResource instanceof DataItem)
			{
				olapItem = getOlapItem((DataItem) theResource);
			} else
			if (theResource instanceof Dimension)
			{
				olapItem = (OlapItem) theResource;
			} else
			if (theResource instanceof Hierarchy)
			{
				olapItem = (OlapItem) theResource;
			} else
			if (theResource instanceof Level)
			{
				olapItem = (OlapItem) theResource;
			} else
			if (theResource instanceof Measure)
			{
				olapItem = (OlapItem) theResource;
			}
		}
		return olapItem;
	}

	/**
	 * Returns the first DataSourceCube the model reports, or throws MetadataException when it
	 * reports none.
	 */
	private static DataSourceCube getCubeDataSource(
		BusinessModel businessModel)
	throws MetadataException
	{
		DataSourceCube dataSource = null;
		List dataSources = businessModel.getObjects(
			true, DataSourceCube.class);
		int cntr = dataSources.size();
		if (cntr > 0)
		{
			dataSource = (DataSourceCube) dataSources.get(0);
		} else
		{
			throw new MetadataException(
				IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPUtilNoDataSource.txt"));
		}
		return dataSource;
	}

	// Returns the cube name and the MDX server, or an empty list
	// when no connection could be made.
	private static ArrayList getConnection(
		BusinessModel businessModel)
	{
		// On success the list holds exactly two entries, the cube name at index 0 and the MDX
		// server at index 1, which callers read by position after checking the size.
		ArrayList cubeNameAndMDXServer = new ArrayList();

		String cubeName = null;
		IMDXServer mdxServer = null;
		RepositoryInterface repository = null;

		UserContextInterface userContext = null;
		LogicalServer logicalServer = null;

		try
		{
			// The model must have at least one DataSourceCube; get(0) on an empty list throws
			// IndexOutOfBoundsException, which none of the catch clauses below handle.
			SessionContextInterface sessionContext = businessModel.getSession();
			userContext = sessionContext.getUserContext();

			List dataSources =
				businessModel.getObjects(true, DataSourceCube.class);
			DataSourceCube dataSource = null;
			dataSource = (DataSourceCube) dataSources.get(0);
			cubeName = dataSource.getCubeName();
			logicalServer = dataSource.getServer().getLogicalServer();

			// Identity comparison for the user context and logical server means an equal but
			// distinct object causes a new connection.
			if (userContext == _userContext &&
				logicalServer == _logicalServer &&
				cubeName.equals(_cubeName))
			{
				//Reuse mdxServer..
				cubeNameAndMDXServer.add(_cubeName);
				cubeNameAndMDXServer.add(_mdxServer);
				return cubeNameAndMDXServer;
			}

			InformationMap informationMap = null;
			// Uses the model itself when it is an InformationMap; otherwise it walks up parent
			// models and stops at the nearest InformationMap ancestor.
			if (!(businessModel instanceof InformationMap))
			{
				BusinessModel tempParentBusinessModel =
					businessModel.getParentBusinessModel();
				while (tempParentBusinessModel != null)
				{
					if (tempParentBusinessModel instanceof InformationMap)
					{
						informationMap =
							(InformationMap) tempParentBusinessModel;
						tempParentBusinessModel = null;
					} else
					{
						tempParentBusinessModel =
							tempParentBusinessModel.getParentBusinessModel();
					}
				}
			} else
			{
				informationMap = (InformationMap) businessModel;
			}
			// With no InformationMap, or no repository found, the list is returned empty and the
			// cache is left unchanged.
			if (informationMap != null)
			{
				// The result of Factory.process must be an OMRLogicalServer, because the cast is
				// not checked.
				OMRLogicalServer logicalServerWithRepository =
					(OMRLogicalServer) new Factory().process(logicalServer);
				BriefInformationMap briefInformationMap =
						informationMap.getBriefMap();
				// The repository comes from the map's brief map when there is one; otherwise it is
				// searched for among the user's repositories.
				if (briefInformationMap != null)
				{
					repository = briefInformationMap.getRepository();
				} else
				{
					repository = getRepository(userContext, logicalServer);
				}
				if (repository != null)
				{
					logicalServerWithRepository.setRepository(repository);
					// Obtains a connection for this user from the platform connection factory
					// configured with the repository-bound logical server, then narrows the raw
					// object to an IMDXServer.
					mdxServer =
						IMDXServerHelper.narrow(
							PlatformConnectionFactoryManager.getPlatformConnectionFactory(
								new PlatformConnectionFactoryConfiguration(
									logicalServerWithRepository))
									.getConnection(
								userContext)
								.getObject());

					// The cache is replaced before the null check below, so a null server is
					// cached as well. _olapDataSet is cleared so executeQuery, which now sees the
					// new server as the cached one, does not reuse a data set made for the
					// previous server.
					_userContext = userContext;
					_logicalServer = logicalServer;
					_cubeName = cubeName;
					_mdxServer = mdxServer;
					_olapDataSet = null;

					// The pair is added only when both values are present; otherwise callers get
					// an empty list and treat that as no connection.
					if (cubeName != null && mdxServer != null)
					{
						cubeNameAndMDXServer.add(cubeName);
						cubeNameAndMDXServer.add(mdxServer);
					}
				}
			}
		} catch (ServiceException e)
		{
			// Service, remote and connection-factory failures all give an empty list instead of
			// propagating to the caller.
			cubeNameAndMDXServer.clear();
		} catch (RemoteException e)
		{
			cubeNameAndMDXServer.clear();
		} catch (ConnectionFactoryException e)
		{
			cubeNameAndMDXServer.clear();
		}
		return cubeNameAndMDXServer;
	}

	private static RepositoryInterface getRepository(
		UserContextInterface userContext,
		LogicalServer logicalServer)
		throws
			RemoteException,
			IllegalStateException,
			ConnectionFactoryException
	{
		// Picks, among the user's OMI repositories, the one whose default repository id ends with
		// the logical server's repository id. When several match, the last one in list order wins;
		// with no match it returns null.
		String logicalServerRepositoryID = logicalServer.getRepositoryID();
		List userRepositories = userContext.getRepositories();
		OMIRepositoryInterface omiRepository = null;
		for (Iterator iter = userRepositories.iterator(); iter.hasNext();)
		{
			Object userRepository = iter.next();
			if (userRepository instanceof OMIRepositoryInterface)
			{
				OMIRepositoryInterface testOmiRepository =
					(OMIRepositoryInterface) userRepository;
				String omiDefaultRepositoryID =
					testOmiRepository.getDefaultRepositoryId();
				if (omiDefaultRepositoryID.endsWith(logicalServerRepositoryID))
					omiRepository = testOmiRepository;
			}
		}
		return omiRepository;
	}
	
	/**
	 * The argument must be a DataItem, because the cast is unchecked. An OlapItem expression gives
	 * its dimension name; a resource-aware string expression recurses into its first DataItem
	 * resource; anything else gives null.
	 */
	private static String getMeasureDimensionName(Object businessModelResource)
	throws MetadataException
	{
		String measureDimensionName = null;
		DataItem dataItem = (DataItem) businessModelResource;
		ExpressionInterface ei = dataItem.getExpression();
		if (ei instanceof OlapItem)
		{
			OlapItem oi = (OlapItem)ei;
			measureDimensionName = oi.getDimensionName();
		} else if (ei instanceof ResourceAwareStringExpression)
		{
			List resources =
				ei.getResources(
					BusinessModelResource.class,
					65535);
			// Resources before the first DataItem are skipped, and if there is no DataItem the
			// result stays null.
			for (int i=0; i<resources.size(); i++)
			{
				BusinessModelResource tBMResource = 
					(BusinessModelResource)resources.get(i);
				if (tBMResource instanceof DataItem)
				{
					DataItem tDataItem = (DataItem) tBMResource;
					return getMeasureDimensionName(tDataItem);
				}
			}
		}
		return measureDimensionName;
	}

	/**
	 * Answers from the cached measure name when the text matches. Otherwise it runs only the
	 * member query and returns the name of the first element of the first tuple on axis 0. An
	 * empty rendering, no connection or no data set returns null, and an OLAP error is logged and
	 * also returns null.
	 */
	private static String queryForMeasureName(
		BusinessModel businessModel,
		ResourceAwareStringExpression rase)
	throws MetadataException
	{
		String measureName = null;

		String expressionText = null;

		expressionText = buildMDXExpressionFromRASE(rase);
		
		if (_expressionText != null
			&& _expressionText.compareTo(expressionText) == 0)
		{
			if (_expressionText.compareTo(expressionText) == 0
				&& _measureName != null)
			{
				measureName = _measureName;
				return measureName;
			}
		} else
		{
			_expressionText = expressionText;
		}

		if (expressionText.equals(""))
			return measureName;

		ArrayList cubeNameAndMDXServer =
			getConnection(businessModel);

		// Verify that there is actually a connection.
		if (cubeNameAndMDXServer.size() == 0)
			return measureName;
		
		String cubeName = (String) cubeNameAndMDXServer.get(0);
		IMDXServer mdxServer = (IMDXServer) cubeNameAndMDXServer.get(1);
		OLAPDataSet olapDataSet = null;

		StringBuffer qry =
			buildMemberQuery(
				rase.getResources(
					BusinessModelResource.class,
					65535),
				expressionText,
				cubeName);
		olapDataSet = executeQuery(mdxServer, qry.toString());

		if (olapDataSet == null)
			return measureName;
		try
		{
			// Reads only tuple 0 and element 0, so a multi-element result still yields a single
			// name.
			measureName =
				olapDataSet.getResultSetMetadata().getAxes(0, -1)[0]
					.getTuples(0, 1)[0]
					.getElements(0, 1)[0]
					.getName();
		} catch (OLAPException oe)
		{
			Logger.error(
				IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPNoMeasureName.txt"),
				BusinessQueryOLAPUtil.class,
				oe);
		}
		return measureName;
	}

	/**
	 * Follows the same path as getDimensionType but returns the dimension name. When the resources
	 * are all measures, the name comes from the first resource's own expression and the server is
	 * not contacted.
	 */
	private static String queryForDimensionName(
		BusinessModel businessModel,
		DataItem dataItem)
		throws MetadataException
	{
		ExpressionInterface ei = dataItem.getExpression();
		if (ei instanceof ResourceAwareStringExpression)
		{
			ResourceAwareStringExpression rase =
				(ResourceAwareStringExpression) ei;
	
			// Check list of resources to see if actually measures first
			// without hitting OLAP Server.
			List resources =
				rase.getResources(
					BusinessModelResource.class,
					65535);
			int cntDataItems = 0;
			int cntMeasures = 0;
			for (int i=0; i<resources.size(); i++)
			{
				BusinessModelResource theResource = 
					(BusinessModelResource) resources.get(i);
				if (theResource instanceof DataItem)
				{
					DataItem di = (DataItem) theResource;
					ei = di.getExpression();
					OlapItem oi = null;
					if (ei instanceof OlapItem)
					{
						oi = (OlapItem) ei;
					}
					if (oi != null && oi instanceof Measure)
					{
						cntDataItems++;
					}
				} else if (theResource instanceof Measure)
				{
					cntMeasures++;
				}
			}
	
			int cntMeasuresTotal = cntDataItems + cntMeasures;
			int cntResources = resources.size();
			if (cntResources > 0
				&& cntDataItems > 0
				&& (cntDataItems == cntMeasures)
				&& cntMeasuresTotal == cntResources)
			{
				// The first resource is handed to getMeasureDimensionName, which casts it to
				// DataItem.
				return getMeasureDimensionName(resources.get(0));
			}
	
			String expressionText = buildMDXExpressionFromRASE(rase);
			
			// Returns the cached name only when the rendered text matches and a name was stored
			// for it.
			if (_expressionText != null
				&& _expressionText.compareTo(expressionText) == 0)
			{
				if (_expressionText.compareTo(expressionText) == 0
					&& _dimensionName != null)
				{
					return _dimensionName;
				}
			} else
			{
				_expressionText = expressionText;
			}
	
			if (expressionText.equals(""))
				return null;
	
			String dimensionName = null;
	
			ArrayList cubeNameAndMDXServer =
				getConnection(businessModel);
	
			// Verify that there is actually a connection.
			if (cubeNameAndMDXServer.size() == 0)
				return null;
			
			String cubeName = (String) cubeNameAndMDXServer.get(0);
			IMDXServer mdxServer = (IMDXServer) cubeNameAndMDXServer.get(1);
			OLAPDataSet olapDataSet = null;
	
			StringBuffer qry = null;
	
			// The query order is the same as in getDimensionType: only the member query when every
			// resource is a bare Measure, otherwise the set query first with the member query as
			// fallback.
			StringBuffer qrym = buildMemberQuery(resources, expressionText, cubeName);
			StringBuffer qrys = buildSetQuery(expressionText, cubeName);
	
			if (cntResources > 0 && (cntMeasures == cntResources))
			{
				qry = qrym;
				olapDataSet = executeQuery(mdxServer, qry.toString());
			} else
			{
				if (qrys != null)
				{
					qry = qrys;
					olapDataSet = executeQuery(mdxServer, qry.toString());
				}
				if (olapDataSet == null)
				{
					qry = qrym;
					olapDataSet = executeQuery(mdxServer, qry.toString());
				}
			}
			
			if (olapDataSet == null)
					return null;

			try
			{
				// Caches the first axis-0 dimension name, but not its type; only getDimensionType
				// and isMeasure fill _dimensionType.
				dimensionName = olapDataSet.getResultSetMetadata().getAxes(
					0, -1)[0].getDimensionNames()[0];
				_dimensionName = dimensionName;
			} catch (OLAPException oe)
			{
				Logger.error(
					IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPNoDimensionName.txt"),
					BusinessQueryOLAPUtil.class,
					oe);
			}
	
			return dimensionName;
		} else
		{
			// Expressions that are not resource-aware strings are logged as a warning and give
			// null.
			Logger.warn(
				IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPNoExpressionSet.txt"),
				BusinessQueryOLAPUtil.class);
		}
		return null;
	}
	
	/**
	 * Decides measure membership for a resource-aware string expression the same way
	 * getDimensionType does, then maps the resulting type code 2 to true. Every other expression
	 * type gives false.
	 */
	private static boolean isMeasure(
		BusinessModel businessModel,
		DataItem dataItem)
	throws MetadataException
	{
		boolean isMeasure = false;
		ExpressionInterface ei = dataItem.getExpression();
		if (ei instanceof ResourceAwareStringExpression)
		{
			ResourceAwareStringExpression rase =
				(ResourceAwareStringExpression) ei;
	
			// Check list of resources to see if actually measures first
			// without hitting OLAP Server.
			List resources =
				rase.getResources(
					BusinessModelResource.class,
					65535);
			int cntDataItems = 0;
			int cntMeasures = 0;
			for (int i=0; i<resources.size(); i++)
			{
				BusinessModelResource theResource = 
					(BusinessModelResource) resources.get(i);
				if (theResource instanceof DataItem)
				{
					DataItem di = (DataItem) theResource;
					ei = di.getExpression();
					OlapItem oi = null;
					if (ei instanceof OlapItem)
					{
						oi = (OlapItem) ei;
					}
					if (oi != null && oi instanceof Measure)
					{
						cntDataItems++;
					}
				} else if (theResource instanceof Measure)
				{
					cntMeasures++;
				}
			}
	
			int cntMeasuresTotal = cntDataItems + cntMeasures;
			int cntResources = resources.size();
			if (cntResources > 0
				&& cntDataItems > 0
				&& (cntDataItems == cntMeasures)
				&& cntMeasuresTotal == cntResources)
			{
				return true;
			}
	
			String expressionText = buildMDXExpressionFromRASE(rase);
			
			if (_expressionText != null
				&& _expressionText.compareTo(expressionText) == 0)
			{
				if (_expressionText.compareTo(expressionText) == 0
					&& _dimensionType != NOTSET)
				{
					// A cached type answers directly, so a text already resolved by
					// getDimensionType or by an earlier call here needs no server round trip.
					return _dimensionType == 2;
				}
			} else
			{
				_expressionText = expressionText;
			}
	
			if (expressionText.equals(""))
				return false;
	
			String dimensionName = null;
	
			ArrayList cubeNameAndMDXServer =
				getConnection(businessModel);
	
			// Verify that there is actually a connection.
			if (cubeNameAndMDXServer.size() == 0)
				return false;
			
			String cubeName = (String) cubeNameAndMDXServer.get(0);
			IMDXServer mdxServer = (IMDXServer) cubeNameAndMDXServer.get(1);
			OLAPDataSet olapDataSet = null;
	
			StringBuffer qry = null;
	
			StringBuffer qrym = buildMemberQuery(resources, expressionText, cubeName);
			StringBuffer qrys = buildSetQuery(expressionText, cubeName);
	
			if (cntResources > 0 && (cntMeasures == cntResources))
			{
				qry = qrym;
				olapDataSet = executeQuery(mdxServer, qry.toString());
			} else
			{
				if (qrys != null)
				{
					qry = qrys;
					olapDataSet = executeQuery(mdxServer, qry.toString());
				}
				if (olapDataSet == null)
				{
					qry = qrym;
					olapDataSet = executeQuery(mdxServer, qry.toString());
				}
			}

			if (olapDataSet == null)
					return false;
	
			try
			{
				dimensionName = olapDataSet.getResultSetMetadata().getAxes(
					0, -1)[0].getDimensionNames()[0];
				_dimensionName = dimensionName;
				// Caches both the dimension name and its type before testing the type, so later
				// calls with the same text skip the query.
				int dimensionType = 4;
				MetadataInterface metadataInterface = olapDataSet.getDatabaseMetadata();
				Filter dimensionFilter =
					new Filter();
				dimensionFilter.setCubeName(cubeName);
				dimensionFilter.setDimensionName(dimensionName);
				dimensionType =
					metadataInterface.getDimensions(dimensionFilter)[0].getType();
				_dimensionType = dimensionType;
				if (dimensionType == 2)
				{
					isMeasure = true;
				}
	
			} catch (OLAPException oe)
			{
				// An OLAP error leaves isMeasure false after logging.
				Logger.error(
					IQMetadataResourceBundle.getStringResource("BusinessQueryOLAPNoMeasureType.txt"),
					BusinessQueryOLAPUtil.class,
					oe);
			}
		}
		return isMeasure;
	}

	/**
	 * Renders one data item as MDX text. Physical OLAP items become their unique names. A
	 * resource-aware string expression maps each of its resources to its rendered text, with
	 * DataItems rendered recursively, and passes that map to getText.
	 */
	private static String buildDataItemExpression(DataItem dataItem)
		throws MetadataException
	{
		StringBuffer retExpr = new StringBuffer();
		ExpressionInterface ei = dataItem.getExpression();
		if (ei instanceof Dimension)
		{
			Dimension dim = (Dimension)ei;
			retExpr.append(getPhysDimensionName(dim));
		} else if (ei instanceof Hierarchy)
		{
			Hierarchy hier = (Hierarchy)ei;
			retExpr.append(getPhysHierarchyName(hier));
		} else if (ei instanceof Level)
		{
			Level lvl = (Level)ei;
			retExpr.append(getPhysLevelName(lvl));
		} else if (ei instanceof Measure)
		{
			Measure msr = (Measure)ei;
			retExpr.append(getPhysMeasureName(msr));
		} else if (ei instanceof ResourceAwareStringExpression)
		{
			ResourceAwareStringExpression rase = 
				(ResourceAwareStringExpression)ei;
			// Resources of types other than the five listed are not put in the map.
			HashMap rMap = new HashMap();
			List resources = rase.getResources(
				BusinessModelResource.class, 65535);
			for (int i=0; i<resources.size(); i++)
			{
				BusinessModelResource theResource = 
					(BusinessModelResource)resources.get(i);
				if (theResource instanceof DataItem)
				{
					DataItem di = (DataItem)theResource;
					rMap.put(di, buildDataItemExpression(di));
				} else if (theResource instanceof Dimension)
				{
					Dimension dim = (Dimension)theResource;
					rMap.put(dim, getPhysDimensionName(dim));
				} else if (theResource instanceof Hierarchy)
				{
					Hierarchy hier = (Hierarchy)theResource;
					rMap.put(hier, getPhysHierarchyName(hier));
				} else if (theResource instanceof Level)
				{
					Level lvl = (Level)theResource;
					rMap.put(lvl, getPhysLevelName(lvl));
				} else if (theResource instanceof Measure)
				{
					Measure msr = (Measure)theResource;
					rMap.put(msr, getPhysMeasureName(msr));
				}
			}
			retExpr.append(rase.getText(rMap));
		}
		return retExpr.toString();
	}
	
	/**
	 * Does the same as the resource-aware branch of buildDataItemExpression, applied to an
	 * expression rather than to a data item.
	 */
	private static String buildMDXExpressionFromRASE(
		ResourceAwareStringExpression rase)
	throws MetadataException
	{
		StringBuffer retExpr = new StringBuffer();
		HashMap rMap = new HashMap();
		List resources = rase.getResources(
			BusinessModelResource.class, 65535);
		for (int i=0; i<resources.size(); i++)
		{
			BusinessModelResource theResource = 
				(BusinessModelResource)resources.get(i);
			if (theResource instanceof DataItem)
			{
				DataItem di = (DataItem)theResource;
				rMap.put(di, buildDataItemExpression(di));
			} else if (theResource instanceof Dimension)
			{
				Dimension dim = (Dimension)theResource;
				rMap.put(dim, getPhysDimensionName(dim));
			} else if (theResource instanceof Hierarchy)
			{
				Hierarchy hier = (Hierarchy)theResource;
				rMap.put(hier, getPhysHierarchyName(hier));
			} else if (theResource instanceof Level)
			{
				Level lvl = (Level)theResource;
				rMap.put(lvl, getPhysLevelName(lvl));
			} else if (theResource instanceof Measure)
			{
				Measure msr = (Measure)theResource;
				rMap.put(msr, getPhysMeasureName(msr));
			}
		}
		retExpr.append(rase.getText(rMap));
		return retExpr.toString();
	}
	
	/**
	 * With expression "{[A].Members}", cube "C" and suffix 42, this yields "With Set
	 * [BIQTempSet42] as '{[A].Members}' Select {[BIQTempSet42]} on columns From C". The expression
	 * is inserted between single quotes as given, and the cube name is appended as given.
	 */
	private static StringBuffer buildSetQuery(
		String expressionText,
		String cubeName)
	{
		// nextInt returns a value from 0 up to one less than the bound, so the temporary set name
		// varies from call to call.
		int x = new Random().nextInt(1431655764);
		String setName = "[BIQTempSet" + x + "]";
		StringBuffer qry = new StringBuffer("With ");
		qry.append("Set ").append(setName).append(" as '");
		qry.append(expressionText).append("' ");
		qry.append("Select ");
		qry.append("{").append(setName).append("}");
		qry.append(" on columns ");
		qry.append("From ").append(cubeName);
		return qry;
	}

	/**
	 * Builds the same query shape as buildSetQuery, but defines a calculated member instead of a
	 * set. The member is placed under the dimension of the first bare Measure resource, or under
	 * "Measures" when no resource is a Measure.
	 */
	private static StringBuffer buildMemberQuery(
		List resources,
		String expressionText,
		String cubeName)
	throws MetadataException
	{
		Measure m = null;
		String dimensionName = null;
		
		// Find a measure if there is one used as a reference
		for (int i=0; i<resources.size(); i++)
		{
			Object theResource = resources.get(i);
			if (theResource instanceof Measure)
			{
				m = (Measure) theResource;
				break;
			}
		}
		// With no Measure resource, m is null and the instanceof test fails, so suffix 7 gives
		// "[Measures].[BIQTempMem7]".
		if (m instanceof Measure)
		{
			dimensionName = m.getDimensionName();
		} else
		{
			dimensionName = "Measures";
		}
		int x = new Random().nextInt(1431655764);
		String memberName =
			"[" + dimensionName + "]." + "[BIQTempMem" + x + "]";
		StringBuffer qry = new StringBuffer("With ");
		qry.append("Member ").append(memberName).append(" as '");
		qry.append(expressionText).append("' ");
		qry.append("Select ");
		qry.append("{").append(memberName).append("}");
		qry.append(" on columns ");
		qry.append("From ").append(cubeName);
		return qry;
	}
	
	/**
	 * Returns null on any OLAPException; callers rely on that null to fall back from the set query
	 * to the member query, or to give up.
	 */
	private static OLAPDataSet executeQuery(
		IMDXServer mdxServer,
		String qry)
	{
		OLAPDataSet olapDataSet = null;
		// Reuses the cached data set only when the server is the cached one and a data set exists,
		// so a new connection from getConnection always leads to a fresh data set.
		if (mdxServer == _mdxServer && _olapDataSet != null)
		{
			try
			{
				_olapDataSet.executeQuery(qry);
				olapDataSet = _olapDataSet;
			} catch (OLAPException oe)
			{
				// A failed re-execution returns null but leaves the cached data set in place for
				// the next query.
				olapDataSet = null;
			}
		}else
		{
			try
			{
				// A new data set is built with the query and becomes the cache, together with its
				// server.
				olapDataSet = new OLAPDataSet(mdxServer, qry);
				_olapDataSet = olapDataSet;
				_mdxServer = mdxServer;
			} catch (OLAPException oe)
			{
				olapDataSet = null;
			}
		}
		return olapDataSet;
	}
}
